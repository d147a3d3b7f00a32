/* Stand-in for Niagara's javax.baja.control.BIWritablePoint: marks the points with a priority array (in1..in16, fallback). */
package javax.baja.control;

public interface BIWritablePoint
{
}
