/*
 * Starts an external configuration program for a station component, and checks whether the BCP
 * service can be reached. make picks a protocol launcher, BACnet or LonWorks, for a device and
 * this class for anything else. launchDeviceWizard checks the start context, pings the device and
 * looks up the BCP service, stopping if that service reports a fault. It then splits the fox
 * session into endpoints, with the station host first and the tunnels after it, and builds either
 * REST or BCP arguments. It logs a masked copy of the command line and runs the program with
 * Runtime.exec. testLaunchWizard opens a socket to the service port, authenticates, reads the
 * server info, sets the session settings and collects one TestResult per step.
 */
package com.teltezo.v3.ax.server.ui;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.bacnet.BBcpBacnetDeviceCommandParameters;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpBacnetDevice;
import com.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.ui.bacnet.BLaunchDialogIp;
import com.teltezo.v3.ax.server.ui.bacnet.BcpBacnetCommandLauncher;
import com.teltezo.v3.ax.server.ui.lonworks.BcpLonworksCommandLauncher;
import com.teltezo.v3.ax.server.util.BcpClientUtil;
import com.tridium.fox.sys.BFoxScheme;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;

import javax.baja.driver.BDevice;
import javax.baja.io.ByteBuffer;
import javax.baja.naming.BHost;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.SlotCursor;
import javax.baja.ui.BWidget;
import javax.baja.util.Array;
import javax.baja.util.BUnrestrictedFolder;
import javax.baja.util.Lexicon;
import javax.baja.util.TextUtil;

public class BcpCommandLauncher extends BcpNiagaraClient
{

  /**
   * The key of the command code in the request vector that is sent to the REST service.
   */
  private static final String SC_COMMAND_TAG = "cmd";
  private static final int COMMAND_GET_LAUNCH_INFO      = 0;
  private static final String SC_REST_STATUS = "restStatus";
  /**
   * The response keys that retrieveRestLauchInfoCond reads and then removes, so that they do not
   * become command-line options.
   */
  private static final String SC_RSP_WEBSERVICE_EXISTS = "webServiceExists";
  private static final String SC_RSP_WEBSERVICE_ENABLED = "webServiceEnabled";

  public static Lexicon lex = Lexicon.make("bcsv3");

  /**
   * The option that the one-argument launchDeviceWizard uses to index getCommandParameters.
   */
  private int commandIndex;

  /**
   * An empty value makes the launch ask the user to choose a protocol; any other value goes
   * through isRestModelType instead.
   */
  private String modelType;
  private boolean isGfx;
  private boolean isIpControllers;
  
  public static BcpCommandLauncher make(BComponent component, BWidget widget, Lexicon lexicon,
      int commandIndex)
  {
    BcpCommandLauncher launcher;

    // Hook into specific protocol?
    if (component.getType().is(BDevice.TYPE))
    {
      if(BBcpSupportBacnetDevice.isBcpV3Compatible((BDevice)component))
      {
        launcher = new BcpBacnetCommandLauncher(component, widget, lexicon, commandIndex);
      }
      else
      {
        launcher = new BcpLonworksCommandLauncher(component, widget, lexicon, commandIndex, false);
      }
    }
    else
    {
      launcher = new BcpCommandLauncher(component, widget, lexicon, commandIndex);
    }

    return launcher;
  }

  /**
   * Tests the connection to the BCP service and displays the results.
   */
  public void testLaunchWizard()
  {
    log.trace("Testing launching Wizard!");

    boolean connectionFailed = false;
    // The element class is loaded once and cached; loadClass returns the component type of the
    // array name, so the Array holds TestResult objects.
    Array array = new Array(testResultClass != null ? testResultClass :  (testResultClass = loadClass("[Lcom.teltezo.v3.ax.server.ui.BcpNiagaraClient$TestResult;", false)));
    // testSocket returns true whenever any step fails.
    connectionFailed = testSocket( array );
    String msg = connectionFailed ? "wizards.fails" : "wizards.success";

    // trim yields an array sized to the results that were added, which is then cast to
    // TestResult[].
    displayTestResults(msg, "",
    		((BcpNiagaraClient.TestResult[]) array.trim()));
  }
  
