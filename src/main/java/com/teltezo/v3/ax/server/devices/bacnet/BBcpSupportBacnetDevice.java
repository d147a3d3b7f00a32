/*
 * Holds the BACnet-specific parameters of a device: model type, wizard info, REST device info and
 * a vendor object types list. Device commands enter through executeDeviceCommand, which assigns or
 * reads the model and serves the vendor object types file; reading the model may upload the device
 * object, update the device registry and send a PrivateTransfer request whose reply becomes
 * modelType. initializeCustomTypes points the parent's vendorObjectTypesFile slot at a per-vendor
 * file, rebuilds vendorObjectTypesListSpecific from it and registers its vendor property ids, and
 * the getVendorPropertyInfo overloads read that shared list. Many methods reach the parent through
 * a cast to BBacnetDevice.
 */
package com.teltezo.v3.ax.server.devices.bacnet;

import com.teltezo.v3.ax.server.BcpServerParameters;
import com.teltezo.v3.ax.server.api.ByteArray;
import com.teltezo.v3.ax.server.api.bacnet.server.ConfirmedRequestPdu_privateTransfer;
import com.teltezo.v3.ax.server.comm.BBcpDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.bacnet.BBcpBacnetDeviceCommandParameters;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetCommandId;
import com.teltezo.v3.ax.server.comm.bacnet.BacnetModelElement;
import com.teltezo.v3.ax.server.devices.BBcpSupportDevice;
import com.teltezo.v3.ax.server.enums.BBcpEnumRestStatus;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.proxy.ProxyFactory;
import com.teltezo.v3.ax.server.proxy.bacnet.BacnetProxyFactory;
import com.teltezo.v3.ax.server.services.BBcpService;
import com.teltezo.v3.ax.server.services.bacnet.BBcpServiceBacnetSettings;
import com.teltezo.v3.ax.server.util.BcpDatabaseUtil;
import com.tridium.bacnet.ObjectTypeList;
import com.tridium.bacnet.stack.DeviceRegistry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.config.BBacnetDeviceObject;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.datatypes.BBacnetOctetString;
import javax.baja.bacnet.datatypes.BBacnetUnsigned;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.bacnet.util.PropertyInfo;
import javax.baja.driver.BDevice;
import javax.baja.driver.loadable.BUploadParameters;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

public class BBcpSupportBacnetDevice extends BBcpSupportDevice
{
	public BBcpSupportBacnetDevice() 
	{ 
		;
	}
	
	public BBcpEnumServiceFieldBus getFieldBus()
	{
		return BBcpEnumServiceFieldBus.bacnet; 
	}

	/**
	 * Writes the given vendor id to the parent's device object.
	 * @param val
	 */
	public void doAssignVendorId( BInteger val )
	{
		log.trace("doAssignVendorId") ; 
				
		// The device object is reached through the parent cast to BBacnetDevice, so the parent
		// must be one.
		getParentAsBacnetDevice().getConfig().getDeviceObject().setVendorIdentifier( BBacnetUnsigned.make( val.getInt() ) ) ;
	}

	/**
	 * The model of the device (GET_MODEL) as vendor identifier, model name and model type.
	 */
	public javax.baja.sys.BValue doGetCommandParameters() throws Exception
	{
		// Runs GET_MODEL through executeDeviceCommand and copies vendor id, model name and model
		// type into a new parameters object; wizard info is not copied.
		BacnetModelElement model = ((BBcpBacnetDeviceCommandParameters)executeDeviceCommand( BBcpBacnetDeviceCommandParameters.make_GetModelRequest() )).decode_GetModelResponse();
		BBcpBacnetDeviceCommandParameters parameters = new BBcpBacnetDeviceCommandParameters();
		parameters.setVendorIdentifier( model.getVendorIdentifier() );
		parameters.setModelName( model.getModelName() );
		parameters.setModelType( model.getModelType() );
		return parameters;
	}

