/* Stand-in for Niagara's javax.baja.io.BogEncoder. */
package javax.baja.io;

public class BogEncoder
{

}
