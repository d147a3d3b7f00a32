/*
 * Loads the history configuration that belongs to a BACnet history import into the bound workbench
 * view. targetChanged walks up from the import's parent to the nearest device. It then builds a
 * history ord from that device's name and the import's local history name and resolves the ord
 * relative to the import. The view is reloaded only when the resolved object is not the one it
 * already shows. TYPE is set once, in the static initializer, from the class that loadClass
 * returns.
 */
package com.teltezo.v3.ax.server.ui;

import com.tridium.bacnet.history.BBacnetHistoryImport;

import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbViewBinding;

public class BTrendLogBinding extends BWbViewBinding {

    ////////////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////////////

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE;

    ////////////////////////////////////////////////////////////////////////
    // Binding
    ////////////////////////////////////////////////////////////////////////

    public void targetChanged()
    {
        // The bound value must be a BBacnetHistoryImport, or this cast throws ClassCastException.
        BBacnetHistoryImport imp  = (BBacnetHistoryImport)get();
        BComplex             c    = imp.getParent();

        // Walk up to the owning device.
        while (true)
        {
            if (c == null) break;
            if (c instanceof BDevice) break;

            c = c.asComponent().getParent();
        }

        // The loop also ends when no ancestor is a device, so this check is needed; in that case
        // the view keeps its current value.
        if (!(c instanceof BDevice)) return;

        String deviceName = c.getName();

        // For example, device "D1" and local history name "T" give the ord "history:/D1/T".
        BOrd       ord    = BOrd.make("history:/" + deviceName + '/' + imp.getLocalHistoryName());
        OrdTarget   target = ord.resolve(imp);
        BObject     config = (BObject)target.get();

        // This is an identity comparison, so loadValue is skipped only when the view already holds
        // the very same object.
        if (config != getView().getCurrentValue())
        {
            getView().loadValue(config, target);
        }
    }

    static {
        Class bindingType = BTrendLogBinding.bindingClass;
        if(bindingType == null) {
          // Passing false makes loadClass return the array's component type, which is
          // BTrendLogBinding itself; the result is cached in bindingClass.
          bindingType = loadClass("[Lcom.teltezo.v3.ax.server.ui.BTrendLogBinding;", false);
          BTrendLogBinding.bindingClass = bindingType;
        }

        TYPE = Sys.loadType(bindingType);
      }

    /**
     * Loads the named class; for an array class name the component type is
     * returned unless arrayType is true.
     */
    static Class loadClass(String className, boolean arrayType) {
        try {
          // A ClassNotFoundException is rethrown as NoClassDefFoundError, so a failed lookup here
          // fails class initialization.
          Class cls = Class.forName(className);
          if(!arrayType) {
             cls = cls.getComponentType();
          }

          return cls;
       } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
       }
    }
    static Class bindingClass;
}
