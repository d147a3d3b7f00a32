/* Stand-in for Niagara's javax.baja.lonworks.LonListener: receives application messages that nodes send to the station. */
package javax.baja.lonworks;

public interface LonListener
{
  void receiveLonMessage(LonMessage msg);
}
