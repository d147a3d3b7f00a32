/* Stand-in for the vendor licence library's com.distech.license.Feature: a licensed feature and its attributes. */
package com.distech.license;

import java.util.Date;

public interface Feature
{
  String getString(String key, String def);

  Date getDate(String key, Date def);
}
