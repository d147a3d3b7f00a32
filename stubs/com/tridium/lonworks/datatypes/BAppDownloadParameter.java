/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BAppDownloadParameter: an application image to load into devices, with the nv direction file and rebind choice. */
package com.tridium.lonworks.datatypes;

import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BBlob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAppDownloadParameter extends BCommissionParameter
{
  public BAppDownloadParameter() { }

  public BAppDownloadParameter(BSubnetNode[] nodes) { super(nodes); }

  /** The application image (.nxe contents). */
  public static final Property appFile = newProperty(0, BBlob.DEFAULT, null);
  public BBlob getAppFile() { return (BBlob)get(appFile); }
  public void setAppFile(BBlob v) { set(appFile, v); }

  /** Directions of the new application's nvs, one byte per nv (empty when not given). */
  public static final Property nvDirFile = newProperty(0, BBlob.DEFAULT, null);
  public BBlob getNvDirFile() { return (BBlob)get(nvDirFile); }
  public void setNvDirFile(BBlob v) { set(nvDirFile, v); }

  /** Rebind the devices' links after the download. */
  public static final Property bind = newProperty(0, true, null);
  public boolean getBind() { return getBoolean(bind); }
  public void setBind(boolean v) { setBoolean(bind, v); }

  public static final Type TYPE = Sys.loadType(BAppDownloadParameter.class);
  public Type getType() { return TYPE; }
}
