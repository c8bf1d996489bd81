/*
 * Filters a hashtable of annotation features by location and hands back one matching feature per
 * getNextFeature call. Each constructor fixes one search shape: a rectangle, a vector region, or a
 * click point with a tolerance rectangle. The first two take the search type from the QueryParams;
 * the point constructor does not. getNextFeature advances the inherited m_curFeat iterator over
 * the values of m_feats, creating it on first use. It wraps each candidate's geometry in a new
 * point or vector geometry built with m_coordSys and tests that copy against the search shape. The
 * first match gets the source feature's primary key, the attributes selected by m_columnIndexes
 * and both renditions; null means m_feats is missing or the iterator is exhausted.
 */
package com.zalberio.dp.annotation;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.GeoUtilities;

import java.util.Hashtable;

/**
 * A FeatureSet that represents a spatial query on the annotation column of the
 * annotationFeatureSet.
 * 
 */
class AnnotationFeatureSetGeoQuery extends AnnotationFeatureSet {
    protected DoubleRect m_searchRect = null;

    protected VectorGeometry m_searchRegion = null;

    protected DoublePoint m_searchPoint = null;

    protected SearchType m_searchMethod;

    private int[] m_columnIndexes = null;

    AnnotationFeatureSetGeoQuery(TableInfo layerTableInfo, Rendition layerRend,
            Hashtable m_feats, QueryParams qp, CoordSys featureSetCoordSys,
            DoubleRect searchRect, int[] columnIndexes) throws Exception {
        super(layerTableInfo, layerRend, m_feats, qp, featureSetCoordSys,
                columnIndexes);
        m_columnIndexes = columnIndexes;
        m_searchRect = searchRect;
        m_searchMethod = qp.getSearchType();
    }

    AnnotationFeatureSetGeoQuery(TableInfo layerTableInfo, Rendition layerRend,
            Hashtable m_feats, QueryParams qp, CoordSys featureSetCoordSys,
            VectorGeometry searchRegion, int[] columnIndexes) throws Exception {
        super(layerTableInfo, layerRend, m_feats, qp, featureSetCoordSys,
                columnIndexes);
        m_columnIndexes = columnIndexes;
        // The region is rebuilt with the inherited m_coordSys, the same coordinate system each
        // candidate geometry is rebuilt with in getNextFeature, so both sides of the spatial test
        // share it.
        m_searchRegion = new VectorGeometryImpl(searchRegion, m_coordSys);
        m_searchMethod = qp.getSearchType();
    }

    AnnotationFeatureSetGeoQuery(TableInfo layerTableInfo, Rendition layerRend,
            Hashtable m_feats, QueryParams qp, CoordSys featureSetCoordSys,
            DoublePoint ptClickLoc, DoubleRect searchRect, int[] columnIndexes) {
        super(layerTableInfo, layerRend, m_feats, qp, featureSetCoordSys,
                columnIndexes);
        m_columnIndexes = columnIndexes;
        m_searchPoint = ptClickLoc;
        m_searchRect = searchRect;
        // The QueryParams search type is not used here, and the point test in getNextFeature never
        // reads m_searchMethod; m_searchRect serves as the tolerance passed along with the point.
        m_searchMethod = SearchType.SEARCH_AT_POINT;
    }

    public Feature getNextFeature() throws Exception {
        boolean found = false;
        FeatureImpl retval = null;

        if (m_feats != null) {

            if (m_curFeat == null) {
                m_curFeat = m_feats.values().iterator();
            }
            while (m_curFeat.hasNext()) {
                // A result is allocated before the test so that its geometry can be set; it is
                // dropped when the test fails.
                retval = new FeatureImpl();
                m_feature = (Feature) m_curFeat.next();

                GeometryImpl geoNew = null;
                Geometry geoOld = m_feature.getGeometry();

                if (geoOld.getType() == Geometry.TYPE_POINT) { // point geometry
                    geoNew = new PointGeometryImpl((PointGeometry) geoOld,
                            m_coordSys);
                    retval.setGeometry(geoNew);
                } else {
                    VectorGeometry geoOldV = (VectorGeometry) geoOld;
                    geoNew = new VectorGeometryImpl(geoOldV, m_coordSys);
                    retval.setGeometry(geoNew);
                }

                found = false;
                // Region is checked before point, and point before rectangle. The point
                // constructor sets m_searchRect too, so checking m_searchPoint first keeps a click
                // query from running as a plain rectangle query. If all three are null, found
                // stays false and every feature is skipped.
                if (m_searchRegion != null) {
                    found = GeoUtilities.isGeometryInFeature(geoNew,
                            m_searchRegion, m_searchMethod.getValue());
                } else if (m_searchPoint != null) {
                    found = GeoUtilities.isGeometryAtPoint(geoNew,
                            m_searchPoint, m_searchRect);
                } else if (m_searchRect != null) {
                    found = GeoUtilities.isGeometryInRect(geoNew, m_searchRect,
                            m_searchMethod.getValue());
                }

                if (!found) {
                    retval = null;
                    continue;
                }
                retval.setPrimaryKey(m_feature.getPrimaryKey());
                setAttributes(retval, m_columnIndexes);
                retval.setLabelRendition(m_feature.getLabelRendition());
                retval.setRendition(m_feature.getRendition());
                return retval;
            }
        }
        return null;
    }
}