	/**
	 * 
	 * @param commandParameters
	 * @return
	 * @throws Exception
	 */
	protected BBcpDeviceCommandParameters executeDeviceCommand( BBcpDeviceCommandParameters commandParameters ) throws Exception
	{
		log.trace("doGetCommandParameters") ;
		
		BBcpBacnetDeviceCommandParameters bcpBacnetDeviceCommandParameters;
		
		// Only BBcpBacnetDeviceCommandParameters are accepted; any other subclass throws
		// ClassCastException here.
		bcpBacnetDeviceCommandParameters = (BBcpBacnetDeviceCommandParameters)commandParameters;
		
		/* -------------------------------------------------------------------- */
		/* assign model */
		/* -------------------------------------------------------------------- */
		if( commandParameters.getCommandId() == BacnetCommandId.COMMAND_ASSIGN_MODEL.getOrdinal() )
		{
		/* -------------------------------------------------------------------- */
			BacnetModelElement modelElement = bcpBacnetDeviceCommandParameters.decode_AssignModelRequest();
			// Stores the wizard info and vendor id from the request and leaves modelType
			// unchanged.
			setWizardInfo( modelElement.getWizardInfo() );
			BBacnetDeviceObject devObj = ( BBacnetDeviceObject ) getParentAsBacnetDevice().getConfig().getDeviceObject();
			devObj.setVendorIdentifier( BBacnetUnsigned.make( modelElement.getVendorIdentifier() ) );
			return BBcpBacnetDeviceCommandParameters.make_AssignModelResponse();		
		}
		
		/* -------------------------------------------------------------------- */
		/* read model */
		/* -------------------------------------------------------------------- */
		else if( commandParameters.getCommandId() == BacnetCommandId.COMMAND_GET_MODEL.getOrdinal() )
		{
		/* -------------------------------------------------------------------- */
			BBacnetDeviceObject devObj = ( BBacnetDeviceObject ) getParentAsBacnetDevice().getConfig().getDeviceObject();			

			// These values are returned as they are only when the device is unreachable; the
			// reachable branch reads both again after a possible upload.
			int vendorId = devObj.getVendorIdentifier().getInt();
			String modelName = devObj.getModelName();

			log.trace( new StringBuffer( "ModelName:" ).append( modelName ).append( ", vid:" ).append( vendorId ).toString() );

			/* the device is reachable */
			if( isReachableStatus( getParentAsDevice().getStatus() ) )
			{
				/* Upload the device object if vendor id or model name are still unknown */
				if (vendorId == -1 || modelName.equals(""))
				{
					// A vendor id of -1 or an empty model name triggers an upload of the device
					// object, after which both values are read again.
					BUploadParameters params = new BUploadParameters(false);
					devObj.doUpload(params, null);
				}

				// The default of maxAPDULengthAccepted is the reference value: if the registry
				// still reports exactly that length for this address, the registry entry is
				// updated from the parent device.
				int maximumApduSize = ((BBacnetUnsigned)BBacnetDeviceObject.maxAPDULengthAccepted.getDefaultValue()).getInt();

				/* Refresh the registry entry if it still holds the default max APDU length */
				int serverApduLength = DeviceRegistry.getMaxApduLengthSupported(getParentAsBacnetDevice().getAddress());
				if (serverApduLength == maximumApduSize) DeviceRegistry.update(getParentAsBacnetDevice());

				vendorId = devObj.getVendorIdentifier().getInt();
				modelName = devObj.getModelName();

				// A PrivateTransfer request is sent only when modelType is still empty, so a known
				// type, including "NA", is returned without device traffic.
				String modelType = initializeModelTypeFromDevice();
				String wizardInfo = getWizardInfo();
				
				log.trace( new StringBuffer( "ModelType:" ).append( modelType ).toString() );
				
				return BBcpBacnetDeviceCommandParameters.make_GetModelResponse( vendorId, modelName, modelType, wizardInfo );
			}
			else
			{
			/* -------------------------------------------------------------------- */
			/*	the device is down */
			/* -------------------------------------------------------------------- */
				return BBcpBacnetDeviceCommandParameters.make_GetModelResponse( vendorId, modelName, getModelType(), getWizardInfo() );
			}
		}
		
		/* -------------------------------------------------------------------- */
		/* get vendor type file */
		/* -------------------------------------------------------------------- */
	    else if(commandParameters.getCommandId() == BacnetCommandId.COMMAND_GET_VENDOR_OBJECT_FILE.getOrdinal())
	    {
			// The slot is dynamic and looked up by name; initializeCustomTypes adds it.
			BOrd vendorObjectFile = (BOrd)getParentAsBacnetDevice().get("vendorObjectTypesFile"); 
			if((vendorObjectFile != null) && (vendorObjectFile.isNull() == false))
			{
				// The ord text loses its "file:^" prefix and is resolved against the station home,
				// so "file:^bacnet/types.xml" becomes bacnet/types.xml under the station home.
				File file = new File(Sys.getStationHome(), TextUtil.replace(vendorObjectFile.toString(null),"file:^",""));				
				FileInputStream inputStream = new FileInputStream(file);

				try 
				{	
					// The buffer is sized from the file length and filled by a single read call;
					// the bytes become the response text in the platform default charset.
					byte fileBytes[] = new byte[(int)file.length()];
					inputStream.read(fileBytes);					
					return BBcpBacnetDeviceCommandParameters.make_GetVendorObjectFileResponse(new String(fileBytes));
				} 
				finally 
				{
					inputStream.close();
				}				
			}
	    }	    
	    
		// Reached for unknown command ids and for the vendor file command when no file ord is set;
		// the caller gets null in both cases.
		return null ;
	}

