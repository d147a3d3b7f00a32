/*
 * Exposes an object's parent as a LonWorks config scope plus an index, and whether the object is
 * mandatory.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.enums.BLonConfigScope;

/**
 * Interface defining a parented object. 
 * 
 */
public interface IParented
{
  
  public BLonConfigScope getParentType();
  
  public int getParentIndex();
  
  public boolean isMandatory();

}
