/* Stand-in for Niagara's com.tridium.bacnet.asn.AsnConst: the BACnet application tag numbers. */
package com.tridium.bacnet.asn;

public interface AsnConst
{
  int ASN_NULL = 0;
  int ASN_BOOLEAN = 1;
  int ASN_UNSIGNED = 2;
  int ASN_INTEGER = 3;
  int ASN_REAL = 4;
  int ASN_DOUBLE = 5;
  int ASN_OCTET_STRING = 6;
  int ASN_CHARACTER_STRING = 7;
  int ASN_BIT_STRING = 8;
  int ASN_ENUMERATED = 9;
  int ASN_DATE = 10;
  int ASN_TIME = 11;
  int ASN_OBJECT_IDENTIFIER = 12;
  /** Not an application tag: an array, a list, or a type without an encoding. */
  int ASN_ARRAY = -2;
  int ASN_LIST = -3;
  int ASN_UNKNOWN = -1;
}
