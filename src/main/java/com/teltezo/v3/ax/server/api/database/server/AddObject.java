/*
 * Adds one new property to the object identified by a handle. The property's type, flags, facets
 * and value are turned into a one-element object-graph XML document inside an unrestricted folder.
 * The constructor must set the prefix and suffix before process runs. process then builds the XML,
 * encodes it as UTF-8 and passes it to BcpDatabaseObjectManager to be added under req_path.
 */
package com.teltezo.v3.ax.server.api.database.server;

import com.teltezo.v3.ax.server.datatypes.BcpException;
import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

import javax.baja.util.TextUtil;

import java.nio.charset.Charset;

public class AddObject extends BcpTransactionServerDatabase
{
	public AddObject()
	{
		init();
	}

	private final void init()
	{
		prefix = bajaObjectGraphPrefix;
		suffix = bajaObjectGraphSuffix;
	}

	public void process() throws BcpException
	{
	    // The type must be exactly "module:Type": "baja:String" gives module baja and type String,
	    // while "baja" or "a:b:c" is rejected as an invalid argument.
	    String[] objectType = TextUtil.split(this.req_objectType, ':');
	    if (objectType.length != 2)
	        throw new BcpException(BBcpEnumErrorCode.invalidRequestArgument);

	    // The handle is lower-cased before lookup, so handles match regardless of case.
	    this.req_bcpObjectHandle = this.req_bcpObjectHandle.toLowerCase();

	    // The property is named dummy. The module goes into the m attribute as c=module, and the
	    // type goes into t as c:Type, so both refer to the same alias.
	    String objectGraph = new StringBuffer("<p n=\"dummy\" m=\"c=")
	        .append(escapeAttribute(objectType[0]))
	        .append("\" t=\"c:")
	        .append(escapeAttribute(objectType[1]))
	        .append("\" f=\"")
	        .append(escapeAttribute(this.req_flags))
	        .append("\" x=\"")
	        .append(escapeAttribute(this.req_facets))
	        .append("\" v=\"")
	        .append(escapeAttribute(this.req_objectValue))
	        .append("\"/>")
	        .toString();

	    // The element is wrapped in the XML header, the graph root and the folder opened by the
	    // prefix; the suffix closes both.
	    objectGraph = new StringBuffer()
	        .append(prefix)
	        .append(objectGraph)
	        .append(suffix)
	        .toString();

	    log.trace(new StringBuffer("Added object bog:").append(objectGraph).toString());

	    BcpDatabaseObjectManager bcpDatabaseObjectManager = new BcpDatabaseObjectManager(this.req_bcpObjectHandle);
	    // UTF-8 matches the encoding declared in the prefix's XML header.
	    bcpDatabaseObjectManager.addObject(this.req_path, objectGraph.getBytes(Charset.forName("UTF-8")));
	}

	private static String escapeAttribute(String value)
	{
		// String.valueOf turns a null field into the text "null", so a missing flags, facets or
		// value is written literally. Each quote, apostrophe, ampersand or angle bracket becomes
		// an entity, e.g. a"b becomes a&quot;b.
		String text = String.valueOf(value);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private String prefix;
	private String suffix;

	public String req_bcpObjectHandle;
	public String req_path;
	public String req_objectType;
	public String req_objectValue;
	public String req_flags;
	public String req_facets;


	private final static String bajaObjectGraphPrefix =
    	"<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
    	"<bajaObjectGraph version=\"1.0\">" +
    	"<p m=\"b=baja\" t=\"b:UnrestrictedFolder\">";

    private final static String bajaObjectGraphSuffix =
    	"</p></bajaObjectGraph>";
}
