/* Stand-in for Niagara's javax.baja.sys.BIService: a component that Sys.getService finds by type. */
package javax.baja.sys;

public interface BIService
{
  Type[] getServiceTypes();
  void serviceStarted() throws Exception;
  void serviceStopped() throws Exception;
}
