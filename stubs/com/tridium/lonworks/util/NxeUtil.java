/* Stand-in for Niagara's com.tridium.lonworks.util.NxeUtil: application images (.nxe); the stand-in image starts with its 8-byte program id. */
package com.tridium.lonworks.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BProgramId;

import com.tridium.lonworks.xml.XLonDevice;
import com.tridium.lonworks.xml.XLonInterfaceFile;

public class NxeUtil
{
  public static byte[] nxeFileToByteArray(BIFile f) throws java.io.IOException
  {
    try (InputStream in = f.getInputStream())
    {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      int n;
      while ((n = in.read(b)) > 0) out.write(b, 0, n);
      return out.toByteArray();
    }
  }

  public static BProgramId findProgramId(byte[] image)
  {
    byte[] p = new byte[8];
    System.arraycopy(image, 0, p, 0, Math.min(8, image.length));
    return BProgramId.make(p);
  }

  /** One byte per nv index: 1 output, 0 input. */
  public static byte[] getNvDirectionByteArray(XLonDevice d)
  {
    int n = 0;
    for (XLonDevice.Nv nv : d.nvs) n = Math.max(n, nv.index + 1);
    byte[] b = new byte[n];
    for (XLonDevice.Nv nv : d.nvs) b[nv.index] = (byte)(nv.output ? 1 : 0);
    return b;
  }

  /** The device takes the interface's program id and self-documentation. */
  public static void updateDevice(BLonDevice dev, XLonDevice d)
  {
    dev.getDeviceData().setProgramId(BProgramId.make(d.deviceData.programID));
    if (!d.deviceData.selfDoc.isEmpty()) dev.getDeviceData().setSelfDoc(d.deviceData.selfDoc);
  }

  public static void updateDevice(BLonDevice dev, XLonInterfaceFile f)
  {
    if (f.getLonDevice() != null) updateDevice(dev, f.getLonDevice());
  }
}
