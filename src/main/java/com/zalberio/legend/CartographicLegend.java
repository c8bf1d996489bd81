package com.zalberio.legend;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.Verify;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * This class creates a cartographic legend from one or more {@link Feature}s in a {@link FeatureSet}.
 *
 * <p>As each <code>Feature</code>s in the <code>featureSet</code> is processed the
 * rendition for that <code>Feature</code> is compared with the rendition for the <code>featureSet</code>.
 * If they are both the same then only one entry will be added to the Legend.</p>
 *
 * <p>If the descriptionColumn parameter is <code>null</code> the description will
 * be the geometry type of the feature at the specified index in the featureSet.  i.e.
 * <pre>
 * <DL>
 * <DT>Region</DT><DD>All areas fill the same</DD>
 * <DT>Line</DT><DD>Road segments all line drawn the same</DD>
 * <DT>Point</DT><DD>Banks in all points the same</DD>
 * <DT>Unknown</DT><DD>The geometry for this features was null or no geometry types</DD>
 * </DL>
 * </pre>
 * Otherwise it will use the specified column as the legend entry description.
 *
 * @see FeatureSet
 */
public class CartographicLegend extends LegendImpl {
    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.legend.LegendStrings");

    private static final String INVALID_DESCRIPTION_COL = "The specified description column is not in the featureset - default descriptions will be used.";
    private static final String RENDITIONS_NULL = "Both the FeatureSet and a Feature within it have a null rendition.";

    private boolean m_multipleGeometries;
    /**
     * Compared with contains, so a rendition equal to one already added never produces a second
     * row.
     */
    private ArrayList m_renditionList; // renditions already added, to avoid duplicate rows
    /**
     * Defaults to 1, the same value Legend uses for point geometry.
     */
    private int m_geomtype = 1;

    /**
     * Creates an empty <code>CartographicLegend</code> with the specified title.
     * @param title the title of the <code>Cartographic</code> legend
     */
    public CartographicLegend(String title, int geomtype) {
    	super(title, geomtype);
        m_geomtype = geomtype;
        m_renditionList = new ArrayList();
    }

    public CartographicLegend(String title, boolean multipleGeoms) {
    	super(title);
    	this.m_multipleGeometries = multipleGeoms;
    	this.m_renditionList = new ArrayList();
    }

    public CartographicLegend(String title) {
    	// Delegates with geometry type 1, so a title-only legend uses a point key panel.
    	this(title, Geometry.TYPE_POINT);
    }

    /**
     * Adds a row to the <code>CartographicLegend</code>.
     *
     * @param rendition the rendition to apply to this entry
     * @param description the description displayed for the specified rendition
     */
    public void addRow(Rendition rendition, String description) {
        if(m_renditionList.contains(rendition) == false) {
            m_renditionList.add(rendition);
            super.addRow(rendition, description);
        }
    }

    /**
     * Used only in multiple-geometry mode, where each row carries its own geometry type for the
     * swatch.
     */
    private void addRow(Rendition rendition, String description, int geom_type) {
        if(m_renditionList.contains(rendition) == false) {
            m_renditionList.add(rendition);
            m_keyPanel.addRow(rendition, description, geom_type);
        }
    }

    public void removeRow(int index) {
        super.removeRow(index);
    }

    /**
     * Adds rows to the <code>Legend</code> using the specified FeatureSet.
     * @param features the FeatureSet to add
     * @param descriptionColumn the column to use as the description for each
     *     entry.  If the specified column does not exist in the featureset a
     *     default will be used.
     */
    public void addFeatureSet(FeatureSet features, String descriptionColumn) {
        Verify.notNull(features, "features");

        try {
            Rendition frsRendition = features.getRendition();
            if(frsRendition != null) {
                // The feature set rendition is copied so merging below never changes the one owned
                // by the feature set.
                frsRendition = frsRendition.getCopy();
            }
            int geometryType = -1;

            Feature feature = features.getNextFeature();
            String description = null;
            Attribute attr = null;
            Geometry geometry = null;
            int descriptionColIndex = -1;
            if(descriptionColumn != null) {
                descriptionColIndex = features.getTableInfo().getColumnIndex(descriptionColumn);
            }

            // An unknown column is only logged; descriptions then fall back to the geometry type
            // names.
            if(descriptionColIndex == -1 && descriptionColumn != null) {
                MXJLog.getLog().warn(INVALID_DESCRIPTION_COL);
            }

            // In single-geometry mode the whole key panel uses the geometry type given at
            // construction.
            if(!m_multipleGeometries) {
                m_keyPanel.setGeometryType(m_geomtype);
            }

            Rendition mergedRendition = null;
            Rendition featRendition = null;


            String pointStr = m_rb.getString("Point");
            String lineStr = m_rb.getString("Line");
            String regionStr = m_rb.getString("Region");
            String unknownStr = m_rb.getString("Unknown");

            // Features with a null geometry are skipped entirely and add no row.
            while(feature != null) {

                featRendition = feature.getRendition();
                geometry = feature.getGeometry();
                //means geometry is null - either Feature or Geometry attr.
                if(geometry != null) {
                    geometryType = geometry.getType();
                    if(featRendition != null) {
                        // Copied so the merge and the rows added later hold their own instance,
                        // not the feature's.
                        featRendition = featRendition.getCopy();
                    }
                    mergedRendition = null;
                    // When both renditions carry styles the feature's values are merged onto a
                    // copy of the feature set rendition; otherwise whichever one is non-null and
                    // non-empty is used alone.
                    if((featRendition != null && !featRendition.isNull()) && (frsRendition != null && !frsRendition.isNull())) {
                        mergedRendition = frsRendition.getCopy();
                        mergedRendition.merge(featRendition);
                    } else if((featRendition != null && !featRendition.isNull()) && (frsRendition == null || frsRendition.isNull())) {
                        mergedRendition = featRendition;
                    } else if((featRendition == null || featRendition.isNull()) && (frsRendition != null && !frsRendition.isNull())) {
                        mergedRendition = frsRendition.getCopy();
                    }

                    if(mergedRendition == null) {
                       //we really shouldn't get in here but in case a hook or a folder or something
                       //has returned a FeatureSet or a Feature with no Rendition.
                        throw new Exception(RENDITIONS_NULL);
                    }

                    if(descriptionColIndex != -1) {
                        attr = feature.getAttribute(descriptionColIndex);
                        description = getDisplayString(attr);
                    } else {
                    	// Types 1 to 3 map to the localized point, line and region names. Type 4
                    	// leaves the description from the previous feature, and any other type
                    	// gets the unknown name.
                    	switch(geometryType) {
                    	case Geometry.TYPE_POINT:
                    		description = pointStr;
                    		break;
                    	case Geometry.TYPE_LINE:
                    		description = lineStr;
                    		break;
                    	case Geometry.TYPE_REGION:
                    		description = regionStr;
                    		break;
                    	case Geometry.TYPE_TEXT:
                    		//do nothing..
                    		break;
                    	default:
                    		description = unknownStr;
                    		break;
                    	}
                    }

                    // In single-geometry mode type 4 adds no row.
                    if(m_multipleGeometries) addRow(mergedRendition, description, geometryType);
                    else if(geometryType != Geometry.TYPE_TEXT) addRow(mergedRendition,description);
                }
                feature = features.getNextFeature();
            }

        } catch(Exception e) {
            MXJLog.getLog().error("Error processing FeatureSet.", e);
            // Any failure, including the null-rendition case above, is logged and rethrown
            // unchecked, so callers see no checked exception. Rows added before the failure
            // remain.
            throw new RuntimeException(e);
        }
    }


}
