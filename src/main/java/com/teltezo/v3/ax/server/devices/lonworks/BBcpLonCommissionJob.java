/*
 * Commissions one or more LonWorks devices as a network-management job. run handles either a
 * single device or each subnet/node address from a commission parameter, and doCommission takes
 * each device through authentication, a program-id check, offline and unconfigured states, table
 * and configuration download, reset, and back to online. Per-device NV and alias counts either
 * come from constructor arrays indexed by iCurrent or are read from the device in getCounts, and
 * the NV and alias steps then use them. Failures set resultCode to networkError, which
 * getFieldbusCode reports as an ordinal. The fields are shared mutable state, so run must assign
 * lonDevice and iCurrent before each doCommission call.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.database.server.IBcpJob;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.NAddressManager;
import com.tridium.lonworks.datatypes.BCommissionParameter;
import com.tridium.lonworks.device.DeviceFacets;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.netmgmt.BLonNetmgmtJob;
import com.tridium.lonworks.netmgmt.NetMgmtConst;
import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;
import com.tridium.lonworks.util.RouterUtil;
import com.tridium.lonworks.util.selfdoc.SelfDoc;

import javax.baja.job.JobCancelException;
import javax.baja.log.Log;
import javax.baja.lonworks.AddressManager;
import javax.baja.lonworks.BINetworkVariable;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.FailedResponseException;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BAliasTable;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonConfigSourceEnum;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This job provides configuration of a lon device.
 *
 */
