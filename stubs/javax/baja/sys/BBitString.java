/* Stand-in for Niagara's javax.baja.sys.BBitString: a set of named bits. */
package javax.baja.sys;

public abstract class BBitString extends BSimple
{
  public abstract int[] getOrdinals();
  public abstract boolean isOrdinal(int ordinal);
  public abstract String getTag(int ordinal);
  public abstract String getDisplayTag(int ordinal, Context cx);
  public abstract BBitString getInstance(int[] ordinals);
  public abstract boolean isTag(String tag);
  public abstract int tagToOrdinal(String tag);
  public abstract boolean getBit(int ordinal);
  public abstract boolean isNull();
  public String getEmptyTag() { return "none"; }

  /** Tags and ordinals (bit masks) of a bit string class, registered by the class. */
  public static class Support
  {
    public Support(BBitString prototype) { }

    public void add(int ordinal, String tag) { tags.put(tag, ordinal); }

    public int[] getOrdinals()
    {
      int[] o = new int[tags.size()];
      int i = 0;
      for (int v : tags.values()) o[i++] = v;
      return o;
    }

    public boolean isOrdinal(int ordinal) { return tags.containsValue(ordinal); }
    public boolean isTag(String tag) { return tags.containsKey(tag); }

    public String getTag(int ordinal)
    {
      for (java.util.Map.Entry<String, Integer> e : tags.entrySet()) if (e.getValue() == ordinal) return e.getKey();
      return String.valueOf(ordinal);
    }

    public String getDisplayTag(int ordinal, Context cx) { return SlotData.display(getTag(ordinal)); }

    public int tagToOrdinal(String tag)
    {
      Integer v = tags.get(tag);
      if (v == null) throw new IllegalArgumentException("unknown tag " + tag);
      return v;
    }

    private final java.util.Map<String, Integer> tags = new java.util.LinkedHashMap<>();
  }
}
