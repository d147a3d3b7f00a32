/* Stand-in for Niagara's javax.baja.ui.event.BWindowEvent. */
package javax.baja.ui.event;

public class BWindowEvent
{

}
