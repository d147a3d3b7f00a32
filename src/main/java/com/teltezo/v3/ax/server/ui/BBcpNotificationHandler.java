/*
 * Displays BBcpNotification objects in the Workbench shell. When isV3 is false, handle copies the
 * message into a "message" slot, passes the notification to the inherited handler, and then opens
 * the log file ord if one is set. When isV3 is true, it builds a modal dialog that shows an icon
 * chosen from the warning and error flags, the bold message, and an optional scrollable detail
 * area, and that has a single Ok button. OkCommand is created before that dialog exists and is
 * given the dialog afterwards so it can close it.
 */
package com.teltezo.v3.ax.server.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.log.Log;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BNotification;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.util.BNotificationHandler;

public class BBcpNotificationHandler extends BNotificationHandler
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.teltezo.v3.ax.server.ui.BBcpNotificationHandler(207794498)" +*/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBcpNotificationHandler.class);
  
  private final static Log      log              = Log.getLog("bcsv3.ui");

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BBcpNotificationHandler()
  {
  
  }


///////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////
 
  public void handle(BWbShell shell, BNotification nt, Context cx){
    log.trace("BcpNotificationHandler");
    // The incoming notification must be a BBcpNotification; any other type fails this cast with a
    // ClassCastException.
    BBcpNotification bcpNot = (BBcpNotification) nt;
    
    if (!bcpNot.getIsV3()) {
     //-- add the message as a "message" slot and hand over to the default handler
    bcpNot.add("message", BString.make(bcpNot.getBcpMessage()));
    
    
   super.handle(shell, bcpNot, cx);
   // The hyperlink is followed after the default handler has run, and only when the ord is present
   // and not null.
   if (bcpNot.getLogFileOrd()!= null && !bcpNot.getLogFileOrd().isNull()) shell.hyperlink(bcpNot.getLogFileOrd());
    } else {
      //-- handle the v3 notifications
      
      BImage v3Notify = BImage.make("module://bcsv3/com/teltezo/v3/ax/res/icons/info.png");

      if (bcpNot.getWarning()) v3Notify = BImage.make("module://icons/x32/warning.png"); 
      if (bcpNot.getError()) v3Notify = BImage.make("module://icons/x32/error.png");
      
      // This lexicon is built with the caller's context and is used only for the fallback title.
      Lexicon lex = Lexicon.make("workbench", cx);
      String title = bcpNot.getTitle();
      if (title.equals("")) title = lex.getText("notify.handler.notification");

      // The three columns hold an empty spacer label, the icon and the bold message, in that
      // order.
      BGridPane topPane = new BGridPane(3);
      topPane.setColumnGap(10);
      topPane.setRowGap(20);
      topPane.setRowAlign(BValign.center);


      topPane.add(null, new BLabel(""));
      topPane.add(null, new BLabel(v3Notify));
      topPane.add(null, new BLabel(bcpNot.getBcpMessage(), Theme.widget().getBoldText(), BHalign.left));
      
      BEdgePane textPane = new BEdgePane();
       textPane.setLeft(topPane);


      BEdgePane detailPane = new BEdgePane();
      if (!bcpNot.getDetailMessage().equals("")) {

      BLabel detailsLabel = new BLabel(bcpNot.getDetailMessage(), BHalign.left);
      detailsLabel.setEnabled(false); // make label gray
      // The right inset is the theme's scroll-bar width plus 10, so the vertical bar, when it
      // appears, does not cover the text.
      BScrollPane scroll = new BScrollPane(new BBorderPane(detailsLabel, 10 , Theme.scrollBar().getFixedWidth() + 10,10, 10));
      scroll.setHpolicy(BScrollBarPolicy.asNeeded);
      scroll.setVpolicy(BScrollBarPolicy.asNeeded);
      scroll.setViewportBackground(Theme.widget().getControlBackground());

      detailPane.setTop( new BLabel(" "));  // spacer labels leave a gap around the details
      detailPane.setBottom(new BLabel(" "));
     detailPane.setCenter(scroll);
      } else {
        detailPane.setCenter( new BLabel(" "));
      }

      OkCommand okCmd = new OkCommand(shell);
      BGridPane buttonPane = new BGridPane(1);
      buttonPane.setRowGap(20);
      buttonPane.add(null, new BButton(okCmd));

      // The text pane goes at the top, the button pane at the bottom, and the details in the
      // center, with no left or right panes.
      BEdgePane contentPane = new BEdgePane(textPane, buttonPane, null,null, detailPane);

      BBorderPane centralPane = new BBorderPane(contentPane);

      BConstrainedPane buffer = new BConstrainedPane(); 
      // The content is held between 50 and 300 pixels high, and longer details scroll inside the
      // scroll pane.
      buffer.setMinHeight(50);
      buffer.setMaxHeight(300);
      buffer.setContent(centralPane);

      BDialog dlg = new BDialog(shell, title, true, buffer);
      // The command was created before the dialog, so it must receive the dialog here, before
      // open; otherwise doInvoke would have no dialog to close.
      okCmd.dlg = dlg;
      dlg.setBoundsCenteredOnOwner();
      dlg.open();
      

    }
  }
 
  
  /**
   * The command is owned by the shell, and its dlg field is filled in after construction.
   */
  static class OkCommand extends Command
  {
    public OkCommand(BWidget owner)
    {
      super(owner, UiLexicon.bajaui.getText("action.ok"));
    }
    public CommandArtifact doInvoke()
    {
      // This relies on dlg having been assigned; an unset dlg throws a NullPointerException here.
      dlg.close();
      return null;
    }
    
    BDialog dlg;
  }


  
}
