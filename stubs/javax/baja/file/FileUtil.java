/* Stand-in for Niagara's javax.baja.file.FileUtil: whole-file reads, writes and copies. */
package javax.baja.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtil
{
  private FileUtil() { }

  public static byte[] read(BIFileStore store) throws IOException { return store.read(); }

  public static byte[] read(BIFile file) throws IOException { return file.getStore().read(); }

  public static byte[] read(InputStream in) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    pipe(in, out);
    return out.toByteArray();
  }

  public static void write(BIFileStore store, byte[] content) throws IOException { store.write(content); }

  public static void write(BIFile file, byte[] content) throws IOException { file.getStore().write(content); }

  public static void pipe(BIFile from, BIFile to) throws IOException { to.getStore().write(from.getStore().read()); }

  public static void pipe(InputStream in, OutputStream out) throws IOException
  {
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
  }
}
