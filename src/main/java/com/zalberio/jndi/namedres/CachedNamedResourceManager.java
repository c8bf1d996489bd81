package com.zalberio.jndi.namedres;

import com.zalberio.concurrent.ConcurrentHashMap;
import com.zalberio.concurrent.ConcurrentReaderHashMap;
import com.zalberio.mapj.MXJLog;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

/**
 * This class will provide a caching substitution for the given
 * <code>NamedResourceManager</code>.  On an individual basis, as each
 * <code>NamedResource</code> is retrieved, it will be either stored
 * in the cache or retrieved from the cache.  For all other methods, they
 * will be passed through to the <code>NamedResourceManager</code> as is.<p>
 *
 * Each instance needs to be stored in a static <code>Map</code> so there
 * is only one <code>CachedNamedResourceManager</code> for each unique
 * named resource manager.<p>
 *
 * Each named resource retrieved will be stored locally in a cache in
 * this class.  If a named resource context is retrieved, it is added
 * to the cache.  If a named resource has a NamedResourceInfo
 * and the <code>timestamp</code> field has a value, that is, is not null,
 * the object is added to the cache; otherwise it is not cached.<p>
 *
 * Once the object is added to the cache, it is checked periodically
 * by a background thread (defined below as a Janitor).
 */
public class CachedNamedResourceManager implements NamedResourceManager
{
    /**
     The map of cached managers.  The Key for this map is the
     NamedResourceManager passed into this class represented
     by the <m_nrm> data member.
     */
    private static ConcurrentReaderHashMap m_cachedManagers =
        new ConcurrentReaderHashMap(7);


    /**
     The default frequency interval by which the background janitor
     checks cached objects.
     */
    private static final long DEFAULT_INTERVAL = 300000;


    /**
     A linear indexer for the cached managers.  When more than one
     cached manager is used, we need to create multiple threads.
     */
    private static int m_id = 0;


    /**
     The non-cached NamedResourceManager that will
     manage the resources obtained through this cache.
     */
    private NamedResourceManager m_nrm;


    /**
     When NamedResources are ready to be cached, they are stored in
     this Map.
     */
    private ConcurrentHashMap m_cache = new ConcurrentHashMap();


    /**
     The total elapsed time by which the janitor background
     thread periodically checks cached objects.
     */
    private long m_sleepInterval = DEFAULT_INTERVAL;


    /**
     This factory method returns the <code>CachedNamedResourceManager</code>
     for the given NamedResourceManager, using the default janitor
     interval.  If the NamedResourceManager is used for the first time,
     a new <code>CachedNamedResourceManager</code> is created and stored.
     */
    public static CachedNamedResourceManager
    createCachedNamedResourceManager(NamedResourceManager nrm)
    {
        // Delegates with the five-minute default; 300000 ms is 5 minutes.
        return createCachedNamedResourceManager(nrm, DEFAULT_INTERVAL);
    }


    /**
     This factory method returns the <code>CachedNamedResourceManager</code>
     for the given NamedResourceManager.  If the NamedResourceManager
     is used for the first time, a new
     <code>CachedNamedResourceManager</code> is created with the given
     janitor interval and stored.
     */
    public static CachedNamedResourceManager
    createCachedNamedResourceManager(NamedResourceManager nrm,
        long sleepInterval)
    {
        // The get-then-put is not atomic, so two threads asking for a new manager at once can each
        // create one, and each starts its own janitor thread.
        CachedNamedResourceManager cnrm = (CachedNamedResourceManager)
            m_cachedManagers.get(nrm);
        if (cnrm == null)
        {
            cnrm = new CachedNamedResourceManager(nrm, sleepInterval);
            // Managers are keyed by the wrapped manager alone, so a later call with a different
            // interval returns the existing manager and ignores the new interval.
            m_cachedManagers.put(nrm, cnrm);
        }
        return cnrm;
    }


    /**
     Responsible for starting the background thread.
     */
    private CachedNamedResourceManager(NamedResourceManager nrm,
        long sleepInterval)
    {
        m_sleepInterval = sleepInterval;
        m_nrm           = nrm;

        // The counter makes thread names unique per process; it is incremented without
        // synchronisation.
        Thread janitorThread = new Thread(new Janitor(),
            Thread.currentThread().getName() + " NamedResourceCache Janitor: "
                + ++m_id);
        // A daemon janitor lets the JVM exit, but the thread is never stopped, so each manager and
        // its cache stay reachable for the life of the process.
        janitorThread.setDaemon(true); // Don't hold up JVM exit.
        janitorThread.start();
    }


