/* Stand-in for Niagara's javax.baja.ui.BBorder. */
package javax.baja.ui;

public class BBorder
{

}
