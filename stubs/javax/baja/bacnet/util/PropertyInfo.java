/* Stand-in for Niagara's javax.baja.bacnet.util.PropertyInfo. */
package javax.baja.bacnet.util;

public class PropertyInfo
{

}
