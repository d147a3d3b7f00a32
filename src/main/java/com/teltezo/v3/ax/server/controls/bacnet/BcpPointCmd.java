/*
 * Runs one queued command against a BACnet proxy point, and only the WRITE_POINT code does any
 * work. Each WriteElement in the list is handled in order. It may send a value write with no
 * priority, at a numbered priority or to relinquish-default, and it may also send a null write
 * that releases a priority. The proxy then records success and its support is asked for a delayed
 * poll. A failure stops the loop and marks the write as failed. The endWriteDone flag lets the
 * support's endWrite run at most once per command, even though it is called after each element and
 * again in finally.
 */
package com.teltezo.v3.ax.server.controls.bacnet;

import com.tridium.bacnet.asn.AsnUtil;
import com.tridium.bacnet.stack.BBacnetStack;
import com.tridium.bacnet.stack.transport.TransactionException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.util.Lexicon;

public class BcpPointCmd implements Runnable {

	/**
	 * Keeps the caller's list as given, so its order is the order in which the writes are sent.
	 */
	public BcpPointCmd( int cmd, IBcpBacnetProxyExt px,List<WriteElement> list, boolean debug)
	{
		this.cmd = cmd;
		this.px = px.asBacnetProxyExt();
		this.list = list;
		this.isDebug=debug;
	}	

	/**
	 * Wraps a single request in a one-element list, so run treats both constructors the same way.
	 */
	public BcpPointCmd( int cmd, IBcpBacnetProxyExt px, Object arg, int clr, int lvl, boolean debug)
	{
		this.cmd = cmd;
		this.px = px.asBacnetProxyExt();
		this.list = new ArrayList<>();
		list.add(new WriteElement(arg,clr,lvl));
		this.isDebug=debug;
	}	

	/**
	 * Setting this to true before run stops the support's endWrite from being called for this
	 * command.
	 */
	public void setEndWriteDone(boolean endDone) {
		endWriteDone = endDone;
	}
	/**
	 * Used in the debug output, and it reads the parent point's name.
	 */
	public String toString() 
	{
		StringBuffer sb = new StringBuffer();
		sb.append("Bac PtCmd: px=" + px.getParentPoint().getName() + " cmd=" + cmd() + " len=" + list.size());
		return sb.toString();

	}	


