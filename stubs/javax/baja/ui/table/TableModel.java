/* Stand-in for Niagara's javax.baja.ui.table.TableModel. */
package javax.baja.ui.table;

public class TableModel
{

}
