/* Stand-in for Niagara's javax.baja.nre.platform.RuntimeProfile: which part of a module (runtime, UI ...). */
package javax.baja.nre.platform;

public enum RuntimeProfile
{
  rt, ux, wb, se, doc
}
