package com.teltezo.v3.ax.server.ui.lonworks;

import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One row of the LON point learn tree: a LON object, a LON object folder, or one data element of
 * a LON component. The three properties are the learn columns.
 */
public class BBcpLonCreationEntry extends BStruct {

  public static final Property targetName = newProperty(0, "", null);
  public static final Property elementName = newProperty(0, "", null);
  public static final Property units = newProperty(0, "", null);

  public static final Type TYPE = Sys.loadType(BBcpLonCreationEntry.class);
  public Type getType() { return TYPE; }

  public BBcpLonCreationEntry() {
  }

  public BBcpLonCreationEntry(BLonObject object) {
    target = object;
    setString(targetName, object.getDisplayName(null));
  }

  public BBcpLonCreationEntry(BLonObjectFolder folder) {
    target = folder;
    setString(targetName, folder.getDisplayName(null));
  }

  /** The element propertyName of data, with the symbol of its unit. */
  public BBcpLonCreationEntry(BLonData data, String propertyName, String unitSymbol) {
    this.data = data;
    this.propertyName = propertyName;
    target = data.get(propertyName);
    setString(targetName, getTargetPathName());
    setString(elementName, propertyName);
    setString(units, unitSymbol);
  }

  public boolean hasChildren() { return children != null && children.length > 0; }

  /** The entries below this one, or null. */
  public BBcpLonCreationEntry[] getChildren() { return children; }

  /** The LON object or folder, or the value of the element. */
  public BObject getTarget() { return target; }

  /** The LON component that holds the element, or null for objects and folders. */
  public BLonComponent getLonComponent() {
    for (BComplex c = data; c != null; c = c.getParent())
      if (c instanceof BLonComponent)
        return (BLonComponent)c;
    return null;
  }

  /** Facets of the element, as the data holds them now. */
  public BFacets getFacets() {
    if (data == null)
      return BFacets.NULL;
    return data.getSlotFacets(data.getProperty(propertyName));
  }

  /** Name of the LON component as a proxy names it: "lmo/nv" inside a LON object, else "nv". */
  public String getTargetPathName() {
    BLonComponent comp = getLonComponent();
    if (comp == null)
      return getString(targetName);
    BComplex parent = comp.getParent();
    if (parent != null && parent.getType().is(BLonObject.TYPE))
      return parent.getName() + '/' + comp.getName();
    return comp.getName();
  }

  public String getTargetName() { return getTargetPathName(); }

  public String getElementName() { return getString(elementName); }

  /** The component's name, followed by the element's name when its data holds several elements. */
  public String getDefaultProxyName() {
    BLonComponent comp = getLonComponent();
    if (comp == null)
      return SlotPath.escape(getString(targetName));
    String name = comp.getName();
    if (data.getSlotCount(BLonPrimitive.class) > 1 || data != comp)
      name = name + '_' + propertyName;
    return SlotPath.escape(name);
  }

  BBcpLonCreationEntry[] children;

  private BObject target;
  private BLonData data;
  private String propertyName;
}
