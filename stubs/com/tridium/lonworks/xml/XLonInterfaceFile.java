/* Stand-in for Niagara's com.tridium.lonworks.xml.XLonInterfaceFile: a LonMark XML interface/resource file: <lonInterface> [<device programId selfDoc><nv index name direction/></device>] <enum name><tag name value/></enum> <typeDef name scope index><element .../></typeDef> <cpTypeDef .../> </lonInterface>; type definitions are looked up by "scope,index". */
package com.tridium.lonworks.xml;

import java.util.HashMap;
import java.util.Map;

import javax.baja.xml.XElem;

import com.tridium.lonworks.util.LonByteArrayUtil;

public class XLonInterfaceFile
{
  public XLonInterfaceFile(XElem root)
  {
    this.root = root;
    for (XElem e : root.elems("typeDef")) types.put(key(e), new XTypeDef(e));
    for (XElem e : root.elems("cpTypeDef")) cpTypes.put(key(e), new XCpTypeDef(e));
    XElem d = root.elem("device");
    if (d != null)
    {
      device = new XLonDevice();
      if (d.get("programId", null) != null) device.deviceData.programID = LonByteArrayUtil.getBytes(d.get("programId"));
      device.deviceData.selfDoc = d.get("selfDoc", "");
      for (XElem nv : d.elems("nv")) device.nvs.add(new XLonDevice.Nv(nv.geti("index"), nv.get("name"), "output".equals(nv.get("direction", "input"))));
    }
  }

  /** The nv type "scope,index", here or in the attached standard file. */
  public XTypeDef getXType(String key)
  {
    XTypeDef t = types.get(key);
    if (t == null && attributes.get("standard") != null && attributes.get("standard") != this) t = attributes.get("standard").getXType(key);
    return t;
  }

  public XCpTypeDef getXCpType(String key)
  {
    XCpTypeDef t = cpTypes.get(key);
    if (t == null && attributes.get("standard") != null && attributes.get("standard") != this) t = attributes.get("standard").getXCpType(key);
    return t;
  }

  /** A type definition by name, here or in the standard file. */
  XTypeDef getXTypeByName(String name)
  {
    for (XTypeDef t : types.values()) if (t.getName().equals(name)) return t;
    XLonInterfaceFile s = attributes.get("standard");
    return s != null && s != this ? s.getXTypeByName(name) : null;
  }

  /** An enumeration by name, here or in the standard file. */
  XElem getEnum(String name)
  {
    for (XElem e : root.elems("enum")) if (name.equals(e.get("name"))) return e;
    XLonInterfaceFile s = attributes.get("standard");
    return s != null && s != this ? s.getEnum(name) : null;
  }

  /** Attaches another file, e.g. "standard" for the standard types. */
  public void addAttribute(String name, XLonInterfaceFile f) { attributes.put(name, f); }

  public XLonDevice getLonDevice() { return device; }

  XElem getRoot() { return root; }

  private static String key(XElem e) { return e.geti("scope", 0) + "," + e.geti("index"); }

  private final XElem root;
  private final Map<String, XTypeDef> types = new HashMap<>();
  private final Map<String, XCpTypeDef> cpTypes = new HashMap<>();
  private final Map<String, XLonInterfaceFile> attributes = new HashMap<>();
  private XLonDevice device;
}
