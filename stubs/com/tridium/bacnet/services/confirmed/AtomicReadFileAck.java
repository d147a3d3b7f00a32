/* Stand-in for Niagara's com.tridium.bacnet.services.confirmed.AtomicReadFileAck: the data and end-of-file flag of a stream read. */
package com.tridium.bacnet.services.confirmed;

public class AtomicReadFileAck
{
  public AtomicReadFileAck(boolean endOfFile, int start, byte[] data) { this.eof = endOfFile; this.start = start; this.data = data; }

  public boolean isEndOfFile() { return eof; }
  public int getFileStartPosition() { return start; }
  public byte[] getFileData() { return data; }

  private final boolean eof;
  private final int start;
  private final byte[] data;
}
