/* Stand-in for Niagara's javax.baja.io.BogDecoder. */
package javax.baja.io;

public class BogDecoder
{

}
