/*
 * Holds one Lonworks command: vendor names, command names, a V2 flag, a V2 LMO index and optional
 * arguments. The command names are held by the CommandElement base. encodeToString joins seven
 * fixed fields with newlines, then appends each argument after its own newline. decodeFromString
 * splits on newlines and treats everything past the seventh piece as arguments. The constructor
 * stores the LMO index only for V2 commands.
 */
package com.teltezo.v3.ax.server.comm.lonworks;

import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.IElement;

import javax.baja.util.TextUtil;

/**
**
** A Lonworks command element: the vendor names, the command names,
** a v2 flag and v2 LMO index.  Arguments are added following this
** command string if they are present.
**
*/

public class LonworksCommandElement extends CommandElement
{

////////////////////////////////////////////////
//  private instance fields
////////////////////////////////////////////////
  private String   vendorName;
  private String   vendorShortName;

  /**
   * Encoded as "1" or "0". Only "1" decodes back to true.
   */
  private boolean  isV2;

  /**
   * Meaningful only when isV2 is set. Otherwise the constructor forces it to -1.
   */
  private int v2LmoIndex;


////////////////////////////////////////////////
//  Accessors
////////////////////////////////////////////////
  public String getVendorName() { return(vendorName);   }

  public String getVendorShortName() { return(vendorShortName);   }

  public boolean isV2() { return(isV2);   }

  public int getV2LmoIndex() { return(v2LmoIndex);   }


  public String toUiString()
  {
    String ret;

    // Label is vendor and command name only, for example "Acme: Reset".
    ret = new StringBuffer().append(vendorName).append(": ").append(getName()).toString();

    return(ret);
  }


///////////////////////////////////////////////////////////
// IElement Support
///////////////////////////////////////////////////////////
////////////////////////////////////////////////////
//  encode to string
////////////////////////////////////////////////////
  public String encodeToString() throws Exception
  {
    String results;
    int i;

    // Unlike the model element, there is no trailing newline. The string ends with the LMO index
    // when there are no arguments, so a non-V2 command with no arguments ends in "\n-1".
    results = new StringBuffer().append(vendorName).append('\n').append(
                                    vendorShortName).append('\n').append(
                                      getName()).append('\n').append(
                                        getShortName()).append('\n').append(
                                          getProgrammaticName()).append('\n').append(
                                            isV2 ? "1" : "0").append('\n').append(
                                              String.valueOf(v2LmoIndex)).toString();

    // Each argument adds one more newline-separated piece. Arguments therefore must not themselves
    // contain a newline, or the decode will split them apart.
    for (i = 0; i < getArgs().length; i++)
      results = new StringBuffer().append(results).append('\n').append(getArgs()[i]).toString();

    return(results);

  }

////////////////////////////////////////////////////
//  decode from string
////////////////////////////////////////////////////
  public IElement decodeFromString(String encoded) throws Exception
  {
    String[] strs;
    String[] args;

    int i;
    int index;

    strs = TextUtil.split(encoded, '\n');

    // The first seven pieces are fixed fields. For example, nine pieces give two arguments,
    // strs[7] and strs[8]. Fewer than seven pieces make the array size negative, and the decode
    // throws.
    args = new String[strs.length - 7];

    index = 7;

    for (i = 0; i < args.length; i++)
      args[i] = strs[i + index];

    // Goes through the full constructor, so a non-V2 element decodes with index -1 whatever number
    // was encoded.
    return(new LonworksCommandElement(strs[0], strs[1], strs[2], strs[3], strs[4],
                                      strs[5].equals("1"), Integer.parseInt(strs[6]), args));
  }


  /**
   * No-argument constructor, used as the instance whose decodeFromString produces real elements.
   */
  public LonworksCommandElement() {}

//////////////////////////////////////////////////////////////////
// constructors
//////////////////////////////////////////////////////////////////
  public LonworksCommandElement(
                                String vendorName,
                                String vendorShortName,
                                String commandName,
                                String shortCommandName,
                                String programmaticName,
                                boolean isV2,
                                int v2LmoIndex,
                                String[] args)
  {
    super(commandName, shortCommandName, programmaticName, args);

    this.vendorName      = vendorName;
    this.vendorShortName = vendorShortName;
    this.isV2            = isV2;

    // Normalizes the index so that non-V2 commands always hold -1.
    if (this.isV2) this.v2LmoIndex = v2LmoIndex;
    else           this.v2LmoIndex = -1;

  }

}
