/* Stand-in LonWorks device for bcsv3's example station and tests: a node held in memory with its neuron id, program id, node state, domain, address and alias tables, network variables (value and config entry by index), config-property files and object states. */
package standin.lonworks;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.baja.lonworks.FailedResponseException;
import javax.baja.lonworks.LonException;
import javax.baja.lonworks.datatypes.BDomainId;
import javax.baja.lonworks.datatypes.BNeuronId;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.lonworks.enums.BLonConfigSourceEnum;
import javax.baja.lonworks.enums.BLonNodeState;
import javax.baja.lonworks.enums.BLonNvDirection;

public class LonStandInDevice
{
  /** Answers an explicit request: returns the response (first byte the response code, then data), or null for no answer. */
  public interface MessageHandler
  {
    byte[] respond(int code, byte[] data);
  }

  /** A fresh node: unconfigured, no domain, every nv unbound. */
  public LonStandInDevice(BNeuronId neuronId, BProgramId programId)
  {
    this.neuronId = neuronId;
    this.programId = programId;
  }

////////////////////////////////////////////////////////////////
// Set-up (example and tests)
////////////////////////////////////////////////////////////////

  /** Adds network variable nvIndex; its length is initial.length and it starts unbound. */
  public synchronized LonStandInDevice addNv(int nvIndex, String name, int snvtIndex, BLonNvDirection direction, byte[] initial)
  {
    Nv nv = new Nv();
    nv.name = name;
    nv.snvt = snvtIndex;
    nv.value = initial.clone();
    nv.config = new BNvConfigData();
    nv.config.setDirection(direction);
    nv.config.setUnbound(nvIndex);
    nvs.put(nvIndex, nv);
    return this;
  }

  /** Marks nv nvIndex as changeable type. */
  public synchronized LonStandInDevice setChangeable(int nvIndex, boolean changeable)
  {
    nv(nvIndex).changeable = changeable;
    return this;
  }

  /** Sets file fileIndex: 1 is the read-write config property value file, 2 the read-only one; other indexes are application files. */
  public synchronized LonStandInDevice setFile(int fileIndex, byte[] contents)
  {
    files.put(fileIndex, contents.clone());
    return this;
  }

  public synchronized LonStandInDevice setSelfDoc(String s) { selfDoc = s; return this; }

  public synchronized LonStandInDevice setAliasCount(int n) { aliasCount = n; return this; }

  /** Commissions the node by hand: domain entry 0 and subnet/node, config source external, state configOnline. */
  public synchronized LonStandInDevice setAddress(BDomainId domain, int subnet, int node)
  {
    updateDomain(0, domain, subnet, node);
    configSource = BLonConfigSourceEnum.cfgExternal;
    state = BLonNodeState.configOnline;
    return this;
  }

  /** Unplugged nodes answer nothing. */
  public void setReachable(boolean r) { reachable = r; }
  public boolean isReachable() { return reachable; }

  public synchronized void setMessageHandler(MessageHandler h) { handler = h; }

  /** The node's application: told of each network update an input nv took. */
  public interface NvUpdateHandler
  {
    void updated(LonStandInDevice node, int nvIndex, byte[] value);
  }

  public synchronized LonStandInDevice setNvUpdateHandler(NvUpdateHandler h) { updateHandler = h; return this; }

  /** The station's channel this node is attached to, null when detached. */
  public LonChannel getChannel() { return channel; }

////////////////////////////////////////////////////////////////
// What the node does on its own
////////////////////////////////////////////////////////////////

  /** The application sets an nv; a bound output propagates to every input with the same selector on the channel. */
  public void setNvValue(int nvIndex, byte[] value)
  {
    BNvConfigData c;
    synchronized (this)
    {
      Nv nv = nv(nvIndex);
      if (value.length != nv.value.length) throw new IllegalArgumentException("nv " + nvIndex + " has " + nv.value.length + " bytes");
      nv.value = value.clone();
      c = nv.config;
    }
    if (channel != null && c.isOutput() && c.isBoundNv() && state == BLonNodeState.configOnline) channel.propagate(this, c.getSelector(), value);
  }

