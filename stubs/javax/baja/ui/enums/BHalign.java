/* Stand-in for Niagara's javax.baja.ui.enums.BHalign. */
package javax.baja.ui.enums;

public class BHalign
{

}
