/*
 * Builds and reads the parameters exchanged for three Lonworks device commands: listing models,
 * assigning a model and listing commands. Each static make_ method creates a new instance and
 * stamps it with a LonCommandId ordinal. When there is a payload, the method also stores it as the
 * string command argument. On the receiving side, each matching decode_ method checks the id first
 * and throws a plain Exception on a mismatch, then rebuilds objects from the argument. Arrays go
 * through ElementArray, and a single model goes through its own encode and decode methods.
 */
package com.teltezo.v3.ax.server.comm.lonworks;

import com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.CommandElement;
import com.teltezo.v3.ax.server.comm.ElementArray;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 ** The parameters used in the Lonworks device commands.
 *
 */
public  class BBcpLonworksDeviceCommandParameters
    extends BBcpDeviceCommandParameters
{

  /**
   * Type registered for this class. It is looked up by getType, so every instance reports this
   * type.
   */
  public static final Type TYPE;
  static
  {
    // The descriptor names an array class, and classForName with false returns its element class,
    // which is this class. The result is cached in parametersClass. That field's declaration
    // further down has no initializer, so it does not reset the value stored here during class
    // initialization.
    TYPE = Sys.loadType((BBcpLonworksDeviceCommandParameters.parametersClass == null)
        ? BBcpLonworksDeviceCommandParameters.parametersClass = classForName("[Lcom.teltezo.v3.ax.server.comm.lonworks.BBcpLonworksDeviceCommandParameters;",
        false) : BBcpLonworksDeviceCommandParameters.parametersClass);
  }

////////////////////////////////////////////////////////////////
//MODELS REQUEST
////////////////////////////////////////////////////////////////
  public static BBcpLonworksDeviceCommandParameters make_GetModelsRequest()
  {
    BBcpLonworksDeviceCommandParameters params;

    params = new BBcpLonworksDeviceCommandParameters();

    // A models request carries only the id and no argument. The responder fills the list in
    // through make_GetModelsResponse.
    params.setCommandId(LonCommandId.COMMAND_GET_MODELS.getOrdinal());

    return(params);
  }

  public static BBcpLonworksDeviceCommandParameters make_GetModelsResponse(LonModelElement[] models) throws Exception
  {
    BBcpLonworksDeviceCommandParameters params = new BBcpLonworksDeviceCommandParameters();

    params.setCommandId(LonCommandId.COMMAND_GET_MODELS.getOrdinal());

    // The whole array becomes one string argument, so the receiver must decode it with
    // decode_GetModelsResponse.
    ElementArray ea = new ElementArray(models);

    params.setCommandArg(ea.encodeToString());

    return(params);
  }

  public LonModelElement[] decode_GetModelsResponse() throws Exception
  {
    LonModelElement[] ret;
    String    s;

    // Refuses to decode parameters meant for another command, for example an assign-model id of 1
    // arriving where 0 is expected.
    if (getCommandId() != LonCommandId.COMMAND_GET_MODELS.getOrdinal()) throw new Exception();

    s = getCommandArg();
    // Resolves the LonModelElement class once and caches it in modelElementClass. ElementArray
    // uses it to rebuild each element of the returned array.
    ret = (LonModelElement[]) ElementArray.decodeFromString(s, (modelElementClass == null) ? modelElementClass = classForName("[Lcom.teltezo.v3.ax.server.comm.lonworks.LonModelElement;",
        false) : modelElementClass);

    return(ret);
  }


////////////////////////////////////////////////////////////////
//ASSIGN MODEL
////////////////////////////////////////////////////////////////
  public static BBcpLonworksDeviceCommandParameters make_AssignModelRequest(LonModelElement model)
                                                             throws Exception
  {
    BBcpLonworksDeviceCommandParameters params;

    params = new BBcpLonworksDeviceCommandParameters();
    params.setCommandId(LonCommandId.COMMAND_ASSIGN_MODEL.getOrdinal());
    // The model's own newline-separated string is the only argument. decode_AssignModelRequest
    // parses it back through a fresh LonModelElement.
    params.setCommandArg(model.encodeToString());

    return(params);
  }

  public LonModelElement decode_AssignModelRequest() throws Exception
  {
    LonModelElement ret;

    if (getCommandId() != LonCommandId.COMMAND_ASSIGN_MODEL.getOrdinal()) throw new Exception();

    // decodeFromString on the throwaway instance returns a new element and does not fill the
    // receiver, so the returned value is the one to use.
    ret = (LonModelElement) new LonModelElement().decodeFromString(getCommandArg());

    return(ret);
  }

  public static BBcpLonworksDeviceCommandParameters make_AssignModelResponse()
  {
    BBcpLonworksDeviceCommandParameters params;

    params = new BBcpLonworksDeviceCommandParameters();
    params.setCommandId(LonCommandId.COMMAND_ASSIGN_MODEL.getOrdinal());

    return(params);
  }

  /**
   * The assign-model response carries no payload, so decoding is only the id check, which throws
   * when the id differs.
   */
  public void decode_AssignModelResponse() throws Exception
  {
    if (getCommandId() != LonCommandId.COMMAND_ASSIGN_MODEL.getOrdinal()) throw new Exception();
  }



////////////////////////////////////////////////////////////////
//GET COMMANDS
////////////////////////////////////////////////////////////////
  public static BBcpLonworksDeviceCommandParameters make_GetCommandsRequest()
  {
    BBcpLonworksDeviceCommandParameters params;

    params = new BBcpLonworksDeviceCommandParameters();

    params.setCommandId(LonCommandId.COMMAND_GET_COMMANDS.getOrdinal());

    return(params);
  }

  public static BBcpLonworksDeviceCommandParameters make_GetCommandsResponse(CommandElement[] elements) throws Exception
  {
    BBcpLonworksDeviceCommandParameters params = new BBcpLonworksDeviceCommandParameters();

    params.setCommandId(LonCommandId.COMMAND_GET_COMMANDS.getOrdinal());

    ElementArray ea = new ElementArray(elements);

    params.setCommandArg(ea.encodeToString());

    return(params);
  }

  /**
   * Rebuilds the command list that make_GetCommandsResponse encoded, after the same id check.
   */
  public CommandElement[] decode_GetCommandsResponse() throws Exception
  {
    CommandElement[] ret;
    String s;

    if (getCommandId() != LonCommandId.COMMAND_GET_COMMANDS.getOrdinal()) throw new Exception();

    s = getCommandArg();

    // The class passed to ElementArray is LonworksCommandElement, not the abstract CommandElement.
    // The array is then cast to CommandElement[].
    ret = (CommandElement[]) ElementArray.decodeFromString(s, (commandElementClass == null)
                                                                ? commandElementClass = classForName(
                                                                      "[Lcom.teltezo.v3.ax.server.comm.lonworks.LonworksCommandElement;",
                                                                      false)
                                                                : commandElementClass);

    return(ret);
  }


//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

@Override
  public Type getType() { return TYPE; }


//////////////////////////////////////////////////////////////////
// classForName Method
//////////////////////////////////////////////////////////////////
   static Class classForName(String className, boolean array)
   {
     // Class.forName on an array descriptor returns the array class. With array false,
     // getComponentType gives its element class instead. A missing class is rethrown as
     // NoClassDefFoundError, so callers do not need to handle a checked exception.
     try { Class<?> c = Class.forName(className); return array ? c : c.getComponentType(); }
     catch (ClassNotFoundException x) { throw new NoClassDefFoundError(x.getMessage()); }
   }

//////////////////////////////////////////////////////////////////
// Static Fields
//////////////////////////////////////////////////////////////////

   static Class parametersClass;
   /**
    * Lazily filled caches for the element classes passed to ElementArray decoding. They stay null
    * until the first decode that needs them.
    */
   static Class modelElementClass;
   static Class commandElementClass;


}
