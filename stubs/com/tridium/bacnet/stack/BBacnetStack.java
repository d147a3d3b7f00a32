/* Stand-in for Niagara's com.tridium.bacnet.stack.BBacnetStack. */
package com.tridium.bacnet.stack;

public class BBacnetStack extends javax.baja.sys.BComponent
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetStack.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
