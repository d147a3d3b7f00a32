package com.teltezo.v3.ax.server.api;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.datatypes.BcpProtocolVersion;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;
import com.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;
import com.teltezo.v3.ax.server.services.BBcpConnectionInfo;
import com.teltezo.v3.ax.server.services.BBcpServerConnections;
import com.teltezo.v3.ax.server.stack.BcpDecode;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.stack.IBcpTransactionManager;

import java.lang.reflect.Field;
import java.util.ListIterator;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BFrozenEnum;
import javax.baja.util.Array;
import javax.baja.util.TextUtil;

/*
	Transaction base class to implement the tags, messages and responses.
*/

public abstract class BcpTransaction
{
	/**
	 * Message fields are the public fields whose names start with one of these prefixes. Swapping
	 * the prefix for "min_" or "max_" gives the names of the fields that bound their protocol
	 * versions, e.g. "req_count" is bounded by "min_count" and "max_count".
	 */
	protected static final String RESPONSE_TAG = "rsp_";
	protected static final String REQUEST_TAG = "req_";

	public ByteBuffer getRequestBuffer() { return(requestBuffer); }
	public void setRequestBuffer(ByteBuffer buffer_) { requestBuffer = buffer_; }
	public IBcpTransactionManager getTransactionManager() { return(transactionManager); }
	public void setTransactionManager(IBcpTransactionManager manager_) { transactionManager= manager_; }
	
	// Return the fields of a message according to the specified protocol version.
	// From the field list are rejected those whose minimum protocol version
	// is higher than the passed by argument.
	// From that list are rejected also the ones with a maximum version lower than
	// the passed one. 
	private final Field[] getMessageFields(String tag_, BcpProtocolVersion version_) throws BcpException
	{
		log.trace("Get fields:" + tag_ + ", version:" + version_);
		
		// The array class name is loaded and its component type is taken, so the list is typed as
		// Field and trim() can return a Field[].
		Array fields_= new Array(fieldArrayCache == null ? (fieldArrayCache= loadClass("[Ljava.lang.reflect.Field;", false)) : fieldArrayCache);
	
		// Get all the fields of the class
		Field[] f= getMessageFields(tag_);
	
		// A null version means no filtering at all, which is what sessionProtocolVersion returns
		// when validateVersion() is false.
		if(version_ != null)
		{
			log.trace("Validating version");

						// Check the version of each field
			for(int i= 0; i < f.length; i++)
			{
				String fieldName= f[i].getName();
				boolean addField= true;
			
				// Get the field name to find the minimum version
				String minName= TextUtil.replace(fieldName, tag_, "min_");
			
				// Get the field name to find the maximum version
				String maxName= TextUtil.replace(fieldName, tag_, "max_");

				// Get the minimum version field
				Field[] minVersion= getMessageFields(minName);

				// Get the maximum version field
				Field[] maxVersion= getMessageFields(maxName);
			
				// A bound is applied only when exactly one field starts with its name. With no
				// match, or several, that side of the range is left open.
				try
				{
					// Validate the minimum version
					if(minVersion.length == 1)
					{
						// The field is dropped when the session version is older than the field's
						// minimum. The bound field is read from this instance, so it must hold a
						// BcpProtocolVersion.
						if(version_.compareProtocolVersion((BcpProtocolVersion)minVersion[0].get(this)) < 0) addField= false;
						if(!addField)
							log.trace("Not adding field because its version lower than minimum:" + fieldName);
					}
				
					// Validate the maximum version
					if(maxVersion.length == 1)
					{
						// The field is also dropped when the session version is newer than its
						// maximum. A field passing both checks keeps its place in the original
						// order.
						if(version_.compareProtocolVersion((BcpProtocolVersion)maxVersion[0].get(this)) > 0) addField= false;
						if(!addField)
							log.trace("Not adding field because its version higher than maximum:" + fieldName);
					}
				}
				catch(IllegalAccessException iae)
				{
					// A bound that cannot be read is reported as an invalid request argument.
					throw(new BcpException(BBcpEnumErrorCode.invalidRequestArgument));
				}
			
				if(addField)
					fields_.add(f[i]);
			}		
		}
		else
			fields_.addAll(f);
	
		// Return
		return((Field[])fields_.trim());
	}
	
