/*
 * Parses a LonWorks explicit-message response from an input stream. The constructor clears the
 * success flag, then reads an unsigned 8-bit code followed by a byte array of message data, and
 * sets the flag once both reads return.
 */
package com.teltezo.v3.ax.server.devices.lonworks;

import javax.baja.lonworks.LonException;
import javax.baja.lonworks.LonMessage;
import javax.baja.lonworks.io.LonInputStream;
import javax.baja.lonworks.io.LonOutputStream;

public class ExplicitMessageResponse extends LonMessage
{
  // ----------------------------------------------------------------
  // Constructor and Init
  // ----------------------------------------------------------------

  public ExplicitMessageResponse(LonInputStream in) throws LonException
  {
    initSuccess();

    fromInputStream(in);
  }

  private final void initSuccess()
  {
    success = false;
  }

  // ----------------------------------------------------------------
  // Serialization
  // ----------------------------------------------------------------

  public void toOutputStream(LonOutputStream out)
  {
    throw new RuntimeException("ExplicitMessageResponse.toOutputStream() not implemented");
  }

  public void fromInputStream(LonInputStream in) throws LonException
  {
    code = in.readUnsigned8();
    setMessageData(in.readByteArray());

    // Reached only when both reads return without a LonException, so isSuccess reports a completed
    // parse.
    success = true;
  }

  public boolean isSuccess() {return success;}

  private boolean success;
}
