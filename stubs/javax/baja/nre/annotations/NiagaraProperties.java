/* Stand-in for Niagara's javax.baja.nre.annotations.NiagaraProperties: a source annotation for Niagara's slot generator. */
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraProperties
{
  NiagaraProperty[] value();
}
