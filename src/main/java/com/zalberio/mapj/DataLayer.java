/*
 * Base for layers backed by a data source: a serializable DataProviderRef and TableDescHelper
 * describe where the data lives, and the DataProvider itself is located on first use and cached in
 * a transient field. Table info, bounds and the default layer name are all derived by asking that
 * provider about the helper, so getTableInfo and getBounds trigger provider lookup if it has not
 * happened yet. Query layers are recognised only through DBTableDescHelper, whose columns also
 * feed the spatial query definition. Serialization writes the cached provider only for the
 * annotation helper class, and readObject must read it back under the same condition.
 */
package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.dp.jdbc.SpatialQueryDef;
import com.zalberio.dp.jdbc.SpatialQueryMetaData;
import com.zalberio.dp.util.RasterTableDescHelper;
import com.zalberio.dp.util.TableDescHelperImpl;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.ParamList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *
 * Abstract class that serves as root of all layers having an associated data
 * source.
 *
 */
abstract public class DataLayer extends AbstractLayer
{
    // The DataProviderRef and TableDescHelper used to locate and define the Layer.
    protected DataProviderRef m_dpRef;          //!< serializable
    protected TableDescHelper m_tdHelper;       //!< serializable

    // The data provider itself.
    protected transient DataProvider m_dp;

    // The QueryBuilder object enabling to use QueryLayer's
    protected transient QueryBuilder m_queryBuilder = null;

    /**
     * Default constructor. Intended for internal use only.
     */
    DataLayer()
    {
    }

    /**
     * Constructor.
     */
    DataLayer(MapJ mapJ, DataProviderRef dpRef, TableDescHelper tdHelper)
    {
        super(mapJ);
        m_dpRef = dpRef;
        m_tdHelper = tdHelper;
    }

    /**
     * Copy constructor.
     */
    protected DataLayer(DataLayer src)
    {
        super(src);
        m_dpRef = src.m_dpRef;
        m_tdHelper = src.m_tdHelper;
        // The copy shares the same query builder and provider references as the source, so it
        // needs no provider lookup of its own.
        m_queryBuilder = src.m_queryBuilder;
        m_dp = src.m_dp;
    }

    /**
     * Sets m_name from the table description, or throws when none can be derived: query-defined
     * parameter lists, data binding helpers and any helper type not listed here all require the
     * caller to supply a name.
     */
    protected void computeName() throws Exception
    {
        if (m_tdHelper instanceof TableDescHelperImpl) {
            ParamList pl = ((TableDescHelperImpl) m_tdHelper).getParamList();
            // A "query" parameter means the layer is not a single named table, so there is nothing
            // to take a name from.
            if (pl.containsKey("query")) {
                throw new IllegalArgumentException("A layer name must be provided for layers defined by a query.");
            }

            // because some kinds of TableDescHelper don't have a "tablename" param,
            // we don't assume it's non-null:

            String name = null;
            // This may be the first call that locates the data provider.
            TableInfo ti = getTableInfo();
            if (ti != null)
            {
                name = ti.getName();
            }

            // If neither the table info nor the "tablename" parameter gives a name, m_name is set
            // to null.
            if (name == null)
            {
                name = pl.getString("tablename", null);
            }

            m_name = name;

        } else if (m_tdHelper instanceof RasterTableDescHelper) {
            // Unlike the branch above, the raster table info's name is used directly, with no
            // parameter fallback.
            m_name = getTableInfo().getName();

        } else if (m_tdHelper instanceof DataBindingTableDescHelper) {
            throw new IllegalArgumentException(
                    "A layer name must be provided when adding a data binding layer.");

        } else {
            throw new IllegalArgumentException(
                    "A layer name must be provided when using a user-defined DataProvider.");
        }

    }

    public void setQueryBuilder(QueryBuilder queryBuilder)
    {
        m_queryBuilder = queryBuilder;
    }

    public QueryBuilder getQueryBuilder()
    {
        return m_queryBuilder;
    }

    public DataProviderRef getDataProviderRef()
    {
        return m_dpRef;
    }

    protected void setDataProviderRef(DataProviderRef dpRef)
    {
        m_dpRef = dpRef;
    }

    public TableDescHelper getTableDescHelper()
    {
        return m_tdHelper;
    }

    DataProvider getDataProvider() throws Exception
    {
        if (m_dp == null) {
            // The reference is resolved with a null argument and the result cached; because m_dp
            // is transient, a deserialized layer locates it again here unless readObject restored
            // it.
            m_dp = m_dpRef.locateDataProvider(null);
        }
        return m_dp;
    }

