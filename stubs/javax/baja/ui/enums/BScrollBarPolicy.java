/* Stand-in for Niagara's javax.baja.ui.enums.BScrollBarPolicy. */
package javax.baja.ui.enums;

public class BScrollBarPolicy
{

}
