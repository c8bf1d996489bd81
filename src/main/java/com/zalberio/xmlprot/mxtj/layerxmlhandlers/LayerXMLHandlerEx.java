package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.mapj.DataLayer;

import org.jdom.Element;

/**
 * 
 * LayerXMLHandler whose methods also take a child name.
 *
 */
public interface LayerXMLHandlerEx extends LayerXMLHandler {
    /**
     * Creates the {@link com.zalberio.dp.DataProviderHelper DataProviderHelper} using the specified XTree XML connection Element
     * @param element The XTree connection XML Element
     * @param child Unique id of the field
     * @return DataProviderHelper
     * @exception Exception if unable to create the DataProviderHelper
     */    
    DataProviderHelper createDataProviderHelper(Element element, String child) throws Exception;
    
    /**
     * Creates the {@link com.zalberio.dp.TableDescHelper TableDescHelper} using the specified XTree XML query Element
     * @param element The XTree query XML Element
     * @param child Unique Id of the field
     * @return TableDescHelper
     * @exception Exception if unable to create the TableDescHelper
     */
    TableDescHelper createTableDescHelper(Element element, String child) throws Exception;
    
    /**
     * Creates the XTree connection XML Element using the specified DataLayer
     * @param layer The layer
     * @param child Unique Id of the field
     * @return org.jdom.Element
     * @exception Exception if unable to extract the necessary data
     */
    public org.jdom.Element createConnectionElement(DataLayer layer, String child) throws Exception;

    /**
     * Creates the XTree query XML Element using the specified DataLayer
     * @param layer The layer
     * @param child Unique Id of the field
     * @return Element
     * @exception Exception if unable to extract the necessary data
     */
    public Element createQueryElement(DataLayer layer, String child) throws Exception;
}