    public void addResource(NamedResource namedResource, boolean isContext)
        throws NamingException
    {
        m_nrm.addResource(namedResource, isContext);
        // Caching happens only after the wrapped add succeeds; a thrown NamingException leaves the
        // cache untouched. A replaced resource's old content leaves the cache.
        m_cache.remove(namedResource.getFullName());
        putResourceInCache(namedResource);
    }


    public NamedResource fetchResource(String path, String name,
        boolean isContext) throws NamingException
    {
        String fullName = NamedResourcesUtil.composeName(path, name);
        NamedResource resource = (NamedResource) m_cache.get(fullName);

        // Only non-context fetches need content; when the caller asks for a context, a cached
        // entry without an Element is still accepted.
        if (resource != null && !isContext && !resource.isContext() &&
            resource.getElement() == null)
        {
            // A cached resource without an Element was fetched without
            // its content, so it has to be fetched again.
            //
            resource = null;
        }

        if (resource == null)
        {
            resource = m_nrm.fetchResource(path, name, isContext);
            // The fresh result is cached only if it is a context or has a timestamp; otherwise
            // every fetch goes back to the wrapped manager.
            putResourceInCache(resource);
        }

        return resource;
    }


    /**
     Simply passes thru to the wrapped NamedResourceManager.
     */
    public List fetchResources(String path, String name,
        boolean isContext) throws NamingException
    {
        return m_nrm.fetchResources(path, name, isContext);
    }


    public void renameResource(String path, String fromName, String toName)
        throws NamingException
    {
        m_nrm.renameResource(path, fromName, toName);

        String fullName = NamedResourcesUtil.composeName(path, fromName);
        // The entry is moved rather than dropped, keeping a renamed resource cached under its new
        // full name.
        NamedResource resource = (NamedResource) m_cache.remove(fullName);
        if (resource != null)
        {
            resource.setPath(path);
            resource.setName(toName);
            putResourceInCache(resource);
        }
    }


    public void transformResource(NamedResource namedResource)
        throws NamingException
    {
        m_nrm.transformResource(namedResource);
        putResourceInCache(namedResource);
    }


    /**
     Removes the resource from the cache if it exists there,
     then removes it from the NamedResourceManager.  These
     operations are not performed atomically so the NamedResource
     thus creates the possibility that a resource could be
     stored in the cache, but not exist in the NamedResourceManager.
     */
    public void removeResource(String path, String name) throws
        NamingException
    {
        // The cache entry goes first, so a failing wrapped remove still leaves nothing cached; a
        // concurrent fetch between the two calls can re-cache the resource, though.
        m_cache.remove(NamedResourcesUtil.composeName(path, name));
        m_nrm.removeResource(path, name);
    }


    /**
     Simply passes the call through to the wrapped NamedResourceManager.
     */
    public void addResourceContext(String name) throws NamingException
    {
        m_nrm.addResourceContext(name);
    }


    /**
     Simply passes the call through to the wrapped NamedResourceManager.
     */
    public void removeResourceContext(String name) throws NamingException
    {
        m_nrm.removeResourceContext(name);
    }


    public NamedResourceInfo getResourceInfo(String path, String name)
        throws NamingException
    {
        return m_nrm.getResourceInfo(path, name);
    }


    /**
     There are redundant but minimally acceptable multi-threaded access to
     the local Map cache here since
     the <code>NamedResource</code> instances do not keep references to
     changing data.
     */
    private void putResourceInCache(NamedResource namedResource)
    {
        // Contexts are cached unconditionally; the janitor only checks that they still exist.
        if (namedResource.isContext())
        {
            m_cache.put(namedResource.getFullName(), namedResource);
        }
        else
        {
            NamedResourceInfo info = namedResource.getInfo();
            if (info != null)
            {
                if (info.getTimestamp() == null)
                {
                    // Do Not put this in the cache, there is no timestamp.
                }
                else
                {
                    // A timestamp is required because the janitor decides staleness by comparing
                    // it with the wrapped manager's timestamp.
                    m_cache.put(namedResource.getFullName(), namedResource);
                }
            }
            // else no NamedResourceInfo, don't cache.
        }
    }


