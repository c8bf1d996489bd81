package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.shape.ShapeDataProvider;
import com.zalberio.dp.shape.ShapeDataProviderHelper;
import com.zalberio.dp.shape.ShapeTableDescHelper;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.mxtj.LayerUtils;
import com.zalberio.xmlprot.mxtj.MapCommonElements;
import com.zalberio.xmlprot.mxtj.PerFeatureRenditionInfo;
import com.zalberio.xmlprot.mxtj.RenditionHandler;
import com.zalberio.xmlprot.mxtj.Utils;

import java.util.Properties;

import org.jdom.Element;

/**
 * Maps shape-file layers; the connection URL carries "shape:" plus the directory, the query
 * element carries table, coordinate system, encoding and rendition.
 */
public class ShapeLayerXMLHandler extends LayerXMLHandlerExImpl
{
	/**
		 * used in the createDataProviderHelper method
		 */
		private static final String CONN_URL = "Url";

		/**
		 * prefix for the connection url string
		 */
		private static final String SHAPE_PREFIX = "shape:";
		
		/**
		 * the length of the string "shape:", which can be used to substring
		 * a connection string to extract the file path
		 */
		private static final int SHAPE_PREFIX_LENGTH = SHAPE_PREFIX.length();
		
        /**
         * Implemenation of superclass's abstract method.
         * @param connectionElement the Xml connection Element
         * @return The corresponding ShapeDataProvider.
         * @throws Exception if anything goes wrong
         */
        public DataProvider createDataProvider (Element connectionElement) throws Exception
        {
        	String connURL = connectionElement.getChildText(CONN_URL);
        	// Assumes the URL starts with "shape:"; the first six characters are dropped without
        	// checking. Unlike createDataProviderHelper, a "?" suffix is not removed here.
        	String filePath = connURL.substring(SHAPE_PREFIX_LENGTH);
        	
        		return new ShapeDataProvider( filePath);        
        }

        /**
         * Implemenation of superclass's abstract method.
         * @param connectionElement the Xml connection Element
         * @return The corresponding ShapeDataProviderHelper.
         * @throws Exception if anything goes wrong
         */
        public DataProviderHelper createDataProviderHelper (Element connectionElement) throws Exception
        {
        	return createDataProviderHelper( connectionElement, null);
        }


        /**
         * Implemenation of superclass's abstract method.
         * @param connectionElement the Xml connection Element
         * @param urlBasePath basePath from which to resolve layerElement reference file paths
         * @return The corresponding ShapeDataProviderHelper.
         * @throws Exception if anything goes wrong
         */
        public DataProviderHelper createDataProviderHelper (Element connectionElement, String urlBasePath) throws Exception
        {
			DataProviderHelper dph = null;

			String connURL = connectionElement.getChildText(CONN_URL);
			// E.g. "shape:/data/shp?roads" becomes "/data/shp?roads", then "/data/shp" after the
			// "?" cut. A missing Url child throws NullPointerException.
			String dirPath = connURL.substring(SHAPE_PREFIX_LENGTH);

			 /* Connection string url for Shape files goes as follows
			  * "shape:directoryPath?tablename
			  * */

			//make sure to remove any "?" stuff from the Url
			int queIndx = dirPath.lastIndexOf( "?" );
			if ( queIndx != -1 )
				dirPath = dirPath.substring(0,queIndx);

			dirPath = FileUtilities.readRelativePath(dirPath, urlBasePath);
			
				dph = new ShapeDataProviderHelper(dirPath);
				return dph;
		}


        /**
         * Implementation of superclass abstract method.
         * @param queryElemnt the layer Element containing the "ServerQuery" Element
         * @return the ShapeTableDescHelper created from the query Element
         * @throws Exception if anyting goes wrong
         */
        public TableDescHelper createTableDescHelper(Element queryElemnt) throws Exception
        {			
        	Element tabElemnt = queryElemnt.getChild("ServerQuery");
    		
    			String table = tabElemnt.getChildText("Table");
				
				CoordSys csys = null;
				Element tblGeomElemnt = tabElemnt.getChild("TableGeometry");
				if ( tblGeomElemnt != null )
				{
					Element csysElemnt = tblGeomElemnt.getChild( "CoordinateReferenceSystem" );
					if ( csysElemnt != null )
					{
						csys = CoordSysXMLCreator.createCoordSys(csysElemnt);
					}				
				}
				
				//check for a "PropertySet" and a "shape_encoding" Property
				//use the value in the shape_encoding Property
				//as the character encoding for this table description
				Element propSet = tabElemnt.getChild("PropertySet");
				// Null when there is no PropertySet or no shape_encoding entry; the table
				// description then gets a null encoding.
				String charSet = LayerUtils.getPropertyValue(propSet, "shape_encoding"); 

				Element featureRenditionElement = tabElemnt.getChild("shape_feature_rendition");
				Rendition renditionObj = null;
				if (featureRenditionElement != null) {
					renditionObj = RenditionHandler.createRenditionFromParent(featureRenditionElement);
				} else {
					// Without a saved rendition the library default is used, so createQueryElement
					// always finds one to write back.
					renditionObj = RenditionImpl.getDefaultRendition();
				}
				
				String styleColumn = null;
				RenditionType type = RenditionType.none;
				// TextLabels is looked up on the layer element, not inside "ServerQuery".
				Element textLabels = queryElemnt.getChild("TextLabels");
				if( textLabels != null) {
					PerFeatureRenditionInfo info = 
						Utils.createPerFeatureRenditionInfo(textLabels.getChild("LabelStyleColumn")); 
					styleColumn = info.getRenditionColumn();
					type = info.getRenditionType();
				
				} 
				return new ShapeTableDescHelper(table, csys, charSet,renditionObj, styleColumn, type);
        }


