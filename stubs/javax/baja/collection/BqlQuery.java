/* Part of the stand-in for Niagara's BQL: resolves "bql:" ord queries (select ... from module:Type where ...). */
package javax.baja.collection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.SyntaxException;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * {@code select <column>[, <column>...] from <module:Type> [where <path> =|!= <literal> [and|or ...]]}.
 * Rows are the components of the type (or a subtype) in the subtree of the base, the base included,
 * depth first. A column or where path is slot names joined by '.'; where no slot has the name, the
 * pseudo slots asComponent (the object), name, slotPath and slotPathOrd ("slot:/a/b"), handle and
 * parent apply. '*' gives a column per frozen property of the type. Literals: 'text' or "text",
 * numbers, true, false, null; "and" binds tighter than "or".
 */
public final class BqlQuery
{
  private BqlQuery() { }

  public static BObject resolve(BObject base, String query)
  {
    List<String> t = tokens(query);
    int i = 0;
    if (t.isEmpty() || !t.get(i++).equalsIgnoreCase("select")) throw new SyntaxException("bql: expected select: " + query);
    List<String> cols = new ArrayList<>();
    while (i < t.size() && !t.get(i).equalsIgnoreCase("from"))
    {
      String c = t.get(i++);
      if (!c.equals(",")) cols.add(c);
    }
    if (i + 1 >= t.size() || cols.isEmpty()) throw new SyntaxException("bql: expected columns and from <type>: " + query);
    Type type = Sys.getType(t.get(i + 1));
    i += 2;
    List<List<String[]>> where = new ArrayList<>();
    if (i < t.size())
    {
      if (!t.get(i++).equalsIgnoreCase("where")) throw new SyntaxException("bql: expected where: " + query);
      List<String[]> and = new ArrayList<>();
      where.add(and);
      while (true)
      {
        // Only = and != are accepted as comparisons here, so a where clause using <, >, <=, >= or
        // like throws SyntaxException in this stub, whereas Niagara's BQL evaluates those
        // operators.
        if (i + 2 >= t.size()) throw new SyntaxException("bql: expected <path> = <value>: " + query);
        String op = t.get(i + 1);
        if (!op.equals("=") && !op.equals("!=")) throw new SyntaxException("bql: expected = or !=: " + query);
        and.add(new String[] { t.get(i), op, t.get(i + 2) });
        i += 3;
        if (i >= t.size()) break;
        String k = t.get(i++);
        if (k.equalsIgnoreCase("or")) where.add(and = new ArrayList<>());
        else if (!k.equalsIgnoreCase("and")) throw new SyntaxException("bql: expected and/or: " + query);
      }
    }

    List<Col> columns = new ArrayList<>();
    for (String c : cols)
    {
      if (!c.equals("*")) columns.add(new Col(c));
      else for (Slot s : type.getSlots()) if (s.isProperty()) columns.add(new Col(s.getName()));
    }
    BObject root = base instanceof BComponent ? base : Sys.getStation();
    if (root == null) throw new UnresolvedException("bql: no base");
    List<BObject> rows = new ArrayList<>();
    collect((BComponent)root, type, where, rows);
    return new Table(columns, rows);
  }

  private static void collect(BComponent c, Type type, List<List<String[]>> where, List<BObject> rows)
  {
    if (c.getType().is(type) && matches(c, where)) rows.add(c);
    for (BComponent k : c.getChildComponents()) collect(k, type, where, rows);
  }

  private static boolean matches(BObject row, List<List<String[]>> where)
  {
    if (where.isEmpty()) return true;
    for (List<String[]> and : where)
    {
      boolean all = true;
      for (String[] cmp : and)
      {
        boolean eq = equal(value(row, cmp[0]), cmp[2]);
        if (cmp[1].equals("=") != eq) { all = false; break; }
      }
      if (all) return true;
    }
    return false;
  }

  /** The value at the path from the object, or null. */
  static BObject value(BObject o, String path)
  {
    for (String n : path.split("\\."))
    {
      if (o == null) return null;
      o = step(o, n);
    }
    return o;
  }

  private static BObject step(BObject o, String n)
  {
    if (o instanceof BComplex)
    {
      BValue v = ((BComplex)o).get(n);
      if (v != null) return v;
    }
    switch (n)
    {
      case "asComponent": return o;
      case "name": return o instanceof BComplex ? BString.make(((BComplex)o).getName()) : null;
      case "slotPath": case "slotPathOrd": return o instanceof BComplex ? BString.make(((BComplex)o).getSlotPath().toString()) : null;
      case "handle": return o instanceof BComponent && ((BComponent)o).getHandle() != null ? BString.make(((BComponent)o).getHandle().toString()) : null;
      case "parent": return o instanceof BComplex ? ((BComplex)o).getParent() : null;
      default: return null;
    }
  }

  private static boolean equal(BObject v, String literal)
  {
    if (literal.equals("null")) return v == null;
    if (v == null) return false;
    String s;
    try { s = v instanceof BSimple ? ((BSimple)v).encodeToString() : v.toString(); }
    catch (IOException e) { return false; }
    char q = literal.charAt(0);
    if (q == '\'' || q == '"') return s.equals(literal.substring(1, literal.length() - 1));
    if (v instanceof BBoolean && (literal.equals("true") || literal.equals("false"))) return ((BBoolean)v).getBoolean() == literal.equals("true");
    if (v instanceof BNumber)
    {
      try { return ((BNumber)v).getDouble() == Double.parseDouble(literal); }
      catch (NumberFormatException e) { return false; }
    }
    return s.equals(literal);
  }

  /** Words, quoted strings (quotes kept), ',', '=' and '!='. */
  private static List<String> tokens(String s)
  {
    List<String> l = new ArrayList<>();
    int i = 0, n = s.length();
    while (i < n)
    {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) i++;
      else if (c == '\'' || c == '"')
      {
        int j = s.indexOf(c, i + 1);
        if (j < 0) throw new SyntaxException("bql: unclosed quote: " + s);
        l.add(s.substring(i, j + 1));
        i = j + 1;
      }
      else if (c == ',' || c == '=') { l.add(String.valueOf(c)); i++; }
      else if (c == '!' && i + 1 < n && s.charAt(i + 1) == '=') { l.add("!="); i += 2; }
      else
      {
        int j = i;
        while (j < n && !Character.isWhitespace(s.charAt(j)) && ",='\"!".indexOf(s.charAt(j)) < 0) j++;
        if (j == i) throw new SyntaxException("bql: unexpected '" + c + "': " + s);
        l.add(s.substring(i, j));
        i = j;
      }
    }
    return l;
  }

  static final class Col implements Column
  {
    Col(String path) { this.path = path; }
    public String getName() { return path; }
    public String toString() { return path; }
    final String path;
  }

  /** The query's result: its rows and columns. */
  static final class Table extends BObject implements BITable
  {
    Table(List<Col> columns, List<BObject> rows) { this.columns = columns; this.rows = rows; }

    public ColumnList getColumns()
    {
      return new ColumnList()
      {
        public int size() { return columns.size(); }
        public Column get(int index) { return columns.get(index); }
      };
    }

    public int size() { return rows.size(); }

    public BObject get(int row, Column column) { return value(rows.get(row), ((Col)column).path); }

    public TableCursor<BObject> cursor()
    {
      return new TableCursor<BObject>()
      {
        public boolean next() { return ++i < rows.size(); }
        public BObject get() { return rows.get(i); }
        public BObject get(Column column) { return Table.this.get(i, column); }
        int i = -1;
      };
    }

    private final List<Col> columns;
    private final List<BObject> rows;
  }
}
