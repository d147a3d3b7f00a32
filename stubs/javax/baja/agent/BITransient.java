/* Stand-in for Niagara's javax.baja.agent.BITransient. */
package javax.baja.agent;

public interface BITransient
{
}
