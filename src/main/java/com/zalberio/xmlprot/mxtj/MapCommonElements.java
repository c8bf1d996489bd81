/*
 * Builds the JDOM elements of a map XML protocol as static factory methods: resource identifiers,
 * connections and queries, feature and label theme lists, label settings, image conditions, map
 * bounds, table metadata, annotation data, query conditions and fault responses. Larger builders
 * are made of smaller ones: a theme list picks a type-specific builder for each theme, and those
 * builders call the shared name, value and operator builders and RenditionHandler for styles. Many
 * builders return null to mean "write nothing", and their callers test for null before adding the
 * child, so a missing setting leaves out an element rather than writing an empty one. Most methods
 * only read their inputs. createBaseLabelProperties is the exception: it writes the label column,
 * expression and priority back into the layer's own label properties before serializing them.
 */
package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.AttOperator;
import com.zalberio.dp.AttTuple;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.annotation.AnnotationDataProvider;
import com.zalberio.dp.annotation.AnnotationTableDescHelper;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.msf.MSFWriter;
import com.zalberio.graphics.Rendition;
import com.zalberio.labeltheme.IndividualValueLabelTheme;
import com.zalberio.labeltheme.LabelTheme;
import com.zalberio.labeltheme.OverrideLabelTheme;
import com.zalberio.labeltheme.RangedLabelTheme;
import com.zalberio.labeltheme.SelectionLabelTheme;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.mapj.MapJ;
import com.zalberio.mapj.Selection;
import com.zalberio.theme.Bin;
import com.zalberio.theme.IndividualValueTheme;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.RangedTheme;
import com.zalberio.theme.SelectionTheme;
import com.zalberio.theme.Theme;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.PaperUnit;
import com.zalberio.util.Base64;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.VisibilityConstrained;
import com.zalberio.util.VisibilityConstraints;
import com.zalberio.xmlprot.AttNameOperator;
import com.zalberio.xmlprot.TypicalAction;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.DataProviderMapper;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandler;
import com.zalberio.xmlprot.mxtj.layerxmlhandlers.LayerXMLHandlerEx;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Element;

/**
 * Utility class to create common XML elements.
 */
final public class MapCommonElements {

	/**
	 * The private constructor keeps the class from being instantiated; every member is reached
	 * statically.
	 */
	private MapCommonElements() {}

	public static final Element createProviderUrl(String providerUrl) {
       	return  new Element("ProviderURL").addContent(providerUrl);
   	}

	public static final Element createName(String name) {
	  	return new Element("ResourceName").addContent(name);
	}

	public static final Element createClientGeneratedQuery(String clientQuery) throws Exception {
	  	return new Element("ClientQuery").addContent(clientQuery);
	}

	/**
	 * Returns null when styleColumn is null, so callers must check before adding the result. Only
	 * the mapxtreme and mapbasic rendition types are given a Format value, and each is written as
	 * its lowercase name.
	 */
	public static final Element createStyleColumn(String styleColumn, RenditionType format) {
		Element element = null;
		if (styleColumn != null) {
			element = new Element("StyleColumn");
			element.addContent(styleColumn);
			String value = null;
			if (format == RenditionType.mapxtreme) value = "mapxtreme";
			else if (format == RenditionType.mapbasic) value = "mapbasic";
			element.setAttribute("Format", value);
		}
		return element;
	}

	/**
	 * This overload writes the XML string form of the name operator. The AttOperator overload
	 * below writes the operator's abbreviation instead, and both use the same AttOperator tag.
	 */
	public static final Element createAttOperator(AttNameOperator attOp) throws Exception {
		Element attOperator = new Element("AttOperator");
		attOperator.addContent(attOp.getXmlString());
		return attOperator;
	}

	public static final Element createAttOperator(AttOperator attOp) throws Exception {
		Element attOperator = new Element("AttOperator");
		attOperator.addContent(attOp.getAbbreviation());
		return attOperator;
	}

	/**
	 * Each list entry is cast to AttOperator, so any other element type fails with
	 * ClassCastException. Children keep the iteration order of the list, which must line up
	 * position by position with the matching AttNameTuple.
	 */
	public static final Element createAttOperatorTuple(List attOps) throws Exception {
		Element attOperatorTuple = new Element("AttOperatorTuple");
		AttOperator op;
		for (Iterator iter = attOps.iterator(); iter.hasNext();) {
			op = (AttOperator) iter.next();
			attOperatorTuple.addContent(createAttOperator(op));
		}
		return attOperatorTuple;
	}

	/**
	 * A null array gives an empty AttOperatorTuple rather than null. The tuple-condition builders
	 * rely on this and always add the result.
	 */
	public static final Element createAttOperatorTuple(AttNameOperator[] attOps) throws Exception {
		Element attOperatorTuple = new Element("AttOperatorTuple");
		if (attOps != null) {
			for (int i = 0; i < attOps.length; i++) {
				attOperatorTuple.addContent(createAttOperator(attOps[i]));
			}
		}
		return attOperatorTuple;
	}

	/**
	 * Children are written in the order ProviderURL, optional ResourcePath, ResourceName. The path
	 * is left out when it is null or empty, and createNamedMap always passes null, so a named map
	 * carries only the URL and the name.
	 */
	public static final Element createNamedResource(String providerUrl, String resourcePath, String resourceName) {
		Element namedResource = new Element("ResourceID");
		namedResource.addContent(createProviderUrl(providerUrl));
		if ((resourcePath!=null)&&(resourcePath.length()>0)) namedResource.addContent(createPath(resourcePath));
		namedResource.addContent(createName(resourceName));
        return namedResource;
  	}

  	public static final Element createPath(String resourcePath) {
  	  	Element path = new Element("ResourcePath").addContent(resourcePath);  
      	return path;
  	}

	/**
	 * The provider URL is read from the context environment under the standard JNDI key
	 * java.naming.provider.url, and the path is the context's full name in its namespace. A
	 * NamingException is rethrown as an unchecked RuntimeException, so callers need not declare
	 * it.
	 */
	public static final Element createNamedResource(Context ctx, String resourceName) {
		Element namedResource;
		try {
			namedResource =  createNamedResource((String)ctx.getEnvironment().get("java.naming.provider.url"), ctx.getNameInNamespace(), resourceName);
		} catch (NamingException ne) {
			throw new RuntimeException(ne);
		}
        return namedResource;
  	}

	public static final Element createNamedMap(String providerUrl, String mapName) {
		Element element = new Element("NamedMap");
		element.addContent(createNamedResource(providerUrl, null, mapName));
		return element;
  	}

  	/**
  	 * A null name still yields an AttName element, just with no text. Name tuples therefore keep
  	 * one entry per position even when a column name is missing.
  	 */
  	public static final Element createAttName(String attName) {
  	  	Element element = new Element("AttName");
  	  	if (attName != null) element.addContent(attName);
      	return element;
  	}

   	public static final Element createAttNameTyped(String attName, String attType) {
   		Element element = new Element("AttNameTyped");
		element.addContent(attName);
		element.setAttribute("Type", attType);
		return element;
   	}

	/**
	 * The srsName attribute is the coordinate system's MapBasic string, so coordsys must not be
	 * null. The column name becomes the element text.
	 */
	public static Element createGeoColumnName(String name, CoordSys coordsys) throws Exception {
	  	Element element = new Element("GeoColumnName");
		element.setAttribute("srsName", coordsys.toMapBasicString());
		element.addContent(name);
		return element;
	}

	/**
	 * Walks the layer's feature themes in iterator order and sends each one to its type-specific
	 * builder. Only non-null results are added under FeatureThemeList. When validate is true, the
	 * theme's visibility constraints are appended as the last child of its element.
	 */
	public static final Element createFeatureThemeList(Iterator listIter, FeatureLayer layer, boolean validate) throws Exception {
		Element element = new Element("FeatureThemeList");
		Theme theme = null;
		Element child = null;
		// Level counts from 1 and is raised for every theme the iterator returns, including themes
		// that produce no element. Level therefore records the position in the list. Example: if
		// the second of three themes is an empty selection theme and validate is false, Levels 1
		// and 3 are written.
		int level = 0;
		while (listIter.hasNext()) {
			level++;
			theme = (Theme) listIter.next();
  	    	child = null;
  	    	// The order of the instanceof tests decides which builder a theme reaches. A theme of
  	    	// any other type produces no child. Selection themes also need the layer's TableInfo
  	    	// to turn primary key column positions into names.
  	    	if (theme instanceof OverrideTheme) child = createOverrideTheme((OverrideTheme) theme, level);
  	    	else if (theme instanceof IndividualValueTheme) child = createIndividualValueTheme((IndividualValueTheme) theme, level);
  	    	else if (theme instanceof RangedTheme) child = createRangedTheme((RangedTheme) theme, level);
  	    	else if (theme instanceof SelectionTheme) child = createSelectionTheme(layer.getTableInfo(), (SelectionTheme) theme, level, validate);
	    	if (child != null) {
	    	  	if (validate) {
	    	  	  	Element vc = createVisibilityConstraints(theme);
	    	  	  	if (vc != null) child.addContent(vc);
  	    	  	}
	   	    	element.addContent(child);
       		}
		}
  		return element;
	}

    // Individual Value Theme

  	public static Element createIndividualValueTheme(IndividualValueTheme theme, int level) throws Exception {
  	    // Each attribute's rendition is looked up into an array at the same index. The two arrays
  	    // are therefore parallel when createAttValueStyleSet pairs them.
  	    Attribute[] attributes = theme.getAttributes();
	    Rendition[] rendition = new Rendition[attributes.length];
	    int length = rendition.length;
  	    for (int i=0; i<length; i++) rendition[i] = theme.getRendition(attributes[i]); 
    	Element element = new Element("IndividualValueTheme");
    	element.setAttribute("Name", theme.getName());
    	element.setAttribute("Level", ""+level);
      	element.addContent(createAttName(theme.getThemeColumn()));
      	element.addContent(createAttValueStyleSet(attributes, rendition));
  		return element;
  	}

