/*
 * Defines, as compile-time String constants in one interface, the literal names the XML protocol
 * uses: element names, attribute names, style property names, attribute values, HTTP header names
 * and request root names. The interface holds no methods and no mutable state; other code reads
 * these fields so that every producer and consumer of a message spells each name the same way.
 * Several constants share a value with another constant, and the request root names near the end
 * are built by joining PROTOCOL_PREFIX to a shorter name.
 */
package com.zalberio.xmlprot.mxtj;

/**
 * A set of constants that contain all protocol node names.  
 */
public interface Tags
{
	/**
	 * Every field of an interface is implicitly public, static and final, so the modifiers written
	 * here and in the style section change nothing, whatever their order. Each field is a
	 * compile-time String constant, so javac copies its value into every class that reads it.
	 * Changing a value here therefore needs those classes recompiled, or they keep the old
	 * spelling.
	 */
	public static final String GEO_COLUMN_NAME = "GeoColumnName";

	public static final String LABEL_TEXT_INFO = "LabelTextInfo";

	public static final String AFFINE_TRANSFORM = "AffineTransform";

	public static final String ALIGNMENT = "Alignment";

	public static final String ALLOW_DUPLICATION = "AllowDuplication";

	public static final String ALLOW_OVERLAP = "AllowOverlap";

	public static final String ALLOW_PARTIAL = "AllowPartial";

	public static final String ANALYSIS_LAYER_PROPERTIES = "AnalysisLayerProperties";

	public static final String ANALYSIS_OBJECT_SIZE = "AnalysisObjectSize";

	public static final String ANN_ENCODING = "AnnEncoding";

	public static final String ANN_FEATURE = "AnnFeature";

	public static final String ANN_FEATURE_SET = "AnnFeatureSet";

	public static final String ANN_FEATURE_STYLE = "AnnFeatureStyle";

	public static final String ANN_LABEL_STYLE = "AnnLabelStyle";

	public static final String ANN_LAYER = "AnnLayer";

	public static final String APPLICATION_DATA = "ApplicationData";

	/**
	 * Six response names have a fault counterpart in this interface: AttributeStatistics,
	 * ClearCache, MapImage, MapVector, ServerCapabilities and TableInfo. FAULT_RESPONSE is the
	 * unprefixed form, and FAULT_CODE and FAULT_MESSAGE name the node names placed near it.
	 */
	public static final String ATTRIBUTE_STATISTICS_FAULT_RESPONSE = "AttributeStatisticsFaultResponse";

	public static final String ATTRIBUTE_STATISTICS_RESPONSE = "AttributeStatisticsResponse";

	public static final String ATT_CONDITION = "AttCondition";

	public static final String ATT_CONDITION_SET = "AttConditionSet";

	public static final String ATT_COUNT = "AttCount";

	public static final String ATT_HISTOGRAM = "AttHistogram";

	public static final String ATT_MAX_VALUE = "AttMaxValue";

	public static final String ATT_MEAN_VALUE = "AttMeanValue";

	public static final String ATT_MIN_VALUE = "AttMinValue";

	public static final String ATT_NAME = "AttName";

	public static final String ATT_NAME_TUPLE = "AttNameTuple";

	public static final String ATT_NAME_TYPED = "AttNameTyped";

	public static final String ATT_NAME_TYPED_TUPLE = "AttNameTypedTuple";

	public static final String ATT_OPERATOR = "AttOperator";

	public static final String ATT_OPERATOR_TUPLE = "AttOperatorTuple";

	public static final String ATT_STANDARD_DEVIATION = "AttStandardDeviation";

	public static final String ATT_STATISTICS = "AttStatistics";

	public static final String ATT_TUPLE_CONDITION = "AttTupleCondition";

	public static final String ATT_VALUE = "AttValue";

	public static final String ATT_VALUE_LABEL_PROPERTIES = "AttValueLabelProperties";

	public static final String ATT_VALUE_LABEL_PROPERTIES_SET = "AttValueLabelPropertiesSet";

	public static final String ATT_VALUE_LIST = "AttValueList";

	public static final String ATT_VALUE_LIST_SET = "AttValueListSet";

	public static final String ATT_VALUE_SET = "AttValueSet";

	public static final String ATT_VALUE_STYLE = "AttValueStyle";

	public static final String ATT_VALUE_STYLE_SET = "AttValueStyleSet";

	public static final String ATT_VALUE_TUPLE = "AttValueTuple";

	public static final String ATT_VALUE_TUPLE_SET = "AttValueTupleSet";

	public static final String BACKGROUND_COLOR = "BackgroundColor";

	public static final String BAR = "Bar";

	public static final String BAR_ATT_COUNT = "BarAttCount";

	public static final String BAR_CHART_PROPERTIES = "BarChartProperties";

	public static final String BAR_DATA_RANGE = "BarDataRange";

	public static final String BAR_LAYOUT = "BarLayout";

	public static final String BAR_LIST = "BarList";

