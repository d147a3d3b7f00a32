/* Stand-in for Niagara's com.tridium.bacnet.stack.transport.TransactionException. */
package com.tridium.bacnet.stack.transport;

public class TransactionException extends javax.baja.bacnet.BacnetException
{
  public TransactionException() { super(); }
  public TransactionException(String msg) { super(msg); }
}
