/* Stand-in for Niagara's javax.baja.lonworks.BLonObject: a LonMark object (functional block) of a device, holding its nvs and cps. */
package javax.baja.lonworks;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonObject extends BComponent implements BINvContainer, BILonLoadable
{
  /** Index of the object in the node's self-documentation. */
  public static final Property objectId = newProperty(0, 0, null);
  public int getObjectId() { return getInt(objectId); }
  public void setObjectId(int v) { setInt(objectId, v); }

  /** Functional profile number, as text. */
  public static final Property objectType = newProperty(0, "", null);
  public String getObjectType() { return getString(objectType); }
  public void setObjectType(String v) { setString(objectType, v); }

  public BLonDevice getLonDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BLonDevice)) p = p.getParent();
    return (BLonDevice)p;
  }

  public void checkState() { getLonDevice().checkState(); }
  public void checkUpload() { if (loading) throw new LonException(getName() + ": an upload or download is in progress"); }
  public void checkDownload() { checkUpload(); }

  public void beginUpload() { loading = true; }
  public void endUpload() { loading = false; }
  public void beginDownload() { loading = true; }
  public void endDownload() { loading = false; }

  public LinkCheck checkLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return doCheckLink(source, sourceSlot, targetSlot, cx); }

  protected LinkCheck doCheckLink(BComponent source, Slot sourceSlot, Slot targetSlot, Context cx) { return BLonLink.check(source, sourceSlot, this, targetSlot); }

  private volatile boolean loading;

  public static final Type TYPE = Sys.loadType(BLonObject.class);
  public Type getType() { return TYPE; }
}
