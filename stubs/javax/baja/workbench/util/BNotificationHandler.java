/* Stand-in for Niagara's javax.baja.workbench.util.BNotificationHandler. */
package javax.baja.workbench.util;

public class BNotificationHandler
{

}
