package com.zalberio.mjm.util;

/**
 * STAND-IN: the user-interface preferences of the MapInfo manager (not part of this build) that
 * the named-resource explorer consults. The one preference it reads, whether the alternative
 * ("Envinsa") user interface is in use, is taken from the system property
 * <code>com.zalberio.mjm.useEnvinsaUI</code>; without it the standard interface is used.
 */
public final class UIPreferencesUtils
{
    /** the system property that turns the alternative user interface on */
    public static final String USE_ENVINSA_UI_PROPERTY = "com.zalberio.mjm.useEnvinsaUI";

    private UIPreferencesUtils()
    {
    }

    /**
     * @return true if the alternative user interface is in use (the explorer then hides its
     *         repository URL panel)
     */
    public static boolean isUseEnvinsaUI()
    {
        return Boolean.getBoolean(USE_ENVINSA_UI_PROPERTY);
    }
}
