/* Stand-in for Niagara's javax.baja.naming.BISession: a session to a station within its host. */
package javax.baja.naming;

public interface BISession
{
  /** The session's ord within its host, e.g. "fox:1911". */
  BOrd getOrdInHost();
}
