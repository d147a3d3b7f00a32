package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.util.Array;

/**
 * Service search Searches and returns a list starting from a given node.
 */
public class Search extends BcpTransactionServerDatabase {

    public String req_startPointHandle;
    public String req_filter;
    public String[] rsp_resultList;
	
	@Override
    public void process() throws BcpException {
    	req_startPointHandle = req_startPointHandle.toLowerCase();
    	BComponent component = BcpDatabaseUtil.getComponentFromHandle(req_startPointHandle);
    	
    	String ordStr = "h:" + req_startPointHandle + "|bql:" + req_filter;
    	BOrd bqlOrd = BOrd.make(ordStr);
    	BITable table = (BITable)BOrd.make(component.getOrdInHost(), bqlOrd).resolve().get();
    	ColumnList columns = table.getColumns();
    	if(columns.size()>1) {
    	    	throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);
    	}
    	Array resultList = new Array(String.class);
    	TableCursor cursor = (TableCursor)table.cursor();
    	while(cursor.next()) {
    		Object obj = cursor.get(columns.get(0));
    		resultList.add(obj.toString());
    	}
    	rsp_resultList = (String[])resultList.trim();
    }

    /*-
{
 
 
 class Search
    {
    properties
        {
        req_startPointHandle   : String    // Component handle to begin search from
        req_filter             : String    // Filter string
        rsp_resultList         : String[]  // Values of the single result column
        }
    }
}-*/


}
