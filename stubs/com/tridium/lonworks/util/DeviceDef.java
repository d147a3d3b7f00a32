/* Stand-in for Niagara's com.tridium.lonworks.util.DeviceDef: device types and interface files registered for a program id; the stand-in registers none, so every program id maps to a dynamic device. */
package com.tridium.lonworks.util;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.naming.BOrd;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Type;

public class DeviceDef
{
  public DeviceDef(BProgramId pid) { this.pid = pid; }

  public int entryCount() { return 0; }

  public boolean isXml() { return false; }
  public BOrd getXmlOrd() { return null; }

  public boolean isXml(int i) { return false; }
  public boolean isClass(int i) { return true; }
  public BOrd getXmlOrd(int i) { return null; }
  public String getModule(int i) { return type(i).getModule().getModuleName(); }
  public String getName(int i) { return type(i).getTypeName(); }
  public TypeInfo getTypeInfo(int i) { return type(i).getTypeInfo(); }

  private Type type(int i) { return BDynamicDevice.TYPE; }

  /** True when other equals this definition's program id, 0 bytes of which match any byte. */
  public boolean wildCardMatch(BProgramId other)
  {
    byte[] a = pid.getByteArray(), b = other.getByteArray();
    for (int i = 0; i < 8; i++) if (a[i] != 0 && a[i] != b[i]) return false;
    return true;
  }

  private final BProgramId pid;
}
