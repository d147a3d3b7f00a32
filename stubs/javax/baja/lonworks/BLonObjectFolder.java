/* Stand-in for Niagara's javax.baja.lonworks.BLonObjectFolder: a folder below a device (e.g. of config properties), loadable with it. */
package javax.baja.lonworks;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonObjectFolder extends BComponent implements BILonLoadable
{
  public BLonDevice getLonDevice()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BLonDevice)) p = p.getParent();
    return (BLonDevice)p;
  }

  /** Refuses a second upload or download of this folder or its device while one runs. */
  public void checkUpload()
  {
    if (loading) throw new LonException(getName() + ": an upload or download is in progress");
    getLonDevice().checkUpload();
  }

  public void beginUpload() { loading = true; }
  public void endUpload() { loading = false; }
  public void beginDownload() { loading = true; }
  public void endDownload() { loading = false; }

  public boolean isParentLegal(BComponent parent) { return parent instanceof BLonDevice || parent instanceof BLonObject; }

  private volatile boolean loading;

  public static final Type TYPE = Sys.loadType(BLonObjectFolder.class);
  public Type getType() { return TYPE; }
}
