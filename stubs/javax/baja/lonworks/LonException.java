/* Stand-in for Niagara's javax.baja.lonworks.LonException. */
package javax.baja.lonworks;

public class LonException extends Exception
{
  public LonException() { super(); }
  public LonException(String msg) { super(msg); }
}
