/* Stand-in for Niagara's com.tridium.nre.auth.Pbkdf2HmacSha256. */
package com.tridium.nre.auth;

public class Pbkdf2HmacSha256
{

}
