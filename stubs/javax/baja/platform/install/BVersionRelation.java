/* Stand-in for Niagara's javax.baja.platform.install.BVersionRelation. */
package javax.baja.platform.install;

public class BVersionRelation
{

}
