package com.zalberio.beans.theme;

import com.zalberio.beans.wizard.WizardEvent;
import com.zalberio.beans.wizard.WizardListener;

public class AddThemeButtonsHandler
implements WizardListener
{
  /**
   * User selected next.
   */
  public void onNext(WizardEvent we) {
    AddThemePage page = (AddThemePage) we.getCurrentPage();
    AddThemeWizard ownerWizard = (AddThemeWizard) we.getSource();

    // validate before moving on
    if (page.validatePage(ownerWizard)) {
      page.setPageLinks(ownerWizard);
      // proceed
      ownerWizard.next();
      // The current page changed with next, so it is fetched again before finishing its setup.
      page = (AddThemePage) ownerWizard.getCurrentPage();
      page.finishInitializing(ownerWizard);
    }
  }

  /**
   * User selected previous.
   */
  public void onPrevious(WizardEvent we) {
    AddThemeWizard ownerWizard = (AddThemeWizard) we.getSource();

    AddThemePage page = (AddThemePage) we.getCurrentPage();
    // Links are refreshed before going back so the path follows the page's current state.
    page.setPageLinks(ownerWizard);
    // go to previous step
    ownerWizard.previous();
  }

  /**
   * User selected cancel.
   */
  public void onCancel(WizardEvent we) {
    AddThemeWizard ownerWizard = (AddThemeWizard) we.getSource();
    ownerWizard.cancel();
  }

  /**
   * User selected finish.
   */
  public void onFinish(WizardEvent we) {
    AddThemePage page = (AddThemePage) we.getCurrentPage();
    AddThemeWizard ownerWizard = (AddThemeWizard) we.getSource();

    // validate before leaving
    if (page.validatePage(ownerWizard)) {
      // finish theme wizard
      ownerWizard.finish();
    }
  }
}
