/* Stand-in for Niagara's javax.baja.lonworks.BMessageTag: a message tag of a node (index and direction), the end of a tag link. */
package javax.baja.lonworks;

import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMessageTag extends BComponent
{
  public BMessageTag() { }

  public BMessageTag(int index, BLonNvDirection direction)
  {
    setInt(BMessageTag.index, index);
    set(BMessageTag.direction, direction);
  }

  public static final Property index = newProperty(0, 0, null);
  public int getIndex() { return getInt(index); }

  public static final Property direction = newProperty(0, BLonNvDirection.output, null);
  public BLonNvDirection getDirection() { return (BLonNvDirection)get(direction); }

  public boolean isInput() { return getDirection() == BLonNvDirection.input; }

  public static final Type TYPE = Sys.loadType(BMessageTag.class);
  public Type getType() { return TYPE; }
}
