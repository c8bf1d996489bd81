package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.mapj.DataLayer;

import org.jdom.Element;

/**
 * A LayerXMLHandler allows a {@link com.zalberio.mapj.DataLayer DataLayer} to be converted into an XTree connection/query
 * XML. It can also be used to create {@link com.zalberio.dp.DataProviderHelper DataProviderHelper}s and {@link com.zalberio.dp.TableDescHelper
 * TableDescHelper}s from XML elements.
 * @see com.zalberio.xmlprot.mxtj.layerxmlhandlers
 */
public interface LayerXMLHandler
{
    /**
     * Creates a {@link DataProvider DataProvider} from the information in the specified XTree connection element.
     * A new DataProvider is created and is not connected.
     * @param element The XTree XML connection element
     * @throws Exception if unable to create the DataProvider using the specified connection Element
     */
    DataProvider createDataProvider(Element element) throws Exception;

    /**
     * Creates a {@link DataProviderHelper DataProviderHelper} using the specified XTree XML connection element.
     * @param element The XTree XML connection element
     * @throws Exception if unable to create the DataProviderHelper using the specified connection Element
     */    
    DataProviderHelper createDataProviderHelper(Element element) throws Exception;
    
    /**
     * Creates a {@link com.zalberio.dp.TableDescHelper TableDescHelper} using the specified XTree XML query element
     * @param element The XTree XML query element
     * @throws Exception if unable to create the TableDescHelper using the specified query element
     */
    TableDescHelper createTableDescHelper(Element element) throws Exception;

    /**
     * Creates a connection Element using the specified layer.
     * @param layer The layer to query
     * @return Element The connection Element
     * @throws Exception if unable to extract the necessary data
     */
    Element createConnectionElement(DataLayer layer) throws Exception;

    /**
     * Creates a connection Element using the specified data provider ref and data provider helper
     * @param dpRef   The data provider ref
     * @param helper  The data provider helper
     * @return        The connection element for datprovider ref and data provider helper
     * @throws Exception  IF there is an error trying to create the element
     */
    Element createConnectionElement(DataProviderRef dpRef, DataProviderHelper helper) throws Exception;
    
    /**
     * Creates a query Element using the specified layer.
     * @param layer The layer to query
     * @return Element The query Element
     * @throws Exception if unable to extract the necessary data
     * @see TableDescHelper
     */
    Element createQueryElement(DataLayer layer) throws Exception;

    /**
     * Creates a query Element using the specified TableDescHelper.
     * @param tableDescHelper The TableDescHelper to query
     * @return Element The query Element
     * @throws Exception if unable to extract the necessary data
     * @see TableDescHelper
     */
    Element createQueryElement(TableDescHelper tableDescHelper) throws Exception;
}