	public static final String BAR_ORIENTATION = "BarOrientation";

	public static final String BAR_UPPER_BOUND = "BarUpperBound";

	public static final String BASE_FEATURE_STYLE = "BaseFeatureStyle";

	public static final String BASE_LABEL_PROPERTIES = "BaseLabelProperties";

	public static final String CHART_SECTION = "ChartSection";

	public static final String CHART_SECTION_LIST = "ChartSectionList";

	public static final String CHART_WIDTH = "ChartWidth";

	public static final String CLEAR_CACHE_FAULT_RESPONSE = "ClearCacheFaultResponse";

	public static final String CLEAR_CACHE_RESPONSE = "ClearCacheResponse";

	public static final String CLIENT_QUERY = "ClientQuery";

	public static final String COMMON_STYLE = "CommonStyle";

	public static final String COMPRESSION = "Compression";

	public static final String CONNECTION = "Connection";

	public static final String COORD = "Coord";

	public static final String COORD_SYS = "CoordSys";

	public static final String COORDINATE_REFERENCE_SYSTEM = "CoordinateReferenceSystem";

	public static final String DATA_PROVIDER_HELPER_CLASS = "DataProviderHelperClass";

	public static final String DATA_PROVIDER_PROTOCOL = "DataProviderProtocol";

	public static final String DISPLAY_COORD_SYS = "DisplayCoordSys";

	public static final String DISPLAY_SIZE = "DisplaySize";

	public static final String DO_PRIORITY_OVERRIDE = "DoPriorityOverride";

	/**
	 * This element name is all upper case, unlike the mixed-case names around it. XML names
	 * compare case-sensitively, so "Dpi" or "dpi" would not match it.
	 */
	public static final String DPI = "DPI";

	public static final String DRAW_DIRECTION = "DrawDirection";

	public static final String ENCODED_IMAGE = "EncodedImage";

	public static final String FAULT_CODE = "FaultCode";

	public static final String FAULT_MESSAGE = "FaultMessage";

	public static final String FAULT_RESPONSE = "FaultResponse";

	public static final String FAULT_RESPONSE_FORMAT = "FaultResponseFormat";          

	public static final String FEATURE_GEO_COLUMN = "FeatureGeoColumn";          

	public static final String FEATURE_GEOMETRY = "FeatureGeometry";          

	public static final String FEATURE_STYLE = "FeatureStyle";

	public static final String FEATURE_STYLE_COLUMN = "FeatureStyleColumn";

	public static final String FEATURE_THEME_LIST = "FeatureThemeList";

	public static final String FIXED = "Fixed";

	public static final String FORCE_LABEL_HORIZONTAL = "ForceLabelHorizontal";

	public static final String FORMAT_STRING = "FormatString";

	public static final String GEO_COLUMN = "GeoColumn";

	public static final String GEO_CONDITION = "GeoCondition";

	public static final String GEO_CONDITION_SET = "GeoConditionSet";

	public static final String GEO_OPERAND = "GeoOperand";

	public static final String GEOMETRY_LIST = "GeometryList";

	public static final String GEOMETRY_SET = "GeometrySet";

	public static final String GRADUATED = "Graduated";

	public static final String HAS_RASTER = "HasRaster";

	public static final String HORIZONTAL_ALIGNMENT = "HorizontalAlignment";

	public static final String HORIZONTAL_OFFSET = "HorizontalOffset";

	public static final String IMAGE_CONDITIONS = "ImageConditions";

	public static final String IMAGE_COORD_SYS = "ImageCoordSys";

	public static final String IMAGE_FORMAT = "ImageFormat";
	
	public static final String IMAGE_HEIGHT = "ImageHeight";

	public static final String IMAGE_SIZE = "ImageSize";
	
	public static final String IMAGE_WIDTH = "ImageWidth";

	public static final String INDIVIDUAL_VALUE_LABEL_THEME = "IndividualValueLabelTheme";

	public static final String INDIVIDUAL_VALUE_THEME = "IndividualValueTheme";

	public static final String INTRA_GROUP_PRIORITY = "IntraGroupPriority";

	public static final String IS_ENABLED = "IsEnabled";

	public static final String IS_SELECTABLE = "IsSelectable";

	public static final String IS_VISIBLE = "IsVisible";

	public static final String IS_ZOOM_AWARE = "IsZoomAware";

	public static final String KEY_COLUMNS = "KeyColumns";

	/**
	 * The value "Action" is the same as ACTION in the attribute section. Two switch cases naming
	 * both constants would fail to compile as duplicate labels, and a lookup keyed by value cannot
	 * tell the two apart.
	 */
	public static final String LABEL_BASE_ACTION = "Action";

	public static final String LABEL_CONSTRAINTS = "LabelConstraints";

	public static final String LABEL_GEOMETRY = "LabelGeometry";

	public static final String LABEL_INDIVIDUAL_VALUE_THEME = "LabelIndividualValueTheme";

