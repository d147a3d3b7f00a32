/* Stand-in for Niagara's com.tridium.workbench.fieldeditors.BIntegerFE: edits a BInteger as text, within the "min" and
   "max" facets of the context. */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BIntegerFE extends BWbFieldEditor
{
  public BIntegerFE() { setContent(new BTextField("0")); }

  protected void doLoadValue(BObject value, Context cx) { ((BTextField)getContent()).setText(String.valueOf(((BInteger)value).getInt())); }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    String s = ((BTextField)getContent()).getText().trim();
    int v;
    try { v = Integer.parseInt(s); }
    catch (NumberFormatException e) { throw new CannotSaveException("not an integer: " + s); }
    Context c = cx != null ? cx : getCurrentContext();
    if (c != null)
    {
      BObject min = c.getFacet("min"), max = c.getFacet("max");
      if ((min instanceof BNumber && v < ((BNumber)min).getInt()) || (max instanceof BNumber && v > ((BNumber)max).getInt()))
        throw new CannotSaveException(v + " is out of range " + min + ".." + max);
    }
    return BInteger.make(v);
  }

  public static final Type TYPE = Sys.loadType(BIntegerFE.class);
  public Type getType() { return TYPE; }
}
