/* Stand-in for Niagara's javax.baja.ui.table.TableCellRenderer. */
package javax.baja.ui.table;

public class TableCellRenderer
{

}