  	/**
  	 * Pairs values and renditions by index. rendition must have at least as many entries as
  	 * attValues, or the loop runs past its end. An empty array gives an empty AttValueStyleSet.
  	 */
  	public static Element createAttValueStyleSet(Attribute[] attValues, Rendition[] rendition) throws Exception {
    	Element element = new Element("AttValueStyleSet");
		int length = attValues.length;
		for (int i=0; i<length; i++) element.addContent(createAttValueStyle(attValues[i], rendition[i]));
  		return element;
  	}

  	public static Element createAttValueStyle(Attribute attValue, Rendition rendition) throws Exception {
    	Element element = new Element("AttValueStyle");
    	element.addContent(createAttValue(attValue));
    	element.addContent(RenditionHandler.createXmlElement(rendition));
  		return element;
  	}

  	/**
  	 * A null attribute gives an empty AttValue. An attribute whose value is null gets
  	 * IsNull="true" and still has its string form written as text, so readers should test the flag
  	 * rather than the text.
  	 */
  	public static Element createAttValue(Attribute attValue) {
    	Element element = new Element("AttValue");
		if (attValue != null) {
			if (attValue.isNull()) element.setAttribute("IsNull", "true");
	 	  	element.addContent(attValue.getString());
		}
  		return element;
  	}

  	// Override Theme

  	public static Element createOverrideTheme(OverrideTheme overrideTheme, int level) throws Exception {
  	    // A common rendition takes precedence: when it is set, only CommonStyle is written and the
  	    // region, line and point renditions are not read.
  	    Rendition rendition = overrideTheme.getCommonRendition();
    	Element element = new Element("OverrideTheme");
    	element.setAttribute("Name", overrideTheme.getName());
    	element.setAttribute("Level", String.valueOf(level));
    	// Without a common rendition, each of RegionStyle, LineStyle and PointStyle is written
    	// only if its rendition is set. An override theme with none of them yields an element that
    	// carries just Name and Level.
    	if (rendition == null) {
    		rendition = overrideTheme.getRegionRendition();
    	    if (rendition != null) element.addContent(new Element("RegionStyle").addContent(RenditionHandler.createXmlElement(rendition)));
    		rendition = overrideTheme.getLineRendition();
    	    if (rendition != null) element.addContent(new Element("LineStyle").addContent(RenditionHandler.createXmlElement(rendition)));
    		rendition = overrideTheme.getPointRendition();
    	    if (rendition != null) element.addContent(new Element("PointStyle").addContent(RenditionHandler.createXmlElement(rendition)));
    	} else {
    	    element.addContent(new Element("CommonStyle").addContent(RenditionHandler.createXmlElement(rendition)));
    	}
  		return element;
  	}

  	// Selection Theme

  	public static final Element createSelectionTheme(TableInfo tableInfo, SelectionTheme selTheme, int level, boolean validate) throws Exception {
  	    // With validate off, an empty selection returns null and createFeatureThemeList drops it.
  	    // With validate on, an empty selection is still written, holding an empty value so the
  	    // structure stays complete.
  	    Selection selection = selTheme.getSelection();
    	if ((!validate) && (selection.size() == 0)) {
    	  	return null;
    	}
 	    // Key column positions from the table info are turned into column names, and each name is
 	    // paired with the EQUALS operator. Every selected row is thus matched by equality on all
 	    // of its key columns.
 	    PrimaryKey[] primKeys = selection.getPrimaryKeys();
 	    int[] columns = tableInfo.getPrimaryKeyInfo();
 	    String[] colNames = new String[columns.length];
 	    AttNameOperator[] attNameOps = new AttNameOperator[columns.length];
		int length = columns.length;
 	    for (int i = 0; i < length; i++) {
			colNames[i] = tableInfo.getColumnName(columns[i]);
			attNameOps[i] = AttNameOperator.EQUALS;
		}
    	Element element = new Element("SelectionTheme");
    	element.setAttribute("Name", selTheme.getName());
    	element.setAttribute("Level", String.valueOf(level));
      	int psize = primKeys.length;
      	// A single key column gives an AttCondition. It holds an AttValueSet when several keys are
      	// selected, a bare AttValue for one key, and an empty AttValue for none. Example: keys 7
      	// and 9 on column ID give AttName ID, EQUALS, AttValueSet(7, 9). Only attribute 0 of each
      	// key is read.
      	if (length == 1) {
      	  	Element attCondition = new Element("AttCondition");
          	element.addContent(attCondition);
        	attCondition.addContent(createAttName(colNames[0]));
    	  	attCondition.addContent(createAttOperator(attNameOps[0]));
    	  	// can only apply attribute to one col primary key
    	  	if (psize > 1) {
      	  	  	Element attValueSet = new Element("AttValueSet");
	          	attCondition.addContent(attValueSet);
      	  	  	for (int i = 0; i < psize; i++) {
      	  	  	  	attValueSet.addContent((createAttValue(primKeys[i].getAttribute(0))));
      	  	  	}
      	  	} else if (psize == 1) {
      	  	  	attCondition.addContent((createAttValue(primKeys[0].getAttribute(0))));
      	  	} else {
      	  		attCondition.addContent((createAttValue(null)));      	  	  	
      	  	}
      	} else {
    	    // Keys with several columns (or none) use an AttTupleCondition with name and operator
    	    // tuples, then one AttValueTuple per selected key. Example: two keys over (A, B) give
    	    // an AttValueTupleSet of two tuples, each with two AttValue children in key-column
    	    // order.
    	    Element attTupleCondition = new Element("AttTupleCondition");
          	element.addContent(attTupleCondition);
        	attTupleCondition.addContent(createAttNameTuple(colNames));
    	  	attTupleCondition.addContent(createAttOperatorTuple(attNameOps));
    	  	if (psize > 1) {
      	  	  	Element attTupleSet = new Element("AttValueTupleSet");
      	  	  	attTupleCondition.addContent(attTupleSet);
      	  	  	for (int i = 0; i < psize; i++) {
      	  	  	  	attTupleSet.addContent(createAttValueTuple(primKeys[i]));
      	  	  	}
      	  	} else if (psize == 1) {
      	  	  	attTupleCondition.addContent(createAttValueTuple(primKeys[0]));
      	  	} else {
      	  		// The cast to PrimaryKey picks the overload that accepts null and returns an empty
      	  		// AttValueTuple.
      	  		attTupleCondition.addContent(createAttValueTuple((PrimaryKey)null));
      	  	}
      	}
      	// The selection's rendition is added after the condition, as the last child of the theme
      	// element.
      	element.addContent(RenditionHandler.createXmlElement(selTheme.getRendition()));
  		return element;
  	}

  	/**
  	 * A null key gives an empty tuple. Otherwise the values follow the key's own attribute order,
  	 * which must match the order of the column names in the AttNameTuple.
  	 */
  	public static final Element createAttValueTuple(PrimaryKey key) throws Exception {
    	Element attValueTuple = new Element("AttValueTuple");
	    if (key != null) {
	    	for (Iterator iter = key.getAttributeIterator(); iter.hasNext();) {
			   	Attribute att = (Attribute) iter.next();
			   	attValueTuple.addContent(createAttValue(att));
		    }	    	
	    }
  		return attValueTuple;
  	}

  	public static final Element createAttValueTuple(AttTuple attTuple) throws Exception {
  		Element attValueTuple = new Element("AttValueTuple");
		for (Iterator iter = attTuple.iterator(); iter.hasNext();) {
			Attribute att = (Attribute) iter.next();
			attValueTuple.addContent(createAttValue(att));
		}
		return attValueTuple;
  	}

  	/**
  	 * Each list entry is cast to AttTuple and written as one AttValueTuple in list order. An empty
  	 * list gives an empty AttValueTupleSet.
  	 */
  	public static final Element createAttValueTupleSet(List attValues) throws Exception {
  		Element attValueTupleSet = new Element("AttValueTupleSet");
		for (Iterator iter = attValues.iterator(); iter.hasNext();) {
			AttTuple attTuple = (AttTuple)iter.next();
			attValueTupleSet.addContent(createAttValueTuple(attTuple));
		}  		
  		return attValueTupleSet;
  	}

  	public static final Element createAttValueList(Attribute[] atts) throws Exception {
    	Element element = new Element("AttValueList");
		int length = atts.length;
		for (int i=0; i<length; i++) {
			element.addContent(createAttValue(atts[i]));
		}
  		return element;
  	}

  	/**
  	 * Entries are cast to String. A null entry still produces an empty AttName, because
  	 * createAttName accepts null.
  	 */
  	public static final Element createAttNameTuple(List names) throws Exception {
    	Element element = new Element("AttNameTuple");
    	for (Iterator iter = names.iterator(); iter.hasNext();) {
			String name = (String) iter.next();
			element.addContent(createAttName(name));
		}
  		return element;
  	}

  	public static final Element createAttNameTuple(String[] names) throws Exception {
    	Element element = new Element("AttNameTuple");
    	if (names != null) {
    		for (int i = 0; i < names.length; i++) {
    			element.addContent(createAttName(names[i]));
    		}	
    	}
  		return element;
  	}

	// Ranged Theme

  	public static final Element createRangedTheme(RangedTheme rangedTheme, int level) throws Exception {
  		Element element = new Element("RangedTheme");
  		element.setAttribute("Name", rangedTheme.getName());
  		element.setAttribute("Level", String.valueOf(level));
      	element.addContent(createAttName(rangedTheme.getThemeColumn()));
      	createRangeBins(element, rangedTheme);
  		return element;
  	}

  	/**
  	 * The RangeBinSet is attached to the parent before it is filled, so this method returns
  	 * nothing. Bins are written by index from 0 to getSize() - 1. Each bin records only its upper
  	 * bound and rendition, so the ranges are implied by the order of consecutive bounds.
  	 */
  	public static final void createRangeBins(Element parent, RangedTheme theme) throws Exception {
		Element set = new Element("RangeBinSet");
		parent.addContent(set);
		Bin bin;
	    int length = theme.getSize();
  	    for (int i=0; i<length; i++) {
  	    	bin = theme.elementAt(i);
			set.addContent(createRangeBin(bin));
		}
  	}

