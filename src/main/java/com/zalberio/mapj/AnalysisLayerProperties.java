package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.MapGraphics;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.legend.Legend;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.Position;

import java.util.Hashtable;
import java.util.List;

/**
 * Interface for the MapJ Analysis Layer properties.
 */
public interface AnalysisLayerProperties {

    /**
     * gets a list of column names for which these properties describe the rendering of that column.
     * @return a list of column names
     */
    List getColumnNames();

    /**
     * sets the list of column names.
     * @param colNames the list of column names
     */
    void setColumnNames(List colNames);

    /**
     * gets the position of the analysis symbol about the object's centroid.
     * @return the position of the analysis symbol
     */
    Position getPosition();

    /**
     * sets the position of the analysis symbol about the object's centroid.
     * @param pos the position of the analysis symbol
     */
    void setPosition(Position pos);

    /**
     * gets the device unit offset of the analysis symbol after all other rendering concerns
     * are taken care of. This could deal with placing the analysis symbol away an edge of
     * the map (for example).
     * @return the offset of the analysis symbol on the device
     */
    DoublePoint getOffset();

    /**
     * sets the device unit offset of the analysis symbol.
     * @param offset the offset of the analysis symbol
     */
    void setOffset(DoublePoint offset);

    /**
     * gets the maximum size (in device units) of the symbol. When the symbols are graduated,
     * this method returns the maximum value used in the graduation expressions.
     * @return the maximum size of the symbol in device units.
     */
    float getMaxSize();

    /**
     * sets the maximum size of the symbol. When the symbols are graduated this is the maximum value
     * used in the graduation expressions.
     * @param size the maximum size of the symbol in device units.
     */
    void setMaxSize(float size);

    /**
     * determines if the analysis symbol obeys graduation rules or whether the rendition is constant size
     * on the map.
     * @return true if the graduation is used in the computing of the analysis symbol size.
     */
    boolean isGraduated();

    /**
     * sets whether the analysis symbol obeys graduation rules or whether the rendition is constant size
     * on the map.
     * @param graduated true if the graduation is to be used in the computing of the analysis symbol size.
     */
    void setGraduated(boolean graduated);


    /**
     * gets the graduation properties.
     * @return the graduation properties
     */
    GraduationProperties getGraduationProperties();

    /**
     * sets the graduation properties.
     * @param gradProps the graduation properties to set
     */
    void setGraduationProperties(GraduationProperties gradProps);

    /**
     * gets a copy of the analysis layer properties.
     * @return a copy of the analysis layer properties
     */
    AnalysisLayerProperties getCopy();

    /**
     * gets the analysis layer type
     * @return the analysis layer type
     */
    AnalysisLayerType getType();


    /**
     * creates a legend that shows how to interpret the data Features in terms of the
     * analsyis rendition.
     * @param gdi a hashtable for rendering the Legend to a g2d
     * @return the legend
     */
    Legend createDefaultLegend(Hashtable gdi);

    /**
     * This method is called once at the start of a compute session.  Implementors would typically return
     * the column indexes for the columns in the property's column name list so that the underlying
     * data exchange (dynamix, ODBC, etc...) does not have to look up column indexes for each Feature.
     * @param ti the table info for the features that will be passed to computeInfo(...)
     */
    void setupForComputing(TableInfo ti);

    /**
     * returns an array of the column indexes associated with the column names.
     * @return the column indexes
     */
    int[] getColumnIndexes();

    /**
     * Computes the Feature's analysis info using the type specific subclass.
     * @param feat the feature
     * @return the resultant analysis layer info object
     */
    AnalysisObjectInfo computeInfo(Feature feat) throws Exception;

    /**
     * Computes the new size for each info.  The infos are passed in so that they
     * can be also be sorted by the info totals.  This is required for some algorithms to really work.
     * @param infos the list of infos to calc a size for.
     */
    void updateAllInfos(List infos);

    /**
     * draws the object info to the map graphics object.
     * @param aoi the analysis object info to draw
     * @param g the MapGraphics
     */
    void draw(AnalysisObjectInfo aoi, MapGraphics g) throws Exception;

    /**
     * computes the name for the layer name from the name of the owning datalayer objects
     * @param dataLayerName the name of the owning datalayer object
     * @return the analysis layer name (also sets the name in the analysisLayerProperty object)
     */
    String computeName( String dataLayerName );

    String getName();

    void setName( String name );

    /**
     * The message text repeats the bounds below; keep the two in step.
     */
    public static final String INVALID_SIZE_MSG = "size must be a value between 5.0 and 500.0";

    /**
     * Used as the default maximum symbol size and, for bar charts, the default width.
     */
    public static final float DEFAULT_SIZE = 50.0f;

    /**
     * setMaxSize accepts the inclusive range from the minimum to the maximum size.
     */
    public static final float MINIMUM_SIZE = 5.0f;
    public static final float MAXIMUM_SIZE = 500.0f;
}
