/* Stand-in for Niagara's com.tridium.lonworks.util.XLonUtil: reads a device interface file in text (XIF) form: the program id (the first "hh:hh:hh:hh:hh:hh:hh:hh" token) and the nvs ("VAR <name> <index> ..." lines; names starting "nvo" or "nco" are outputs). */
package com.tridium.lonworks.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BIFile;

import com.tridium.lonworks.xml.XLonDevice;

public class XLonUtil
{
  public static XLonDevice xifToXDevice(BIFile f) throws java.io.IOException
  {
    XLonDevice d = new XLonDevice();
    boolean pid = false;
    try (BufferedReader r = new BufferedReader(new InputStreamReader(f.getInputStream(), StandardCharsets.ISO_8859_1)))
    {
      String line;
      while ((line = r.readLine()) != null)
      {
        String[] t = line.trim().split("\\s+");
        if (!pid)
          for (String s : t)
            if (s.matches("([0-9A-Fa-f]{2}:){7}[0-9A-Fa-f]{2}")) { d.deviceData.programID = LonByteArrayUtil.getBytes(s); pid = true; break; }
        if (t.length >= 3 && t[0].equals("VAR")) d.nvs.add(new XLonDevice.Nv(Integer.parseInt(t[2]), t[1], t[1].startsWith("nvo") || t[1].startsWith("nco")));
      }
    }
    return d;
  }
}
