/* Stand-in for Niagara's com.tridium.lonworks.xml.XCpTypeDef: a <cpTypeDef name scope index [typeDef="scope,index"]>: config property type whose elements are its own or those of the nv type it names. */
package com.tridium.lonworks.xml;

import javax.baja.xml.XElem;

public class XCpTypeDef extends XTypeDef
{
  public XCpTypeDef(XElem e) { super(e); }

  public XElementQualifier[] getElementQualifiers(XLonInterfaceFile file)
  {
    String ref = elem().get("typeDef", null);
    if (ref != null && elem().elems("element").length == 0)
    {
      XTypeDef t = file.getXType(ref);
      if (t != null) return t.getElementQualifiers(file);
    }
    return super.getElementQualifiers(file);
  }
}
