/* Stand-in for Niagara's com.tridium.fox.sys.BFoxService. */
package com.tridium.fox.sys;

public class BFoxService extends javax.baja.sys.BAbstractService
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BFoxService.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
