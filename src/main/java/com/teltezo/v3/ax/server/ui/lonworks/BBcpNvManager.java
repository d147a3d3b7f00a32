/*
 * Workbench manager for network variables. After the standard load, doLoadValue collects every
 * BNetworkVariable child of the loaded component and registers each for component events.
 * makeModel supplies BcpNvModel, whose subscribe depth is 0.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import com.tridium.lonworks.ui.device.BNvManager;
import com.tridium.lonworks.ui.device.NvModel;

import javax.baja.lonworks.BNetworkVariable;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

public class BBcpNvManager extends BNvManager {

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBcpNvManager.class);

  /**
   * Initial load of the nmv window.
   */
  public void doLoadValue(BObject value, Context cx) {
    super.doLoadValue(value, cx);
    BComponent c = value.asComponent();
    // The array descriptor with false yields the BNetworkVariable class itself; it is cached in
    // networkVariableClass on first load and reused afterwards.
    BNetworkVariable[] vars = (BNetworkVariable[]) c
        .getChildren((networkVariableClass == null) ? (networkVariableClass = classForName(
            "[Ljavax.baja.lonworks.BNetworkVariable;", false)) : networkVariableClass);

    for (int i = 0; i < vars.length; i++) {
      // Every variable is registered with 0 as the second argument, whatever its index.
      registerForComponentEvents(vars[i], 0);
    }
  }// doLoadValue

  protected MgrModel makeModel() {
    return new BcpNvModel(this);
  }// makeModel

  public class BcpNvModel extends NvModel {

    public int getSubscribeDepth() {
      return 0;
    }

    public BcpNvModel(BNvManager outer) {
      super(outer);
      this.outer = BBcpNvManager.this;
    }// BcpNvModel

    final BBcpNvManager outer;

  }// BcpNvModel
  
  /////////////////////////////////////////////////////////////////////////
  // Utilities
  ////////////////////////////////////////////////////////////////////////
  static Class classForName(String name, boolean iseArray) {
    // A missing class is rethrown as NoClassDefFoundError carrying the same message.
    try {
      Class c = Class.forName(name);
      return iseArray ? c : c.getComponentType();
    } catch (ClassNotFoundException e) {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }// classForName

  static Class networkVariableClass;
}
