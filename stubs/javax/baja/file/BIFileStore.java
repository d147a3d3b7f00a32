/* Stand-in for Niagara's javax.baja.file.BIFileStore: where a file's bytes are kept. */
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface BIFileStore
{
  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
  long getSize();
  byte[] read() throws IOException;
  void write(byte[] content) throws IOException;
}