  	public static final Element createRangeBin(Bin bin) throws Exception {
    	Element element = new Element("RangeBin");
    	element.addContent(createAttValue(bin.getUpperBound()));
    	element.addContent(RenditionHandler.createXmlElement(bin.getRendition()));
  		return element;
  	}

 	// Feature Theme List Base Style

  	public static final Element createFeatureBaseStyle(TypicalAction action, Rendition rendition) throws Exception {
  		Element element = new Element("BaseFeatureStyle");
  		if (action == TypicalAction.NONE) element.setAttribute("Action", "none");
  		else if (action == TypicalAction.DISCOVER) element.setAttribute("Action", "discover");
  		else if (action == TypicalAction.USE) {
  		  	element.setAttribute("Action", "use");
    		element.addContent(RenditionHandler.createXmlElement(rendition));
    	}
  		return element;
  	}

	// Connection

    public static Element createConnection(DataLayer layer) throws Exception {
    	// Connection serialization is left to the handler for the layer's data provider.
    	// getLayerXMLHandler throws when no handler is registered.
    	return getLayerXMLHandler(layer).createConnectionElement(layer);
    }

    public static Element createConnection(DataLayer layer, String layerAlias 
    ) throws Exception {
        // The alias reaches the handler only if it is a LayerXMLHandlerEx. Any other handler gets
        // the plain call, and the alias is ignored.
        LayerXMLHandler ha = getLayerXMLHandler( layer );
        if( ha instanceof LayerXMLHandlerEx )
            return ((LayerXMLHandlerEx)ha).createConnectionElement(layer, layerAlias );
	    return ha.createConnectionElement(layer);
    }


	// Query

    public static final Element createQuery(DataLayer layer) throws Exception {
    	return getLayerXMLHandler(layer).createQueryElement(layer);
    }

    public static final Element createQuery(DataLayer layer, String layerAlias 
    ) throws Exception {
        // Same dispatch as the alias overload of createConnection: only a LayerXMLHandlerEx
        // handler receives layerAlias.
        LayerXMLHandler ha = getLayerXMLHandler( layer );
        if( ha instanceof LayerXMLHandlerEx )
            return ((LayerXMLHandlerEx)ha).createQueryElement( layer, 
                            layerAlias );
        return ha.createQueryElement(layer);
    }


	// Connection

	public static final Element createConnection(String providerUrl, String username, String password, Properties props) throws Exception {
  	    // Url is always written. Username and Password are left out when null. A PropertySet is
  	    // added only when props is non-null and non-empty, so an empty Properties object writes
  	    // nothing.
  	    Element element = new Element("Connection");
  		element.addContent(new Element("Url").addContent(providerUrl));
  		if (username != null) element.addContent(new Element("Username").addContent(username));
  		if (password != null) element.addContent(new Element("Password").addContent(password));
		if ((props != null)&&(props.size() > 0)) element.addContent(createPropertySet(props));
  	    return element;
  	}

    public static LayerXMLHandler getLayerXMLHandler(DataLayer layer) throws Exception {
    	// The handler is found through the data provider helper of the layer's data provider
    	// reference. A helper with no mapped handler raises a checked Exception.
    	LayerXMLHandler handler = DataProviderMapper.getLayerXMLHandler(layer.getDataProviderRef().getDataProviderHelper());
    	if (handler == null) {
		   	throw new Exception("");
    	}
    	return handler;
    }

	// Table

    public static final Element createTable(String tableName, String dbName, boolean useQuotes) throws Exception {
		// The Owner attribute appears only when dbName is non-null. UseQuotes is written only as
		// "true", so its absence means false.
		Element element = new Element("Table");
		if (dbName != null) element.setAttribute("Owner", dbName);
		if (useQuotes) element.setAttribute("UseQuotes", "true");
		element.addContent(tableName);
		return element;
    }

	// image conditions

	public static final Element createImageConditions( int width, int height, 
		PaperUnit imageUnit, int dpi, String imageFormat, int numberOfColors, 
		double backgroundTransparency, Color backgroundColor, 
		SvgConditions svgConds, Rendering rendering) throws Exception 
	{
		// Children are written in this order: format, size, optional paper unit, optional DPI,
		// colour count, optional transparency and background colour, optional SVG conditions,
		// optional rendering.
		Element imageConditions = new Element("ImageConditions");
	    imageConditions.addContent(createImageFormat(imageFormat));
	    // The pixel spacing is fixed at 1, so width and height are always given in whole pixel
	    // spacings.
	    imageConditions.addContent(createImageSize(1, width, height));
	    // PaperUnit is left out for null or pixel units, so a reader falls back to pixels when the
	    // element is absent.
	    if (imageUnit != null && !imageUnit.equivalent(PaperUnit.PIXEL)) {
	    	imageConditions.addContent(createPaperUnit(imageUnit));
	    }
	    // DPI is written only when it differs from the inch's points-per-unit value, so a dpi
	    // equal to that value is implied by its absence.
	    if (dpi != PaperUnit.INCH.getPointsPerUnit()) {
	    	imageConditions.addContent(createDPI(dpi));
	    }		
		imageConditions.addContent(createNumberOfColors(numberOfColors));
	    // Transparency is written only together with a background colour. With a null colour the
	    // transparency argument is dropped.
	    if (backgroundColor != null) {
			imageConditions.addContent(createTransparency(backgroundTransparency));
	    	imageConditions.addContent(createBackgroundColor(backgroundColor));
	    }
	    if( svgConds != null ) {
		Element e = MapCommonElements.createSvgConditions(svgConds);
		if( e != null )
		    imageConditions.addContent( e );
	    }
        // A Rendering element appears only for settings other than DEFAULT.
        if (rendering != Rendering.DEFAULT) {
            Element rdrgElem = createRenderingElement(rendering);
            imageConditions.addContent(rdrgElem);
        }
	    return imageConditions;
	}

    /**
     * QUALITY and SPEED are written in uppercase and DEFAULT as lowercase "default". Any other
     * value throws a RuntimeException naming the setting.
     */
    private static Element createRenderingElement(Rendering rendering) {
        Element rtrn = new Element("Rendering");
        if (rendering == Rendering.QUALITY) {
            rtrn.addContent("QUALITY");
        } else if (rendering == Rendering.SPEED) {
            rtrn.addContent("SPEED");
        } else if (rendering == Rendering.DEFAULT) {
            rtrn.addContent("default");
        } else {
            throw new RuntimeException("Unknown Rendering setting: " + rendering);
        }
        return rtrn;
    }

	public static final Element createImageFormat(String imageFormat) {
	    return new Element("ImageFormat").addContent(imageFormat);
	}

	// map coordinate system

	public static final Element createMapCoordSys(CoordSys coordsys) {
		// The coordinate system element comes first, and createRasterTransform adds an affine
		// transform after it only when the system needs one.
		Element ret = CoordSysXMLCreator.writeCoordSys(coordsys);
		Element content = new Element("MapCoordSys").addContent(ret);
		createRasterTransform(content, coordsys);
		return content;
	}

	public static final Element createMapBounds(MapJ map) throws Exception {
		// The map center is converted from the numeric coordinate system to the display system and
		// copied into a second point. adjustPointsUsingDistance is then given both points, the
		// zoom and the map's distance units, and the rectangle spanned by the adjusted points is
		// written in the display system.
		DoublePoint center = new DoublePoint();
        CoordTransform numericCoordSys = new CoordTransform(map.getNumericCoordSys(),map.getDisplayCoordSys());
        numericCoordSys.forward(map.getCenter(), center);
        DoublePoint offset = new DoublePoint(center);
   	    CoordSys cs = map.getDisplayCoordSys();
   	    cs.adjustPointsUsingDistance(center, offset, map.getZoom(), map.getDistanceUnits(), true, true);
   	    return createMapBounds(new DoubleRect(center, offset), cs);
	}
	
	public static final Element createMapBounds(DoubleRect bounds, CoordSys cs) throws Exception {
		Element mapBounds = new Element("MapBounds");
		// The bounds are written as a box in cs. A raster transform follows only if cs requires
		// one.
		mapBounds.addContent(OGCUtil.createBox(bounds, null, cs));
		createRasterTransform(mapBounds, cs);
        return mapBounds;
    }

	public static final Element createMapBounds(DoublePoint center, Distance zoom) throws Exception {
		Element mapBounds = new Element("MapBounds");
		// This form stores a center point and a zoom level instead of a box, and it never adds a
		// raster transform.
		mapBounds.addContent(OGCUtil.createPoint(center, null, null));
		mapBounds.addContent(createZoomLevel(zoom));
        return mapBounds;
    }

  	public static final Element createZoomLevel(Distance zoomLevel) {
  	    Element elt = new Element("ZoomLevel");
  	    // The zoom's linear unit is written before its scalar value. Readers take ZoomHeight in
  	    // that unit.
  	    elt.addContent(UnitXmlCreator.writeLinearUnit(zoomLevel.getLinearUnit()));
  	    elt.addContent(createZoomHeight(zoomLevel.getScalarValue()));
	    return elt;
  	}

  	public static final Element createZoomHeight(double zoomHeight) {
  	    return new Element("ZoomHeight").addContent(Double.toString(zoomHeight));
  	}

	// image size

	public static final Element createImageSize(double pixelSpacingUnit, int imageWidth, int imageHeight) {
		// Children are written as pixel spacing, height, width, so height comes before width even
		// though the parameters are given width first.
		Element imageSize = new Element("ImageSize");
		imageSize.addContent(createPixelSpacingUnit(pixelSpacingUnit));
		imageSize.addContent(createImageHeight(imageHeight));
		imageSize.addContent(createImageWidth(imageWidth));
		return imageSize;
	}

	public static final Element createPaperUnit(PaperUnit unit) {
		// The unit is written as its points-per-unit value, not as a name.
		return new Element("PaperUnit").addContent(Double.toString(unit.getPointsPerUnit()));
	}
	
	public static final Element createDPI(int dpi) {
		return new Element("DPI").addContent(Integer.toString(dpi));
	}
	  	
