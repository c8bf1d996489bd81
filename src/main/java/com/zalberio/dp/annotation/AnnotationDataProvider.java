/*
 * Keeps annotation tables wholly in memory: each table is an AnnotationTableInfo holding a
 * Hashtable from PrimaryKey to FeatureImpl, and all tables sit in one Vector that also serves as
 * the lock for lookups and edits. Tables enter through the constructor, through createTable, or
 * through init, which reads a whole feature stream with MSFReader. The query methods find the
 * table by the descriptor's "tablename" parameter, turn the requested column names into indexes,
 * build a reduced TableInfo with makeTableInfo, and hand the table's features to an annotation
 * feature set that does the filtering. Adds and updates can check a feature's attribute types
 * against the table's column types.
 */
package com.zalberio.dp.annotation;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.UpdateableDataProvider;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.dp.util.DpUtil;
import com.zalberio.dp.util.FeatureImpl;
import com.zalberio.dp.util.GeometryImpl;
import com.zalberio.dp.util.PointGeometryImpl;
import com.zalberio.dp.util.TableDescHelperImpl;
import com.zalberio.dp.util.TableInfoImpl;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.dp.util.msf.MSFReader;
import com.zalberio.graphics.Rendition;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IncompatibleFeatureException;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class AnnotationDataProvider implements UpdateableDataProvider, Serializable
{
    /**
     * One AnnotationTableInfo per table, found by name. The Vector itself is the monitor for the
     * synchronized blocks below, so every change to the list or to a table's feature map made here
     * happens under that one lock.
     */
    protected Vector m_tableInfos;

    public AnnotationDataProvider()
    {
        m_tableInfos = new Vector();
    }

    /**
     * Starts the provider with one ready-made table, which can then be queried under its own name.
     */
    public AnnotationDataProvider(AnnotationTableInfo ati)
    {
        m_tableInfos = new Vector();
        m_tableInfos.add(ati);
    }

    /**
     * Reads the whole stream into a new table and appends it. If the source already has primary
     * key columns, each feature is stored under a key built from its own key. Otherwise an extra
     * column named ID becomes the only key, and features are numbered from 0 in read order, so a
     * source with three features gets keys 0, 1 and 2.
     */
    public void init(InputStream inputStream) throws Exception
    {
        FeatureSet mj = null;
        MSFReader r = null;
        r = new MSFReader(inputStream);
        mj = r.getFeatureSet();

        TableInfo ti = mj.getTableInfo();
        AnnotationTableInfo ati = null;
        int[] pkeys = ti.getPrimaryKeyInfo();
        boolean hasAnnoID = pkeys != null && pkeys.length != 0;
        if (hasAnnoID)
        {
            Hashtable feats = new Hashtable();
            ati = new AnnotationTableInfo(ti, feats, null);

            Feature f = null;
            while ((f = mj.getNextFeature()) != null)
            {
                PrimaryKey pk = new PrimaryKey(f.getPrimaryKey());
                // A repeated source key replaces the feature stored earlier, since Hashtable.put
                // overwrites.
                ati.m_feats.put(pk, new FeatureImpl(pk,f, ti.getCoordSys()));
            }
        }
        else
        {
            int colcnt = ti.getColumnCount();
            // add an attribute column for PK and append the column to TI

            String[] newcolnames = new String[colcnt + 1];
            int[] newcoltypes = new int[colcnt + 1];
            for (int i = 0; i < colcnt; i++)
            {
                newcolnames[i] = ti.getColumnName(i);
                newcoltypes[i] = ti.getColumnType(i);
            }
            newcolnames[colcnt] = "ID";
            newcoltypes[colcnt] = 4;
            int[] newpkeys = null;

            newpkeys = new int[1];
            // The new key column is at index colcnt, one past the last source column, so with 5
            // source columns the key is column 5 of 6.
            newpkeys[0] = colcnt;

            // Replaces ti, so the AnnotationTableInfo built next and each stored feature use the
            // widened schema; the name, coordinate system and raster flag are carried over.
            ti = new TableInfoImpl(ti.getName(), ti.getCoordSys(), newcolnames, newcoltypes, newcolnames.length, newpkeys, ti.hasRaster());
            Hashtable m_feats = new Hashtable();
            ati = new AnnotationTableInfo(ti, m_feats, null);

            Feature f = null;
            int cnt = 0;
            while ((f = mj.getNextFeature()) != null)
            {
                Attribute[] atts = new Attribute[colcnt + 1];
                // force a PK for use within an annotation table.
                Attribute att = new Attribute(cnt++);
                PrimaryKey pk = new PrimaryKey(att);
                // A geometry type that matches none of the cases leaves gi null, so the feature is
                // still stored, only without geometry.
                Geometry g = f.getGeometry();
                GeometryImpl gi = null;
                FeatureImpl fi;
                if (g != null)
                {
                    // 1 = point, 2 = path, 3 = region; other geometry types are dropped
                    switch (g.getType())
                    {
                        case Geometry.TYPE_POINT:
                            gi = new PointGeometryImpl((PointGeometry)g);
                            break;
                        case Geometry.TYPE_LINE:
                        case Geometry.TYPE_REGION:
                            gi = new VectorGeometryImpl((VectorGeometry)g);
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    gi = null;
                }
                Rendition rend;
                if (f.getRendition() != null)
                {
                    rend = f.getRendition().getCopy();
                }
                else
                {
                    rend = null;
                }
                Rendition labelrend;
                if (f.getLabelRendition() != null)
                {
                    labelrend = f.getLabelRendition().getCopy();
                }
                else
                {
                    labelrend = null;
                }
                MIRaster rast = f.getRaster();
                for (int i = 0; i < colcnt; i++)
                {
                    // Each source attribute is wrapped in a new Attribute in column order, and the
                    // generated key attribute fills the last slot.
                    atts[i] = new Attribute(f.getAttribute(i));
                }
                atts[colcnt] = att;
                fi = new FeatureImpl(pk, gi, atts, rend, labelrend,rast);
                ati.m_feats.put(pk, fi);
            }
        }
        // The table becomes visible to name lookups only after all of its features are loaded.
        m_tableInfos.addElement(ati);
    }

    public void dispose()
    {
        // The provider must not be used after this call, since every lookup and edit goes through
        // m_tableInfos.
        m_tableInfos = null;
    }

    //--------------------------------------------------------------------------
    // public query methods

    public FeatureSet queryAll(TableDescHelper tdh, String[] colNames,
                               CoordSys coordSys, QueryParams qp)
        throws Exception
    {
        // The cast holds because every entry in m_tableInfos is added as an AnnotationTableInfo.
        // Each query follows the same order: find the table, turn names into indexes of the full
        // table, then build the reduced schema; the feature set needs the indexes to pick values
        // and the schema to describe them.
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        int[] columnIndexes = getColumnIndexes(colNames, ati);

        TableInfo ti = makeTableInfo(ati, colNames, coordSys, qp);
        if (ti == null)
        {
            return null;
        }
        else
        {
            // The feature set copies the feature map when it is built, so later adds and deletes
            // on this provider do not change this result.
            return new AnnotationFeatureSet(ti, ati.m_rend, ati.m_feats, qp, coordSys, columnIndexes);
        }
    }

    public FeatureSet queryInRect(TableDescHelper tdh, String[] colNames,
                                  CoordSys coordSys, DoubleRect doubleRect,
                                  QueryParams qp)
        throws Exception
    {
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        int[] columnIndexes = getColumnIndexes(colNames, ati);

        TableInfo ti = makeTableInfo(ati, colNames, coordSys, qp);
        if (ti == null)
        {
            return null;
        }
        else
        {
            // Filtering by the rectangle is done inside AnnotationFeatureSetGeoQuery, not here.
            return new AnnotationFeatureSetGeoQuery(ti, ati.m_rend, ati.m_feats, qp, coordSys, doubleRect, columnIndexes);
        }
    }

    public FeatureSet queryInRadius(TableDescHelper tdh, String[] colNames,
                                    CoordSys coordSys, DoublePoint origin,
                                    double radius, Unit unit, QueryParams qp)
        throws Exception
    {
        // A radius search becomes a region search: the circle is built in the query's coordinate
        // system from origin, radius and unit, and queryInRegion accepts it only if it has the
        // region type.
        Geometry circle = DpUtil.CreateCircularRegion(coordSys, origin, radius, unit);
        return this.queryInRegion(tdh, colNames, coordSys, circle, qp);
    }

    public FeatureSet queryInRegion(TableDescHelper tdh, String[] colNames,
                                    CoordSys coordSys, Geometry g, QueryParams qp)
        throws Exception
    {
        VectorGeometry region;
        // 3 = region
        if (g.getType() == Geometry.TYPE_REGION)
        {
            region = (VectorGeometry)g;
        }
        else
        {
            // Any other search geometry, points and lines included, is rejected before the table
            // is looked up.
            throw new Exception("Search Region is not a valid region");
        }
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        int[] columnIndexes = getColumnIndexes(colNames, ati);

        TableInfo ti = makeTableInfo(ati, colNames, coordSys, qp);
        if (ti == null)
        {
            return null;
        }
        else
        {
            return new AnnotationFeatureSetGeoQuery(ti, ati.m_rend, ati.m_feats, qp, coordSys, region, columnIndexes);
        }
    }

    public FeatureSet queryByPrimaryKey(TableDescHelper tdh, String[] colNames,
                                        CoordSys coordSys, PrimaryKey[] pk,
                                        QueryParams qp)
        throws Exception
    {
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        int[] columnIndexes = getColumnIndexes(colNames, ati);

        TableInfo ti = makeTableInfo(ati, colNames, coordSys, qp);
        if (ti == null)
        {
            return null;
        }
        else
        {
            // Key and attribute lookups share one feature-set class; the constructor used decides
            // which filter it applies.
            return new AnnotationFeatureSetNonGeoQuery(ti, ati.m_rend, ati.m_feats, qp, coordSys, pk, columnIndexes);
        }
    }

    public FeatureSet queryByAttribute(TableDescHelper tdh, String[] colNames,
                                       CoordSys coordSys, Attribute attr,
                                       String pattern, QueryParams qp)
        throws Exception
    {
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        int[] columnIndexes = getColumnIndexes(colNames, ati);

        TableInfo ti = makeTableInfo(ati, colNames, coordSys, qp);
        if (ti == null)
        {
            return null;
        }
        else
        {
            return new AnnotationFeatureSetNonGeoQuery(ti, ati.m_rend, ati.m_feats, qp, coordSys, attr, pattern, columnIndexes);
        }
    }
    public FeatureSet queryByAttributes(TableDescHelper tdh, CoordSys coordSys,
                                        List colNames, List attrType,
                                        List attrOperator,List attrValue,
                                        QueryParams qp)
        throws Exception
    {
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        // convert columnNames to String[] for makeTableInfo(.) call.
        String[] cna = (String[])colNames.toArray(new String[colNames.size()]);

        int[] columnIndexes = getColumnIndexes(cna, ati);

        TableInfo ti = makeTableInfo(ati, cna, coordSys, qp);
        // Unlike the other queries, the whole AnnotationTableInfo is passed on rather than its
        // rendition and feature map.
        return new AnnotationFeatureSetAttributesQuery(ati, ti, coordSys,
                                                       columnIndexes,
                                                       attrType, attrOperator,
                                                       attrValue, qp);

    }
    public FeatureSet queryAtPoint(TableDescHelper tdh, String[] colNames,
                                   CoordSys coordSys, DoublePoint dp,
                                   CoordSys pointCoordSys, QueryParams qp)
        throws Exception
    {
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

        int[] columnIndexes = getColumnIndexes(colNames, ati);

        TableInfo ti = makeTableInfo(ati, colNames, coordSys, qp);
        if (ti == null)
        {
            return null;
        }
        else
        {
            // The point is widened into a box by DpUtil.CreateBoxForPoint, using both the query's
            // and the point's coordinate systems; both the point and the box go to the geo query.
            DoubleRect dr = DpUtil.CreateBoxForPoint(dp, coordSys, pointCoordSys, 6);
            return new AnnotationFeatureSetGeoQuery(ti, ati.m_rend, ati.m_feats, qp, coordSys, dp, dr, columnIndexes);
        }

    }


    public ColumnStatistics queryForColumnStatistics(TableDescHelper tdh, String colName, QueryParams qp)
        throws Exception
    {
        // Statistics come from BruteForceColumnStatistics working through this provider; qp is not
        // passed on.
        return new BruteForceColumnStatistics(this, tdh, colName);
    }

    /**
     * Maps each requested name to its index in the full table, in request order: names B, A on
     * columns A, B, C give 1, 0. A null name array gives null, which AnnotationFeatureSet reads as
     * all attributes.
     */
    protected static int[] getColumnIndexes(String[] colNames, TableInfo ti)
        throws Exception
    {
        int[] retarray = null;
        if (colNames != null)
        {
            retarray = new int[colNames.length];
            for (int i = 0; i < retarray.length; i++)
            {
                retarray[i] = ti.getColumnIndex(colNames[i]);
            }
        }
        return retarray;
    }

    //----------------------------------------------------------------------------
    // TableInfo related methods

    public Enumeration getTableInfos()
    {
        // Vector.elements walks the live list, not a copy, and takes no lock.
        return m_tableInfos.elements();
    }

    /**
     * Compares the descriptor's tablename parameter to each table's name, ignoring case, and stops
     * at the first match in list order. The cast means the descriptor must be a
     * TableDescHelperImpl.
     */
    public TableInfo getTableInfo(final TableDescHelper tdh)
        throws Exception
    {

        TableInfo tempTableInfo = null;

        // Holding the list's lock keeps the scan consistent with createTable and destroyTable,
        // which change the list under the same lock.
        synchronized (m_tableInfos)
        {
        int count = m_tableInfos.size();

        String retrievalName = ((TableDescHelperImpl)tdh).getParamList().getString("tablename", "");
        for (int i = 0; i < count; i++)
        {
            tempTableInfo = (TableInfo)m_tableInfos.elementAt(i);

            if (retrievalName.equalsIgnoreCase(tempTableInfo.getName()))
            {
                break;
            }
        }
        }
        return tempTableInfo;
    }
    //--------------------------------------------------------------------------
    // helper methods

    protected static PrimaryKey add(AnnotationTableInfo ati, Feature f, boolean verify)
        throws IncompatibleFeatureException, Exception
    {
        // Stores a FeatureImpl built from f under f's key, after the optional schema check. A key
        // already present is rejected, so replacing a feature goes through updateFeature instead.
        if (verify)
        {
           checkFeature(ati,f);
        }

        if (f == null)
        {
            throw new IllegalArgumentException("Feature cannot be null.");
        }
        if (f.getPrimaryKey() == null)
        {
            throw new IllegalArgumentException("PrimaryKey cannot be null.");
        }
        // Tables made by createTable start with no feature map, so the first add creates it.
        if (ati.m_feats == null)
        {
            ati.m_feats = new Hashtable();
        }

        FeatureImpl fi = new FeatureImpl(f);
        if(ati.m_feats.get(fi.getPrimaryKey()) != null)
        {
            throw new IllegalArgumentException("PrimaryKey is not unique, use update method instead.");
        }

        ati.m_feats.put(fi.getPrimaryKey(),fi);
        return fi.getPrimaryKey();
    }

    //----------------------------------------------------------------------------
    // non spatial manipulation methods

    public void createTable(final TableInfo ti) throws Exception
    {
        synchronized (m_tableInfos)
        {
        AnnotationTableInfo ati;
            ati = new AnnotationTableInfo(ti, null, null);

            m_tableInfos.addElement(ati);
        }
    }

    public PrimaryKey addFeature(final TableDescHelper tdh, final Feature f)
        throws IncompatibleFeatureException, Exception
    {
        PrimaryKey ret;
        // The lock covers both the lookup and the insert, so two adds of the same key cannot both
        // pass the uniqueness check.
        synchronized (m_tableInfos)
        {
            ret = add((AnnotationTableInfo)getTableInfo(tdh), f, true); // true to check for incompatible newFeature
        }
        return ret;
    }

    /**
     * Same as the two-argument form, but the caller chooses whether the schema check runs; false
     * stores attributes of any type and count.
     */
    public PrimaryKey addFeature(final TableDescHelper tdh, final Feature f, boolean doCheck)
        throws IncompatibleFeatureException, Exception
    {
        PrimaryKey ret;
        synchronized (m_tableInfos)
        {
            ret = add((AnnotationTableInfo)getTableInfo(tdh), f, doCheck); // invoke with specified check value
        }
        return ret;
    }

    /**
     * Replaces a stored feature with one built from f, keyed by f's own key. Returns that key, or
     * null with nothing stored when the table has no feature under it. The schema check always
     * runs here.
     */
    public PrimaryKey updateFeature(final TableDescHelper tdh, final PrimaryKey pk, final Feature f)
        throws IncompatibleFeatureException, Exception
    {
        PrimaryKey ret;
        synchronized (m_tableInfos)
        {

            if (f.getPrimaryKey() == null)
            {
                throw new IllegalArgumentException("PrimaryKey cannot be null.");
            }
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);

            checkFeature(ati,f);

        Hashtable featsMap = ati.m_feats;

        FeatureImpl fi = new FeatureImpl(f);
        if(featsMap.get(fi.getPrimaryKey()) == null)
        {
                ret = null;
        }
        else
        {
                    featsMap.put(fi.getPrimaryKey(),fi);
            ret = fi.getPrimaryKey();
        }
        }
        return ret;
    }

    /**
     * Removing a key that is not in the table changes nothing.
     */
    public void deleteFeature(final TableDescHelper tdh, final PrimaryKey pk) throws Exception
    {
        synchronized (m_tableInfos)
        {
            if(pk == null)
            {
                throw new IllegalArgumentException("PrimaryKey cannot be null.");
            }
            AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);
            ati.m_feats.remove(pk);
        }
    }

    /**
     * Removes only the first table whose name matches, ignoring case; no match leaves the list
     * unchanged.
     */
    public void destroyTable(final TableDescHelper tdh) throws Exception
    {
        synchronized (m_tableInfos)
        {
        int count = m_tableInfos.size();

        String retrievalName = ((TableDescHelperImpl)tdh).getParamList().getString("tablename", "");
        TableInfo tempTableInfo = null;
        for (int i = 0; i < count; i++)
        {
            tempTableInfo = (TableInfo)m_tableInfos.elementAt(i);

            if (retrievalName.equalsIgnoreCase(tempTableInfo.getName()))
            {
                    m_tableInfos.removeElementAt(i);
                break;
            }
        }
        }
    }

    /**
     * Counts without taking the lock; a table with no feature map yet counts as 0.
     */
    public int size(final TableDescHelper tdh) throws Exception
    {
        AnnotationTableInfo ati = (AnnotationTableInfo)getTableInfo(tdh);
        return ((ati == null) || (ati.m_feats == null) ? 0 : ati.m_feats.size());
    }

    //----------------------------------------------------------------------------
    // common methods for FeatureSets

    private TableInfo makeTableInfo(AnnotationTableInfo ati, String[] colNamesArray, CoordSys coordSys, QueryParams qp)
        throws Exception
    {
        // Builds a result schema: the requested columns in request order, then, when qp asks for
        // keys, each key column not yet requested, with key indexes recomputed for the new order.
        // Request C, A from a table A, B, C keyed on A: columns C, A and key index 1. Keyed on B
        // instead: B is appended, key index 2. No columns at all gives null name and type arrays.
        if (ati == null)
        {
            return null;
        }

        ArrayList colNames = new ArrayList();
        int count = (colNamesArray != null) ? colNamesArray.length : 0;
        for (int i = 0; i < count; i++)
        {
            colNames.add(colNamesArray[i]);
        }
        int[] pkeys = ati.getPrimaryKeyInfo();
        int pcount = (pkeys != null) ? pkeys.length : 0;

        // qp is read directly here, so callers must pass a non-null QueryParams.
        boolean wantPK = qp.getPrimaryKey();
        if (wantPK)
        {
            // add pkeys if not specified
            for (int i = 0; i < pcount; i++)
            {
                String olname = ati.getColumnName(pkeys[i]);
                if (!colNames.contains(olname))
                {
                    colNames.add(olname);
                }
            }
        }
            int newcnt = colNames.size();
        String[] newcolnames = newcnt != 0 ? new String[newcnt] : null;
        int[] newcoltypes = newcnt != 0 ? new int[newcnt] : null;
        for (int i = 0; i < newcnt; i++)
        {
            newcolnames[i] = (String)colNames.get(i);
            // Types are looked up in the full table by name, so each requested name must be one of
            // its columns.
            int ocolix = ati.getColumnIndex(newcolnames[i]);
            newcoltypes[i] = ati.getColumnType(ocolix);
        }
        int[] newpkeys = null;
        if (wantPK && pcount != 0)
        {
            newpkeys = new int[pcount];
            for (int i = 0; i < pcount; i++)
            {
                newpkeys[i] = colNames.indexOf(ati.getColumnName(pkeys[i]));
            }
        }
        // The result uses the query's coordinate system and reports no raster, whatever the source
        // table has.
        return new TableInfoImpl(ati.getTableDesc(), coordSys, newcolnames, newcoltypes, newcnt, newpkeys, false);
    }

    /**
     * Requires exactly one attribute per column, and at each index an attribute type equal to the
     * code mapped from that column's type; the first mismatch throws with the index in its
     * message.
     */
    public static void checkFeature(AnnotationTableInfo ati, Feature f)
            throws IncompatibleFeatureException, Exception
    {
        int fAttCount = f.getAttributeCount();
        int colCount = ati.getColumnCount();
        if(fAttCount != colCount)
        {
            throw new IncompatibleFeatureException();
        }

        Attribute attr;
        int fAttType;
        int colType;
        String failMsg;

        for(int i = 0; i < fAttCount; i++)
        {
            attr = f.getAttribute(i);
            fAttType = attr.getType();
            colType = ati.getColumnType(i);

            // Column types 2, 3 and 4 all accept attribute type 4, for instance, while an unlisted
            // column type maps to 0.
            if(mapTableColTypeToAttrType(colType) != fAttType)
            {
                failMsg = "Attribute type of " + fAttType + " incompatible with column type of " + colType + " at index " + i;
                throw new IncompatibleFeatureException(failMsg);
            }
        }
    }

    // maps a table column type code to the matching attribute type code
    private final static int mapTableColTypeToAttrType(int cType)
    {
        int aType;
        switch(cType)
        {
            case 1 :
                aType = 1;
                break;
            case 2 :
            case 3 :
            case 4 :
                aType = 4;
                break;
            case 5 :
            case 6 :
            case 9 :
                aType = 6;
                break;
            case 7 :
                aType = 7;
                break;
            case 8 :
                aType = 8;
                break;
            default :
                aType = 0;
                break;
        }
        return aType;
    }
}
