/* Stand-in for Niagara's javax.baja.ui.table.BTable. */
package javax.baja.ui.table;

public class BTable
{

}