	public static final Element createImageHeight(int height) {
	    return new Element("ImageHeight").addContent(Integer.toString(height));
	}

	public static final Element createImageWidth(int width) {
	    return new Element("ImageWidth").addContent(Integer.toString(width));
	}

	/**
	 * The value sits in a nested pixelSpacingsPerUnit child rather than directly in
	 * PixelSpacingUnit.
	 */
	public static final Element createPixelSpacingUnit(double pixelSpacingUnit) {
	    Element elt = new Element("PixelSpacingUnit");
		Element psUnit = new Element("pixelSpacingsPerUnit");
	    elt.addContent(psUnit);
		psUnit.setText(String.valueOf(pixelSpacingUnit));
	    return elt;
	}

	public static final Element createIsSelectable(boolean selectable) throws Exception {
		Element element = new Element("IsSelectable");
		if (selectable) element.addContent("true");
		else element.addContent("false");
		return element;
	}

	public static final Element createIsVisible(boolean visible) throws Exception {
		Element element = new Element("IsVisible");
		if (visible) element.addContent("true");
		else element.addContent("false");
		return element;
	}

	public static final Element createZoomConstraints(boolean zoomActive) throws Exception {
		Element element = new Element("ZoomConstraints");
		if (zoomActive) element.addContent("true");
		else element.addContent("false");
		return element;
	}

	public static final Element createNumberOfColors(int numberOfColors) throws Exception {
		return new Element("NumberOfColors").addContent(""+numberOfColors);
	}

	public static final Element createTransparency(double transparency) throws Exception {
		return new Element("Transparency").addContent(""+transparency);
	}

  	public static final Element createBackgroundColor(Color cr) throws Exception {
  		return new Element("BackgroundColor").addContent(XMLUtils.createCssColor(cr,false)); 
  	}

	// Properties

	public static final Element createPropertySet(Properties props) throws Exception {
		// Properties.propertyNames also returns keys from the defaults chain, and getProperty
		// resolves them, so inherited entries are written too. Each entry becomes a Property
		// element with Name and Value attributes, in enumeration order.
		Element element = new Element("PropertySet");
	  	Enumeration names = props.propertyNames();
	  	String name = null;
	  	while (names.hasMoreElements()){
			name = (String) names.nextElement();
			element.addContent(createProperty(name, props.getProperty(name)));
     	}
  		return element;
  	}

   	public static final Element createProperty(String name, String value) throws Exception {
   		Element element = new Element("Property");
		element.setAttribute("Name", name);
		element.setAttribute("Value", value);
		return element;
   	}

	// Label Properties

	public static final Element createLabelConstraints(LabelProperties props) {
		// Each constraint builder returns null when its setting needs no element, and only
		// non-null results are added, in a fixed order. If nothing is added the method returns
		// null, so createLabelProperties leaves out LabelConstraints altogether.
		Element element = new Element("LabelConstraints");
		Element constraint;
		constraint = createAllowDuplication(props.isDuplicationAllowed());
		if (constraint != null) element.addContent(constraint);
		constraint = createAllowOverlap(props.isOverlapAllowed());
		if (constraint != null) element.addContent(constraint);
		constraint = createAllowPartial(props.isPartialAllowed());
		if (constraint != null) element.addContent(constraint);
		constraint = createPriority(props);
		if (constraint != null) element.addContent(constraint);
		constraint = createIntraGroupPriority(props);
		if (constraint != null) element.addContent(constraint);		
		constraint = createDoPriorityOverride(props.isOverridePriority());
		if (constraint != null) element.addContent(constraint);
		constraint = createForceLabelHorizontal(props.isLineLabelHorizontal());
		if (constraint != null) element.addContent(constraint);
		Integer alignPos = props.getHorizontalAlignment();		
		Integer alignVert = props.getVerticalAlignment();		
		// Alignment is written when either direction is set. A missing direction becomes an empty
		// child, because both alignment builders accept null.
		if (alignPos != null || alignVert != null) element.addContent(createAlignment(alignPos, alignVert));
		Element geometry = createLabelGeometryElement(props);
		if (geometry != null) element.addContent(geometry);
		// The offset is written only when the properties return one; a null offset writes no
		// Offset element.
		DoublePoint offsetElt = props.getOffset();
		if (offsetElt != null) element.addContent(createOffset(offsetElt));
		if (element.getChildren().size() == 0) element = null;
		return element; 
  	}

	public static final Element createHorizontalOffset(double horizOffset) {
		Element element = new Element("HorizontalOffset");
		element.addContent(String.valueOf(horizOffset));
		return element;
	}	

	public static final Element createVerticalOffset(double vertOffset) {
		Element element = new Element("VerticalOffset");
		element.addContent(String.valueOf(vertOffset));
		return element;
	}
	
	/**
	 * A pixel spacing of 1 is always written first. The test against DEFAULT_OFFSET compares
	 * object identity, so only that shared instance yields UseDefault="true". Any other point,
	 * even one with equal coordinates, has its x and y written.
	 */
	public static final Element createOffset(DoublePoint offset) {
		Element element = new Element("Offset");
		element.addContent(createPixelSpacingUnit(1));
		if (offset == LabelProperties.DEFAULT_OFFSET) { 
			element.setAttribute("UseDefault", "true");
		}
		else {
			element.addContent(createHorizontalOffset(offset.x));
			element.addContent(createVerticalOffset(offset.y));
		}
		return element;
	}

	/**
	 * A null code gives an empty VerticalAlignment element. Any code outside 10 to 13 is written
	 * as "default".
	 */
	public static final Element createVerticalAlignment(Integer alignVert) {
		String alignType = null;
		if(alignVert != null) {
			// vertical alignment codes: 10 baseline, 11 top, 12 center, 13 bottom
			switch(alignVert) {
				case 10: {
					alignType = "baseline";
					break;
				}
				case 11: {
					alignType = "top";
					break;
				}
				case 12: {
					alignType = "center";
					break;
				}
				case 13: {
					alignType = "bottom";
					break;
				}
				default: {
					alignType = "default";
				}
			}
		}
		Element element = new Element("VerticalAlignment");
		if (alignType != null) {
			element.addContent(alignType);
		}
		return element;
	}

	/**
	 * A null code gives an empty HorizontalAlignment element. Any code other than 1, 2 or 3 is
	 * written as "default".
	 */
	public static final Element createHorizontalAlignment(Integer alignPos) {
		String alignType = null;
		if(alignPos != null) {
			// horizontal alignment codes: 1 left, 2 center, 3 right
			switch(alignPos) {
				case 1: {
					alignType = "left";
					break;
				}
				case 2: {
					alignType = "center";
					break;
				}
				case 3: {
					alignType = "right";
					break;
				}
				default: {
					alignType = "default";
				}
			}
		}
		Element element = new Element("HorizontalAlignment");
		if (alignType != null) {
			element.addContent(alignType);
		}
		return element;
	}
	
	public static final Element createAlignment(Integer horizontal, Integer vertical) {
		Element elt = new Element("Alignment");
		elt.addContent(MapCommonElements.createHorizontalAlignment(horizontal));
		elt.addContent(MapCommonElements.createVerticalAlignment(vertical));
		return elt;
	}

	/**
	 * Only calculation mode 2 creates the element, with Action="computed"; other modes are
	 * ignored. Path following adds Emplacement="path", creating the element if needed. The result
	 * is null when neither applies.
	 */
	public static final Element createLabelGeometryElement(LabelProperties props) {
		Element element = null;
		Integer calcMode = props.getGeometryCalculationMode();
		if (calcMode != null) {
			switch(calcMode.intValue()) {
				// computed label geometry
				case 2: {
					 element = new Element("LabelGeometry");
					 element.setAttribute("Action", "computed");
					 break;
				}
				default: {}
			}
		}
		if (props.isLabelFollowingPath()) {
			if (element == null) {
				element = new Element("LabelGeometry");
			}
			 element.setAttribute("Emplacement", "path");
		}
		return element;
	}

	/**
	 * The element is written only when horizontal lines are forced; false gives null.
	 */
	public static final Element createForceLabelHorizontal(boolean forceHoriz) {
		Element element = null;		
		if (forceHoriz) {
			element = new Element("ForceLabelHorizontal");
			element.addContent("true");
		}
   	    return element;
   	}

	/**
	 * The element is written only when priority override is on; false gives null.
	 */
	public static final Element createDoPriorityOverride(boolean overridePriority) {
		Element element = null;		
		if (overridePriority) {
			element = new Element("DoPriorityOverride");
			element.addContent("true");
		}
   	    return element;
   	}

	/**
	 * Priority is written only when override is on and the value is non-zero or cumulative. Type
	 * is relative for cumulative and absolute otherwise. Example: override on, value 0, not
	 * cumulative gives null; value 3, cumulative gives Priority 3 with Type relative.
	 */
	public static final Element createPriority(LabelProperties props) {
	  	Element element = null;
	  	int value = props.getPriority();  	
	  	boolean relative = props.isPriorityCumulative();
	  	// must check if priority is overridden
	  	if (props.isOverridePriority() && (value != 0 || relative )) {
			element = new Element("Priority");
			element.addContent(String.valueOf(value));
			element.setAttribute("Type", relative ? "relative" : "absolute");
		}
  	    return element;
  	}

	/**
	 * Unlike createPriority, this does not depend on the override flag. It is written whenever the
	 * value is non-zero or cumulative.
	 */
	public static final Element createIntraGroupPriority(LabelProperties props) {
	  	Element element = null;
	  	int value = props.getIntraGroupPriority();  	
	  	boolean relative = props.isIntraGroupPriorityCumulative();
		if (value != 0 || relative ) {
			element = new Element("IntraGroupPriority");
			element.addContent(String.valueOf(value));
			element.setAttribute("Type", relative ? "relative" : "absolute");
		}
  	    return element;
  	}

	/**
	 * AllowOverlap is written only as true; false gives null.
	 */
	public static final Element createAllowOverlap(boolean overlap) {
		Element element = null;		
		if (overlap) {
			element = new Element("AllowOverlap");
			element.addContent("true");
		}
		return element;
	}

