/*
 * Builds a link between the currently selected components and a set of components marked earlier,
 * whose ords and display names are read from static fields of BcpLonLinkMarkCommand. The label
 * appends the quoted mark names. Invoking resolves the marked ords and refuses to link if any
 * marked or selected component sits in a different component space from the first marked one.
 * Otherwise the work goes to a BcpLonLinkCommand, and the subclass decides which side is the
 * source through isMarkToComponent.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import java.util.ListIterator;

import javax.baja.naming.BatchResolve;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;

public abstract class BcpLonLinkWithMarkCommand
  extends Command
{
  public String getLabel()
  {
    String label = super.getLabel();

    String[] vm = BcpLonLinkMarkCommand.markDisplayNames;
    if (vm == null)
      return label;

    StringBuffer sb = new StringBuffer();
    sb.append(label);
    for (int i = 0; i < vm.length; i++)
    {
      if (i > 0)
        sb.append(",");
      sb.append(" \"");
      sb.append(vm[i]);
      sb.append("\"");
      // The check runs after each name is appended, so one name may push the label past 75
      // characters before "..." is added and the loop stops.
      if (sb.length() > 75)
      {
        sb.append("...");
        break;
      }
    }
    return sb.toString();
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    BatchResolve br = new BatchResolve(BcpLonLinkMarkCommand.markOrds);
    br.resolve(null);
    BComponent[] bcarray = br.getTargetComponents();
    final BComponent[] bcselarray = (BComponent[])compArray.trim();
    // The first marked component sets the reference space, so at least one marked ord must resolve
    // to a component.
    BComponentSpace mcs = bcarray[0].getComponentSpace();
    // fIntra becomes true as soon as any marked or selected component belongs to another space;
    // the selection is scanned only when every marked component matched.
    boolean fIntra = false;
    for (int i = 1; i < bcarray.length; i++)
      if (bcarray[i].getComponentSpace() != mcs)
      {
        fIntra = true;
        break;
      }

    if (!fIntra)
    {
      for (int i = 0; i < bcselarray.length; i++)
      {
        if (bcselarray[i].getComponentSpace() == mcs)
          continue;
        fIntra = true;
        break;
      }
    }

    if (fIntra)
    {
      String msg = UiLexicon.bajaui().getText("linking.interSpace.error");
      BDialog.error(getShell(), null, msg);
      return null;
    }

    // When isMarkToComponent returns true, the marked components take the first array slot and the
    // selection the third; otherwise the two are swapped.
    return new BcpLonLinkCommand(getShell(), 
      isMarkToComponent() ? bcarray : bcselarray, null, 
      isMarkToComponent() ? bcselarray : bcarray, null)
      .doInvoke();
  }

  /**
   * Copies all of nopCmd's components first, without de-duplication, then adds only those of
   * linkCmd's components not already held.
   */
  protected void mergeCommands(BcpLonLinkWithMarkCommand nopCmd, BcpLonLinkWithMarkCommand linkCmd)
  {
    for (ListIterator cursor = nopCmd.compArray.iterator(); cursor.hasNext(); )
      compArray.add(cursor.next());

    for (ListIterator cursor = linkCmd.compArray.iterator(); cursor.hasNext(); )
    {
      Object o = cursor.next();
      if (!compArray.contains(o))
        compArray.add(o);
    }
  }

  abstract boolean isMarkToComponent();

  /**
   * When fArray is false, returns the element type of the named array class, so
   * "[Ljavax.baja.sys.BComponent;" yields BComponent. A ClassNotFoundException is rethrown as
   * NoClassDefFoundError with the same message.
   */
  static Class classForName(String name, boolean fArray)
  {
    try
    {
      Class rc = Class.forName(name);
      if (!fArray)
        rc = rc.getComponentType();
      return rc;
    }
    catch (ClassNotFoundException e)
    {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
    }
  }

  public BcpLonLinkWithMarkCommand(BWidget owner, String verb, BComponent bc)
  {
    super(owner, lex, verb);
    // Cached element class for the component array
    Class ac = bComponentArrayClass;
    // The element class is resolved once and kept in a static field shared by all instances.
    if (ac == null)
    {
      ac = classForName("[Ljavax.baja.sys.BComponent;", false);
      bComponentArrayClass = ac;
    }
    compArray = new Array(ac);
    // With no marked ords there is nothing to link against, so the command starts disabled.
    if (BcpLonLinkMarkCommand.markOrds == null)
      setEnabled(false);
    if (bc != null)
      compArray.add(bc);
  }
  static Lexicon lex = Lexicon.make("bcsv3");
  Array compArray;
  static Class bComponentArrayClass;
}
