/*
 * Holds the settings shared by every analysis-layer properties type: the analysed column names,
 * the symbol's position, offset, maximum size, graduated flag, graduation properties and name.
 * Rendering uses it in order: setupForComputing caches each column's index from a TableInfo, and
 * getColumnIndexes returns null until that call. updateAllInfos then sorts the computed infos and
 * stores a size on each one. getBounds uses that size when graduated, otherwise the constant
 * maximum size, to place a square symbol through the Position.
 */
package com.zalberio.mapj;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.analysis.AnalysisInfoComparator;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.Position;
import com.zalberio.util.RoundOff;
import com.zalberio.util.Verify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Skeletal implementation of the MapJ Analysis Layer properties.
 */
public abstract class AbstractAnalysisLayerProperties implements AnalysisLayerProperties, Serializable {

    protected AbstractAnalysisLayerProperties() {
        // hide constructor
    }

    /**
     * A null list is rejected. setGraduationProperties(null) installs the subclass's default, so
     * bar charts start with CONSTANT rather than SQUARE_ROOT.
     */
    protected AbstractAnalysisLayerProperties(List colNames) {
        Verify.notNull(colNames, "colNames");
        setColumnNames(colNames);
        setGraduationProperties(null);
    }

    /**
     * The copy's column list is a new modifiable ArrayList. Position is shared by reference. The
     * name and cached column indexes are not copied.
     */
    protected AbstractAnalysisLayerProperties(AbstractAnalysisLayerProperties proto) {
        m_maxSize = proto.m_maxSize;
        m_bGraduated = proto.m_bGraduated;
        m_pos = proto.m_pos;
        m_colNames = new ArrayList(proto.m_colNames);
        m_offset = proto.m_offset != null ? new DoublePoint(proto.m_offset) : null;
        m_gradProps = proto.m_gradProps != null ? new GraduationProperties(proto.m_gradProps) : null;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapj.AnalysisLayerProperties#getColumnNames()
     */
    public List getColumnNames() {
        return m_colNames;
    }

    /* (non-Javadoc)
     * @see com.zalberio.mapj.AnalysisLayerProperties#setColumnNames(java.util.List)
     */
    public void setColumnNames(List colNames) {
        // The unmodifiable wrapper is a view, so later changes to the caller's list still show
        // through it.
        m_colNames = Collections.unmodifiableList(colNames);
    }

    public Position getPosition() {
        return m_pos;
    }

    public void setPosition(Position pos) {
        Verify.notNull(pos, "pos");
        m_pos = pos;
    }

    public DoublePoint getOffset() {
        return m_offset;
    }

    public void setOffset(DoublePoint offset) {
        m_offset = offset;
    }

    public float getMaxSize() {
        return m_maxSize;
    }

    public void setMaxSize(float size) {
        // Both bounds are inclusive: 5.0 and 500.0 are accepted, while 4.9 throws.
        if (size < MINIMUM_SIZE || size > MAXIMUM_SIZE) {
            throw new IllegalArgumentException(INVALID_SIZE_MSG);
        }
        m_maxSize = size;
    }

    public boolean isGraduated() {
        return m_bGraduated;
    }

    public void setGraduated(boolean isGraduated) {
        m_bGraduated = isGraduated;
    }

    public GraduationProperties getGraduationProperties() {
        return m_gradProps;
    }

    public void setGraduationProperties(GraduationProperties gradProps) {
        // Passing null restores the default graduation rather than storing null.
        m_gradProps = gradProps != null ? gradProps : getDefaultGraduationProperties();
    }

    protected GraduationProperties getDefaultGraduationProperties() {
        GraduationProperties gradProps = new GraduationProperties();
        gradProps.setMethod(GraduationMethod.SQUARE_ROOT);
        return gradProps;
    }

    protected float getSize(AnalysisObjectInfo info) {
        // A graduated size comes from updateAllInfos, so that call must run first.
        return m_bGraduated ? info.getSize() : m_maxSize;
    }

    protected DoubleRect getBounds(AnalysisObjectInfo info) {
        float size = getSize(info);
        // Builds a size-by-size rectangle from the anchor point, and the Position then moves it in
        // place.
        DoubleRect bounds = new DoubleRect(info.getAnchorPoint(), size, size);
        m_pos.relocateBounds(bounds);
        return bounds;
    }

    public void setupForComputing(TableInfo info) {
        // we need to cache the index for each col name.
        try {
            int nSize = m_colNames.size();
            m_colIndexes = new int[nSize];
            for (int i = 0; i < nSize; i++) {
                m_colIndexes[i] = info.getColumnIndex((String)m_colNames.get(i));
            }
        } catch (Exception e) {
            // Any lookup failure, such as an unknown column name, is rethrown unchecked and aborts
            // the whole setup.
            throw new RuntimeException(e);
        }
    }

    public int[] getColumnIndexes() {
        return m_colIndexes;
    }

    public AnalysisObjectInfo computeInfo(Feature feat) throws Exception {
        return new AnalysisObjectInfo(feat, this);
    }

    public void updateAllInfos(List infos) {
        // Sorts the caller's list in place, so the first and last entries supply the extreme sums.
        Collections.sort(infos, DESCENDING_INFOS_COMPARATOR);
        double maxValue;
        // An explicit graduation value overrides the maximum derived from the data.
        if (m_gradProps.getValue() != null) {
            maxValue = m_gradProps.getValue().getDouble();
        } else {

            // With no explicit value, an empty list throws IndexOutOfBoundsException here.
            double maxTotal = ((AnalysisObjectInfo) infos.get(0)).getSum();
            double minTotal = ((AnalysisObjectInfo) infos.get(infos.size() - 1)).getSum();
            double totalDiff = maxTotal - minTotal;
            // The rounding step is chosen from the spread between the largest and smallest sums
            // and is applied to the largest sum.
            RoundOff roundOff = RoundOff.compute(totalDiff);
            Attribute roundedTotalDiff = roundOff.roundDown(new Attribute(maxTotal));
            maxValue = roundedTotalDiff.getDouble();
        }
        double graduatedMaxValue = m_gradProps.getMethod().graduateValue(maxValue, true);

        Iterator iter = infos.iterator();
        while (iter.hasNext()) {
            AnalysisObjectInfo info = (AnalysisObjectInfo) iter.next();
            double graduatedValue = m_gradProps.getMethod().graduateValue(info.getSum(), false);
            // Scales each size linearly in graduated space. For example, a graduated sum of 50, a
            // graduated maximum of 100 and a graduation size of 40 give a size of 20.
            float size = (float) (graduatedValue * m_gradProps.getSize() / graduatedMaxValue);
            info.setSize(size);
        }
    }

    public String getName() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    List m_colNames;
    Position m_pos;
    DoublePoint m_offset;
    float m_maxSize = DEFAULT_SIZE;
    boolean m_bGraduated = true;
    GraduationProperties m_gradProps;
    String m_name;

    private static final Comparator DESCENDING_INFOS_COMPARATOR = new AnalysisInfoComparator(false);
    int[] m_colIndexes;
}