	/**
	 * AllowPartial is written only when partial labels are disallowed, and then with the text
	 * false.
	 */
	public static final Element createAllowPartial(boolean partial) {
		Element element = null;		
		if (!partial) {
			element = new Element("AllowPartial");
			element.addContent("false");
		}
		return element;
	}

	/**
	 * AllowDuplication is written only when duplicates are disallowed, and then with the text
	 * false.
	 */
	public static final Element createAllowDuplication(boolean duplicate) {
		Element element = null;		
		if (!duplicate) {
			element = new Element("AllowDuplication");
			element.addContent("false");
		}
		return element;
	}

	/**
	 * Serializes a layer's base label settings according to action. NONE and DISCOVER set only the
	 * Action attribute. USE also resolves the label column, optionally adds visibility
	 * constraints, sets the priority and appends the full label properties. Note that USE changes
	 * the layer's own label properties object.
	 */
	public static final Element createBaseLabelProperties(FeatureLayer layer, boolean detailed, int level, TypicalAction action) {
		Element element = null;
		BaseLabelProperties labelProperties = layer.getLabelProperties();
		// The visibility constraints are built for every action but are used only under USE when
		// detailed is true.
		Element vc = createVisibilityConstraints(true, labelProperties.isZoom(), labelProperties.getDistanceMin(), labelProperties.getDistanceMax());
		element = new Element("BaseLabelProperties");
		if (action == TypicalAction.DISCOVER) element.setAttribute("Action", "discover");
 	 	else if (action == TypicalAction.NONE) element.setAttribute("Action", "none");
		else if (action == TypicalAction.USE) {
			element.setAttribute("Action", "use");
			String col = null;
			try {
				// Any failure while resolving the column name is treated as "no column", and the
				// label expression is used instead.
				col = MapCommonElements.getLabelColumnAsString(layer);
			} catch (Exception ex) {
				col = null;
			}
			// These setters write into the layer's own label properties, so the change remains
			// after the call. A resolved column index is stored back as its name.
			if (col != null) labelProperties.setLabelColumn(col);
			else labelProperties.setLabelExpression(layer.getLabelProperties().getLabelExpression());
			if (detailed && vc != null) element.addContent(vc);
			// When the properties do not override priority, the theme level is stored as the
			// priority. Example: level 2 with override off sets priority 2.
			if (!labelProperties.isOverridePriority()) labelProperties.setPriority(level);
			Element labelProps = MapCommonElements.createLabelProperties(labelProperties);
			if (labelProps != null) element.addContent(labelProps);
		}		
		// DISCOVER never adds a child, so it always yields null. NONE keeps its childless element
		// with Action="none".
		if (element.getChildren().size() == 0 && action == TypicalAction.DISCOVER) element = null;
		return element;
	}

	/**
	 * An Integer label column is a column index and is turned into a name through the layer's
	 * table info. Any other value is cast to String, so an object of another type throws
	 * ClassCastException.
	 */
	public static final String getLabelColumnAsString(FeatureLayer layer) throws Exception {
		Object o = layer.getLabelProperties().getLabelColumn();
		String col; 
		if (o instanceof Integer) col = layer.getTableInfo().getColumnName(((Integer)o).intValue());
		else col = (String)o;
		return col;
	}

	// Label Token List

	public static Element createLabelTokenList(LabelProperties props) {
	  	Element element = new Element("LabelTokenList");
		Integer multiLineInt = props.getMultiLineTextMode();
	  	String multiLine = null;
	  	if (multiLineInt == LabelProperties.MULTILINE_TEXT_ON) multiLine = "yes";
	  	else if (multiLineInt == LabelProperties.MULTILINE_TEXT_COMPUTE) multiLine = "compute";
		if (multiLine != null) element.setAttribute("MultiLine", multiLine);
		ExpressionTokens tokens = null;
		LinkedList toks = (LinkedList) props.getLabelExpressionToks();
		if (toks == null) {
			String expr = props.getLabelExpression();
			if (expr == null) expr = (String)props.getLabelColumn();
			if (expr != null) tokens = new ExpressionTokens(expr);
		} else {
			tokens = new ExpressionTokens(toks);
		}
		if (tokens != null) MapCommonElements.createLabelTokenElements(element, tokens);
		else element = null;
		return element;
	}

	/**
	 * Writes one LabelToken per expression token. Text tokens are trimmed, and each leading or
	 * trailing blank becomes its own SpaceToken entry around the Text token. Example: " ab " gives
	 * Space, Text "ab", Space. Both blank counters drop back to zero in the loops below before the
	 * next token is read.
	 */
	public static final void createLabelTokenElements(Element element, ExpressionTokens tokens) {
 	  	int lBlanks = 0;
 	  	int rBlanks = 0;
		boolean isStringLiteral = true;
		String label = null;
		while (tokens.hasNext()) {
	 	    label = tokens.next();
  	    	isStringLiteral = true;
			Element child = new Element("LabelToken");
      		Integer type = tokens.getTokenType();
    		if (type.equals(ExpressionTokens.TOKEN_TYPE_COLUMN))
    	    	child.addContent(createAttName(label));
			else if (type.equals(ExpressionTokens.TOKEN_TYPE_TEXT)) {
				// length is the index of the last character, so it is -1 for an empty string.
				int length = label.length() - 1;
				// count leading and trailing blanks, emitted as space tokens below
				for (int i = 0; i <= length; i++) {
    	  	    	if (label.charAt(i) ==' ') {
						lBlanks++;
					} else break;
				}
				for (int j = length; j >= 0; j--) {
    	  	    	if (label.charAt(j) ==' ') {
						rBlanks++;
					} else break;
				}
				// empty or blank-only text element
				if (lBlanks + rBlanks > length) {
					rBlanks = 0;
					isStringLiteral = false;
				} 
				else child.addContent(createStringLiteral(label.trim()));
      	  	}
			else if (type.equals(ExpressionTokens.TOKEN_TYPE_EOL))
      	    	child.addContent(new Element("NewLineToken"));
			else if (type.equals(ExpressionTokens.TOKEN_TYPE_TAB))
      	    	child.addContent(new Element("TabToken"));
			else if (type.equals(ExpressionTokens.TOKEN_TYPE_SPACE))
      	    	child.addContent(new Element("SpaceToken"));	      	
		    
	      	// insert single labeltoken for each blank from left
			// must be inserted before string token element
		    while (lBlanks > 0) {
    			Element labelToken = new Element("LabelToken");
	    		Element spaceToken = new Element("SpaceToken");
    			labelToken.addContent(spaceToken);
    			element.addContent(labelToken);
    			lBlanks--;
      		}
			// insert token element
			if (isStringLiteral) element.addContent(child);
			// insert single labeltoken for each blank from right
			while (rBlanks > 0) {
    			Element labelToken = new Element("LabelToken");
	    		Element spaceToken = new Element("SpaceToken");
    			labelToken.addContent(spaceToken);
    			element.addContent(labelToken);
    			rBlanks--;
      		}
		}
  	}

	public static final Element createStringLiteral(String stringLiteral) {
	  	Element element = new Element("Text");
	  	element.addContent(stringLiteral);
  		return element;
	}

	/**
	 * Children are written as token list, constraints, rendition, each only when non-null. A
	 * LabelProperties with none of them returns null rather than an empty element.
	 */
	public static final Element createLabelProperties(LabelProperties props) {
		Element element = new Element("LabelProperties");
		Element child;
		child = createLabelTokenList(props);
		if (child != null) element.addContent(child);
		child = createLabelConstraints(props);
		if (child != null) element.addContent(child);
		child = RenditionHandler.createXmlElement(props.getRendition());		
		if (child != null) element.addContent(child);
		if (element.getChildren().size() == 0) element = null;
  		return element;				
	}

	// Visibility Constraints

	public static final Element createVisibilityConstraints(boolean visible, boolean isZoomActive, double zoomMin, double zoomMax, LinearUnit unit) { 		
  		// Builds zoom constraints from raw values in a single unit. A null unit gives null zoom
  		// constraints, which leads to null unless visibility is off.
  		return createVisibilityConstraints(visible, createZoomConstraints(isZoomActive, zoomMin, zoomMax, unit));    	
  	}

	public static final Element createVisibilityConstraints(boolean visible, boolean isZoomActive, Distance zoomMin, Distance zoomMax) { 		
  		return createVisibilityConstraints(visible, createZoomConstraints(isZoomActive, zoomMin, zoomMax));    	
  	}

	/**
	 * With zoom constraints, IsEnabled is written as the visible flag followed by the constraints.
	 * Without them, the element appears only when visibility is off, holding just IsEnabled=false.
	 * Visible with no zoom data returns null.
	 */
	public static final Element createVisibilityConstraints(boolean visible, Element zoomConstraints) {
		Element element = null;
		if (zoomConstraints != null) {
			element = new Element("VisibilityConstraints");
			Element isEnabled = new Element("IsEnabled");
			isEnabled.addContent(visible ? "true" :"false");
    		element.addContent(isEnabled);
    		element.addContent(zoomConstraints);
		} else if (!visible){
			element = new Element("VisibilityConstraints");
			Element isEnabled = new Element("IsEnabled");
			isEnabled.addContent("false");
    		element.addContent(isEnabled);
		}
  		return element;
  	}

  	/**
  	 * Reads enabled, zoom awareness and minimum and maximum zoom distances from the constraints
  	 * object and passes them to the Distance overload.
  	 */
  	public static final Element createVisibilityConstraints(VisibilityConstraints vc) {
  		return createVisibilityConstraints(vc.isEnabled(), vc.isZoomAware(), vc.getMinZoom(), vc.getMaxZoom());
  	}

  	public static final Element createVisibilityConstraints(VisibilityConstrained visCon) {
  		return createVisibilityConstraints(visCon.getVisibilityConstraints());
  	}

	/**
	 * Theme and label theme visibility use the same Distance-based path, so missing zoom limits
	 * drop the ZoomConstraints child.
	 */
	public static final Element createVisibilityConstraints(Theme theme) {
  		return createVisibilityConstraints(theme.isEnabled(), theme.isZoom(), theme.getZoomMin(), theme.getZoomMax());
  	}

