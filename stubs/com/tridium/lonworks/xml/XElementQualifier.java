/* Stand-in for Niagara's com.tridium.lonworks.xml.XElementQualifier: one <element> of a type definition (name, type, len, bo, res, off, min, max, units, enum, typeDef). */
package com.tridium.lonworks.xml;

import javax.baja.xml.XElem;

public class XElementQualifier
{
  public XElementQualifier(XElem e) { elem = e; }

  public String getName() { return elem.get("name"); }

  /** Name of the type definition the element is of ("" for a base type). */
  public String getTypeDef() { return elem.get("typeDef", ""); }

  XElem elem() { return elem; }

  private final XElem elem;
}
