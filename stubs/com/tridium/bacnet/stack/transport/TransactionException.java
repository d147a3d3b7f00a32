/* Stand-in for Niagara's com.tridium.bacnet.stack.transport.TransactionException: a confirmed request that got no answer. */
package com.tridium.bacnet.stack.transport;

import javax.baja.bacnet.BacnetException;

public class TransactionException extends BacnetException
{
  public TransactionException(String msg) { super(msg); }
}
