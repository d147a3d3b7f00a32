/* Stand-in for Niagara's javax.baja.naming.BOrdList. */
package javax.baja.naming;

public class BOrdList
{

}
