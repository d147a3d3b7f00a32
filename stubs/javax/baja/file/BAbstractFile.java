/* Stand-in for Niagara's javax.baja.file.BAbstractFile: a file of the local file system seen through a FilePath. */
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractFile extends BObject implements BIFile, BIFileStore
{
  BAbstractFile(File file, FilePath path) { this.file = file; this.path = path; }

  public String getFileName() { return file.getName(); }
  public FilePath getFilePath() { return path; }
  public boolean isDirectory() { return file.isDirectory(); }
  public File getLocalFile() { return file; }
  public BIFileStore getStore() { return this; }
  public long getSize() { return file.length(); }
  public long getLastModified() { return file.lastModified(); }
  public BOrd getAbsoluteOrd() { return BOrd.make(path.toString()); }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }

  public String getExtension()
  {
    String n = file.getName();
    int i = n.lastIndexOf('.');
    return i < 0 ? "" : n.substring(i + 1);
  }

  /** A FileInputStream, as callers cast it. */
  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  /** A FileOutputStream, as callers cast it. */
  public OutputStream getOutputStream() throws IOException { return new FileOutputStream(file); }

  public byte[] read() throws IOException { return Files.readAllBytes(file.toPath()); }
  public void write(byte[] content) throws IOException { Files.write(file.toPath(), content); }

  public void delete() throws IOException { BFileSystem.deleteTree(file); }

  public String toString() { return path.toString(); }

  public boolean equals(Object o) { return o instanceof BAbstractFile && ((BAbstractFile)o).file.equals(file); }
  public int hashCode() { return file.hashCode(); }

  public static final Type TYPE = Sys.loadType(BAbstractFile.class);
  public Type getType() { return TYPE; }

  final File file;
  final FilePath path;
}