	public static final Element createVisibilityConstraints(LabelTheme labelTheme) {
  		return createVisibilityConstraints(labelTheme.isEnabled(), labelTheme.isZoom(), labelTheme.getZoomMin(), labelTheme.getZoomMax());
  	}

  	// Zoom Constraints

	public static final Element createZoomConstraints(boolean isZoomAware, Distance zoomMinLevel, Distance zoomMaxLevel) {
		// Both limits must be non-null, or the result is null. The maximum is converted into the
		// minimum's unit so that both numbers share the single unit written. Example: minimum 1
		// mile and maximum 3 km give MaxZoom of about 1.864 in miles.
		if (zoomMinLevel != null && zoomMaxLevel != null) {
			LinearUnit unit = zoomMinLevel.getLinearUnit();
	    	return createZoomConstraints(isZoomAware, zoomMinLevel.getScalarValue(),
	    		zoomMaxLevel.getScalarValue(unit), unit);
    	} else return null;
	}

	/**
	 * Children are written as IsZoomAware, unit, MinZoom, MaxZoom. Values are written with
	 * String.valueOf, so a double like 5 appears as "5.0".
	 */
	private static final Element createZoomConstraints(boolean isZoomAware, double zoomMinLevel, double zoomMaxLevel, LinearUnit unit) { 		
		// can only create if there is a linear unit
		if (unit == null) return null;
		Element element = new Element("ZoomConstraints");
		Element isZoom = new Element("IsZoomAware");
		isZoom.addContent(isZoomAware ? "true" :"false");
		element.addContent(isZoom);
		element.addContent(UnitXmlCreator.writeLinearUnit(unit));		
		Element minZoomLevel = new Element("MinZoom");
		minZoomLevel.addContent(String.valueOf(zoomMinLevel));
		element.addContent(minZoomLevel);
	    Element maxZoomLevel = new Element("MaxZoom");
	    maxZoomLevel.addContent(String.valueOf(zoomMaxLevel));
	    element.addContent(maxZoomLevel);
  		return element;
  	}

	public static final Element createLabelStyleColumn(FeatureLayer layer) throws Exception {
		return createLabelStyleColumn(layer.getTableDescHelper());
	}
		
	public static final Element createLabelStyleColumn(TableDescHelper tableDesc) throws Exception {
		return createWrapperOfStyleColumn(tableDesc, "LabelStyleColumn");
	}

	public static final Element createFeatureStyleColumn(FeatureLayer layer) throws Exception {
		return createFeatureStyleColumn(layer.getTableDescHelper());
	}
		
	public static final Element createFeatureStyleColumn(TableDescHelper tableDesc) throws Exception {
		return createWrapperOfStyleColumn(tableDesc, "FeatureStyleColumn");
	}

	/**
	 * The element name selects the getters: exactly "LabelStyleColumn" reads the label rendition
	 * column and type, and any other name reads the feature rendition column and type.
	 */
	public static final Element createWrapperOfStyleColumn(TableDescHelper tableDesc, String elmName) throws Exception {
		RenditionType renType = null;
		String renCol = null;
		if ("LabelStyleColumn".equals(elmName)) {
			renType = tableDesc.getLabelRenditionColumnType();	    
			renCol = tableDesc.getLabelRenditionColumn();	    
        } else {
			renType = tableDesc.getRenditionType();	    	
			renCol = tableDesc.getRenditionColumn();	    
		}
	    Element element = new Element(elmName);
   	    // none and determine map to Action none and discover. mapxtreme and mapbasic map to use
   	    // plus a StyleColumn child. Any other type leaves the element with no Action attribute.
   	    if (renType == RenditionType.none) {
    		element.setAttribute("Action", "none");
    	} else if (renType == RenditionType.determine) {
  	    	element.setAttribute("Action", "discover");
    	} else if (renType == RenditionType.mapxtreme || renType == RenditionType.mapbasic) {
     	   	element.setAttribute("Action", "use");
      	  	element.addContent(createStyleColumn(renCol, renType));
     	}
	    return element;
	}
	
	// create table info xml element
	
	public static final Element createTableInfo(TableInfo tableInfo) throws Exception {
		// Children are written as column names with types, key columns, coordinate system,
		// HasRaster, then TableBounds and TableName, which appear only when non-null.
		Element element = new Element("TableInfo");
		element.addContent(createTableInfoColumnNames(tableInfo));
 	    element.addContent(createPrimaryKey(tableInfo));
 	    element.addContent(CoordSysXMLCreator.writeCoordSys(tableInfo.getCoordSys()));
 	    Element hr = new Element("HasRaster");
 	    hr.setText(tableInfo.hasRaster() ? "true" : "false");
 	    element.addContent(hr);
 	    if (tableInfo.getBounds() != null) {
 	      	element.addContent(new Element("TableBounds").addContent(OGCUtil.createBox(tableInfo.getBounds(),null,tableInfo.getCoordSys())));
 	    }
 	    String tn = tableInfo.getName();
 	    if (tn != null) {
 	    	Element e = new Element("TableName");
 	    	e.setText(tn);
 	    	element.addContent(e);
 	    }
		return element;
	}

	public static final Element createTableInfoColumnNames(TableInfo tableInfo) throws Exception {
		Element element;
		String colName, colType;
		element = new Element("AttNameTypedTuple");
		// Each column is written with its name and a type string that Utils.getTableInfoType
		// derives from the column type, in column index order.
		for (int i=0, length = tableInfo.getColumnCount(); i<length; i++) {			
	       	colName = tableInfo.getColumnName(i);
			colType = Utils.getTableInfoType(tableInfo.getColumnType(i));		
	      	element.addContent(createAttNameTyped(colName,colType));
	    }
      	return element;
	}
	
	/**
	 * A null or empty key array gives an empty KeyColumns element. Otherwise key positions are
	 * turned into names in key order.
	 */
	public static final Element createPrimaryKey(TableInfo tableInfo) throws Exception {		
		Element element = new Element("KeyColumns");
		int[] primaryKeyInfo = tableInfo.getPrimaryKeyInfo();
		int length;
		if ((primaryKeyInfo != null)&&((length = primaryKeyInfo.length)!=0)) {	
			for (int i=0; i<length; i++) {
				element.addContent(createAttName(tableInfo.getColumnName(primaryKeyInfo[i])));
			}
		}
		return element;
	}

	/**
	 * Same KeyColumns structure as createPrimaryKey, but from names the caller already has. A null
	 * array gives an empty element.
	 */
	public static final Element createKeyColumns(String[] keyNames) throws Exception {
		Element element = new Element("KeyColumns");
		if (keyNames != null) {
			for (int i=0; i < keyNames.length; i++) {
				element.addContent(createAttName(keyNames[i]));
			}
		}
		return element;
	}

	/**
	 * Create an annotation binary representation xml element from an internal annotation layer.
	 * The layer's features are written with MSFWriter and encoded in base64.
	 * @param fLayer annotation layer
	 * @return the created xml element, or null if the layer has no TableInfo
	 * @throws Exception thrown if fLayer is not an annotation layer or writing fails
	 */
	public static final Element createAnnotationBinaryRepresentation(FeatureLayer fLayer) throws Exception {
		// Rejects layers that are not annotation layers with IllegalArgumentException before any
		// data is read.
		if (!fLayer.isAnnotationLayer()) {
			throw new IllegalArgumentException("Layer " + fLayer.getName() + "is not an Annotation layer");
		}
		FeatureSet annotaionFs = null;
		String binaryRep = null;
		try {
			TableInfo tableInfo = fLayer.getTableInfo();
			if (tableInfo != null) {
				int numColumns = tableInfo.getColumnCount();
				Vector colNames = new Vector(numColumns);
				for (int i = 0; i < numColumns; i++) {
					colNames.add(tableInfo.getColumnName(i));
				}
				// All columns are requested by name, so the encoded features carry every
				// attribute. The whole feature set is written into memory as MSF bytes before the
				// bytes are Base64-encoded.
				annotaionFs = fLayer.searchAll(colNames, null);	
				ByteArrayOutputStream bops = new ByteArrayOutputStream();
				MSFWriter.writeFeatureSet(bops, annotaionFs);
				binaryRep = Base64.encode(bops.toByteArray());
			}
		} finally {
			// The feature set is disposed even if writing or encoding throws. With no TableInfo
			// nothing is read, and the method returns null.
			if (annotaionFs != null) {
				annotaionFs.dispose();
			}
		}
		Element element = null;
		if (binaryRep != null) {
           	element = new Element("AnnEncoding");
           	element.addContent(binaryRep);
           	element.setAttribute("Type", "base64");
		}
		return element;		
	}

	/**
	 * Rejects layers that are not annotation layers. It then writes the table header followed by
	 * one AnnFeature per feature, with geometry in the table's own coordinate system.
	 */
	public static final Element createAnnotationFeatureSet(FeatureLayer fLayer) throws Exception {
		if (!fLayer.isAnnotationLayer()) {
			throw new IllegalArgumentException("Layer " + fLayer.getName() + " is not an Annotation layer");
		}
		Element featureSetE = new Element("AnnFeatureSet");
		TableInfo tableInfo = fLayer.getTableInfo();
		// Table metadata is added before the features, so name, bounds, coordinate system, columns
		// and keys come first in AnnFeatureSet.
		MapCommonElements.createAnnotationTableInfo(tableInfo, featureSetE);
		FeatureSet annotaionFs = null;
		try {
			int numColumns = tableInfo.getColumnCount();
			Vector colNames = new Vector(numColumns);
			for (int i = 0; i < numColumns; i++) {
				colNames.add(tableInfo.getColumnName(i));
			}
			annotaionFs = fLayer.searchAll(colNames, null);
			CoordSys coordsys = tableInfo.getCoordSys();
			Element anFeatE = null;
			Feature feature;
			// Reads until getNextFeature returns null. The finally block disposes the feature set
			// even if building an element fails part way.
			while (( feature = annotaionFs. getNextFeature()) != null) {
				anFeatE = MapCommonElements.createAnnotationFeature(feature, coordsys);
				featureSetE.addContent(anFeatE);
			}
		} finally {
			if (annotaionFs != null) {
				annotaionFs.dispose();
			}
		}
		return featureSetE;
	}