	public static final String LABEL_PROPERTIES = "LabelProperties";

	public static final String LABEL_RANGE_BIN = "LabelRangeBin";

	public static final String LABEL_RANGE_BIN_SET = "LabelRangeBinSet";

	public static final String LABEL_STYLE = "LabelStyle";

	public static final String LABEL_STYLE_COLUMN = "LabelStyleColumn";

	public static final String LABEL_THEME_LIST = "LabelThemeList";

	public static final String LABEL_TOKEN = "LabelToken";
	
	public static final String LABEL_TOKEN_LIST = "LabelTokenList";
	
	public static final String LABEL_VISIBILITY = "LabelVisibility";

	public static final String LAYER_CONDITIONS = "LayerConditions";

	public static final String LAYER_VISIBILITY = "LayerVisibility";

	/**
	 * These three names follow the same pattern as the three QUERY_BUILDER_XML_HANDLER names
	 * further down: a container, a mapping and a class name.
	 */
	public static final String LAYER_XML_HANDLERS = "LayerXMLHandlers";

	public static final String LAYER_XML_HANDLER_MAPPING = "LayerXMLHandlerMapping";

	public static final String LAYER_XML_HANDLER_CLASS = "LayerXMLHandlerClass";

	public static final String LEVEL = "Level";

	public static final String LINE_STRING = "LineString";

	public static final String LINE_STYLE = "LineStyle";

	public static final String LINEAR_UNIT = "LinearUnit";

	public static final String MAP_BASIC = "MapBasic";

	public static final String MAP_BOUNDS = "MapBounds";

	public static final String MAP_CONDITIONS = "MapConditions";

	public static final String MAP_COORD_SYS = "MapCoordSys";

	public static final String MAP_DEFINITION = "MapDefinition";

	public static final String MAP_DEFINITION_LAYER = "MapDefinitionLayer";

	public static final String MAP_DEFINITION_LAYER_LIST = "MapDefinitionLayerList";

	public static final String MAP_IMAGE_CONDITIONS = "MapImageConditions";

	public static final String MAP_IMAGE_FAULT_RESPONSE = "MapImageFaultResponse";

	public static final String MAP_IMAGE_REQUEST_FEATURE_LAYER = "MapImageRequestFeatureLayer";
	
	public static final String MAP_IMAGE_REQUEST_LAYER = "MapImageRequestLayer";
	
	public static final String MAP_IMAGE_REQUEST_OVERLAY_LAYER = "MapImageRequestOverlayLayer";
	
	public static final String MAP_IMAGE_REQUEST_LAYER_LIST = "MapImageRequestLayerList";

	public static final String MAP_IMAGE_RESPONSE = "MapImageResponse";

	public static final String MAP_IMAGE_RESPONSE_CONSTRAINTS = "MapImageResponseConstraints";

	public static final String MAP_LAYER = "MapLayer";

	public static final String MAP_LAYER_LIST = "MapLayerList";

	public static final String MAP_UNITS = "MapUnits";

	public static final String MAP_VECTOR_FAULT_RESPONSE = "MapVectorFaultResponse";

	public static final String MAP_VECTOR_REQUEST_LAYER = "MapVectorRequestLayer";

	public static final String MAP_VECTOR_RESPONSE = "MapVectorResponse";

	public static final String MAP_VECTOR_RESPONSE_CONSTRAINTS = "MapVectorResponseConstraints";

	public static final String MAX_ZOOM = "MaxZoom";

	public static final String MI_FEATURE = "MIFeature";

	public static final String MI_FEATURE_SET = "MIFeatureSet";

	public static final String MIN_ZOOM = "MinZoom";

	public static final String MULTILINE = "MultiLine";

	public static final String NAMED_MAP = "NamedMap";

	public static final String NAMED_MAP_LAYER = "NamedMapLayer";

	public static final String NAMED_QUERY = "NamedQuery";

	public static final String NAMED_STYLE = "NamedStyle";

	public static final String NAMED_TEXT_LABEL_STYLE = "NamedTextLabelStyle";

	public static final String NAMED_THEME = "NamedTheme";

	public static final String NUMBER_OF_COLORS = "NumberOfColors";

	public static final String NUMERIC_COORD_SYS = "NumericCoordSys";

	public static final String OFFSET = "Offset";

	public static final String OPERATOR = "Operator";

	public static final String OVERLAY = "Overlay";

	public static final String OVERLAY_LIST = "OverlayList";

	public static final String OVERRIDE_LABEL_THEME = "OverrideLabelTheme";

	public static final String OVERRIDE_THEME = "OverrideTheme";

	public static final String PAPER_UNIT = "PaperUnit";

	public static final String PASSWORD = "Password";
	
	/**
	 * "Path" differs from TEXT_FOLLOWS_PATH ("path") only in case. They are distinct under equals,
	 * but a comparison with equalsIgnoreCase would treat them as the same.
	 */
	public static final String PATH = "Path";

