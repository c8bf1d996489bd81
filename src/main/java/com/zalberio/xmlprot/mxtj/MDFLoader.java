package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.mapj.MXJLog;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.util.FileUtilities;
import com.zalberio.xmlprot.ProtocolRequestType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;

import java.io.BufferedInputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Loads map definition documents. Version 4.0 is returned as parsed; version 3.x is converted by
 * an XSL transform and then by the fix-up methods below into MapPersistence 4.0 form.
 */
public class MDFLoader {


    // ----------------------------------
    // ----- major version 3 related ----
    // ----------------------------------

    private static final String DTDS_JAR = "mxjdtds.jar";

    private static final String ATTINDEX = "AttIndex";

    protected SAXBuilder m_saxBuilder;

    public MDFLoader() {
        // The builder is reused for every parse, and each parse first sets its validation flag and
        // entity resolver, so one instance should not be shared across threads.
        m_saxBuilder = XMLUtils.createSAXBuilder(true);
    }

    /**
     * Put MDF content into an XML document.  This method can handle map
     * definitions of version 3.x and 4.0.  Version 3.x documents are converted
     * through a style sheet transformation into the MapPersistence 4.0 form.
     *
     * @param contentSrc source of content to be loaded
     * @param validate true if source is to be validated
     * @return a DOM Document if there's no exception
     * @exception Exception if the content isn't valid or can't be loaded
     */
    public Document getDocument(InputStream contentSrc, boolean validate) throws Exception {
        // The stream is parsed up to three times (validating, non-validating, XSLT), so it is
        // wrapped to allow mark and reset and to ignore the builder's close.
        Document doc;
        m_saxBuilder.setEntityResolver(new MDFEntityResolver(validate));

        NoCloseInputStream ncis = new NoCloseInputStream(contentSrc);
        // The mark limit is unbounded, so the whole document stays buffered and every reset can
        // rewind to the start.
        int availBufferSize = Integer.MAX_VALUE;

        String rootElementName = null;

        ncis.mark(availBufferSize);
        m_saxBuilder.setValidation(validate);

        try {
            doc = m_saxBuilder.build(ncis);
            rootElementName = doc.getRootElement().getName();
            // Version 4.0 root: it is returned as is, with no conversion.
            if (rootElementName.equals("MapDefinition")) {
                return doc;
            } else if (!rootElementName.equals("map_definition")) {
                String message = "map definition file has invalid root element: " + rootElementName;
                throw new Exception(message);
            }
            // otherwise it looks like a version 3.x document
        } catch (JDOMException ex) {
            // When validating, a parse error may only mean a 3.x file that fails the validating
            // parse, so it is parsed again without validation. When not validating, the error is
            // real and is rethrown.
            if (!validate) {
                throw ex;
            }
            m_saxBuilder.setValidation(false);
            // The mark is set again after each reset so that later passes can rewind to the start
            // once more.
            ncis.reset();
            ncis.mark(availBufferSize);
            doc = m_saxBuilder.build(ncis);
            rootElementName = doc.getRootElement().getName();
            if (!rootElementName.equals("map_definition")) {
                // The original validation error is rethrown, since it tells more than a failed
                // non-validating pass would.
                throw ex;
            }
        }

        // Rewinds again for the XSLT pass, which reads the raw bytes rather than the parsed
        // document.
        ncis.reset();
        ncis.mark(availBufferSize);
        // Always do the following regardless validation            
        Document xslDoc = doXSLTransformation(ncis, "MI_XML_Protocol_MapDefinitionImport_4_0.xsl", validate);
      
        Document mapPersistanceDoc = this.transformMapDefinitionImport_4_0_ToMapPersistence_4_0(xslDoc, validate);

        return mapPersistanceDoc;
    }

    /**
     * A {@link BufferedInputStream} that will not actually close when you ask it to.
     */
    private class NoCloseInputStream extends BufferedInputStream {
        /**
         * Parsers close their input when done; ignoring close keeps the buffer open so reset can
         * rewind the same stream.
         */
        public NoCloseInputStream(InputStream in) {
            super(in);
        }

        /**
         * Closing is left to whoever owns the wrapped stream.
         */
        public void close() throws IOException {
            
        }
    }

