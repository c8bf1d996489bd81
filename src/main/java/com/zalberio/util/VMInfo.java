package com.zalberio.util;

import java.awt.GraphicsEnvironment;

/**
 * Facts about the running virtual machine.
 */
public final class VMInfo
{
	private static Boolean s_insideApplet = null;
	private static boolean s_fontsPreloaded = false;

	private VMInfo()
	{
	}

	/**
	 * Returns true when the code runs in a sandbox such as an applet's, detected by the security
	 * manager refusing to let it read the user's home directory. The answer is worked out once.
	 */
	public static synchronized boolean isInsideApplet()
	{
		if (s_insideApplet == null)
		{
			boolean sandboxed;
			try
			{
				// Only whether the read is refused matters; the value itself is discarded.
				System.getProperty("user.home");
				sandboxed = false;
			}
			catch (SecurityException e)
			{
				sandboxed = true;
			}
			s_insideApplet = Boolean.valueOf(sandboxed);
		}
		return s_insideApplet.booleanValue();
	}

	/**
	 * Returns true when the virtual machine implements Java 1.6 or later.
	 */
	public static boolean is16Compatible()
	{
		return specificationVersionAtLeast(1, 6);
	}

	/**
	 * Loads the list of the system's font families once, on a background daemon thread, so that
	 * the first text drawing does not pay for it. Later calls do nothing.
	 */
	public static synchronized void preloadFonts()
	{
		if (s_fontsPreloaded)
			return;
		// The flag is set before the thread starts, and the method is synchronized, so no second
		// call ever starts another thread.
		s_fontsPreloaded = true;
		Thread t = new Thread("font preloader")
		{
			public void run()
			{
				try
				{
					GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
				}
				catch (Throwable ignore)
				{
					// fonts then load on first use instead
				}
			}
		};
		// The thread is a daemon so that the preloader never keeps the VM from exiting.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Compares java.specification.version ("1.5", "1.8", "17", ...) with major.minor.
	 */
	private static boolean specificationVersionAtLeast(int major, int minor)
	{
		String v;
		try
		{
			v = System.getProperty("java.specification.version");
		}
		catch (SecurityException e)
		{
			// If the version cannot be read or parsed, the VM is taken to be new enough.
			return true;
		}
		if (v == null)
			return true;
		int[] parts = new int[] { 0, 0 };
		String[] tok = v.trim().split("\\.");
		for (int i = 0; i < tok.length && i < 2; i++)
		{
			try
			{
				parts[i] = Integer.parseInt(tok[i]);
			}
			catch (NumberFormatException e)
			{
				return true;
			}
		}
		// The major version is compared first. "1.8" parses to 1,8 and passes for 1.6. "1.5"
		// parses to 1,5 and fails. "17" parses to 17,0 and passes because 17 > 1.
		if (parts[0] != major)
			return parts[0] > major;
		return parts[1] >= minor;
	}
}
