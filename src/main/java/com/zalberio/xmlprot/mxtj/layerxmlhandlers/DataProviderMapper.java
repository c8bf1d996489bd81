/*
 * Picks the LayerXMLHandler for a data source, looked up either by the protocol name at the front
 * of a connection Url or by the exact runtime class name of a DataProviderHelper. One static map
 * is filled once, when the class initialises. Entries from the optional layerxmlhandlers.xml are
 * loaded first, then the built-in pairs, so a built-in replaces any file entry with the same key.
 * Both lookups read the map, load the mapped class by name and return a new instance on every
 * call. They throw when no mapping exists.
 */
package com.zalberio.xmlprot.mxtj.layerxmlhandlers;

import com.zalberio.dp.DataProviderHelper;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.XMLUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public final class DataProviderMapper
{
	/**
	 * Resource name passed to FileUtilities.getFileAsStream and quoted in the lookup error
	 * messages.
	 */
	private static final String LAYERXMLHANDLERS_XML = "layerxmlhandlers.xml";
	
	/**
	 * Holds protocol names and helper class names as keys in one map, each mapped to a handler
	 * class name. It is written only while it is being built, before this assignment.
	 */
	private static final HashMap m_layerXMLHandlers;
	private static final Log LOG = MXJLog.getLog();
	
	
	static
	{
		// Runs once per class load, so a change to the XML file is seen only when the class is
		// loaded again.
		m_layerXMLHandlers = initializeLayerXMLHandlers();
	}
	
	//suppress public constructor
	private DataProviderMapper(){};

    /**
     * Matches on getClass().getName(), so only the exact class counts: a subclass of a registered
     * helper finds nothing unless it is listed itself. Example: a
     * com.zalberio.dp.tab.TABDataProviderHelper resolves to TABLayerXMLHandler.
     */
    public static LayerXMLHandler getLayerXMLHandler(DataProviderHelper dpHelper)
		throws Exception
    {
		String className = dpHelper.getClass().getName();
		String layerXMLHandlerClassName = (String)m_layerXMLHandlers.get(className);
		// A missing mapping raises an unchecked exception instead of returning null, so callers
		// get either a handler or an exception.
		if (layerXMLHandlerClassName == null)
			throw new RuntimeException("Cannot find LayerXMLHandler for DataProviderHelper: " + className + 
				"\nThis mapping must be provided in file " + LAYERXMLHANDLERS_XML);
		else
		{
			// The mapped class must load by name and have an accessible no-argument constructor,
			// or the reflective exception propagates. Nothing is cached. This matters because
			// handlers such as JDBCLayerXMLHandler keep the extracted connection data in instance
			// fields.
			Class layerXMLHandlerClass = Class.forName(layerXMLHandlerClassName);
			return (LayerXMLHandler)layerXMLHandlerClass.newInstance();
		}
    }

    /**
     * Takes the protocol without its colon, matching the built-in keys. For example, "shape" gives
     * ShapeLayerXMLHandler, and LayerXMLHandlerImpl.getProtocol yields "shape" from a Url starting
     * "shape:".
     */
    public static LayerXMLHandler getLayerXMLHandler(String protocol)
		throws Exception
    {
		String layerXMLHandlerClassName = (String)m_layerXMLHandlers.get(protocol);
		if (layerXMLHandlerClassName == null)
			throw new RuntimeException("Cannot find LayerXMLHandler for DataProvider protocol: " + protocol + 
				"\nThis mapping must be provided in file " + LAYERXMLHANDLERS_XML);
		else
		{
			Class layerXMLHandlerClass = Class.forName(layerXMLHandlerClassName);
			return (LayerXMLHandler)layerXMLHandlerClass.newInstance();
		}
    }
    
	/**
	 * A null stream or a parse failure is only logged; the built-ins are added in either case.
	 */
	private static HashMap initializeLayerXMLHandlers()
	{
		HashMap layerXMLHandlers = new HashMap(17);
//  	 load the mappings from the external XML file
		InputStream xmlStream = FileUtilities.getFileAsStream(LAYERXMLHANDLERS_XML);

		if (xmlStream == null)
		{
			LOG.info(LAYERXMLHANDLERS_XML + " file not found on the CLASSPATH.");
		}
		else
		{
			try
			{
				// Validation is off, so the file needs no DTD or schema; a badly formed entry
				// shows up only as a missing child element below.
				SAXBuilder builder = XMLUtils.createSAXBuilder(false);  //do not validate
			
				Document doc = builder.build(xmlStream);  //try to parse this XML file
			
				Element rootElem = doc.getRootElement();
			
				// Every child of the root, whatever its name, is read as one entry with
				// DataProviderHelperClass, LayerXMLHandlerClass and DataProviderProtocol children.
				List dataProviderHandlers = rootElem.getChildren();
			
				Iterator it = dataProviderHandlers.iterator();
			
				while (it.hasNext())
				{
					Element dataProviderHandler = (Element)it.next();
					// getChildText gives null for a missing child, so trim throws here. The catch
					// then abandons the rest of the file, but entries put before the bad one stay
					// in the map.
					String dataProviderHelperClassName = dataProviderHandler.getChildText("DataProviderHelperClass").trim();
					String layerXMLHandlerClassName = dataProviderHandler.getChildText("LayerXMLHandlerClass").trim();
					// Each entry registers one handler under two keys so both lookup overloads
					// find it. Trimming makes whitespace around the names in the file harmless.
					layerXMLHandlers.put(dataProviderHandler.getChildText("DataProviderProtocol").trim(), layerXMLHandlerClassName);
					layerXMLHandlers.put(dataProviderHelperClassName, layerXMLHandlerClassName);
				}
			}
			catch (Exception e)
			{
				// Logging instead of rethrowing keeps a malformed file from aborting class
				// initialisation.
				LOG.error("Unable to load handlers from " + LAYERXMLHANDLERS_XML, e);
			}
		}
		//and then ensure that at least the built-ins will work
		layerXMLHandlers.put("tab", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.TABLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.tab.TABDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.TABLayerXMLHandler");
	        // A new built-in needs both keys, the protocol and the helper's fully qualified class
	        // name. Leaving one out breaks the matching getLayerXMLHandler overload, and keys are
	        // compared case-sensitively.
	        layerXMLHandlers.put("oraso",
                    "com.zalberio.xmlprot.mxtj.layerxmlhandlers.OraSoLayerXMLHandler");
        layerXMLHandlers.put(
                "com.zalberio.dp.jdbc.oraso.OraSoDataProviderHelper",
                "com.zalberio.xmlprot.mxtj.layerxmlhandlers.OraSoLayerXMLHandler");	
        //iusspw
        layerXMLHandlers.put("iusspw", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.IusSpwLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.jdbc.iussw.IusSpwDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.IusSpwLayerXMLHandler");
		//sqlserverspw
		layerXMLHandlers.put("sqlserverspw", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.SQLServerSpwLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.jdbc.sqlserversw.SQLServerSpwDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.SQLServerSpwLayerXMLHandler");
		//xy
		layerXMLHandlers.put("xy", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.XYLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.jdbc.xy.XYDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.XYLayerXMLHandler");
		//jdbc
		layerXMLHandlers.put("jdbc", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.JDBCLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.databinding.JDBCDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.JDBCLayerXMLHandler");
		//view
		layerXMLHandlers.put("view", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.ViewLayerXmlHandler");
		// Class.forName is case-sensitive, so the mixed Xml and XML spellings in these names must
		// match the handler classes exactly.
		layerXMLHandlers.put("com.zalberio.dp.view.ViewDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.ViewLayerXmlHandler");
		//geotiff
		layerXMLHandlers.put("geotiff", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.GeoTIFFLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.geotiff.GeoTIFFDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.GeoTIFFLayerXMLHandler");
		//migrid
		layerXMLHandlers.put("migrid", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.MiGridLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.migrid.MIGridDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.MiGridLayerXMLHandler");
		//nwgrid
		layerXMLHandlers.put("nwgrid", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.NwGridLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.nwgrid.NWGridDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.NwGridLayerXMLHandler");
		//shape
		layerXMLHandlers.put("shape", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.ShapeLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.shape.ShapeDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.ShapeLayerXMLHandler");
		// databinding
		layerXMLHandlers.put("databinding", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataBindingLayerXMLHandler");
		layerXMLHandlers.put("com.zalberio.dp.databinding.DataBindingDataProviderHelper", "com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataBindingLayerXMLHandler");
		// db2spw
		layerXMLHandlers.put(
				"db2spw",
				"com.zalberio.xmlprot.mxtj.layerxmlhandlers.Db2SpwLayerXmlHandler");
		layerXMLHandlers.put(
				"com.zalberio.dp.jdbc.db2spw.Db2SpwDataProviderHelper",
				"com.zalberio.xmlprot.mxtj.layerxmlhandlers.Db2SpwLayerXmlHandler");
		// WMS
		layerXMLHandlers.put(
				"wms",
				"com.zalberio.xmlprot.mxtj.layerxmlhandlers.WMSRasterLayerXMLHandler");
		layerXMLHandlers.put(
				"com.zalberio.dp.wms.WMSRasterDataProviderHelper",
				"com.zalberio.xmlprot.mxtj.layerxmlhandlers.WMSRasterLayerXMLHandler");
		// renderedimage
		layerXMLHandlers.put(
				"renderedimage",
				"com.zalberio.xmlprot.mxtj.layerxmlhandlers.RenderedImageLayerXmlHandler");
		layerXMLHandlers.put(
				"com.zalberio.dp.renderedimage.RenderedImageDataProviderHelper",
				"com.zalberio.xmlprot.mxtj.layerxmlhandlers.RenderedImageLayerXmlHandler");

                // ECW
                layerXMLHandlers.put(
                        "ecw",
                        "com.zalberio.xmlprot.mxtj.layerxmlhandlers.ECWLayerXmlHandler");
                layerXMLHandlers.put(
                        "com.zalberio.dp.ecw.ECWDataProviderHelper",
                        "com.zalberio.xmlprot.mxtj.layerxmlhandlers.ECWLayerXmlHandler");

                // MrSID
                layerXMLHandlers.put(
                        "mrsid",
                        "com.zalberio.xmlprot.mxtj.layerxmlhandlers.MrSIDLayerXmlHandler");
                layerXMLHandlers.put(
                        "com.zalberio.dp.mrsid.MrSIDDataProviderHelper",
                        "com.zalberio.xmlprot.mxtj.layerxmlhandlers.MrSIDLayerXmlHandler");
                
                // DTED
                layerXMLHandlers.put(
                        "dted",
                        "com.zalberio.xmlprot.mxtj.layerxmlhandlers.DtedLayerXmlHandler");

                layerXMLHandlers.put(
                        "com.zalberio.dp.dted.DtedDataProviderHelper",
                        "com.zalberio.xmlprot.mxtj.layerxmlhandlers.DtedLayerXmlHandler");

		// ADRG
		layerXMLHandlers.put(
						"adrg",                                                                               		"com.zalberio.xmlprot.mxtj.layerxmlhandlers.AdrgLayerXmlHandler");
		layerXMLHandlers.put(
						"com.zalberio.dp.adrg.AdrgDataProviderHelper",
						"com.zalberio.xmlprot.mxtj.layerxmlhandlers.AdrgLayerXmlHandler");
		
		// CADRG
		layerXMLHandlers.put(
						"cadrg",                                                                               		"com.zalberio.xmlprot.mxtj.layerxmlhandlers.CadrgLayerXmlHandler");
		layerXMLHandlers.put(
						"com.zalberio.dp.cadrg.CadrgDataProviderHelper",
						"com.zalberio.xmlprot.mxtj.layerxmlhandlers.CadrgLayerXmlHandler");
		
		// CIB
		layerXMLHandlers.put(
						"cib",                                                                               		"com.zalberio.xmlprot.mxtj.layerxmlhandlers.CibLayerXmlHandler");
		layerXMLHandlers.put(
						"com.zalberio.dp.cib.CibDataProviderHelper",
						"com.zalberio.xmlprot.mxtj.layerxmlhandlers.CibLayerXmlHandler");
		
		// NITF
		layerXMLHandlers.put(
						"nitf",                                                                               		"com.zalberio.xmlprot.mxtj.layerxmlhandlers.NitfLayerXmlHandler");
		layerXMLHandlers.put(
						"com.zalberio.dp.nitf.NitfDataProviderHelper",
						"com.zalberio.xmlprot.mxtj.layerxmlhandlers.NitfLayerXmlHandler");
                
                // DB2 SE
                layerXMLHandlers.put(
						"db2se",   
						"com.zalberio.xmlprot.mxtj.layerxmlhandlers.DB2SELayerXMLHandler");
		layerXMLHandlers.put(
						"com.zalberio.dp.jdbc.db2se.DB2SEDataProviderHelper", 
						"com.zalberio.xmlprot.mxtj.layerxmlhandlers.DB2SELayerXMLHandler");
                
		// No entry is checked here, so a misspelt class name fails only when it is looked up.
		return layerXMLHandlers;
	}
}