    /**
     * Runs the named stylesheet over the raw content and parses the text output with the shared
     * builder.
     */
    private Document doXSLTransformation(NoCloseInputStream contentSrc, String filename, boolean validate) throws Exception {
        InputStream mapDefXSL = null;
        CharArrayWriter cAW = new CharArrayWriter();
        try {           
            // The stylesheet is loaded as a resource, so it must be on the class path or an
            // exception naming the jar is thrown.
            mapDefXSL = FileUtilities.getFileAsStream(filename);
            if (mapDefXSL != null) {
                TransformerFactory tf = TransformerFactory.newInstance();
                Transformer trans = tf.newTransformer(new StreamSource(mapDefXSL));
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                XMLReader reader = spf.newSAXParser().getXMLReader();
                // The SAX reader used by the transform gets the same entity resolver, so DTD
                // references resolve just as in the first parse.
                reader.setEntityResolver(new MDFEntityResolver(validate));
                trans.transform(new SAXSource(reader, new InputSource(contentSrc)), new StreamResult(cAW));
            } else {
                throw new Exception("Fail to find file " + filename + "\nTry adding " + DTDS_JAR + " to your class path");
            }
        } catch (SecurityException ex) {
            // Log a message explaining why this file can't be loaded instead of a stack trace
            MXJLog.getLog().error("Unable to load map definitions saved with a previous version of MapXtreme Java from within an APPLET.  You will need to convert the map definition to the current version of MapXtreme Java using another procedure.");
        }            
        finally {
            // Only the stylesheet stream is closed here; contentSrc is a NoCloseInputStream and
            // its owner closes it.
            if (mapDefXSL != null) {
                mapDefXSL.close();
            }            
        }

        // After a SecurityException the writer is empty, and the parse below fails on empty input
        // instead of returning a document.
        CharArrayReader cAR = new CharArrayReader(cAW.toCharArray());
        m_saxBuilder.setValidation(validate);
        return m_saxBuilder.build(cAR);
    }   

    /**
     * Do additional complex transformations on this mapdefinition document
     * in order to conform to the MapPersistance_4_0 dtd.
     * @param doc The mapdefinition document after style sheet transformation
     * @param validate true if the result is to be validated
     * @return the mapPersistance document
     * @throws Exception if there is a problem
     */
    private Document transformMapDefinitionImport_4_0_ToMapPersistence_4_0(Document doc, boolean validate) throws Exception {
        // The fixes work on 3.x element names, so they must all run before
        // changeToMapPersistenceElementNames renames the layer list.
        Element root = doc.getRootElement();

        // CRS elements must be rewritten before fixBounds, which reads them in 4.0 form.
        fixCRSElements(root);          
        fixSrsNameAttributes(root);
        fixAnnEncodingElements(root);
        // Linear units must be in 4.0 form before fixZoomConstraintsElements reads the map unit
        // through UnitXmlCreator.
        fixLinearUnitElements(root);
        fixZoomConstraintsElements(root);
        fixAttIndexNElements(root);
        fixBounds(root); 

        changeToMapPersistenceElementNames(doc);

        // strict XML validation against the MapPersistence_4_0 dtd, only when validating
        if (validate) {
            // The converted document is written out and parsed again only to validate it; the
            // parse result is thrown away.
            CharArrayWriter cAW = new CharArrayWriter();
            (new XMLOutputter()).output(doc, cAW);
            CharArrayReader cAR = new CharArrayReader(cAW.toCharArray());
            m_saxBuilder.setValidation(validate);
            m_saxBuilder.build(cAR);
        }
        
        return doc;
    }

    private void fixCRSElements(Element root) throws Exception {
        // NumericCoordSys and DisplayCoordSys are required here; if either is missing, getChild
        // returns null and the call throws.
        fixCRS(root.getChild("NumericCoordSys").getChild("CoordinateReferenceSystem"));
        fixCRS(root.getChild("DisplayCoordSys").getChild("CoordinateReferenceSystem"));

        Element mapLayerList = root.getChild("MapLayerList");
        Iterator iterator = mapLayerList.getChildren().iterator();
        while (iterator.hasNext()) {
            // Server layers are fixed through TableGeometry and client layers through
            // QueryGeometry. A layer with neither is left as it is.
            Element layer = (Element)iterator.next();

            Element serverQuery = layer.getChild("ServerQuery");
            if (serverQuery != null) {
                Element tableGeometry = serverQuery.getChild("TableGeometry");
                if (tableGeometry != null) {
                    fixCRS(tableGeometry.getChild("CoordinateReferenceSystem"));
                }
            } else {
                Element clientQuery = layer.getChild("ClientQuery");
                if (clientQuery != null) {
                    fixCRS( clientQuery.getChild("QueryGeometry").getChild("CoordinateReferenceSystem"));
                }
            }
        }

    }

