/* Stand-in for Niagara's javax.baja.lonworks.BILonLoadable. */
package javax.baja.lonworks;

public interface BILonLoadable
{

}
