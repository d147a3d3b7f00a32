/* Stand-in for Niagara's javax.baja.file.BDataFile: a plain file. */
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile extends BAbstractFile
{
  BDataFile(File file, FilePath path) { super(file, path); }

  public static final Type TYPE = Sys.loadType(BDataFile.class);
  public Type getType() { return TYPE; }
}
