/*
 * Downloads an application image into each node listed by subnet and node in the parameter, then
 * reconfigures it. Per node, doAppDownload runs these steps in order: make the node
 * applicationless, write the image in 16-byte memory segments, reset, check the program id, then
 * set nv directions. It then clears the file caches, commissions, optionally binds, and marks the
 * BCP data unsynced. A failure at any step stops work on that node only. resultCode is shared by
 * all nodes: it starts ok and any failure sets it, never back to ok, and getFieldbusCode reports
 * its ordinal.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.api.database.server.IBcpJob;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;
import com.tridium.lonworks.datatypes.BAppDownloadParameter;
import com.tridium.lonworks.netmgmt.BLonNetmgmt;
import com.tridium.lonworks.netmgmt.BLonNetmgmtJob;
import com.tridium.lonworks.util.Neuron;
import com.tridium.lonworks.util.NmUtil;

import java.util.HashMap;

import javax.baja.job.JobCancelException;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This job downloads an application image into the selected lon devices,
 * then commissions them again, rebinds them when asked and marks their
 * BCP data as no longer in sync with the device.
 */
public class BBcpLonAppDownloadJob
    extends BLonNetmgmtJob
    implements IBcpJob{

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBcpLonAppDownloadJob.class);

  //endregion Type

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////
  private BBcpEnumLonErrorCode resultCode;
  /**
   * Holds the image, the nv direction file, the target addresses and the bind flag; the
   * no-argument constructor leaves it unset.
   */
  private BAppDownloadParameter param;

  // bytes written per write memory message
  private static final int SEGMENT = 16;
  private static final BIcon icon = BIcon.std("download.png");

  public BBcpLonAppDownloadJob()
  {
    resultCode = BBcpEnumLonErrorCode.ok;
  }

  public BBcpLonAppDownloadJob( BLonNetmgmt parent, BAppDownloadParameter param )
  {
    super( parent );
    resultCode = BBcpEnumLonErrorCode.ok;
    this.param = param;
  }

  public void run()
  {
    progress( 0 );
    try
    {
      // without an application image no node is touched
      if( param.getAppFile().copyBytes().length == 0 )
      {
        // This check runs once before the loop, so an empty image fails the job without any node
        // being set applicationless.
        resultCode = BBcpEnumLonErrorCode.badArgument;
        fatal( "No application image to download" );
        end();
        return;
      }
      BSubnetNode[] sns = param.getSubnetNodes();
      for(int i=0; i<sns.length; i++)
      {
        BLonDevice lonDevice = lon.addressManager().getDeviceByAddress( sns[i] );
        if( lonDevice == null )
        {
          // A missing node marks the whole job failed, but the loop goes on with the remaining
          // addresses.
          resultCode = BBcpEnumLonErrorCode.networkError;
          fatal( "No device at " + sns[i] );
          continue;
        }
        // Each node gets an equal slice of the progress: with 2 nodes, the second starts at 1 *
        // 100 / 2 = 50.
        doAppDownload( lonDevice, i * 100 / sns.length, sns.length );
      }
    }
    catch( JobCancelException e )
    {
      // Any exception other than a LonException from inside doAppDownload lands here and stops the
      // loop at that node.
      resultCode = BBcpEnumLonErrorCode.networkError;
      canceled();
    }
    catch( Throwable e )
    {
      resultCode = BBcpEnumLonErrorCode.networkError;
      fatal( "Fatal error ", e );
    }
    end();
  }

  private final void doAppDownload( BLonDevice lonDevice, int offset, int factor )
  {
    log().start( "Application download " + lonDevice.getDisplayName(null) );
    try
    {
      // The node drops its application while the image is written, and
      // starts the new one, unconfigured, on reset.
      byte[] image = param.getAppFile().copyBytes();
      NmUtil.setDeviceState( lonDevice, BLonNodeState.applicationless );
      for( int a=0; a<image.length; a+=SEGMENT )
      {
        // The last segment may be shorter: a 40-byte image is written as 16, 16 and 8 bytes at
        // addresses 0, 16 and 32.
        int len = Math.min( SEGMENT, image.length - a );
        byte[] seg = new byte[len];
        System.arraycopy( image, a, seg, 0, len );
        Neuron.writeMemory( 0, lonDevice, a, len, seg );
        // Writing takes the first half of a node's slice: with 2 nodes and the second halfway
        // through, 50 + (25 / 2) = 62.
        myProgress( offset + (a * 50 / image.length) / factor );
      }
      NmUtil.resetNode( lonDevice );
      // A node whose program id after reset differs from its device data is left unconfigured; the
      // later steps are skipped.
      if( !Neuron.getProgramId( lonDevice ).equals( lonDevice.getDeviceData().getProgramId() ) )
      {
        resultCode = BBcpEnumLonErrorCode.networkError;
        fatal( "Program id does not match after download to " + lonDevice.getDisplayName(null) );
        return;
      }

      // nv directions of the new application, one byte per nv
      byte[] dirs = param.getNvDirFile().copyBytes();
      for( int i=0; i<dirs.length; i++ )
      {
        BNvConfigData c = NmUtil.queryNvConfigData( lonDevice, i );
        // Byte i sets nv i: a value of 1 means output, and any other value means input.
        c.setDirection( dirs[i] == 1 ? BLonNvDirection.output : BLonNvDirection.input );
        NmUtil.updateNvConfig( lonDevice, i, c );
      }
      myProgress( offset + 60 / factor );

      // the LonFile caches belong to the old application
      lonDevice.clearFiles();
      BBcpLonCommissionJob.commission( netMgmt, lonDevice );
      // Only configOnline counts as success; any other state skips binding and the BCP resync.
      if( NmUtil.getDeviceState( lonDevice ) != BLonNodeState.configOnline )
      {
        resultCode = BBcpEnumLonErrorCode.networkError;
        fatal( "Commission failed for " + lonDevice.getDisplayName(null) );
        return;
      }
      myProgress( offset + 80 / factor );

      if( param.getBind() )
      {
        HashMap devices = new HashMap();
        devices.put( lonDevice.getHandle(), lonDevice );
        // The bind job runs on this thread with a map holding only this node, so it finishes
        // before the BCP data is marked.
        new BBcpLonBindJob( netMgmt, lonDevice, true, devices ).run();
      }

      if( lonDevice instanceof BBcpLonworksDevice )
      {
        BBcpSupportLonworksDevice bcp = ((BBcpLonworksDevice)lonDevice).getBcpParameters();
        bcp.clearFiles();
        bcp.setDataSync( false );
      }
      pass( "Application download success" );
    }
    catch( LonException e )
    {
      // A LonException ends only this node's download, and run continues with the next address.
      resultCode = BBcpEnumLonErrorCode.networkError;
      fatal( "Application download failed for " + lonDevice.getDisplayName(null), e );
    }
  }

  // @see baja.job.BJob#getIcon
  public BIcon getIcon(){ return icon; }

  /////////////////////////////////////////////////////////////////////////
  // IBcpJob interface implementation
  /////////////////////////////////////////////////////////////////////////
  public int getFieldbusCode()
  {
    return resultCode.getOrdinal();
  }

}
