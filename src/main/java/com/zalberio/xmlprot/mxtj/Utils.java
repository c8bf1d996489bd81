package com.zalberio.xmlprot.mxtj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordSysFactory;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableInfo;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.jndi.namedres.NamedResourceContextFactory;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.VisibilityConstrained;
import com.zalberio.util.VisibilityConstraints;
import com.zalberio.util.ZoomAware;
import com.zalberio.util.ZoomConstraints;
import com.zalberio.xmlprot.AttNameType;
import com.zalberio.xmlprot.XMLUtils;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;
import com.zalberio.xmlprot.csys.UnitXmlCreator;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.NamingException;

import org.jdom.Element;

/**
 *
 * This class contains useful methods used by a variety of MXTJ classes.
 * It represents a business logic layer.
 *
 */

public final class Utils
{
    private static final String TYPE = "Type";

    private static final String BOOLEAN = "boolean";
    private static final String STRING = "string";
    private static final String DOUBLE = "double";
    private static final String INT = "int";
    private static final String DATE = "date";

    // make the constructor private to disallow instantiation
    private Utils()
    {
    }

    /**
     *
     * Returns AttNameType for a given Attribute. 
     * The AttNameType is an enumerated type m specifying int, boolean, date, 
     * double, string, or unknown.
     *
     * @param att an instance of Attribute
     *
     */

    public static AttNameType getAttNameType(Attribute att)
    {
        AttNameType attType = null;

        final int attTypeInt = att.getType();

        if (attTypeInt == TableInfo.COLUMN_TYPE_INT) // int
        {
            attType = AttNameType.INT;
        }
        else if (attTypeInt == TableInfo.COLUMN_TYPE_BOOLEAN) // boolean
        {
            attType =  AttNameType.BOOLEAN;
        }
        else if (attTypeInt == TableInfo.COLUMN_TYPE_DATE) // date
        {
            attType = AttNameType.DATE;
        }
        else if (attTypeInt == TableInfo.COLUMN_TYPE_DOUBLE) // double
        {
            attType = AttNameType.DOUBLE;
        }
        else if (attTypeInt == TableInfo.COLUMN_TYPE_STRING) // string
        {
            attType = AttNameType.STRING;
        }
        else if (attTypeInt == TableInfo.COLUMN_TYPE_NONE) // unknown
        {
            attType = AttNameType.UNKNOWN;
        }
        else
        {
            // this should never float our way
            attType = AttNameType.UNKNOWN;
        }

        return attType;
    }

    /**
     *
     * Returns AttNameType for a particular TableInfo type.
     * The AttNameType is an enumerated type m specifying int, boolean, date,
     * double, string, or unknown.
     *
     * @param columnType an integer representing column type in a TableInfo.
     *
     */

    public static AttNameType getAttNameTypeFromTableInfo(int columnType)
    {
        AttNameType attNameType = null;

        switch (columnType)
        {
            case TableInfo.COLUMN_TYPE_BOOLEAN: // boolean
                attNameType = AttNameType.BOOLEAN;
                break;

            case TableInfo.COLUMN_TYPE_BYTE: // byte
            case TableInfo.COLUMN_TYPE_INT: // int
            case TableInfo.COLUMN_TYPE_SHORT: // short
                attNameType = AttNameType.INT;
                break;

            case TableInfo.COLUMN_TYPE_DATE: // date
                attNameType = AttNameType.DATE;
                break;
                
            case TableInfo.COLUMN_TYPE_STRING: // string
                attNameType = AttNameType.STRING;
                break;

            case TableInfo.COLUMN_TYPE_FLOAT: // float
            case TableInfo.COLUMN_TYPE_DOUBLE: // double
            case TableInfo.COLUMN_TYPE_DECIMAL: // decimal
                attNameType = AttNameType.DOUBLE;
                break;

            default:
                attNameType = AttNameType.UNSUPPORTED;
        }

        return attNameType;
    }

    /**
     *
     * Returns a string type for a given TableInfo column type.
     *
     * @param columnType a TableInfo column type given as an int.
     *
     * @throws IllegalArgumentException
     *
     */

