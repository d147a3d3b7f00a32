/* Stand-in for Niagara's javax.baja.platform.install.BFileReconciler: decides what an install does with a file that already exists. */
package javax.baja.platform.install;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFileReconciler extends BObject
{
  /** What to do with the existing file: keep it, or replace its contents with the given ones. */
  public interface ReconciliationResults
  {
    InputStream getInputStream() throws Exception;
    long getSize() throws Exception;
    boolean shouldReplaceContents() throws Exception;
  }

  public abstract ReconciliationResults reconcile(BIFile newFile, BIFile oldFile) throws Exception;

  public static final Type TYPE = Sys.loadType(BFileReconciler.class);
  public Type getType() { return TYPE; }
}
