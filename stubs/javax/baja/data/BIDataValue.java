/* Stand-in for Niagara's javax.baja.data.BIDataValue: a simple that can be a facet value. */
package javax.baja.data;

public interface BIDataValue
{
}
