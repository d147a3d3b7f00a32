/*
 * Frames the messages of a stream-based client protocol, where each message is a 24-byte
 * BcpPciMessageHeader followed by an argument body. Callers build a body with
 * createDatabaseMessage or createLonworksMessage and send it with sendMessage. They read the reply
 * body with receiveMessage and, for database services, hand it to decodeReceiveDatabase. Sending
 * and receiving both wait on waitAvailable, which polls the buffered stream for data. Enum classes
 * needed for decoding are resolved once and kept in static fields.
 */
package com.teltezo.v3.ax.server.util;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;
import com.teltezo.v3.ax.server.enums.BBcpEnumServiceFieldBus;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksConfirmedServiceChoice;
import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonworksPrimitiveType;
import com.teltezo.v3.ax.server.stack.BcpDecode;
import com.teltezo.v3.ax.server.stack.BcpEncode;
import com.teltezo.v3.ax.server.stack.BcpPciMessageHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.baja.io.ByteBuffer;
import javax.baja.log.Log;

public class BcpClientUtil {

	private static final Log log = Log.getLog("bcsv3.prot");

	
	/**
	 * Polls up to 200 times with 200 ms sleeps, so about 40 seconds in all, until at least
	 * `numbers` bytes are buffered. If they never arrive it throws an IOException with no message;
	 * a count of 0 or less passes at once.
	 */
	public static void waitAvailable(final BufferedInputStream in, final int numbers) throws IOException, InterruptedException {
		boolean ready=false;
		for(int i=0;i<200;i++) {
			if(in.available()>=numbers) {
				ready=true;
				break;
			}
			Thread.sleep(200);
		}
		if(!ready) {
			System.out.println("Available:"+in.available());
			throw new IOException();
			
		}
	}
	
	/**
	 * The body starts with the database service class and then the identifier, which is the order
	 * decodeReceiveDatabase reads back from a reply.
	 */
	public static ByteBuffer createDatabaseMessage(final BBcpEnumDatabaseServiceIdentifier i) {
		final ByteBuffer bb = new ByteBuffer();
		BcpEncode.write(bb, BBcpEnumServiceClass.database);
		BcpEncode.write(bb, i);
		return bb;
	}
	
	/**
	 * Writes four enums in a fixed order: fieldbus class, lonworks bus, confirmed-request
	 * primitive, then the service choice. Callers may append further arguments to the returned
	 * buffer.
	 */
	public static ByteBuffer createLonworksMessage(final BBcpEnumLonworksConfirmedServiceChoice i) {
		final ByteBuffer bb = new ByteBuffer();
		BcpEncode.write(bb, BBcpEnumServiceClass.fieldbus);
		BcpEncode.write(bb, BBcpEnumServiceFieldBus.lonworks);
		BcpEncode.write(bb, BBcpEnumLonworksPrimitiveType.confirmedRequest);
		BcpEncode.write(bb, i);
		return bb;
	}
	
	public static void sendMessage(final BufferedOutputStream out,final ByteBuffer bb,int lastSequenceSent, final Log log)  throws IOException {
		log.trace("Send message");
		// the message header is 24 bytes long
		final BcpPciMessageHeader header = new BcpPciMessageHeader(lastSequenceSent++, 24, true);
				
		final byte[] message = bb.toByteArray();
		if(log.isTraceOn()) {
			log.trace("Argument lenght:"+message.length);
			for(int i = 0; i < message.length; i++) 
			{
				log.trace("byte ("+i+"):"+message[i]);
			}
		}
		// The length field covers the header as well as the body, so a 10-byte body gives 34.
		header.setMessageLenght(message.length+24);
		// The header goes out before the body, and the flush pushes both buffered writes onto the
		// stream.
		out.write(header.encode(), 0, 24);
		out.write(message, 0, message.length);
		out.flush();
	}
	
	 public static ByteBuffer receiveMessage(BufferedInputStream in, final Log log) throws IOException, InterruptedException {
		log.trace("Receive message");
		// Waiting for all 24 header bytes first means the following read can fill the whole header
		// array.
		waitAvailable(in,24);
		final byte[] header=new byte[24];
		int headerRead=in.read(header);
		final BcpPciMessageHeader messageHeader=BcpPciMessageHeader.decode(new ByteBuffer(header));
		if(log.isTraceOn()) {
			log.trace("Header lenght:"+headerRead);
			log.trace("Sequence number:"+messageHeader.getSequenceNumber());
			log.trace("Message lenght:"+messageHeader.getMessageLenght());
			log.trace("IsRequest:"+messageHeader.isRequest());
		}
		// The body length is the total minus the header, so a total of 34 leaves 10. A total below
		// 24 is rejected before any wait for the body, and exactly 24 yields an empty buffer.
		final int argumentLength=messageHeader.getMessageLenght()-24;
		if(argumentLength<0) {
			throw new IOException("Invalid message length:"+messageHeader.getMessageLenght());
		}
		waitAvailable(in,argumentLength);
		final byte[] argument=new byte[argumentLength];
		int read = in.read(argument);
		if(log.isTraceOn()) {
			log.trace("Argument lenght:"+read);
			for(int i = 0; i < argument.length; i++) 
			{
				log.trace("byte ("+i+"):"+argument[i]);
			}
		}
		return new ByteBuffer(argument);
	 }
	 
	 public static BBcpEnumErrorCode decodeReceiveDatabase(final ByteBuffer src) throws IOException, InterruptedException, BcpException
	 {
		// Reads service class, identifier and error code in that order. Only the error code is
		// returned; the other two are just logged. Each enum class is resolved on first use and
		// then reused from its static field.
		BBcpEnumServiceClass serviceClass=(BBcpEnumServiceClass)BcpDecode.read_enum(src, (cachedServiceClass != null) ? cachedServiceClass : (cachedServiceClass = resolveClass("[Lcom.teltezo.v3.ax.server.enums.BBcpEnumServiceClass;", false)));
		BBcpEnumDatabaseServiceIdentifier serviceIdentifier=(BBcpEnumDatabaseServiceIdentifier)BcpDecode.read_enum(src, (cachedDatabaseIdentifierClass != null) ? cachedDatabaseIdentifierClass : (cachedDatabaseIdentifierClass = resolveClass("[Lcom.teltezo.v3.ax.server.enums.BBcpEnumDatabaseServiceIdentifier;", false)));
		BBcpEnumErrorCode errorCode=(BBcpEnumErrorCode)BcpDecode.read_enum(src, (cachedErrorCodeClass != null) ? cachedErrorCodeClass : (cachedErrorCodeClass = resolveClass("[Lcom.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;", false)));
		log.trace("Response: " + serviceClass + ',' + serviceIdentifier + ',' + errorCode);
		return errorCode;
	}

	 /**
	  * These stay null until decodeReceiveDatabase first needs them.
	  */
	 static Class cachedServiceClass;
	 static Class cachedDatabaseIdentifierClass;
	 static Class cachedErrorCodeClass;
	
	// loads a class by name; for an array descriptor the component type is returned unless arrayType is set
	static Class resolveClass(String s, boolean arrayType)
	{
		try
		{
			// For an array descriptor such as "[Lx.Y;", forName loads the array class and
			// getComponentType then gives Y itself.
			Class class1 = Class.forName(s);
			if(!arrayType)
				class1 = class1.getComponentType();
			return class1;
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			String s1 = classnotfoundexception.getMessage();
			// A missing class surfaces as an Error, so callers need no checked-exception handling.
			throw new NoClassDefFoundError(s1);
		}
	}
}