    /**
     * Replaces the children of a 3.x CRS element with the 4.0 form built from its identifier code.
     * A null element is skipped.
     */
    private void fixCRS(Element element) throws Exception {
        if (element == null) {
            return;
        }
        // get the coordsys, 
        String code = element.getChild("Identifier").getChildText("code");
        CoordSys coordSys = CoordSysXMLCreator.createCSFrom30XML(code);

        // write back new version 4_0
        Element newCSElement = CoordSysXMLCreator.writeCoordSys(coordSys);
        // The new children belong to newCSElement, so they are cloned before being moved under the
        // existing element.
        List children = divorceParents( newCSElement.getChildren() );
        element.setContent(children);
    }

    /**
     * Clone each element so the copies have no parent and can be added elsewhere
     * @param elist elements to copy
     * @return list of the cloned elements
     */
    private List divorceParents( List elist ) {
        // The copies are taken in a separate list, so the source list is not changed while it is
        // iterated.
        List list = new ArrayList( elist.size() );
        Iterator iterator = elist.iterator();
        while( iterator.hasNext() ) {
            Element e = (Element)iterator.next();
            list.add( e.clone() );
        }
        return list;
    }

    private void fixSrsNameAttributes(Element root) throws Exception {
        Element boxElement = root.getChild("MapBounds").getChild("Box");
        String oldCode = boxElement.getAttributeValue("srsName");

        // construct the new srsName
        CoordSys coordSys = CoordSysXMLCreator.createCSFrom30XML(oldCode);
        String newCode = CoordSysXMLCreator.constructSrsName(coordSys);

        // The code is read before the attribute is removed, so the rewrite has the old value to
        // work from.
        boxElement.removeAttribute("srsName");
        boxElement.setAttribute("srsName", newCode);

    }

    private void fixAnnEncodingElements(Element root) throws Exception {
        Element layerListElement = root.getChild("MapLayerList");
        Iterator i = layerListElement.getChildren().iterator();
        while (i.hasNext()) {
            Element layerElement = (Element) i.next();
            if (layerElement.getChild("AnnLayer") != null) {
                Element annEncodingElement = layerElement.getChild("AnnLayer").getChild("AnnEncoding");
                // The text is cut from the first double quote to the last one. Text without quotes
                // gives a substring from 0 to -1, which throws.
                String str = annEncodingElement.getText();

                // get rid of the quotes
                String newString = str.substring(str.indexOf('"') + 1, str.lastIndexOf('"'));
                annEncodingElement.setText(newString);
                // The encoding is decoded first, and only then swapped for an annotation feature
                // set built from it.
                AnnotationDataProvider anndp = AnnotationUtil.createAnnotationDpFromBinEncoding(annEncodingElement);

                layerElement.getChild("AnnLayer").removeChild("AnnEncoding");
                Element newElement = MapCommonElements.createAnnotationFeatureSet(anndp);
                layerElement.getChild("AnnLayer").addContent(newElement);

            }
        }
    }

    /**
     * Rewrite the content of LinearUnit elements in the version 4.0 form
     *
     * @param root root element of mapdefinition
     * @throws Exception
     */
    private void fixLinearUnitElements(Element root) throws Exception {

        // fix the MapUnits element
        fixLinearUnit(root.getChild("MapUnits").getChild("LinearUnit"));

        // fix the VisibilityConstraints elements in layers
        Element mapLayerList = root.getChild("MapLayerList");
        Iterator iterator = mapLayerList.getChildren().iterator();
        while (iterator.hasNext()) {
            Element layer = (Element)iterator.next();
            // Every layer must have VisibilityConstraints/ZoomConstraints/LinearUnit, or this
            // chain throws.
            fixLinearUnit(layer.getChild("VisibilityConstraints").getChild("ZoomConstraints").getChild("LinearUnit"));
            Element textLabels = layer.getChild("TextLabels");
            if (textLabels != null) {
                fixLinearUnit(textLabels.getChild("VisibilityConstraints").getChild("ZoomConstraints").getChild("LinearUnit"));
            }
        }


    }

    private void fixLinearUnit(Element element) {
        // get the linear unit code        
        String code = element.getChild("Identifier").getChildText("code");
        // The 3.x code is turned directly into a unit; the element's other content is dropped.
        LinearUnit linearUnit = UnitFactory.createLinearUnit(code);

        // write back content for version 4_0
        Element newLinearUnitElement = UnitXmlCreator.writeLinearUnit(linearUnit);
        List children = divorceParents( newLinearUnitElement.getChildren() );
        element.setContent(children);
    }


