/* Stand-in for Niagara's javax.baja.platform.install.BVersionRelation: how a version must relate to a required one. */
package javax.baja.platform.install;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Version;

public final class BVersionRelation extends BFrozenEnum
{
  /** The version is the required one or higher. */
  public static final BVersionRelation minimum = new BVersionRelation(0);

  public static final BVersionRelation DEFAULT = minimum;

  private BVersionRelation(int ordinal) { super(ordinal); }

  public boolean isMetBy(Version version, Version required) { return version.compareTo(required) >= 0; }

  public static final Type TYPE = Sys.loadType(BVersionRelation.class);
  public Type getType() { return TYPE; }
}
