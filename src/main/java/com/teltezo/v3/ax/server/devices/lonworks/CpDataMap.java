/*
 * Keeps a device's read-only and read/write configuration property bytes in two arrays, plus a
 * string map keyed by decimal offset. storeCpData and retrieveCpData copy byte ranges in and out
 * while holding the storage's lock, after checking that the storage is open and restarting its
 * close timer. write serializes everything to a ByteBuffer and make rebuilds an instance from the
 * same layout, so the two must change together.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;

/**
 * Holds a device's read-only and read/write configuration property bytes, plus select strings
 * keyed by the decimal CP offset. write and make use the same layout.
 */
public class CpDataMap
{
	private static final Log log = Log.getLog("bcsv3.sto");
	private BDeviceStorage storage;
	private byte[] cps_rd;
	private byte[] cps_rw;
	/**
	 * Maps a decimal offset string to a select string. The public constructor keeps the caller's
	 * map instead of copying it, and write stores each entry as a key/value UTF pair.
	 */
	private HashMap selectMap;

	public BDeviceStorage getStorage()
	{
		return storage;
	}

	public void setStorage( BDeviceStorage storage )
	{
		this.storage = storage;
	}

	public byte[] getReadCps()
	{
		return cps_rd;
	}

	public byte[] getReadWriteCps()
	{
		return cps_rw;
	}

	public String getRwSelect( int nid )
	{
		// The key is the decimal offset, as the template stores it, so offset 12 looks up "12".
		// Returns null when there is no entry.
		return (String)selectMap.get( String.valueOf(nid) );
	}

	/**
	 * Copies data into the chosen array at offset. Any copy failure, such as 8 bytes at offset 10
	 * into a 16-byte array, is reported as storageError. Storage must be set first, since its lock
	 * and open check guard the copy.
	 */
	public void storeCpData( boolean rd, int offset, byte[] data )
		throws BcpLonException, BcpException
	{
		synchronized( storage.lock )
		{
			storage.checkOpened();
			storage.restartDbCloseTimer();
			try
			{
				if (rd)
					System.arraycopy( data, 0, cps_rd, offset, data.length );
				else
					System.arraycopy( data, 0, cps_rw, offset, data.length );
			}
			catch( Exception e )
			{
				if (log.isTraceOn())
				{
					e.printStackTrace(); 
				}
				throw new BcpLonException(BBcpEnumLonErrorCode.storageError);
			}
		}
	}

	/**
	 * Returns a new len-byte copy starting at offset. An out-of-range span or a negative len is
	 * reported as storageError rather than as the raw exception.
	 */
	public byte[] retrieveCpData( boolean rd, int offset, int len )
		throws BcpLonException, BcpException
	{
		synchronized( storage.lock )
		{
			byte[] data = null;
			
			storage.checkOpened();
			storage.restartDbCloseTimer();
			try
			{
				data = new byte[len];
				if (rd)
					System.arraycopy( cps_rd, offset, data, 0, len );
				else
					System.arraycopy( cps_rw, offset, data, 0, len );
			}
			catch( Exception e )
			{
				if (log.isTraceOn())
				{
					e.printStackTrace(); 
				}
				throw new BcpLonException(BBcpEnumLonErrorCode.storageError);
			}
			return data;
		}
	}

	/**
	 * The layout is the read-only length, the read/write length, the read-only bytes, the
	 * read/write bytes, the map size, then each key and value as UTF; make reads in exactly this
	 * order.
	 */
	public void write( ByteBuffer buf )
		throws BcpException
	{
		final String s = new StringBuffer("CpDataMap write nrd:").append(cps_rd.length).append(", nrw:").append(cps_rw.length).toString();
		log.trace(s);
		
		buf.writeInt( cps_rd.length );
		buf.writeInt( cps_rw.length );
		buf.write( cps_rd );
		buf.write( cps_rw );
		buf.writeInt( selectMap.size() );
		for( Map.Entry mapEntry : (Set<Map.Entry>)selectMap.entrySet() )
		{
			try
			{
				buf.writeUTF( (String)mapEntry.getKey() );
				buf.writeUTF( (String)mapEntry.getValue() );
			}
			catch( UTFDataFormatException e )
			{
				if (log.isTraceOn())
				{
					throw new BcpException(BBcpEnumErrorCode.internalError);
				}
				else
					e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the two lengths first to size the arrays, then fills the arrays and the map. The
	 * result uses these arrays directly and is bound to the given storage.
	 */
	public static CpDataMap make( BDeviceStorage storage, ByteBuffer buf )
		throws IOException
	{
		final int nrd = buf.readInt();
		final int nrw = buf.readInt();
		final String s = new StringBuffer("CpDataMap make nrd:").append(nrd).append(", nrw:").append(nrw).toString();
		log.trace(s);
		
		final byte[] rd = new byte[nrd];
		buf.read(rd);
		final byte[] rw = new byte[nrw];
		buf.read(rw);
		final int size = buf.readInt();
		final HashMap map = new HashMap();
		for( int i=0; i<size; i++ )
			map.put( buf.readUTF(), buf.readUTF() );
		return new CpDataMap( storage, rd, rw, map );
	}

	private CpDataMap( BDeviceStorage storage, byte[] rd, byte[] rw, HashMap map )
	{
		this.storage = storage;
		cps_rd = rd;
		cps_rw = rw;
		selectMap = map;
	}

	/**
	 * Copies both byte arrays but keeps the given map itself. Storage stays null, so setStorage
	 * must run before storeCpData or retrieveCpData.
	 */
	public CpDataMap( byte[] rd, byte[] rw, HashMap map )
	{
		cps_rd = new byte[rd.length];
		System.arraycopy( rd, 0, cps_rd, 0, rd.length );
		cps_rw = new byte[rw.length];
		System.arraycopy( rw, 0, cps_rw, 0, rw.length );
		selectMap = map;
	}

}
