/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BChangeNvTypeParameter: the new type of changeable nvs (nvIndex "1,2"), as SCPTnvType fields, and the type config property to write. */
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BChangeNvTypeParameter extends BStruct
{
  public static final Property nvIndex = newProperty(0, "", null);
  public String getNvIndex() { return getString(nvIndex); }
  public void setNvIndex(String v) { setString(nvIndex, v); }

  public static final Property typeScope = newProperty(0, 0, null);
  public int getTypeScope() { return getInt(typeScope); }
  public void setTypeScope(int v) { setInt(typeScope, v); }

  public static final Property typeIndex = newProperty(0, 0, null);
  public int getTypeIndex() { return getInt(typeIndex); }
  public void setTypeIndex(int v) { setInt(typeIndex, v); }

  public static final Property typeProgramId = newProperty(0, BProgramId.DEFAULT, null);
  public BProgramId getTypeProgramId() { return (BProgramId)get(typeProgramId); }
  public void setTypeProgramId(BProgramId v) { set(typeProgramId, v); }

  public static final Property typeCategory = newProperty(0, 0, null);
  public int getTypeCategory() { return getInt(typeCategory); }
  public void setTypeCategory(int v) { setInt(typeCategory, v); }

  public static final Property typeLength = newProperty(0, 0, null);
  public int getTypeLength() { return getInt(typeLength); }
  public void setTypeLength(int v) { setInt(typeLength, v); }

  public static final Property scalingFactorA = newProperty(0, 1, null);
  public int getScalingFactorA() { return getInt(scalingFactorA); }
  public void setScalingFactorA(int v) { setInt(scalingFactorA, v); }

  public static final Property scalingFactorB = newProperty(0, 0, null);
  public int getScalingFactorB() { return getInt(scalingFactorB); }
  public void setScalingFactorB(int v) { setInt(scalingFactorB, v); }

  public static final Property scalingFactorC = newProperty(0, 0, null);
  public int getScalingFactorC() { return getInt(scalingFactorC); }
  public void setScalingFactorC(int v) { setInt(scalingFactorC, v); }

  public static final Property nvTypeScpt = newProperty(0, "", null);
  public String getNvTypeScpt() { return getString(nvTypeScpt); }
  public void setNvTypeScpt(String v) { setString(nvTypeScpt, v); }

  public static final Type TYPE = Sys.loadType(BChangeNvTypeParameter.class);
  public Type getType() { return TYPE; }
}
