/* Stand-in for Niagara's javax.baja.nre.annotations.NiagaraProperty: a source annotation for Niagara's slot generator. */
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraProperty
{
  String name();
  String type();
  String defaultValue() default "";
  int flags() default 0;
  boolean override() default false;
  Facet[] facets() default {};
}
