package com.zalberio.beans.theme;

/**
 * The wizard calls validatePage, then setPageLinks, then moves, then finishInitializing on the new
 * page.
 */
public interface AddThemePageHandler {
  /**
   * Validates the page.
   * @param wizard Wizard owns this page.
   */
  public boolean validatePage(AddThemeWizard wizard);

  /**
   * Assigns the page links as a function of page state and user choices.
   * @param wizard Wizard owns this page.
   */
  public void setPageLinks(AddThemeWizard wizard);

  /**
   * Finishes initialization of this page.  This is called right before the page
   * is displayed.
   * @param wizard Wizard owns this page.
   */
  public void finishInitializing(AddThemeWizard wizard);
}
