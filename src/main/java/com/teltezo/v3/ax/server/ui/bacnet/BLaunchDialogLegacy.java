/*
 * A modal "Application Selector" dialog that shows, in a drop-down, the names of the UiCommands
 * built for a protocol identifier, and returns the chosen UiCommand. The constructor presets the
 * result to cancel (2) and then builds the command list and the drop-down, whose item i is the
 * name of command i. The static open centres and opens the dialog and afterwards reads result. On
 * Ok (1) it returns the command at the selected index; on Cancel or a window close it returns
 * null.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters;

import javax.baja.gx.BInsets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class BLaunchDialogLegacy
        extends BDialog {
    public static final Type TYPE = Sys.loadType(BLaunchDialogLegacy.class);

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
        // A window close leaves result at 2, so open returns null.
        close();
    }

    static Lexicon lex = Lexicon.make("bcsv3");
    /**
     * Kept alongside choiceList because save maps the selected drop-down index back into this
     * list.
     */
    private UiCommands commands;
    private BListDropDown choiceList;

    private BEdgePane layout;
    private BEdgePane content;
    private int result;

    static public UiCommand open(BWidget owner,
                                 BBcpDeviceCommandParameters params,
                                 String protocolIdent) throws Exception {
        BLaunchDialogLegacy dlg = new BLaunchDialogLegacy(owner, params, protocolIdent);
        dlg.setBoundsCenteredOnOwner();
        dlg.open();
        // Any result other than 1, including the preset 2, yields null.
        if (dlg.result == 1) // 1 = Ok
            return dlg.save();
        else
            return null;
    }

    private BListDropDown makeChoiceList(BBcpDeviceCommandParameters params,
                                         String protocolIdent) {
        // The list is built fresh for each dialog from the protocol identifier; params plays no
        // part in it.
        commands = new UiCommands(protocolIdent);
        commands.buildUiCommandList();
        BListDropDown list = new BListDropDown();
        // Items are added in list order, so drop-down index i matches commands.get(i).
        for (int i = 0; i < commands.size(); i++)
            list.getList().addItem(commands.uiCommandName(i));
        list.getList().setSelectedIndex(0); // For Ease of access
        return list;
    }

    public UiCommand save()
            throws Exception {
        // With no commands there is nothing to index, so an Ok on an empty list still returns
        // null.
        if (commands.size() == 0)
            return null;
        else
            return commands.get(choiceList.getSelectedIndex());
    }

    protected BLaunchDialogLegacy(BWidget owner,
                                  BBcpDeviceCommandParameters params,
                                  String protocolIdent) {
        super(owner, "Application Selector", true);
        initFields();
        // Must be assigned before save runs, because save reads the selected index from
        // choiceList.
        choiceList = makeChoiceList(params, protocolIdent);

        BGridPane pane = new BGridPane(2);

        // The grid has two columns, but only the drop-down is placed in it.
        pane.add(null, choiceList);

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
        layout.setBottom(new BBorderPane(buttons, BInsets.make(15, 0, 0, 0)));

        setContent(new BBorderPane(layout, BInsets.make(10)));
        // Pressing the default action confirms the current selection the same way the Ok button
        // does.
        setDefaultButton(ok);
    }

    class Ok
            extends Command {
        public CommandArtifact doInvoke() {
            // Read by open once the dialog has closed.
            result = 1;
            close();

            return null;
        }

        public Ok(BWidget owner) {
            super(owner, "Ok");
        }
    }

    class Cancel
            extends Command {
        public CommandArtifact doInvoke() {
            // Matches the preset value, so Cancel and a window close both make open return null.
            result = 2;
            close();

            return null;
        }

        public Cancel(BWidget owner) {
            super(owner, "Cancel");
        }
    }

    private void initFields() {
        // Preset to cancel so that any way of closing other than Ok returns null.
        result = 2;
    }
}
