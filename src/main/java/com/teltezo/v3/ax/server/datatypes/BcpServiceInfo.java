/*
 * Immutable pair of a database type and a field-bus array. The array is stored and handed back
 * without copying, so changes to its elements show on both sides.
 */
package com.teltezo.v3.ax.server.datatypes;

import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseType;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;

public class BcpServiceInfo
{
  private final BBcpEnumDatabaseType dataBaseType;
  private final BBcpEnumServiceFieldBus[] fieldBus;

  public BBcpEnumDatabaseType getDatabaseType()
  {
    return dataBaseType;
  }

  public BBcpEnumServiceFieldBus[] getServiceFieldBus() {
    return fieldBus;
  }

  public BcpServiceInfo(BBcpEnumDatabaseType dataBaseType, BBcpEnumServiceFieldBus[] fieldBus) {
    this.dataBaseType = dataBaseType;
    this.fieldBus = fieldBus;
  }
}
