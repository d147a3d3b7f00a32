/* Stand-in for Niagara's javax.baja.sys.BObject: root of every typed object. */
package javax.baja.sys;

import javax.baja.agent.AgentList;
import javax.baja.util.Lexicon;

public abstract class BObject
{
  public Type getType() { return Sys.loadType(getClass()); }

  public Lexicon getLexicon() { return getType().getModule().getLexicon(); }

  public boolean isComponent() { return false; }
  public BComponent asComponent() { return (BComponent)this; }
  public boolean isSimple() { return false; }
  public BSimple asSimple() { return (BSimple)this; }
  public boolean isValue() { return false; }
  public BValue asValue() { return (BValue)this; }
  public boolean isComplex() { return false; }
  public BComplex asComplex() { return (BComplex)this; }

  public BIcon getIcon() { return BIcon.std("object.png"); }

  public AgentList getAgents(Context cx) { return Sys.agentsOn(getType()); }

  public String toString(Context cx) { return toString(); }

  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public boolean equivalent(Object o) { return equals(o); }
}
