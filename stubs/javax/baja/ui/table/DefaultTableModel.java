/* Stand-in for Niagara's javax.baja.ui.table.DefaultTableModel. */
package javax.baja.ui.table;

public class DefaultTableModel
{

}
