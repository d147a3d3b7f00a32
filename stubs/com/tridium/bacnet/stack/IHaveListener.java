/* Stand-in for Niagara's com.tridium.bacnet.stack.IHaveListener: a receiver of I-Have messages. */
package com.tridium.bacnet.stack;

import com.tridium.bacnet.services.unconfirmed.IHaveRequest;

import javax.baja.bacnet.datatypes.BBacnetAddress;

public interface IHaveListener
{
  void receiveIHave(IHaveRequest request, BBacnetAddress from);
}