	/**
	 * Returns the model type, reading it from the device when it is not known yet.
	 * @return
	 */
	public String initializeModelTypeFromDevice()
	{
		// An empty modelType is the unread state that resetParametersInternal sets; any other
		// value is kept without contacting the device.
		String modelType = getModelType();
		if( modelType.equals( "" ) )
			modelType = getModelTypeFromDevice();

		/* For REST model types, replace a not applicable REST status with down */
		if( isRestModelType( modelType ) && getParent() instanceof IBcpBacnetDevice )
		{
			IBcpBacnetDevice parent = (IBcpBacnetDevice)getParent();
			if( parent.getRestStatus().equals( BBcpEnumRestStatus.notApplicable ) )
				parent.setRestStatus( BBcpEnumRestStatus.down );
		}

		return modelType;
	}

	/**
	 * Returns the first REST service child of the BCP service, or null.
	 * @return
	 */
	private final BComponent getRestService()
	{
		try
		{
			Type type = Sys.getType( "bcsIp:RestService" );
			
			// Takes the first child of the REST service class; an unknown type or no such child
			// throws, and the catch turns that into null.
			return (BComponent) BBcpService.getInstance().getChildren( type.getTypeClass() )[0];
		}
		catch( Exception e )
		{
			return null;
		}
	}

	/**
	 * Asks the REST service, through reflection, to poll the parent device.
	 */
	public void doPollRestDevice()
	{
		try
		{
			log.trace( "Polling ip device" );
			
			BComponent restService = getRestService();
			
			Class restServiceClass = restService.getClass();
			// executePollDevices(BDevice) is called by reflection with the parent device, and the
			// BDevice class is loaded once and cached in bDeviceClass; a null service or a missing
			// method throws, and the exception is only printed while tracing.
			restServiceClass.getMethod( "executePollDevices", new Class[] { bDeviceClass != null ? bDeviceClass : (bDeviceClass = loadClass("[Ljavax.baja.driver.BDevice;",false)) } ).invoke( restService, new Object[] { getParentAsBacnetDevice() } );
		}
		catch( Exception ex )
		{
			if( log.isTraceOn() )
				ex.printStackTrace();
		}
	}
	
