/* Stand-in for Niagara's javax.baja.lonworks.BINetworkVariable. */
package javax.baja.lonworks;

public interface BINetworkVariable
{

}