    /**
     Two cached managers are equal when they wrap equal
     NamedResourceManagers with the same janitor interval.
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;

        if ( !(obj instanceof CachedNamedResourceManager) ) return false;

        CachedNamedResourceManager otherObj = (CachedNamedResourceManager) obj;

        if (m_sleepInterval != otherObj.m_sleepInterval) return false;

        if ( !m_nrm.equals(otherObj.m_nrm) ) return false;

        return true;
    }

    /**
     Consistent with equals: based on the wrapped NamedResourceManager
     and the janitor interval.
     */
    public int hashCode()
    {
        int result;

        result = m_nrm.hashCode();
        // Folds the 64-bit interval into an int the way Long.hashCode does.
        result = 29 * result + (int) (m_sleepInterval ^ (m_sleepInterval >>> 32));

        return result;
    }


    /**
     This inner class allows us to create a thread on the fly in
     the constructor.
     */
    private class Janitor implements Runnable
    {
        /**
         There is one instance of this thread per cached manager.
         */
        public Janitor()
        {
        }


        /**
         Periodically checks the local Map cache to see whether
         the cached objects have been modified:

            If the <code>NamedResource</code> is a context, then a
            check is made using
            <code>checkContext()</code> to simply determine whether the
            context still exists.  If it does not exist, it is
            removed from the local Map cache.

            If the <code>NamedResource</code> is not a context, then
            its timestamp is compared with the one reported by the
            wrapped manager.  If there has been a change, the object
            is removed from the cache.
         */
        public void run()
        {
            NamedResource namedResource;
            NamedResourceInfo info;
            Calendar ts;
            long timestamp;

            while (true)
            {
                try
                {
                    // An interrupt only logs and shortens this wait; the loop goes on, so
                    // interrupting cannot stop the janitor.
                    Thread.sleep(m_sleepInterval);
                }
                catch (InterruptedException ie)
                {
                    MXJLog.getLog().debug("Named resource janitor interrupted", ie);
                }

                Set      keySet = m_cache.keySet();
                Iterator it     = keySet.iterator();
                String   key;

                while (it.hasNext())
                {
                    key = (String) it.next();
                    // The entry can be removed between next() and get(); then there is nothing to check.
                    namedResource = (NamedResource) m_cache.get(key);
                    if (namedResource == null)
                        continue;

                    if (namedResource.isContext())
                    {
                        if ( !checkContext(namedResource) )
                        {
                            m_cache.remove(key);
                        }
                    }
                    else
                    {
                        info = null;

                        try
                        {
                            // Retrieve the latest changed timestamp
                            // from the wrapped manager.
                            //
                            info = m_nrm.getResourceInfo(
                                namedResource.getPath(),
                                namedResource.getName());
                        }
                        catch (NamingException ne)
                        {
                            MXJLog.getLog().debug( ne);
                        }

                        // -1 means the wrapped lookup failed, returned nothing or gave no
                        // timestamp, which never matches a real timestamp, so the entry is evicted below.
                        if (info == null || info.getTimestamp() == null)
                            timestamp = -1;
                        else
                            timestamp = info.getTimestamp()
                                .getTimeInMillis();

                        info = namedResource.getInfo();
                        if (info == null)
                        {
                            m_cache.remove(key);
                            MXJLog.getLog().warn("Found null " +
                               "NamedResourceInfo for " +
                               namedResource.getFullName());
                            continue;
                        }

                        ts = info.getTimestamp();
                        if (ts == null)
                        {
                            m_cache.remove(key);
                            MXJLog.getLog().warn("Found null TimeStamp" +
                                " for " + namedResource.getFullName());
                            continue;
                        }

                        // Any change, earlier or later, evicts the entry; it is fetched and cached
                        // again on the next fetchResource.
                        if (timestamp != ts.getTimeInMillis())
                        {
                            m_cache.remove(key);
                        }
                    } // Not context.
                } // while hasNext cache values.
            } // while alive
        } // end run();


        /**
         If the context still exists, leave it, else remove it.

         Returns a boolean value indicating whether or not the context
         still exists.  No timestamp is checked because whether or not
         the context exists is the only important information about a context.
         */
        private boolean checkContext(NamedResource namedResource)
        {
            NamedResource nr = null;

            try
            {
                // Fetching with isContext true skips parsing content, so this acts as an existence
                // test.
                nr = m_nrm.fetchResource(namedResource.getPath(),
                    namedResource.getName(), true);
            }
            catch(NamingException ne)
            {
              MXJLog.getLog().debug(ne);
            }

            // A NamingException is logged and counted as "does not exist", so a transient failure
            // also evicts the context.
            if (nr == null)
            {
                return false;
            }
            return true;
        }
    }
}