    public TableInfo getTableInfo() throws Exception
    {
        return getDataProvider().getTableInfo(m_tdHelper);
    }

    public DoubleRect getBounds() throws Exception
    {
        final DoubleRect result;

        // Bounds come in the table's own coordinate system; a null rectangle is returned as null
        // without any transform.
        DoubleRect bounds = getTableInfo().getBounds();
        if (bounds != null)
        {
            // transform the bounds to the MapJ coordsys:
            CoordSys s1 = getTableInfo().getCoordSys();
            CoordSys s2 = m_mapJ.getNumericCoordSys();
            if (!s1.equivalent(s2))
            {
                // forward() changes the rectangle in place, so it works on a copy and leaves the
                // table info's rectangle unchanged.
                bounds = new DoubleRect(bounds);
                CoordTransform ctx = new CoordTransform(s1, s2);
                ctx.forward(bounds);
            }
        }

        result = bounds;
        return result;
    }

    /**
     * Returns true if this layer is defined by a query
     * @return boolean whether the layer is defined by a query.
     */
    public boolean isQueryLayer()
    {
        boolean ret = false;
        // Any helper that is not a DBTableDescHelper counts as not a query layer.
        if (m_tdHelper instanceof DBTableDescHelper)
        {
            DBTableDescHelper tdHelper = (DBTableDescHelper)m_tdHelper;
            if (tdHelper.isQueryLayer())
                ret = true;
            else
                ret = false;
        }

        return ret;
    }

    /**
     * Gets the Spatial Query Definition, if this Data Layer is defined by a Spatial Query
     * @param tdHelper TableDescHelper to check
     * @return Spatial Query Definition
     */
    public SpatialQueryDef getSpatialQueryDef(DBTableDescHelper tdHelper)
    {
        SpatialQueryDef sqDef = null;
        if (tdHelper.isQueryLayer()==true)
        {
            try
            {
                String[] primaryKeyColumn = tdHelper.getPrimaryKeyColumns();
                // The primary key table is always passed as null.
                String primaryKeyTable = null;

                String renditionColumn = tdHelper.getRenditionColumn();
                RenditionType renditionColumnType = tdHelper.getRenditionType();

                String labelRenditionColumn = tdHelper.getLabelRenditionColumn();
                RenditionType labelRenditionColumnType = tdHelper.getLabelRenditionColumnType();

                CoordSys coordSys = tdHelper.getCoordSys();
                int dimension = tdHelper.getDimension();

                SpatialQueryMetaData sqMetaData = null;
                // A non-null X column selects the constructor for points stored as separate X and
                // Y columns; otherwise the single spatial column and its dimension are used.
                if(tdHelper.getXColumn()!=null) sqMetaData = new SpatialQueryMetaData(tdHelper.getXColumn(),tdHelper.getYColumn(),primaryKeyColumn,primaryKeyTable,renditionColumn,renditionColumnType,labelRenditionColumn,labelRenditionColumnType,coordSys);
                else sqMetaData = new SpatialQueryMetaData(tdHelper.getSpatialColumn(),primaryKeyColumn,primaryKeyTable,renditionColumn,renditionColumnType,labelRenditionColumn,labelRenditionColumnType,coordSys,dimension,null);
                
                sqDef = new SpatialQueryDef(tdHelper.getQueryString(),sqMetaData);
            }
            catch(Exception e)
            {
            }
        }
        
        // Null when the helper is not a query layer, or when any helper call threw, since the
        // catch leaves sqDef unset.
        return sqDef;
    }

    /**
     * Override that handles custom table desc helpers.
     * @param s
     * @throws IOException
     */
    private void writeObject( ObjectOutputStream s ) throws IOException
    {
        // The provider is appended only when the helper's runtime class name equals the annotation
        // helper name exactly; subclasses of it do not match.
        s.defaultWriteObject();

        if (m_tdHelper != null
                && "com.zalberio.dp.annotation.AnnotationTableDescHelper".
                    equals(m_tdHelper.getClass().getName()))
        {
            s.writeObject(m_dp);
        }
    }

    /**
     * Override that handles custom table desc helpers.
     * @param s
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject( ObjectInputStream s )
                throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();

        // defaultReadObject has already restored m_tdHelper, so this evaluates the same condition
        // writeObject used and reads the extra object only when one was written.
        if (m_tdHelper != null
                && "com.zalberio.dp.annotation.AnnotationTableDescHelper".
                    equals(m_tdHelper.getClass().getName()))
        {
            m_dp = (DataProvider) s.readObject();
        }
    }
}
