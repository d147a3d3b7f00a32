/* Stand-in for Niagara's javax.baja.sys.BEnum: an ordinal with a tag, from a range. */
package javax.baja.sys;

import javax.baja.data.BIDataValue;

public abstract class BEnum extends BSimple implements BIDataValue
{
  public abstract int getOrdinal();
  public abstract BEnumRange getRange();

  public String getTag() { return getRange().getTag(getOrdinal()); }
  public String getDisplayTag(Context cx) { return getRange().getDisplayTag(getOrdinal(), cx); }
  public boolean isActive() { return getOrdinal() != 0; }
  public BEnum getEnum() { return this; }
  public String toString(Context cx) { return getDisplayTag(cx); }
}
