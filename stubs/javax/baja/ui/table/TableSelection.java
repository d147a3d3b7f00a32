/* Stand-in for Niagara's javax.baja.ui.table.TableSelection. */
package javax.baja.ui.table;

public class TableSelection
{

}
