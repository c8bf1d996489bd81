/*
 * Resolves external entities while map definition files are parsed. Protocol identifiers go to a
 * wrapped MIEntityResolver, and data references are resolved by bare file name. Anything else
 * resolves to empty content, so parsing continues without fetching it.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.xmlprot.MIEntityResolver;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MDFEntityResolver implements EntityResolver {

    private MIEntityResolver m_miEntityResolver;

    private static final String MIDATA = "MI_DATA";

    public MDFEntityResolver(boolean validating) {
        m_miEntityResolver = new MIEntityResolver(validating);
    }

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // The protocol check runs first, so a systemId matching both tests goes to the wrapped
        // resolver.
        if (systemId.indexOf("MI_XML_Protocol_") != -1) {
            return m_miEntityResolver.resolveEntity(publicId, systemId);
        } else if (systemId.indexOf(MIDATA) != -1) {
            // Only the last path segment is kept, so a/b/MI_DATA/x.dtd is resolved as x.dtd.
            File f = new File(systemId);
            return MIEntityResolver.resolveName(f.getName());
        }
        return new InputSource(new StringReader(""));
    }

}
