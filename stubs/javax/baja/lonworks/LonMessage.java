/* Stand-in for Niagara's javax.baja.lonworks.LonMessage. */
package javax.baja.lonworks;

public class LonMessage
{

}
