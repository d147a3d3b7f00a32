/*
 * Localizable runtime exception whose message is looked up by key in a resource module and filled
 * with the given arguments; the three-argument form passes no cause.
 */
package com.teltezo.v3.ax.server.devices.lonworks.schedule;

import javax.baja.sys.LocalizableRuntimeException;

public class ScheduleTypeException extends LocalizableRuntimeException
{
  public ScheduleTypeException(String resourceModule, String key, Object[] args, Throwable cause)
  {
    super(resourceModule, key, args, cause);
  }
  
  public ScheduleTypeException(String resourceModule, String key, Object[] args)
  {
    super(resourceModule, key, args, null);
  }
}
