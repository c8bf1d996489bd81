/*
 * Builds a NamedResourceManager for a JNDI environment table and keeps it under a weak reference
 * keyed by that table. A later call with an equal Hashtable reuses the manager while something
 * else still holds it. The provider URL chooses a remote or local manager, and unless caching is
 * off the manager is wrapped with an update interval.
 */
package com.zalberio.jndi.namedres;

import com.zalberio.concurrent.ConcurrentHashMap;
import com.zalberio.mapj.MXJLog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;

/**
 * This class provides a way to get named resource managers.
 */
public final class NamedResourceManagerCache
{
	private NamedResourceManagerCache()
	{
	}

	private static Map NAMED_RESOURCE_MANAGERS = new ConcurrentHashMap();

	public static NamedResourceManager get(Hashtable env)
	{
		// A hit needs both a stored reference and a manager not yet garbage-collected; otherwise a
		// new manager is built and overwrites the entry.
		WeakReference ref = (WeakReference)NAMED_RESOURCE_MANAGERS.get(env);
		if (ref != null)
		{
			NamedResourceManager mgr = (NamedResourceManager)ref.get();
			if (mgr != null)
				return mgr;
		}

		String url = (String)env.get(Context.PROVIDER_URL);
		if (url == null)
			throw new RuntimeException("Specified env paremeter must have a Context.PROVIDER_URL entry.");

		NamedResourceManager namedResourceManager;

		try
		{
			if (url.toLowerCase().startsWith("http"))
				namedResourceManager = new RemoteNamedResourceManager(url, env);
			else
				namedResourceManager = new LocalNamedResourceManager(url, env);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Unable to create a named resource context for " + url, e);
		}

		String cacheConfig = (String)env.get("resource_caching");
		// Caching stays on when the key is missing or reads "true" in any case; any other text,
		// such as "yes", turns it off.
		if (cacheConfig == null || Boolean.valueOf(cacheConfig) == Boolean.TRUE)
		{
			long updateInterval = 300000L;

			String updateIntervalConfig = (String)env.get("cache_update_interval");
			if (updateIntervalConfig != null)
			{
				try
				{
					updateInterval = Long.parseLong(updateIntervalConfig);
				}
				catch (NumberFormatException e)
				{
					// A value like "5m" only logs a warning and leaves the interval at 300000.
					MXJLog.getLog().warn("Invalid update interval specified " + updateIntervalConfig, e);
				}
			}

			namedResourceManager = CachedNamedResourceManager.createCachedNamedResourceManager(namedResourceManager, updateInterval);
		}

		NAMED_RESOURCE_MANAGERS.put(env, new WeakReference(namedResourceManager));

		return namedResourceManager;
	}

}
