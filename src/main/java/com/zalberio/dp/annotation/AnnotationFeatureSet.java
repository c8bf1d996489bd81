/*
 * Iterates over a snapshot of an annotation table: the constructor copies the key-to-feature map,
 * and getNextFeature walks its values, building a new FeatureImpl for each with the same key and
 * renditions, its geometry wrapped for the set's coordinate system, and only the requested
 * attributes. Order follows the Hashtable, not the order features were added. rewind starts the
 * walk over.
 */
package com.zalberio.dp.annotation;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.graphics.Rendition;

import java.util.Hashtable;
import java.util.Iterator;

 /**
 * Feature set over a copy of the features of an annotation table.
 */


class AnnotationFeatureSet implements FeatureSet
{
    protected TableInfo m_tableInfo;
    protected Rendition m_rend;
    protected Hashtable m_feats;
    protected Iterator m_curFeat = null;
    protected boolean m_bGeometry;
    protected CoordSys m_coordSys;
    /**
     * Holds the source feature read last; setAttributes reads from it, so it must be set before
     * that call.
     */
    protected Feature m_feature = new FeatureImpl();
    private int[] m_columnIndexes;

    AnnotationFeatureSet(TableInfo ti, Rendition rend,
                         Hashtable feats, QueryParams qp, CoordSys crdsys,
                         int[] columnIndexes)

    {
        if (qp == null)
        {
            qp = QueryParams.m_defaultQP;
        }
        m_columnIndexes = columnIndexes;
        m_tableInfo = ti;
        m_rend = rend;
        m_bGeometry = qp.getGeometry();
        // Only the map is copied, so adds and deletes on the provider after this point do not show
        // here.
        m_feats = (feats != null) ? new Hashtable(feats) : new Hashtable();
        m_coordSys = crdsys;
    }

    public void dispose()
    {
    }


    public Feature getNextFeature() throws Exception
    {
        // An empty set returns null at once, without making an iterator.
        if (m_feats.size() <= 0)
        {
            return null;
        }
        if (m_curFeat == null)
        {
            m_curFeat = m_feats.values().iterator();
        }

        FeatureImpl ret = null;
        if (m_curFeat.hasNext())
        {
            m_feature = (Feature)m_curFeat.next();

            // Using this method rather than create new and delegating to the current feature.
            ret = new FeatureImpl();
            ret.setPrimaryKey(m_feature.getPrimaryKey());


            // wrap the geometry for the coordinate system of this feature set (1 = point)
            if (m_feature.getGeometry() != null && m_feature.getGeometry().getType() == Geometry.TYPE_POINT)
            {
                ret.setGeometry(new PointGeometryImpl((PointGeometry)m_feature.getGeometry(), m_coordSys));
            }
            else if (m_feature.getGeometry() != null)
            {
                // Any geometry that is not a point is cast to VectorGeometry here.
                ret.setGeometry(new VectorGeometryImpl((VectorGeometry)m_feature.getGeometry(), m_coordSys));
            }
            setAttributes(ret, m_columnIndexes);

            ret.setLabelRendition(m_feature.getLabelRendition());
            ret.setRendition(m_feature.getRendition());
        }
        // Null marks the end of the set.
        return ret;
    }


    /**
     * With indexes, takes those attributes of the current source feature in index order: indexes
     * 2, 0 give the third attribute then the first. With null, it passes on the source's whole
     * attribute array, which needs the source to be a FeatureImpl.
     */
    protected void setAttributes(FeatureImpl retFeat, int[] columnIndexes)
        throws Exception
    {
        Attribute[] atts = null;
        if (columnIndexes != null)
        {
            atts = new Attribute[columnIndexes.length];
            for (int i = 0; i < columnIndexes.length; i++)
            {
                atts[i] = m_feature.getAttribute(columnIndexes[i]);
            }
        }
        else
        {
            atts = ((FeatureImpl)m_feature).getAttributes();
        }
        retFeat.setAttributes(atts);
    }

     public Rendition getRendition()
    {
        return m_rend;
    }

    public TableInfo getTableInfo()
    {
        return m_tableInfo;
    }

    public boolean isRewindable()
    {
        return true;
    }

    public void rewind() throws Exception
    {
        // Starts over on the same copied map, so features added to the provider since this set was
        // made still do not appear.
        m_curFeat = m_feats.values().iterator();
    }
}