	/**
	 * Reads the model type from the device with a PrivateTransfer request.
	 * @return
	 */
	private final String getModelTypeFromDevice()
	{
		log.trace("getModelTypeFromDevice") ;
		
		String modelName = "";

		// A BACnet/WS device takes no PrivateTransfer: it does not support the model type.
		if( !( getParent() instanceof BBacnetDevice ) )
		{
			// Stores "NA" as the model type but returns the empty string to the caller.
			setModelType("NA");
			return modelName;
		}
	
		/* Build a PrivateTransfer request */ 
		com.teltezo.v3.ax.server.api.bacnet.server.ConfirmedRequestPdu_privateTransfer apdu = new ConfirmedRequestPdu_privateTransfer();
		
		/* - network access -- */
		apdu.req_macAddress = new ByteArray(this.getParentAsBacnetDevice().getAddress().getMacAddress().getBytes());
		// The request is addressed by the parent's MAC address and network number and carries the
		// parent's vendor id.
		apdu.req_networkNumber = this.getParentAsBacnetDevice().getAddress().getNetworkNumber();
		
		/* - apdu content -- */
		apdu.req_vendorIdentifier = this.getParentAsBacnetDevice().getVendorId();
		apdu.req_serviceNumber = 4;
		
		/* - service parameters -- */
		com.tridium.bacnet.asn.AsnOutputStream out = new com.tridium.bacnet.asn.AsnOutputStream();	
		out.writeOctetString(new byte[]{0x02});
		// The service parameters are a single ASN.1 octet string holding one byte.
		apdu.req_serviceParameters = new ByteArray(out.toByteArray());

		/* Apply temporary APDU timeout values while the request is processed */
		synchronized (BBcpServiceBacnetSettings.ApduTimeoutLock)
		{
			// Holding ApduTimeoutLock keeps other users of the shared APDU timeout settings out
			// while the temporary values apply; the flag records whether they were applied and so
			// must be removed in the finally block.
			boolean temporaryApduTimeout = BBcpService.getBacnetSettingsInstance().applyTemporaryApduTimeoutValues();
			try
			{
				apdu.process();

				// process sends the request and fills rsp_resultBlock, which is then decoded as an
				// ASN.1 octet string.
				BBacnetOctetString modelNameBoctStr = (BBacnetOctetString) com.tridium.bacnet.asn.AsnUtil.fromAsnOctetString(apdu.rsp_resultBlock.getBytes());

				Array fromMostSignificantBit = new Array(stringClass != null ? stringClass : (stringClass = loadClass("[Ljava.lang.String;",false)));
				// The text of the octet string is split at spaces; the array is reversed and ",",
				// "{" and "}" are stripped from its text form to give the stored model type.
				fromMostSignificantBit.addAll(TextUtil.split(modelNameBoctStr.toString(), ' '));
				modelName = TextUtil.replace(fromMostSignificantBit.reverse().toString(), ",", "");
				modelName = TextUtil.replace(modelName, "{", "");
				modelName = TextUtil.replace(modelName, "}", "");

				log.trace( new StringBuffer( "Model type : " ).append( modelName ).toString() );

				setModelType(modelName);

				/* Poll the REST device when IP emulation is active or the address type is 2 */
				if (BcpDatabaseUtil.isDebugFeatureActive("emulIp") || getParentAsBacnetDevice().getAddress().getAddressType()  == 2)
				{
					doPollRestDevice();
				}				
			}
			catch( Exception ex )
			{
				if( log.isTraceOn() )
					ex.printStackTrace();

				// Only a BacnetException marks the model type "NA"; other failures leave it empty,
				// so a later call asks the device again.
				if( ex instanceof BacnetException )
				{
					log.trace( "Detecting device not supporting model type" );
					setModelType("NA");
				}				
			}
			finally
			{
				if( temporaryApduTimeout )
					BBcpService.getBacnetSettingsInstance().removeTemporaryApduTimeoutValues();
			}
		}
		
		return modelName;
	}
	
