/*
 * Extends the standard BACnet device manager so that the type choices for discovered devices, the
 * export table and component events also pass through a BacnetDeviceManagerHelper built in the
 * constructor. The managed component is captured when a value is loaded, or read from the
 * manager's current value if none was loaded. When a discovered row is learned, that component,
 * this manager as widget and its lexicon go to the helper.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.tridium.bacnet.job.BDiscoveryDevice;
import com.tridium.bacnet.ui.device.BBacnetDeviceManager;
import com.tridium.bacnet.ui.device.BacnetDeviceLearn;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.table.BTable;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

public class BBcpBacnetDeviceManager
   extends BBacnetDeviceManager
{
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

   ////////////////////////////////////////////////////////////////
   // Type
   ////////////////////////////////////////////////////////////////
   
   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BBcpBacnetDeviceManager.class);
   
   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   private BacnetDeviceManagerHelper applicationHelper;

   // component being managed, captured on load or looked up lazily
   private BComponent comp;

   public void doLoadValue(BObject bobject, Context cx)
   {
      // Stored before delegating so that getComp() returns the loaded component instead of falling
      // back to getCurrentValue().
      this.comp = (BComponent) bobject;
      super.doLoadValue(bobject, cx);
   }

   protected MgrLearn makeLearn()
   {
      return new Learn(this);
   }

   public BTable getExportTable()
   {
      // The helper's state is cleared each time an export table is requested, before the
      // superclass builds it.
      applicationHelper.clear();
      return super.getExportTable();
   }

   public void handleComponentEvent(BComponentEvent event)
   {
      // The helper sees each event before the superclass handles it.
      applicationHelper.handleComponentEvent(event);
      super.handleComponentEvent(event);
   }


   /**
    * Inner, not static, so it can reach the enclosing manager's helper, component, widget and
    * lexicon.
    */
   class Learn
      extends BacnetDeviceLearn
   {
      Learn(BBacnetDeviceManager mgr)
      {
         super(mgr);
      }
      
      public MgrTypeInfo[] toTypes(Object row)
      {
         BDiscoveryDevice device = disc(row);
         // Types come from the helper, given the discovery device for the row, false, the managed
         // component, this manager and its lexicon.
         return applicationHelper.toSelectedTypes(device, false, getComp(), BBcpBacnetDeviceManager.this.getWidget(),
               BBcpBacnetDeviceManager.this.getLexicon());
      }
   }

   private final BComponent getComp()
   {

      if (comp == null)
      {
         // fall back to the manager's current value when doLoadValue has not supplied one
         comp = (BComponent) getCurrentValue();
      }
      return comp;
   }

   private final BWidget getWidget()
   {
      // The manager is itself the widget handed to the helper as the owner.
      return this;
   }

   private final void init()
   {
      applicationHelper = new BacnetDeviceManagerHelper(this);
   }

   ////////////////////////////////////////////////////////////////
   // Constructor
   ////////////////////////////////////////////////////////////////

   public BBcpBacnetDeviceManager()
   {
      init();
   }
}
