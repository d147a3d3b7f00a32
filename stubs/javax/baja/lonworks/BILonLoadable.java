/* Stand-in for Niagara's javax.baja.lonworks.BILonLoadable: a component whose nci/cp values can be uploaded from or downloaded to its node. */
package javax.baja.lonworks;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BILonLoadable
{
  BLonDevice getLonDevice();
  BComponent asComponent();
  String getDisplayName(Context cx);
  void beginUpload();
  void endUpload();
  void beginDownload();
  void endDownload();

  Type TYPE = Sys.loadType(BILonLoadable.class);
}
