package com.teltezo.v3.ax.server.comm.bacnet;

import com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBcpBacnetDeviceCommandParameters enhances a device communication command to include the device's
 * vendor identity, model identity, and model type.
 */
public class BBcpBacnetDeviceCommandParameters
   extends BBcpDeviceCommandParameters
{
   /**
    * Returns the device's vendor identifier.
    */
   public int getVendorIdentifier()
   {
      return getInt(vendorIdentifier) ;
   }
   
   /**
    * Sets the device's vendor identifier.
    */
   public void setVendorIdentifier(int value)
   {
      setInt(vendorIdentifier, value, null) ;
   }
   
   /**
    * Defaults to -1 until set, so an unset vendor reads -1 rather than 0.
    */
   public static final Property vendorIdentifier = newProperty(0, -1, null) ;
   
   /**
    * Returns the device's model name.
    */
   public String getModelName()
   {
      return getString(modelName) ;
   }
   
   /**
    * Sets the name of the device's model.
    */
   public void setModelName(String value)
   {
      setString(modelName, value, null) ;
   }
   
   /**
    * Defaults to the empty string until set.
    */
   public static final Property modelName = newProperty(0, "", null) ;

   /**
    * Returns the device's model type.
    */
   public String getModelType()
   {
      return getString(modelType) ;
   }
   
   /**
    * Sets the device's model type.
    */
   public void setModelType(String value)
   {
      setString(modelType, value, null) ;
   }
   
   /**
    * Defaults to the empty string until set.
    */
   public static final Property modelType = newProperty(0, "", null) ;

   /**
    * @return BBcpBacnetDeviceCommandParameters request to get model info
    */
   public static BBcpBacnetDeviceCommandParameters make_GetModelRequest()
   {
      // The request carries only the command id; the argument is left at its default.
      BBcpBacnetDeviceCommandParameters result= new BBcpBacnetDeviceCommandParameters();
      result.setCommandId(BacnetCommandId.COMMAND_GET_MODEL.getOrdinal()) ; 
      return result;
   }

   /**
    * @param vendorIdentifier
    * @param modelName
    * @param modelType
    * @param wizardInfo
    * @return BBcpBacnetDeviceCommandParameters which is a response to COMMAND_GET_MODEL
    * @throws Exception
    */
   public static BBcpBacnetDeviceCommandParameters make_GetModelResponse(int vendorIdentifier,
         String modelName, String modelType, String wizardInfo) throws Exception       
   {
      BBcpBacnetDeviceCommandParameters result= new BBcpBacnetDeviceCommandParameters();      
      result.setCommandId(BacnetCommandId.COMMAND_GET_MODEL.getOrdinal());
      // The argument holds the four fields as newline-terminated lines in the order vendor id,
      // model name, model type, wizard info; decode_GetModelResponse reads them back.
      result.setCommandArg( new BacnetModelElement(vendorIdentifier,modelName,modelType,wizardInfo).encodeToString());
      return result;
   }

   /**
    * @return BacnetModelElement decoded result of BBcpBacnetDeviceCommandParameters.make_GetModelResponse()
    * @throws Exception
    */
   public BacnetModelElement decode_GetModelResponse() throws Exception       
   {
      int comId= getCommandId();
      // Only the command id is checked here; a matching id with a malformed argument fails later,
      // inside decodeFromString.
      if (comId != BacnetCommandId.COMMAND_GET_MODEL.getOrdinal() )
         throw new Exception();
      BacnetModelElement result= new BacnetModelElement();
      // decodeFromString builds and returns a new element; the empty instance only supplies the
      // decoder. The cast holds because BacnetModelElement.decodeFromString always returns a
      // BacnetModelElement.
      result= (BacnetModelElement) result.decodeFromString(getCommandArg());
      return result;         
   }
   
   /**
    * @return BBcpBacnetDeviceCommandParameters which is a request to get BACnet Vendor Object File
    */
   public static BBcpBacnetDeviceCommandParameters make_GetVendorObjectFileRequest()
   {
      BBcpBacnetDeviceCommandParameters result= new BBcpBacnetDeviceCommandParameters();
      result.setCommandId(BacnetCommandId.COMMAND_GET_VENDOR_OBJECT_FILE.getOrdinal()) ; 
      return result;
   }

   /**
    * @param vendorObjectFileData
    * @return BBcpBacnetDeviceCommandParameters which is response to COMMAND_GET_VENDOR_OBJECT_FILE
    * 
    */
   public static BBcpBacnetDeviceCommandParameters make_GetVendorObjectFileResponse(String vendorObjectFileData) throws Exception
   {
      BBcpBacnetDeviceCommandParameters result= new BBcpBacnetDeviceCommandParameters();
      result.setCommandId(BacnetCommandId.COMMAND_GET_VENDOR_OBJECT_FILE.getOrdinal()) ; 
      // The file data is passed through as the argument without any encoding.
      result.setCommandArg(vendorObjectFileData);
      return result;
   }

   /**
    * @return String decoded result of BBcpBacnetDeviceCommandParameters.make_GetVendorObjectFileResponse(...)
    * 
    */
   public String decode_GetVendorObjectFileResponse() throws Exception       
   {
      int comId= getCommandId();
      if (comId != BacnetCommandId.COMMAND_GET_VENDOR_OBJECT_FILE.getOrdinal() )
         throw new Exception();
      return getCommandArg();      
   }
 
   /**
    * @param modelElement
    * @return BBcpBacnetDeviceCommandParameters assign/change device model command
    * @throws Exception
    */
   public static BBcpBacnetDeviceCommandParameters make_AssignModelRequest(BacnetModelElement modelElement) throws Exception
   {
      BBcpBacnetDeviceCommandParameters result= new BBcpBacnetDeviceCommandParameters();
      result.setCommandId(BacnetCommandId.COMMAND_ASSIGN_MODEL.getOrdinal()) ; 
      // Uses the same line encoding as the model response, so decode_AssignModelRequest can share
      // the same decoder.
      result.setCommandArg(modelElement.encodeToString());
      return result;
   }

   /**
    * @return BacnetModelElement decoded result of BBcpBacnetDeviceCommandParameters.make_AssignModelRequest()
    * @throws Exception
    */
   public BacnetModelElement decode_AssignModelRequest() throws Exception   
   {
      int comId= getCommandId();
      if (comId != BacnetCommandId.COMMAND_ASSIGN_MODEL.getOrdinal() )
         throw new Exception();
      BacnetModelElement result= new BacnetModelElement();
      result= (BacnetModelElement) result.decodeFromString(getCommandArg());
      return result;
   }
 
   /**
    * @return BBcpBacnetDeviceCommandParameters response to assign/change device model command
    */   
   public static BBcpBacnetDeviceCommandParameters make_AssignModelResponse()
   {
      BBcpBacnetDeviceCommandParameters result= new BBcpBacnetDeviceCommandParameters();
      // The response carries no argument; the command id alone signals the reply.
      result.setCommandId(BacnetCommandId.COMMAND_ASSIGN_MODEL.getOrdinal()) ; 
      return result;
   }

   /**
    * checks result of  BBcpBacnetDeviceCommandParameters.make_AssignModelResponse()
    * @throws Exception
    */   
   public void decode_AssignModelResponse() throws Exception
   {
      // check command id
      int comId= getCommandId();
      // The command id is the only thing checked, since the response carries no argument.
      if (comId != BacnetCommandId.COMMAND_ASSIGN_MODEL.getOrdinal() )
         throw new Exception();
   }
   
   //  /////////////////////////////////////////////////////////////////////////
   //  Type
   //  ///////////////////////////////////////////////////////////////////////// 

   /**
    * Return the Type of this Object.
    */
   @Override()
   public Type getType()
   {
      return TYPE ;
   }

   // cached class of this type, resolved on first use
   static Class bBcpBacnetDeviceCommandParametersClass ;

   /**
    * Get the static Type of this class.
    */
   public static final Type TYPE = Sys.loadType(bBcpBacnetDeviceCommandParametersClass != null ? bBcpBacnetDeviceCommandParametersClass : (bBcpBacnetDeviceCommandParametersClass = classForName("[Lcom.teltezo.v3.ax.server.comm.bacnet.BBcpBacnetDeviceCommandParameters;", false))) ;

   //  /////////////////////////////////////////////////////////////////////////
   //  private static Class locator
   //  /////////////////////////////////////////////////////////////////////////

   static Class classForName(String s, boolean b)
   {
      try
      {
         // With b false the name must denote an array type; otherwise getComponentType returns
         // null.
         Class c = Class.forName(s);
         // array name given: use its component type
         if (!b) c = c.getComponentType();
         return c;
      }
      catch (ClassNotFoundException e)
      {
         // convert ClassNotFoundExceptions into NoClassDefFoundErrors...
         String msg = e.getMessage();
         // Rethrown as an Error because a static field initializer such as TYPE cannot throw a
         // checked exception.
         throw new NoClassDefFoundError(msg);
      }
   }
}
