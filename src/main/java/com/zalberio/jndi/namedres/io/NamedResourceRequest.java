package com.zalberio.jndi.namedres.io;

import com.zalberio.jndi.namedres.NamedResourceManager;
import com.zalberio.xml.XMLPersistence;

/**
 * Classes that request specific actions to be performed on a NamedResourceManager implement this
 */
public interface NamedResourceRequest extends XMLPersistence {

    /**
     * server side processing is done here
     * @param   manager - manager of the resources to be acted upon
     * @return  XMLPersistance output
     */
    public XMLPersistence process(NamedResourceManager manager) throws Exception;

}
