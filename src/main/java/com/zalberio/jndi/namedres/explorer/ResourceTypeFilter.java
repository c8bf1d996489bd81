package com.zalberio.jndi.namedres.explorer;

import com.zalberio.jndi.namedres.NamedResource;

/**
 * Provides a NamedResourceFilter that filters resources by their resource
 * type.
 */
public class ResourceTypeFilter implements NamedResourceFilter
{

  private String m_resourceType;

  public ResourceTypeFilter(String resourceType)
  {
    m_resourceType = resourceType;
  }

  /**
   * Exact, case-sensitive type match. The resource's type must not be null.
   */
  public boolean accept(NamedResource resource)
  {
    return resource.getType().equals(m_resourceType);
  }

}
