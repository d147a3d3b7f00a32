/* Stand-in for Niagara's javax.baja.workbench.BWbProfile. */
package javax.baja.workbench;

public class BWbProfile
{

}
