/* Part of the javax.baja.sys stand-in: the state behind every slot (name, default flags, facets). */
package javax.baja.sys;

final class SlotData
{
  SlotData(int flags, BFacets facets, String name, boolean frozen)
  {
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.name = name;
    this.frozen = frozen;
    if (frozen) ownerClass = callerClass();
  }

  /** The class whose static initializer declared a frozen slot (the first caller outside this package). */
  private static String callerClass()
  {
    for (StackTraceElement e : new Throwable().getStackTrace())
    {
      String c = e.getClassName();
      if (!c.startsWith("javax.baja.sys.") || e.getMethodName().equals("<clinit>")) return c;
    }
    return null;
  }

  String name()
  {
    if (name == null && ownerClass != null)
    {
      try { Type.nameSlots(Class.forName(ownerClass, false, SlotData.class.getClassLoader())); }
      catch (ClassNotFoundException e) { }
    }
    return name;
  }

  static SlotData of(Slot s)
  {
    if (s instanceof SlotImpl) return ((SlotImpl)s).data;
    if (s instanceof BAction) return ((BAction)s).slotData();
    return null;
  }

  static String display(String name)
  {
    if (name == null || name.isEmpty()) return name;
    StringBuilder sb = new StringBuilder();
    sb.append(Character.toUpperCase(name.charAt(0)));
    for (int i = 1; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (Character.isUpperCase(c) && !Character.isUpperCase(name.charAt(i - 1))) sb.append(' ');
      sb.append(c);
    }
    return sb.toString();
  }

  String name;
  final int flags;
  BFacets facets;
  final boolean frozen;
  String ownerClass;
  Type declaringType;
}
