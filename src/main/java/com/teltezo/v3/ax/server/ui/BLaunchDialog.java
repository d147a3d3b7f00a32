/*
 * Shows a modal dialog with a drop-down listing an ElementArray's elements by toUiString and
 * returns the one chosen. open builds and centres the dialog, shows it, then reads result; the Ok
 * and Cancel commands set result before closing, while closing the window leaves the initial
 * value. Only a result of 1 makes open return the element that save maps from the selected index;
 * every other outcome gives null.
 */
package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.comm.ElementArray;
import com.teltezo.v3.ax.server.comm.IElement;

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

/**
 * 
 * Dialog box letting the user choose one element of a list.
 */
public class BLaunchDialog extends BDialog
{
	public static final Type TYPE = Sys.loadType(BLaunchDialog.class);
	static Lexicon lex = Lexicon.make("bcsv3");

	public Type getType()
	{
		return TYPE;
	}

	public static IElement open(BWidget owner, ElementArray elemArray, String title) throws Exception
	{
		BLaunchDialog dialog = new BLaunchDialog(owner, elemArray, title);
		dialog.setBoundsCenteredOnOwner();
		dialog.open();
		// 1: ok
		if (dialog.result == 1)
			return dialog.save();
		return null;
	}

	private ElementArray elemArray;
	private BListDropDown choiceList;

	private BEdgePane layout;
	private BEdgePane content;

	// 1: ok, 2: canceled
	private int result;

	private final BListDropDown makeChoiceList(ElementArray elemArray)
	{
		BListDropDown listDD = new BListDropDown();
		for (int i = 0; i < elemArray.size(); i++)
			listDD.getList().addItem(elemArray.get(i).toUiString());
		// Item i of the list is element i of the array, which save relies on when mapping the
		// selected index back; the first element is preselected.
		listDD.getList().setSelectedIndex(0);
		return listDD;
	}

	public IElement save() throws Exception
	{
		// An empty array yields null rather than indexing into it.
		if (elemArray.size() == 0)
			return null;
		return elemArray.get(choiceList.getSelectedIndex());
	}

	public void windowClosing(BWindowEvent event)
	{
		// Closing the window leaves result untouched, so it keeps the 2 from initResult and open
		// returns null.
		close();
	}

	//
	// Constructor
	//

	private final void initResult()
	{
		// Set before any command can run, so any close other than Ok counts as cancelled.
		result = 2;
	}

	protected BLaunchDialog(BWidget owner, ElementArray elemArray, String title)
	{
		// The third argument makes the dialog modal.
		super(owner, title, true);
		initResult();
		this.elemArray = elemArray;
		choiceList = makeChoiceList(elemArray);

		BGridPane listPane = new BGridPane(2);
		listPane.add(null, choiceList);

		// button Ok and Cancel
		final int buttonCount = 2;
		BGridPane panButtons = new BGridPane(buttonCount);
		panButtons.setUniformColumnWidth(true);
		panButtons.setColumnAlign(BHalign.fill);
		BButton okButton = new BButton(new Ok(this));
		panButtons.add(null, okButton);
		panButtons.add(null, new BButton(new Cancel(this)));

		// Main content
		content = new BEdgePane();
		content.setCenter(listPane);

		// Dialog layout - with the main content and buttons
		layout = new BEdgePane();
		layout.setCenter(content);
		// A top inset of 15 separates the buttons from the list, and the whole layout is wrapped
		// in an inset of 10 on every side.
		layout.setBottom(new BBorderPane(panButtons, BInsets.make(15, 0, 0, 0)));
		setContent(new BBorderPane(layout, BInsets.make(10.0)));
		super.setDefaultButton(okButton);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Commands
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * The "ok" command
	 */
	class Ok extends Command
	{
		public Ok(BWidget owner)
		{
			super(owner, lex.getText("wizards.ok"));
		}

		public CommandArtifact doInvoke()
		{

			// Setting result before closing lets open see 1 once the dialog has closed.
			result = 1;
			BLaunchDialog.this.close();
			return null;
		}
	}

	/**
	 * The "cancel" command
	 */
	class Cancel extends Command
	{
		public Cancel(BWidget owner)
		{
			super(owner, lex.getText("wizards.cancel"));
		}

		public CommandArtifact doInvoke()
		{
			result = 2;
			BLaunchDialog.this.close();
			return null;
		}
	}

}