    /**
     * Convert zoom constraints to match map units.  The values saved in version 3.0 of the product
     * are always given in meters, to match version 4.0 these values need to correspond with map units.
     * @param root
     */
    private void fixZoomConstraintsElements(Element root) throws Exception {
        // retrieve the root unit, the library must provide the equivalent linear unit
        LinearUnit rootUnit = UnitXmlCreator.createLinearUnit(root.getChild("MapUnits").getChild("LinearUnit"));

        // the meter has 1.0 conversion with meter so no conversion required
        if (rootUnit.equals(LinearUnit.meter)) {
            // The values are already in meters, so converting them would change nothing.
            return;
        }

        // fix the MaxZoom and MinZoom elements in layers
        Element mapLayerList = root.getChild("MapLayerList");
        Iterator iterator = mapLayerList.getChildren().iterator();
        while (iterator.hasNext()) {
            Element layer = (Element)iterator.next();
            // VisibilityConstraints is assumed present; only ZoomConstraints may be missing.
            Element zoomConstraints = layer.getChild("VisibilityConstraints").getChild("ZoomConstraints");
            if (zoomConstraints != null) {
                fixZoomConstraints(zoomConstraints, rootUnit);
            }

            Element textLabels = layer.getChild("TextLabels");
            if (textLabels != null && null != textLabels.getChild("VisibilityConstraints")){
                Element textZoomConstraints = textLabels.getChild("VisibilityConstraints").getChild("ZoomConstraints");
                if (textZoomConstraints != null) {
                    fixZoomConstraints(textZoomConstraints, rootUnit);
                }
            }

        }
    }

    private void fixZoomConstraints(Element zoomConstraints, LinearUnit rootUnit) throws Exception {
        double minZoom = Double.parseDouble(zoomConstraints.getChildText("MinZoom"));
        double maxZoom = Double.parseDouble(zoomConstraints.getChildText("MaxZoom"));

        // Meters to map units. For example, with the map unit in kilometers, a MinZoom of 5000
        // becomes 5.0.
        double newMinZoom = rootUnit.convert(minZoom, LinearUnit.meter);
        double newMaxZoom = rootUnit.convert(maxZoom, LinearUnit.meter);

        zoomConstraints.getChild("MinZoom").setText(String.valueOf(newMinZoom));
        zoomConstraints.getChild("MaxZoom").setText(String.valueOf(newMaxZoom));
    }

    private void fixAttIndexNElements(Element root) throws Exception {
        // fix the AttIndexN elements in layers
        Element mapLayerList = root.getChild("MapLayerList");
        Iterator iterator = mapLayerList.getChildren().iterator();
        while (iterator.hasNext()) {
            Element layer = (Element)iterator.next();

            Element labels = layer.getChild("TextLabels");
            if (labels == null) {
                continue;
            }
            // Only the first LabelToken of each labelled layer is looked at.
            Element labelToken = labels.getChild("BaseLabelProperties").getChild("LabelProperties").getChild("LabelTokenList").getChild("LabelToken");
            Element attName = labelToken.getChild("AttName");
            String name = attName.getText();
            // Names such as "AttIndex2" are column positions, and they are turned into real column
            // names.
            if (name.startsWith(ATTINDEX)) {
                fixAttIndexN(layer, attName);
            }
        }

    }

    private void fixAttIndexN(Element layer, Element labelElement) throws Exception {
        String labelAttName = labelElement.getText();
        // The text after "AttIndex" must be an integer, or parseInt throws before the try block.
        int columnIndex = Integer.parseInt(labelAttName.substring(ATTINDEX.length()));
        // get the tableinfo
        Element connection = layer.getChild("Connection");
        try {
            // A layer without a Connection is taken to be an annotation layer, and its table info
            // comes from the AnnFeatureSet that fixAnnEncodingElements made of its AnnEncoding.
            if (connection != null) {
                TableInfo tableInfo = DataProviderFactory.create( layer, null )
                        .getTableInfo(DataProviderFactory.getHandler(connection).createTableDescHelper(layer));
                String columnName = tableInfo.getColumnName(columnIndex);
                labelElement.setText(columnName);
            } else {
                AnnotationDataProvider anndp = AnnotationUtil.createAnnotationDp(layer, null);
                // Only the first table of the annotation data provider is used.
                TableInfo tableInfo = (TableInfo) anndp.getTableInfos().nextElement();
                String columnName = tableInfo.getColumnName(columnIndex);
                labelElement.setText(columnName);
            }
        }
        catch (Exception exception) {
            // retrieve level and layer name and include in the error message
            String layerLevel = layer.getAttributeValue("Level");
            String layerName = layer.getAttributeValue("Name");
            String msg = "Fail to load MXTJ version 3.0 map definition file." +
                         "\n" + "Error in layer name: " + layerName + ", at layer level: " +
                         layerLevel;
            msg = msg + "\nCannot resolve label column index: " + columnIndex + "  to a column name." ;
            msg = msg + "\n" + exception.getMessage();            
            // Rethrown with the layer name, level and index; only the message of the original
            // exception is kept.
            throw new Exception(msg);           
        }
    }

