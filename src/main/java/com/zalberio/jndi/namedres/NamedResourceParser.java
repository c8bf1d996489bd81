package com.zalberio.jndi.namedres;

import javax.naming.CompositeName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Name parser of the named resource contexts. Names of named resources are composite
 * names: components separated by '/', read left to right, with the quoting and escapes
 * of CompositeName, the same form NamedResourcesUtil composes and splits paths with.
 */
public class NamedResourceParser implements NameParser {

    /**
     * Parses a name into its components.
     *
     * @param name the name to parse, such as "maps/world"
     * @return the parsed name
     * @throws NamingException if the name is not a valid composite name
     */
    public Name parse(String name) throws NamingException {
        // Each '/' outside quotes or escapes starts a new component, so "maps/world" parses to the
        // two components "maps" and "world".
        return new CompositeName(name);
    }

}
