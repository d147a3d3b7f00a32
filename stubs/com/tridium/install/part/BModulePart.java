/* Stand-in for Niagara's com.tridium.install.part.BModulePart: a module jar's version and build time, read from its META-INF/module.xml. */
package com.tridium.install.part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.tridium.install.installable.BModuleInstallable;

import javax.baja.file.BIFile;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class BModulePart extends BObject
{
  public static BModulePart make(BIFile file) throws IOException
  {
    try (InputStream in = file.getInputStream()) { return new BModulePart(file, in, BModuleInstallable.make(file)); }
  }

  /** Reads the jar from the stream: version = vendorVersion of META-INF/module.xml, build time = that entry's time. */
  public BModulePart(BIFile file, InputStream in, BModuleInstallable installable) throws IOException
  {
    ZipInputStream zip = new ZipInputStream(in);
    for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
    {
      if (!e.getName().equals("META-INF/module.xml")) continue;
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      for (int n; (n = zip.read(b)) > 0; ) buf.write(b, 0, n);
      XElem module = XParser.make(new ByteArrayInputStream(buf.toByteArray())).parse();
      version = new Version(module.get("vendorVersion"));
      buildTime = BAbsTime.make(e.getTime());
      return;
    }
    throw new IOException("no META-INF/module.xml in " + file.getFileName());
  }

  public Version getVersion() { return version; }

  public BAbsTime getBuildAbsTime() { return buildTime; }

  public static final Type TYPE = Sys.loadType(BModulePart.class);
  public Type getType() { return TYPE; }

  private Version version;
  private BAbsTime buildTime;
}
