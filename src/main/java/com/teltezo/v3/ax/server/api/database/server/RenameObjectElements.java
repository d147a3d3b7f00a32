/*
 * Sets the display names of a batch of slots, pairing req_handleList[i] with req_displayName[i]
 * and filling one result code per handle. A handle is either a plain component handle or "<bql
 * query>|<start point handle>", where the query must yield at most one row whose first column
 * holds the target handle. Errors are caught per entry, so one bad handle marks only its own slot
 * and the rest are still renamed.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.util.TextUtil;

/**
 * RenameObjectElement changes the displayname on a single or multiple property.
 */
public class RenameObjectElements extends BcpTransactionServerDatabase {

	public String[] req_handleList;
	public String[] req_displayName;
	public BBcpEnumErrorCode[] rsp_resultCode;

	@Override
	public void process() throws BcpException {
		int length = req_handleList.length;

		// Sized by the handle list, so req_displayName must have at least as many entries; a
		// shorter list throws inside the try and is reported as invalidDeviceHandle for that
		// entry.
		rsp_resultCode = new BBcpEnumErrorCode[length];

		for (int i = 0; i < length; i++) {
			try {
				String handle = req_handleList[i];
				String displayName = req_displayName[i];

				BComponent comp = null;
				if (handle.startsWith("bql:select")) {

					// "<bql query>|<start point handle>"
					String values[] = TextUtil.split(handle, '|');
					BOrd startPoint = BOrd.make("h:" + values[1].toLowerCase());
					BComponent tableContainer = (BComponent) startPoint.resolve(Sys.getStation()).get();
					BOrd bqlOrd = BOrd.make(values[0]);

					BITable table = (BITable) bqlOrd.resolve(tableContainer).get();
					// More than one matching row is ambiguous and is rejected for this entry.
					if (table.size() > 1) {
						throw new BcpException(BBcpEnumErrorCode.invalidDeviceHandle);
					}
					TableCursor cursor = (TableCursor) table.cursor();
					cursor.next();

					// The first column's string is used as the target handle as is, unlike the
					// other handles here, which are lowercased.
					BString str = (BString) cursor.get(table.getColumns().get(0));
					startPoint = BOrd.make("h:" + str.toString());
					comp = startPoint.resolve(Sys.getStation()).get().asComponent();

				} else {

					BOrd ord = BOrd.make("h:" + handle.toLowerCase());
					comp = (BComponent) ord.resolve(Sys.getStation()).get();
				}

				log.trace("comp:" + comp.getName() + ", displayName:" + displayName);
				// The display name is stored on the parent, keyed by the component's slot name.
				BcpDatabaseUtil.changeSlotDisplayName(comp
						.getParent().asComponent(), comp.getName(), displayName);

				rsp_resultCode[i] = BBcpEnumErrorCode.ok;
			} catch (Exception ex) {
				if (log.isTraceOn()) {
					ex.printStackTrace();
				}
				// Every failure, including the multi-row BcpException above, maps to
				// invalidDeviceHandle.
				rsp_resultCode[i] = BBcpEnumErrorCode.invalidDeviceHandle;
			}
		}
	}

	/*-
	 {
	 class RenameObjectElements
	 {
	 properties
	 {
	 req_handleList : String[] // list of handles
	 req_displayName : String[] // list of display names
	 rsp_resultCode : BBcpEnumErrorCode[] // result per handle
	 }
	 }
	}-*/

}