  /**
   * Returns true if the component is a BACnet device whose get-model
   * request fails.
   * 
   * @param devComp BComponent
   * @return Boolean
   */
  public static boolean isLegacyBacnetLaunch(BComponent devComp)
  {
    // This cast runs before the type check, so for any component the BcpParameters child must be a
    // BBcpSupportDevice or null.
    BBcpSupportDevice device = (BBcpSupportDevice) devComp.get("BcpParameters");
    if (devComp.getType().is(BBcpBacnetDevice.TYPE))
    {
      try
      {
        // Only a thrown exception counts as legacy; a successful request, or a component that is
        // not a BBcpBacnetDevice, gives false.
        device.invoke(BBcpSupportDevice.deviceCommand, BBcpBacnetDeviceCommandParameters
            .make_GetModelRequest());
      }
      catch (Exception e)
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Get the command elements available for the component.
   * 
   * @return CommandElement[]
   */
  public CommandElement[] getCommandParameters(BComponent devComp, boolean showLegacyLaunchers)
      throws Exception
  {
    return null;
  }

  /**
   * Get the protocol identifying parameters.
   * 
   * @return String
   */
  public String getProtocolIdentifier()
  {
    return "";
  }

  /**
   * Get the protocol identifying parameters.
   *
   * @return String
   */
  public String getLaunchProtocolIdentifier()
  {
   return "";
  }

  /**
   * Launches the wizard for the command index given at construction.
   */
  public void launchDeviceWizard(BComponent devComp)
      throws Exception
  {
	  launchDeviceWizard(devComp, this.commandIndex);
  }
  
  /**
   * Launches an external application in which the specified device will be
   * configured and/or commanded.
   * 
   * @param devComp Device component.
   * @throws Exception
   */
  public void launchDeviceWizard(BComponent devComp, int optionIndex)
      throws Exception
  {
	  // optionIndex must lie within the returned array, or an index exception is thrown.
	  launchDeviceWizard(devComp, getCommandParameters(devComp, true)[optionIndex]);
  }
  public static boolean isRestModelType(String modelType) {
	  // Characters 12 and 13 decide the result; for example, a 14-character string whose last two
	  // characters are "04" gives true, and one of 13 characters gives false.
	  if(modelType.length()<14) {
		  return false;
	  }
	  String underRev =modelType.substring(12,14)  ; 
	  boolean retVal=false;
	  if (underRev.endsWith("03") || underRev.equals("04")) {
	        retVal = true;
	      }
	  return retVal;
  }
  protected void setModelType(String modelType) {
	  this.modelType =modelType;
  }
  protected void setIsGfx(boolean isGfx) {
	  this.isGfx = isGfx;
  }
  protected void setIsIpControllers(boolean isIpControllers) {
	  this.isIpControllers=isIpControllers;
  }
  private final BVector retrieveRestLauchInfoCond(String type) throws Exception { 
	  BVector serviceReq = null;
	    BAbstractService s = null;
	    BVector response=null;
	    s = (BAbstractService) super.getService("bcsIp:RestService","wizards.nobcpservlet",false);
	    Action action = s.getAction("serviceCommand");
	    serviceReq = new BVector();
	    serviceReq.add(SC_COMMAND_TAG, BInteger.make(COMMAND_GET_LAUNCH_INFO));
	    // The response must contain both boolean keys, or the casts and getBoolean calls below
	    // throw.
	    response = (BVector) s.invoke(action, serviceReq);

	    boolean restServletExists = ((BBoolean)response.get(SC_RSP_WEBSERVICE_EXISTS)).getBoolean();
	    if (!restServletExists) {
	      displayErrorMsg("wizards.nowebservice", "");
	      // The error message is shown first, and the bare exception then stops the launch before
	      // anything is run.
	      throw new Exception();
	    }
	    boolean restServletEnabled = ((BBoolean)response.get(SC_RSP_WEBSERVICE_ENABLED)).getBoolean();
	    if (!restServletEnabled) {
	      displayErrorMsg("wizards.webservletDisabled", "");
	      throw new Exception();
	    }
	    // restStatus is added only when it is non-empty; it is always empty here.
	    if (!getRestStatus().equals("")) {
	      response.add(SC_REST_STATUS, BString.make(getRestStatus()));
	    }
	    response.remove(SC_RSP_WEBSERVICE_EXISTS);
	    response.remove(SC_RSP_WEBSERVICE_ENABLED);

	  return response;
  }
  protected String getRestStatus() {
	  return "";
  }
  public void launchDeviceWizard(BComponent devComp, CommandElement commandElem)
  throws Exception
  {
	  log.trace("Launching Device Wizard!");

	  // A null command element leaves the method without showing a message or running anything.
	  if (commandElem == null)
	    {
	      return;
	    }
		  String CMD_LINE_CMD_MASK = "wizards";

		      // A target inside an unrestricted folder is rejected with the wrongstartcontext
		      // message.
		      if( target.getParent().getType().is( BUnrestrictedFolder.TYPE ) )
		      {
		         displayErrorMsg( CMD_LINE_CMD_MASK + ".wrongstartcontext", "" );
		         throw new IOException();
		      }
		      if(target.getType().is(BDevice.TYPE)) {
		      log.trace("ping device");
		    		  ((BDevice)this.target).ping();
		      }

		      BBcpService svc = (BBcpService)getService( getHostQuery().toString(),
		                                                 "bcsv3:BcpService"
		                                               );

		      if(svc == null)
		      {
		         displayErrorMsg( CMD_LINE_CMD_MASK + ".nobcpserver", "" );
		         throw new IOException();
		      }

		      // The call passes the text that the service uses for a fault; a true result ends the
		      // launch here without an exception.
		      BBoolean bFaultFound = (BBoolean)svc.invoke( BBcpService.checkServiceFault, BString.make( 
		         lex.getText( "service.canNotStartWizard") ) );

		      if( bFaultFound.getBoolean() )
		      {
		         return;
		      }

		      Array endPoints = parseFoxSession();
		      String bcpCloseTunnels = "";

		      for( int i=0; i<endPoints.size()-1; i++ )
		      {
		         EndPoint ep = (EndPoint)endPoints.get(i);

		         bcpCloseTunnels += "/" + normalizeIpAddress(ep.ipAddress) + ":" + svc.getPort();
		      }

		      String remoteHostActual = ((EndPoint)endPoints.get(endPoints.size()-1)).ipAddress;
		      remoteHostActual = normalizeIpAddress(remoteHostActual);

		      // Element 0 is the program to run; each later argument keeps its leading space as
		      // part of the string.
		      Array command = new Array( stringArrayClass != null ? stringArrayClass : ( stringArrayClass = loadClass( "[Ljava.lang.String;", false ) ));

		      command.add( commandElem.getProgrammaticName() );
		      
		      boolean isRestCall = false;
		      // REST is possible only for the "bacnet" launch identifier when both isGfx and
		      // isIpControllers are set; in the dialog, UNDEFINED cancels the launch and any
		      // option other than REST keeps the BCP arguments.
		      if (getLaunchProtocolIdentifier().equals("bacnet") && isGfx==true && isIpControllers==true) {
		    	  if(modelType.equals("")) {
			    	  int launchDialogOption = BLaunchDialogIp.open(widget,this.getLexicon().getText("wizards.protocol"));
			    	  if(launchDialogOption==BLaunchDialogIp.UNDEFINED) {
			    		  return;
			    	  }
			    	  if(launchDialogOption==BLaunchDialogIp.REST) {
			    		  isRestCall = true;
			    	  }
		    	  }
		    	  else {
		    		  isRestCall = isRestModelType(modelType);
		    	  }		    	  
		      }
		      
		      
		      if(isRestCall) {			    	  
			      // This throws if the web service is missing or disabled, which aborts the launch
			      // before exec.
			      BVector serviceInfo = retrieveRestLauchInfoCond(modelType);	
			      command.add(" -rest" );
			      command.add( " -HostAddress=" + remoteHostActual);
			      // The device counts as online unless its status is down, disabled or fault.
			      boolean online = !(((BDevice)target).getStatus().isDown() || ((BDevice)target).getStatus().isDisabled() ||((BDevice)target).getStatus().isFault());
			      command.add( " -online=" + online );
			      command.add( " -DeviceHandle=" + target.getHandle() );
			      
			      // Each property left in the service response becomes an argument of the form "
			      // -name=value", where the value is the encoded simple.
			      SlotCursor c = serviceInfo.getProperties();
			      while(c.next())
			      {
			        String propName = c.property().getName();			        			        
			        String propSimple = ((BSimple)c.get()).encodeToString();
			        command.add( " -" + propName + "=" + propSimple);
			      }

		      }
		      else {
			      // Command parameters should follow.
			      command.add( " -" + getLaunchProtocolIdentifier() );
			      // Unlike the REST branch, this branch sends the service port and the
			      // authentication code.
			      command.add( " -HostAddress=" + remoteHostActual);
			      command.add( " -ServerPort=" + svc.getPort() );
			      command.add( " -AuthenticationCode=" + getCode(svc) );
			      command.add( " -DeviceHandle=" + target.getHandle() );

			      if( bcpCloseTunnels.length() > 0 )
			      {
			         // substring(1) drops the leading slash, so "/a:1/b:1" becomes "a:1/b:1".
			         command.add( " -Tunnels=" + bcpCloseTunnels.substring( 1 ) );
			      }
		      }
		      // Build and append the Args parameter.
		      String cmdArgs = "";
		      // Arguments are joined with commas, so {"x","y"} gives " -Args=x,y"; nothing is
		      // added when the joined string is empty.
		      int numItems = commandElem.getArgs().length;
		      for( int i=0; i<numItems; i++ )
		      {
		         if( i > 0 )
		         {
		            cmdArgs += ',';
		         }
		         cmdArgs += commandElem.getArgs()[i];
		      }
		      if (!cmdArgs.equals(""))
		      {
		        command.add( " -Args=" + cmdArgs );
		      }
		      // Keep the authentication code out of the log.
		      String[] logCmd = (String[])((String[])command.trim()).clone();
		      // The clone is a separate array, so masking the code here cannot change the
		      // arguments that are later passed to exec.
		      for( int i=0; i<logCmd.length; i++ )
		      {
		         if( logCmd[i].startsWith( " -AuthenticationCode=" ) )
		         {
		            logCmd[i] = " -AuthenticationCode=***";
		         }
		      }
		      log.trace( "Cmd: " + new Array( logCmd ).toString() );
		      try
		      {
		         // The process is started and not waited for; a failure to start it shows
		         // clientAppNotFound.
		         Runtime.getRuntime().exec( (String[])command.trim() );
		      }
		      catch(Exception e)
		      {
		         displayErrorMsg( CMD_LINE_CMD_MASK + ".clientAppNotFound", "" );
		         throw new IOException();
		      }

  }

  /**
   * Maps "localhost" to the loopback address.
   * 
   * @param ipAddressRaw
   * @return String
   */
  private final String normalizeIpAddress(String ipAddressRaw)
  {
    // Only the exact, case-sensitive string "localhost" is replaced.
    return ipAddressRaw.equals("localhost") ? "127.0.0.1" : ipAddressRaw;
  }

  /**
   * Tests port.
   */
  private final synchronized boolean testSocket(Array array)
  {
    boolean connectionFailed = false;
    String ipAddress = "";
    int port = -1;

    Socket socket;
    try
    {
      log.trace("Host query:"+getHostQuery());
      // The port comes from the "port" property of the BCP service, and the address comes from
      // getServerIpAddress.
      port = ((BInteger)getService("bcsv3:BcpService").get(
          "port")).getInt();
      ipAddress = getServerIpAddress();
      socket = new Socket(ipAddress, port);
    }
    catch(IOException ex)
    {
      // A failure to connect records a failed port test and returns at once, so no connection
      // result is added.
      array.add(new BcpNiagaraClient.TestResult(
          getLexicon().getText("wizards.testPort") + " (IP:" + ipAddress + " TCP port:" + port + ')', true));
      return true;
    }

    array.add(new BcpNiagaraClient.TestResult(
        getLexicon().getText("wizards.testPort") + " (IP:" + ipAddress + " TCP port:" + port + ')', false));

    try
    {
      if(socket != null)
      {
        // testConnection adds its own authentication result; the connection result is marked
        // passed only if no exception is thrown.
        connectionFailed = testConnection(socket, array);
        array.add(new BcpNiagaraClient.TestResult(getLexicon().getText("wizards.testConnection"),
            false));
      }
    }
    catch(Exception ex2)
    {
      array.add(new BcpNiagaraClient.TestResult(getLexicon().getText("wizards.testConnection"),
          true));
      ex2.printStackTrace();
      return true;
    }
    finally
    {
      try
      {
        // testConnection has already closed the socket on its normal path, and closing a closed
        // java.net.Socket has no effect.
        socket.close();
      }
      catch(IOException ex3)
      {
      }
    }

    return connectionFailed;
  }

  /**
   * Tests authentication and session setup over the socket.
   */
  private final synchronized boolean testConnection(Socket socket, Array array)
      throws Exception
  {

    log.trace("TestConnection");

    BufferedOutputStream outbound = new BufferedOutputStream(socket.getOutputStream());
    BufferedInputStream inbound = new BufferedInputStream(socket.getInputStream());

    BBcpService svc = (BBcpService)getService("bcsv3:BcpService");

    // The sequence number starts again at 0 for each test, so the three messages carry 0, 1 and 2.
    sequenceNumber = 0;

    // Authenticate User

    ByteBuffer message = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.authenticate);
    BcpEncode.write(message, getCode(svc));

    BcpClientUtil.sendMessage(outbound, message, sequenceNumber++, log);

    // Only the authentication reply is compared with ok; the later replies are decoded, so those
    // steps fail only by throwing.
    if(!BcpClientUtil.decodeReceiveDatabase(BcpClientUtil.receiveMessage(inbound, log)).equals(BBcpEnumErrorCode.ok))
    {
      array.add(new BcpNiagaraClient.TestResult(getLexicon().getText("wizards.testAuthentication"),
          true));
      return true;
    }
    else
    {
      array.add(new BcpNiagaraClient.TestResult(getLexicon().getText("wizards.testAuthentication"),
          false));
    }

    message = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.getServerInfo);

    BcpClientUtil.sendMessage(outbound, message, sequenceNumber++, log);

    BcpClientUtil.decodeReceiveDatabase(BcpClientUtil.receiveMessage(inbound, log));

    message = BcpClientUtil.createDatabaseMessage(BBcpEnumDatabaseServiceIdentifier.setSessionSettings);

    // The session settings are written in the order the server message expects: a flag, a name and
    // two integers.
    BcpEncode.write(message, Boolean.TRUE);
    BcpEncode.write(message, "Session Name");
    BcpEncode.write(message, new Integer(3));
    BcpEncode.write(message, new Integer(0));

    BcpClientUtil.sendMessage(outbound, message, sequenceNumber++, log);

    BcpClientUtil.decodeReceiveDatabase(BcpClientUtil.receiveMessage(inbound, log));

    socket.close();

    return false;
  }

