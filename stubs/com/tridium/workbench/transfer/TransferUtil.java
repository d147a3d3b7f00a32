/* Stand-in for Niagara's com.tridium.workbench.transfer.TransferUtil: puts marked values into a component. */
package com.tridium.workbench.transfer;

import javax.baja.naming.SlotPath;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;

public class TransferUtil
{
  /** Adds each value of the mark to parent under its name (made unique); undo removes them again. */
  public static CommandArtifact insert(BWidget owner, int action, Mark mark, BComponent parent, Object before, Context cx) throws Exception
  {
    final BObject[] values = mark.getValues();
    final String[] names = mark.getNames();
    final Property[] added = new Property[values.length];
    CommandArtifact a = new CommandArtifact()
    {
      public void redo()
      {
        for (int i = 0; i < values.length; i++)
        {
          String name = SlotPath.escape(names[i]);
          String n = name;
          for (int k = 1; parent.get(n) != null; k++) n = name + k;
          added[i] = parent.add(n, (BValue)values[i], 0, cx);
        }
      }

      public void undo()
      {
        for (Property p : added) if (p != null && parent.getProperty(p.getName()) == p) parent.remove(p, cx);
      }
    };
    a.redo();
    return a;
  }
}
