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
}