  /**
   * Will parse fox connection string into the host and tunnel end points.
   * 
   * @return Array of EndPoint
   */
  private final Array parseFoxSession()
    throws IOException
  {
    final String DLG_CMD_MASK = "wizards";
    final String CMD_LINE_CMD_MASK = "wizards";

    Array result;
    String targetOrd;

      result = new Array(endPointClass != null ? endPointClass : (endPointClass =
        loadClass("[Lcom.teltezo.v3.ax.server.ui.BcpCommandLauncher$EndPoint;", false)));

      BHost host = BOrd.toHost( target );

      // Only an IP host can be launched against; a missing or non-IP host shows the dialupHost
      // message.
      if( host == null || !( host instanceof BIpHost ) )
      {
         displayErrorMsg(CMD_LINE_CMD_MASK + ".dialupHost", "");
         throw new IOException();
      }

      targetOrd = BOrd.toSession( target ).getOrdInHost().toString();

      int port = -1;
      String[] tunnels;

      // "foxs" is four characters, so the query starts after the colon at index 5; any other ord
      // is parsed as "fox", with the query starting at index 4.
      if(targetOrd.startsWith("foxs"))
      {
        OrdQuery ordQuery = BOrdScheme.lookup( targetOrd.substring(0, 4) ).parse( targetOrd.substring(5) );
        if(ordQuery == null)
        {
            displayErrorMsg(CMD_LINE_CMD_MASK + ".foxParseError", "");
            throw new IOException();
        }
        try
        {
            // The foxs query is read by reflection through getPort and getTunnelAuthorities; any
            // failure shows foxParseError.
            Method method = ordQuery.getClass().getMethod( "getPort", null);
            port = ( (Integer)method.invoke(ordQuery, null)).intValue();
            method = ordQuery.getClass().getMethod("getTunnelAuthorities", null);
            tunnels = (String[])method.invoke(ordQuery, null);
        }
        catch(Exception ex2)
        {
          if( log.isTraceOn() )
          {
            ex2.printStackTrace();
          }

          displayErrorMsg(DLG_CMD_MASK + ".foxParseError", "");
          throw new IOException();
        }
      }
      else
      {
        // Any ord that does not start with "foxs" is assumed to be "fox"; a query of another kind
        // makes this cast throw.
        BFoxScheme.FoxQuery fxQuery = (BFoxScheme.FoxQuery)BOrdScheme.lookup( targetOrd.substring( 0, 3 ) ).parse( targetOrd.substring( 4 ) );
        if(fxQuery == null)
        {
          displayErrorMsg( DLG_CMD_MASK + ".foxParseError", "" );
          throw new IOException();
        }

        port = fxQuery.getPort();
        tunnels = fxQuery.getTunnelAuthorities();
      }

      // The station host always comes first in the result, followed by the tunnels in the order
      // they are listed.
      result.add( new EndPoint(host.toString(), port));

      if( tunnels != null && tunnels.length > 0 )
      {
        for( int i=0; i<tunnels.length; i++ )
        {
          // "h:9000" gives EndPoint("h", 9000) and "h" keeps the default port; a port that is not
          // a number makes parseInt throw.
          String[] arr = TextUtil.split(tunnels[i], ':');

          if(arr.length > 1)
          {
            result.add(new EndPoint(arr[0], Integer.parseInt(arr[1])));
          }
          else
          {
            result.add(new EndPoint(arr[0]));
          }
        }
      }

      return result;
  }

