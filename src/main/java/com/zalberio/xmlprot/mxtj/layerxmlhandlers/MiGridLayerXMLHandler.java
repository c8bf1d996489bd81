package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.migrid.MIGridDataProvider;
import com.zalberio.dp.migrid.MIGridDataProviderHelper;
import com.zalberio.dp.migrid.MIGridTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.xmlprot.mxtj.LayerUtils;
import com.zalberio.xmlprot.mxtj.MapCommonElements;

import java.util.Properties;

import org.jdom.Element;

/**
 * Maps a MI grid layer to and from its XML form; the data provider and helper carry no settings,
 * so only the table path and the hillshade flag round-trip.
 */
public class MiGridLayerXMLHandler extends LayerXMLHandlerExImpl
{
		/**
		 * prefix for the connection url string
		 */
		private static final String MIGRID_STRING = "migrid:";

	    /**
	     * Implemenation of superclass's abstract method.
	     * @param connectionElement the Xml connection Element
	     * @return the MIGridDataProvider
	     * @throws Exception if anything goes wrong
	     */
	    public DataProvider createDataProvider (Element connectionElement) throws Exception
	    {
	        // The connection element is ignored; every MI grid layer gets a provider built with no
	        // arguments.
	        return(new MIGridDataProvider());
	    }

	    /**
	     * implemenation of superclass's abstract method
	     * @param connectionElement the Xml connection Element
	     * @return the MIGridDataProviderHelper
	     * @throws Exception if anything goes wrong
	     */
	    public DataProviderHelper createDataProviderHelper (Element connectionElement) throws Exception
	    {
	        return(new MIGridDataProviderHelper());
	    }

		/**
		 * calls the overriden createTableDescHelper(Element tableElemnt, String urlBasePath)
		 * with the second parameter as null
	    * @param queryElemnt the layer Element
	    * @return the MIGridTableDescHelper created from the queryElemnt
	    * @throws Exception if anything goes wrong (probably because the queryElement is not as expected)
		 */
		public TableDescHelper createTableDescHelper(Element queryElemnt) throws Exception 
		{
			// A null base path means the table path is taken as written, without relative
			// resolution.
			return createTableDescHelper(queryElemnt,null);
		}

	    /**
	     * implemenation of superclass's abstract method
	     * @param layerElement the Xml layer Element
			 * @param urlBasePath the base folder to use to resolve file references
	     * @return the MIGridTableDescHelper
	     * @throws Exception if anything goes wrong (usually parsing problems)
	     */
	    public TableDescHelper createTableDescHelper (Element layerElement, String urlBasePath) throws Exception
	    {   	
			// Throws NullPointerException if the layer element has no "ServerQuery" child.
			Element qryElemnt = layerElement.getChild("ServerQuery");
				
		 	String tableName = qryElemnt.getChildTextTrim("Table");
		 	
			// Resolves the trimmed table text against urlBasePath so a relative path written by
			// createQueryElement reads back to the same file.
			if ( urlBasePath != null )
				tableName = LayerHandlerXmlHandlerUtils.readRelativePath(tableName, urlBasePath);
		 	
			//hillshade is on unless the "show_hillshade" property is present and not "true" ( case insensitive )
			Element propSet = qryElemnt.getChild ("PropertySet");
			boolean bHillshade = true ;
			
			String bHillshadeTxt = LayerUtils.getPropertyValue(propSet, "show_hillshade");
			if (bHillshadeTxt != null )
			{
				// Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" switch
				// hillshade off; a missing property keeps the default true.
				bHillshade = Boolean.valueOf(bHillshadeTxt).booleanValue() ;
			}
			
			return new MIGridTableDescHelper(tableName, bHillshade);
	    }


		/**
		 * @param dpRef the DataProviderRef for the layer
		 * @param dph the DataProviderHelper for the layer 
		 * @return the Element representing the data provider
		 * @see LayerXMLHandlerEx#createConnectionElement(DataProviderRef, DataProviderHelper)
		 */
		public Element createConnectionElement(DataProviderRef dpRef, DataProviderHelper dph ) throws Exception
		{
			// The connection URL is just "migrid:" plus whatever addRemoteUrl appends; the table
			// path travels in the query element, not here.
			String connStr = LayerXMLHandlerImpl.addRemoteUrl(MIGRID_STRING, dpRef);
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
			// Throws ClassCastException if the helper was built by another provider type.
			MIGridTableDescHelper td = (MIGridTableDescHelper) tableDscHelper;

			String table = td.getTableName();
			if ( urlBasePath != null )
			{
				// Only with a base path is the table written relative; with null the stored name
				// is written unchanged.
				table = LayerHandlerXmlHandlerUtils.writeRelativePath(table, urlBasePath);
			}
			
			Element elmnt = MapCommonElements.createTable(table, null, false);
			
			// Always written, "true" or "false", so reading it back restores the same flag instead
			// of falling to the default.
			String strHillshade = String.valueOf(td.getHillshade());
			Element propSet = MapCommonElements.createPropertySet(new Properties());
			propSet.addContent(MapCommonElements.createProperty("show_hillshade", strHillshade));

			//finally we create and return the "ServerQuery" Element
			Element queryElemnt = new Element( "ServerQuery" );
			queryElemnt.addContent(elmnt).addContent( propSet);
			
			return queryElemnt;
		}
		
		public Element createQueryElement(DataLayer layer, String urlBasePath) throws Exception
		{
			return createQueryElement(layer.getTableDescHelper(), urlBasePath);
		}				
	}
