/* Stand-in for Niagara's javax.baja.file.BIFile: a file or directory. */
package javax.baja.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;

public interface BIFile
{
  String getFileName();
  FilePath getFilePath();
  boolean isDirectory();
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  BIFileStore getStore();
  void delete() throws IOException;
  long getSize();
  long getLastModified();
  String getExtension();
  BOrd getAbsoluteOrd();
  BOrd getNavOrd();
  /** The local file behind it. */
  File getLocalFile();
}
