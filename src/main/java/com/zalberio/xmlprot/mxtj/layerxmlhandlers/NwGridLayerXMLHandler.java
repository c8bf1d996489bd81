package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.nwgrid.NWGridDataProvider;
import com.zalberio.dp.nwgrid.NWGridDataProviderHelper;
import com.zalberio.dp.nwgrid.NWGridTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import org.jdom.Element;

/**
 * Maps a NW grid layer to and from XML; only the table path is stored, there are no properties.
 */
public class NwGridLayerXMLHandler extends LayerXMLHandlerExImpl
{
		/**
		 * prefix for the connection url string
		 */
		private static final String NWGRID_STRING = "nwgrid:";

	    /**
	     * Implemenation of superclass's abstract method.
	     * @param connectionElement the Xml connection Element
	     * @return the NWGridDataProvider
	     * @throws Exception if anything goes wrong
	     */
	    public DataProvider createDataProvider (Element connectionElement) throws Exception
	    {
	        // The connection element is ignored; the provider takes no settings.
	        return(new NWGridDataProvider());
	    }

	    /**
	     * implemenation of superclass's abstract method
	     * @param connectionElement the Xml connection Element
	     * @return the NWGridDataProviderHelper
	     * @throws Exception if anything goes wrong
	     */
	    public DataProviderHelper createDataProviderHelper (Element connectionElement) throws Exception
	    {
	        return(new NWGridDataProviderHelper());
	    }

		/**
		 * calls the overriden createTableDescHelper(Element tableElemnt, String urlBasePath)
		 * with the second parameter as null
	    * @param queryElemnt the layer Element
	    * @return the NWGridTableDescHelper created from the queryElemnt
	    * @throws Exception if anything goes wrong (probably because the queryElement is not as expected)
		 */
		public TableDescHelper createTableDescHelper(Element queryElemnt) throws Exception 
		{
			return createTableDescHelper(queryElemnt,null);
		}

	    /**
	     * implemenation of superclass's abstract method
	     * @param layerElement the Xml layer Element
			 * @param urlBasePath the base folder to use to resolve file references
	     * @return the NWGridTableDescHelper
	     * @throws Exception if anything goes wrong (usually parsing problems)
	     */
	    public TableDescHelper createTableDescHelper (Element layerElement, String urlBasePath) throws Exception
	    {   
			Element qryElemnt = layerElement.getChild("ServerQuery");
		 	// Unlike the MI grid handler, the table text is not trimmed, so surrounding whitespace
		 	// stays part of the path; no "ServerQuery" child gives a NullPointerException.
		 	String relPathTableName = FileUtilities.readRelativePath(qryElemnt.getChildText("Table"), urlBasePath);

			return new NWGridTableDescHelper(relPathTableName);
	    }


		/**
		 * @param dpRef the DataProviderRef for the layer
		 * @param dph the DataProviderHelper for the layer 
		 * @return the Element representing the data provider
		 * @see LayerXMLHandlerEx#createConnectionElement(DataProviderRef, DataProviderHelper)
		 */
		public Element createConnectionElement(DataProviderRef dpRef, DataProviderHelper dph ) throws Exception
		{
			// The URL holds only the prefix and any remote part; the file path lives in the query
			// element.
			String connStr = LayerXMLHandlerImpl.addRemoteUrl(NWGRID_STRING, dpRef);
			return MapCommonElements.createConnection(connStr, null, null, null);
		}


		/**
		 * @param tableDscHelper  the TableDescHelper representing the layer
		 * @return the Element representing the layer table
		 * @see com.zalberio.xmlprot.mxtj.LayerXMLHandlerEx#createQueryElement(TableDescHelper)
		 */
		public Element createQueryElement(TableDescHelper tableDscHelper) throws Exception 
		{
			return createQueryElement(tableDscHelper, null);
		}

		/**
		 * @param tableDscHelper the TableDescHelper representing the table description
		 * @param urlBasePath the base folder to use to resolve file references
		 * @return the Element representing the query Element
		 * @see com.zalberio.xmlprot.mxtj.LayerXMLHandlerEx#createQueryElement(TableDescHelper, String)
		 */
		public Element createQueryElement(TableDescHelper tableDscHelper, String urlBasePath) throws Exception 
		{
			String localFileName = ((NWGridTableDescHelper) tableDscHelper).getTableName();
			if ( urlBasePath != null )
			{
				// Rewritten relative to the base path so the document can move with its data; the
				// read side resolves it with the same base.
				localFileName = FileUtilities.writeRelativePath(localFileName, urlBasePath);
			}
			Element elmnt = MapCommonElements.createTable(localFileName, null, false);

			return new Element( "ServerQuery" ).addContent( elmnt );
		}
		
		public Element createQueryElement(DataLayer layer, String urlBasePath) throws Exception
		{
			return createQueryElement(layer.getTableDescHelper(), urlBasePath);
		}				
	}
