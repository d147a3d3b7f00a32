/* Stand-in for Niagara's javax.baja.file.BFileSystem: the local file space; "^" is the station home, "!" the shared user home. */
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem extends BObject
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  private BFileSystem() { }

  public File pathToLocalFile(FilePath path)
  {
    String b = path.getBody();
    if (b.startsWith("^")) return new File(Sys.getStationHome(), b.substring(1));
    if (b.startsWith("!")) return new File(Sys.getNiagaraSharedUserHome(), b.substring(1));
    if (b.startsWith("~")) return new File(Sys.getNiagaraUserHome(), b.substring(1));
    if (b.startsWith("/")) return new File(b);
    return new File(Sys.getStationHome(), b);
  }

  /** An ord naming a local file by its absolute path. */
  public BOrd localFileToOrd(File f) { return BOrd.make("file:" + f.getAbsolutePath().replace(File.separatorChar, '/')); }

  public BIFile findFile(FilePath path)
  {
    File f = pathToLocalFile(path);
    return f.exists() ? make(f, path) : null;
  }

  public BIFile[] getChildren(BIFile dir)
  {
    File[] kids = dir.getLocalFile().listFiles();
    if (kids == null) return new BIFile[0];
    Arrays.sort(kids);
    BIFile[] r = new BIFile[kids.length];
    for (int i = 0; i < kids.length; i++) r[i] = make(kids[i], dir.getFilePath().merge(kids[i].getName()));
    return r;
  }

  /**
   * Here, in makeFile and in delete the context is ignored, so no user's permissions are checked,
   * unlike Niagara's file spaces, which check them against the context.
   */
  public BDirectory makeDir(FilePath path, Context cx) throws IOException
  {
    File f = pathToLocalFile(path);
    if (!f.isDirectory() && !f.mkdirs()) throw new IOException("Cannot make " + path);
    return new BDirectory(f, path);
  }

  public BIFile makeFile(FilePath path) throws IOException { return makeFile(path, null); }

  public BIFile makeFile(FilePath path, Context cx) throws IOException
  {
    File f = pathToLocalFile(path);
    if (f.getParentFile() != null) f.getParentFile().mkdirs();
    if (!f.exists() && !f.createNewFile()) throw new IOException("Cannot make " + path);
    return new BDataFile(f, path);
  }

  public void delete(FilePath path, Context cx) throws IOException { deleteTree(pathToLocalFile(path)); }

  private static BAbstractFile make(File f, FilePath path) { return f.isDirectory() ? new BDirectory(f, path) : new BDataFile(f, path); }

  static void deleteTree(File f) throws IOException
  {
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) deleteTree(k);
    if (f.exists() && !f.delete()) throw new IOException("Cannot delete " + f);
  }

  public static final Type TYPE = Sys.loadType(BFileSystem.class);
  public Type getType() { return TYPE; }
}
