/* Stand-in for Niagara's com.tridium.lonworks.datatypes.BAppDownloadParameter. */
package com.tridium.lonworks.datatypes;

public class BAppDownloadParameter extends javax.baja.sys.BStruct
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BAppDownloadParameter.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
