package com.teltezo.v3.ax.server.services;

import com.teltezo.v3.ax.server.BcpServerParameters;

import javax.baja.sys.BIMixIn;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public class BBcpUserConfig extends BVector implements BIMixIn {
	//
	// Property "enableWrite"
	//

	/**
	 * Slot for the {@code enableWrite} property.
	 * @see #getEnableWrite
	 */
	public static final Property enableWrite = newProperty(0, true, null);

	/**
	 * Get the {@code enableWrite} property.
	 * @see #enableWrite
	 */
	public boolean getEnableWrite() { return getBoolean(enableWrite); }

	/**
	 * Set the {@code enableWrite} property.
	 * @see #enableWrite
	 */
	public void setEnableWrite(boolean v) { setBoolean(enableWrite, v, null); }

	//
	// Type
	//

	/**
	 * The default {@link Type} for this object.
	 */
	public static final Type TYPE = Sys.loadType(BBcpUserConfig.class);

	@Override
	public Type getType() { return TYPE; }

	public String getDisplayNameInParent(Context cx) {
		return BcpServerParameters.lex.getText("service.userConfig");
	}

	public String toXml() {
		BUser user = (BUser) getParent();
		StringBuffer buff = new StringBuffer();
		buff.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
		buff.append("<UserInfo name=\"" + escape(user.getName()) + "\">\n");
		buff.append("<BaseUserConfig fullName=\"" + escape(user.getFullName()) + "\" enabled=\"" + user.getEnabled() + "\"/>\n");
		buff.append("<BcpUserConfig enableWrite=\"" + getEnableWrite() + "\"/>\n");
		buff.append("</UserInfo>\n");
		return buff.toString();
	}

	/*
	 * Escapes characters that are not allowed inside an XML attribute value
	 */
	private static String escape(String s) {
		if (s == null)
			return null;
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
