package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderHelper;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.tab.TABDataProviderFactory;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.mapj.DataLayer;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.mxtj.MapCommonElements;
import com.zalberio.xmlprot.mxtj.PerFeatureRenditionInfo;
import com.zalberio.xmlprot.mxtj.Utils;

import org.jdom.Element;

/**
 * Maps TAB layers; the connection URL is "tab:" plus the file path, the query element holds only
 * the table name.
 */
public class TABLayerXMLHandler extends LayerXMLHandlerExImpl
{
	/**
	 * used in the createDataProviderHelper method
	 */
	private static final String CONN_URL = "Url";

	/**
	 * prefix for the connection url string
	 */
	private static final String TAB_PREFIX = "tab:";
		
	/**
	 * the length of the string "tab:", which can be used to substring
	 * a connection string to extract the file path
	 */
	private static final int TAB_PREFIX_LENGTH  = (new String(TAB_PREFIX)).length();
		
        /**
         * Implemenation of superclass's abstract method.
         * @param connectionElement the Xml connection Element
         * @return the TAB DataProvider
         * @throws Exception if anything goes wrong
         */
        public DataProvider createDataProvider (Element connectionElement) throws Exception
        {
          String urlTxt = connectionElement.getChildText(CONN_URL);
          // Assumes the "tab:" prefix; the remainder, including any "?" part, goes to the factory
          // unchanged.
          String connStr = urlTxt.substring(TAB_PREFIX_LENGTH);
          return TABDataProviderFactory.getDataProvider(connStr);
        }

        /**
         * implemenation of superclass's abstract method
         * @param connectionElement the Xml connection Element
         * @return the TABDataProviderHelper
         * @throws Exception if anything goes wrong
         */
        public DataProviderHelper createDataProviderHelper (Element connectionElement) throws Exception
        {
        	return createDataProviderHelper( connectionElement, null);
        }
                        

        /**
         * Implemenation of superclass's abstract method.
         * @param connectionElement the Xml connection Element
         * @param urlBasePath base path from which to resolve layerElement reference file paths
         * @return the TABDataProviderHelper
         * @throws Exception if anything goes wrong
         */
        public DataProviderHelper createDataProviderHelper (Element connectionElement, String urlBasePath) throws Exception
        {
			DataProviderHelper dph = null;

			String connURL = connectionElement.getChildText(CONN_URL);
			// E.g. "tab:/maps/world.tab?world" becomes "/maps/world.tab"; a missing Url child
			// throws NullPointerException.
			String filePath = connURL.substring(TAB_PREFIX_LENGTH);

			 /* Connection string url for TAB files goes as follows
			  * "tab:filePath?tablename
			  * */

			//make sure to remove any "?" stuff from the Url
			int queIndx = filePath.lastIndexOf( "?" );
			if ( queIndx != -1 )
					filePath = filePath.substring(0,queIndx);

			filePath = FileUtilities.readRelativePath(filePath, urlBasePath);
			dph = new TABDataProviderHelper(filePath);
			return dph;				
		}
                        
                        
        /**                
         * Implementation of superclass abstract method.
         * @param queryElemnt the layer Element containing the "ServerQuery" Element
         * @return the TABTableDescHelper created from the query Element
         * @throws Exception if anyting goes wrong
         */        
        public TableDescHelper createTableDescHelper(Element queryElemnt) throws Exception
        {
        	Element tableElemnt = queryElemnt.getChild("ServerQuery");
        	  String table = tableElemnt.getChildText("Table");

              String styleColumnName = null;
              RenditionType type = RenditionType.none;
              // TextLabels is read from the layer element; without it the style column stays null
              // and the type none.
              Element textLabels = queryElemnt.getChild("TextLabels");
              if (textLabels != null) {
	        	  PerFeatureRenditionInfo info =
						  Utils.createPerFeatureRenditionInfo(textLabels.getChild("LabelStyleColumn"));
				  styleColumnName = info.getRenditionColumn();
				  type = info.getRenditionType();
              }
        	  return new TABTableDescHelper( table, styleColumnName, type );			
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
			TABDataProviderHelper tabDPH = (TABDataProviderHelper) dph;
			// getDirectory supplies the path that becomes the URL; the read side strips it back
			// out of "tab:".
			String fileName = tabDPH.getDirectory();

			String urlpref = TAB_PREFIX;
			if ( urlBasePath != null )
			{
				fileName = FileUtilities.writeRelativePath(fileName, urlBasePath);
				urlpref += fileName;
			}
			else
			{
				urlpref += fileName;
			}

			String connStr = LayerXMLHandlerImpl.addRemoteUrl(urlpref, dpRef);			
			
			/*
			 * the connection Element for a TAB table
			 * contains a URL starting with the "tab:" prefix
			 * followed by the corresponding file name of the table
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
			TABTableDescHelper table = (TABTableDescHelper) root; 
			
			/* <ServerQuery>
				<Table>locatoins.tab</Table>
				</ServerQuery>*/
			
			Element tabElemnt = MapCommonElements.createTable(table.getTableName(), null, false);			
			
			// Only the table name is written, so the label style column read in
			// createTableDescHelper does not round-trip here.
			return new Element( "ServerQuery" ).addContent( tabElemnt );
		}
		
		public Element createConnectionElement(DataLayer layer, String urlBasePath) throws Exception
		{
			DataProviderRef dpRef = layer.getDataProviderRef();
			return createConnectionElement(dpRef, dpRef.getDataProviderHelper(), urlBasePath);
		}		
}
