/* Stand-in for Niagara's com.tridium.bacnet.ui.point.PointLearn: the learn of the BACnet point manager (the module
   looks its lexicon up through this class). */
package com.tridium.bacnet.ui.point;

import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrLearn;

public class PointLearn extends MgrLearn
{
  public PointLearn(BAbstractManager manager) { super(manager); }
}
