/*
 * Checked exception that carries a BBcpEnumErrorCode. Only the constructor that takes an Exception
 * records a cause, and getErorCode returns the code given at construction.
 */
package com.teltezo.v3.ax.server.datatypes;

import com.teltezo.v3.ax.server.enums.BBcpEnumErrorCode;

public class BcpException extends Exception
{
  private static final long serialVersionUID = 1L;
  private BBcpEnumErrorCode errorCode;

  public BBcpEnumErrorCode getErorCode()
  {
    return errorCode;
  }

  public void printStackTrace()
  {
    // Writes the code's tag line to standard output before the normal stack trace, so errorCode
    // must be non-null here.
    System.out.println(new StringBuffer("Bcp Exception : ").append(errorCode.getTag()).toString());
    super.printStackTrace();
  }

  public BcpException(BBcpEnumErrorCode errorCode)
  {
    this.errorCode = errorCode;
  }
  
  public BcpException(String message, BBcpEnumErrorCode errorCode) {
	super(message, null);
	this.errorCode = errorCode;
  }

  public BcpException(BBcpEnumErrorCode errorCode, Exception ex)
  {
    super(ex);
    this.errorCode = errorCode;
  }
}
