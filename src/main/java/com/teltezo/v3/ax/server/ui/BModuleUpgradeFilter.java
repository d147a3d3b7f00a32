/*
 * Decides, during module installs, whether an existing module file is overwritten by comparing the
 * module versions read from both files. reconcile parses the new and existing files as
 * BModulePart, logs their versions and build times, and returns either a result that streams the
 * new file or the shared KEEP result. TYPE is loaded through loadClass instead of a class literal.
 */
package com.teltezo.v3.ax.server.ui;

import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BModulePart;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.platform.install.BFileReconciler;
import javax.baja.platform.install.BVersionRelation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A Reconciler is used during module installs to determine what to do if a
 * file already exists at a specific location.
 *
 * This reconciler replaces the existing module file when the new module's
 * version meets the existing one as a minimum, and keeps it otherwise.
 */
public class BModuleUpgradeFilter extends BFileReconciler
{

  /**
   * Simple instance.
   */
  public final static BModuleUpgradeFilter INSTANCE = new BModuleUpgradeFilter();

  /**
   * Keep existing file solution.
   */
  public static final ReconciliationResults KEEP = new ReconciliationResults()
  {
    // KEEP reports that nothing is replaced, and asking it for content or size throws, since it
    // has no replacement content to give.
    public final InputStream getInputStream() throws Exception       { throw new IllegalStateException(); }
    public final long getSize() throws Exception                       { throw new IllegalStateException(); }
    public final boolean shouldReplaceContents()                       { return false; }
  };

  /**
   * Replace soluton.
   */
  public static class ReplaceReconciliationResults implements ReconciliationResults
  {

    /**
     * Content and size are read from the new file each time they are asked for.
     */
    public ReplaceReconciliationResults(BIFile file)               { this.file = file; }
    public InputStream getInputStream() throws Exception           { return file.getInputStream(); }
    public long getSize() throws Exception                         { return file.getSize(); }
    public boolean shouldReplaceContents() throws Exception         { return true; }

    private BIFile file;
  }
  
// The log to write messages to
  public final static Log log = Log.getLog("bcsv3.ui");
  
  public ReconciliationResults reconcile(BIFile newFile, BIFile oldFile) throws Exception
  {
	    log.trace("Compare module versions, new:"+newFile.getAbsoluteOrd()+", existing:"+oldFile.getAbsoluteOrd());
	  
	  BModulePart newVersion=BModulePart.make(newFile);
	  log.trace("New version:"+newVersion.getVersion().toString(null)+", "+newVersion.getBuildAbsTime().toString(null));
	  // The existing file is read through its own input stream and a BModuleInstallable made from
	  // it, while the new one goes through BModulePart.make.
	  BModulePart oldVersion=new BModulePart(oldFile, oldFile.getInputStream(), BModuleInstallable.make(oldFile));
	  log.trace("Existing version:"+oldVersion.getVersion().toString(null)+", "+oldVersion.getBuildAbsTime().toString(null));
	  // Equal versions also count as meeting the minimum: new 1.2 over existing 1.2 gives true and
	  // the file is replaced, while new 1.1 over existing 1.2 gives false and the file is kept;
	  // build times are only logged.
	  boolean upgrade=newVersion.getVersion().meetsVersionRequirement(oldVersion.getVersion(),
		         BVersionRelation.minimum); 
	  log.trace("Upgrade (new > existing): "+upgrade);
	  return upgrade?new ReplaceReconciliationResults(newFile):KEEP;
		  
  }
  
  public BModuleUpgradeFilter() {}
  public Type getType() {return TYPE;}
static Class filterClass;
/**
 * filterClass caches the Class once loaded; loadClass with false loads the array class of
 * BModuleUpgradeFilter by its binary name and returns its component type, which is
 * BModuleUpgradeFilter itself.
 */
public static final Type TYPE = Sys.loadType(filterClass != null ? filterClass : (filterClass = loadClass("[Lcom.teltezo.v3.ax.server.ui.BModuleUpgradeFilter;", false)));
static Class loadClass(String s, boolean flag)
{
    try	{
        Class class1 = Class.forName(s);
        if(!flag)
            return class1.getComponentType();
        else
            return class1;
    }
    catch(ClassNotFoundException classnotfoundexception){
    	String exMessage = classnotfoundexception.getMessage();
        // A missing class is rethrown as NoClassDefFoundError with the same message, an Error that
        // escapes the static initializer of TYPE.
        throw new NoClassDefFoundError(exMessage);
    }
}

}