	// Implements the getting of message fields from the child or this class
	private final Field[] getMessageFields(String tag_)
	{
		Array fields_= new Array(fieldArrayCache == null ? (fieldArrayCache= loadClass("[Ljava.lang.reflect.Field;", false)) : fieldArrayCache);
		Array classes= new Array(classArrayCache == null ? (classArrayCache= loadClass("[Ljava.lang.Class;", false)) : classArrayCache);	
		
	
		// Loop up in the hierarchy of classes to reach this one
		Class clazz= getClass();

		// Walks up from the concrete class and stops at BcpTransaction, so only subclasses
		// contribute fields. The loop ends because every instance's class descends from
		// BcpTransaction.
		while(true)
		{
			// Stop if we get the transaction class
			if(clazz.equals(transactionCache == null ? (transactionCache= loadClass("[Lcom.teltezo.v3.ax.server.api.BcpTransaction;", false)) : transactionCache))
				break;
		
			// Store this class
			classes.add(clazz);

			// Change class to a superclass
			clazz= clazz.getSuperclass();
		}

		// Loop in reverse to get all its fields into a big array	
		ListIterator iter= classes.iterator();
	
		// First move to the last element
		while(iter.hasNext())
			iter.next();
	
		// Now loop backwards to fetch the fields
		while(iter.hasPrevious())
		{
			// Classes are visited from the one just below BcpTransaction down to the concrete
			// class, so superclass fields come first. getFields() on a subclass also returns
			// inherited public fields, and the contains check keeps each field once. Only public
			// fields are seen.
			Field[] f= ((Class)iter.previous()).getFields();
		
			// Store each field
			for(int i= 0; i < f.length; i++)
				if(isMessageField(f[i], tag_))
					if(!fields_.contains(f[i]))
						fields_.add(f[i]);
		}

		return((Field[])fields_.trim());
	}
	
	private final boolean isMessageField(Field field_, String tag_)
	{
			// A plain prefix test, so every field name that begins with the tag counts.
			if(field_.getName().startsWith(tag_)) return(true);

			return(false);
	}
	
	// Traces the contents of an array
	private final void traceArray(Object[] array_)
	{
		// Returns before touching the array when tracing is off. At most MAX_TRACE_ARRAY_ELEMENTS
		// values are traced.
		if(!log.isTraceOn()) return;
			
		log.trace("Number of elements: " + array_.length);

		// Trace the contents of the field
		for(int i= 0; i < Math.min(MAX_TRACE_ARRAY_ELEMENTS, array_.length); i++)
		{
			log.trace("Value(" + i + "): " + array_[i].toString());
		}
	}	
	
	// Decodes the contents of the specified field and put the data into it.
	protected void decodeField(ByteBuffer buffer_, Field field_) throws BcpException
	{
		Class ftype= field_.getType();
	
		if(log.isTraceOn())
		{
			log.trace("- Decode field: " + field_.getName() + " -");
			log.trace("Field type: " + ftype.getName());
		}
	
		Class eleType;
	
		boolean isArray= ftype.isArray();
	
		try
		{
			if(isArray)
			{
				eleType= ftype.getComponentType();

				if(log.isTraceOn())
				{
					log.trace("Array type: " + eleType.getName());
				}
			
				// The decoded array is stored as returned. Field.set throws
				// IllegalArgumentException if its runtime type does not fit the field.
				Object[] value= BcpDecode.readArray(buffer_, eleType);

				traceArray(value);

				// The field should be a Java array (native of type[])			
				field_.set(this, value);
			}
			else
			{
				Object value= BcpDecode.read(buffer_, ftype);
			
				if(log.isTraceOn())
				{
					log.trace("Value: " + value.toString());
				}		
			
				field_.set(this, value);
			}
		}
		catch(IllegalAccessException iae)
		{
			// Access failures become invalidRequestArgument.
			if(log.isTraceOn()) iae.printStackTrace();
		
			throw(new BcpException(BBcpEnumErrorCode.invalidRequestArgument));
		}
		catch(RuntimeException rte)
		{
			// Runtime failures, such as a type mismatch on set, are printed and rethrown
			// unchanged.
			rte.printStackTrace();
			
			throw(rte);
		}
	}
	
