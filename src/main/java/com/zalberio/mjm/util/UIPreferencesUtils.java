package com.zalberio.mjm.util;

/**
 * STAND-IN: the user-interface preferences of the manager server (not part of this build) that
 * the named-resource explorer consults. The one preference it reads, whether the alternative
 * user interface is in use, is taken from the system property
 * <code>com.zalberio.mjm.useAlternativeUI</code>; without it the standard interface is used.
 */
public final class UIPreferencesUtils
{
    /** the system property that turns the alternative user interface on */
    public static final String USE_ALTERNATIVE_UI_PROPERTY = "com.zalberio.mjm.useAlternativeUI";

    private UIPreferencesUtils()
    {
    }

    /**
     * @return true if the alternative user interface is in use (the explorer then hides its
     *         repository URL panel)
     */
    public static boolean isUseEnvinsaUI()
    {
        // True only when the property is "true", in any case; any other value or none gives false.
        // It is read at each call, so a change takes effect on the next call.
        return Boolean.getBoolean(USE_ALTERNATIVE_UI_PROPERTY);
    }
}
