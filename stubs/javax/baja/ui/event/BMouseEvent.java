/* Stand-in for Niagara's javax.baja.ui.event.BMouseEvent. */
package javax.baja.ui.event;

public class BMouseEvent
{

}
