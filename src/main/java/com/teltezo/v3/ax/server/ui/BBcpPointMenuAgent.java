/*
 * Adds a hide/show-actions command to the workbench menu of control points and, when it runs, sets
 * or clears the HIDDEN flag on the points' action slots. doMakeMenu builds a PointCommand for the
 * target, and merging gathers every selected point into a single command's list. doInvoke first
 * summarises how visible each action group currently is across those points and passes the
 * summaries to BBcpHideShowActionsDialog. After the user confirms, it shows or hides each group on
 * each point, gated by isOverridable, isSettable and isEmergencyOverridable, which sort points
 * into BACnet, LON or other.
 */
package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.util.BcpBacnetUtil;
import com.teltezo.v3.ax.server.util.BcpLonworksUtil;
import com.tridium.workbench.nav.BComponentMenuAgent;

import java.util.ListIterator;

import javax.baja.control.BControlPoint;
import javax.baja.control.BIWritablePoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;

/**
 * a menu agent for Bcp points
 */
public class BBcpPointMenuAgent extends BComponentMenuAgent
{
	public static final BBcpPointMenuAgent INSTANCE = new BBcpPointMenuAgent();
	public static final Type TYPE = Sys.loadType(BBcpPointMenuAgent.class);
	
	private static Lexicon lex = Lexicon.make("bcsv3");
	/**
	 * Set on each doMakeMenu call and read later by PointCommand.doInvoke as the owner of the
	 * dialog and of the error box; since INSTANCE is shared, it holds the widget of the most
	 * recent menu build.
	 */
	private BWidget bwidget;

	@Override
	public Type getType()
	{
		return TYPE;
	}

	/**
	 * builds the object menu adding a separator and the hide/show actions
	 * command on top if the component is mounted in a component space
	 */
	@Override
	public BMenu doMakeMenu(BWidget widget, BObject target, Context cx)
	{
		
		BMenu menu = super.doMakeMenu(widget, target, cx);
		bwidget = widget;
		BComponent comp = (BComponent) target;
		// Only components mounted in a component space get the extra entries; any other target
		// gets the superclass menu unchanged.
		if (comp.getComponentSpace() != null)
		{
			// add a separator
			BSeparator separator = new BSeparator();
			menu.add("BcpSeparator", separator);
			menu.reorderToTop(menu.getProperty("BcpSeparator"));

			PointCommand pCommand = new PointCommand(widget, target);
			menu.add("PointCommand1", pCommand);
			// The separator is moved to the top first and the command after it, so the command
			// ends up first with the separator directly below it.
			menu.reorderToTop(menu.getProperty("PointCommand1"));
		}

		return menu;

	}

