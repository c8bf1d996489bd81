package com.zalberio.mapj;

/**
 * Version Information for a build of class libraries, installer, etc.
 */
public final class VersionInfo
{

    private static final int MAJOR_VERSION = 4;
    private static final int MINOR_VERSION = 81;
    private static final String BUILD_NUMBER = "21";

    /**
     *Private constructor.
     */
    private VersionInfo()
    {
        super();
    }

    /**
     * Returns the major component of the version of the library.
     *
     * @return Returns major version number.
     */
    public static final int getMajorVersion()
    {
        return MAJOR_VERSION;
    }

    /**
     * Returns the minor component of the version of the library.
     *
     * @return Returns minor version number.
     */
    public static final int getMinorVersion()
    {
        return MINOR_VERSION;
    }

    /**
     * Returns the version as an int, computed as the major version times 100
     * plus the minor version. A version <em>4.5</em> would return an integer of 405.
     *
     * @return Returns an int representing the version.
     */
    public static final int getVersion()
    {
        // With a major of 4 and a minor of 81 this gives 481; minors of 100 or more would spill
        // into the major's digits.
        return MAJOR_VERSION * 100 + MINOR_VERSION;
    }

    /**
     * Returns the build number of the library.
     *
     * @return Returns the build number of the library.
     */
    public static final String getBuildNumber()
    {
        return BUILD_NUMBER;
    }

    /**
     * Returns the full version information.
     *
     * @return Returns version number and build.
     */
    public static final String getFullVersion()
    {
        // Joins the three parts with dots, giving "4.81.21" for the values above.
        return MAJOR_VERSION + "." + MINOR_VERSION + "." + BUILD_NUMBER;
    }
}
