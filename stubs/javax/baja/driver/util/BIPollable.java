/* Stand-in for Niagara's javax.baja.driver.util.BIPollable: an object a poll service polls at its poll frequency. */
package javax.baja.driver.util;

public interface BIPollable
{
  BPollFrequency getPollFrequency();
}
