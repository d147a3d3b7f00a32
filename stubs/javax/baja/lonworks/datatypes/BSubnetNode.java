/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BSubnetNode: a LonWorks subnet/node address, text "subnet/node"; 0/0 is unassigned. */
package javax.baja.lonworks.datatypes;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSubnetNode extends BSimple
{
  public static final BSubnetNode DEFAULT = new BSubnetNode(0, 0);

  public static BSubnetNode make(int subnet, int node) { return subnet == 0 && node == 0 ? DEFAULT : new BSubnetNode(subnet, node); }

  private BSubnetNode(int subnet, int node) { this.subnet = subnet; this.node = node; }

  public int getSubnetId() { return subnet; }
  public int getNodeId() { return node; }

  public String encodeToString() throws IOException { return subnet + "/" + node; }

  public BObject decodeFromString(String s) throws IOException
  {
    try
    {
      int i = s.indexOf('/');
      return make(Integer.parseInt(s.substring(0, i).trim()), Integer.parseInt(s.substring(i + 1).trim()));
    }
    catch (RuntimeException e) { throw new IOException("bad address: " + s); }
  }

  public boolean equals(Object o) { return o instanceof BSubnetNode && ((BSubnetNode)o).subnet == subnet && ((BSubnetNode)o).node == node; }
  public int hashCode() { return subnet * 256 + node; }

  public static final Type TYPE = Sys.loadType(BSubnetNode.class);
  public Type getType() { return TYPE; }

  private final int subnet;
  private final int node;
}
