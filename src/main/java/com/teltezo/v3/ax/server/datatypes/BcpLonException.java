/*
 * Checked exception that carries a BBcpEnumLonErrorCode and is built the same ways as
 * BcpException: from a code alone, from a message with a null cause, or from a code wrapping
 * another exception as its cause.
 */
package com.teltezo.v3.ax.server.datatypes;

import com.teltezo.v3.ax.server.enums.lonworks.BBcpEnumLonErrorCode;

public class BcpLonException extends Exception
{
  private static final long serialVersionUID = 1L;
  private BBcpEnumLonErrorCode errorCode;

  public BBcpEnumLonErrorCode getErorCode()
  {
    return errorCode;
  }

  public void printStackTrace()
  {
    // Prints the same "Bcp Exception" prefix as BcpException, then the Lon code's tag, to standard
    // output; a null code fails here.
    System.out.println(new StringBuffer("Bcp Exception : ").append(errorCode.getTag()).toString());
    super.printStackTrace();
  }

  public BcpLonException(BBcpEnumLonErrorCode errorCode)
  {
    this.errorCode = errorCode;
  }
  
  public BcpLonException(String message, BBcpEnumLonErrorCode errorCode) {
	super(message, null);
	this.errorCode = errorCode;
  }

  public BcpLonException(BBcpEnumLonErrorCode errorCode, Exception ex)
  {
    super(ex);
    this.errorCode = errorCode;
  }
}
