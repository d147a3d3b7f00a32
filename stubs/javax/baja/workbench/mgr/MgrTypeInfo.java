/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrTypeInfo: a type a manager can create. */
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.naming.SlotPath;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public class MgrTypeInfo
{
  protected MgrTypeInfo() { }

  public static MgrTypeInfo make(Type type)
  {
    MgrTypeInfo i = new MgrTypeInfo();
    i.type = type;
    return i;
  }

  public static MgrTypeInfo make(TypeInfo info) { return make(info.getType()); }

  public static MgrTypeInfo make(BComponent c) { return make(c.getType()); }

  public static MgrTypeInfo[] makeArray(Type type) { return new MgrTypeInfo[] { make(type) }; }

  public static MgrTypeInfo[] makeArray(TypeInfo[] infos)
  {
    MgrTypeInfo[] r = new MgrTypeInfo[infos.length];
    for (int i = 0; i < r.length; i++) r[i] = make(infos[i]);
    return r;
  }

  public String getDisplayName() { return type.getDisplayName(null); }

  public BImage getIcon() { return BImage.make(type.getTypeInfo().getIcon()); }

  public boolean isMatchable(BComponent c) { return c.getType().is(type); }

  public BComponent newInstance() throws Exception { return (BComponent)type.getInstance(); }

  /** The default slot name of a new instance: the type name (or the display name as a slot name). */
  public String toSlotName() { return type != null ? type.getTypeName() : SlotPath.escape(getDisplayName()); }

  public String toString() { return getDisplayName(); }

  private Type type;
}
