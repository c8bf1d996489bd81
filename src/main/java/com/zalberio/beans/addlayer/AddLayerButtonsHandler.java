/*
 * Drives the add-layer wizard's buttons by casting each event's source to the wizard and its
 * current page; Next and Finish act only when that page validates. Next saves the page's values
 * before moving on. Finish saves them along with the wizard's properties. Cancel clears the
 * wizard's helpers and layer name before cancelling.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.wizard.WizardEvent;
import com.zalberio.beans.wizard.WizardListener;

import java.awt.Cursor;

public class AddLayerButtonsHandler implements WizardListener {
	public void onNext(WizardEvent evt) {
		AddLayerPage page = (AddLayerPage)evt.getCurrentPage();
		AddLayerWizard wizard = (AddLayerWizard)evt.getSource();

		wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (page.validatePage(wizard)) {
			page.setPageLinks(wizard);
			page.setMRUValuesFromControls(wizard);
			
			// The key is read before next() because afterwards the current page is the new one,
			// which receives this key as its previous page name.
			String previousPageName = page.getKey();
			
			wizard.next();
			
			AddLayerPage nextPage = (AddLayerPage)wizard.getCurrentPage();
			nextPage.setPreviousPageName(previousPageName);
			
			nextPage.finishInitializing(wizard);
			nextPage.setControlsFromProperties(wizard);
		}
		
		wizard.setCursor(Cursor.getDefaultCursor());
	}

	public void onPrevious(WizardEvent evt) {
		AddLayerWizard wizard = (AddLayerWizard)evt.getSource();
		wizard.previous();
	}

	public void onCancel(WizardEvent evt) {
		AddLayerWizard wizard = (AddLayerWizard)evt.getSource();
		wizard.setDataProviderRef(null);
		wizard.setDataProviderHelper(null);
		wizard.setPartialTableDescHelper(null);
		wizard.setTableDescHelper(null);
		wizard.setLayerName(null);
		wizard.cancel();
	}

	public void onFinish(WizardEvent evt) {
		AddLayerPage page = (AddLayerPage)evt.getCurrentPage();
		AddLayerWizard wizard = (AddLayerWizard)evt.getSource();

		if (page.validatePage(wizard)) {
			wizard.setPartialTableDescHelper(null);
			page.setMRUValuesFromControls(wizard);
			wizard.saveProperties();
			wizard.finish();
		}
	}
}