	/**
	 * Open a dialog allowing to hide or show the action slots of the selected points
	 */
	public class PointCommand
		extends Command
	{

		/**
		 * The point this command was created for; doMerge takes this field from each command it
		 * absorbs.
		 */
		BControlPoint comp;
		/**
		 * Every point the command acts on: its own point first, then each merged command's point
		 * in merge order.
		 */
		Array points;

		/**
		 * sets the hidden flag on the given slot, if present
		 */
		private final void hideSlot(BComponent comp, String slotName)
		{
			Slot slot = comp.getSlot(slotName);
			if (slot == null)
				return;
			// OR-ing keeps every other flag on the slot; a missing slot is ignored, so points
			// lacking an action group are left alone.
			comp.setFlags(slot, comp.getFlags(slot) | Flags.HIDDEN);
		}

		private final void showSlot(BComponent comp, String slotName)
		{
			Slot slot = comp.getSlot(slotName);
			if (slot == null)
				return;
			// Masking with the complement clears only HIDDEN and leaves the other flags as they
			// are.
			comp.setFlags(slot, comp.getFlags(slot) & ~Flags.HIDDEN);
		}

		private final int isShown(BComponent comp, String slotName)
		{
			Slot slot = comp.getSlot(slotName);
			if (slot == null)
				return -1;
			// Returns -1 when the point has no such slot, 1 when the slot is visible and 0 when it
			// is hidden.
			return ((comp.getFlags(slot) & Flags.HIDDEN) == 0) ? 1 : 0;
		}

		public CommandArtifact doInvoke()
		{
			try
			{
				// -1: unknown, 1: shown on all points, 0: hidden on at least one point
				int auto = -1;
				int set = -1;
				int emergencyAuto = -1;
				int readPoint = -1;
				// Each summary only looks at points that qualify for its group; for auto over
				// point A shown and point B hidden it goes -1, then 1, then 0, and once 0 it stays
				// 0, while a first point lacking the slot leaves -1 so the next qualifying point
				// decides.
				for (ListIterator i = points.iterator(); i.hasNext();)
				{
					BControlPoint aPoint = (BControlPoint) i.next();
					// is point ovelridable ?
					if (isOverridable(aPoint))
						if (auto == -1)
							auto = isShown(aPoint, "auto");
						else
						{
							if (auto == 1 && isShown(aPoint, "auto") == 0)
								auto = 0;
						}
					// is point settable ?
					if (isSettable(aPoint))
						if (set == -1)
							set = isShown(aPoint, "set");
						else
						{
							if (set == 1 && isShown(aPoint, "set") == 0)
								set = 0;
						}
					// is point emergencyActive
					if (isEmergencyOverridable(aPoint))
						if (emergencyAuto == -1)
							emergencyAuto = isShown(aPoint, "emergencyAuto");
						else
						{
							if (emergencyAuto == 1 && isShown(aPoint, "emergencyAuto") == 0)
								emergencyAuto = 0;
						}

					// read point is checked on every point
					if (readPoint == -1)
						readPoint = isShown(aPoint, "readPoint");
					else
					{
						if (readPoint == 1 && isShown(aPoint, "readPoint") == 0)
							readPoint = 0;
					}

				}
				// comp, the command's own point, is passed along with the four summaries; a group
				// with no qualifying point or slot arrives as -1.
				BBcpHideShowActionsDialog dialog = BBcpHideShowActionsDialog.open(bwidget, comp, null, auto, set,
						emergencyAuto, readPoint);
				// only apply when the dialog was confirmed
				if (dialog.getResult() != 1)
					return null;

				// Groups are applied independently, and a point that does not qualify for a group
				// has that group's slots hidden even when the group was selected.
				for (ListIterator i = points.iterator(); i.hasNext();)
				{
					BControlPoint point = (BControlPoint) i.next();
					// Emergency override dialog
					if (dialog.isEmergencyOverrideSelect() && isEmergencyOverridable(point))
					{
						showSlot(point, "emergencyOverride");
						showSlot(point, "emergencyActive");
						showSlot(point, "emergencyInactive");
						showSlot(point, "emergencyAuto");
					}
					else
					{
						hideSlot(point, "emergencyOverride");
						hideSlot(point, "emergencyActive");
						hideSlot(point, "emergencyInactive");
						hideSlot(point, "emergencyAuto");
					}

					// Override dialog
					if (dialog.isOverrideSelect() && isOverridable(point))
					{
						showSlot(point, "override");
						showSlot(point, "active");
						showSlot(point, "inactive");
						showSlot(point, "auto");
					}
					else
					{
						hideSlot(point, "override");
						hideSlot(point, "active");
						hideSlot(point, "inactive");
						hideSlot(point, "auto");
					}

					// Set dialog
					if (dialog.isSetSelect() && isSettable(point))
					{
						showSlot(point, "set");
					}
					else
					{
						hideSlot(point, "set");
					}
					// read dialog
					if (dialog.isReadPointSelect())
					{
						// readPoint depends only on the dialog choice, not on the kind of point.
						showSlot(point, "readPoint");
					}
					else
					{
						hideSlot(point, "readPoint");
					}
				}
			}					
			catch (Exception e)
			{
				// The exception is printed and reported to the user. Points already processed
				// keep their changed flags.
				e.printStackTrace();
				BDialog.error(bwidget, lex.getText("hideShowActionsDialog.title"), e.toString());
			}
		   return null;
		}

		private final boolean isEmergencyOverridable(BControlPoint point)
		{
			boolean isOverridable = false;
			// Points that are neither BACnet nor LON qualify when writable, BACnet points when
			// priority-PV or output, and every remaining point, which is LON, does not.
			if (isNotBacnetNotLonPoint(point))
				return point instanceof BIWritablePoint;
			else if (BcpBacnetUtil.isBacnetPoint(point))
			{
				if (BcpBacnetUtil.isBacnetPriPV(point) || BcpBacnetUtil.isBacnetOutputPoint(point))
					isOverridable = true;
				return isOverridable;
			}
			return false; // LON points are never emergency overridable
		}

		private final boolean isOverridable(BControlPoint point)
		{
			boolean isOverridable = false;
			// Same split as isEmergencyOverridable, except that a LON point qualifies when it is
			// writable and not a V2 or V3 constant.
			if (isNotBacnetNotLonPoint(point))
				return point instanceof BIWritablePoint;
			else if (BcpBacnetUtil.isBacnetPoint(point))
			{
				if (BcpBacnetUtil.isBacnetPriPV(point) || BcpBacnetUtil.isBacnetOutputPoint(point))
					isOverridable = true;
				return isOverridable;
			}
			else// Lonworks
			{
				// LON constants are never overridable
				if (BcpLonworksUtil.isLonV2Constant(point) || BcpLonworksUtil.isLonV3Constant(point))
				{
					isOverridable = false;
				}
				else if (point instanceof BIWritablePoint)
				{
					isOverridable = true;
				}
				return isOverridable;
			}
		}

		private final boolean isSettable(BControlPoint point)
		{
			boolean isSettable = false;
			// BACnet value and output points are settable; LON V2 or V3 points are settable only
			// as constants or V3 variables, whatever their writability; a LON point that is
			// neither V2 nor V3 falls through to the writable check.
			if (isNotBacnetNotLonPoint(point))
				return point instanceof BIWritablePoint;
			else if (BcpBacnetUtil.isBacnetPoint(point))
			{
				if (BcpBacnetUtil.isBacnetValuePoint(point) || BcpBacnetUtil.isBacnetOutputPoint(point))
					isSettable = true;
				return isSettable;
			}
			else if (BcpLonworksUtil.isLonV2Point(point) || BcpLonworksUtil.isLonV3Point(point))
			{
				// LON constants and V3 variables are settable
				if (BcpLonworksUtil.isLonV2Constant(point) || BcpLonworksUtil.isLonV3Constant(point)
						|| BcpLonworksUtil.isLonV3Variable(point))
				{
					isSettable = true;
				}
				return isSettable;
			}
			else if (point instanceof BIWritablePoint)
			{
				isSettable = true;
			}
			return isSettable;
		}

		public boolean isNotBacnetNotLonPoint(BControlPoint point)
		{
			// Used as the first branch of all three classifiers, so its result decides whether
			// plain writability is the only test.
			return (!BcpLonworksUtil.isLonPoint(point) && !BcpBacnetUtil.isBacnetPoint(point));
		}

		@Override
		protected Command doMerge(Command command)
		{
			// collect the point of the merged command
			points.add(((PointCommand) command).comp);
			return this;
		}

		private final void initPoints()
		{
			// The Array is typed to BControlPoint, matching the casts in doInvoke's loops.
			points = new Array(BControlPoint.class);
		}

		/**
		 * create the hide/show actions command for the given point
		 */
		public PointCommand(BWidget w, BObject p)
		{
			super(w, lex.getText("hideShowActionsDialog.title"));
			initPoints();
			comp = (BControlPoint) p;
			// The own point is the first entry, so an unmerged command acts on just this point.
			points.add(comp);
		}

	}
}
