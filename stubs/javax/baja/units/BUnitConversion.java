/* Stand-in for Niagara's javax.baja.units.BUnitConversion. */
package javax.baja.units;

public class BUnitConversion
{

}
