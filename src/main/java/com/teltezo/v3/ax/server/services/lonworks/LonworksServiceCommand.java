/*
 * Reads the command out of the incoming vector for a LonWorks service request; execute then
 * returns null.
 */
package com.teltezo.v3.ax.server.services.lonworks;

import com.teltezo.v3.ax.server.services.ServiceCommand;

import javax.baja.sys.BVector;
import javax.baja.sys.Context;

public class LonworksServiceCommand
    extends ServiceCommand
{
  @Override
  public BVector execute(BVector vector, Context context)
  {
    getCommand(vector);
    new BVector();
    return null;
  }
}
