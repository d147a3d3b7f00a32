/*
 * Shows a modal dialog for reading and editing the MaxMaster and MaxInfoFrames settings of one
 * BACnet MS/TP port through a BBcpService command call. open() builds the dialog and asks the
 * service for a list of per-port entries. It keeps the entry whose network number matches the
 * parent port of the link layer and fills the fields from it. It then waits for the modal dialog
 * to close. The Ok and Cancel commands set the shared result field; when it is 1, save() sends the
 * checked values back and reports the update and error counts it gets back. If no entry matches, a
 * not-licensed message is shown and the dialog is never opened.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.bacnet.BacnetServiceCommand;
import com.tridium.bacnet.stack.link.mstp.BBacnetMstpLinkLayer;
import com.tridium.bacnet.stack.network.BNetworkPort;

import java.util.Iterator;

import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.gx.BInsets;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BBcpBacnetMstpConfigDialog
      extends BDialog
{
   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


   ////////////////////////////////////////////////////////////////
   // Type
   ////////////////////////////////////////////////////////////////
   
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BBcpBacnetMstpConfigDialog.class);
   
   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

   private static Lexicon lex = Lexicon.make("bcsv3");
   /**
    * Used at trace level to log every entry of the port list.
    */
   public static final Log log = Log.getLog("bcsv3.prot");

   public static void open(BWidget widget, BComponent comp, BBcpService service) throws Exception
   {
      // The constructor casts comp to a BBacnetMstpLinkLayer and its parent to a BNetworkPort, so
      // other components throw ClassCastException.
      BBcpBacnetMstpConfigDialog dialog = new BBcpBacnetMstpConfigDialog(widget, comp, service);

      // Null both when the service returns no usable response and when no entry matches this
      // port's network number.
      BacnetServiceCommand.MstpInfo info = dialog.getPortInfo();

      if (info == null)
         BDialog.message(widget, lex.getText("wizards.notLicensed"));
      else
      {
         // The MaxMaster field is filled from getMaxMac(), not from getLocalDeviceMaxMaster().
         dialog.maxMasterTextField.setText(String.valueOf(info.getMaxMac()));
         dialog.maxInfoFramesTextField.setText(String.valueOf(info.getMaxInfoFrames()));
         dialog.setBoundsCenteredOnOwner();
         dialog.setResizable(false);
         // The dialog is modal (the constructor passes true), so this returns only after close();
         // result is then 1 from Ok, 2 from Cancel, or still the initial 2 if the window was
         // closed.
         dialog.open();
         // 1 = ok pressed
         if (dialog.result == 1)
            dialog.save();
      }
   }

   /**
    * Both checkboxes start selected; each one decides whether its field is parsed and sent by
    * save().
    */
   private BCheckBox maxInfoFramesSelect = new BCheckBox("", true);
   private BCheckBox maxMasterTextSelect = new BCheckBox("", true);
   private BTextField maxInfoFramesTextField = new BTextField("");
   private BTextField maxMasterTextField = new BTextField("");
   private BBacnetMstpLinkLayer linkLayer;
   // 1 = ok, 2 = cancel
   private int result = 2;
   private BBcpService service;
   /**
    * Network number of the parent port; it picks the matching entry in getPortInfo() and names the
    * target port in the save request.
    */
   private int networkNumber;

   public void computePreferredSize()
   {
      super.computePreferredSize();
      // Widens the computed size by 10%, for example from 200 to 220, while the height stays the
      // same.
      super.setPreferredSize(getPreferredWidth() * 1.1, getPreferredHeight());
   }

   protected BBcpBacnetMstpConfigDialog(BWidget parent, BComponent comp, BBcpService service)
   {
      super(parent, lex.getText("mstpConfig.title"), true);

      this.service = service;
      this.linkLayer = (BBacnetMstpLinkLayer)comp;
      this.networkNumber = ((BNetworkPort)linkLayer.getParent()).getNetworkNumber();

      this.maxMasterTextField.setVisibleColumns(5);
      this.maxInfoFramesTextField.setVisibleColumns(5);

      // Three columns per row: a label, a value, and either an empty label or the field's
      // checkbox.
      BGridPane fields = new BGridPane(3);
      fields.add("portLabel",    new BLabel(lex.getText("mstpConfig.portName") + ": "));
      fields.add("port",         new BLabel(linkLayer.getPortName()));
      fields.add(null,           new BLabel(""));
      fields.add("statusLabel",  new BLabel(lex.getText("mstpConfig.status") + ": "));
      fields.add("status",       new BLabel(((BNetworkPort)linkLayer.getParent()).getStatus().toString()));
      fields.add(null,           new BLabel(""));
      fields.add("netNumberLabel", new BLabel("Network number: "));
      fields.add("netNumber",       new BLabel(String.valueOf(networkNumber)));
      fields.add(null,           new BLabel(""));
      fields.add("maxLabel",     new BLabel("MaxMaster: "));
      fields.add("maxValue",     maxMasterTextField);
      fields.add(null,           maxMasterTextSelect);
      fields.add("maxIF",        new BLabel("MaxInfoFrames: "));
      fields.add("maxIFValue",   maxInfoFramesTextField);
      fields.add(null,           maxInfoFramesSelect);
      fields.setRowGap(5);
      
      
      // When the port status is not ok, every edit control is disabled, which also makes save()
      // return without sending a request.
      if (!((BNetworkPort)linkLayer.getParent()).getStatus().isOk())
      {
         maxMasterTextField.setEnabled(false);
         maxInfoFramesTextField.setEnabled(false);
         maxMasterTextSelect.setEnabled(false);
         maxInfoFramesSelect.setEnabled(false);
      }
            
      BEdgePane bottomPane = new BEdgePane();
      bottomPane.setCenter(fields);

      BGridPane grid = new BGridPane(2);
      grid.setUniformColumnWidth(true);
      grid.setColumnAlign(BHalign.fill);
      BButton ok = new BButton(new Ok(this));
      grid.add(null, ok);
      grid.add(null, new BButton(new Cancel(this)));

      BEdgePane pane = new BEdgePane();
      pane.setCenter(bottomPane);
      // A 15-pixel top inset separates the buttons from the fields.
      pane.setBottom(new BBorderPane(grid, BInsets.make(15, 0, 0, 0)));

      setContent(new BBorderPane(pane, BInsets.make(10)));
      // Pressing Enter runs Ok.
      setDefaultButton(ok);
   }

   public BacnetServiceCommand.MstpInfo getPortInfo() throws Exception
   {
      // query the MS/TP port info through the generic service command
      BVector request = new BVector();
      // The request carries only the command code under cmd.
      request.add("cmd", BInteger.make(100));

      BVector response = (BVector)service.invoke(BBcpService.serviceCommand, request);
      // A response with no simple children is treated the same as no response.
      if (response != null  &&  response.getChildren(BSimple.class).length > 0)
      {
         // The info child is assumed to be a BString; its text is decoded into the port entry
         // list.
         String text = ((BString)response.get("info")).getString();
         BacnetServiceCommand.MstpInfoList infoList = BacnetServiceCommand.MstpInfoList.decodeFromString(text);

         for(Iterator iter = infoList.array.iterator(); iter.hasNext();)
         {
            BacnetServiceCommand.MstpInfo info = (BacnetServiceCommand.MstpInfo) iter.next();
            log.trace("name:"+info.getName());
            log.trace("status:"+info.getStatus());
            log.trace("netNumber:"+info.getNetworkNumber());
            log.trace("ldevMaxMaster:"+info.getLocalDeviceMaxMaster());
            log.trace("maxMac:"+info.getMaxMac());

            // The first entry with the port's network number is returned; any later entries with
            // the same number are ignored.
            if (info.getNetworkNumber() == networkNumber)
            {
               return info;
            }
         }
      }
      return null;
   }

   /**
    * Only fields whose checkbox is selected are parsed, so non-numeric text in a selected field
    * throws NumberFormatException out of save() and open().
    */
   public void save() throws Exception
   {
      if (!maxMasterTextField.getEnabled() && !maxInfoFramesSelect.getEnabled())
         return;

      // An unchecked field gives 0, but that 0 is never put in the request.
      int maxMaster = maxMasterTextSelect.getSelected() ? Integer.parseInt(maxMasterTextField.getText()) : 0;
      int maxInfoFrames = maxInfoFramesSelect.getSelected() ? Integer.parseInt(maxInfoFramesTextField.getText()) : 0;

      BVector request = new BVector();
      request.add("cmd", BInteger.make(101));
      request.add("netNumber", BInteger.make(networkNumber));
      if (maxMasterTextSelect.getSelected())
         request.add("maxMaster", BBacnetUnsigned.make(maxMaster));
      if (maxInfoFramesSelect.getSelected())
         request.add("maxInfoFrames", BBacnetUnsigned.make(maxInfoFrames));

      // The response is cast to BVector, so any other non-null type throws ClassCastException.
      BVector response = (BVector)service.invoke(BBcpService.serviceCommand, request);
      if (response != null  &&  response.getChildren(BSimple.class).length > 0)
      {
         // Both counts are expected as BInteger children; for example 1 and 0 show as "1 updated,
         // 0 errors" using the lexicon words.
         int nUpdates = ((BInteger)response.get("nUpdates")).getInt();
         int nErrors = ((BInteger)response.get("nErrors")).getInt();
         BDialog.message(this, nUpdates + " " + lex.getText("updated") + ", " +
                        nErrors + " " + lex.getText("errors") );
      }
      else
         BDialog.error(this, lex.getText("mstpConfig.updateError"));
   }

   class Ok extends Command
   {
      public Ok(BWidget w) { super(w, lex.getText("wizards.ok")); }
      public CommandArtifact doInvoke()
      {
         // open() reads this after the modal dialog returns, and saves only on 1.
         result = 1;
         close();
         return null;
      }
   }

   class Cancel extends Command
   {
      public Cancel(BWidget w) { super(w, lex.getText("wizards.cancel")); }
      @Override public CommandArtifact doInvoke()
      {
         result = 2;
         close();
         return null;
      }
   }

   public void windowClosing(BWindowEvent evt)
   {
      // Closing the window runs neither command, so result keeps its current value, 2 unless Ok
      // was pressed.
      close();
   }

}