	// Encodes the contents of the specified field to the buffer.
	protected void encodeField(ByteBuffer buffer_, Field field_) throws BcpException
	{
		Class ftype= field_.getType();
	
		if(log.isTraceOn())
		{
			log.trace("- Encode field: " + field_.getName() + " -");
			log.trace("Field type: " + ftype.getName());
		}
	
		Class eleType;
	
		boolean isArray= ftype.isArray();
	
		try
		{
			if(isArray)
			{
				eleType= ftype.getComponentType();

				if(log.isTraceOn())
				{
					log.trace("Array type: " + eleType.getName());
				}

				// Obtain the array field to write

				Object value= field_.get(this);
			
				// The cast requires array message fields to have a reference component type; a
				// primitive array throws ClassCastException here.
				traceArray((Object[])value);

				// Write the array
				BcpEncode.write(buffer_, value);
			}
			else
			{
				Object value= field_.get(this);
			
				if(log.isTraceOn())
				{
					log.trace("Value: " + value.toString());
				}		
			
				// Write the single field
				BcpEncode.write(buffer_, value);
			}
		}
		catch(IllegalAccessException iae)
		{
			// Access failures are reported like decode failures.
			throw(new BcpException(BBcpEnumErrorCode.invalidRequestArgument));
		}
	}
	
	/**
	 * Builds "<package of BcpTransaction>.<bus or database>.<server|client>.<Tags>". For example,
	 * a database enum tagged "authenticate" on the server side gives
	 * "com.teltezo.v3.ax.server.api.database.server.Authenticate". Several enums are joined with '_',
	 * and only the first letter is capitalized.
	 */
	public static String getTransactionClassName(boolean server_, BBcpEnumServiceClass serviceClass_, BBcpEnumServiceFieldBus fieldBus_, BFrozenEnum[] enums_)
	{
		// Obtain the package name

		Class tc= transactionCache == null ? (transactionCache= loadClass("[Lcom.teltezo.v3.ax.server.api.BcpTransaction;", false)) : transactionCache;
		
		String packageName= TextUtil.getPackageName(tc);
	
		// Calculate the sub class (client or server packages)
		
		if(serviceClass_.equals(BBcpEnumServiceClass.fieldbus))
		{
			packageName= packageName + "." + fieldBus_.getTag();
		}
		else
		{
			// Every service class other than fieldbus maps to the database package.
			packageName= packageName + "." + BBcpEnumServiceClass.database.getTag();
		}

		packageName= packageName + (server_ ? ".server" : ".client");

		// Compose the class name

		String className= "";

		for(int i= 0; i < enums_.length; i++)
		{
			className += enums_[i].getTag();
		
			if(i != (enums_.length - 1)) className += '_';
		}
	
		// Capitalize the first letter (f.e. what.of_it ---> What.of_it)
	
		className= TextUtil.capitalize(className);
	
		// All together
		className= packageName + "." + className;
	
		// Return the class name of the transaction
		return(className);
	}
	
