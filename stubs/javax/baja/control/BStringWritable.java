/* Stand-in for Niagara's javax.baja.control.BStringWritable: a string point whose out is the highest active level of in1..in16, else fallback. */
package javax.baja.control;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable extends BStringPoint implements BIWritablePoint
{
  public static final Property in1 = in(), in2 = in(), in3 = in(), in4 = in(), in5 = in(), in6 = in(), in7 = in(), in8 = in(),
    in9 = in(), in10 = in(), in11 = in(), in12 = in(), in13 = in(), in14 = in(), in15 = in(), in16 = in(), fallback = in();
  private static Property in() { return newProperty(0, new BStatusString("", BStatus.nullStatus), null); }

  /**
   * Only set is declared here, unlike Niagara's string writable, which also has emergency
   * override, override and auto actions.
   */
  public static final Action set = newAction(0, BString.DEFAULT, null);

  public BStatusString getFallback() { return (BStatusString)get(fallback); }

  public void doSet(BString v) { setLevel("fallback", v); }

  public void onExecute(BStatusValue out, Context cx) { evaluatePriorities(out); }

  public static final Type TYPE = Sys.loadType(BStringWritable.class);
  public Type getType() { return TYPE; }
}
