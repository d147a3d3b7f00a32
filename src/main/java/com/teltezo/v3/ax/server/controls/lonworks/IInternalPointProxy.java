package com.teltezo.v3.ax.server.controls.lonworks;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BDynamicEnum;

/**
 * Internal point proxy interface 
 * 
 *
 */
public interface IInternalPointProxy {

	/**
	 * Get select type 
	 * @return
	 */
	public BDynamicEnum getSelectType();
	/**
	 * Set select type
	 * @param selectType
	 */
	public void setSelectType(BDynamicEnum selectType);
	/**
	 * Set select index
	 * @param selectIndex
	 */
	public void setSelectIndex(int selectIndex);
	/**
	 * Get select index
	 * @return
	 */
	public int getSelectIndex();	
	
	/**
	 * Standard actions
	 * 
	 * @param type
	 * @param index
	 */
	public void execute_doAuto(int type,int index);
	/**
	 * Reads the point's current value through the support object.
	 */
	public void doReadPoint();
	/**
	 * In BBcpNumericWritable this returns the in8 slot.
	 */
	public BStatusValue getIn8Value();
	/**
	 * In BBcpNumericWritable this returns the fallback slot.
	 */
	public BStatusValue getDefaultValue();
	public BInternalPointSupport getSupport();	 
	
}
