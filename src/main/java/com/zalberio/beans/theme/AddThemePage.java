package com.zalberio.beans.theme;

import com.zalberio.beans.wizard.WizardPage;

public class AddThemePage
extends WizardPage
implements AddThemePageHandler
{
  /**
   * Constructor.
   *
   * @param pageName Name of the actual page.
   * @param pageTitle Help string that briefly describes the page.
   * @param totalSteps Number of steps required to complete this wizard type.
   * @param next The page in this wizard that immediately follows this one.
   * @param previous The page in this wizard that immediately preceeds this one.
   */
  public AddThemePage(String pageName,
                      String pageTitle,
                      int totalSteps,
                      String next,
                      String previous) {
    // Next and previous names may be null; subclasses can set them later from setPageLinks.
    super(pageName, pageTitle, totalSteps);
    setNextPageName(next);
    setPreviousPageName(previous);
  }

  /**
   * Default pages always validate and keep the links given to the constructor.
   */
  public boolean validatePage(AddThemeWizard wizard) {
    // default implementation returns true -- page validates.
    return true;
  }

  public void setPageLinks(AddThemeWizard wizard) {
    // default implementation does nothing.
  }

  public void finishInitializing(AddThemeWizard wizard) {
    // default implementation does nothing.
    // override this method to complete the initialization once it's on top.
  }
}
