/* Stand-in for Niagara's javax.baja.util.TextUtil: small string helpers. */
package javax.baja.util;

public class TextUtil extends javax.baja.nre.util.TextUtil
{
}