    public static String getTableInfoType(int columnType)
    {
        String tableInfoType = null;

        switch(columnType)
        {
            case TableInfo.COLUMN_TYPE_BOOLEAN:
                tableInfoType = BOOLEAN;
                break;

            case TableInfo.COLUMN_TYPE_STRING:
                tableInfoType = STRING;
                break;

            case TableInfo.COLUMN_TYPE_BYTE:
                tableInfoType = "byte";
                break;

            case TableInfo.COLUMN_TYPE_SHORT:
                tableInfoType = "short";
                break;

            case TableInfo.COLUMN_TYPE_INT:
                tableInfoType = INT;
                break;

            case TableInfo.COLUMN_TYPE_DECIMAL:
                tableInfoType = "decimal";
                break;

            case TableInfo.COLUMN_TYPE_DOUBLE:
                tableInfoType = DOUBLE;
                break;

            case TableInfo.COLUMN_TYPE_FLOAT:
                tableInfoType = "float";
                break;

            case TableInfo.COLUMN_TYPE_DATE:
                tableInfoType = DATE;
                break;

            case TableInfo.COLUMN_TYPE_NONE:
                tableInfoType = "none";
                break;
        }

        if (tableInfoType == null)
        {
           throw new IllegalArgumentException("Unsupported TableInfo type: " + columnType);
        }

        return tableInfoType;
    }

    /**
     *
     * Returns a TableInfo column type (as an int) for a given string.
     *
     * @param columnType a TableInfo column type given as a String.
     *
     * @throws IllegalArgumentException
     *
     */