	public void run() {
		int clr,lvl;
		Object arg;
		boolean isWrite=false;
		boolean endWriteMarked=false;
		// Any cmd other than WRITE_POINT returns without doing anything.
		switch (cmd)
		{
		case WRITE_POINT:
			try
			{
				// An exception in any element skips all the elements after it and goes to the
				// catch blocks.
				for ( WriteElement we:list)
				{
					lvl = we.getLvl();
					clr = we.getClr();
					arg = we.getArg();
					isWrite = false;
					// lvl 0 writes without a priority unless the element only clears a level, 1..16
					// writes at that priority, and 17 writes relinquish-default. Any other lvl writes
					// no value.
					if (lvl == 0 && clr == 0) {
						isWrite = true;
						if (isDebug) {
							System.out.println(BAbsTime.now().toString(
									BFacets.make("showSeconds", BBoolean.TRUE)) + " Writing non commandable: " + toString());
						}
						((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient()
						.writeProperty(
								((BBacnetDevice) px.getDevice()).getAddress(), px.getObjectId(),
								px.getPropertyId().getOrdinal(),
								px.getPropertyArrayIndex(), px.toEncodedValue((BStatusValue) arg));				  
					}		        	
					else if (lvl >= 1 && lvl <= 16)
					{
						isWrite = true;
						if (isDebug) {
							System.out.println(BAbsTime.now().toString(
									BFacets.make("showSeconds", BBoolean.TRUE)) + " Writing: " + toString());
						}
						((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient()
						.writeProperty(((BBacnetDevice) px.getDevice()).getAddress(), px.getObjectId(),
								px.getPropertyId().getOrdinal(),
								px.getPropertyArrayIndex(), 
								px.toEncodedValue((BStatusValue) arg),lvl);
					}
					else if (lvl == 17)
					{
						isWrite = true;
						if (isDebug) {
							System.out.println(BAbsTime.now().toString(
									BFacets.make("showSeconds", BBoolean.TRUE)) + " Writing FB: " + toString());
						}
						// 104 = BACnet relinquish-default property
						((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient()
						.writeProperty(((BBacnetDevice) px.getDevice()).getAddress(), 
								px.getObjectId(),                                
								104,
								-1,
								px.toEncodedValue((BStatusValue) arg));

					}


					// Runs separately from the level branches, so one element can both write and
					// release. For example, lvl 8 with clr 10 writes the value at priority 8 and
					// then writes null at priority 10.
					if ((clr >= 1) && (clr <= 16)) 
					{
						isWrite = true;
						if (isDebug) {
							System.out.println(BAbsTime.now().toString(
									BFacets.make("showSeconds", BBoolean.TRUE)) + " Clearing: " + toString());
						}
						((BBacnetStack) BBacnetNetwork.bacnet().getBacnetComm()).getClient()
						.writeProperty(((BBacnetDevice) px.getDevice()).getAddress(), px.getObjectId(),
								px.getPropertyId().getOrdinal(),
								px.getPropertyArrayIndex(), AsnUtil.toAsnNull(), clr);
					}		    		


					// Success is reported only if some request was sent. An element with lvl 20
					// and clr 0 sends nothing and reports nothing.
					if (isWrite)
					{
						px.device().pingOk();
						px.writeOk((BStatusValue)arg);
						px.setWriteStatus(Lexicon.make("bacnet").getText("point.ok"));				  	
					}
					// Only the first call reaches the support, and later calls in the loop or in
					// finally do nothing.
					endWrite();
					((IBcpBacnetProxyExt)px).getSupport().pollDelayed();
				}//for loop end
			}
			catch (TransactionException e)
			{
				// Pings the device after a transaction failure. The BacnetException path does not
				// ping.
				px.device().ping();	
				px.writeFail(e.toString());
				log.warning("TransactionException writing point value for " + px + " in " + px.device() + ": " + e);
			}
			catch (BacnetException e)
			{
				px.writeFail(e.toString());
				log.severe("BacnetException writing point value for " + px + ": " + e);
			}
			finally
			{
				// Runs on success and on failure, so the support learns that the write ended, at
				// most once.
				endWrite();
			}
			break;
		default:
			break;
		}//switch () end
	}
		private void endWrite() {
			if ( !endWriteDone )
				((IBcpBacnetProxyExt)px).getSupport().endWrite();

			endWriteDone = true;
		}          
		/**
		 * Gives the label shown in toString: "write" for WRITE_POINT, otherwise the number in
		 * decimal.
		 */
		private String cmd()
		{
			switch(cmd) {
			case WRITE_POINT: return WRITE_POINT_STR;
			}
			return String.valueOf(cmd);
		}
		static Logger log = Logger.getLogger("bacnet.point");
		private int cmd;
		private BBacnetProxyExt px;    
		private List<WriteElement> list;
		private boolean isDebug;
		private boolean endWriteDone;
		/**
		 * Bit-style command code, and the only value that run acts on.
		 */
		static final int WRITE_POINT = 0x20000000;
		private static final String WRITE_POINT_STR = "write";      

		/**
		 * Holds one request: arg is the value to write, lvl picks the write target, and clr is the
		 * priority to release (1..16, anything else means no release).
		 */
		public static class WriteElement{
			public WriteElement(Object in, int clear, int level) {
				this.arg=in;
				this.clr=clear;
				this.lvl=level;
			}
			public Object getArg() {
				return arg;
			}
			public int getClr() {
				return clr;
			}
			public int getLvl() {
				return lvl;
			}
			private Object arg;
			private int clr;
			private int lvl;
		}
}
