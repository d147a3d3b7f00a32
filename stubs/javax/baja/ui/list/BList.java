/* Stand-in for Niagara's javax.baja.ui.list.BList. */
package javax.baja.ui.list;

public class BList
{

}
