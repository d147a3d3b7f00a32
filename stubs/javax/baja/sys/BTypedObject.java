/* Stand-in for Niagara's javax.baja.sys.BTypedObject. */
package javax.baja.sys;

public class BTypedObject extends BObject
{
}