    public static int getTableInfoType(String columnType)
    {
        int tableInfoType = -1;

        if (columnType.equals(STRING))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_STRING;
        }
        else if (columnType.equals("byte"))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_BYTE;
        }
        else if (columnType.equals(INT))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_INT;
        }
        else if (columnType.equals("short"))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_SHORT;
        }
        else if (columnType.equals("decimal"))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_DECIMAL;
        }
        else if (columnType.equals(DOUBLE))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_DOUBLE;
        }
        else if (columnType.equals("float"))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_FLOAT;
        }
        else if (columnType.equals(BOOLEAN))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_BOOLEAN;
        }
        else if (columnType.equals(DATE))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_DATE;
        }
        else if (columnType.equals("none"))
        {
            tableInfoType = TableInfo.COLUMN_TYPE_NONE;
        }

        if (tableInfoType == -1)
        {
            throw new IllegalArgumentException("Unsupported TableInfo type: " + columnType);
        }

        return tableInfoType;
    }

    /**
     *
     * Creates an instance of Attribute for a given XML element. If the element
     * is an AttValue element, the type of the Attribute is guessed from its text.
     * Otherwise the element's Type attribute determines the type of the
     * returned Attribute.
     *
     */

    public static Attribute createAttribute(Element attElem)
    {
        Attribute att = null;

        String value = attElem.getText();

        String isNullString = attElem.getAttributeValue("isNull");
        boolean isNull = false;
        // Any isNull value other than a case-insensitive "false" marks the attribute as null, so
        // isNull="yes" or isNull="" both count as true.
        if(isNullString != null && !isNullString.equalsIgnoreCase("false")){
            isNull = true;
        }
        // An AttValue element carries no Type attribute, so the type is inferred from the text in
        // the order double, int, boolean, date, then string; any other element name uses its Type
        // attribute.
        if (attElem.getName().equals("AttValue"))
        {
            try
            {
                // test for double (exception is thrown if the value isn't a double)
                final double dblVal = Double.parseDouble(value);
                if(!isNull){
                    att = new Attribute(dblVal);
                }
                else{
                    try{
                        att = new Attribute((Double)null);
                    }
                    catch(Exception e){
                        throw new RuntimeException(e);
                    }
                }
            }
            catch (NumberFormatException ex)
            {
                // it's not a double; test for int

                try
                {
                    final int intVal = Integer.parseInt(value);
                    if(!isNull){
                        att = new Attribute(intVal);
                    }
                    else{
                        try{
                            att = new Attribute((Integer)null);
                        }
                        catch(Exception e){
                            throw new RuntimeException(e);
                        }
                    }
                }
                catch (NumberFormatException nestedEx)
                {
                    // it's not a double or int
                    // so it's a boolean, date, or a String

                    if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))
                    {
                        if(!isNull){
                            att = new Attribute(Boolean.valueOf(value).booleanValue());
                        }
                        else{
                            try{
                                att = new Attribute((Boolean)null);
                            }
                            catch(Exception e){
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    // an AttValue without a Type attribute may also contain a
                    // date; if it doesn't parse as one it is taken as a String

                    else
                    {
                        try
                        {
                            // test if it's a date
                            Date dateVal = DateFormat.getDateInstance().parse(value);
                            if(isNull){
                                att = new Attribute((Date)null);
                            }
                            else{
                                att = new Attribute(dateVal);
                            }
                        }
                        catch (ParseException nestedNestedEx)
                        {
                            if(isNull){
                                att = new Attribute((String)null);
                            }
                            else{
                                att = new Attribute(value);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            att = createAttribute(value, attElem.getAttributeValue(TYPE));
        }

        return att;
    }

    /**
     *
     * Returns a Attribute instance for a given attribute value and type.
     * The parameter <strong>type</strong> is a string indicating the column type:
     * "int", "boolean", "date",  "double",  or "string". Any other value will
     * cause this method to return a Attribute instance of unknown type.
     *
     */

    public static Attribute createAttribute(String attribString, String type)
    {
        // first create an empty - called unknown in green protocol - attribute
        Attribute att = new Attribute();

        // The type must not be null; a null type throws NullPointerException here.
        if (type.equals(BOOLEAN))
        {
            att.set(Boolean.valueOf(attribString).booleanValue());
        }
        else if (type.equals(STRING))
        {
            att.set(attribString);
        }
        else if (type.equals(DOUBLE))
        {
            // Non-numeric text for the double or int types throws NumberFormatException out of
            // this method, unlike a bad date, which leaves the attribute unknown.
            att.set(Double.parseDouble(attribString));
        }
        else if (type.equals(INT))
        {
            att.set(Integer.parseInt(attribString));
        }
        else if (type.equals(DATE))
        {
            try
            {
                Date date = (att != null) ? DateFormat.getDateInstance().parse(attribString) : null;
                if (date != null)
                {
                    att.set(date);
                }
            }
            catch (Exception e) {}
        }

        return att;
    }

    /**
     *
     * Returns an Attribute instance for a given Attribute element and column type.
     *
     * @param colType the column type for the Attribute value
     *
     */

    public static Attribute createAttribute(Element attElem, int colType)
    {
        String attribString = attElem.getText();
        Attribute attribute = new Attribute();

        switch(colType)
        {
            case TableInfo.COLUMN_TYPE_BOOLEAN: // boolean
                attribute.set(Boolean.valueOf(attribString).booleanValue());
                break;

            case TableInfo.COLUMN_TYPE_DATE: // date
                try
                {
                    Date date = (attribute != null) ? DateFormat.getDateInstance().parse(attribString) : null;
                    if (date != null)
                    {
                        attribute.set(date);
                    }
                }
                catch (Exception e) {}
                break;

            case TableInfo.COLUMN_TYPE_BYTE: // byte
            case TableInfo.COLUMN_TYPE_INT: // int
            case TableInfo.COLUMN_TYPE_SHORT: // short
                // An empty text for an integer-like column gives a null Integer value instead of a
                // parse failure; whitespace-only text is not treated as empty and fails to parse.
                if(attribString.length() == 0){
                    attribute.set((Integer)null);
                }
                else{
                    attribute.set(Integer.parseInt(attribString));
                }
                break;

            case TableInfo.COLUMN_TYPE_DECIMAL: // decimal
            case TableInfo.COLUMN_TYPE_FLOAT: // float
            case TableInfo.COLUMN_TYPE_DOUBLE: // double
                // Empty text for decimal, float or double columns is likewise stored as a null
                // Double.
                if(attribString.length() == 0){
                    attribute.set((Double)null);
                }
                else{
                    attribute.set(Double.parseDouble(attribString));
                }
                break;

            case TableInfo.COLUMN_TYPE_STRING: // string
                attribute.set(attribString);
                break;

            // unsupported TableInfo types leave the attribute unknown
        }

        return attribute;
    }

    /**
     *
     * Returns the column type - an integer - for a given column name and table.
     * The integer values for the different types are defined in TableInfo.
     *
     */

    public static int getColumnType(String columnName, TableInfo tableInfo)
    {
        int columnType = -1;

        try
        {
            // Any failure in looking up the column, such as an unknown name, is reported as
            // IllegalArgumentException naming the column.
            columnType = tableInfo.getColumnType(tableInfo.getColumnIndex(columnName));
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Invalid Attribute column " + columnName);
        }

        return columnType;
    }

    /**
     *
     * Returns a Set of column names that are required to be returned
     * for each feature based on their appearance in a StyleAttributes,
     * DesignatedAttributes, or any other ElementAttNames
     * element.
     *
     */

    public static Set getRequiredColumns(Element attribAction)
    {
        // A TreeSet keeps names sorted and drops duplicates, so a column named in several places
        // appears once.
        TreeSet resultSet = new TreeSet();

        if (attribAction != null)
        {
            // get the columns fromm each child it's the parent of
            java.util.Iterator childIter = attribAction.getChildren().iterator();
            while (childIter.hasNext())
            {
                addColumnNamesToSet((Element)childIter.next(), resultSet);
            }
        }

        return resultSet;
    }

    /**
     *
     * Returns an array of ints representing the indices of the primary key
     * columns within an array of all columns.
     * If there is no primary key the value will be null.
     *
     * @param elem Feature.
     * @param columns Array of column names.
     */

    public static int[] getPrimaryKeyIndices(Element elem, String[] columns)
    {
        java.util.List primaryKeyColumns = elem.getChildren("AttName");
        final int numPrimaryKeyColumns = primaryKeyColumns.size();
        // With no AttName children the result is null rather than an empty array, so callers must
        // check for null.
        int[] primaryKeyIndices = (numPrimaryKeyColumns != 0) ? new int[numPrimaryKeyColumns] : null;

        final int numColumns = columns.length;
        String theCol;

        for (int i=0; i<numPrimaryKeyColumns; i++)
        {
            theCol = ((Element)primaryKeyColumns.get(i)).getText();
            for (int col=0; col<numColumns; col++)
            {
                if (theCol.equals(columns[col]))
                {
                    primaryKeyIndices[i] = col;
                    break;
                }
            }
        }

        return primaryKeyIndices;
    }

    /**
     *
     * Recursive method to add column names to a given set. Used by
     * getRequiredColumns.
     *
     */

    private static void addColumnNamesToSet(Element element,
                                            TreeSet columnNames)
    {
        if (element.getName().equals("AttName"))
        {
            columnNames.add(element.getText());
        }

        // check the kids - recursive call
        java.util.Iterator childIter = element.getChildren().iterator();
        while (childIter.hasNext())
        {
            addColumnNamesToSet((Element)childIter.next(), columnNames);
        }
    }

    /**
     *
     * Returns an instance of PerFeatureRenditionInfo for a given XML element
     * representing <strong>FeatureRenditionAction</strong>.
     * <br>
     * Note that this method returns the default PerFeatureRenditionInfo if
     * <strong>rendInfoElem</strong> is null.
     *
     */

    public static PerFeatureRenditionInfo createPerFeatureRenditionInfo(Element rendInfoElem)
    {
        String styleColumn = null;
        RenditionType renditionType = RenditionType.determine;

        if (rendInfoElem != null)
        {
            // get whether to use the attribute of discover the style column
            String action = rendInfoElem.getAttributeValue("Action");
            // A missing Action attribute is treated as discover, which keeps the determine
            // rendition type and no style column.
            if (action == null)
            {
                // discover is the default
                action = "discover";
            }

            if (action.equals("use"))
            {
                // get the name of the attribute column containing style info
                Element styleColumnElem = rendInfoElem.getChild("StyleColumn");
                if (styleColumnElem == null)
                {
                    throw new IllegalArgumentException("XML ELEMENT " + "StyleColumn" +
                                    " must be present when ELEMENT " +
                                    rendInfoElem.getName() + " has ATTRIBUTE " + "Action" +
                                    "= \"" + action + "\"");
                }
                styleColumn = styleColumnElem.getText();

                // determine the style encoding format

                 String renditionTypeStr = styleColumnElem.getAttributeValue("Format");
                 // The StyleColumn element must carry a Format attribute; any value other than
                 // mapbasic or mapxtreme keeps the determine type.
                 if (renditionTypeStr.equals("mapbasic"))
                 {
                     renditionType = RenditionType.mapbasic;
                 }
                 else if (renditionTypeStr.equals("mapxtreme"))
                 {
                     renditionType = RenditionType.mapxtreme;
                 }

            }
            else if (action.equals("none"))
            {
                // no rendition information
                renditionType = RenditionType.none;
            }

            // if action is discover we just use the defaults
        }

        return new PerFeatureRenditionInfo(styleColumn, renditionType);
    }

    /**
     *
     * Returns a VisibilityConstraints instance for the given
     * <strong>VisibilityConstrainsOptions</strong> element.
     *
     */

    public static VisibilityConstraints getVisibilityConstraints(Element visElem)
    {
        VisibilityConstraints visConstraints = new VisibilityConstraints();

        // An element with no children yields default constraints; once it has any child, IsEnabled
        // must be present or getChild returns null and this line throws.
        if (visElem.getChildren().size() != 0)
        {
            // set enabled
            visConstraints.setEnabled(visElem.getChild("IsEnabled").getText().trim().equals("true"));

            // get the ZoomConstraints element and create a ZoomConstraints object from it

            Element zoomConstraintsElem = visElem.getChild("ZoomConstraints");
            if (zoomConstraintsElem != null)
            {
                visConstraints.setZoomConstraints(getZoomConstraints(zoomConstraintsElem));
            }
        }

        return visConstraints;
    }

    /**
     *
     * This is a utility method to apply VisibilityConstraints to a class
     * that implements com.zalberio.util.VisibilityConstrained
     *
     */

    public static void applyVisibilityConstraints(VisibilityConstrained visConstrained, Element visElem)
    {
        // get the visibility constraints
        visConstrained.setVisibilityConstraints(getVisibilityConstraints(visElem));
    }

    /**
     *
     * Returns an ZoomConstraints instance for a given ZoomConstrains green
     * protocol XML element.
     *
     */

    public static ZoomConstraints getZoomConstraints(Element zoomConstraintsElem)
    {
        ZoomConstraints zoomConstraints = new ZoomConstraints();

        // is zoom aware
        zoomConstraints.setZoomAware(zoomConstraintsElem.getChildText("IsZoomAware").trim().equals("true"));

        // get the LinearUnit
        Element linearUnitElem = zoomConstraintsElem.getChild("LinearUnit");
        // MinZoom and MaxZoom are read only when a LinearUnit is present, and both must then be
        // numeric; both distances share that one unit.
        if (linearUnitElem != null)
        {
            LinearUnit linearUnit = UnitXmlCreator.createLinearUnit(linearUnitElem);
            double minZoom = Double.parseDouble(zoomConstraintsElem.getChildText("MinZoom").trim());
            double maxZoom = Double.parseDouble(zoomConstraintsElem.getChildText("MaxZoom").trim());

            zoomConstraints.setMinZoom(new Distance(minZoom, linearUnit));
            zoomConstraints.setMaxZoom(new Distance(maxZoom, linearUnit));
        }

        return zoomConstraints;
    }

    /**
     *
     * This is a utility method to apply ZoomConstraints to a class
     * that implements com.zalberio.util.ZoomAware
     *
     */

    public static void applyZoomConstraints(ZoomAware zoomAware, Element zoomConstraintsElem)
    {
        // get the zoom constraints
        zoomAware.setZoomConstraints(getZoomConstraints(zoomConstraintsElem));
    }

    /**
     *
     * Creates a Properties object from the immediate children called
     * <strong>Property</strong> of a given element.
     * Each <strong>Property</strong> element has the attributes "Name" and "Value".
     */

    public static Properties getProperties(Element propElem)
    {
        Properties props = new Properties();
        java.util.List propertyElems = propElem.getChildren("Property");
        Element childElem;

        // loop through all the Property elements
        java.util.Iterator childIter = propertyElems.iterator();
        while (childIter.hasNext())
        {
            childElem = (Element)childIter.next();
            // Property elements with the same Name overwrite each other, so the last one wins.
            props.setProperty(childElem.getAttributeValue("Name"), childElem.getAttributeValue("Value"));
        }

        return props;
    }

    /**
     *
     * Returns a Properties object for a given ApplicationSpecificData
     * element. <strong>ApplicationSpecificData</strong>
     * has a child called <strong>PropertySet</strong> which has children called
     * <strong>Property</strong> which has two attributes, Name and Value.
     * Those attributes are used to populate the Properties object.
     * If there is no PropertySet child, null is returned.
     */

    public static Properties getApplicationDataProperties(Element applicationSpecificData)
    {
        Properties appDataProps = null;

        Element propSet = applicationSpecificData.getChild("PropertySet");
        if (propSet != null)
        {
            appDataProps = getProperties(propSet);
        }

        return appDataProps;
    }

    /**
     *
     * This method resolves a ResourceID to an XML element and
     * returns that element. The parameter is an XML element
     * conforming to the DOM type NamedResourceIDType (i.e.
     * an element called ResourceID with children ProviderURL, ResourcePath,
     * and ResourceName).
     *
     */

    public static Element resolveNamedResource(Element namedResourceElem)
                 throws NamingException
    {
        // This gets the ProviderURL child element and returns an InitialContext.

        Context context = NamedResourceContextFactory.createInitialContext(namedResourceElem.getChildText("ProviderURL"));

        // navigate the resource path (if it's not empty)
        String contextPath = namedResourceElem.getChildText("ResourcePath");
        // An empty or missing ResourcePath leaves lookup in the initial context.
        if (contextPath != null && contextPath.length() > 0)
        {
         context = (Context) context.lookup(contextPath);
        }

        NamedResource namedResource = (NamedResource) context.lookup(namedResourceElem.getChildText("ResourceName"));

        // This is the point where the named resource is returned as an org.jdom.Element

        return namedResource.getElement();
    }

    /**
    * Get the map bounds from the <Box> or <Point with ZoomLevel>
    * parameter elements.
    */
    public static DoubleRect getMapBounds(Element element, CoordSys mapCoordSys){
        Element box = element.getChild("Box");

        DoubleRect mapBounds;

        // Without a Box the element must supply both a Point and a ZoomLevel; either missing makes
        // this branch throw NullPointerException.
        if(box == null){
            // no box so look for a point and zoom level

            Element pointElem = element.getChild("Point");
            DoublePoint center = OGCUtil.parsePoint(pointElem);

            String cSysName2 = pointElem.getAttributeValue("srsName");
            if(cSysName2 != null){
                CoordSys boxCoordSys2 = applyRasterTransform(element, CoordSysFactory.createCoordSys(cSysName2));
                // The point is converted into the map's coordinate system only when its own
                // system, after any raster transform, differs from it.
                if(!boxCoordSys2.equivalent(mapCoordSys)){
                    CoordTransform ctrans2 = new CoordTransform(boxCoordSys2, mapCoordSys);
                    ctrans2.forward(new DoublePoint(center), center);
                }
            }

            Element ZoomLevelElem = element.getChild("ZoomLevel");
            Element lunitElem = ZoomLevelElem.getChild("LinearUnit");
            Element pathLengthElem = ZoomLevelElem.getChild("ZoomHeight");

            LinearUnit lunit = UnitXmlCreator.createLinearUnit(lunitElem);

            double pathLength = Double.parseDouble(pathLengthElem.getTextTrim());
            DoublePoint opposite = new DoublePoint(center);
            // The opposite corner is derived from the center by moving it the ZoomHeight distance,
            // and the bounds span between the center and that corner.
            mapCoordSys.adjustPointsUsingDistance(center, opposite, pathLength, lunit, true, true);
            mapBounds = new DoubleRect(center, opposite);
        }
        else{
            mapBounds = OGCUtil.parseBox(box);

            String cSysName = box.getAttributeValue("srsName");
            if(cSysName != null){
                CoordSys boxCoordSys = applyRasterTransform(element, CoordSysFactory.createCoordSys(cSysName));
                // Box coordinates given in another system are transformed in place into the map's
                // coordinate system before returning.
                if(!boxCoordSys.equivalent(mapCoordSys)){
                    CoordTransform ctrans = new CoordTransform(boxCoordSys, mapCoordSys);
                    ctrans.forward(new DoubleRect(mapBounds), mapBounds);
                }
            }
        }

        return mapBounds;
    }

    /**
     * Applies the affine transform of an optional RasterTransform child
     * element to the given coordinate system.
     */
    public static CoordSys applyRasterTransform(Element coordSysXMLElem, CoordSys coordSys){
        Element rasterTransformElem = coordSysXMLElem.getChild("RasterTransform");
        if(rasterTransformElem != null){
            coordSys = CoordSysXMLCreator.applyAffineTransform(coordSys, CoordSysXMLCreator.createRasterTransform(rasterTransformElem));
        }
        return coordSys;
    }

    /**
     *
     * For an element we resolve any ResourceID objects to their
     * underlying XML object by recursively expanding non-atomic
     * elements.
     */
    public static void resolveNamedResources(Element element) throws NamingException {
        // The live content list is edited in place, which is how the replacement becomes part of
        // the element's tree.
        List elemChildren = element.getContent();
        int size = elemChildren.size();
        for( int i = 0; i < size; i++){
            Object child = elemChildren.get(i);
            if(child instanceof Element){
                Element xmlElem = (Element)child;
                Element namedResourceElem = xmlElem.getChild("ResourceID");
                if(namedResourceElem != null){
                    // The resolved element is cloned before it is spliced in, so the tree never
                    // holds the element returned by the named resource itself.
                    Element res = (Element)resolveNamedResource(namedResourceElem).clone();
                    // Removing and re-adding at the same index keeps the list size unchanged, so
                    // the size read before the loop stays valid for the whole walk.
                    elemChildren.remove(i);
                    elemChildren.add(i, res);
                    xmlElem = res;
                }
                // and try for child elements
                resolveNamedResources(xmlElem);
            }
        }
    }

    /**
     *
     * Checks the Level attributes on the Features in the list.
     * If any of the levels are out of order the list is copied and
     * sorted.
     */

    public static List sortListByLevel(List featureList){
        // Features carrying a Level="nn" attribute are to be rendered in
        // ascending order of that attribute. Check that the list is already
        // in that order and re-sort if required.

        boolean inOrder = true;
        java.util.Iterator featureIter = featureList.iterator();
        int previousLevel = Integer.MIN_VALUE;
        while(featureIter.hasNext()){
            Element feature = (Element)featureIter.next();
            // Every feature must carry a numeric Level attribute; a missing or non-numeric value
            // makes parseInt throw before any sorting happens.
            int currentLevel = Integer.parseInt(feature.getAttributeValue("Level"));
            // The check is strict, so two equal adjacent levels also count as out of order and
            // force a copy and sort; e.g. levels 1, 2, 2 trigger sorting even though they are
            // already non-decreasing.
            inOrder = currentLevel > previousLevel;
            if(!inOrder){
                break;
            }
            previousLevel = currentLevel;
        }
        if(!inOrder){
            // do the copy and sort
            featureList = XMLUtils.copyChildren(featureList);
            Collections.sort(featureList, LevelComparator.ASCENDING);
        }
        return featureList;
    }
}
