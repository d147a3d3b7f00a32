package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.services.BBcpService;
import com.tridium.fox.sys.ModuleNotFoundLocalException;

import java.io.IOException;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.log.Log;
import javax.baja.naming.BHost;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BServiceContainer;
import javax.baja.util.Lexicon;

/**
 * Client helper for locating the BCP service on a station and showing
 * messages to the user.
 */
public class BcpNiagaraClient {
	
    /**
     * Constructor
     * 
     * @param t
     *            target component on the station
     *  @param w
     *            owner widget for dialogs
     *  @param l
     *            lexicon used for message lookups
     */
    public BcpNiagaraClient(BComponent t, BWidget w, Lexicon l) {
    	// The lexicon field is static, so every new client replaces the lexicon used by all
    	// existing instances.
    	lex=l;
        target = t;
        widget = w;
    }
    
    /**
     * Get the service reference.
     * 
     * @param serviceName
     *                serviceName
     * @return service service
     * @exception java.io.IOException
     *                if failed.
     */
    public BAbstractService getService(String serviceName) throws IOException {
        return getService(serviceName, false);
    }

    /**
     * Get the service reference, display an error if quiet parameter is not set
     * to true.
     * 
     * @param serviceName
     *                serviceName
     * @param quiet
     *                if set don't display error messages
     * 
     * @return service service
     * @exception java.io.IOException
     *                if failed.
     */
    public BAbstractService getService(String serviceName, boolean quiet)throws IOException {
        return getService(serviceName, "wizards.nobcpserver", quiet); //$NON-NLS-1$
    }

    /**
     * Get the service reference, display an error if quiet parameter is not set
     * to true.
     * 
     * @param serviceName
     *                serviceName
     * @param titleError
     *                lexicon key of the message shown when the service is missing
     * @param quiet
     *                if set don't display error messages
     * 
     * @return service service
     * @exception java.io.IOException
     *                if failed.
     */
    public BAbstractService getService(String serviceName, String titleError,boolean quiet) throws IOException {
        // Try to find this service
        BAbstractService service;
        // Only a missing service honours quiet; errors raised inside the lookup and the non-IP
        // host message are always shown.
        service = getService(getHostQuery().toString(), serviceName);
        if (service == null) {
            if(!quiet) displayErrorMsg(titleError, ""); //$NON-NLS-1$
            throw new IOException();
        } else {
        	
        	// Any host that is not a BIpHost is refused even when the service was found.
        	BHost host = BOrd.toHost(target);
            if(host != null && host instanceof BIpHost)
            	return service;
            displayErrorMsg("wizards.dialupHost", ""); //$NON-NLS-1$
            throw new IOException();
        }
    }

    
    protected static int sequenceNumber = 0;

    protected static final Log log = Log.getLog("bcsv3.ui");

    
    /**
     * Returns the server host ord containing both ip and fox query.
     * 
     * @return ord
     */
    public String getServerHostOrd() {
        StringBuffer buf = new StringBuffer();
        buf.append(getHostQuery().toString());
       
        	// The trailing '|' lets callers append the next query directly, as getBcpService does
        	// with "station:|slot:/Services".
        	buf.append('|').append(getFoxQuery()).append('|');
        
        return buf.toString();
    }

