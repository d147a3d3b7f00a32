/* Stand-in for Niagara's javax.baja.lonworks.datatypes.BNvProps: self-documentation of a network variable. */
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNvProps extends BStruct
{
  public static final Property snvtType = newProperty(0, 0, null);
  public int getSnvtType() { return getInt(snvtType); }
  public void setSnvtType(int v) { setInt(snvtType, v); }

  /** Lon object (functional block) that owns the nv, -1 for the node. */
  public static final Property objectIndex = newProperty(0, -1, null);
  public int getObjectIndex() { return getInt(objectIndex); }
  public void setObjectIndex(int v) { setInt(objectIndex, v); }

  public static final Property memberIndex = newProperty(0, 0, null);
  public int getMemberIndex() { return getInt(memberIndex); }
  public void setMemberIndex(int v) { setInt(memberIndex, v); }

  public static final Property changeableType = newProperty(0, false, null);
  public boolean getChangeableType() { return getBoolean(changeableType); }
  public void setChangeableType(boolean v) { setBoolean(changeableType, v); }

  public static final Property priorityConf = newProperty(0, false, null);
  public boolean getPriorityConf() { return getBoolean(priorityConf); }
  public void setPriorityConf(boolean v) { setBoolean(priorityConf, v); }

  public static final Property authConf = newProperty(0, false, null);
  public boolean getAuthConf() { return getBoolean(authConf); }

  public static final Property serviceConf = newProperty(0, true, null);
  public boolean getServiceConf() { return getBoolean(serviceConf); }

  public static final Property polled = newProperty(0, false, null);
  public boolean getPolled() { return getBoolean(polled); }

  public static final Type TYPE = Sys.loadType(BNvProps.class);
  public Type getType() { return TYPE; }
}
