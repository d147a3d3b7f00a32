/* Stand-in for Niagara's javax.baja.sys.BIMixIn: a value added to every component of the types it is registered on. */
package javax.baja.sys;

public interface BIMixIn
{
}
