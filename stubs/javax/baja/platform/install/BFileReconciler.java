/* Stand-in for Niagara's javax.baja.platform.install.BFileReconciler. */
package javax.baja.platform.install;

public class BFileReconciler
{

}
