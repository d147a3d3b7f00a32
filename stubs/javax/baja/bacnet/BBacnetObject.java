/* Stand-in for Niagara's javax.baja.bacnet.BBacnetObject: the station copy of an object of a device; slots are named by property (or carry a "pId" facet). */
package javax.baja.bacnet;

import java.util.Vector;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.asn.NBacnetPropertyReference;
import com.tridium.bacnet.asn.NReadPropertyResult;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.client.BBacnetClientLayer;

import javax.baja.bacnet.datatypes.BBacnetArray;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Upload reads every property of the object from the device into slots (frozen slots keep their
 * type; others are added). Changing a property slot of a running object writes it to the device.
 */
public class BBacnetObject extends BComponent
{
  public static final Property objectId = newProperty(0, BBacnetObjectIdentifier.DEFAULT, null);
  public static final Action upload = newAction(0, new BUploadParameters(), null);

  public BBacnetObjectIdentifier getObjectId() { return (BBacnetObjectIdentifier)get(objectId); }
  public void setObjectId(BBacnetObjectIdentifier v) { set(objectId, v, null); }

  /** Reads the object from the device. */
  public void doUpload(BUploadParameters p, Context cx) throws Exception { upload(); }

  /** Reads every property of the object from the device into slots. */
  public void upload() throws BacnetException
  {
    BBacnetDevice d = device();
    Vector<NBacnetPropertyReference> all = new Vector<>();
    all.add(new NBacnetPropertyReference(8, -1));
    for (NReadPropertyResult r : client(d).readPropertyMultiple(d.getAddress(), getObjectId(), all))
    {
      if (r.getPropertyValue() == null) continue;
      BValue[] v = AsnUtil.fromAsn(r.getPropertyValue());
      if (r.getPropertyId() == 75) { set(objectId, v[0], UPLOAD); continue; }
      BValue value = v.length == 1 ? v[0] : array(v);
      Property p = slotFor(r.getPropertyId());
      if (p == null)
      {
        String name = BBacnetPropertyIdentifier.make(r.getPropertyId()).getTag();
        if (!Character.isLetter(name.charAt(0))) name = "property" + name;
        add(name, value, 0, BFacets.make("pId", BInteger.make(r.getPropertyId())), UPLOAD);
      }
      else if (p.isFrozen()) set(p, fit(get(p), value), UPLOAD);
      else set(p, value, UPLOAD);
    }
  }

  private static BBacnetArray array(BValue[] v)
  {
    BBacnetArray a = new BBacnetArray();
    for (BValue e : v) a.addElement(e);
    return a;
  }

  /** A read value in the type of a frozen slot. */
  private static BValue fit(BValue slot, BValue v)
  {
    if (slot == null || slot.getClass() == v.getClass()) return v;
    if (slot instanceof BFrozenEnum && v instanceof BDynamicEnum) return ((BFrozenEnum)slot).getRange().get(((BDynamicEnum)v).getOrdinal(), false);
    if (slot instanceof javax.baja.bacnet.datatypes.BBacnetUnsigned && v instanceof BNumber)
      return javax.baja.bacnet.datatypes.BBacnetUnsigned.make(((BNumber)v).getLong());
    if (slot instanceof javax.baja.bacnet.datatypes.BBacnetUnsigned && v instanceof javax.baja.bacnet.datatypes.BBacnetUnsigned) return v;
    if (slot instanceof BInteger && v instanceof javax.baja.bacnet.datatypes.BBacnetUnsigned)
      return BInteger.make(((javax.baja.bacnet.datatypes.BBacnetUnsigned)v).getInt());
    if (slot instanceof BBoolean && v instanceof BDynamicEnum) return BBoolean.make(((BDynamicEnum)v).getOrdinal() != 0);
    return slot.getType().is(v.getType()) ? v : slot;
  }

  /** The slot of a property id: by name, else by its "pId" facet. */
  private Property slotFor(int id)
  {
    Property p = getProperty(BBacnetPropertyIdentifier.make(id).getTag());
    if (p != null) return p;
    for (Property q : getPropertiesArray())
    {
      BObject f = getSlotFacets(q).get("pId");
      if (f == null) f = q.getFacets().get("pId");
      if (f instanceof BInteger && ((BInteger)f).getInt() == id) return q;
    }
    return null;
  }

  /** Property id of a slot, or -1. */
  private int idOf(Property p)
  {
    BObject f = getSlotFacets(p).get("pId");
    if (f instanceof BInteger) return ((BInteger)f).getInt();
    BBacnetPropertyIdentifier any = BBacnetPropertyIdentifier.presentValue;
    return any.getRange().isTag(p.getName()) ? any.getRange().tagToOrdinal(p.getName()) : -1;
  }

  /** A changed property is written to the device, on the network's worker. */
  public void changed(Property p, Context cx)
  {
    int id = idOf(p);
    if (!isRunning() || cx == UPLOAD || id < 0 || p == objectId || !(get(p) instanceof javax.baja.sys.BSimple || get(p) instanceof BBacnetArray)) return;
    BBacnetDevice d = device();
    BBacnetNetwork n = d == null ? null : (BBacnetNetwork)d.getNetwork();
    if (n == null) return;
    byte[] v = AsnUtil.toAsn(get(p));
    n.postAsync(() -> {
      try { client(d).writeProperty(d.getAddress(), getObjectId(), id, v); }
      catch (Exception e) { d.getLog().message("write of " + p.getName() + " to " + getObjectId() + " failed: " + e); }
    });
  }

  protected BBacnetDevice device()
  {
    BComplex c = getParent();
    while (c != null && !(c instanceof BBacnetDevice)) c = c.getParent();
    return (BBacnetDevice)c;
  }

  /** The client layer of the device's network. */
  static BBacnetClientLayer client(BBacnetDevice d) throws BacnetException
  {
    if (d == null || !(d.getNetwork() instanceof BBacnetNetwork)) throw new BacnetException("not in a BACnet network");
    return ((BBacnetStack)((BBacnetNetwork)d.getNetwork()).getBacnetComm()).getClient();
  }

  /** Context of changes made by an upload (not written back). */
  static final Context UPLOAD = new BasicContext();

  public static final Type TYPE = Sys.loadType(BBacnetObject.class);
  public Type getType() { return TYPE; }
}
