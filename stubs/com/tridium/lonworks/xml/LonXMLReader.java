/* Stand-in for Niagara's com.tridium.lonworks.xml.LonXMLReader: reads a LonMark XML interface/resource file (format: see XLonInterfaceFile). */
package com.tridium.lonworks.xml;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.xml.XException;
import javax.baja.xml.XParser;

public class LonXMLReader
{
  public static XLonInterfaceFile decode(BIFile f)
  {
    try (InputStream in = f.getInputStream()) { return decode(in); }
    catch (IOException e) { throw new XException(e.toString()); }
  }

  public static XLonInterfaceFile decode(InputStream in)
  {
    try { return new XLonInterfaceFile(XParser.make(in).parse(false)); }
    catch (IOException e) { throw new XException(e.toString()); }
  }
}