		/**
		 * @param dpRef the DataProviderRef for the layer
		 * @param dph the DataProviderHelper for the layer 
		 * @return the Element representing the data provider
		 * @see LayerXMLHandlerEx#createConnectionElement(DataProviderRef, DataProviderHelper)
		 */
		public Element createConnectionElement(DataProviderRef dpRef, DataProviderHelper dph ) throws Exception
		{
				return createConnectionElement(dpRef,dph,null);
		}


				/**
		 * @param dpRef the DataProviderRef for the layer
		 * @param dph the DataProviderHelper for the layer 
		 * @param urlBasePath the base folder to use to resolve file references
		 * @return the Element representing the data provider
		 * @see com.zalberio.xmlprot.mxtj.LayerXMLHandlerEx#createConnectionElement(DataProviderRef, DataProviderHelper, String)
		 */
		public Element createConnectionElement(DataProviderRef dpRef, DataProviderHelper dph, 
											   String urlBasePath ) throws Exception
		{
			String urlpref = SHAPE_PREFIX;
			ShapeDataProviderHelper shpDPH = (ShapeDataProviderHelper) dph;
			String dirName = shpDPH.getDirectory();
			if ( urlBasePath != null )
			{
				// Directory written relative to the base path; both branches then append it after
				// the prefix.
				dirName = FileUtilities.writeRelativePath(dirName, urlBasePath);
				urlpref += dirName;
			}
			else
			{
				urlpref += dirName;
			}

			String connStr = LayerXMLHandlerImpl.addRemoteUrl(urlpref, dpRef);			
			/*
			 * the connection Element for a Shape table
			 * contains a URL starting with the "shape:" prefix
			 * followed by the directory of the table
			 */
			return  MapCommonElements.createConnection(connStr, null, null, null);
		}
		

		/**
		 * @param root  the TableDescHelper representing the layer
		 * @return the Element representing the layer table
		 * @see com.zalberio.xmlprot.mxtj.LayerXMLHandlerEx#createQueryElement(TableDescHelper)
		 */
		public Element createQueryElement(TableDescHelper root) throws Exception
		{
			ShapeTableDescHelper table = (ShapeTableDescHelper) root; 
			
			/* <ServerQuery>
				<Table>locatoins.tab</Table>
				<TableGeometry>
				<CoordinateReferenceSystem>....</CoordinateReferenceSystem>
				</TableGeometry>
				</ServerQuery>*/
			
			
			Element queryElemnt = new Element( "ServerQuery" );
			queryElemnt.addContent( MapCommonElements.createTable(table.getTableName(), null, false) );

			Element  tblGeomElemnt =  new Element("TableGeometry");
			// Always written, even when the coordinate system is null; what writeCoordSys does
			// with null is decided there.
			Element csysElemnt = CoordSysXMLCreator.writeCoordSys(table.getCoordSys());
			tblGeomElemnt.addContent(csysElemnt);
			
			queryElemnt.addContent( tblGeomElemnt );
		
			String charSet = table.getCharSet();
			
			// The PropertySet is left out entirely when there is no encoding, which reads back as
			// null.
			if (charSet != null) {
				/*
				  <PropertySet>
				  	<Property name="shape_encoding">windows-1252</Property>
				  </PropertySet>
				*/
				Element propSetElemnt = MapCommonElements.createPropertySet(new Properties());
				propSetElemnt.addContent(MapCommonElements.createProperty("shape_encoding", charSet));
				queryElemnt.addContent( propSetElemnt );
			}
			
			Rendition rendition = table.getFeatureRendition();
			if (rendition != null) {
				Element renditionElement = new Element("shape_feature_rendition");
				renditionElement.addContent(RenditionHandler.createXmlElement(rendition));
				queryElemnt.addContent(renditionElement);
			}
						
			return queryElemnt;
		}
		
		public Element createConnectionElement(DataLayer layer, String urlBasePath) throws Exception
		{
			DataProviderRef dpRef = layer.getDataProviderRef();
			return createConnectionElement(dpRef, dpRef.getDataProviderHelper(), urlBasePath);
		}		
}
