/* Stand-in for Niagara's javax.baja.lonworks.util.LonFile: a file of a node (LonMark file transfer); 1 is the read-write and 2 the read-only config property value file. */
package javax.baja.lonworks.util;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.LonException;

import standin.lonworks.LonStandInDevice;

public class LonFile
{
  /** Opens file fileIndex of the device's node; fails when the node is silent or has no such file. */
  public LonFile(BLonDevice device, int fileIndex) throws LonException
  {
    this.device = device;
    this.index = fileIndex;
    if (!node().hasFile(fileIndex)) throw new LonException("no file " + fileIndex + " on " + device.getName());
  }

  public byte[] read(int offset, int len) throws LonException { return node().readFile(index, offset, len); }

  public void write(byte[] data, int offset) throws LonException { node().writeFile(index, offset, data); }

  /** Ends a write transfer; writes reach the node as they are made, so only the node's presence is checked. */
  public void flush() throws LonException { node(); }

  private LonStandInDevice node() { return device.lonComm().node(device.getNeuronIdAddress()); }

  private final BLonDevice device;
  private final int index;
}
