/* Stand-in for Niagara's com.tridium.ui.BOptionDialog: a dialog with standard buttons (bits 1 ok, 2 cancel, 4 yes,
   8 no) around some content. open presses the button of BDialog's answer, if that button is enabled. */
package com.tridium.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;

public class BOptionDialog extends BDialog
{
  public BOptionDialog(BWidget owner, String title, Object content, int buttons, BImage icon, Object details)
  {
    super(owner, title, true);
    this.buttons = buttons;
    BFlowPane bar = new BFlowPane();
    ok = button(bar, 1, "OK");
    cancel = button(bar, 2, "Cancel");
    yes = button(bar, 4, "Yes");
    no = button(bar, 8, "No");
    BEdgePane pane = new BEdgePane();
    pane.setCenter(content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content)));
    pane.setBottom(bar);
    setContent(pane);
  }

  private BButton button(BFlowPane bar, final int result, String label)
  {
    BButton b = new BButton(new Command(this, label)
    {
      public CommandArtifact doInvoke()
      {
        BOptionDialog.this.result = result;
        close();
        return null;
      }
    });
    if ((buttons & result) != 0) bar.add(null, b);
    return b;
  }

  public BButton getOkButton() { return ok; }
  public BButton getCancelButton() { return cancel; }

  /** The button pressed; 0 when none was (its button was disabled). */
  public int getResult() { return result; }

  public void open()
  {
    person(this);
    int a = answer(buttons);
    BButton b = a == 1 ? ok : a == 2 ? cancel : a == 4 ? yes : no;
    b.invokeAction();
  }

  public static final Type TYPE = Sys.loadType(BOptionDialog.class);
  public Type getType() { return TYPE; }

  private final int buttons;
  private final BButton ok, cancel, yes, no;
  private int result;
}
