/* Stand-in for Niagara's javax.baja.ui.enums.BValign. */
package javax.baja.ui.enums;

public class BValign
{

}
