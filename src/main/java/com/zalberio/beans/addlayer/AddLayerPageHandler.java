/*
 * Page hooks that the wizard buttons call to validate, set links, finish initializing and move
 * control values to and from properties.
 */
package com.zalberio.beans.addlayer;

public interface AddLayerPageHandler {
	public boolean validatePage(AddLayerWizard wizard);
	public void setPageLinks(AddLayerWizard wizard);
	public void finishInitializing(AddLayerWizard wizard);
	public boolean setControlsFromProperties(AddLayerWizard wizard);
	public void setMRUValuesFromControls(AddLayerWizard wizard);
}
