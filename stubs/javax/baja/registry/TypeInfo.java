/* Stand-in for Niagara's javax.baja.registry.TypeInfo: a type known by spec, loaded on demand. */
package javax.baja.registry;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; this.spec = type.toString(); }
  public TypeInfo(String spec) { this.spec = spec; }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(spec); }
  /** "module:Name". */
  public String getTypeName() { return spec; }
  public TypeInfo getSuperType() { Type s = getType().getSuperType(); return s == null ? null : s.getTypeInfo(); }
  public String getModuleName() { return spec.substring(0, spec.indexOf(':')); }
  public Type getType() { if (type == null) type = Sys.getType(spec); return type; }
  public Object getInstance() { return getType().getInstance(); }
  public boolean is(TypeInfo t) { return getType().is(t.getType()); }
  public boolean isAbstract() { return getType().isAbstract(); }
  public javax.baja.sys.BIcon getIcon() { return isAbstract() ? javax.baja.sys.BIcon.std("object.png") : ((javax.baja.sys.BObject)getInstance()).getIcon(); }
  public javax.baja.sys.BIcon getIcon(javax.baja.sys.Context cx) { return getIcon(); }
  public String getTypeClassName() { return getType().getTypeClassName(); }
  public String getDisplayName(javax.baja.sys.Context cx) { return getType().getDisplayName(cx); }
  public String toString() { return spec; }
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).spec.equals(spec); }
  public int hashCode() { return spec.hashCode(); }

  private Type type;
  private final String spec;
}
