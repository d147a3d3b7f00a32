/*
 * Holds one Lonworks device model and converts it to and from a newline-separated string so it can
 * travel as a command argument. The model has a vendor, a short vendor, a model name kept by the
 * ModelElement base, a program id and a description. encodeToString writes the five fields in
 * fixed order, each followed by a newline. decodeFromString reads them back in the same order and
 * returns a new element. toUiString builds a display label from vendor, model and description.
 */
package com.teltezo.v3.ax.server.comm.lonworks;

import com.teltezo.v3.ax.server.comm.IElement;
import com.teltezo.v3.ax.server.comm.ModelElement;

import java.util.StringTokenizer;

import javax.baja.lonworks.datatypes.BProgramId;

public class LonModelElement extends ModelElement
{

///////////////////////////////
//   private instance fields
///////////////////////////////
  private String   vendor;
  private String   shortVendor;
  private String   description;
  /**
   * Stored as a BProgramId, but encoded with that type's own string form and parsed back through
   * BProgramId.DEFAULT.
   */
  private BProgramId programId;

/////////////////////////////////////////////////////////
//  Accessors
/////////////////////////////////////////////////////////
  public BProgramId   getProgramId() { return(programId);          }
  public String getVendor()          { return(vendor);             }
  public String getShortVendor()     { return(shortVendor);        }
  public String getDescription()     { return(description);        }


  public String toUiString()
  {
    String ret;

    // For example, vendor "Acme", model "X1" and description "rev B" give "Acme: X1 (rev B)". An
    // empty description drops the parenthesised part.
    ret = new StringBuffer().append(vendor).append(": ").append(getModel()).append(
            description.equals("") ? "" : new StringBuffer(" (").append(description).append(')').toString()).toString();

    return(ret);
  }

///////////////////////////////////////////////////////////
// IElement Support
///////////////////////////////////////////////////////////
  public String encodeToString() throws Exception
  {
    String results;      // what we return

    // Every field, including the last, is followed by a newline. This lets the decoder tell an
    // empty field, which shows up as a lone newline token, from a missing one.
    results = new StringBuffer().append(getVendor()).append('\n').append(
                                getShortVendor()).append('\n').append(
                                  getModel()).append('\n').append(
                                    programId.encodeToString()).append('\n').append(
                                      getDescription()).append('\n').toString();

    return (results);
  }

// expects a string representation of this class
  public IElement decodeFromString(String elementString) throws Exception
  {
    LonModelElement result;

    String vendor;
    String shortVendor;
    String modelName;
    String programId;
    String description;

    BProgramId id;

    StringTokenizer st;

    // Delimiters are returned as tokens, so empty fields stay visible. For "Acme\n\nX1\n…", the
    // first token is "Acme" and its newline is consumed. The next token is already "\n", so the
    // short vendor becomes "" with no extra token consumed.
    st = new StringTokenizer(elementString, "\n", true);

    vendor = st.nextToken();
    if (vendor.equals("\n")) vendor = "";
    else st.nextToken(); // consume delim

    shortVendor = st.nextToken();
    if (shortVendor.equals("\n")) shortVendor = "";
    else st.nextToken(); // consume delim

    modelName = st.nextToken();
    if (modelName.equals("\n")) modelName = "";
    else st.nextToken(); // consume delim

    programId = st.nextToken();
    if (programId.equals("\n")) programId = "";
    else st.nextToken(); // consume delim

    // The program id string is parsed into a BProgramId before the element is built, so a
    // malformed id fails the whole decode.
    id = (BProgramId) BProgramId.DEFAULT.decodeFromString(programId);

    description = "";  // the description may be missing

    // A string that ends right after the program id's newline makes nextToken throw. The exception
    // is ignored, and the description stays "".
    try  {
          description = st.nextToken();
          if (description.equals("\n")) description = "";
         }
    catch (Exception e) {
                        }

    result = new LonModelElement(vendor, shortVendor, modelName, id, description);

    return(result);
  }


///////////////////////////////
//   Constructors
///////////////////////////////
  public LonModelElement() {}  // default constructor needed

  /**
   * The model name goes to the ModelElement base through value. The other four fields are kept
   * here.
   */
  public LonModelElement(String vendor, String shortVendor, String value, BProgramId id,
                         String description)
  {
    super(value);

    this.programId   = id;
    this.vendor      = vendor;
    this.shortVendor = shortVendor;
    this.description = description;
  }

}
