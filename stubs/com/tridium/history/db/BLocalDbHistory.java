/* Stand-in for Niagara's com.tridium.history.db.BLocalDbHistory: a history of the station's local history database (here: its record count). */
package com.tridium.history.db;

import javax.baja.sys.BObject;

public class BLocalDbHistory extends BObject
{
  public BLocalDbHistory(int recordCount) { this.recordCount = recordCount; }

  public int getRecordCount() { return recordCount; }

  private final int recordCount;
}