public class BBcpLonCommissionJob
    extends BLonNetmgmtJob
    implements NetMgmtConst , IBcpJob{

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpLonCommissionJob.class);

  //endregion Type

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  private BBcpEnumLonErrorCode resultCode;
  /**
   * Time in milliseconds of the previous diffTime call (or of construction), so each trace line
   * shows the time spent since the last step.
   */
  private long tt;
  /**
   * Index of the device now being commissioned, used to pick entries from sns, neuronId, nvCounts
   * and aliasCounts.
   */
  private int iCurrent;
  private BNeuronId[] neuronId;
  private int nvCount;
  private int aliasCnt;
  /**
   * Per-device NV counts parallel to sns; an entry of -1 means the count is read from the device.
   */
  private int[] nvCounts;
  private int[] aliasCounts;
  private BLonDevice lonDevice;
  private BSubnetNode[] sns;
  private boolean devArray;
  private boolean verifyAndUnbindNv;
  private boolean clearAliasTable;
  
  private static final BIcon icon = BIcon.std("build.png");
  private static final Log log = Log.getLog("bcsv3.comm");

  /**
   * Runs the job directly on the caller's thread for one device instead of submitting it.
   */
  public static void commission( BLonNetmgmt parent, BLonDevice lonDevice )
  {
    BBcpLonCommissionJob cm = new BBcpLonCommissionJob( parent, lonDevice );
    cm.run();
  }

  /**
   * Progress is reported after each address. For example, with 4 addresses it reaches (2*100)/4 =
   * 50 after the second device. The temporary bridge is set and cleared only if the netmgmt did
   * not already have it on.
   */
  public void run()
  {
    progress( 0 );
    diffTime(1);
    boolean tempBridge = netMgmt.getTempBridge();
    try
    {
      if (! tempBridge) RouterUtil.setTemporaryBridge( lon );
      iCurrent = 0;

      if (devArray)
      {
        for(int i=0; i<sns.length; i++)
        {
          // doCommission works on the lonDevice field, so it is replaced here by the device
          // registered at each address.
          lonDevice = lon.addressManager().getDeviceByAddress( sns[i] );
          iCurrent = i;
          doCommission();
          progress( ((i + 1) * 100) / sns.length );
        }
      }
      else
      {
        doCommission();
      }    
    }
    catch( JobCancelException e )
    {
      // Cancellation is reported to the fieldbus as networkError as well.
      resultCode = BBcpEnumLonErrorCode.networkError;
      canceled();
    }
    catch( Throwable e )
    {
      resultCode = BBcpEnumLonErrorCode.networkError;
      fatal( "Fatal error ", e );
    }
    // cleanup
    if (! tempBridge) RouterUtil.clearTemporaryBridge( lon );
    end();
  }

  private final void doCommission()
    throws LonException
  {
    diffTime(2);
    BDeviceData dd = lonDevice.getDeviceData();
    diffTime(3);
    NAddressManager am = (NAddressManager) lon.addressManager();
    
    log().start( "Commissioning " + lonDevice.getDisplayName(null) );    
    diffTime(4);

    // On routed networks, subnets are verified before any device is touched.
    if( am.isRouted() )
       am.routerManager().verifySubnets();
    BNeuronId own = null;
    myProgress( 2 );
    diffTime(5);

    lonDevice.clearFiles( );
    
    // A null neuronId array leaves the neuron id in the device data unchanged.
    BNeuronId id = neuronId == null ? null : neuronId[iCurrent];
    diffTime(6);
    diffTime(7);
    
    Neuron.verifyAuthenticate( lonDevice );
    diffTime( 8 );
    BProgramId pid = Neuron.getProgramId( lonDevice );
    diffTime( 9 );
    // The program id read from the device must equal the one in the device data; otherwise this
    // device is abandoned before any state change.
    if( !pid.equals( dd.getProgramId()) )
    {
      resultCode = BBcpEnumLonErrorCode.networkError;
      fatal( "Program id does not match" );
      return;
    }

    diffTime(10);
    if (id != null) dd.setNeuronId(id);

    Neuron.verifyAuthenticate( lonDevice );
    diffTime(101);

    // Rejects a device that reports extended netmgmt when its local model is not extended, because
    // the NV and alias steps branch on isExtended.
    if ( !lonDevice.isExtended() && NmUtil.isExtended( lonDevice ) )
    {
      resultCode = BBcpEnumLonErrorCode.networkError;       
      fatal( "Device requires extended netmgmt support. "
          + "Import updated *.lnml or execute learnNv." );
      return;
    }

    try
    {
      // The device goes configOffline, then hardOffline, then unconfigured before its tables and
      // configuration are rewritten.
      NmUtil.setDeviceState(lonDevice, BLonNodeState.configOffline );
      diffTime(11);
      dd.set(BDeviceData.nodeState, BLonNodeState.configOffline,
        AddressManager.noDeviceChange);
      DeviceFacets.delayToHardOffline( lonDevice );
      diffTime(12);
      NmUtil.setDeviceState(lonDevice, BLonNodeState.hardOffline );
      diffTime(13);
      NmUtil.wait( 10 );
      
      NmUtil.setDeviceState(lonDevice, BLonNodeState.unconfigured );
      diffTime(14);
      myProgress( 10 );
      Neuron.uploadDeviceData( lonDevice );
      diffTime(15);
      NmUtil.updateDomainTable( netMgmt, lonDevice );

      myProgress( 25 );
      diffTime( 16 );
      // getCounts must run before verifyAndUnbindNv and clearAliasTable, since both read nvCount
      // and aliasCnt.
      NmUtil.clearAddressTable( lonDevice );

      diffTime(161);
      getCounts();
      diffTime(162);
      verifyAndUnbindNv();

      diffTime(17);
      clearAliasTable();
      diffTime(18);

      myProgress( 60 );
      diffTime(19);
      Neuron.updateConfigData( netMgmt, lonDevice );
      diffTime(20);
      NmUtil.setConfigSrc( lonDevice , BLonConfigSourceEnum.cfgExternal );
      diffTime(21);
      NmUtil.clearStatus( lonDevice );

      diffTime(22);
      DeviceFacets.delayToReset( lonDevice );
      diffTime(23);
      NmUtil.resetNode( lonDevice );
      diffTime(24);
      // Hosted devices get an extra 3000 wait after reset before being set online.
      if( lonDevice.getDeviceData().getHosted() )
      {
        NmUtil.wait(3000);
      }
      diffTime(25);
      myProgress( 80 );      
      
      NmUtil.setDeviceState(lonDevice, BLonNodeState.configOnline);
      diffTime(26);
      // Unless the facets disable it, the device is toggled offline and back online once more.
      if( !DeviceFacets.disableToggleMode( lonDevice ) )
      {
        diffTime(27);
        NmUtil.setDeviceState(lonDevice, BLonNodeState.configOffline);
        diffTime(28);
        NmUtil.setDeviceState(lonDevice, BLonNodeState.configOnline);
      }

      diffTime(29);
      dd.set(BDeviceData.nodeState, BLonNodeState.configOnline,
        AddressManager.noDeviceChange);
      diffTime(30);
      lonDevice.pingOk();    
      diffTime(31);
      lonDevice.postCommission();
      diffTime(32);
      pass( "Commission success" );
    }
    catch( LonException e )
    {
      resultCode = BBcpEnumLonErrorCode.networkError;      
    
      fatal( "Commission failed for " + lonDevice.getDisplayName(null),
             e );
    }
  }

  /**
   * Extended devices have their whole NV range initialized and every local NV marked unbound.
   * Otherwise, each of the nvCount device indices is queried and rewritten only where the wanted
   * config differs. For example, with nvCount 5 and 3 local NVs, indices 3 and 4 keep the device
   * config with binding cleared.
   */
  private final void verifyAndUnbindNv()
    throws LonException
  {
    if (!verifyAndUnbindNv) return;

    BINetworkVariable nvs[] = lonDevice.getNetworkVariables();

    if( lonDevice.isExtended() )
    {
      NmUtil.extNvInitialize( lonDevice, 0, (char)-1);
      for( int i=0; i<nvs.length; i++ )
      {
        nvs[i].setUnbound();
      }
      return;
    }

    for( int i=0; i<nvCount; i++ )
    {
      boolean update = false;
      BNvConfigData queryConfig = null;
      BNvConfigData oc;
      try
      {
        oc = NmUtil.queryNvConfigData( lonDevice, i );
      }
      catch( LonException e )
      {
        // A failed query stops the remaining indices without throwing, so commissioning still
        // continues.
        resultCode = BBcpEnumLonErrorCode.networkError;      
        return;
      }
      BINetworkVariable nv = ( i >= nvs.length ) ? null : nvs[i];
      if( nv != null )
      {
        BNvConfigData nc = nv.getNvConfigData();
        if( oc.getDirection() != nc.getDirection() )
        {
          String msg = "BINetworkVariable direction mismatch for "
                  + ((BComponent)nv).getDisplayName(null)
                  + '(' + i + ')';
          // A direction mismatch aborts only when the netmgmt asks for direction verification;
          // otherwise it is only logged.
          if (netMgmt.getVerifyNvDir())
            throw new LonException( msg );
          else
            log().message( msg );
        }
        nvs[i].setUnbound();
        if (!nc.equivalent( oc ))
        {
          update = true;
        }
        queryConfig = nc;
      }
      else
      {
        // An index with no local NV keeps the device's own config copy, marked unbound at that
        // index.
        BNvConfigData nc = (BNvConfigData)oc.newCopy( true );
        nc.setUnbound( i );
        if (!oc.equivalent(nc))
        {
          update = true;
        }
        queryConfig = nc;
      }

      if (update)
      {
        NmUtil.updateNvConfig( lonDevice, i, queryConfig );
      }
    }
  }

  /**
   * For non-extended devices, the alias count is stored even when it is zero. Alias entries follow
   * the NV entries, so their offset is nvCount.
   */
  private final void clearAliasTable()
    throws LonException
  {
    if( !clearAliasTable )
    {
      return;
    }

    if( lonDevice.isExtended() )
    {
      NmUtil.extAliasInitialize( lonDevice, 0, (char)-1);
      return;
    }

    BAliasTable at = lonDevice.getDeviceData().getAliasTable();
    at.setAliasCount( aliasCnt );
    if( aliasCnt == 0 ) return;
    at.setAliasOffset( nvCount );
    at.clearTable();
    try
    {
      NmUtil.updateAliasTable( lonDevice );
    }
    catch( FailedResponseException e )
    {
      // The failure is recorded in resultCode but not thrown, so commissioning goes on to download
      // the configuration.
      resultCode = BBcpEnumLonErrorCode.networkError;      
      System.out.println( e );
    }
  }

  /**
   * Counts come from the arrays only when both arrays exist and neither entry is -1. A device that
   * is hosted and extended leaves nvCount and aliasCnt at their previous values, because neither
   * branch assigns them.
   */
  private final void getCounts()
    throws LonException
  {
    // counts of -1 (or no counts at all) are read from the device
    if( nvCounts == null || aliasCounts == null
        || nvCounts[iCurrent] == -1 || aliasCounts[iCurrent] == -1 )
    {
      if( !lonDevice.getDeviceData().getHosted() )
      {
        log.trace( "Not hosted" );
        nvCount = Neuron.getNvCount( lonDevice );
        aliasCnt = Neuron.getAliasCount( lonDevice );
      }
      else if( !lonDevice.isExtended() )
      {
        log.trace( "Hosted, not extended" );
        SelfDoc sd = new SelfDoc( lonDevice.lonComm(),
                                  NmUtil.getSendAddress(lonDevice),
                                  lonDevice.authenticate(),
                                  true, lonDevice.isExtended() );
        aliasCnt = sd.getAliasCnt();
        // For hosted devices, the self-documentation alias offset gives the number of NV entries.
        nvCount = sd.getAliasOffset();
      }
    }
    else
    {
      nvCount = nvCounts[iCurrent];
      aliasCnt = aliasCounts[iCurrent];
    }
    log.trace( "nvCount:" + nvCount + 
               ", aliasCount:" + aliasCnt);
  }

  // @see baja.job.BJob#getIcon
  public BIcon getIcon(){ return icon; }
  
  /**
   * Resets to single-device mode; the parameter constructor overrides this afterwards.
   */
  private final void executeInit()
  {
    sns = null;
    devArray = false;
  }

  /**
   * Logs the step number and the milliseconds since the previous call. For example, calls at 1000
   * and 1250 ms log "---5, 250" for step 5.
   */
  void diffTime(int step)
  {
    long t = System.currentTimeMillis();
    if( log.isTraceOn() )
      log.trace( "---" + step + ", " + (t - tt) );
    tt = t;
  }
  
  /////////////////////////////////////////////////////////////////////////
  // IBcpJob interface implementation
  /////////////////////////////////////////////////////////////////////////
  public int getFieldbusCode()
  {
    // resultCode is reset to ok only in constructors, so any device failure in a multi-device run
    // stays visible here.
    return resultCode.getOrdinal();
  }
  
  private final void initState()
  {
    resultCode = BBcpEnumLonErrorCode.ok;
    tt = System.currentTimeMillis();
  }  
  
  public BBcpLonCommissionJob()
  {
    initState();
    executeInit();
  }

  /**
   * A non-default neuron id in the parameter is applied only to the device at the first address.
   * The arrays supply per-device neuron ids and counts, indexed in the order of the parameter's
   * subnet nodes.
   */
  public BBcpLonCommissionJob
         ( BLonNetmgmt parent, BCommissionParameter parameter, 
           BNeuronId[] neuronId, int nvCount[], int aliasCount[], 
           boolean verifyAndUnbind, boolean clearAliasTable )
  {
    super( parent );
    initState();
    executeInit();
    sns = parameter.getSubnetNodes();
    devArray = true;
    
    BNeuronId pNeuronId = parameter.getNeuronId();    
    if( pNeuronId != null && !pNeuronId.equals( BNeuronId.DEFAULT) )
    {
      lonDevice = lon.addressManager().getDeviceByAddress( sns[0] );
      lonDevice.getDeviceData().setNeuronId(pNeuronId);
    }
    this.neuronId = neuronId;
    verifyAndUnbindNv = verifyAndUnbind;
    this.clearAliasTable = clearAliasTable;
    this.nvCounts = nvCount;
    this.aliasCounts = aliasCount;
  }
  
  /**
   * Used by commission for a single, already-resolved device.
   */
  private BBcpLonCommissionJob( BLonNetmgmt parent, BLonDevice lonDevice )
  {
    super( parent );
    initState();
    executeInit();    
    this.lonDevice = lonDevice;
    devArray = false;   
  }

}