  public synchronized byte[] getNvValue(int nvIndex) { return nv(nvIndex).value.clone(); }

  /** The service pin: the station's network management hears neuron id and program id. */
  public void pressServicePin()
  {
    if (channel != null && reachable) channel.servicePin(this);
  }

  /** An unsolicited application message to the station. */
  public void sendMessage(int code, byte[] data)
  {
    if (channel != null && reachable && state == BLonNodeState.configOnline) channel.deliver(this, code, data);
  }

////////////////////////////////////////////////////////////////
// Identity and state
////////////////////////////////////////////////////////////////

  public BNeuronId getNeuronId() { return neuronId; }
  public synchronized BProgramId getProgramId() { return programId; }
  public synchronized String getSelfDoc() { return selfDoc; }
  public synchronized BLonNodeState getNodeState() { return state; }
  public synchronized BLonConfigSourceEnum getConfigSource() { return configSource; }
  public synchronized int getResetCount() { return resets; }

  /** Network management "set node mode/state"; an applicationless node stays so. */
  public synchronized void setNodeState(BLonNodeState s)
  {
    if (state == BLonNodeState.applicationless) throw new FailedResponseException("node is applicationless");
    state = s;
  }

  public synchronized void setConfigSource(BLonConfigSourceEnum s) { configSource = s; }

  /**
   * Restarts the application: objects are enabled again; the network image is kept. An applicationless node whose memory holds an
   * application image from address 0 (written by network management, see getImage) starts that application, unconfigured.
   */
  public synchronized void reset()
  {
    resets++;
    disabled.clear();
    int len = 0;
    while (memory.containsKey(len)) len++;
    if (state == BLonNodeState.applicationless && len > 0) start(memory(0, len));
  }

  /**
   * The application image of this node, as an .nxe file holds it: program id (8 bytes), nv count, per nv its direction (1 output),
   * SNVT index, length and name (length byte, ASCII), then the self-documentation (length byte, ASCII).
   */
  public synchronized byte[] getImage()
  {
    java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
    b.write(programId.getByteArray(), 0, 8);
    b.write(nvs.size());
    for (Nv nv : nvs.values())
    {
      b.write(nv.config.isOutput() ? 1 : 0);
      b.write(nv.snvt);
      b.write(nv.value.length);
      b.write(nv.name.length());
      b.write(nv.name.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, nv.name.length());
    }
    b.write(selfDoc.length());
    b.write(selfDoc.getBytes(java.nio.charset.StandardCharsets.US_ASCII), 0, selfDoc.length());
    return b.toByteArray();
  }

  private byte[] memory(int address, int len)
  {
    byte[] b = new byte[len];
    for (int i = 0; i < len; i++) b[i] = memory.getOrDefault(address + i, (byte)0);
    return b;
  }

  /** Runs the application of an image: its program id, nvs (unbound, zero) and self-documentation. */
  private void start(byte[] image)
  {
    java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(image);
    byte[] pid = new byte[8];
    b.get(pid);
    TreeMap<Integer, Nv> loaded = new TreeMap<>();
    int n = b.get() & 0xFF;
    for (int i = 0; i < n; i++)
    {
      Nv nv = new Nv();
      BLonNvDirection direction = b.get() == 1 ? BLonNvDirection.output : BLonNvDirection.input;
      nv.snvt = b.get() & 0xFF;
      nv.value = new byte[b.get() & 0xFF];
      byte[] name = new byte[b.get() & 0xFF];
      b.get(name);
      nv.name = new String(name, java.nio.charset.StandardCharsets.US_ASCII);
      nv.config = new BNvConfigData();
      nv.config.setDirection(direction);
      nv.config.setUnbound(i);
      loaded.put(i, nv);
    }
    byte[] doc = new byte[b.get() & 0xFF];
    b.get(doc);
    programId = BProgramId.make(pid);
    nvs.clear();
    nvs.putAll(loaded);
    selfDoc = new String(doc, java.nio.charset.StandardCharsets.US_ASCII);
    memory.clear();
    state = BLonNodeState.unconfigured;
  }

////////////////////////////////////////////////////////////////
// Domain, address and alias tables
////////////////////////////////////////////////////////////////