	public static final String PIE_CHART_PROPERTIES = "PieChartProperties";

	public static final String PIE_ORIENTATION = "PieOrientation";

	public static final String PIE_TYPE = "PieType";

	public static final String PIXEL_SPACING_UNIT = "PixelSpacingUnit";

	/**
	 * The value starts with a lower-case letter, unlike most element names here. Because XML names
	 * are case-sensitive, "PixelSpacingsPerUnit" would not match it.
	 */
	public static final String PIXEL_SPACINGS_PER_UNIT = "pixelSpacingsPerUnit";

	public static final String POINT = "Point";

	public static final String POINT_STYLE = "PointStyle";

	public static final String POSITION = "Position";

	public static final String POSITION_OFFSET = "PositionOffset";

	public static final String PRECISION = "Precision";

	public static final String PRIORITY = "Priority";
	
	public static final String PROPERTY = "Property";
	
	public static final String PROPERTY_SET = "PropertySet";
	
	public static final String PROVIDER_URL = "ProviderURL";
	
	public static final String QUADRANT = "Quadrant";

	public static final String QUERY = "Query";

	public static final String QUERY_BUILDER = "QueryBuilder";

	public static final String QUERY_BUILDER_CLASS = "QueryBuilderClass";
	
	public static final String QUERY_BUILDER_XML_HANDLER_KEY = "QueryBuilderXMLHandlerKey";

	public static final String QUERY_BUILDER_XML_HANDLERS = "QueryBuilderXMLHandlers";

	public static final String QUERY_BUILDER_XML_HANDLER_MAPPING = "QueryBuilderXMLHandlerMapping";

	public static final String QUERY_BUILDER_XML_HANDLER_CLASS = "QueryBuilderXMLHandlerClass";

	public static final String QUERY_CONDITIONS = "QueryConditions";

	public static final String QUERY_DESCRIPTION = "QueryDescription";

	public static final String QUERY_GEOMETRY = "QueryGeometry";

	public static final String RANGE_BIN = "RangeBin";

	public static final String RANGE_BIN_SET = "RangeBinSet";

	public static final String RANGED_LABEL_THEME = "RangedLabelTheme";

	public static final String RANGED_THEME = "RangedTheme";

	public static final String RASTER = "Raster";

	public static final String RASTER_TRANSFORM = "RasterTransform";

	public static final String REGION_STYLE = "RegionStyle";

	/**
	 * The value is lower case ("rendition"), so a document writing "Rendition" would not match
	 * this constant under a case-sensitive compare.
	 */
	public static final String RENDITION = "rendition";

	public static final String REQUEST_ENVELOPE = "RequestEnvelope";

	public static final String REQUIRED_COLUMNS = "RequiredColumns";

	public static final String RESOURCE_ID = "ResourceID";

	public static final String RESOURCE_NAME = "ResourceName";

	public static final String RESOURCE_PATH = "ResourcePath";

	public static final String RESPONSE_CONSTRAINTS = "ResponseConstraints";

	public static final String RESPONSE_ENVELOPE = "ResponseEnvelope";

	public static final String ROUTE_RESPONSE = "RouteResponse";

	public static final String SCALE_TYPE = "ScaleType";

	public static final String SELECTION_LABEL_THEME = "SelectionLabelTheme";

	public static final String SELECTION_THEME = "SelectionTheme";

	public static final String SERVER_CAPABILITIES_FAULT_RESPONSE = "ServerCapabilitiesFaultResponse";

	public static final String SERVER_CAPABILITIES_RESPONSE = "ServerCapabilitiesResponse";

	public static final String SERVER_QUERY = "ServerQuery";

	public static final String SIDE_BY_SIDE = "SideBySide";

	/**
	 * The value is "srsName", in lower camel case. It must be matched exactly as written, not as
	 * "SrsName".
	 */
	public static final String SRS_NAME = "srsName";

	public static final String STACKED = "Stacked";

	public static final String START_ANGLE = "StartAngle";

	public static final String STYLE = "Style";

	public static final String STYLE_COLUMN = "StyleColumn";

	public static final String SVG_CONDITIONS = "SvgConditions";

	public static final String SVG_EVENTS = "SvgEvents";

	public static final String TABLE = "Table";

	public static final String TABLE_BOUNDS = "TableBounds";

	public static final String TABLE_INFO = "TableInfo";
	
	public static final String TABLE_INFO_FAULT_RESPONSE = "TableInfoFaultResponse";
	
	public static final String TABLE_INFO_RESPONSE = "TableInfoResponse";
	
	public static final String TABLE_NAME = "TableName";
	
	public static final String TABLE_GEOMETRY = "TableGeometry";
	
	public static final String TEXT = "Text";
	
    /**
     * Each value names a token element, not the character it stands for. TEXT_EOL is the string
     * "NewLineToken", not "\n", so text must be turned into or out of these tokens and cannot be
     * compared with them directly.
     */
    public static final String TEXT_EOL = "NewLineToken";
    public static final String TEXT_SPACE = "SpaceToken";
    public static final String TEXT_TAB = "TabToken";
	
