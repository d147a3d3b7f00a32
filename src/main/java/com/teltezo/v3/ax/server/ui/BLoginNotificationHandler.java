package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.BcpServerParameters;

import javax.baja.log.Log;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BNotification;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

/**
 * handler for login notifications, which can be muted
 */
public class BLoginNotificationHandler extends BNotificationHandler
{
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BLoginNotificationHandler.class);

  /**
   * The flag is static, so muting affects every handler in the VM until setMute(false) is called.
   */
  private static boolean mute = false;
  
// The log to write messages to
   private final static Log log = Log.getLog("bcsv3.ui");
// the Lexicon 
private static Lexicon lex = BcpServerParameters.lex;
  
  
  /**
   * adds a message with the number of connections and the server
   * identifier to the notification, unless muted
   */
  public void handle(BWbShell shell, BNotification notification, Context cx)
  {
	  log.trace("LogonNotificationHandler");
    // When muted, super.handle is skipped too, so nothing is shown.
    if (mute)
      return;
    BLoginNotification notif = (BLoginNotification) notification;
    int nb =                      notif.getNbConnections();
    String server =        notif.getServerIdentifier();
    String message = 	  lex.getText("wizards.notify.logon");
    // With nb 3 and server "S1", the message is "3 <lexicon text> S1".
    notification.add("message", BString.make(nb+" "+message+" "+server));
    
    super.handle(shell, notification, cx);
  }
  
  
  public static void setMute(boolean mute)
  {
    BLoginNotificationHandler.mute = mute;
  }

}
