/* Stand-in for Niagara's com.tridium.bacnet.history.BBacnetHistoryImport. */
package com.tridium.bacnet.history;

public class BBacnetHistoryImport extends javax.baja.driver.util.BDescriptor
{
  public static final javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BBacnetHistoryImport.class);
  public javax.baja.sys.Type getType() { return TYPE; }
}
