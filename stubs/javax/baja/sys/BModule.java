/* Stand-in for Niagara's javax.baja.sys.BModule: a module's name, version and lexicon. */
package javax.baja.sys;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.util.Lexicon;
import javax.baja.util.Version;

public class BModule extends BObject
{
  BModule(String name, String version)
  {
    this.name = name;
    this.version = new Version(version == null || version.isEmpty() ? "0" : version);
  }

  public String getModuleName() { return name; }
  public Version getVendorVersion() { return version; }
  public Version getVendorVersion(RuntimeProfile profile) { return version; }
  public Version getBajaVersion() { return version; }
  /**
   * Unlike Niagara, which reads the vendor from the module's manifest, this stub picks it from the
   * module-name prefix.
   */
  public String getVendor() { return name.startsWith("bcs") ? "Teltezo" : "Tridium"; }
  public Lexicon getLexicon() { return Lexicon.make(name); }
  public String toString() { return name; }

  public static final Type TYPE = Sys.loadType(BModule.class);
  public Type getType() { return TYPE; }

  private final String name;
  private final Version version;
}
