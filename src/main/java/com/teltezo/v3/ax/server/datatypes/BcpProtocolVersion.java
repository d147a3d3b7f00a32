/*
 * Two-part version (major.minor) built on BcpVersion. String input must parse in BcpVersion and
 * then split into exactly two parts, and comparisons look only at major and minor.
 */
package com.teltezo.v3.ax.server.datatypes;

import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

@SuppressWarnings("serial")
public class BcpProtocolVersion extends BcpVersion
{
  /**
   * Rejects strings that BcpVersion accepts but that have more parts: "1.2.3" splits into 3 parts
   * and gives false.
   */
  private final boolean isProtocolVersion(String version) {
	  boolean result = false;
	  if (split(version).length == 2) {
		  result = true;
	  }
	  return result;
  }

  public boolean protocolVersionEquals(String versionString)
    throws BcpException
  {
    boolean result = false;

    if (compareProtocolVersion(versionString) == 0) {
      result = true;
    }

    return result;
  }

  public int compareProtocolVersion(BcpProtocolVersion version)
  {
    // Starts at -1, so every case that is neither greater nor equal stays "less". For 2.1 against
    // 2.3 the majors are equal and 1 < 3, which leaves -1.
    int result = -1;

    if (getMajor() > version.getMajor()) {
      result = 1;
    } else if (getMajor() == version.getMajor())
    {
      if (getMinor() > version.getMinor()) {
        result = 1;
      } else if (getMinor() == version.getMinor()) {
        result = 0;
      }
    }

    return result;
  }

  public int compareProtocolVersion(String version)
    throws BcpException
  {
    return compareProtocolVersion(new BcpProtocolVersion(version));
  }

  public String toString()
  {
    // Always prints two parts, while getVersion keeps the input string or, for the int
    // constructors, "major.minor.0.0".
    return new StringBuffer().append(getMajor()).append('.').append(getMinor()).toString();
  }

  public BcpProtocolVersion(String version) throws BcpException
  {
    super(version);

    if (!isProtocolVersion(version)) {
      throw new BcpException(BBcpEnumErrorCode.invalidVersion);
    }
  }

  public BcpProtocolVersion(int major, int minor)
  {
    super(major, minor, 0, 0);
  }

  public BcpProtocolVersion(BcpVersion version) {
    super(version.getMajor(), version.getMinor(), 0, 0);
  }
}