	// Executes the transaction
	// Return true if it must be executed immediately
	public boolean execute() throws Exception
	{
		// Are we logged in yet?
		boolean logged= getTransactionManager().getLogin().isLogged();

		// No? Then only the authentication, server info, session settings, challenge and tunnel transactions are accepted

		if(!logged)
		{
			// Exact class equality, so subclasses of these transactions are not let through before
			// login.
			if(!(	getClass().equals(authenticateCache == null ? (authenticateCache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.Authenticate;", false)) : authenticateCache) ||
						getClass().equals(authenticateDigestCache == null ? (authenticateDigestCache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.AuthenticateDigest;", false)) : authenticateDigestCache) ||
						getClass().equals(serverInfoCache == null ? (serverInfoCache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.GetServerInfo;", false)) : serverInfoCache) ||
						getClass().equals(setSessionSettingsCache == null ? (setSessionSettingsCache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.SetSessionSettings;", false)) : setSessionSettingsCache) ||
						getClass().equals(challengeCache == null ? (challengeCache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.GetChallenge;", false)) : challengeCache) ||
						getClass().equals(challengeType2Cache == null ? (challengeType2Cache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.GetChallengeType2;", false)) : challengeType2Cache) ||
						getClass().equals(tunnelCache == null ? (tunnelCache= loadClass("[Lcom.teltezo.v3.ax.server.api.database.server.CreateBcpTunnel;", false)) : tunnelCache)))
				throw(new AuthenticationException());
		}
		
		// The base class never asks for immediate execution.
		return(false);
	}
	
	/**
	 * Reads the qualifiers in this order: the service class, then either one database identifier
	 * or the field bus, the PDU or primitive type and the service choice. The buffer is left just
	 * after them, where the request fields begin.
	 */
	public static BcpTransaction make(boolean server_, ByteBuffer buffer_) throws BcpException
	{
		// Decode the transaction class qualifiers
		BBcpEnumServiceFieldBus fieldBus= null;

		BFrozenEnum pduType= null;
		BFrozenEnum serviceChoice= null;
		
		BFrozenEnum[] transEnum;
		
		// Get the service class which determines if its fieldbus or database
		BBcpEnumServiceClass serviceClass= (BBcpEnumServiceClass)BcpDecode.read_enum(buffer_, serviceClassCache == null ? (serviceClassCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;", false)) : serviceClassCache);

		// Depending on the class
		if(serviceClass.equals(BBcpEnumServiceClass.database))
		{
			transEnum= new BBcpEnumDatabaseServiceIdentifier[1];
			
			transEnum[0]= (BBcpEnumDatabaseServiceIdentifier)BcpDecode.read_enum(buffer_, identifierCache == null ? (identifierCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;", false)) : identifierCache);
		}
		else
		{
			// get the fieldbus type
			fieldBus= (BBcpEnumServiceFieldBus)BcpDecode.read_enum(buffer_, fieldBusCache == null ? (fieldBusCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;", false)) : fieldBusCache);
	
			// Bacnet or Lonworks?
		
			// Bacnet service class processing
			if(fieldBus.equals(BBcpEnumServiceFieldBus.bacnet))
			{
				// Any BACnet PDU type other than confirmedRequestPdu is followed by an unconfirmed
				// service choice.
				pduType= (BBcpEnumBacnetPduType)BcpDecode.read_enum(buffer_, pduTypeCache == null ? (pduTypeCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetPduType;", false)) : pduTypeCache);
			
				// Which service choice?
				if(pduType.equals(BBcpEnumBacnetPduType.confirmedRequestPdu))
					serviceChoice= (BBcpEnumBacnetConfirmedServiceChoice)BcpDecode.read_enum(buffer_, bacnetConfirmedCache == null ? (bacnetConfirmedCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetConfirmedServiceChoice;", false)) : bacnetConfirmedCache);
				else
					serviceChoice= (BBcpEnumBacnetUnconfirmedServiceChoice)BcpDecode.read_enum(buffer_, bacnetUnconfirmedCache == null ? (bacnetUnconfirmedCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.bacnet.BBcpEnumBacnetUnconfirmedServiceChoice;", false)) : bacnetUnconfirmedCache);
			}
			else if(fieldBus.equals(BBcpEnumServiceFieldBus.lonworks))
			{
				pduType= (BBcpEnumLonworksPrimitiveType)BcpDecode.read_enum(buffer_, primitiveCache == null ? (primitiveCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;", false)) : primitiveCache);
			
				// Only confirmed

				serviceChoice= (BBcpEnumLonworksConfirmedServiceChoice)BcpDecode.read_enum(buffer_, lonConfirmedCache == null ? (lonConfirmedCache= loadClass("[Lcom.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;", false)) : lonConfirmedCache);
			}

			transEnum= new BFrozenEnum[2];
			
			transEnum[0]= pduType;
			transEnum[1]= serviceChoice;
		}

		BcpTransaction transaction= make(server_, serviceClass, fieldBus, transEnum);		
	
		// Configure the new transaction with the buffer
		
		transaction.setRequestBuffer(buffer_);
		
		// Fieldbus transactions must extend BcpTransactionServerFieldbus, or this cast throws
		// ClassCastException.
		if(!serviceClass.equals(BBcpEnumServiceClass.database))
		{
			((BcpTransactionServerFieldbus)transaction).pduType= pduType;
			((BcpTransactionServerFieldbus)transaction).serviceChoice= serviceChoice;
		}
		
		return(transaction);
	}
	
	private final static BcpTransaction make(boolean server_, BBcpEnumServiceClass serviceClass_,
																		BBcpEnumServiceFieldBus fieldBus_, BFrozenEnum[] decomposition_) throws BcpException
	{
		// Obtain the transaction class name from the decomposed transaction identifier
		
		String className= getTransactionClassName(server_, serviceClass_, fieldBus_, decomposition_);
	
		if(log.isTraceOn()) log.trace("Transaction ---> " + TextUtil.getClassName(className));
	
		// Instantiate the transaction
	                  	                  
		Class transactionClass= null;
	
		try
		{
			// Any failure, whether the class is absent, lacks a public no-argument constructor or
			// is not a BcpTransaction, is reported as serviceNotImplemented.
			transactionClass= Class.forName(className);
	
			return((BcpTransaction)transactionClass.newInstance());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			throw(new BcpException(BBcpEnumErrorCode.serviceNotImplemented));
		}
	}

	// Returns the response fields supported by the session protocol version
	protected Field[] getResponseFields() throws BcpException
	{
		return(getMessageFields(RESPONSE_TAG, sessionProtocolVersion()));
	}

	/**
	 * Overriding this to return false turns off version filtering, and all tagged fields are used.
	 */
	protected boolean validateVersion() { return(true); }
	
	// Returns the request fields supported by the session protocol version
	protected Field[] getRequestFields() throws BcpException
	{
		return(getMessageFields(REQUEST_TAG, sessionProtocolVersion()));
	}

	protected BcpProtocolVersion sessionProtocolVersion() throws BcpException
	{
		// Null makes getMessageFields return every tagged field.
		if(!validateVersion()) return(null);
		
		// Get the connection information

		BBcpConnectionInfo info= BBcpServerConnections.getConnectionInfo(getTransactionManager().getConnectionInfoName());
	
		// Get the session protocol version
		
		return(new BcpProtocolVersion(info.getProtocolVersion()));		
	}
	
	// Properties

	private ByteBuffer requestBuffer;
	private IBcpTransactionManager transactionManager;

	// Constants etc.
	protected static final Log log= Log.getLog("bcsv3.prot");
	
	private final static int MAX_TRACE_ARRAY_ELEMENTS= 10;
	
	// Loads the named class; unless isArray is set, the name is expected to be an
	// array class and its component type is returned
	static Class loadClass(String className, boolean isArray)
	{
		Class clazz;
	
		// Names are given in "[Lname;" form. With isArray false, the component type, the named
		// class itself, is returned.
		try
		{
			clazz= Class.forName(className);
		
			if(!isArray)
				clazz= clazz.getComponentType();
		}
		catch(java.lang.ClassNotFoundException e) 
		{
			String message= e.getMessage();		
			// A missing class is treated as a link error rather than a checked exception.
			throw(new NoClassDefFoundError(message));
		}
	
		return(clazz);
	}
	
	// Class caches
	
	static Class fieldArrayCache;
	static Class classArrayCache;
	static Class transactionCache;
	static Class authenticateCache;
	static Class authenticateDigestCache;
	static Class serverInfoCache;
	static Class setSessionSettingsCache;
	static Class challengeCache;
	static Class challengeType2Cache;
	static Class tunnelCache;
	static Class serviceClassCache;
	static Class identifierCache;
	static Class fieldBusCache;
	static Class pduTypeCache;
	static Class bacnetConfirmedCache;
	static Class bacnetUnconfirmedCache;
	static Class primitiveCache;
	static Class lonConfirmedCache;
}
