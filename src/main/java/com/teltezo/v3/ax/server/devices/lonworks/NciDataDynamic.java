/*
 * Holds the values of one NCI that change at run time: NV index, selector, owner scope, select
 * string and raw value bytes. It also reads and writes them from a ByteBuffer, and write and read
 * must keep the same field order. clone and merge copy the raw value into a new array, so the
 * copies never share bytes with this object.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

import java.io.IOException;
import java.io.UTFDataFormatException;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.lonworks.enums.BLonConfigScope;

public class NciDataDynamic
{
  public int  getNvIndex() { return nvIndex; }
  public void setNvIndex(int nvIndex) { this.nvIndex = nvIndex; }

  public int  getSelector() { return selector; }
  public void setSelector(int selector) { this.selector = selector; }
  
  public BLonConfigScope getParentType() { return parentType; }
  public void            setParentType(BLonConfigScope parentType) { this.parentType = parentType; }

  public String getSelect() { return select; }
  public void   setSelect(String select) { this.select = select; }

  public byte[] getRawValue() { return rawValue; }
  /**
   * The first value of any length is taken as it is. After that, only an array of the same length
   * is accepted; any other length throws storageError and leaves the stored bytes unchanged, so
   * with 2 bytes stored a 3-byte array is refused.
   */
  public void   setRawValue(byte[] defaultRawValue) throws BcpLonException
  {
    if(this.rawValue == null)
    {
      this.rawValue = defaultRawValue;
    }
    else
    {
      if(defaultRawValue.length == this.rawValue.length)
        this.rawValue = defaultRawValue;
      else
        throw new BcpLonException(BBcpEnumLonErrorCode.storageError);
    }
  }
  /**
   * Unlike the byte-array setter, this replaces the value without any length check.
   */
  public void   setRawValue(String rawValueStr, int radix) throws BcpException
  {
    rawValue =  CpData.rawStringToByteArray(rawValueStr, radix);
  }


  public Object clone()
  {
    NciDataDynamic nciDataDyn = new NciDataDynamic();
    nciDataDyn.setNvIndex(nvIndex);
    nciDataDyn.setSelector(this.selector);
    nciDataDyn.setParentType(getParentType());

    nciDataDyn.setSelect(getSelect());

    byte[] clonedValue = new byte[getRawValue().length];
    System.arraycopy(getRawValue(), 0, clonedValue, 0 , clonedValue.length);
    try{
        // The new object has no raw value yet, so this call takes the first-value path and its
        // catch block does not run.
        nciDataDyn.setRawValue(clonedValue);
    }catch(BcpLonException e)
    {
      e.printStackTrace();
    }

    return nciDataDyn;

  }

  /**
   * Copies every field into the given NciData. If that object already holds a raw value of another
   * length, setRawValue throws and the stack trace is printed; the old bytes then stay while the
   * other fields are already copied.
   */
  public void merge(NciData nciData)
  {
    nciData.setNvIndex(this.getNvIndex());
    nciData.setSelector(selector);
    nciData.setParentType(getParentType());

    nciData.setSelect(getSelect());

    byte[] clonedValue = new byte[getRawValue().length];
    System.arraycopy(getRawValue(), 0, clonedValue, 0 , clonedValue.length);
    try
    {
        nciData.setRawValue(clonedValue);
    }
    catch(BcpLonException e)
    {
      e.printStackTrace();
    }

  }

  /**
   * Layout: NV index, selector, byte count, the bytes, scope ordinal, then the select string by
   * writeUTF, whose UTFDataFormatException becomes internalError.
   */
  public void write(ByteBuffer buf) throws BcpException
  {
    log.trace("Write, " +toString());
    
    buf.writeInt(nvIndex);
    buf.writeInt(selector);
    buf.writeInt(rawValue.length);
    buf.write(rawValue);
    buf.writeInt(this.parentType.getOrdinal());
    try
    {
      buf.writeUTF(select);
    }
    catch(UTFDataFormatException e)
    {
      throw new BcpException(BBcpEnumErrorCode.internalError);
    }
  }

  public static NciDataDynamic read(ByteBuffer bb) throws IOException, BcpLonException
  {
    NciDataDynamic nciDataDyn = new NciDataDynamic();

    nciDataDyn.setNvIndex(bb.readInt());
    nciDataDyn.setSelector(bb.readInt());
    // The byte count read first sizes the array that read then fills.
    byte[] rawValue = new byte[bb.readInt()];
    bb.read(rawValue);
    nciDataDyn.setRawValue(rawValue);
    nciDataDyn.setParentType(BLonConfigScope.make(bb.readInt()));
    nciDataDyn.setSelect(bb.readUTF());

    log.trace("Read, " +nciDataDyn.toString());

    return nciDataDyn;
  }




  private int nvIndex;
  private int selector;

  private BLonConfigScope parentType;
  private String select;
  //payload buffer
  private byte[] rawValue;

  /**
   * Needs a raw value, as it reads its length; write and read call it for their trace text.
   */
  public String toString()
  {
    return "NciDataDynamic- nvIndex:"+nvIndex +
           ", selector:" + selector +
           ", raw value lenght:" + getRawValue().length;
  }

  private static final Log log =  Log.getLog("bcsv3.sto");


  private final void initDefaults()
  {
    // select starts empty so write has a string to pass to writeUTF and isSelectShared works
    // before setSelect is called.
    select = "";
  }

  public NciDataDynamic()
  {
    this.initDefaults();
  }

}