	public static final String TEXT_LABELS = "TextLabels";
	
	public static final String THEME_VISIBILITY = "ThemeVisibility";

	public static final String TRANSPARENCY = "Transparency";

	public static final String URL = "Url";

	public static final String USERNAME = "Username";

	public static final String VARY_SIZE_BY = "VarySizeBy";

	public static final String VECTOR_DATA_FORMAT = "VectorDataFormat";

	public static final String VECTOR_ENCODING = "VectorEncoding";

	/**
	 * VERSION_ATTR in the attribute section also holds "Version". Either constant yields the same
	 * string, and editing one does not change the other.
	 */
	public static final String VERSION = "Version";

	public static final String VERSIONED_STYLE = "VersionedStyle";

	public static final String VERTICAL_ALIGNMENT = "VerticalAlignment";

	public static final String VERTICAL_OFFSET = "VerticalOffset";

	public static final String VISIBILITY_CONSTRAINTS = "VisibilityConstraints";

	public static final String XML_ENCODING = "XMLEncoding";
	
	public static final String XY_COLUMNS = "XYColumns";
	
	public static final String X_COLUMN = "XColumn";

	public static final String Y_COLUMN = "YColumn";
	
	public static final String ZOOM_CONSTRAINTS = "ZoomConstraints";
	
	public static final String ZOOM_HEIGHT = "ZoomHeight";
	
	public static final String ZOOM_LEVEL = "ZoomLevel";

	//
	// Attribute names
	//

	public static final String HANDLING = "Handling";
	
	/**
	 * The constants from here to VERSION_ATTR name attributes, not elements. Several of them, such
	 * as "Name", "Value", "Type" and "Format", are also common words, so a lookup must know
	 * whether it is reading an element or an attribute.
	 */
	public static final String TYPE = "Type";
	
	/**
	 * CACHE_TYPE is an attribute name. The values TABFILE_CACHE, TABLEINFO_CACHE_INFO and
	 * WMSSERVER_CACHE in the values section are separate constants, and none of them equals
	 * "CacheType".
	 */
	public static final String CACHE_TYPE = "CacheType";

	public static final String EMPLACEMENT = "Emplacement";

	public static final String ENCODING = "Encoding";
	
	public static final String FORMAT = "Format";

	public static final String GET_XML_ENCODING = "GetXMLEncoding";

	public static final String IS_NULL = "IsNull";

	public static final String LOCALE = "Locale";

	public static final String MIME_TYPE = "MimeType";

	public static final String NAME = "Name";

	public static final String VALUE = "Value";

	public static final String OWNER = "Owner";
	
	public static final String USEQUOTES = "UseQuotes";

	/**
	 * ACTION holds the same "Action" as LABEL_BASE_ACTION, so which constant a reader uses shows
	 * only intent, not a different name on the wire.
	 */
	public static final String ACTION = "Action";
	
	/**
	 * The value is the same as HTTP_HEADER_XML_PROTOCOL_VERSION. As an attribute name it is
	 * matched case-sensitively, while the header form of the same text is matched without regard
	 * to case under HTTP rules.
	 */
	public static final String MI_XMLProtocolVersion = "MI_XMLProtocolVersion";
	
    
    /**
     * The value equals VERSION, so element and attribute uses of "Version" are told apart by where
     * they are read, not by the string.
     */
    public static final String VERSION_ATTR = "Version";
    
    //
    // Style property names
    //
    
    public static final String FILL = "fill";

    /**
     * fill, fill-opacity, the stroke properties, the font properties, text-decoration, filter and
     * transform share their names with SVG presentation attributes. They use the same lower-case,
     * hyphenated spelling.
     */
    public final static String FILL_OPACITY = "fill-opacity";

    public final static String STROKE = "stroke";

    public final static String STROKE_OPACITY = "stroke-opacity";

    public final static String STROKE_WIDTH = "stroke-width";

    public final static String STROKE_LINEJOIN = "stroke-linejoin";

    public final static String STROKE_LINECAP = "stroke-linecap";

    public final static String STROKE_MITERLIMIT = "stroke-miterlimit";

    public final static String STROKE_DASHARRAY = "stroke-dasharray";

    public final static String STROKE_DASHOFFSET = "stroke-dashoffset";

    /**
     * From here on the symbol, marker, parallel-line and color-replacement names keep the same
     * lower-case, hyphenated form. They are not SVG presentation attribute names.
     */
    public final static String MARKER_CONTINUOUS = "marker-continuous";

    public final static String PARALLEL_LINE = "parallel-line";

    public final static String FONT_FAMILY = "font-family";

    public final static String FONT_WEIGHT = "font-weight";

    public final static String FONT_SIZE = "font-size";

    public final static String FONT_STYLE = "font-style";

