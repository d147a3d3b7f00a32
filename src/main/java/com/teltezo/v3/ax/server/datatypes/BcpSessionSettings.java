/*
 * Mutable holder for one session's client name, BcpProtocolVersion and big-endian flag. The
 * constructor sets all three together, the setters change them one by one, and nothing here checks
 * for null values.
 */
package com.teltezo.v3.ax.server.datatypes;

public class BcpSessionSettings
{
  private boolean bigEndian;
  private BcpProtocolVersion protocolVersion;
  private String clientName;

  public boolean isBigEndian()
  {
    return bigEndian;
  }

  public void setBigEndian(boolean bigEndian) {
    this.bigEndian = bigEndian;
  }

  public BcpProtocolVersion getProtocolVersion() {
    return protocolVersion;
  }

  public void setProtocolVersion(BcpProtocolVersion protocolVersion) {
    this.protocolVersion = protocolVersion;
  }

  public String getClientName() {
    return clientName;
  }

  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public BcpSessionSettings(String clientName, BcpProtocolVersion protocolVersion, boolean bigEndian)
  {
    this.bigEndian = bigEndian;
    this.clientName = clientName;
    this.protocolVersion = protocolVersion;
  }
}