    /**
     * Renames MapLayerList and its layers to the MapDefinition names, sets the 4.0 version header
     * and the MapPersistence DTD.
     */
    private void changeToMapPersistenceElementNames( Document document ) {
        Element root = document.getRootElement();
        
        // Changes MapLayerList to MapDefinitionLayerList
        Element mapLayerList = root.getChild("MapLayerList");        
        Iterator iterator = mapLayerList.getChildren().iterator();
        Element newMapDefinitionLayerList = new Element("MapDefinitionLayerList"); 
        while( iterator.hasNext() ) {
        	Element mapLayerElt = (Element)iterator.next();
            // Each layer is cloned, because an element that still has a parent cannot be added
            // under the new list.
            Element mapDefinitionLayerElt = (Element)mapLayerElt.clone();
            mapDefinitionLayerElt.setName("MapDefinitionLayer");
            newMapDefinitionLayerList.addContent(mapDefinitionLayerElt);
        }
        // Removes the ImageSize element
        root.removeChild("ImageSize");
        // The old list is removed from root before root is cloned, so the new root does not carry
        // both lists.
        root.removeChild( "MapLayerList" );
        root.removeAttribute("MI_XMLProtocolVersion");
        
        // A detached root is cloned so it can be installed on the document as the new root.
        Element newRoot = (Element)root.clone();
        newRoot.setName( "MapDefinition" );
        newRoot.addContent(newMapDefinitionLayerList);
        String protoVersion = ProtocolRequestType.mapPersistence.getVersionHeader(400);
        newRoot.setAttribute( "MI_XMLProtocolVersion", protoVersion );
        
        String dtd = ProtocolRequestType.mapPersistence.getDTD( 400 );
        DocType docType = new DocType( "MapDefinition", dtd );
        
        document.setRootElement(newRoot);
        document.setDocType(docType);
        return;
    }
    
    /**
	 * Fix bounds to ensure bounds have a valid coordsys.
	 */
	private void fixBounds(Element root) throws Exception
	{
		// Reads the 4.0 form, so fixCRSElements must already have run.
		CoordSys numericCoordSys = CoordSysXMLCreator.createCoordSys(root.getChild("NumericCoordSys").getChild("CoordinateReferenceSystem"));
		CoordSys displayCoordSys = CoordSysXMLCreator.createCoordSys(root.getChild("DisplayCoordSys").getChild("CoordinateReferenceSystem"));

		// If numeric and display don't match then we will use the display as both
		if (!numericCoordSys.equals(displayCoordSys)
			&& (numericCoordSys.isLongLat() && !displayCoordSys.isLongLat()
					|| !numericCoordSys.isLongLat() && displayCoordSys.isLongLat()))
		{
			// One is long/lat and the other is not, so the display system is copied into the
			// numeric one.
			Element numericCoordSysElement = root.getChild("NumericCoordSys");
			numericCoordSysElement.getChildren().clear();
			numericCoordSysElement.addContent(CoordSysXMLCreator.writeCoordSys(displayCoordSys));
			// numericCoordSys is updated so that the datumless check below tests the system now
			// written.
			numericCoordSys = displayCoordSys;
		}

		// Replace datumless long/lat coordinate systems with long/lat WGS84.
		if (numericCoordSys.equals(CoordSys.longLatDatumless))
		{
			Element numericCoordSysElement = root.getChild("NumericCoordSys");
			numericCoordSysElement.getChildren().clear();
			numericCoordSysElement.addContent(CoordSysXMLCreator.writeCoordSys(CoordSys.longLatWGS84));
		}
		if (displayCoordSys.equals(CoordSys.longLatDatumless))
		{
			Element displayCoordSysElement = root.getChild("DisplayCoordSys");
			displayCoordSysElement.getChildren().clear();
			displayCoordSysElement.addContent(CoordSysXMLCreator.writeCoordSys(CoordSys.longLatWGS84));
		}
	}
}
