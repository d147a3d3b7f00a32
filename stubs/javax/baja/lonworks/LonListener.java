/* Stand-in for Niagara's javax.baja.lonworks.LonListener. */
package javax.baja.lonworks;

public interface LonListener
{

}