    public final static String TEXT_DECORATION = "text-decoration";

    public final static String FILTER = "filter";

    public final static String TRANSFORM = "transform";

    public final static String SYMBOL_MODE = "symbol-mode";

    public final static String SYMBOL_OPACITY = "symbol-opacity";

    public final static String SYMBOL_FOREGROUND = "symbol-foreground";

    public final static String SYMBOL_BACKGROUND = "symbol-background";

    public final static String SYMBOL_SIZE = "symbol-size";

    public final static String SYMBOL_FOREGROUND_OPACITY = "symbol-foreground-opacity";

    public final static String SYMBOL_BACKGROUND_OPACITY = "symbol-background-opacity";

    public final static String COLOR_REPLACEMENT_MODE = "color-replacement-mode";

    /**
     * "TABStyle" is mixed case, unlike every other style property name here. A case-sensitive
     * compare against "tabstyle" would not match it.
     */
    public final static String TABSTYLE = "TABStyle";
    
    
    //
    // Attribute values
    //
	
	/**
	 * use an absolute value (rather than scaleable) for text font size
	 */
	public static final String ABSOLUTE = "absolute";
	
     /**
      * Like most attribute values in this section, this one is lower case with hyphens between
      * words. Underscore-separated values appear further down, so the separator must be copied
      * exactly.
      */
     public static final String ANALYSIS_LAYER_DRAW_INFO =  "analysis-layer-draw-info";
	
    /**
	 * base64 encoding
	 */
	public static final String BASE64 = "base64";

	/**
	 * boolean values
	 */
	public static final String BOOLEAN = "boolean";
	
	/**
     * use as handling method for attributes
     */
	public static final String BOTTOM = "bottom";

    /**
	 * byte value
	 */
	public static final String BYTE = "byte";
    
    /**
	 * text rendition location, center
	 */
	public static final String CENTER = "center";
			
    /**
	 * representative point for interior-based queries and thematic layers defined to be at the centroid
	 */
	public static final String CENTROID= "centroid";

    /**
     * value for retrieving VirtualTerrain tiles in clockwise or counter-clockwise direction
     */
	public static final String CLOCKWISE = "clockwise";
	/**
	 * The value is hyphenated as "counter-clockwise", while CLOCKWISE has no hyphen. Building the
	 * opposite direction by adding the prefix "counter" to "clockwise" would give
	 * "counterclockwise", which matches neither constant.
	 */
	public static final String COUNTERCLOCKWISE = "counter-clockwise";

    /**
	 * actual attribute style or label attribute value
	 */
	public static final String COMPUTED = "computed";

    /**
     * constant style mode
     */
	public static final String CONST = "const";

   	/**
	 * date values
	 */
	public static final String DATE = "date";

   	/**
	 * decimal values
	 */
	public static final String DECIMAL = "decimal";
	
    /**
     * the default locale, when used as an attribute value for a <mi_xml_protocol:locale> element
     * is typically used to indicate a need to convert between a server and client in which string
     * data is not compliant with one another.
     * Can be used with ClientQuery, ServerQuery etc.
     */
    public static final String DEFAULT = "default";

    public static final String DISCOVER = "discover";

 	/**
	 * double values
	 */
	public static final String DOUBLE = "double";

	/**
	 * value to indicate selected layer properties should be set to false
	 */
	public static final String FALSE = "false";
	
    /**
	 * float values
	 */
	public static final String FLOAT = "float";

    /**
     * "disable" symbol size adjustment scaling algorithm
     */
    public final static String FULL = "full";
	
	/**
     * used in conjunction with GeoCondition Operator attribute. Especially useful for N-dimensional coordinate sytem queries.
     */
	public static final String GLOBAL = "global";

    /**
     * used for specifying the resolution of symbol size scaling
     */
    public final static String HALF = "half";

	/**
	 * the instance of a tuple value
	 */
	public static final String INDEX = "index";

    /**
     * final text rendition location, center
     */
	public static final String INSIDE = "inside";

    /**
	 * integer values
	 */
	public static final String INT = "int";

	/**
	 * query type
	 */
   	public static final String INTERSECT = "intersect";

    /**
	 * text rendition location, left
	 */
	public static final String LEFT = "left";

    /**
     * LOG and SQRT are plain lower-case values with no separators. Like the other values, they
     * match only in exactly this case.
     */
    public static final String LOG = "log";

    /**
     * text rendition location, lower left
     */
	public static final String LOWER_LEFT = "lower-left";

    /**
     * text rendition location, lower right
     */
	public static final String LOWER_RIGHT = "lower-right";

	/**
	 * "mapbasic" differs from the element name MAP_BASIC ("MapBasic") only in case. The value and
	 * the element name stay distinct under equals.
	 */
	public static final String MAPBASIC = "mapbasic";
	public static final String MAPXTREME = "mapxtreme";
	
