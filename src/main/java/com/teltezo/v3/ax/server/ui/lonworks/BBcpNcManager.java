package com.teltezo.v3.ax.server.ui.lonworks;

import com.tridium.lonworks.ui.device.BNcManager;
import com.tridium.lonworks.ui.device.NcModel;

import javax.baja.lonworks.BNetworkConfig;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

/**
 * Nc manager that registers for component events on each BNetworkConfig child of the loaded
 * component.
 */
public class BBcpNcManager extends BNcManager {

  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBcpNcManager.class);

  /**
   * Initial load of the nmv window.
   */
  public void doLoadValue(BObject value, Context cx) {
    super.doLoadValue(value, cx);
    BComponent c = value.asComponent();
    // The element class is resolved once through its array descriptor and cached in
    // networkConfigClass.
    BNetworkConfig[] configs = (BNetworkConfig[]) c
        .getChildren((networkConfigClass == null) ? (networkConfigClass = classForName(
            "[Ljavax.baja.lonworks.BNetworkConfig;", false)) : networkConfigClass);

    for (int i = 0; i < configs.length; i++) {
      // Each config is registered under its own index i.
      registerForComponentEvents(configs[i], i);
    }
  }// doLoadValue

  protected MgrModel makeModel() {
    return new BcpNcModel(this);
  }// makeModel

  public class BcpNcModel extends NcModel {
    public int getSubscribeDepth() {
      // A depth of 0 is returned, overriding the NcModel value.
      return 0;
    }

    public BcpNcModel(BNcManager outer) {
      super(outer);
      this.outer = BBcpNcManager.this;
    }// BcpNcModel

    public Type[] getIncludeTypes() {
      // Rows are limited to BNetworkConfig components.
      Type[] types = new Type[] { BNetworkConfig.TYPE };
      return types;
    }// getIncludeTypes

    final BBcpNcManager outer;

  }

  /////////////////////////////////////////////////////////////////////////
  // Utilities
  ////////////////////////////////////////////////////////////////////////
  /**
   * Loads the named class.
   *
   * @param name is the class name as accepted by Class.forName.
   * @param iseArray is true to return the loaded class itself, false to return its component type.
   * */
  static Class classForName(String name, boolean iseArray) {
    try {
      Class c = Class.forName(name);
      return iseArray ? c : c.getComponentType();
    } catch (ClassNotFoundException e) {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }// classForName

  static Class networkConfigClass;
}
