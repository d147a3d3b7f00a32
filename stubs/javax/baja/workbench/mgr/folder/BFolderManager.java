/* Stand-in for Niagara's javax.baja.workbench.mgr.folder.BFolderManager. */
package javax.baja.workbench.mgr.folder;

public class BFolderManager
{

}
