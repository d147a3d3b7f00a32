/* Stand-in for Niagara's com.tridium.lonworks.xml.XLonDevice: the device part of an interface file: program id, self-documentation and nvs. */
package com.tridium.lonworks.xml;

import java.util.ArrayList;
import java.util.List;

public class XLonDevice
{
  public final DeviceData deviceData = new DeviceData();

  /** Nv arrays are numbered from 0 in names. */
  public boolean useZeroBasedArrays;

  /** The nvs: index, name and whether it is an output. */
  public final List<Nv> nvs = new ArrayList<>();

  public static class DeviceData
  {
    public byte[] programID = new byte[8];
    public String selfDoc = "";
  }

  public static class Nv
  {
    public Nv(int index, String name, boolean output) { this.index = index; this.name = name; this.output = output; }
    public final int index;
    public final String name;
    public final boolean output;
  }
}
