/* Stand-in for Niagara's javax.baja.ui.enums.BButtonStyle. */
package javax.baja.ui.enums;

public class BButtonStyle
{

}