  /**
   * Will retrieve foxQuery from target associated with Launcher
   *
   * @return String
   */
  protected String getFoxQuery()
  {
    BOrd dest = target.getAbsoluteOrd();

    if( dest == null )
    {
      return "";
    }
    else
    {
      OrdQuery[] parse = dest.parse();
      // The second query of the absolute ord is returned, so the ord must parse into at least two
      // queries.
      return parse[1].toString();
    }
  }

  static Class stringArrayClass;
  static Class testResultClass;
  static Class endPointClass;

  /**
   * Loads the named class; for an array class name the component type is
   * returned unless arrayType is true.
   */
  static Class loadClass(String className, boolean arrayType) {
	    // This works the same way as the helper in BTrendLogBinding: an array name with false
	    // gives its component class.
	    try {
	      Class cls = Class.forName(className);
	      if(!arrayType) {
	         cls = cls.getComponentType();
	      }

	      return cls;
	   } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	   }
	}

  /*
   * Classes
   */

  class EndPoint {

    protected String ipAddress;
    protected int ipPort;
    
    private final void initialize()
    {
      // Both constructors call initialize first, so a value they do not pass keeps these defaults.
      this.ipAddress        = "";
      // Default Fox port.
      this.ipPort           = 1911;
    }
    

    protected EndPoint(String ipAddress) {
      initialize();
      this.ipAddress = ipAddress;
    }

    protected EndPoint(String ipAddress, int ipPort) {
      initialize();
      this.ipAddress = ipAddress;
      this.ipPort = ipPort;
    }

  }

  protected BcpCommandLauncher(BComponent targetIn, BWidget wdgtIn, Lexicon lexiconIn, int commandIndex)
  {
    // The superclass always receives the "bcsv3" lexicon; lexiconIn is not passed on.
    super(targetIn, wdgtIn, Lexicon.make("bcsv3"));

    this.commandIndex = commandIndex;
    return;
  }

}