	/**
	 * MBR_INTERSECT uses an underscore, while INTERSECT is the plain "intersect". Matching on a
	 * prefix of "intersect" would not select this value, because it starts with "mbr_".
	 */
	public static final String MBR_INTERSECT = "mbr_intersect";
	
	/**
	 * The two multiline values are "compute" and "yes". "yes" is not TRUE ("true"), so a check
	 * written against TRUE does not accept this value.
	 */
	public static final String MULTILINE_TEXT_COMPUTE_STRING = "compute";
	public static final String MULTILINE_TEXT_ON_STRING = "yes";

	public static final String NONBOUND_TAB = "nonbound_tab";
	/**
	 * NONE is the single word "none". It is a value held in a string and is unrelated to a null
	 * value.
	 */
	public static final String NONE = "none";

    public static final String PER_FIELD = "per-field";

    /**
	 * use a relative value (rather than scaleable) for text font size
	 */
	public static final String RELATIVE = "relative";

    /**
	 * text rendition location, right
	 */
	public static final String RIGHT = "right";

    /**
     * SHAPE_ENCODING, SHAPE_FEATURE_RENDITION, NONBOUND_TAB and SHOW_HILLSHADE separate words with
     * underscores, unlike the hyphenated location values such as "lower-left".
     */
    public static final String SHAPE_ENCODING = "shape_encoding";
    
    public static final String SHAPE_FEATURE_RENDITION = "shape_feature_rendition";

	/**
	 * short values
	 */
	public static final String SHORT = "short";
	
    public static final String SHOW_HILLSHADE = "show_hillshade";

	public static final String SQRT = "sqrt";
	
    /**
     * constant style mode
     */
	public static final String STATIC = "static";
	
    /**
	 * string values
	 */
	public static final String STRING = "string";

	
	/**
	 * TABFILE_CACHE and WMSSERVER_CACHE hold a value matching the last part of their names.
	 * TABLEINFO_CACHE_INFO holds "tableinfo-cache", without an "-info" ending, so the constant
	 * name cannot be used to guess its value.
	 */
	public static final String TABFILE_CACHE = "tabfile-cache";
	
    public static final String TABLEINFO_CACHE_INFO = "tableinfo-cache";
	
	public static final String TEXT_FOLLOWS_PATH = "path";

	/**
	 * value to indicate selected layer properties should be set to true
	 */
	public static final String TRUE = "true";
			
    /**
     * text rendition location, top
     */
	public static final String TOP = "top";

    /**
     * text rendition location, upper left
     */
	public static final String UPPER_LEFT = "upper-left";

    /**
     * text rendition location, upper right
     */
	public static final String UPPER_RIGHT = "upper-right";

    /**
     * query types
     */
    public static final String USE = "use";

    /**
     * used for specifying the URL resolution of NamedMapLayer's, or ImageResponse of WMS requests
     */
    public static final String WMS = "wms";
    
    /**
     * All three cache values end in "-cache" and use a hyphen, not an underscore.
     */
    public static final String WMSSERVER_CACHE = "wmsserver-cache";
    
    /**
	 * used in conjunction with ResponseConstraints as the sole contents contained therein.
	 */
	public static final String ZIP = "zip";


    //---------------------------------
    // Protocol-specific constants
    //---------------------------------
        
    public static final String HTTP_HEADER_XML_PROTOCOL_REQUEST = "MI_XMLProtocolRequest";
    
    /**
     * These three constants and HTTP_HEADER_XML_PROTOCOL_TRANSACTION_ID are header field names.
     * Under HTTP, field names compare case-insensitively, unlike the XML names above.
     */
    public static final String HTTP_HEADER_XML_PROTOCOL_RESPONSE = "MI_XMLProtocolResponse";
    
    /**
     * Same text as the MI_XMLProtocolVersion attribute constant. The two are separate fields, so a
     * rename must update both.
     */
    public static final String HTTP_HEADER_XML_PROTOCOL_VERSION = "MI_XMLProtocolVersion";
    
    /**
     * A header name only. This interface gives no format or rule for the value sent with it.
     */
    public static final String HTTP_HEADER_XML_PROTOCOL_TRANSACTION_ID = "MI_XMLProtocolTransactionId";
    
    /**
     * ATTRIBUTE_STATISTICS_REQUEST, MAP_IMAGE_REQUEST, MAP_VECTOR_REQUEST,
     * SERVER_CAPABILITIES_REQUEST, TABLE_INFO_REQUEST and CLEAR_CACHE_REQUEST all end with this
     * suffix. MAP_PERSISTENCE and MAP_STYLE do not, so code that strips or appends the suffix must
     * handle those two on their own.
     */
    public static final String REQUEST_SUFFIX = "Request";
    
    public static final String ATTRIBUTE_STATISTICS_REQUEST = "AttributeStatisticsRequest";
    
    public static final String MAP_IMAGE_REQUEST = "MapImageRequest";
    
    public static final String MAP_PERSISTENCE = "MapPersistence";
    
