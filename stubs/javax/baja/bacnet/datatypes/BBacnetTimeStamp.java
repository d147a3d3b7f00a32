/* Stand-in for Niagara's javax.baja.bacnet.datatypes.BBacnetTimeStamp. */
package javax.baja.bacnet.datatypes;

public class BBacnetTimeStamp
{

}
