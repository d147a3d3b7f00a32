/*
 * Records the nav ords and display names of the marked components in the static markOrds and
 * markDisplayNames when invoked, replacing any earlier mark, for other link commands to read.
 * Merging two commands builds a new one holding this command's entries followed by the other's, so
 * marks from a multiple selection are combined.
 */
package com.teltezo.v3.ax.server.ui.lonworks;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Array;
import javax.baja.util.Lexicon;

/**
 * "Link Mark" Command -- adds the component to the "mark" set for other link commands.
 */
public class BcpLonLinkMarkCommand
  extends Command
{
  public BcpLonLinkMarkCommand(BWidget owner, BComponent mark)
  {
    super(owner, lex, "commands.linkMark");

    // The arrays must exist before adding. The private constructor used by doMerge leaves them
    // empty.
    initInstance();
    ordArray.add(mark.getNavOrd());
    displayNameArray.add(mark.getDisplayName(null));
  }

  private BcpLonLinkMarkCommand(BWidget owner)
  {
    super(owner, lex, "commands.linkMark");

    initInstance();
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    // Because the arrays were typed in initInstance, trim returns BOrd[] and String[]. The command
    // itself returns no artifact, so it has no undo.
    markOrds = (BOrd[])ordArray.trim();
    markDisplayNames = (String[])displayNameArray.trim();

    return null;
  }
    
  protected Command doMerge(Command toBeMerged)
  {
    BcpLonLinkMarkCommand that = (BcpLonLinkMarkCommand)toBeMerged;
    BcpLonLinkMarkCommand merged = new BcpLonLinkMarkCommand(getOwner());

    merged.ordArray.addAll(ordArray);
    merged.ordArray.addAll(that.ordArray);

    merged.displayNameArray.addAll(displayNameArray);
    merged.displayNameArray.addAll(that.displayNameArray);
    
    return merged;
  }

  private final void initInstance()
  {
    // Element classes are resolved once and cached in static fields.
    ordArray = new Array(bOrdArrayClass != null ? bOrdArrayClass : (bOrdArrayClass = classForName("[Ljavax.baja.naming.BOrd;", false)));
    displayNameArray = new Array(stringArrayClass != null ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;", false)));
  }

  static BOrd[] markOrds;
  static String[] markDisplayNames;

  private Array ordArray;
  private Array displayNameArray;

  static Class classForName(String cName, boolean isClass) {
  	try {
  	  Class c = Class.forName(cName);
  	  if (!isClass)
  	    c = c.getComponentType();
  	  return c;
  	} catch (ClassNotFoundException e) {
  	  String message = e.getMessage();
  	  throw new NoClassDefFoundError(message);
  	}
  }
  static Lexicon lex = Lexicon.make("bcsv3"); 
  private static Class bOrdArrayClass;
  private static Class stringArrayClass;
}
