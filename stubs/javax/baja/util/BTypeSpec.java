/* Stand-in for Niagara's javax.baja.util.BTypeSpec: "module:TypeName". */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec DEFAULT = new BTypeSpec("baja", "Component");

  public static BTypeSpec make(String module, String name) { return new BTypeSpec(module, name); }

  public static BTypeSpec make(String spec)
  {
    int c = spec.indexOf(':');
    return new BTypeSpec(spec.substring(0, c), spec.substring(c + 1));
  }

  public static BTypeSpec make(Type t) { return make(t.toString()); }

  private BTypeSpec(String module, String name) { this.module = module; this.name = name; }

  public String getModuleName() { return module; }
  public String getTypeName() { return name; }
  public Type getResolvedType() { return Sys.getType(encodeToString()); }
  public BObject getInstance() { return getResolvedType().getInstance(); }

  public String encodeToString() { return module + ":" + name; }
  public BObject decodeFromString(String s) { return make(s); }

  public static final Type TYPE = Sys.loadType(BTypeSpec.class);
  public Type getType() { return TYPE; }

  private final String module, name;
}