    /**
     * Look up a service of the given type in the station's Services folder
     * and resolve it.
     * 
     * @param hostOrd
     *                host part of the ord
     * @param serviceType
     *                type spec of the service to search for
     * @return the service, or null if not exactly one match was found
     * @exception java.io.IOException
     *                if the service can't be resolved or is not enabled.
     */
    protected BAbstractService getService(String hostOrd, String serviceType) throws IOException {
        // The BQL selects name then slotPathOrd, so column 1 below holds the slot path, e.g.
        // "slot:/Services/WizardService".
        String query = hostOrd + '|' + getFoxQuery()
                + "|station:|slot:/Services|bql:select name,slotPathOrd from " + serviceType;
        log.trace("Search:" + query);
        BITable table = (BITable) BOrd.make(query).resolve().get();
        // Zero or several matches both count as not found and give null.
        if (table.size() != 1)
            return null;
        log.trace("Service Found");
        ColumnList columns = table.getColumns();
        TableCursor cursor = (TableCursor) table.cursor();
        cursor.next();
        String slotPath = ((BString) cursor.get(columns.get(1))).getString();
        log.trace("slotPathOrd Found : " + slotPath);
        // The slot path is resolved again through the same host and fox session to get the live
        // component.
        BOrd ord = BOrd.make(hostOrd + '|' + getFoxQuery() + "|station:|" + slotPath);
        OrdTarget ordTarget;
        try {
            ordTarget = ord.resolve();
        } catch (ModuleNotFoundLocalException e) {
            displayErrorMsg("wizards.launchError", e.getMessage()); //$NON-NLS-1$
            throw new IOException();
        }
        BAbstractService service = (BAbstractService) ordTarget.get();
        BComponentSpace space = service.getComponentSpace();
        // Updates the client copy of the service so the enabled flag read below reflects the
        // station.
        if (space != null)
            space.update(service, 0);
        if (space != null && service != null) {
            if (!service.getEnabled()) {
                displayErrorMsg("wizards.serviceNotEnabled", ""); //$NON-NLS-1$
                throw new IOException();
            }
            log.trace("Service Found : " + service.getName());
            return service;
        }
        displayErrorMsg("wizards.serviceNotFound", ""); //$NON-NLS-1$
        throw new IOException();
    }

    /**
     * Return the target fox query
     */
    protected String getFoxQuery() {
        // Assumes the absolute ord has the form host|fox|..., so element 1 is the fox query.
        BOrd ord = target.getAbsoluteOrd();
        OrdQuery[] ords;

        // With no absolute ord the fox part is left empty rather than failing.
        if (ord == null)
            return ""; //$NON-NLS-1$
        else {
            ords = ord.parse();
            return ords[1].toString();
        }
    }
    /**
    * Return the properly formatted ipAddress.
    */
    protected String getServerIpAddress() {
       String ip = ""; //$NON-NLS-1$

       OrdQuery query = getHostQuery();
       if (query.getScheme().equals("local")) //$NON-NLS-1$
           ip = "127.0.0.1"; //$NON-NLS-1$
       else
           ip = query.getBody();
       return ip;
    }

    /**
    * Display an error message
    * 
    * @param titleKey
    *                the lexicon key for the message shown in the dialog body
    * @param msgKey
    *                additional text shown as is below the message
    */
    public void displayErrorMsg(String titleKey,
           String msgKey) {
    	// The second argument is shown verbatim as an extra line, not looked up; an empty string
    	// still adds an empty label.
    	displayText("wizards.error",  //$NON-NLS-1$
                titleKey, new String[] { msgKey }); 
    }

    /**
     * Display a message box with a title and body
     * 
     * @param title
     *                the lexicon key for the dialog title
     * @param bodyKey
     *                the lexicon key for the dialog body
     * @param s
     *                additional lines shown as is
     */
    public void displayText(String title, String bodyKey, String[] s) {
    	
        BGridPane pane = new BGridPane(1);
        // An empty body key skips the lexicon lookup and shows only the extra lines.
        if (!bodyKey.equals(""))
        	pane.add(null, new BLabel(getLexicon().getText(bodyKey)));
        for (int i = 0; i < s.length; i++) 
        	pane.add(null, new BLabel(s[i]));

		BDialog.open(widget, getLexicon().getText(title), new BBorderPane(pane), 1);
    }
    
