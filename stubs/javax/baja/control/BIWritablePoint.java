/* Stand-in for Niagara's javax.baja.control.BIWritablePoint. */
package javax.baja.control;

public interface BIWritablePoint
{

}