	public static final Element createAnnotationFeatureSet(AnnotationDataProvider annotationDP) throws Exception {
	    Element featureSetE = new Element("AnnFeatureSet");
	    // Only the first table info the provider lists is used, and it must be a TableInfoImpl or
	    // the cast fails.
	    TableInfoImpl tInfo = (TableInfoImpl)annotationDP.getTableInfos().nextElement();
	    MapCommonElements.createAnnotationTableInfo(tInfo, featureSetE);
	    AnnotationTableDescHelper anDp = new AnnotationTableDescHelper(tInfo.getName());
	    CoordSys destCS = tInfo.getCoordSys();
	    // queryAll runs before the try block, so a failure there leaves nothing to dispose.
	    // Geometry is requested in the table's own coordinate system.
	    FeatureSet annotaionFs = annotationDP.queryAll(anDp, tInfo.getColumnNames(), destCS, null);
	    Feature feature;
	    Element anFeatE = null;
	    try {
		    while (( feature = annotaionFs. getNextFeature()) != null) {
				anFeatE = MapCommonElements.createAnnotationFeature(feature, destCS);
				featureSetE.addContent(anFeatE);
	    	}
	    } finally {
	    	if (annotaionFs != null) {
	    		annotaionFs.dispose();
	    	}
	    }
		return featureSetE;
	}

	public static final void createAnnotationTableInfo(TableInfo tableInfo, Element featureSetE) throws Exception {
		// A null tableInfo adds nothing. Otherwise boundedBy is always added, empty when the table
		// has no bounds, so readers can rely on it being there.
		if (tableInfo != null) {
			String name = tableInfo.getName();
			if (name != null) {
				Element nameElt = new Element("name");
				nameElt.addContent(name);
				featureSetE.addContent(nameElt);
			}

			Element boundedByE = new Element("boundedBy");
			DoubleRect mbr = tableInfo.getBounds();
			if (mbr != null) {
				boundedByE.addContent(OGCUtil.createBox(mbr, null, tableInfo.getCoordSys()));
			}
			featureSetE.addContent(boundedByE);
			featureSetE.addContent(CoordSysXMLCreator.writeCoordSys(tableInfo.getCoordSys()));
			featureSetE.addContent(createTableInfoColumnNames(tableInfo));			
	 	    featureSetE.addContent(createPrimaryKey(tableInfo));
		}
	}

	/**
	 * @param annFeat annotation feature
	 * @param destCS CoordSys to transform geometry into
	 */
	public static final Element createAnnotationFeature(Feature annFeat, CoordSys destCS) throws Exception {
		// Attribute values are written in attribute index order, then geometry in destCS.
		// AnnFeatureStyle and AnnLabelStyle are added only when their renditions are set.
		Element feature = new Element("AnnFeature");
		Element attValTuple = new Element("AttValueTuple");
		for (int j = 0, nj = annFeat.getAttributeCount(); j < nj; j++) {
			attValTuple.addContent(MapCommonElements.createAttValue(annFeat.getAttribute(j)));
		}
		feature.addContent(attValTuple);
		feature.addContent(OGCUtil.createGeometryElement(annFeat.getGeometry(), null, destCS));
 	    Rendition rendition = annFeat.getRendition();
 	    Element anElm;
		if (rendition != null) 	{
			anElm = new Element("AnnFeatureStyle");
			anElm.addContent(RenditionHandler.createXmlElement(rendition));
			feature.addContent(anElm);
		}
		rendition = annFeat.getLabelRendition();
 	    if (rendition != null) {
 	    	anElm = new Element("AnnLabelStyle");
 	    	anElm.addContent(RenditionHandler.createXmlElement(rendition));
 	    	feature.addContent(anElm);
 	    }
		return feature;
	}

	/**
	 * Same pattern as createFeatureThemeList: Level counts every theme from 1, null results are
	 * skipped, and visibility constraints are appended only when validate is true.
	 */
	public static final Element createLabelThemeList(Iterator iterator, TableInfo tableInfo, boolean validate) throws Exception {
		Element element = new Element("LabelThemeList");
		Element child = null;
		int level = 0;
		while (iterator.hasNext()) {
			level++;
			LabelTheme theme = (LabelTheme) iterator.next();
			child = null;
 	    	// The instanceof order decides the builder. Label themes of other types produce no
 	    	// child.
 	    	if (theme instanceof OverrideLabelTheme) child = createOverrideLabelTheme((OverrideLabelTheme) theme, validate, level);
 	    	else if (theme instanceof RangedLabelTheme) child = createRangedLabelTheme((RangedLabelTheme) theme, validate, level);
 	    	else if (theme instanceof IndividualValueLabelTheme) child = createIndividualValueLabelTheme((IndividualValueLabelTheme) theme, validate, level);
 	    	else if (theme instanceof SelectionLabelTheme) child = createSelectionLabelTheme((SelectionLabelTheme) theme, tableInfo, validate, level);
       	    if (child != null) {
	    	  	if (validate) {
	    	  	  	Element vc = createVisibilityConstraints(theme);
	    	  	  	if (vc != null) child.addContent(vc);
  	    	  	}
      			element.addContent(child);
       		}
		}
  		return element;
	}

	public static final Element createOverrideLabelTheme(OverrideLabelTheme theme, boolean validate, int level) throws Exception {
  		Element element = new Element("OverrideLabelTheme");
    	element.setAttribute("Name", theme.getName());
    	element.setAttribute("Level", String.valueOf(level));
      	// The theme's label properties are added as returned. The call does not check for null.
      	element.addContent(MapCommonElements.createLabelProperties(theme.getLabelProperties()));
  		return element;
	}

	public static final Element createRangedLabelTheme(RangedLabelTheme theme, boolean validate, int level) throws Exception {
	  	Element element = new Element("RangedLabelTheme");
    	element.setAttribute("Name", theme.getName());
    	element.setAttribute("Level", String.valueOf(level));
      	element.addContent(MapCommonElements.createAttName(theme.getThemeColumn()));
      	Element set = new Element("LabelRangeBinSet");
      	element.addContent(set);
      	Element bin;
      	LabelProperties props;
      	Attribute value;
		// Bins follow the iteration order of the theme's upper bounds. Each bin is written as the
		// bound value followed by the label properties stored for that bound.
		for (Iterator iterator = theme.getUpperBounds().iterator(); iterator.hasNext();) {
			value = (Attribute)iterator.next();
			props = theme.getLabelProperties(value);
      		bin = new Element("LabelRangeBin");
      		bin.addContent(MapCommonElements.createAttValue(value));
      		bin.addContent(MapCommonElements.createLabelProperties(props));
      		set.addContent(bin);
		}		
  		return element;
	}

	public static Element createIndividualValueLabelTheme(IndividualValueLabelTheme theme, boolean validate, int level) throws Exception {
	  	Element element = new Element("IndividualValueLabelTheme");
    	element.setAttribute("Name", theme.getName());
    	element.setAttribute("Level", String.valueOf(level));
      	element.addContent(createAttName(theme.getThemeColumn()));
      	element.addContent(createAttValuesLabelPropertiesSet(theme));
  		return element;
	}

	/**
	 * Builds the condition the same way as createSelectionTheme, but ends with the theme's label
	 * properties instead of a rendition. An empty selection returns null when validate is false.
	 */
	public static Element createSelectionLabelTheme(SelectionLabelTheme selLabelTheme, TableInfo tableInfo, boolean validate,
int level) throws Exception {
  	    Selection selection = selLabelTheme.getSelection();
    	if ((!validate) && (selection.size() == 0)) {
    	  	return null;
    	}
 	    PrimaryKey[] primKeys = selection.getPrimaryKeys();
 	    int[] columns = tableInfo.getPrimaryKeyInfo();
 	    String[] colNames = new String[columns.length];
 	    AttNameOperator[] attNameOps = new AttNameOperator[columns.length];
		int length = columns.length;
 	    for (int i = 0; i < length; i++) {
			colNames[i] = tableInfo.getColumnName(columns[i]);
			attNameOps[i] = AttNameOperator.EQUALS;
		}
    	Element element = new Element("SelectionLabelTheme");
    	element.setAttribute("Name", selLabelTheme.getName());
    	element.setAttribute("Level", String.valueOf(level));
      	int psize = primKeys.length;
      	if (length == 1) {
      	  	Element attCondition = new Element("AttCondition");
      	  	element.addContent(attCondition);
        	attCondition.addContent(createAttName(colNames[0]));
    	  	attCondition.addContent(createAttOperator(attNameOps[0]));
    	  	// can only apply attribute to one col primary key
    	  	if (psize > 1) {
      	  	  	Element attValueSet = new Element("AttValueSet");
	          	attCondition.addContent(attValueSet);
      	  	  	for (int i = 0; i < psize; i++) {
      	  	  	  	attValueSet.addContent((createAttValue(primKeys[i].getAttribute(0))));
      	  	  	}
      	  	} else if (psize == 1) {
      	  	  	attCondition.addContent((createAttValue(primKeys[0].getAttribute(0))));
      	  	} else {
      	  		attCondition.addContent((createAttValue(null)));      	  	  	
      	  	}
      	} else {
    	    Element attTupleCondition = new Element("AttTupleCondition");
    	    element.addContent(attTupleCondition);
        	attTupleCondition.addContent(createAttNameTuple(colNames));
    	  	attTupleCondition.addContent(createAttOperatorTuple(attNameOps));
    	  	if (psize > 1) {
      	  	  	Element attTupleSet = new Element("AttValueTupleSet");
      	  	  	attTupleCondition.addContent(attTupleSet);
      	  	  	for (int i = 0; i < psize; i++) {
      	  	  	  	attTupleSet.addContent(createAttValueTuple(primKeys[i]));
      	  	  	}
      	  	} else if (psize == 1) {
      	  	  	attTupleCondition.addContent(createAttValueTuple(primKeys[0]));
      	  	} else {
      	  		attTupleCondition.addContent(createAttValueTuple((PrimaryKey)null));
      	  	}
      	}
      	element.addContent(createLabelProperties(selLabelTheme.getLabelProperties()));
  		return element;
	}

