/* Stand-in for Niagara's javax.baja.ui.event.BFocusEvent. */
package javax.baja.ui.event;

public class BFocusEvent
{

}
