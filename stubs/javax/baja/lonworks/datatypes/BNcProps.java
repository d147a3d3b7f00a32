/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNcProps: what a configuration network variable (nci) applies to and its types. */
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNcProps extends BStruct
{
  public static final Property snvtType = newProperty(0, 0, null);
  public int getSnvtType() { return getInt(snvtType); }
  public void setSnvtType(int v) { setInt(snvtType, v); }

  /** Standard config property type (SCPT index) of the nci. */
  public static final Property configIndex = newProperty(0, 0, null);
  public int getConfigIndex() { return getInt(configIndex); }
  public void setConfigIndex(int v) { setInt(configIndex, v); }

  public static final Property modifyFlag = newProperty(0, BModifyFlags.DEFAULT, null);
  public BModifyFlags getModifyFlag() { return (BModifyFlags)get(modifyFlag); }
  public void setModifyFlag(BModifyFlags v) { set(modifyFlag, v); }

  public static final Property scope = newProperty(0, BLonConfigScope.node, null);
  public BLonConfigScope getScope() { return (BLonConfigScope)get(scope); }
  public void setScope(BLonConfigScope v) { set(scope, v); }

  public static final Property select = newProperty(0, "", null);
  public String getSelect() { return getString(select); }
  public void setSelect(String v) { setString(select, v); }

  public static final Type TYPE = Sys.loadType(BNcProps.class);
  public Type getType() { return TYPE; }
}
