/*
 * Looks up annotation features either by a list of primary keys or by equality of one attribute,
 * depending on which constructor was used, and returns one match per getNextFeature call. Key mode
 * is chosen whenever m_keys is set: it walks the keys with m_keyIndex and fetches each one from
 * m_feats. Attribute mode scans the values of m_feats through the inherited m_curFeat iterator.
 * Both paths build their result with copyFeature, which copies the key, geometry, selected
 * attributes and renditions of the current m_feature. rewind resets the key cursor and then calls
 * the inherited rewind.
 */
package com.zalberio.dp.annotation;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;

import java.util.Hashtable;

/**
 * A FeatureSet that represents the non-geographic search column of the
 * annotationFeatureSet
 */

class AnnotationFeatureSetNonGeoQuery extends AnnotationFeatureSet {
    private int m_keyIndex = -1;

    private int[] m_columnIndexes = null;

    protected PrimaryKey[] m_keys = null;

    protected int m_queryColIndex = -1;

    protected Attribute m_searchAttr = null;

    AnnotationFeatureSetNonGeoQuery(TableInfo layerTableInfo,
            Rendition layerRendition, Hashtable m_feats, QueryParams qp,
            CoordSys featureSetCoordSys, PrimaryKey[] keys, int[] columnIndexes) {
        super(layerTableInfo, layerRendition, m_feats, qp, featureSetCoordSys,
                columnIndexes);
        m_columnIndexes = columnIndexes;
        // A new array is filled, so later changes to the caller's array don't reach the query. An
        // empty keys array still leaves m_keys non-null, so getNextFeature returns null at once.
        m_keys = new PrimaryKey[keys.length];
        for (int i = 0; i < keys.length; i++) {
            m_keys[i] = new PrimaryKey(keys[i]);
        }
    }


    AnnotationFeatureSetNonGeoQuery(TableInfo layerTableInfo,
            Rendition layerRendition, Hashtable m_feats, QueryParams qp,
            CoordSys featureSetCoordSys, Attribute searchAttr, String queryCol,
            int[] columnIndexes) throws Exception {
        super(layerTableInfo, layerRendition, m_feats, qp, featureSetCoordSys,
                columnIndexes);
        m_searchAttr = searchAttr;
        // m_keys stays null on this path, which is what makes getNextFeature choose the attribute
        // search. A name the table doesn't know yields -1, and the constructor fails below.
        m_queryColIndex = m_tableInfo.getColumnIndex(queryCol);
        m_columnIndexes = columnIndexes;
        
        if (m_queryColIndex == -1) {
            throw new Exception(queryCol + " is not a column in query");
        }
    }

    public Feature getNextFeature() throws Exception {
        if (m_keys != null) {
            return getNextFeaturePrimaryKey();
        } else if (m_queryColIndex != -1) {
            return getNextFeatureAttribute();
        } else {
            return null;
        }
    }

    private Feature getNextFeaturePrimaryKey() throws Exception {
        FeatureImpl retval = null;
        // m_keyIndex starts at -1, so the pre-increment reads index 0 first. Keys with no entry in
        // m_feats are skipped: for keys A, B, C with B absent, calls return A, then C, then null,
        // and keep returning null until rewind.
        while (++m_keyIndex < m_keys.length) {
            m_feature = (Feature) m_feats.get(m_keys[m_keyIndex]);
            if (m_feature != null) {
                retval = copyFeature();
                break;
            }
        }
        return retval;
    }

    private Feature getNextFeatureAttribute() throws Exception {
        FeatureImpl retval = null;
        if (m_feats != null) {

            if (m_curFeat == null) {
                m_curFeat = m_feats.values().iterator();
            }
            boolean found = false;
            while (m_curFeat.hasNext()) {
                m_feature = (Feature) m_curFeat.next();
                found = attrEqual(m_feature);
                if (found) {
                    return copyFeature();
                }
                retval = null;
            }
        }
        return null;
    }

    private FeatureImpl copyFeature() throws Exception {
        FeatureImpl newFeature = new FeatureImpl();
        newFeature.setPrimaryKey(m_feature.getPrimaryKey());

        if (m_feature.getGeometry().getType() == Geometry.TYPE_POINT) { // point geometry
            newFeature.setGeometry(new PointGeometryImpl(
                    (PointGeometry) m_feature.getGeometry(), m_coordSys));
        } else {
            newFeature.setGeometry(new VectorGeometryImpl(
                    (VectorGeometry) m_feature.getGeometry(), m_coordSys));
        }
        setAttributes(newFeature, m_columnIndexes);
        newFeature.setLabelRendition(m_feature.getLabelRendition());
        newFeature.setRendition(m_feature.getRendition());
        return newFeature;
    }

    @SuppressWarnings("unused")
    private boolean containsKey(PrimaryKey pk) {
        boolean contains = false;
        for (int i = 0; i < m_keys.length; i++) {
            if (pk.equals(m_keys[i])) {
                contains = true;
                break;
            }
        }
        return contains;

    }

    private boolean attrEqual(Feature f) throws Exception {
        int colIndex = 0;

        // m_queryColIndex is a position in the table info and is mapped through m_columnIndexes to
        // the feature's column. With m_queryColIndex 1 and m_columnIndexes {0, 4, 7}, the
        // attribute at index 4 is compared.
        Attribute nonGVal = f
                .getAttribute(m_columnIndexes[m_queryColIndex]);
        return m_searchAttr.equals(nonGVal);

    }

    public void rewind() throws Exception {
        m_keyIndex = -1;
        super.rewind();
    }
}
