/* Stand-in for Niagara's javax.baja.bacnet.enums.BBacnetSegmentation: the segmentation a device supports. */
package javax.baja.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetSegmentation extends BFrozenEnum
{
  public static final BBacnetSegmentation segmentedBoth = new BBacnetSegmentation(0); public static final BBacnetSegmentation segmentedTransmit = new BBacnetSegmentation(1); public static final BBacnetSegmentation segmentedReceive = new BBacnetSegmentation(2); public static final BBacnetSegmentation noSegmentation = new BBacnetSegmentation(3);
  public static final BBacnetSegmentation DEFAULT = noSegmentation;

  public static BBacnetSegmentation make(int o) { return (BBacnetSegmentation)segmentedBoth.getRange().get(o, false); }

  private BBacnetSegmentation(int o) { super(o); }

  public static final Type TYPE = Sys.loadType(BBacnetSegmentation.class);
  public Type getType() { return TYPE; }
}
