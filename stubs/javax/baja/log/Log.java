/* Stand-in for Niagara's javax.baja.log.Log: a named log over java.util.logging; "trace" is FINE. */
package javax.baja.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
  public static Log getLog(String name) { return new Log(name); }

  private Log(String name) { this.logger = Logger.getLogger(name); }

  public String getLogName() { return logger.getName(); }
  public boolean isTraceOn() { return logger.isLoggable(Level.FINE); }
  public void trace(String msg) { logger.fine(msg); }
  public void trace(String msg, Throwable e) { logger.log(Level.FINE, msg, e); }
  public void message(String msg) { logger.info(msg); }
  public void message(String msg, Throwable e) { logger.log(Level.INFO, msg, e); }
  public void warning(String msg) { logger.warning(msg); }
  public void warning(String msg, Throwable e) { logger.log(Level.WARNING, msg, e); }
  public void error(String msg) { logger.severe(msg); }
  public void error(String msg, Throwable e) { logger.log(Level.SEVERE, msg, e); }

  private final Logger logger;
}
