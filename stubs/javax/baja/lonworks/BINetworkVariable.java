/* Stand-in for Niagara's javax.baja.lonworks.BINetworkVariable: an nv or nci of a device, found by its nv index. */
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINetworkVariable
{
  int getNvIndex();
  String getName();
  BNvConfigData getNvConfigData();
  boolean isNetworkVariable();
  boolean isNetworkConfig();
  /** Back to the unbound selector and no address. */
  void setUnbound();

  Type TYPE = Sys.loadType(BINetworkVariable.class);
}
