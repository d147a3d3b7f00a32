/* Stand-in for Niagara's com.tridium.nre.auth.SecurityUtil. */
package com.tridium.nre.auth;

public class SecurityUtil
{

}
