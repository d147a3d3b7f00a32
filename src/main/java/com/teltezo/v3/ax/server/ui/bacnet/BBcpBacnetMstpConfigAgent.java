/*
 * Puts a launch command at the top of a component's Workbench menu that opens the MS/TP
 * configuration dialog. Only components in a component space get the extra entries. Invoking the
 * command builds a BcpNiagaraClient for the component, fetches the BcpService through it, and
 * opens the dialog with that service. Any failure on that path is printed to standard error.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.ui.BcpNiagaraClient;
import com.tridium.workbench.nav.BComponentMenuAgent;

import java.io.IOException;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

public class BBcpBacnetMstpConfigAgent
   extends BComponentMenuAgent {

   /**
    * Shared instance of the agent.
    */
   public static final BBcpBacnetMstpConfigAgent INSTANCE = new BBcpBacnetMstpConfigAgent();

   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BBcpBacnetMstpConfigAgent.class);

   public BMenu doMakeMenu(BWidget widget, BObject bobject, Context cx)
   {
      BMenu menu = super.doMakeMenu(widget, bobject, cx);
      // The cast assumes the menu target is a BComponent; any other object throws
      // ClassCastException here.
      BComponent c = (BComponent)bobject;
      if (c.getComponentSpace() != null)
      {
         menu.add("BcpSeparator", new BSeparator());
         // The separator is moved to the top first; addLaunch then moves the command above it,
         // leaving launch, separator, then the base menu.
         menu.reorderToTop(menu.getProperty("BcpSeparator"));
         addLaunch(menu, widget, bobject);
      }
      return menu;
   }

   private final void addLaunch(BMenu menu, BWidget widget, BObject bobject)
   {
      menu.add("BacnetNetConfig", new LaunchCommand(widget, bobject));
      menu.reorderToTop(menu.getProperty("BacnetNetConfig"));
   }

   private final Lexicon getDeviceLexicon()
   {
      return getLexicon();
   }

   public class LaunchCommand extends Command
   {
      private BComponent comp;
      private BWidget widget;

      public LaunchCommand(BWidget widget, BObject bobject)     //BacnetMstpLinkLayer
      {
         // The label comes from the BBcpSupportDevice module's lexicon under the key
         // mstpNetConfig.launch.
         super(widget, BBcpSupportDevice.TYPE.getModule().getLexicon(), "mstpNetConfig.launch");
         // This sets the command's own comp and widget fields, which doInvoke later reads.
         comp = (BComponent)bobject;
         this.widget = widget;
      }
      public CommandArtifact doInvoke()
      {
         try
         {
            // The client is built with the agent's own lexicon, which getDeviceLexicon() returns
            // unchanged.
            MaxMasterConfiguration controller = new MaxMasterConfiguration(comp, widget, getDeviceLexicon());
            BBcpService service = controller.getBcpService();
            BBcpBacnetMstpConfigDialog.open(widget, comp, service);
         }
         catch (Exception e)
         {
            // An IOException from the service lookup, or an error from the dialog, is printed
            // only; the user sees no message.
            e.printStackTrace();
         }
         // No command artifact is returned.
         return null;
      }
   }

   public class MaxMasterConfiguration extends BcpNiagaraClient
   {
      public MaxMasterConfiguration(BComponent component, BWidget widget, Lexicon lexicon)
      {
         super(component, widget, lexicon);
      }

      public BBcpService getBcpService() throws IOException
      {
         // The service is looked up by the type spec bcsv3:BcpService and cast; any other result
         // type throws ClassCastException.
         return (BBcpService) super.getService("bcsv3:BcpService");
      }
   }
   
}
