/* Stand-in for Niagara's javax.baja.lonworks.AddressManager. */
package javax.baja.lonworks;

public class AddressManager
{

}
