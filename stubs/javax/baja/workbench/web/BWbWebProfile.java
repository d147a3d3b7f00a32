/* Stand-in for Niagara's javax.baja.workbench.web.BWbWebProfile. */
package javax.baja.workbench.web;

public class BWbWebProfile
{

}
