/* Stand-in for Niagara's javax.baja.workbench.fieldeditor.BWbFieldEditor. */
package javax.baja.workbench.fieldeditor;

public class BWbFieldEditor
{

}
