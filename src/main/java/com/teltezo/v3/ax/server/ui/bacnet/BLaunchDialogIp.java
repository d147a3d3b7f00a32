/*
 * A modal dialog that lets the user pick one of two radio choices, labelled "MS/TP" and "IP", and
 * turns the pick into a protocol code. The constructor first runs initFields, which creates the
 * two toggle commands and presets the result to cancel (2). It then groups the toggles in
 * makeChoice and adds Ok and Cancel buttons. The static open shows the dialog centred on its owner
 * and reads result once open returns. Ok (1) is mapped through save to BACNET or REST, and
 * anything else gives UNDEFINED.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BLaunchDialogIp
        extends BDialog {
    public static final Type TYPE = Sys.loadType(BLaunchDialogIp.class);

    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////

    public Type getType() {
        return TYPE;
    }

    ////////////////////////////////////////////////////////////////
    // Event
    ////////////////////////////////////////////////////////////////

    public void windowClosing(BWindowEvent event) {
        // Closing the window leaves result at its preset 2, so open treats it as a cancel.
        close();
    }

    static Lexicon lex = Lexicon.make("bcsv3");
    /**
     * These codes are what open returns: UNDEFINED for a cancel or close, and BACNET or REST for a
     * confirmed choice.
     */
    public static int UNDEFINED = 0;
    public static int BACNET = 1;
    public static int REST = 2;

    private BEdgePane layout;
    private BEdgePane content;
    /**
     * Set to 1 by Ok and to 2 by Cancel, and preset to 2 by initFields.
     */
    private int result;

    private ToggleCommand ra;
    private ToggleCommand rb;

    static public int open(BWidget owner, String label) throws Exception {
        BLaunchDialogIp dlg = new BLaunchDialogIp(owner, label);
        dlg.setBoundsCenteredOnOwner();
        dlg.open();
        if (dlg.result == 1) // 1 = Ok
            return dlg.save();
        else
            return UNDEFINED;
    }

    private BGridPane makeChoice() {
        // The group tracks which toggle is selected so that save can ask it; ra and rb must
        // already exist, which is why initFields runs first.
        radioGroup = new RadioGroup();
        radioGroup.add(ra);
        radioGroup.add(rb);

        // A single-column grid, so the two radio buttons stack vertically.
        BGridPane rabuttons = new BGridPane(1);
        rabuttons.add(null, new BRadioButton(ra));
        rabuttons.add(null, new BRadioButton(rb));

        return rabuttons;
    }

    public int save()
            throws Exception {
        // ra ("MS/TP") maps to BACNET; anything else, i.e. rb ("IP") or no selection, maps to REST.
        if (ra == radioGroup.getSelected())
            return BACNET;
        else
            return REST;
    }

    private RadioGroup radioGroup;

    class RadioGroup
            extends ToggleCommandGroup {
        /**
         * Only defers to the default group behaviour.
         */
        protected void selected(ToggleCommand command) {

            super.selected(command);
        }
    }

    protected BLaunchDialogIp(BWidget owner, String label) {
        super(owner, label, true);
        // Must run before makeChoice, which reads ra and rb.
        initFields();

        BGridPane pane = new BGridPane(2);

        pane.add(null, makeChoice());

        // Kept in a local so that it can also be made the default button below.
        BButton ok = new BButton(new Ok(this));
        content = new BEdgePane();
        content.setCenter(pane);

        BGridPane buttons = new BGridPane(2);
        buttons.setUniformColumnWidth(true);
        buttons.setColumnAlign(BHalign.fill);
        buttons.add(null, ok);
        buttons.add(null, new BButton(new Cancel(this)));

        layout = new BEdgePane();
        layout.setCenter(content);
        // A 15-pixel top inset separates the buttons from the choices.
        layout.setBottom(new BBorderPane(buttons, BInsets.make(15, 0, 0, 0)));

        setContent(new BBorderPane(layout, BInsets.make(10)));
        setDefaultButton(ok);
    }

    class Ok
            extends Command {
        public CommandArtifact doInvoke() {
            // Recorded before close so that open, which resumes once the dialog closes, sees the
            // Ok.
            result = 1;
            close();

            return null;
        }

        public Ok(BWidget owner) {
            super(owner, lex.getText("wizards.ok"));
        }
    }

    class Cancel
            extends Command {
        public CommandArtifact doInvoke() {
            result = 2;
            close();

            return null;
        }

        public Cancel(BWidget owner) {
            super(owner, lex.getText("wizards.cancel"));
        }
    }

    private void initFields() {
        result = 2;
        ra = new ToggleCommand(this, "MS/TP");
        rb = new ToggleCommand(this, "IP");
    }

}