	/**
	 * Sets the vendor object types file of the parent device and registers its vendor property ids.
	 */
	public void initializeCustomTypes()
	{
		// A BACnet/WS device has no vendor id to take custom types from.
		if( !( getParent() instanceof BBacnetDevice ) ) return;

		BBacnetDevice device = getParentAsBacnetDevice();
				
		log.trace( new StringBuffer( "initializeCustomTypes: " ).append( device.getSlotPath() ).toString() );
		
		// A vendor id of -1 stops here, before the ord slot is touched or any list is built.
		if(device.getVendorId() == -1){return;}
		
		// For vendor id 42 the ord is the BACnet directory path followed by
		// /customTypes/42/bcpBacnetObjectTypes.xml.
		BOrd ord = BOrd.make( new StringBuffer().append(BcpServerParameters.getBacnetOrdDirPath()).append("/customTypes/").append(getParentAsBacnetDevice().getVendorId()).append("/").append( "bcpBacnetObjectTypes.xml" ).toString() );
		
		BOrd currentOrd = (BOrd)device.get( "vendorObjectTypesFile" );
		
		// The slot is added on first use and set only when the ord differs, so an unchanged ord
		// causes no property change.
		if( currentOrd == null )
			device.add( "vendorObjectTypesFile", ord, 4 );
		else if( !ord.equals( currentOrd  ) )
			device.set( "vendorObjectTypesFile", ord );
		
		//Build vendor object type file
		rebuildVendorObjectTypesList();

		// A failed build keeps the previous list, so null here means no list has been built yet.
		if(vendorObjectTypesListSpecific == null) return;
		
		// Register the vendor property ids in the device's enumeration list
		int[] rangeOfLengths = BBacnetObjectType.accessDoor.getRange().getOrdinals();
		
		for (int i = 0; i < rangeOfLengths.length; i++)
		{
			BBacnetObjectType type = (BBacnetObjectType)BBacnetObjectType.make(rangeOfLengths[i]);

			int[] propertyArray = vendorObjectTypesListSpecific.getPossibleProperties(BBacnetObjectIdentifier.make(type.getOrdinal()));
			if(propertyArray != null)
			{
				for (int j = 0; j < propertyArray.length; j++)
				{
					// Get info 
					PropertyInfo vendorPropertyInfo = vendorObjectTypesListSpecific.getPropertyInfo(rangeOfLengths[i], propertyArray[j]);					
					
					// Add property id to the global table (if it is not an ordinal)
					if(vendorPropertyInfo != null)
						if(!device.getEnumerationList().getPropertyIdRange().isOrdinal(vendorPropertyInfo.getId()))
							device.getEnumerationList().addNewPropertyId(vendorPropertyInfo.getName(), vendorPropertyInfo.getId());
				}
			}
		}
	}

