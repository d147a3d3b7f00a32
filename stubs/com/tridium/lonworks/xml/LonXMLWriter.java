/* Stand-in for Niagara's com.tridium.lonworks.xml.LonXMLWriter: writes an interface file back in the form LonXMLReader reads. */
package com.tridium.lonworks.xml;

import java.io.OutputStream;

import javax.baja.xml.XWriter;

public class LonXMLWriter
{
  /** zipped: gzip the output. */
  public LonXMLWriter(OutputStream out, boolean zipped) throws Exception
  {
    this.out = new XWriter(out).setZipped(zipped);
  }

  /** Writes the file and closes the stream. */
  public void encode(XLonInterfaceFile f) throws Exception
  {
    out.w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    f.getRoot().write(out);
    out.close();
  }

  private final XWriter out;
}
