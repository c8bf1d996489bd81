/*
 * Defines a fixed set of three wizard kinds, label, feature and feature-plus-label, each a shared
 * instance holding an int code from 0 to 2. The private constructor allows only these three
 * instances, and getType returns the code for comparisons.
 */
package com.zalberio.beans.theme;

public class ThemeWizardType {
   private int m_type;
   public static final int THEME_WIZARD_TYPE_LABEL = 0;
   public static final int THEME_WIZARD_TYPE_FEATURE = 1;
   public static final int THEME_WIZARD_TYPE_FEATURELABEL = 2;
   public static final ThemeWizardType label = new ThemeWizardType
           (THEME_WIZARD_TYPE_LABEL);
   public static final ThemeWizardType feature = new ThemeWizardType
           (THEME_WIZARD_TYPE_FEATURE);
    public static final ThemeWizardType featurelabel = new ThemeWizardType
            (THEME_WIZARD_TYPE_FEATURELABEL);
   private ThemeWizardType(int i) {
      m_type = i;
   }
   public int getType() {
      return m_type;
   }
}
