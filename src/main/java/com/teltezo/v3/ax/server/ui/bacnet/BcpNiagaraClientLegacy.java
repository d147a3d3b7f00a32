/*
 * Finds and calls the BCP service of the station that holds a target component, and shows message
 * dialogs over a widget using a lexicon. Every ORD it builds starts from the target's absolute
 * ORD. The first parsed query of that ORD is used as the host and the second as the FOX session,
 * and station, slot or BQL queries are appended after them. getService() resolves the service,
 * refreshes it and checks that it is enabled and on an IP host; getCode() then invokes the service
 * command on it. Each failure opens an error dialog before throwing IOException, so callers only
 * need to stop on the exception.
 */
package com.teltezo.v3.ax.server.ui.bacnet;

import com.teltezo.v3.ax.server.services.BBcpService;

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
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * Both the service lookup and the dialogs depend on the target and widget given to the
 * constructor.
 */
public class  BcpNiagaraClientLegacy
{
  /**
   * Return the BCP service of the target's station.
   * Fails with an error dialog if there is no service or the target is not on an IP host.
   */
  public BBcpService getService()
    throws IOException
  {
    // The overload can also show its own dialog and throw. A null result means the BQL query found
    // either no service or more than one.
    BBcpService svc = getService(getHostQuery().toString()); // null if none found
    if (svc == null)
    {
      displayErrorMsg("wizards.nobcpserver", "");
      throw new IOException();
    }
    
    // Only IP hosts are supported
    BHost host = BOrd.toHost(target);
    // The host check runs after the lookup, so a station on a non-IP host is still queried once
    // before it is rejected.
    if ((host != null) && (host instanceof BIpHost))
    {
      return(svc);
    }
    displayErrorMsg("wizards.dialupHost", "");
    throw new IOException();
  }
  
  /**
   * Return the host and fox queries of the target ord, each followed by '|'
   */
   public String getServerHostOrd()
    {
    return getHostQuery().toString() + '|' + getFoxQuery() + '|';
  }
  
  
  protected BBcpService getService(String ordHost)
    throws IOException
  {
    // The BQL query returns one row per BcpService under /Services. The resolved value is cast to
    // BITable without a check.
    BITable t =  (BITable) BOrd.make(ordHost + '|'  +  getFoxQuery() + "|station:|slot:/Services|bql:select name from bcsv3:BcpService").resolve().get();
    // Only exactly one row is accepted. Zero or several rows both lead to the 'no server' message
    // in the public getService.
    if (t.size() != 1)
    {
      return null; // service must be either non existent or duplicated
    }
    else
    {
      log.trace("Service Found");
      // GET SERVICE NAME
      ColumnList cols = t.getColumns(); // name in [0]
      TableCursor cur = (TableCursor) t.cursor();
  
      cur.next();
      // The single cursor row is read from column 0, and the cell is cast to BString.
      String serviceName =   ((BString)cur.get( cols.get(0) )).getString();
      log.trace("Service Found : " + serviceName );
      // The service is resolved a second time by its slot path, so the caller gets the component
      // itself rather than a table cell.
      BBcpService svc = (BBcpService)BOrd.make(ordHost + '|'+  getFoxQuery() + "|station:|slot:/Services/" + serviceName ).resolve().get();
      
      
      // UPDATE SVC TO GET CURRENT STATUS IF MODIFIED IN THE MEANTIME
      BComponentSpace spc =  svc.getComponentSpace();
      // The update pulls the service's current state from its space before getEnabled is read.
      if (spc != null)
        spc.update(svc, 0);

      if ((spc != null) && (svc != null))
      {

        // A service that exists but is disabled is reported with its own message instead of being
        // treated as missing.
        if (svc.getEnabled() == false)
        {
          displayErrorMsg("wizards.serviceNotEnabled", "" );
          throw new IOException();
        }
        
        log.trace("Service Found : " + svc.getName());
        return(svc);
      }
    
      else
      {
        displayErrorMsg("wizards.serviceNotFound", "" );
        throw new IOException();
      }
    }      
  }


  /**
   * Return the FOX query from the host ord to the BCP Service
   */
  protected String getFoxQuery()
  {
    BOrd station = ( target.getAbsoluteOrd());
    if (station != null)
    { 
      OrdQuery[] queries = station.parse();
      // The FOX session is the second query of the parsed absolute ORD. If the target has no
      // absolute ORD, this returns an empty string.
      return(queries[1].toString());
    }   
    return("");
  };

