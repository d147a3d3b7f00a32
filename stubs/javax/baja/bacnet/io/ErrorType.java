/* Stand-in for Niagara's javax.baja.bacnet.io.ErrorType. */
package javax.baja.bacnet.io;

public class ErrorType
{

}
