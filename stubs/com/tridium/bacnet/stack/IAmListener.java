/* Stand-in for Niagara's com.tridium.bacnet.stack.IAmListener: a receiver of I-Am messages. */
package com.tridium.bacnet.stack;

import com.tridium.bacnet.services.unconfirmed.IAmRequest;

import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface IAmListener
{
  void receiveIAm(IAmRequest request, BBacnetAddress from);
}
