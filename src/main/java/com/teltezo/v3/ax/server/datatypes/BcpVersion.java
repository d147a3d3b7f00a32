package com.teltezo.v3.ax.server.datatypes;

import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

import javax.baja.util.TextUtil;

public class BcpVersion
{
  private String version;
  private int major;
  private int minor;
  private int build;
  private int revision;

  protected void init(int major, int minor, int build, int revision)
  {
    setMajor(major);
    setMinor(minor);
    setBuild(build);
    setRevision(revision);
  }

  protected void setVersion(String version) {
    this.version = version;
  }

  protected void setMajor(int major) {
    this.major = major;
  }

  protected void setMinor(int minor) {
    this.minor = minor;
  }

  protected void setBuild(int build) {
    this.build = build;
  }

  protected void setRevision(int revision) {
    this.revision = revision;
  }

  public String getVersion() {
    return this.version;
  }
  public int getMajor() {
    return this.major;
  }

  public int getMinor() {
    return this.minor;
  }

  public int getBuild() {
    return this.build;
  }

  public int getRevision() {
    return this.revision;
  }

  protected int[] parseVersion(String version) throws BcpException
  {
    String[] parts = split(version);
    
    // Java zero-fills the array, so missing build and revision parts read as 0: "5.2.1" gives [5,
    // 2, 1, 0].
    int[] numbers = new int[4];

    // Fewer than two or more than four parts raise invalidVersion. A non-numeric part instead
    // makes Integer.parseInt throw an unchecked NumberFormatException.
    if ((parts == null) || (parts.length < 2) || (parts.length > 4)) {
      throw new BcpException(BBcpEnumErrorCode.invalidVersion);
    }

    numbers[0] = Integer.parseInt(parts[0]);
    numbers[1] = Integer.parseInt(parts[1]);

    if (parts.length >= 3) {
      numbers[2] = Integer.parseInt(parts[2]);

      if (parts.length == 4) {
        numbers[3] = Integer.parseInt(parts[3]);
      }
    }

    return numbers;
  }
  
  protected String[] split(String version)
  {
	return TextUtil.split(version, '.');
  }

  public String toString() {
    return this.version;
  }

  public BcpVersion(String version) throws BcpException {
    // The raw text is stored before parsing, and then all four numbers go through init.
    setVersion(version);
    int[] numbers = parseVersion(version);

    init(numbers[0], numbers[1], numbers[2], numbers[3]);
  }

  public BcpVersion(int major, int minor, int build) {
    this(major, minor, build, 0);
  }

  public BcpVersion(int major, int minor, int build, int revision) {
    init(major, minor, build, revision);
    setVersion(new StringBuffer().append(getMajor()).append('.').append(getMinor()).append('.')
      .append(getBuild()).append('.').append(getRevision()).toString());
  }
}
