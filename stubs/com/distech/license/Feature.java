/* Stand-in for Niagara's com.distech.license.Feature. */
package com.distech.license;

public interface Feature
{

}
