/*
 * Holds the data for a notification that the handler below turns into a dialog: a main message,
 * optional detail text and title, warning and error flags, a log file ord, and a flag that selects
 * the display path. Each value is a property slot with a default. Its getter and setter pass a
 * null context to the Baja property API. BBcpNotificationHandler reads these properties and does
 * not change them, apart from adding a "message" slot on the non-v3 path.
 */
package com.teltezo.v3.ax.server.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;

public class BBcpNotification extends BNotification
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.teltezo.v3.ax.server.ui.BBcpNotification(2979906276)" +*/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBcpNotification.class);
  
////////////////////////////////////////////////////////////////
// bcpMessage
////////////////////////////////////////////////////////////////

  public static final Property bcpMessage = newProperty(0, "", null);

  /**
   * The main text, shown in bold in the v3 dialog or copied into a "message" slot for the default
   * handler.
   */
  public String getBcpMessage()                  { return getString(bcpMessage); }

  public void setBcpMessage(String v)       { setString(bcpMessage, v, null); }

////////////////////////////////////////////////////////////////
// isV3
////////////////////////////////////////////////////////////////

  public static final Property isV3 = newProperty(0, false, null);

  /**
   * When this is false, the handler delegates to the standard notification handling; when true, it
   * builds its own dialog.
   */
  public boolean getIsV3()        { return getBoolean(isV3); }
  
  public void setIsV3(boolean v)  { setBoolean(isV3, v, null); }
  
////////////////////////////////////////////////////////////////
// logFileOrd
////////////////////////////////////////////////////////////////
  
  public static final Property logFileOrd = newProperty(0, BOrd.DEFAULT, null);

  /**
   * Defaults to BOrd.DEFAULT, and the handler opens it as a hyperlink only on the non-v3 path, and
   * only when it is non-null and not a null ord.
   */
  public BOrd getLogFileOrd()        { return (BOrd)get(logFileOrd); }
  
  public void setLogFileOrd(BOrd v)  { set(logFileOrd, v, null); }

////////////////////////////////////////////////////////////////
// warning
////////////////////////////////////////////////////////////////
 
 public static final Property warning = newProperty(0, false, null);

 /**
  * When set, the v3 dialog shows the warning icon instead of the info icon.
  */
 public boolean getWarning()        { return getBoolean(warning); }

 public void setWarning(boolean v)  { setBoolean(warning, v, null); }


////////////////////////////////////////////////////////////////
//error
////////////////////////////////////////////////////////////////

public static final Property error = newProperty(0, false, null);

/**
 * The handler checks error after warning, so error's icon wins when both are true.
 */
public boolean getError()        { return getBoolean(error); }

public void setError(boolean v)  { setBoolean(error, v, null); }

////////////////////////////////////////////////////////////////
//detailMessage
////////////////////////////////////////////////////////////////

  public static final Property detailMessage = newProperty(0, "", null);

  /**
   * An empty string produces a blank spacer instead of the scrollable detail area.
   */
  public String getDetailMessage()                  { return getString(detailMessage); }

  public void setDetailMessage(String v)       { setString(detailMessage, v, null); }
  
////////////////////////////////////////////////////////////////
// title
////////////////////////////////////////////////////////////////
  public static final Property title = newProperty(0, "", null);
  /**
   * An empty title is replaced by the workbench lexicon's generic notification title.
   */
  public String getTitle()   { return getString(title); }
  public void setTitle(String v)   { setString(title, v, null); }

}
