/* Stand-in for Niagara's javax.baja.ui.transfer.TransferFormat: a kind of data in a transfer (copy, drag). */
package javax.baja.ui.transfer;

public final class TransferFormat
{
  /** Component marks (javax.baja.space.Mark). */
  public static final TransferFormat mark = new TransferFormat("mark");

  private TransferFormat(String name) { this.name = name; }

  public String toString() { return name; }

  private final String name;
}
