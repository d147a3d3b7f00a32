/* Stand-in for Niagara's javax.baja.sys.Type: the runtime type of a BObject, with its frozen slots. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;

public final class Type
{
  Type(Class<?> cls, BModule module, String name)
  {
    this.cls = cls;
    this.module = module;
    this.name = name;
  }

  public Class<?> getTypeClass() { return cls; }
  public String getTypeClassName() { return cls.getName(); }
  public String getTypeName() { return name; }
  public BModule getModule() { return module; }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(module.getModuleName(), name); }
  public TypeInfo getTypeInfo() { return new TypeInfo(this); }
  public String toString() { return module.getModuleName() + ":" + name; }
  /**
   * The cx argument is ignored in this stub: the display name always comes from the module
   * lexicon's default text, or from the type name when the key is missing. In Niagara the context
   * can pick the lexicon language.
   */
  public String getDisplayName(Context cx)
  {
    String s = module.getLexicon().get(name + ".displayName", null);
    return s != null ? s : SlotData.display(name);
  }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(TypeInfo t) { return t != null && is(t.getType()); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean isComplex() { return BComplex.class.isAssignableFrom(cls); }

  public Type getSuperType()
  {
    Class<?> s = cls.getSuperclass();
    return (s == null || !BObject.class.isAssignableFrom(s)) ? null : Sys.loadType(s);
  }

  /** A new instance; for simples the type's DEFAULT. */
  public BObject getInstance()
  {
    try
    {
      if (BSimple.class.isAssignableFrom(cls))
      {
        try { return (BObject)cls.getField("DEFAULT").get(null); }
        catch (NoSuchFieldException e)
        {
          if (!BFrozenEnum.class.isAssignableFrom(cls)) throw e;
          BEnumRange r = BEnumRange.make(this);
          return r.get(r.getOrdinals()[0]);
        }
      }
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make instance of " + this, e);
    }
  }

  /** Frozen slots of the type, super types first; a field of a subclass overrides the slot of the same name. */
  public synchronized Slot[] getSlots()
  {
    if (slots == null)
    {
      List<Slot> list = new ArrayList<>();
      List<Class<?>> chain = new ArrayList<>();
      for (Class<?> c = cls; c != null && BObject.class.isAssignableFrom(c); c = c.getSuperclass()) chain.add(0, c);
      for (Class<?> c : chain)
      {
        nameSlots(c);
        for (Field f : c.getDeclaredFields())
        {
          if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
          Slot s = read(f);
          SlotData d = SlotData.of(s);
          if (d == null || !d.frozen) continue;
          if (d.declaringType == null) d.declaringType = Sys.loadType(c);
          int at = -1;
          for (int i = 0; i < list.size(); i++) if (list.get(i).getName().equals(f.getName())) at = i;
          if (at >= 0) list.set(at, s); else list.add(s);
        }
      }
      slots = list.toArray(new Slot[0]);
    }
    return slots;
  }

  /** Gives each frozen slot declared by a static field of the class the field's name. */
  static void nameSlots(Class<?> c)
  {
    for (Field f : c.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      SlotData d = SlotData.of(read(f));
      if (d != null && d.name == null) d.name = f.getName();
    }
  }

  private static Slot read(Field f)
  {
    try { f.setAccessible(true); return (Slot)f.get(null); }
    catch (Exception e) { return null; }
  }

  public boolean equals(Object o) { return o instanceof Type && ((Type)o).cls == cls; }
  public int hashCode() { return cls.hashCode(); }

  final Class<?> cls;
  final BModule module;
  final String name;
  private Slot[] slots;
}
