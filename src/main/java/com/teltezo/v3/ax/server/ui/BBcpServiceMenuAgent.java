/*
 * Adds a Bcp test entry to the workbench menu of the service component; invoking it starts the
 * test wizard on that component through BcpCommandLauncher.
 */
package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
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

/**
 * a menu agent for bcpService
 */
public class BBcpServiceMenuAgent extends BComponentMenuAgent
{
	public static final BBcpServiceMenuAgent INSTANCE = new BBcpServiceMenuAgent();
	public static final Type TYPE = Sys.loadType(BBcpServiceMenuAgent.class);

	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * builds the object menu adding a separator and the test command on top
	 * if the component is mounted in a component space
	 */
	@Override
	public BMenu doMakeMenu(BWidget widget, BObject target, Context cx)
	{
		
		BMenu menu = super.doMakeMenu(widget, target, cx);
		BComponent comp = (BComponent) target;
		// Components outside a component space get the superclass menu unchanged.
		if (comp.getComponentSpace() != null)
		{
			// add a separator
			BSeparator separator = new BSeparator();
			menu.add("BcpSeparator", separator);

			menu.reorderToTop(menu.getProperty("BcpSeparator"));
			// addTest moves the test command above the separator, so the menu starts with the test
			// command followed by the separator.
			addTest(menu, widget, target);
		}

		return menu;

	}

	/**
	 * Launches the Bcp test wizard on the target component
	 */
	public class TestCommand extends Command
	{

		public TestCommand(BWidget widget, BObject object)
		{
			// The label comes from the lexicon of BBcpSupportDevice's module, while doInvoke hands
			// the target's own lexicon to the launcher.
			super(widget, BBcpSupportDevice.TYPE.getModule().getLexicon(), "testBcp.launch");
			this.widget = widget;
			this.target = (BComponent) object;
		}

		private final BComponent target;
		private final BWidget widget;

		public CommandArtifact doInvoke() throws IOException
		{
			// The wizard runs on the component the menu was built for, with 0 as the last launcher
			// argument.
			BcpCommandLauncher.make(target, widget,
					target.getLexicon(), 0).testLaunchWizard();
			return null;
		}
	}

	private final void addTest(BMenu menu, BWidget widget, BObject comp)
	{
		TestCommand test = new TestCommand(widget, comp);
		menu.add("TestBcp", test);
		menu.reorderToTop(menu.getProperty("TestBcp"));
	}

}