    public static final String MAP_VECTOR_REQUEST = "MapVectorRequest";
    
    public static final String SERVER_CAPABILITIES_REQUEST = "ServerCapabilitiesRequest";
    
    public static final String TABLE_INFO_REQUEST = "TableInfoRequest";
    
    public static final String MAP_STYLE = "MapStyle";

    public static final String CLEAR_CACHE_REQUEST = "ClearCacheRequest";
    
	/**
	 * The prefix ends with an underscore, so joining it to a name needs no separator. For example,
	 * "MI_XML_Protocol_" + "MapStyle" gives "MI_XML_Protocol_MapStyle".
	 */
	public static final String PROTOCOL_PREFIX = "MI_XML_Protocol_";
	
	/**
	 * The right-hand side joins only string literals and constants, so the result is itself a
	 * compile-time constant. Its value is "MI_XML_Protocol_CommonCRSTransformRequest", and it too
	 * is copied into reading classes.
	 */
	public static final String MI_XML_PROTOCOL_COMMON_CRS_TRANSFORM_REQUEST = PROTOCOL_PREFIX + 
		"CommonCRSTransformRequest";
	
	/**
	 * MAP_COMMON_ELEMENTS holds the bare name. The next constant holds the prefixed form
	 * "MI_XML_Protocol_MapCommonElements", and the two must not be swapped.
	 */
	public static final String MAP_COMMON_ELEMENTS = "MapCommonElements";
	public static final String MI_XML_PROTOCOL_MAP_COMMON_ELEMENTS = PROTOCOL_PREFIX + 
		MAP_COMMON_ELEMENTS;
	/**
	 * The value is PROTOCOL_PREFIX followed by MAP_IMAGE_REQUEST, giving
	 * "MI_XML_Protocol_MapImageRequest". Editing either part changes this value too.
	 */
	public static final String MI_XML_PROTOCOL_MAP_IMAGE_REQUEST = PROTOCOL_PREFIX + MAP_IMAGE_REQUEST;
	/**
	 * The value is "MI_XML_Protocol_MapMetadata", built from a literal, not from another constant
	 * in this interface.
	 */
	public static final String MI_XML_PROTOCOL_MAP_METADATA_REQUEST = PROTOCOL_PREFIX + "MapMetadata";
    public static final String MI_XML_PROTOCOL_MAP_NAMED_RESOURCE_REQUEST = PROTOCOL_PREFIX + 
    	"MapNamedResourceRequest";
    /**
     * Because MAP_PERSISTENCE has no "Request" suffix, the value is
     * "MI_XML_Protocol_MapPersistence".
     */
    public static final String MI_XML_PROTOCOL_MAP_PERSISTENCE = PROTOCOL_PREFIX + MAP_PERSISTENCE;
    public static final String MI_XML_PROTOCOL_MAP_VECTOR_REQUEST = PROTOCOL_PREFIX + MAP_VECTOR_REQUEST; 
	public static final String MI_XML_PROTOCOL_SERVER_CAPABILITIES_REQUEST = PROTOCOL_PREFIX + 
		SERVER_CAPABILITIES_REQUEST;
	/**
	 * Built like the others from MAP_STYLE, giving "MI_XML_Protocol_MapStyle", with no "Request"
	 * suffix.
	 */
	public static final String MI_XML_PROTOCOL_MAP_STYLE = PROTOCOL_PREFIX + MAP_STYLE;
	/**
	 * The value is "MI_XML_Protocol_ClearCacheRequest". It follows CLEAR_CACHE_REQUEST, so
	 * renaming that constant's value renames this one too.
	 */
	public static final String MI_XML_PROTOCOL_MAP_CLEAR_CACHE_REQUEST = PROTOCOL_PREFIX + CLEAR_CACHE_REQUEST;

	/**
	 * Dummy Primary Key column name set on the ServerConnectionProxy instance with a MapLayerInfo
	 * instance. 
	 */
	public static final String DUMMY_PRIM_KEY_COL_NAME = "DISCOVER_PRIM_KEY_COL";
	
	/**
	 * HTTP Header Authorization field (header name) used by WebHandler
	 */
	public static final String HTTP_HEADER_AUTHORIZATION = "Authorization";
	
	/**
	 * HTTP Header request type field (header name) used by WebHandler.
	 */
	public static final String HTTP_HEADER_REQUEST_TYPE = "requestType";

	/**
	 * HTTP Header user role field (header name) used by WebHandler
	 */
	public static final String HTTP_HEADER_USER_ROLE = "userRole";
	
	/**
	 * common tag for <MapImageRequest/MapVectorRequest><Rendering></Rendering>
	 */
	public static final String RENDERING = "Rendering";

	/**
	 * SPEED and QUALITY are the only all-upper-case values in this interface. A case-sensitive
	 * compare against "speed" or "quality" would not match them.
	 */
	public static final String SPEED = "SPEED";
	public static final String QUALITY = "QUALITY";
	

}