	/**
	 * One AttValueLabelProperties per theme value, in the iteration order of the theme's
	 * attributes, each pairing the value with its label properties.
	 */
	public static final Element createAttValuesLabelPropertiesSet(IndividualValueLabelTheme theme) {
		Element element = new Element("AttValueLabelPropertiesSet");
		Element child;
		LabelProperties props;
		Attribute value;
		for (Iterator iterator = theme.getAttributes().iterator(); iterator.hasNext();) {
			value = (Attribute)iterator.next();
			props = theme.getLabelProperties(value);
			child = new Element("AttValueLabelProperties");
			child.addContent(MapCommonElements.createAttValue(value));
			child.addContent(MapCommonElements.createLabelProperties(props));
			element.addContent(child);
		}
		return element;
	}
	
	public static final Element createMapImageFaultResponse(String faultMessage, String faultCode) {
		return MapCommonElements.createFaultResponse("MapImageFaultResponse", faultMessage, faultCode);
	}
	
	public static final Element createFaultMessage(String faultMessage) {		
		return new Element("FaultMessage").addContent(faultMessage);
	}

	public static final Element createFaultCode(String faultCode) {
		return new Element("FaultCode").addContent(faultCode);
	}
	
	/**
	 * FaultMessage is always written, and FaultCode only when non-null.
	 */
	public static final Element createFaultResponse(String tagName, String faultMessage, String faultCode) {
		Element element = new Element(tagName);
		element.addContent(MapCommonElements.createFaultMessage(faultMessage));
		if (faultCode != null) {
			element.addContent(MapCommonElements.createFaultCode(faultCode));
		}
		return element;
	}

	public static final Element createApplicationData(Properties applicationProperties) throws Exception {
		Element element = new Element("ApplicationData");
		element.addContent(MapCommonElements.createPropertySet(applicationProperties));
		return element;
	}

	/**
	 * A null capabilities string gives a response element with no XMLEncoding child.
	 */
	public static final Element createMapServerCapabilitiesResponse(String capabilities) {
		Element element = new Element("ServerCapabilitiesResponse");
		if (capabilities != null) {
			element.addContent(MapCommonElements.createXmlEncoding(capabilities));
		}
		return element;
	}
	
	public static final Element createXmlEncoding(String xmlEncoding) {
		return new Element("XMLEncoding").addContent(xmlEncoding);		
	}

	/**
	 * The image bytes are Base64-encoded in memory, and the result is tagged with the encoding
	 * name and the caller's MIME type.
	 */
	public static final Element createEncodedImage(byte[] imageData, String mimeType) {  	    
		String encodedImage = Base64.encode(imageData);
  	    Element binaryImage = new Element("EncodedImage");
  	    binaryImage.setAttribute("Encoding","base64");
		binaryImage.setAttribute("MimeType",mimeType);
  	    binaryImage.addContent(encodedImage);  	
		return binaryImage;
  	}

	/**
	 * Nests QueryConditions, GeoConditionSet, GeoCondition, which holds the geometry column name
	 * and the caller's operand element. The Operator attribute comes from the query's search type.
	 */
	public static final Element createSpatialConditionElt(String geoColName, QueryParams queryParams, Element geoOperandElt) {
		Element element = new Element("QueryConditions");
		Element geoCondSet = new Element("GeoConditionSet");
		element.addContent(geoCondSet);
		Element geoCond = new Element("GeoCondition");
		geoCondSet.addContent(geoCond);
		Element temp = new Element("GeoColumn");
		temp.addContent(createAttName(geoColName));
		geoCond.addContent(temp);
		temp = new Element("GeoOperand");
		temp.addContent(geoOperandElt);
		geoCond.addContent(temp);
		geoCond.setAttribute("Operator", getSearchType(queryParams.getSearchType()));
		return element;
	}

	/**
	 * Names must be Strings, operators AttOperator, and values AttTuple. The three lists must line
	 * up by position, since each is written as its own tuple.
	 */
	public static final Element createAttributeTupleConditionElt(List attNameList, List attOpList, List valueList) throws Exception {
		Element element = new Element("QueryConditions");
		Element attCondSet = new Element("AttConditionSet");
		element.addContent(attCondSet);
		Element attTuple = new Element("AttTupleCondition");
		Element tempE = MapCommonElements.createAttNameTuple((String[]) attNameList.toArray(new String[attNameList.size()]));
		attTuple.addContent(tempE);
		tempE = MapCommonElements.createAttOperatorTuple(attOpList);
		attTuple.addContent(tempE);
		tempE = createAttValueTupleSet(valueList);
		attTuple.addContent(tempE);
		attCondSet.addContent(attTuple);
		return element;
	}
	
	/**
	 * primKeys must hold at least one key. The tuple width is taken from the first key and assumed
	 * for all keys. Example: two keys of three attributes give one AttTupleCondition with three
	 * names, three EQUALS operators and an AttValueTupleSet of two tuples.
	 */
	public static final Element createAttributeConditionElt(PrimaryKey[] primKeys) throws Exception {
		int pkTupleSize = primKeys[0].getAttributeCount();
		boolean isTupleCondition = pkTupleSize != 1;
		Element element = new Element("QueryConditions");
		Element attCondSet = new Element("AttConditionSet");
		element.addContent(attCondSet);
		Element attCon = null;
		Element cond = null;
		if (isTupleCondition) {
			attCon = new Element("AttTupleCondition");
			attCondSet.addContent(attCon);
			Element op = new Element("AttOperatorTuple");
			Element name = new Element("AttNameTuple");
			for (int i = 0; i < pkTupleSize; i++) {
				op.addContent(createAttOperator(AttNameOperator.EQUALS));
				// The same literal column name is written for every key position, together with
				// one EQUALS per position.
				name.addContent(createAttName("DISCOVER_PRIM_KEY_COL"));
			}
			attCon.addContent(name);
			attCon.addContent(op);
		} else {
			cond = new Element("AttCondition");
			attCondSet.addContent(cond);
			cond.addContent(createAttName("DISCOVER_PRIM_KEY_COL"));
			cond.addContent(createAttOperator(AttNameOperator.EQUALS));
		}
		int pkLength = primKeys.length;
		Element attValTupleSet = null;
		Element attValSet = null;
		// A set wrapper is created only for several keys. A single key's value or tuple is added
		// straight under the condition.
		if (pkLength != 1) {
			if (isTupleCondition) {
				attValTupleSet = new Element("AttValueTupleSet");
				attCon.addContent(attValTupleSet);
			} else {
				attValSet = new Element("AttValueSet");
				cond.addContent(attValSet);
			}
		}
		Element attVal;
		PrimaryKey primKey;
		for (int k = 0; k < pkLength; k++) {
			primKey = primKeys[k];
			if (isTupleCondition) {
				attVal = new Element("AttValueTuple");
				if (attValTupleSet != null) attValTupleSet.addContent(attVal);
				else attCon.addContent(attVal);
				for (int i = 0; i < pkTupleSize; i++) {
					attVal.addContent(createAttValue(primKey.getAttribute(i)));
				}
			} else {
				attVal = createAttValue(primKey.getAttribute(0));
				if (attValSet != null) attValSet.addContent(attVal);
				else cond.addContent(attVal);
			}
		}
		return element;
	}

	public static final Element createAttributeConditionElt(Attribute value, String name) throws Exception {
		Element element = new Element("QueryConditions");
		Element attCondSet = new Element("AttConditionSet");
		element.addContent(attCondSet);
		Element attCondition = new Element("AttCondition");
		attCondSet.addContent(attCondition);
		attCondition.addContent(createAttName(name));
		attCondition.addContent(createAttOperator(AttNameOperator.EQUALS));
		attCondition.addContent(createAttValue(value));
  		return element;
	}

	/**
	 * mbr maps to mbr_intersect, partial to intersect and entire to inside. Any other value,
	 * including null, falls back to mbr_intersect.
	 */
	private final static String getSearchType(SearchType searchType) {
		String searchTypeString = "mbr_intersect";
		if (searchType == SearchType.mbr) {
			searchTypeString = "mbr_intersect";
		} else if (searchType == SearchType.partial) {
			searchTypeString = "intersect";
		} else if (searchType == SearchType.entire) {
			searchTypeString = "inside";
		}
		return searchTypeString;
	}

	/**
	 * The raster transform is appended to the parent only when CoordSysXMLCreator reports that the
	 * system needs an affine transform.
	 */
	public static final void createRasterTransform(Element parentElt, CoordSys coordsys) {
		if (CoordSysXMLCreator.needsAffineTransform(coordsys)) {
			parentElt.addContent(CoordSysXMLCreator.addRasterTransform(coordsys));
		}
	}
	
	private static final Element createSvgConditions(SvgConditions conds) 
	throws Exception 
	{
	    // An SvgConditions element is always returned. SvgEvents are added only when the event map
	    // is non-null and non-empty.
	    Element rtrn = new Element("SvgConditions");
	    Map events = conds.getEvents();
	    if (events != null && events.size() != 0) {
		rtrn = new Element("SvgConditions");
		rtrn.addContent( MapCommonElements.createSvgEvents(events));
	    }
	    return rtrn;
    }

	private static final Element createSvgEvents(Map events) 
	throws Exception 
	{
	    Element rtrn = null;
	    Element prop = null;
	    // Each map entry's key and value are cast to String and written as a Property, in the
	    // map's iteration order.
	    Iterator compIt = events.entrySet().iterator();
	    rtrn = new Element("SvgEvents");
	    while( compIt.hasNext() ) {
		Map.Entry entry = (Map.Entry)compIt.next();
		prop = createProperty((String)entry.getKey(),
				      (String)entry.getValue());
		rtrn.addContent( prop );
	    }
	    return rtrn;
    }
		
}