  /** Domain entry index (0 or 1): id, subnet and node; null entries are unused. */
  public synchronized Object[] queryDomain(int index)
  {
    return domains[index] == null ? new Object[] { BDomainId.DEFAULT, 0, 0 } : domains[index].clone();
  }

  public synchronized void updateDomain(int index, BDomainId id, int subnet, int node)
  {
    domains[index] = new Object[] { id, subnet, node };
  }

  /** Subnet/node of this node in the domain, null when it has none there. */
  public synchronized BSubnetNode addressIn(BDomainId domain)
  {
    for (Object[] d : domains)
      if (d != null && d[0].equals(domain) && state != BLonNodeState.unconfigured && state != BLonNodeState.applicationless) return BSubnetNode.make((Integer)d[1], (Integer)d[2]);
    return null;
  }

  public synchronized BSubnetNode[] getAddressTable() { return addresses.clone(); }
  public synchronized void setAddressEntry(int i, BSubnetNode target) { addresses[i] = target; }
  public synchronized void clearAddressTable() { Arrays.fill(addresses, null); }

  public synchronized int getAliasCount() { return aliasCount; }
  public synchronized byte[] getAliasTable() { return aliases.clone(); }
  public synchronized void updateAliasTable(byte[] table) { aliases = table.clone(); }

////////////////////////////////////////////////////////////////
// Network variables
////////////////////////////////////////////////////////////////

  public synchronized int getNvCount() { return nvs.isEmpty() ? 0 : nvs.lastKey() + 1; }
  public synchronized int[] getNvIndexes() { return nvs.keySet().stream().mapToInt(Integer::intValue).toArray(); }
  public synchronized String getNvName(int nvIndex) { return nv(nvIndex).name; }
  public synchronized int getNvSnvt(int nvIndex) { return nv(nvIndex).snvt; }
  public synchronized boolean isNvChangeable(int nvIndex) { return nv(nvIndex).changeable; }

  /** Network variable fetch: the value, whatever the direction. */
  public synchronized byte[] fetchNv(int nvIndex) { return nv(nvIndex).value.clone(); }

  /** A network variable update for a selector: applied to every input nv bound to it, then told to the application; false when none takes it. */
  public boolean updateBySelector(int selector, byte[] value)
  {
    java.util.List<Integer> taken = new java.util.ArrayList<>();
    NvUpdateHandler h;
    synchronized (this)
    {
      for (Map.Entry<Integer, Nv> e : nvs.entrySet())
      {
        Nv nv = e.getValue();
        if (!nv.config.isInput() || nv.config.getSelector() != selector) continue;
        nv.value = Arrays.copyOf(value, nv.value.length);
        taken.add(e.getKey());
      }
      h = updateHandler;
    }
    if (h != null) for (int i : taken) h.updated(this, i, getNvValue(i));
    return !taken.isEmpty();
  }

  public synchronized BNvConfigData queryNvConfig(int nvIndex) { return (BNvConfigData)nv(nvIndex).config.newCopy(true); }

  public synchronized void updateNvConfig(int nvIndex, BNvConfigData c)
  {
    Nv nv = nv(nvIndex);
    BNvConfigData n = (BNvConfigData)c.newCopy(true);
    n.setDirection(nv.config.getDirection());
    nv.config = n;
  }

  /** Changes the length of a changeable nv (its value is kept as far as it goes). */
  public synchronized void changeNvLength(int nvIndex, int length)
  {
    Nv nv = nv(nvIndex);
    if (!nv.changeable) throw new FailedResponseException("nv " + nvIndex + " is not changeable");
    nv.value = Arrays.copyOf(nv.value, length);
  }

////////////////////////////////////////////////////////////////
// Files, memory and objects
////////////////////////////////////////////////////////////////

