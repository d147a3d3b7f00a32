/* Stand-in for Niagara's javax.baja.ui.util.BTitlePane. */
package javax.baja.ui.util;

public class BTitlePane
{

}
