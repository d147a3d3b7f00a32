/*
 * Ties a widget's action event to launching a device wizard. When the widget fires
 * actionPerformed, the binding invokes its execute action, and the handler builds a command
 * launcher for the bound target component using the stored command index, then starts the wizard.
 */
package com.teltezo.v3.ax.server.ui;

import javax.baja.log.Log;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public final class BBcpCommandBinding extends BBinding {

 public static final Property commandIndex = newProperty(0, 0, null);
 public final int getCommandIndex() { return getInt(commandIndex); }
 public final void setCommandIndex(int v) { setInt(commandIndex, v, null); }

 public static final Action execute = newAction(20, null);
 public final void execute() { invoke(execute, null, null); }

 public static final Type TYPE = Sys.loadType(BBcpCommandBinding.class);
 protected static final Log log = Log.getLog("bcsv3.ui");
 
 public final Type getType() { return TYPE; }
  
 /**
  * Only the actionPerformed topic is consumed and reports true; every other topic is passed to the
  * base binding unchanged.
  */
 public final boolean firedOnWidget(Topic t, BValue event, Context cx){
    if (t.getName().equals("actionPerformed") ){
      log.trace("Topic:" + t.getName() + ", event:" + event.getTypeDisplayName(null) );
      execute();
      return true;
    }
    return super.firedOnWidget(t,event,cx);
  }
  
  /**
   * The component comes from the binding's target, so the binding must be bound before execute
   * runs; a launch failure is logged with the index and not rethrown.
   */
  public final void doExecute(Context cx) 
    {
      BComponent comp = getTarget().getComponent();
      BcpCommandLauncher launcher = BcpCommandLauncher.make(comp, getWidget(), getLexicon(), getCommandIndex());
      try
        {
          launcher.launchDeviceWizard(comp);
        }
      catch (Exception e)
        {
          log.error("Cannot launch device wizard for command " + getCommandIndex(), e);
        }

    }
}
