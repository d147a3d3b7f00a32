/*
 * Holds the fixed description of one NCI on top of the changing values kept by NciDataDynamic:
 * name, owner index, NV type, DrfType, CP flags, length, and the mandatory and inheritance
 * settings. clone copies both parts into a new object, and merge(storage) refreshes the inherited
 * part from the copy held in the device storage's NCI map.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;

import javax.baja.lonworks.datatypes.BModifyFlags;

public class NciData extends NciDataDynamic implements IParented
{

  public String getName() { return name; }
  public void   setName(String name) { this.name = name; }

  public int  getParentIndex() { return parentIndex; }
  public void setParentIndex(int parentIndex) { this.parentIndex = parentIndex; }

  public int getLength() { return length; }
  public void setLength(int length) { this.length = length; }

  public DrfType getDrfType() { return drfType; }
  public void    setDrfType(DrfType drfType) { this.drfType = drfType; }

  public int  getNvTypeIndex() { return nvTypeIndex; }
  public void setNvTypeIndex(int  nvTypeIndex) { this.nvTypeIndex = nvTypeIndex; }

  /**
   * getFlags builds a new BModifyFlags from the raw int on each call; getFlagsInt gives the int
   * the encoder writes.
   */
  public BModifyFlags getFlags() { return BModifyFlags.fromFlags(flags); }
  public int          getFlagsInt() { return flags; }
  public void         setFlags(int flags) { this.flags = flags; }

  public boolean isMandatory() { return mandatory; }
  public void    setMandatory(boolean mandatory) { this.mandatory = mandatory; }

  public boolean isInherited() { return inherited; }
  public void    setInherited(boolean inherited) { this.inherited = inherited; }

  public int  getInheritedNv() { return inheritedNv; }
  public void setInheritedNv(int inheritedNv) { this.inheritedNv = inheritedNv; }

  /**
   * True when the select string contains a '-' or a '.' anywhere, so "1-3" and "2.1" give true and
   * "2" or the empty default gives false.
   */
  public boolean isSelectShared()
  {
    boolean accommodable = false;

    int iDash = getSelect().indexOf('-');
    int iDot = getSelect().indexOf('.');

    if((iDash != -1) || (iDot != -1))
      accommodable = true;


    return accommodable;
  }

  /**
   * super.clone copies the base fields, including a fresh copy of the raw bytes, and merge then
   * writes them into the new NciData; the DrfType is cloned too. A raw value and a DrfType must
   * both be set beforehand.
   */
  public Object clone()
  {
    //get super clones
    NciDataDynamic nciDynamic = (NciDataDynamic)super.clone();

    NciData nciData = new NciData();
    nciData.setName(getName());
    nciData.setParentIndex(getParentIndex());
    nciData.setNvTypeIndex(getNvTypeIndex());
    nciData.setFlags(getFlagsInt());
    nciData.setLength(getLength());
    nciData.setMandatory(isMandatory());
    nciData.setInherited(inherited);
    nciData.setInheritedNv(inheritedNv);

    //copy the type
    nciData.setDrfType((DrfType)getDrfType().clone());

    nciDynamic.merge(nciData);


    return nciData;
  }

  /**
   * Takes a clone of the stored NciDataDynamic for this NV index and copies its values into this
   * object; the storage must be open and hold an entry for the index, as retrieveNciData returns
   * null otherwise.
   */
  public void merge(BDeviceStorage storage) throws BcpLonException, BcpException
  {
    NciDataDynamic nciDataDymamicFromStorage = storage.getNciDataMap().retrieveNciData(getNvIndex());
    nciDataDymamicFromStorage.merge(this); //fill NciData with all Dymanic data
  }


  private String name;
  private int parentIndex;
  private int nvTypeIndex;
  private DrfType drfType;
  private int flags;   //cpFlags
  private int length;
  private boolean mandatory;

  private boolean inherited;
  private int inheritedNv;

  private final void initDefaults()
  {
    // -1 marks no inherited NV; the encoder leaves out inheritedNv when it holds this value.
    inheritedNv = -1;
  }

  public NciData()
  {
    this.initDefaults();
  }

}
