package com.zalberio.jndi.namedres.explorer;

import com.zalberio.jndi.namedres.NamedResource;

/**
 * A filter that limits the named resources that are listed by the resources panel.
 */
public interface NamedResourceFilter
{

    /**
     * Determine whether the specified named resource should be listed.
     * @param resource the named resource to check
     * @return true if the resource should be listed, false otherwise
     */
    public boolean accept(NamedResource resource);

}
