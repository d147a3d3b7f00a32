/* Stand-in for Niagara's javax.baja.workbench.mgr.folder.FolderState. */
package javax.baja.workbench.mgr.folder;

public class FolderState
{

}
