/* Stand-in for Niagara's javax.baja.sys.LocalizableRuntimeException: a message given as a lexicon module and key. */
package javax.baja.sys;

import java.text.MessageFormat;

import javax.baja.util.Lexicon;

public class LocalizableRuntimeException extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key) { this(module, key, null, null); }

  public LocalizableRuntimeException(String module, String key, Object[] args) { this(module, key, args, null); }

  public LocalizableRuntimeException(String module, String key, Object[] args, Throwable cause)
  {
    super(key, cause);
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public String getLexiconModule() { return module; }
  public String getLexiconKey() { return key; }
  public Object[] getArgs() { return args; }

  public String getLocalizedMessage()
  {
    String text = Lexicon.make(module).get(key, key);
    return args == null ? text : MessageFormat.format(text, args);
  }

  public String getMessage() { return getLocalizedMessage(); }

  private final String module;
  private final String key;
  private final Object[] args;
}
