/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BConfigProps: where a configuration property lives in the device's CP value files and what it applies to. */
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConfigProps extends BStruct
{
  /** Byte offset in the read-write file, or in the read-only file for const CPs. */
  public static final Property offset = newProperty(0, 0, null);
  public int getOffset() { return getInt(offset); }
  public void setOffset(int v) { setInt(offset, v); }

  public static final Property length = newProperty(0, 0, null);
  public int getLength() { return getInt(length); }
  public void setLength(int v) { setInt(length, v); }

  public static final Property modifyFlag = newProperty(0, BModifyFlags.DEFAULT, null);
  public BModifyFlags getModifyFlag() { return (BModifyFlags)get(modifyFlag); }
  public void setModifyFlag(BModifyFlags v) { set(modifyFlag, v); }

  public static final Property scope = newProperty(0, BLonConfigScope.node, null);
  public BLonConfigScope getScope() { return (BLonConfigScope)get(scope); }
  public void setScope(BLonConfigScope v) { set(scope, v); }

  /** Indexes (object or nv) the CP applies to, e.g. "0" or "3,4" or "2~5". */
  public static final Property select = newProperty(0, "", null);
  public String getSelect() { return getString(select); }
  public void setSelect(String v) { setString(select, v); }

  /** Standard config property type (SCPT index), 0 when not standard. */
  public static final Property configIndex = newProperty(0, 0, null);
  public int getConfigIndex() { return getInt(configIndex); }
  public void setConfigIndex(int v) { setInt(configIndex, v); }

  public static final Type TYPE = Sys.loadType(BConfigProps.class);
  public Type getType() { return TYPE; }
}
