/* Stand-in for Niagara's com.tridium.lonworks.xml.XTypeDef: a <typeDef name scope index> of an interface file: its <element>s in net order. */
package com.tridium.lonworks.xml;

import javax.baja.xml.XElem;

public class XTypeDef
{
  public XTypeDef(XElem e) { elem = e; }

  public String getName() { return elem.get("name", ""); }
  public int getTypeIndex() { return elem.geti("index"); }
  public int getScope() { return elem.geti("scope", 0); }

  /** Element i; past the last one it throws. */
  public XElementQualifier getElement(int i) { return new XElementQualifier(elem.elems("element")[i]); }

  public XElementQualifier[] getElementQualifiers(XLonInterfaceFile file)
  {
    XElem[] e = elem.elems("element");
    XElementQualifier[] q = new XElementQualifier[e.length];
    for (int i = 0; i < e.length; i++) q[i] = new XElementQualifier(e[i]);
    return q;
  }

  XElem elem() { return elem; }

  private final XElem elem;
}
