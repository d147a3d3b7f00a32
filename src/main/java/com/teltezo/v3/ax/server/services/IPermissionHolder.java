package com.teltezo.v3.ax.server.services;

/**
 * Implement this by list objects that has permission settings
 */
public interface IPermissionHolder {
	/** 
	 * Get wizard settings 
	 * 
	 * @return settings
	 */
	BBcpWizardSettings getWizardSettings();
}
