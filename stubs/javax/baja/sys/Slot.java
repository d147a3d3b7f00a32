/* Stand-in for Niagara's javax.baja.sys.Slot: a named member of a complex (property, action or topic). */
package javax.baja.sys;

public interface Slot
{
  String getName();
  int getDefaultFlags();
  BFacets getFacets();
  boolean isFrozen();
  boolean isDynamic();
  Type getDeclaringType();
  boolean isProperty();
  boolean isAction();
  boolean isTopic();
  Property asProperty();
  Action asAction();
  Topic asTopic();
  String getDefaultDisplayName(Context cx);
}
