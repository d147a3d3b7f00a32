/* Stand-in for Niagara's javax.baja.bacnet.util.BacnetBitStringUtil. */
package javax.baja.bacnet.util;

public class BacnetBitStringUtil
{

}
