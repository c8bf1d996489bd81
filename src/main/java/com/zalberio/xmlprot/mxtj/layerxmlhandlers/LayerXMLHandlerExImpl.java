/*
 * Adapts LayerXMLHandlerImpl to LayerXMLHandlerEx by ignoring the child name: each two-argument
 * method forwards to its one-argument counterpart. Results therefore depend only on the element or
 * the layer.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.mapj.DataLayer;

import org.jdom.Element;

public abstract class LayerXMLHandlerExImpl extends LayerXMLHandlerImpl implements LayerXMLHandlerEx {

    /**
     * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerEx#createDataProviderHelper(Element, String)
     */
    public DataProviderHelper createDataProviderHelper(Element element, String childName)
        throws Exception {
        // Any childName gives the same helper as the one-argument call.
        return createDataProviderHelper(element);
    }

    /**
     * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerEx#createTableDescHelper(Element, String)
     */
    public TableDescHelper createTableDescHelper(Element element, String childName)
        throws Exception {
        return createTableDescHelper(element);
    }

    /**
     * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerEx#createConnectionElement(DataLayer, String)
     */
    public Element createConnectionElement(DataLayer layer, String childName) throws Exception {
        return createConnectionElement(layer);
    }

    /**
     * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerEx#createQueryElement(DataLayer, String)
     */
    public Element createQueryElement(DataLayer layer, String childName) throws Exception {
        // Goes straight to the layer's TableDescHelper, the same path as
        // LayerXMLHandlerImpl.createQueryElement(DataLayer).
        return createQueryElement(layer.getTableDescHelper());
    }
}