  protected String getServerIpAddress()
  {
    String ip = "";
    OrdQuery host = getHostQuery();
    // The scheme "local" maps to the loopback address 127.0.0.1. Any other host query returns its
    // body unchanged.
    if (host.getScheme().equals("local"))
    {
      ip = "127.0.0.1"; 
    }
    else
      ip = host.getBody();
    return(ip);
  }
  
  
  /**
   * @return the host query of the target ord
   */ 
  protected OrdQuery getHostQuery()
  {
 
    // The host is the first query of the parsed absolute ORD. There is no null check here, unlike
    // in getFoxQuery.
    return(target.getAbsoluteOrd().parse()[0]);
  }


  
  public void displayErrorMsg(String title, String msg)
  {
    // The title argument becomes the lexicon key of the message line, while the dialog title is
    // always the 'wizards.error' text. msg is added as a second, literal line even when it is
    // empty.
    displayText("wizards.error", title,  new String[] {msg});
  }
  
  public void displayText(String titleKey, String label, String[] values)
  {
    BGridPane msgPanel = new BGridPane(1);
    // label is a lexicon key and is skipped when empty. Each value is shown verbatim, one per row.
    if(!label.equals(""))
      msgPanel.add(null, new BLabel(getLexicon().getText(label)));
    
    for(int i=0; i<values.length; ++i)
    {
      msgPanel.add(null, new BLabel(values[i]));
    }
    
    BDialog.open(widget, getLexicon().getText(titleKey),
      new BBorderPane(msgPanel),
      1);
    
  }
  

  /**
   * TestResult pairs a message with an error flag, one row for displayTestResults.
   */
  protected class TestResult
  {
    protected String getMsg()
    {
      return(msg);
    }
    protected boolean isErr()
    {
      return(isErr);
    }
    
    String msg;
    boolean isErr;
    
    public TestResult(String msg, boolean isErr)
    {
      this.msg = msg;
      this.isErr = isErr;
    }
    
  }
  
  
  public void displayTestResults(String titleKey, String label, TestResult[] values)
  {
    BGridPane msgPanel = new BGridPane(1);
    if(!label.equals(""))
      msgPanel.add(null, new BLabel(getLexicon().getText(label)));
    
    // The two-column grid gives each result one row: the message on the left and its status on the
    // right.
    BGridPane errorPanel = new BGridPane(2);
    errorPanel.setColumnGap(10);
    msgPanel.add(null, errorPanel);
    for(int i=0; i<values.length; ++i)
    {

      errorPanel.add(null, new BLabel(values[i].getMsg()));
      BLabel okErr = new BLabel(values[i].isErr() ? "Error" : "Ok");
      okErr.setFont(BFont.make(BFont.DEFAULT.getName(), BFont.DEFAULT.getSize()));
      // Failed results get a red "Error" and passed ones a green "Ok".
      if (values[i].isErr())
      {
        okErr.setForeground(BBrush.makeSolid(BColor.red));
      }
      else
      {
        okErr.setForeground(BBrush.makeSolid(BColor.green));
      }
      errorPanel.add(null, okErr);

    }
    
    BDialog.open(widget, getLexicon().getText(titleKey),
      new BBorderPane(msgPanel),
      1);
    
  }

  protected static int sequenceNumber = 0;
  
  protected final static Log log = Log.getLog("bcsv3.ui");
  
  /**
   * target supplies every ORD that is resolved, and widget is the owner of every dialog.
   */
  protected final BComponent target;
  protected final BWidget widget;

  /**
   * Being synchronized on the instance keeps calls to getCode through one client from overlapping.
   */
  synchronized protected String getCode(BBcpService svc)
    throws IOException
  {
    BVector in = new BVector();
    in.add("cmd", BInteger.make(0));
    BVector result = (BVector)svc.invoke(BBcpService.serviceCommand, in);
    // The reply counts only if it holds at least one BSimple child. The BSimple class is loaded on
    // first use and then cached in simpleClass.
    if(result!=null&&result.getChildren(simpleClass!=null?simpleClass:(simpleClass=loadClass("[Ljavax.baja.sys.BSimple;",false))).length>0)
    {
      // The "code" slot is read as a BLong and returned in decimal.
      long l = ((BLong)result.get("code")).getLong();
      return String.valueOf(l);
    }
    else
      throw new IOException("Code not provided by server");
  }
static Class simpleClass;
  
  protected Lexicon getLexicon()
  {
    return lex;
  }

  /**
   * lex is static, so each constructor replaces the lexicon for all instances, and getLexicon
   * returns the one supplied last.
   */
  private static Lexicon lex;
  
  /**
   * name is an array descriptor. With isArray false, the element class is returned, so
   * "[Ljavax.baja.sys.BSimple;" yields BSimple. A missing class is rethrown as
   * NoClassDefFoundError.
   */
  static Class loadClass( String name, boolean isArray )
     {
       try {
         Class x = Class.forName( name );
         if(!isArray) x = x.getComponentType();
         return x;
       }
       catch(ClassNotFoundException e){
       String reason=e.getMessage();
         throw new NoClassDefFoundError(reason);
       }
       
     }
  
  public BcpNiagaraClientLegacy(BComponent target, BWidget widget, Lexicon lex)
  {
    this.lex = lex;
    this.target = target;
    this.widget = widget;
  }  
}
