/* Stand-in for the vendor licence library's licence manager: the features of the valid licence; the stand-in accepts no licence, so it has none. */
package com.distech.license;

public final class LicenseManager
{
  /** The feature of that name in the valid licence; there is never a valid licence, so always null. */
  public Feature getFeature(String name) { return null; }
}
