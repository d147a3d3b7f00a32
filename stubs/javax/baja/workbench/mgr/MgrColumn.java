/* Stand-in for Niagara's javax.baja.workbench.mgr.MgrColumn: a column of a manager or learn table. get reads the
   value of a row object; load makes an edit row's cell from its target, save writes a cell back to the target. */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class MgrColumn
{
  public MgrColumn(String displayName, int flags) { this.displayName = displayName; }

  public String getDisplayName() { return displayName; }

  /** The value shown for a row object. */
  public Object get(Object row) { return null; }

  /** The initial cell of an edit row: a copy of the target's value. */
  public BValue load(MgrEditRow row)
  {
    Object v = get(row.getTarget());
    if (v == null) return null;
    return v instanceof BValue ? ((BValue)v).newCopy() : BString.make(String.valueOf(v));
  }

  /** Writes a cell to the row's target; read-only columns write nothing. */
  public void save(MgrEditRow row, BValue value, Context cx) { }

  public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor)
  {
    BValue v = rows[0].getCell(colIndex);
    if (editor == null) editor = BWbFieldEditor.makeFor(v);
    editor.loadValue(v);
    return editor;
  }

  public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
  {
    fromFieldEditor(rows, colIndex, editor, null);
  }

  /** Puts the editor's value in the cell of every row. */
  protected void fromFieldEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor, Context cx) throws Exception
  {
    BValue v = (BValue)editor.saveValue(cx);
    for (MgrEditRow r : rows) r.setCell(colIndex, v);
  }

  private final String displayName;

  /** The row's slot name; saving renames a target that is already in its parent. */
  public static class Name extends MgrColumn
  {
    public Name() { super("Name", 1); }

    public Object get(Object row) { return ((BComplex)row).getName(); }

    public BValue load(MgrEditRow row) { return BString.make(row.getName()); }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      String name = value.toString();
      BComponent t = row.getTarget();
      if (t.getParent() != null && !name.equals(t.getName())) t.getParent().rename(t.getPropertyInParent(), name, cx);
      row.setName(name);
    }
  }

  public static class Type extends MgrColumn
  {
    public Type(int flags) { super("Type", flags); }

    public Object get(Object row) { return ((BObject)row).getType().getDisplayName(null); }
  }

  public static class Path extends MgrColumn
  {
    public Path(int flags) { super("Path", flags); }

    public Object get(Object row) { return String.valueOf(((BComplex)row).getSlotPath()); }
  }

  public static class ToString extends MgrColumn
  {
    public ToString(String displayName, int flags) { super(displayName, flags); }

    public Object get(Object row) { return ((BObject)row).toString(null); }
  }

  /** A property of the row object. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop, int flags) { this(prop.getDefaultDisplayName(null), prop, flags); }

    public Prop(String displayName, Property prop, int flags)
    {
      super(displayName, flags);
      this.prop = prop;
    }

    public Object get(Object row) { return ((BComplex)row).get(prop); }

    public void save(MgrEditRow row, BValue value, Context cx) { row.getTarget().set(prop, value.newCopy(), cx); }

    private final Property prop;
  }

  /** A property reached through a path of properties, e.g. proxyExt then objectId. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags) { this(path[path.length - 1].getDefaultDisplayName(null), path, flags); }

    public PropPath(String displayName, Property[] path, int flags)
    {
      super(displayName, flags);
      this.path = path.clone();
    }

    public Object get(Object row)
    {
      BComplex c = parent(row);
      return c == null ? null : c.get(path[path.length - 1]);
    }

    public void save(MgrEditRow row, BValue value, Context cx)
    {
      BComplex c = parent(row.getTarget());
      if (c != null) c.set(path[path.length - 1], value.newCopy(), cx);
    }

    private BComplex parent(Object row)
    {
      Object c = row;
      for (int i = 0; i < path.length - 1; i++)
      {
        if (!(c instanceof BComplex)) return null;
        c = ((BComplex)c).get(path[i]);
      }
      return c instanceof BComplex ? (BComplex)c : null;
    }

    private final Property[] path;
  }
}