  public synchronized boolean hasFile(int fileIndex) { return files.containsKey(fileIndex); }

  public synchronized int getFileSize(int fileIndex) { return file(fileIndex).length; }

  public synchronized byte[] readFile(int fileIndex, int offset, int len)
  {
    byte[] f = file(fileIndex);
    if (offset < 0 || len < 0 || offset + len > f.length) throw new FailedResponseException("read past the end of file " + fileIndex);
    return Arrays.copyOfRange(f, offset, offset + len);
  }

  public synchronized void writeFile(int fileIndex, int offset, byte[] data)
  {
    byte[] f = file(fileIndex);
    if (offset < 0 || offset + data.length > f.length) throw new FailedResponseException("write past the end of file " + fileIndex);
    System.arraycopy(data, 0, f, offset, data.length);
  }

  /** A copy of the whole file. */
  public synchronized byte[] getFile(int fileIndex) { return file(fileIndex).clone(); }

  public synchronized void writeMemory(int address, byte[] data)
  {
    for (int i = 0; i < data.length; i++) memory.put(address + i, data[i]);
  }

  /** Enables or disables a LonMark object; true when its state changed. */
  public synchronized boolean setObjectEnabled(int objectId, boolean enable)
  {
    if (enable) return disabled.remove(objectId);
    if (!disabled.add(objectId)) return false;
    disables.merge(objectId, 1, Integer::sum);
    return true;
  }

  /** How many times the object was disabled. */
  public synchronized int getDisableCount(int objectId) { return disables.getOrDefault(objectId, 0); }

  public synchronized boolean isObjectDisabled(int objectId) { return disabled.contains(objectId); }

////////////////////////////////////////////////////////////////
// Explicit messages
////////////////////////////////////////////////////////////////

  /** The node's answer to an explicit request: its handler's, or by default the request echoed back (same code and data). */
  public byte[] respond(int code, byte[] data)
  {
    MessageHandler h;
    synchronized (this) { h = handler; }
    if (h != null) return h.respond(code, data);
    byte[] r = new byte[data.length + 1];
    r[0] = (byte)code;
    System.arraycopy(data, 0, r, 1, data.length);
    return r;
  }

  /** Fails like a silent node unless the node is attached and plugged in. */
  public void checkReachable()
  {
    if (!reachable || channel == null) throw new FailedResponseException("no response from " + neuronId);
  }

  void setChannel(LonChannel c) { channel = c; }

  private Nv nv(int nvIndex)
  {
    Nv nv = nvs.get(nvIndex);
    if (nv == null) throw new LonException("no nv " + nvIndex + " on " + neuronId);
    return nv;
  }

  private byte[] file(int fileIndex)
  {
    byte[] f = files.get(fileIndex);
    if (f == null) throw new FailedResponseException("no file " + fileIndex + " on " + neuronId);
    return f;
  }

  private static final class Nv
  {
    String name;
    int snvt;
    byte[] value;
    BNvConfigData config;
    boolean changeable;
  }

  private final BNeuronId neuronId;
  private BProgramId programId;
  private final TreeMap<Integer, Nv> nvs = new TreeMap<>();
  private final Map<Integer, byte[]> files = new TreeMap<>();
  private final Map<Integer, Byte> memory = new TreeMap<>();
  private final Set<Integer> disabled = new HashSet<>();
  private final Map<Integer, Integer> disables = new TreeMap<>();
  private final Object[][] domains = new Object[2][];
  private final BSubnetNode[] addresses = new BSubnetNode[15];
  private byte[] aliases = new byte[0];
  private int aliasCount;
  private String selfDoc = "&3.4@0";
  private BLonNodeState state = BLonNodeState.unconfigured;
  private BLonConfigSourceEnum configSource = BLonConfigSourceEnum.cfgLocal;
  private MessageHandler handler;
  private NvUpdateHandler updateHandler;
  private int resets;
  private volatile boolean reachable = true;
  private volatile LonChannel channel;
}
