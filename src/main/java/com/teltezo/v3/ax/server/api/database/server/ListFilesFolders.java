package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.util.BcpDbFileUtil;

import javax.baja.util.Array;
import javax.baja.util.TextUtil;

/**
 * Service listFileFolders Lists the files and folders in a folder.
 */

public class ListFilesFolders extends BcpTransactionServerDatabase {

    public String req_dirPath;
    public boolean req_recursive;
    public String req_filter;
    public String[] rsp_folders;
    public String[] rsp_files;

    public void process() throws BcpException {
    	Array fileList = new Array(String.class);
    	Array folderList = new Array(String.class);
    	
        String contents = BcpDbFileUtil.listStructure(req_dirPath,req_recursive,req_filter);
        String lines[] = TextUtil.split(contents,'\n');
        for (int i = 0; i < lines.length; ++i) {
            StringBuffer buffer = new StringBuffer(lines[i]);
            if (buffer.length() > 0) {
            	// First character marks the entry type: 'F' file, 'D' folder
            	String name = buffer.substring(1);
            	char type = buffer.charAt(0);
            	if (type == 'F') {
            		fileList.add(name);
            	} else if (type == 'D') {
            		folderList.add(name);
            	}
            }
        }
        rsp_folders = (String[])folderList.trim();
        rsp_files = (String[])fileList.trim();
    }
    
    /*-
 {
 
 
 
 class ListFilesFolders
    {
    properties
        {
        req_dirPath   : String      // Directory
        req_recursive : boolean     // Recursive flag
        req_filter    : String      // Name wildcard filter (optional)
        rsp_folders   : String[]    // Folder names
        rsp_files     : String[]    // File names
        }
    }
}-*/


}
