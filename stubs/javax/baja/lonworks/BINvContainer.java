/* Stand-in for Niagara's javax.baja.lonworks.BINvContainer. */
package javax.baja.lonworks;

public interface BINvContainer
{

}
