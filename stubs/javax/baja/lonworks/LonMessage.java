/* Stand-in for Niagara's javax.baja.lonworks.LonMessage: an explicit (application) message: code, data, request flag and, once received, the source address. */
package javax.baja.lonworks;

import javax.baja.lonworks.io.LonInputStream;
import javax.baja.lonworks.io.LonOutputStream;
import javax.baja.sys.BSimple;

public class LonMessage
{
  public int getMessageCode() { return code; }
  public void setMessageCode(int c) { code = c; }

  /** True when a response is expected. */
  public boolean isRequest() { return request; }
  public void setRequest(boolean r) { request = r; }

  public byte[] getMessageData() { return data == null ? new byte[0] : data.clone(); }
  public void setMessageData(byte[] d) { data = d == null ? null : d.clone(); }

  /** Subnet/node (BSubnetNode) or neuron id (BNeuronId) of the sending node. */
  public BSimple getSourceAddress() { return source; }
  void setSourceAddress(BSimple a) { source = a; }

  /** Wire form: code byte then data. */
  public void toOutputStream(LonOutputStream out)
  {
    out.writeUnsigned8(code);
    out.write(data);
  }

  public void fromInputStream(LonInputStream in) throws LonException
  {
    code = in.readUnsigned8();
    setMessageData(in.readByteArray());
  }

  /** Parses the reply to this request. */
  public LonMessage toResponse(LonInputStream in) throws LonException
  {
    LonMessage m = new LonMessage();
    m.fromInputStream(in);
    return m;
  }

  protected int code;
  private byte[] data;
  private boolean request;
  private BSimple source;
}