    /**
     * Display test results, one line per result with an Ok/Error marker
     *
     * @param s the results
     */
    public void displayTestResults(String title, String bodyKey, TestResult[] s) {
    	
        BGridPane pane = new BGridPane(1);
        if (!bodyKey.equals(""))
        	pane.add(null, new BLabel(getLexicon().getText(bodyKey)));
        
        // Two columns: message on the left, a red "Error" or green "Ok" marker on the right.
        BGridPane sub=new BGridPane(2);
        sub.setColumnGap(10);
        pane.add(null, sub);
        for (int i = 0; i < s.length; i++) {
        	sub.add(null, new BLabel(s[i].getMsg()));
        	BLabel lbl=new BLabel(s[i].isErr()?"Error":"Ok");
        	// The marker font is reset to the default name and size.
        	lbl.setFont(BFont.make(BFont.DEFAULT.getName(), BFont.DEFAULT.getSize()));
        	if(s[i].isErr())
        		lbl.setForeground(BBrush.makeSolid(BColor.red));
        	else
        		lbl.setForeground(BBrush.makeSolid(BColor.green));
        	sub.add(null, lbl);
        }
		BDialog.open(widget, getLexicon().getText(title), new BBorderPane(pane), 1);
    }
    

    /**
     * Get the host query.
     * 
     * @return host query
     */
    protected OrdQuery getHostQuery() {
        OrdQuery[] ords;

        // Element 0 of the parsed absolute ord is the host query, e.g. "ip:myhost".
        ords = target.getAbsoluteOrd().parse();
        return ords[0];
    }
  
   
    /**
    * Request the code from the server service.
    * 
    * @return code
    * @exception java.io.IOException
    *                 if failed.
    */
    protected synchronized String getCode(BBcpService service)
           throws IOException {
        BVector args = new BVector();
        // Command 0 asks the service for its code.
        args.add("cmd", BInteger.make(0));
        BVector result = (BVector) service.invoke(BBcpService.serviceCommand, args); 
        
        // The reply must hold at least one simple child; its "code" entry is a BLong returned as
        // decimal text.
        if (result != null && result.getChildren(BSimple.class).length > 0) 
            return String.valueOf(((BLong) result.get("code")).getLong()); 
         
        throw new IOException("Code not provided by server"); 
    }
    
  
    protected class TestResult{
    	protected String getMsg(){ return msg;  }	
    	protected boolean isErr() { return isErr; }	 
        public TestResult(String msg, boolean err) {
			super();
			this.msg = msg;
			this.isErr = err;
		}
		String msg;
    	boolean isErr;
    	
    }

    protected final BComponent target;
    protected final BWidget widget;

	private static Lexicon lex;
	protected Lexicon getLexicon() { return lex; }
	public static BBcpService getBcpService(BComponent station, BWidget widget, Lexicon lex) throws IOException {
	    BcpNiagaraClient p = new BcpNiagaraClient(station, widget, lex);
	    BBcpService service = null;
	    // The first lookup is quiet so a missing service can be created instead of reported.
	    try{
	    	service = (BBcpService) p.getService("bcsv3:BcpService", true);
	    }
	    catch(Exception e2){
	    	// Only a service that is truly absent is added; any other failure is passed on.
	    	BITable found = (BITable) BOrd.make(p.getServerHostOrd()
	    			+ "station:|slot:/Services|bql:select name from bcsv3:BcpService").resolve().get();
	    	if (found.size() != 0) {
	    		if (e2 instanceof RuntimeException) throw (RuntimeException) e2;
	    		throw (IOException) e2;
	    	}
	    	// Service missing: add one to the station and look it up again
	    	BOrd key =BOrd.make(p.getServerHostOrd()+ "station:|slot:/Services");
			 BServiceContainer sc = (BServiceContainer)key.resolve().get();
			 sc.add("WizardService", new BBcpService());
			 // The second lookup is not quiet, so a further failure shows a dialog and throws
			 // IOException.
			 service = (BBcpService) p.getService("bcsv3:BcpService");
	    }
	    // The service is leased before it is returned to the caller.
	    if(service != null)
	    	service.lease(3);
	    
	    return service;
	}

}
