/* Stand-in for Niagara's javax.baja.file.BDirectory. */
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BAbstractFile
{
  BDirectory(File file, FilePath path) { super(file, path); }

  public BIFile[] listFiles() { return BFileSystem.INSTANCE.getChildren(this); }

  public static final Type TYPE = Sys.loadType(BDirectory.class);
  public Type getType() { return TYPE; }
}
