/* Stand-in for Niagara's javax.baja.nre.annotations.Facet: a source annotation for Niagara's slot generator. */
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Facet
{
  String name() default "";
  String value() default "";
}