	/**
	 * 
	 * @param vendorObjectextension
	 * @param name
	 * @return
	 */
	public PropertyInfo getVendorPropertyInfo(int vendorObjectextension, String name)
	{
        // Outside a station the list is built on first use; inside a station it must already
        // exist, since it is dereferenced below.
        if (Sys.getStation() == null && vendorObjectTypesListSpecific == null)
        {
        	vendorObjectTypesListSpecific = rebuildVendorObjectTypesList();
        	if (vendorObjectTypesListSpecific == null) return null;
        }
        
		int[] propertyArray = vendorObjectTypesListSpecific.getPossibleProperties(BBacnetObjectIdentifier.make(vendorObjectextension));
		
		if(propertyArray != null)
		{
			for (int pPos = 0; pPos < propertyArray.length; pPos++)
			{
				// Ids of 255 and below are skipped; the first remaining property whose name
				// matches exactly is returned, otherwise null.
				if(propertyArray[pPos] > 255) //only property ids above 255 are checked
				{
					PropertyInfo info = vendorObjectTypesListSpecific.getPropertyInfo(vendorObjectextension,propertyArray[pPos]);
					if(info != null && info.getName().equals(name)) 
					{
						return info;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * @param vendorObjectextension
	 * @param propertyid
	 * @return
	 */
	public PropertyInfo getVendorPropertyInfo(int vendorObjectextension, int propertyid)
	{
        if (Sys.getStation() == null && vendorObjectTypesListSpecific == null)
        {
        	vendorObjectTypesListSpecific = rebuildVendorObjectTypesList();
        	if (vendorObjectTypesListSpecific == null) return null;
        }
        
		// Same precondition as the name lookup; the id is passed to the list without filtering.
		return vendorObjectTypesListSpecific.getPropertyInfo(vendorObjectextension,propertyid);
	}
		
	/**
	 * Rebuilds the vendor object types list from the parent's vendor object types file.
	 */
	public ObjectTypeList rebuildVendorObjectTypesList()
	{
		log.trace("rebuildVendorObjectTypesList");
		
		BOrd vendorObjectTypesFile = BOrd.NULL;

		try
		{
			// A slot that is not a BOrd throws ClassCastException, logged by its own catch below.
			vendorObjectTypesFile = (BOrd) getParentAsDevice().get("vendorObjectTypesFile");
			if ((vendorObjectTypesFile != null) && (!vendorObjectTypesFile.equals(BOrd.NULL)))
			{				
				/* Outside a station, work on a local copy of the file */
				if (Sys.getStation() == null) 
				{
					// Replacing "^" turns "file:^bacnet/t.xml" into
					// "file:!bcp/tempFiles/bacnet/t.xml", the path that copyObjectTypeFile writes.
					vendorObjectTypesFile = BOrd.make (TextUtil.replace(vendorObjectTypesFile.toString(null),"^","!bcp/tempFiles/"));
					/* Preserve the path and make the copy */
					copyObjectTypeFile();
				}

				/* Generate specific object types list, properties list and content of object types */
				vendorObjectTypesListSpecific = ObjectTypeList.make( vendorObjectTypesFile );	
				
				if(log.isTraceOn())
				{
					// This trace-only loop logs the number of possible properties per object type
					// and does not change the list.
					int[] rangeOfLengths = BBacnetObjectType.accessDoor.getRange().getOrdinals();

					for (int i = 0; i < rangeOfLengths.length; i++)
					{
						BBacnetObjectType type = (BBacnetObjectType)BBacnetObjectType.make(rangeOfLengths[i]);

						int[] propertyArray = vendorObjectTypesListSpecific.getPossibleProperties(BBacnetObjectIdentifier.make(type.getOrdinal()));	
						if(propertyArray != null)
						{
							if(log.isTraceOn())
							{
								try
								{
									log.trace(new StringBuffer("Length:").append(type.getTag()).append(", ").append(propertyArray.length).toString());
								}
								catch(Exception ignore_){}
							}
						}
					}
				}
			}		
		}
		catch (ClassCastException x)
		{
			log.message(new StringBuffer("vendorObjectTypesFile must be a BOrd.").append(x).toString());
		}
		catch (Exception x)
		{
			log.message(new StringBuffer("Unable to build vendor object types list from file:").append(vendorObjectTypesFile).toString(), x);
		}
		
		return vendorObjectTypesListSpecific;
	}
	/**
	 * Shared by initializeCustomTypes and both getVendorPropertyInfo overloads.
	 */
	private ObjectTypeList vendorObjectTypesListSpecific = null;

	/**
	 * Fetches the vendor object types file through a device command and writes it to the temp files folder. */
	private final void copyObjectTypeFile()
	{
		BBcpSupportDevice BcpParameters = (BBcpSupportDevice) getParentAsBacnetDevice().get("BcpParameters");
		// Fetches the file text by invoking the deviceCommand action of the parent's BcpParameters
		// child with a GetVendorObjectFile request, a command that executeDeviceCommand handles.
		BBcpBacnetDeviceCommandParameters commandparameters = (BBcpBacnetDeviceCommandParameters)BcpParameters.invoke(BBcpSupportDevice.deviceCommand,BBcpBacnetDeviceCommandParameters.make_GetVendorObjectFileRequest());
		
        BufferedOutputStream bufferedOutputStream = null;
        String xmlFile;
	   	try
	   	{
	   		xmlFile = commandparameters.decode_GetVendorObjectFileResponse();

        	// Replacing "file:^" with "!bcp/tempFiles/" gives the same location that
        	// rebuildVendorObjectTypesList reads afterwards.
        	String fileDestiny = TextUtil.replace((((BOrd)getParentAsBacnetDevice().get(("vendorObjectTypesFile"))).toString(null)),"file:^","!bcp/tempFiles/");

        	BIFile destinyFile = BFileSystem.INSTANCE.makeFile (new FilePath(fileDestiny));
                bufferedOutputStream = new BufferedOutputStream(destinyFile.getOutputStream());
                // The text is written in the platform default charset; failures are printed and
                // not rethrown, so the caller goes on to read whatever is at the destination.
                bufferedOutputStream.write(xmlFile.getBytes());
                bufferedOutputStream.flush();
	   	}
	   	catch(Exception e)
	   	{e.printStackTrace();
	   	}
	   	finally
	   	{
                try
                {
                        if(bufferedOutputStream != null)
                                bufferedOutputStream.close();
                }
                catch (IOException e)
                {e.printStackTrace();
                }
	   	}
	}
	
	protected void resetParametersInternal() 
	{
		// Clearing modelType makes the next initializeModelTypeFromDevice query the device again.
		setModelType( "" ) ;
	}
	
	private final BBacnetDevice getParentAsBacnetDevice() 
	{
		return (BBacnetDevice)getParent();
	}
		
	protected ProxyFactory getFactory()
	{
		// Each call builds a new factory from the parent device and the verified proxy generator
		// file ord.
		return new BacnetProxyFactory( (BDevice)getParent() , getProxyGeneratorFileOrdVerified() ) ;
	}
	
	/**
	 * 
	 * @param bd
	 * @return
	 */
	public static boolean isBcpV3Compatible( BDevice bd ) 
	{ 
		BBcpSupportBacnetDevice bbd = null ; 
		
		// Any exception while looking up the parameters counts as not compatible.
		try { bbd = getBcpBacnetDeviceParameters( bd ) ; } catch( Exception ex ) {;}
		
		boolean bcpV3;
			{
					if( bbd != null ) {	bcpV3 = true ; }
					
					else { bcpV3 = false; }
			}
			
		return bcpV3 ; 
	}
	
	public boolean isRestModelType()
	{
		return isRestModelType( getModelType() );
	}
	
	/**
	 * 
	 * @param modelType
	 * @return
	 */
	public static boolean isRestModelType( String modelType )
	{
		try
		{
			// Characters at indexes 12 and 13 are compared, so a type whose 13th and 14th
			// characters are "03" or "04" is REST; a null type or one shorter than 14 characters
			// throws and yields false.
			String restId = modelType.substring(12,14);
			
			boolean isRest = false;
			
			if( restId.equals( "03" ) || restId.equals( "04" ) )
				isRest = true;
			
			return isRest;
		}
		catch( Exception e )
		{
			return false;
		}
	}
	
	/**
	 * 
	 * @param d
	 * @return
	 */
	public static BBcpSupportBacnetDevice getBcpBacnetDeviceParameters( BDevice d ) 
	{ 
		// Reads the child named by the BcpParameters slot of BBcpBacnetDevice; a child of another
		// type makes the cast throw, which yields null.
		try { return (BBcpSupportBacnetDevice)d.get( BBcpBacnetDevice.BcpParameters.getName() ) ; } catch( Exception e ) { return null ; }
	}
	
	////////////////////////////////////////////////////////
	// Property "modelType"
	////////////////////////////////////////////////////////
	
	public String getModelType() 
	{ 
		return getString( modelType ) ; 
	}
	
	public void setModelType( String val ) 
	{ 
		setString( modelType, val, null ) ; 
	}
	
	/** Slot for the modelType property */
	public static final Property modelType = newProperty( 1, "", null ) ;
	
	////////////////////////////////////////////////////////
	// Property "wizardInfo"
	////////////////////////////////////////////////////////
	
	public String getWizardInfo() 
	{ 
		return getString( wizardInfo ) ; 
	}
	
	public void setWizardInfo( String val ) 
	{ 
		setString( wizardInfo, val, null ) ; 
	}
	
	/** Slot for the wizardInfo property */
	public static final Property wizardInfo = newProperty( 1, "", null ) ;

	////////////////////////////////////////////////////////
	// Property "proxySyncEnable"
	////////////////////////////////////////////////////////
	
	public boolean getProxySyncEnable()
	{ 
		 return getBoolean( proxySyncEnable) ; 
	}
	
	public void setProxySyncEnable( boolean val ) 
	{ 
		setBoolean( proxySyncEnable, val, null ) ; 
	}
	
	/** Slot for the proxySyncEnable property */
	public static final Property proxySyncEnable = newProperty( 0, BBoolean.TRUE.getBoolean(), null ) ;

	////////////////////////////////////////////////////////
	// Property "restDeviceInfo"
	////////////////////////////////////////////////////////
	
	public String getRestDeviceInfo() 
	{ 
		return getString( restDeviceInfo ) ; 
	}
	
	public void setRestDeviceInfo( String val )
	{
		setString( restDeviceInfo, val, null ) ; 
	}
	
	/** Slot for the restDeviceInfo property */
	public static final Property restDeviceInfo = newProperty( 65, "", null ) ;
	
	//////////////////////////////////////////////////////////////////////////
	// Action "assignVendorId"
	//////////////////////////////////////////////////////////////////////////

	public void assignVendorId(BInteger value)
	{
		invoke( assignVendorId, value, null ) ; 
	}
	
	/** Slot for the "assignVendorId()" action */
	public static final Action assignVendorId = newAction( 4, BInteger.make(0), null ) ;

	//////////////////////////////////////////////////////////////////////////
	// Action "pollRestDevice"
	//////////////////////////////////////////////////////////////////////////

	public void pollRestDevice() 
	{ 
		invoke( pollRestDevice, null, null ) ; 
	}
	
	/** Slot for the "pollRestDevice()" action */
	public static final Action pollRestDevice = newAction( 0, null ) ;
	
	///////////////////////////////////////////////////////
	// Type 
	///////////////////////////////////////////////////////

	public Type getType() 
	{ 
		return TYPE; 
	}
	
 	static Class supportBacnetDeviceClass;
 	static Class bDeviceClass;
 	static Class stringClass;

	/**
	 * supportBacnetDeviceClass is still null here, so loadClass resolves this class from its array
	 * descriptor.
	 */
	public static final Type TYPE = Sys.loadType(supportBacnetDeviceClass != null ? supportBacnetDeviceClass : (supportBacnetDeviceClass = loadClass("[Lcom.teltezo.v3.ax.server.devices.bacnet.BBcpSupportBacnetDevice;",false)) ) ;
	 	
	public void started() throws Exception
	{
		super.started();
	}
	
	static Class loadClass(String typeSignature, boolean forArrayType)
	{
		try
		{
			// Resolves the array descriptor and returns its element class; a missing class becomes
			// NoClassDefFoundError.
			Class clz = Class.forName(typeSignature);
			if (!forArrayType)
				clz = clz.getComponentType();
			return clz;
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
}
