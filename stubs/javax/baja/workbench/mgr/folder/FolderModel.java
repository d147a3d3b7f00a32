/* Stand-in for Niagara's javax.baja.workbench.mgr.folder.FolderModel. */
package javax.baja.workbench.mgr.folder;

public class FolderModel
{

}
