/* Stand-in for Niagara's javax.baja.driver.point.conv.BLinearConversion: proxy = device * scale + offset, then device units to point units. */
package javax.baja.driver.point.conv;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BLinearConversion extends BProxyConversion
{
  public static final BLinearConversion DEFAULT = new BLinearConversion(1, 0);

  public static BLinearConversion make(double scale, double offset) { return scale == 1 && offset == 0 ? DEFAULT : new BLinearConversion(scale, offset); }

  private BLinearConversion(double scale, double offset) { this.scale = scale; this.offset = offset; }

  public double getScale() { return scale; }
  public double getOffset() { return offset; }

  public void convertDeviceToProxy(BProxyExt ext, BStatusValue device, BStatusValue proxy)
  {
    if (device instanceof BStatusNumeric)
    {
      double v = ((BStatusNumeric)device).getValue() * scale + offset;
      BUnit from = unit(ext == null ? null : ext.getDeviceFacets().get("units"));
      BUnit to = unit(point(ext) == null ? null : point(ext).getFacets().get("units"));
      if (from != null && to != null && from != to && from.isConvertible(to)) v = from.convertTo(to, v);
      if (proxy instanceof BStatusNumeric) ((BStatusNumeric)proxy).setValue(v);
      else if (proxy instanceof BStatusBoolean) ((BStatusBoolean)proxy).setValue(v != 0);
      else if (proxy instanceof BStatusEnum)
      {
        BObject r = point(ext) == null ? null : point(ext).getFacets().get("range");
        ((BStatusEnum)proxy).setValue(BDynamicEnum.make((int)v, r instanceof BEnumRange ? (BEnumRange)r : null));
      }
    }
    else if (device.getClass() == proxy.getClass()) proxy.setValueValue(device.getValueValue());
    proxy.setStatus(device.getStatus());
  }

  public void convertProxyToDevice(BProxyExt ext, BStatusValue proxy, BStatusValue device)
  {
    if (proxy instanceof BStatusNumeric && device instanceof BStatusNumeric)
    {
      double v = ((BStatusNumeric)proxy).getValue();
      BUnit from = unit(point(ext) == null ? null : point(ext).getFacets().get("units"));
      BUnit to = unit(ext == null ? null : ext.getDeviceFacets().get("units"));
      if (from != null && to != null && from != to && from.isConvertible(to)) v = from.convertTo(to, v);
      ((BStatusNumeric)device).setValue(scale == 0 ? v : (v - offset) / scale);
    }
    else if (device.getClass() == proxy.getClass()) device.setValueValue(proxy.getValueValue());
    device.setStatus(proxy.getStatus());
  }

  private static BControlPoint point(BProxyExt ext) { return ext == null ? null : ext.getParentPoint(); }

  private static BUnit unit(BObject o) { return o instanceof BUnit && !((BUnit)o).isNull() ? (BUnit)o : null; }

  public String encodeToString() { return scale + ";" + offset; }

  public BObject decodeFromString(String s)
  {
    int i = s.indexOf(';');
    return make(Double.parseDouble(s.substring(0, i).trim()), Double.parseDouble(s.substring(i + 1).trim()));
  }

  private final double scale;
  private final double offset;

  public static final Type TYPE = Sys.loadType(BLinearConversion.class);
  public Type getType() { return TYPE; }
}
