/*
 * Parses a map definition whose DOCTYPE names an unreachable host, which succeeds only if the DTD
 * is never fetched, then reads back the root's Name child.
 */
package com.zalberio.xmlprot.mxtj;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.jdom.Document;
import org.junit.Test;

/**
 * A map definition naming the protocol DTD loads without the DTD being fetched or shipped.
 */
public class MDFLoaderTest
{
    @Test
    public void mapDefinitionWithProtocolDoctypeLoadsWithoutTheDtd() throws Exception
    {
        // The .invalid top-level domain is reserved and never resolves, so any fetch of this
        // system id would fail.
        String mdf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE MapDefinition SYSTEM \"http://unreachable.invalid/MI_XML_Protocol_MapDefinition_4_0.dtd\">\n"
            + "<MapDefinition><Name>x</Name></MapDefinition>";
        Document doc = new MDFLoader().getDocument(new ByteArrayInputStream(mdf.getBytes("UTF-8")), false);
        assertEquals("x", doc.getRootElement().getChildText("Name"));
    }
}
