/* Stand-in for the vendor licence library's com.distech.license.niagara.BNiagaraLicenseManager: never grants a licence; every evaluation is evaluate(false). */
package com.distech.license.niagara;

import java.util.logging.Logger;

import com.distech.license.LicenseManager;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The stand-in has no vendor key, so no licence file or byte array is ever valid and no feature is
 * present. Evaluation always calls evaluate(false) and hands its result to
 * updateLicensingPropertiesImpl: at steady state, on updateLicense, on updateLicenseFromByteArray
 * and on stationModified. Nothing can make it call evaluate(true) or make a brand-id result.
 */
public abstract class BNiagaraLicenseManager extends BComponent
{
  public static final Action updateLicense = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BNiagaraLicenseManager.class);
  public Type getType() { return TYPE; }

  /** Result of an evaluation; subclasses carry what they licensed. */
  public static class AbstractLicenseEvaluatorResult
  {
    public AbstractLicenseEvaluatorResult() { }
  }

  /** Result of brand-id licensing; the stand-in never makes one. */
  public static class BrandIdLicenseEvaluatorResult extends AbstractLicenseEvaluatorResult
  {
    private BrandIdLicenseEvaluatorResult() { }
  }

////////////////////////////////////////////////////////////////
// Hooks
////////////////////////////////////////////////////////////////

  protected abstract String getLicensableSoftwareName();
  public String getDistechHostIdPrefix() { return ""; }
  protected String getLicenseFileFolder() { return ""; }
  protected String getLicenseFileName() { return ""; }
  protected String getLicenseLoggerId() { return "license"; }
  protected boolean enablePeriodicRefreshFromServer() { return false; }
  protected boolean enableBrandIdLicensing() { return false; }

  protected abstract AbstractLicenseEvaluatorResult evaluate(boolean licenseValid) throws Exception;

  protected abstract void updateLicensingPropertiesImpl(AbstractLicenseEvaluatorResult result);

////////////////////////////////////////////////////////////////
// Evaluation
////////////////////////////////////////////////////////////////

  public void atSteadyState() throws Exception { reevaluate(); }

  public void doUpdateLicense() { reevaluate(); }

  /** Takes a licence from bytes (null: the licence file again); no bytes are a valid licence, so it re-evaluates unlicensed. */
  public void updateLicenseFromByteArray(byte[] licence) { reevaluate(); }

  public void stationModified() { reevaluate(); }

  public boolean getProcessing() { return processing; }

  public LicenseManager getManager() { return manager; }

  protected void setLastLicensedVerified(boolean verified) { lastLicensedVerified = verified; }

  private synchronized void reevaluate()
  {
    processing = true;
    try
    {
      Logger.getLogger(getLicenseLoggerId()).fine(getLicensableSoftwareName() + ": no valid licence (" + getLicenseFileFolder() + "/" + getLicenseFileName() + ")");
      AbstractLicenseEvaluatorResult result;
      try { result = evaluate(false); }
      catch (Exception e)
      {
        Logger.getLogger(getLicenseLoggerId()).warning("licence evaluation failed: " + e);
        result = null;
      }
      updateLicensingPropertiesImpl(result);
    }
    finally { processing = false; }
  }

  private final LicenseManager manager = new LicenseManager();
  private volatile boolean processing;
  private volatile boolean lastLicensedVerified;
}
