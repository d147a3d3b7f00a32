/*
 * Records one LonWorks binding from a source LinkNode to a destination LinkNode with its link
 * type; the fields are set only by the constructor and have no setters.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.enums.BLonLinkType;

public class BcpLink
{
	public LinkNode getSrcNode()
	{
		return srcNode;
	}

	public LinkNode getDstNode()
	{
		return dstNode;
	}
	
	public BLonLinkType getLinkType()
	{
		return linkType;
	}
	
	public BcpLink( LinkNode srcNode, LinkNode dstNode, BLonLinkType linkType )
	{
		this.srcNode = srcNode;
		this.dstNode = dstNode;
		this.linkType = linkType;
	}
	
	private LinkNode srcNode;
	private LinkNode dstNode;
	private BLonLinkType linkType;
}
