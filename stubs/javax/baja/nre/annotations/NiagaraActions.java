/* Stand-in for Niagara's javax.baja.nre.annotations.NiagaraActions: a source annotation for Niagara's slot generator. */
package javax.baja.nre.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraActions
{
  NiagaraAction[] value();
}
