/* Stand-in for Niagara's javax.baja.ui.table.TableController. */
package javax.baja.ui.table;

public class TableController
{

}
