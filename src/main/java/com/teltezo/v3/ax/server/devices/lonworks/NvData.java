/*
 * Holds the fixed description of one network variable on top of the state in NvDataDynamic: name,
 * display name, owner scope and index, member number, flag bits, direction, maximum length and
 * mandatory setting. clone and merge(storage) work as in NciData. The superclass clone supplies
 * the base part, and merge(storage) hands this object to the entry that the storage's NV map
 * returns for its NV index.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpLonException;

import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonNvDirection;

public class NvData extends NvDataDynamic implements IParented
{

  public String getName() { return name; }
  public void   setName(String name) { this.name = name; }

  public String getDisplayName() { return displayName; }
  public void   setDisplayName(String displayName) { this.displayName = displayName; }

  public int  getParentIndex() { return parentIndex; }
  public void setParentIndex(int parentIndex) { this.parentIndex = parentIndex; }

  public BLonConfigScope getParentType() { return parentType; }
  public void            setParentType(BLonConfigScope parentType) { this.parentType = parentType; }

  public int  getMemberNumber() { return memberNumber; }
  public void setMemberNumber(int memberNumber) { this.memberNumber = memberNumber; }

  public int  getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }

  public BLonNvDirection getDirection() { return direction; }
  public void         setDirection(BLonNvDirection direction) { this.direction = direction; }

  public int  getMaxLength() { return maxLength; }
  public void setMaxLength(int maxLength) { this.maxLength = maxLength; }

  public boolean isMandatory() { return mandatory; }
  public void    setMandatory(boolean mandatory) { this.mandatory = mandatory; }

  /**
   * Tests bit 0x200 of the raw flags, so flags 0x206 give true and 0x006 give false.
   */
  public boolean isChangeableType()
  {
     boolean changeable = false;
     //check if nvFlags has changable flag
     if( (getFlags() & 0x200) != 0)
       changeable = true;

     return changeable;
  }


  /**
   * The fields declared here are copied directly, sharing references such as direction and parent
   * type, and the base part comes from super.clone through merge.
   */
  public Object clone()
  {
    //get super members
    NvDataDynamic nvDataDynamic = (NvDataDynamic)super.clone();

    NvData nvData = new NvData();

    nvData.setName(getName());
    nvData.setDisplayName(getDisplayName());
    nvData.setParentType(getParentType());
    nvData.setParentIndex(getParentIndex());
    nvData.setMemberNumber(getMemberNumber());
    nvData.setFlags(getFlags());
    nvData.setDirection(getDirection());
    nvData.setMaxLength(getMaxLength());
    nvData.setMandatory(isMandatory());

    //return merged nv
    nvDataDynamic.merge(nvData);

    return nvData;

  }

  /**
   * The storage's NV map is looked up by this NV index, and that entry's merge is called with this
   * object.
   */
  public void merge(BDeviceStorage storage) throws BcpLonException, BcpException
  {
    NvDataDynamic nvDataDymamicFromStorage = storage.getNvDataMap().retrieveNvData(this.getNvIndex());
    nvDataDymamicFromStorage.merge(this); //fill NvData with all Dymanic data
  }

  ///////////fields
  private String name;
  private String displayName;
  private BLonConfigScope parentType;
  private int parentIndex;  //object index
  private int memberNumber;
  /**
   * Raw flag bits; the encoder writes them in hex after XOR with 6.
   */
  private int flags;   //bits
  private BLonNvDirection direction;
  private int maxLength;
  private boolean mandatory;

}
