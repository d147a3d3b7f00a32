/*
 * Builds a modal dialog with up to four labelled check boxes (override, set, read point, emergency
 * override) and Ok and Cancel buttons. The caller passes one int flag per option: -1 leaves that
 * row out, 1 shows it checked, and any other value shows it unchecked. open constructs the dialog,
 * centers it on the owner, fixes its size and opens it, then returns it. The caller reads
 * getResult and the four is...Select accessors from the returned dialog. The inner Ok and Cancel
 * commands share the dialog's result field: each writes its code there before closing.
 */
package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.services.BBcpService;

import javax.baja.gx.BInsets;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BBcpHideShowActionsDialog extends BDialog
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.teltezo.v3.ax.server.ui.BBcpHideShowActionsDialog(4050574640)" +*/
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BBcpHideShowActionsDialog.class);

////////////////////////////////////////////////////////////////
// Logger
////////////////////////////////////////////////////////////////

  public final static Log              log  = Log.getLog("bcsv3.prot");
  /**
   * Supplies the button captions and the row labels from the hideShowActionsDialog.* keys.
   */
  private static Lexicon               lex  = Lexicon.make("bcsv3");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BCheckBox showOverrideSelect;
  private BCheckBox showEmergencyOverrideSelect;
  private BCheckBox showSetSelect;
  private BCheckBox showReadPointSelect;
  
 
  /**
   * Set to 1 by Ok and 2 by Cancel, and starts at 2 in initFields.
   */
  private int result;

  public int getResult()                { return result; }
  
////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////
  
  public static BBcpHideShowActionsDialog open(BWidget owner, BComponent bcpConfigPoints,  BBcpService service, 
      int showOverride, int showSet, int showEmergencyOverride, int showReadPoint)    throws Exception
  {
    // Only the four flags reach the constructor; the component and service arguments are not
    // passed on.
    BBcpHideShowActionsDialog dlg = new BBcpHideShowActionsDialog(owner, showOverride, showSet, showEmergencyOverride, showReadPoint);
    dlg.setBoundsCenteredOnOwner();
    dlg.setResizable(false);
    dlg.open();
    return dlg;
  } 


////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////


  class Ok extends Command
  {
    public Ok(BWidget owner)
    {
      super(owner, lex.getText("wizards.ok"));
    }
    public CommandArtifact doInvoke()
    {
      // Ok reports 1 and then closes the dialog.
      result = 1;
      close();
      return null;
    }
  }

  class Cancel extends Command
  {
    public Cancel(BWidget owner)
    {
      super(owner, lex.getText("wizards.cancel"));
    }
    
    public CommandArtifact doInvoke()
    {
      // Cancel reports 2, which is the same value the dialog starts with.
      result = 2;
      close();
      return null;
    }
    
  }
 
  
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  


  private final void initFields() {
    // Every box starts selected, and a hidden option never has setSelected called on it, so its
    // accessor still returns true.
    showOverrideSelect = new BCheckBox("", true);
    showEmergencyOverrideSelect = new BCheckBox("", true);
    showSetSelect = new BCheckBox("", true);
    showReadPointSelect = new BCheckBox("", true);
    // Starting at 2 means that closing the window through windowClosing, which touches only close,
    // leaves the result at the Cancel value.
    result = 2;
  }

  // a value of -1 hides the corresponding option, 1 preselects it
  protected BBcpHideShowActionsDialog(BWidget owner,  int showOverride, int showSet, int showEmergencyOverride, int showReadPoint)
  {
    // The true argument makes the dialog modal, and it is titled from the lexicon.
    super(owner, lex.getText("hideShowActionsDialog.title"), true);
    
    initFields();
    
    // With two columns, each label and its check box share one row. Rows appear in add order
    // (override, set, read point, emergency override), not in the constructor's parameter order.
    BGridPane actionSelectGrid = new BGridPane(2);
   
    if (!(showOverride == -1)) {
      actionSelectGrid.add("showOverrideLabel",  new BLabel(lex.getText("hideShowActionsDialog.showOverride") + ' '));
      // For example, showOverride = 0 adds the row with the box cleared, because only 1 maps to
      // true.
      showOverrideSelect.setSelected(showOverride == 1 ? true : false);
      actionSelectGrid.add("showOverride",     showOverrideSelect);
    }
    
    if (!(showSet == -1)) {
      actionSelectGrid.add("showSetLabel",  new BLabel(lex.getText("hideShowActionsDialog.showSet") + ' '));
      showSetSelect.setSelected(showSet == 1 ? true : false);
      actionSelectGrid.add("showSet",     showSetSelect);      
    }
    
    if (!(showReadPoint == -1)) {
      actionSelectGrid.add("showReadPointLabel",  new BLabel(lex.getText("hideShowActionsDialog.showReadPoint") + ' '));
      showReadPointSelect.setSelected(showReadPoint == 1 ? true : false);
      actionSelectGrid.add("showReadPoint",     showReadPointSelect);            
    }
    
    if (!(showEmergencyOverride == -1)) {
      actionSelectGrid.add("showEmergencyOverrideLabel",  new BLabel(lex.getText("hideShowActionsDialog.showEmergencyOver") + ' '));
      showEmergencyOverrideSelect.setSelected(showEmergencyOverride == 1 ? true : false);
      actionSelectGrid.add("showEmergencyOverride",     showEmergencyOverrideSelect);            
    }
    
    actionSelectGrid.setRowGap(5);


    BEdgePane contentPane = new BEdgePane();
    contentPane.setCenter(actionSelectGrid);

    BGridPane buttons = new BGridPane(2);
    buttons.setUniformColumnWidth(true);
    buttons.setColumnAlign(BHalign.fill);
    // The Ok button is kept in a local so that setDefaultButton can use it below.
    BButton okButton = new BButton(new Ok(this));
    buttons.add(null, okButton);
    buttons.add(null, new BButton(new Cancel(this)));

    BEdgePane box = new BEdgePane();
    box.setCenter(contentPane);
    // The 15-pixel top inset separates the button row from the option grid.
    box.setBottom(new BBorderPane(buttons, BInsets.make(15, 0, 0, 0)));

    setContent(new BBorderPane(box, BInsets.make(10)));
    setDefaultButton(okButton);
  }


////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////
 
  public void computePreferredSize()
  {
    super.computePreferredSize();
    // This widens the computed size by ten percent while keeping the height; for example, a
    // preferred width of 300 becomes 330.
    super.setPreferredSize(this.getPreferredWidth()*1.1, this.getPreferredHeight());
  }
  
////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event) { close(); }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////
  
  public boolean isOverrideSelect(){
    // This returns true for an option that was hidden with -1, since that box keeps its initial
    // selection.
    return showOverrideSelect.isSelected();    
  }
  
  public boolean isEmergencyOverrideSelect(){
    return showEmergencyOverrideSelect.isSelected();    
  }

  public boolean isSetSelect(){
    return showSetSelect.isSelected();    
  }
  
  public boolean isReadPointSelect(){
    return showReadPointSelect.isSelected();    
  }

}
