package com.zalberio.dp.jdbc;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.ColumnStatistics;
import com.zalberio.dp.DataProviderEX;
import com.zalberio.dp.Feature;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.SearchType;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.UpdateableDataProvider;
import com.zalberio.dp.conn.ConnectionFactory;
import com.zalberio.dp.util.BruteForceColumnStatistics;
import com.zalberio.dp.util.DpUtil;
import com.zalberio.mapj.MXJLog;
import com.zalberio.unit.Unit;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.PurgeableCache;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 *
 * This class implements the UpdateableDataProvider and DataProviderEX interfaces for a generic JDBC driver.
 *
 * Note that the query methods do NOT need to know the name of the table/view to query because this information is
 * contained in the DBTableDescHelper.
 *
 */

public abstract class DBLayerDataProvider implements UpdateableDataProvider, DataProviderEX
{

	/**
	 * The URL of the database.
	 */
	private String m_url = null;

	/**
	 * The properties specifying connection properties.
	 */
	private Properties m_connProps = null;


	/**
	 * Save information about tables that we know about.
	 * Maps id to TableInfo.
	 */

	private static PurgeableCache m_TableInfoCache = new PurgeableCache(50); //TODO: make cache size setable

    static
    {
        MXJLog.getLog().info("Initialized server table info cache to size 50");
    }
    private static int m_hits = 0;
    private static int m_misses = 0;

    protected DBLayerDataProvider(String url, Properties connProps, String driver)
    	throws Exception
    {
    	m_url = url;
    	m_connProps = connProps;

    	// Load the driver if it exists
    	if(driver != null)
    	{
    		Class.forName(driver);
    	}
    }

    /**
	 * Search for all features, but does not apply a spatial filter.
	 * Implementing class will use the QueryParams to
	 * search the whole table/query, and then return features within the tableDesc,
	 * but without regard to the queryRegion.
	 *
	 * @param tableDesc a TableDescHelper object
	 * @param destCoordSys a CoordSys object (the destination CoordSys)
	 * @param queryParams query parameters
	 * @return FeatureSet matching this query
     */
	public final FeatureSet queryAll(
		TableDescHelper tableDesc,
		String[] columnNames,
		CoordSys destCoordSys,
		QueryParams queryParams)
		throws Exception
	{
        // Every query method casts to DBTableDescHelper, so callers must pass that subtype or get
        // a ClassCastException.
        DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;
   		if(dbTableDesc.isQueryLayer())
   		{
			mutateTabDescHelper(columnNames, queryParams, dbTableDesc);

			//create the dbLayerTableInfo
			String qryString = dbTableDesc.getQueryString();
			return executeQuery(qryString, dbTableDesc, destCoordSys, queryParams);
		}
		else
		{
   			// On success, the connection is handed to executeQuery with the result set and is not
   			// returned here. It is returned only when building or running the query throws.
   			Connection conn = getConnection();
   			try
   			{
	   			DBLayerTableInfo tableInfo = getTableInfoFromCache(dbTableDesc, conn);
   				StringBuffer qryString =
   					new StringBuffer (DBSelectClauseFactory.getSelectClause(
   								columnNames,
   								tableInfo,
   								queryParams));
				qryString.append(" FROM ");
				qryString.append(tableInfo.getQuotedOwnerTableName());
				return executeQuery(qryString.toString(), tableInfo, destCoordSys, conn, queryParams);
   			}
   			catch(Exception ex)
   			{
   				returnConnection(conn);
   				throw ex;
   			}
   		}
	}

   /**
    * Run a search within the given radius around a shape.
    * @param tableDesc not null
    * @param columnNames not null, can be empty
    * @param destCoordSys not null
    * @param center the point about which the query is made, expressed in destCoordSys
    * @param radius, in Unit defined by radiusUnit (must be positive)
    * @param radiusUnit
    * @param queryParams nullable
    */
   public final FeatureSet queryInRadius(
		TableDescHelper tableDesc,
		String[] columnNames,
		CoordSys destCoordSys,
		DoublePoint center,
		double radius,
		Unit radiusUnit,
		QueryParams queryParams)
		throws Exception
   {
       DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;
       if (dbTableDesc.isQueryLayer())
       {
           mutateTabDescHelper(columnNames, queryParams, dbTableDesc);

           //create the dbLayerTableInfo
           String qryString = dbTableDesc.getQueryString();
           return executeQuery(qryString, dbTableDesc, destCoordSys, queryParams);
       }
       else
       {
           Geometry circularRegion = DpUtil.CreateCircularRegion(destCoordSys, center, radius, radiusUnit);
           return queryInRegion(tableDesc, columnNames, destCoordSys,
                                                         circularRegion,
                                                         queryParams);
       }
   }

	public FeatureSet queryInRegion
	(TableDescHelper tableDesc,
     String[] columnNames,
     CoordSys destCoordSys,
     Geometry queryRegion,
     java.util.List attNames,
     java.util.List attValues,
     java.util.List attOperator,
     QueryParams qp)
		throws Exception
	{
        String whereAttClause = "";
        DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;
        // A null qp is replaced before mutateTabDescHelper, which calls methods on it.
        if(qp == null)
            qp = new QueryParams();
        if (dbTableDesc.isQueryLayer())
        {
		    mutateTabDescHelper(columnNames, qp, dbTableDesc);
        }
        Connection conn = getConnection();
        try
        {
            // This DBLayerTableInfo is built on a fresh connection that is returned afterwards. A
            // failure while building the attribute clause is printed and rethrown.
            DBLayerTableInfo tableInfo = new DBLayerTableInfo(dbTableDesc, conn);

            whereAttClause = DBWhereClauseFactory.attributesWhere(attNames, attValues, attOperator, tableInfo, false);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            returnConnection(conn);
        }

		return queryInRegion
				(tableDesc, columnNames, destCoordSys, queryRegion, whereAttClause, qp);
	}


	public FeatureSet queryInRegion
	(TableDescHelper tableDesc,
     String[] columnNames,
     CoordSys destCoordSys,
     Geometry queryRegion,
     String attWhereClause,
     QueryParams qp)
		throws Exception
	{
		// Subclasses that support attribute-filtered region queries must override this method.
		throw new UnsupportedOperationException("Data Provider does not implement this method");
	}

   /**
    * Search for the features at the given point, using a small box around the point.
    * @param tableDesc
    * @param columnNames
    * @param destCoordSys
    * @param point
    * @param pointCoordSys
    * @param queryParams
    * @return FeatureSet matching this query
    */
	public final FeatureSet queryAtPoint
	(TableDescHelper tableDesc, String[] columnNames, CoordSys destCoordSys, DoublePoint point,
	 CoordSys pointCoordSys, QueryParams queryParams)
		throws Exception
	{
        DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;
    	if(dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(columnNames, queryParams, dbTableDesc);

			String qryString = dbTableDesc.getQueryString();
			return executeQuery(qryString, dbTableDesc, destCoordSys, queryParams);
		}
		else
		{
			if (queryParams == null)
				queryParams = new QueryParams();

			// A copy is used so that forcing geometry and MBR search does not change the caller's
			// parameters. The original is passed on to DBLayerSearchAtPointFeatureSet.
			QueryParams newQp = new QueryParams(queryParams);
			newQp.setGeometry(true);
			newQp.setSearchType(SearchType.mbr);
			DoubleRect mbr = DpUtil.CreateBoxForPoint(point, destCoordSys, pointCoordSys, 6);

			FeatureSet resultSet = queryInRect(tableDesc, columnNames, destCoordSys, mbr, newQp);

			// The MBR search is coarse; the wrapping feature set receives the exact point and the
			// box for finer filtering.
			return new DBLayerSearchAtPointFeatureSet(resultSet, point, mbr, queryParams);
		}
	}


	public final FeatureSet queryByPrimaryKey (
		TableDescHelper tableDesc,
		String[] columnNames,
		CoordSys destCoordSys,
		PrimaryKey[] keys,
		QueryParams queryParams)
		throws Exception
	{
        DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;
 		if(dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(columnNames, queryParams, dbTableDesc);

			String qryString = dbTableDesc.getQueryString();
			return executeQuery(qryString, dbTableDesc, destCoordSys, queryParams);
		}
		else
		{
   			Connection conn = getConnection();
   			try
   			{
	   			DBLayerTableInfo tableInfo = getTableInfoFromCache(dbTableDesc, conn);
				StringBuffer qryString =
					new StringBuffer (DBSelectClauseFactory.getSelectClause(
								columnNames,
								tableInfo,
								queryParams));
				qryString.append(" FROM ");
				qryString.append(tableInfo.getQuotedOwnerTableName());
				qryString.append(DBWhereClauseFactory.keyWhere(tableInfo, keys));
				return executeQuery(qryString.toString(), tableInfo, destCoordSys, conn, queryParams);
   			}
   			catch(Exception ex)
   			{
   				returnConnection(conn);
   				throw ex;
   			}
   		}
	}

	/*
	 * Query by attributes
	 */
	public final FeatureSet queryByAttribute(
		TableDescHelper tableDesc,
		String[] columnNames,
        CoordSys destCoordSys,
        Attribute attributeValue,
        String attributeName,
        QueryParams queryParams)
        throws Exception
    {
        DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;
		if(dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(columnNames, queryParams, dbTableDesc);

			String qryString = dbTableDesc.getQueryString();
			return executeQuery(qryString, dbTableDesc, destCoordSys, queryParams);
		}
		else
		{
   			Connection conn = getConnection();
   			try
   			{
	   			DBLayerTableInfo tableInfo = getTableInfoFromCache(
                    (DBTableDescHelper)tableDesc, conn);
				StringBuffer query =
					new StringBuffer (DBSelectClauseFactory.getSelectClause(
							columnNames, tableInfo, queryParams));
				query.append(" FROM ").append(tableInfo.getQuotedOwnerTableName());
                query.append(" WHERE ").append(DBWhereClauseFactory.attributeWhere(
                    attributeName,
                    attributeValue,
                    tableInfo));

                return executeQuery(query.toString(), tableInfo, destCoordSys, conn, queryParams);
			}
			catch(Exception ex)
   			{
   				returnConnection(conn);
   				throw ex;
   			}
		}
    }

     /**
	 * Search for all features matching the attributes referenced in attNames and attValues.
	 * @param tableDesc a TableDescHelper object
	 * @param attNames a List of attribute names
	 * @param attValues a List of attribute values defined using the DataProvider.ATTRIBUTE_* values
	 * @param attOperator a list of Strings representing SQL operators (e.g. "<", ">")
	 * @param destCoordSys a CoordSys object (the destination CoordSys)
	 * @param qp query parameters
	 * @return FeatureSet matching this query
	 */
	public FeatureSet queryByAttributes(
		TableDescHelper tableDesc,
		CoordSys destCoordSys,
		java.util.List columnNames,	List attNames,
		List attValues,
		List attOperator,
		QueryParams qp)
		throws Exception
	{
		DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;

		if(dbTableDesc.isQueryLayer())
		{
			String[] colNames = (String[])(columnNames.toArray(new String[0]));
			mutateTabDescHelper(colNames, qp, dbTableDesc);

			String qryString = dbTableDesc.getQueryString();
			return executeQuery(qryString, dbTableDesc, destCoordSys, qp);
		}
		else
		{
   			Connection conn = getConnection();
   			try
   			{
	   			DBLayerTableInfo tableInfo = getTableInfoFromCache(dbTableDesc, conn);

	   			StringBuffer qryString =
					new StringBuffer (DBSelectClauseFactory.getSelectClause(
							columnNames,
							tableInfo,
							qp));
				qryString.append(" FROM ").append(tableInfo.getQuotedOwnerTableName());
				qryString.append(" WHERE ").append(
					DBWhereClauseFactory.attributesWhere
							(attNames,
							attValues,
							attOperator,
							tableInfo,
							false));

				return executeQuery(qryString.toString(), tableInfo, destCoordSys, conn, qp);
   			}
   			catch(Exception ex)
   			{
   				returnConnection(conn);
   				throw ex;
   			}
		}
	}

	/*
	 * Column types 3, 4, 5, 6 and 9 use ColumnStatisticsWithValues2,
	 * all others use BruteForceColumnStatistics.
	*/
	public final ColumnStatistics queryForColumnStatistics(
    		TableDescHelper tableDesc,
    		String columnName,
    		QueryParams queryParams)
    		throws Exception
   	{
        ColumnStatistics colStat = null;

        DBTableDescHelper dbTableDesc = (DBTableDescHelper)tableDesc;

		if(dbTableDesc.isQueryLayer())
		{
			mutateTabDescHelper(new String[]{columnName}, queryParams, dbTableDesc);
		}

		DBLayerTableInfo tableInfo = (DBLayerTableInfo)getTableInfo(dbTableDesc);

        int colIndex = tableInfo.getColumnIndex(columnName);
        int colType = tableInfo.getColumnType(colIndex);
        // These type codes use ColumnStatisticsWithValues2, which opens its own connection from
        // the URL and properties. All other column types fall back to brute force through this
        // provider.
        if(colType == 9
				|| colType == 6
				|| colType == 5
				|| colType == 4
				|| colType == 3)
        {
        	colStat = new ColumnStatisticsWithValues2(
        		m_url,
        		m_connProps,
        		tableInfo.getQuotedOwnerTableName(),
				columnName);
		}
		else
		{
			colStat = new BruteForceColumnStatistics(this, dbTableDesc, columnName);
		}
        return colStat;
    }

    public final TableInfo getTableInfo( TableDescHelper tdh)
    	throws SQLException, Exception
    {
		DBTableDescHelper tabDescHelper = (DBTableDescHelper)tdh;
		DBLayerTableInfo tableInfo = getTableInfoFromCache(tabDescHelper);
        if(tableInfo == null)
        {
        	Connection conn = getConnection();
        	try
        	{
        		tableInfo = createTableInfo(tabDescHelper, conn);
        	}
        	finally
        	{
        		returnConnection(conn);
        	}
        }
        return tableInfo;
    }

    private DBLayerTableInfo createTableInfo(
    	DBTableDescHelper tdh,
    	Connection conn)
    	throws Exception, SQLException
    {
    	DBLayerTableInfo tableInfo = getDBLayerTableInfo(tdh, conn);
    	// only table layers are cached
		if(tdh.isTableLayer())
		{
			Integer hashKey = createTableHashKey(tdh);
			synchronized(m_TableInfoCache)
			{
				m_TableInfoCache.put(hashKey, tableInfo);
			}
		}
	    return tableInfo;
    }

    protected DBLayerTableInfo getTableInfoFromCache(DBTableDescHelper tdh, Connection conn)
    	throws SQLException, Exception
   	{
		DBLayerTableInfo tableInfo = getTableInfoFromCache(tdh);
   		if(tableInfo == null)
   		{
   			m_misses++;
   			tableInfo = createTableInfo(tdh, conn);
   		}
   		else
   		{
   			m_hits ++;
   		}

		// These counters are static and are changed without a lock, so the counts logged under
		// concurrent use are approximate. They reset after every 21 lookups.
		if((m_hits + m_misses) > 20)
		{
            if (MXJLog.getLog().isInfoEnabled())
            {
                MXJLog.getLog().info("Server table info cache performance: hits = " + m_hits +
					"  misses = " + m_misses);
            }
			m_hits = 0;
			m_misses = 0;
		}
   		return tableInfo;
   	}

	/**
	 * The key combines the table parameter list, the URL and the connection properties, so the
	 * same table reached through different connections gets separate cache entries. Because only
	 * the hash is kept, two different descriptions with equal hashes would share one entry.
	 */
	private Integer createTableHashKey(DBTableDescHelper tdh)
	{
        List key = new ArrayList(3);
		key.add(tdh.getParamList().toString());
		key.add(m_url);
		key.add(m_connProps);
		return new Integer(key.hashCode());
	}

    /**
     * This returns null for non-table layers and on a cache miss; callers then build the info
     * themselves.
     */
    private DBLayerTableInfo getTableInfoFromCache(DBTableDescHelper tdh)
    	throws Exception
   	{
		DBLayerTableInfo tableInfo = null;
		if(tdh.isTableLayer())
		{
			Integer hashKey = createTableHashKey(tdh);
			synchronized(m_TableInfoCache)
			{
				tableInfo = (DBLayerTableInfo) m_TableInfoCache.get(hashKey);
			}
		}

        return tableInfo;
    }

    protected abstract DBLayerTableInfo getDBLayerTableInfo(
		DBTableDescHelper tdh,
		Connection conn)
		throws SQLException, Exception;

	protected abstract FeatureSet executeQuery(
		String gqlQuery,
		DBLayerTableInfo tableInfo,
		CoordSys destCoordSys,
		Connection conn,
		QueryParams queryParams)
		throws SQLException, Exception;

	/**
	 * Any failure is wrapped in a RuntimeException after the connection is returned. On success,
	 * the connection stays with the returned feature set.
	 */
	protected FeatureSet executeQuery(
		String gqlQuery,
		DBTableDescHelper helper,
		CoordSys destCoordSys,
		QueryParams queryParams)
		throws SQLException
	{
		//create the dbLayerTableInfo
		Connection conn = getConnection();
		DBLayerTableInfo tabInfo = null;

		try
		{
			tabInfo = new DBLayerTableInfo(helper, conn);
			return executeQuery(gqlQuery, tabInfo, destCoordSys, conn, queryParams);
		}
		catch(Exception ex)
		{
			returnConnection(conn);
			throw new RuntimeException(ex);
		}
	}

	protected abstract void bindGeometry(PreparedStatement ps, int paramIndex, Geometry geometry)
		throws SQLException, Exception;

	public void dispose()
	{
	}

	/**
	 * Returns a connection - must be returned using returnConnection()
	 */
	protected Connection getConnection()
	{
		try
		{
			return ConnectionFactory.getConnection(m_url, m_connProps);
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

	protected void returnConnection(Connection conn)
	{
		try
		{
			ConnectionFactory.putConnection(conn);
		}
		catch(Exception ex)
		{
			throw new RuntimeException(ex);
		}
	}

    /**
     * Create a new table in the data source.
     * @param tableInfo a TableInfo describing the table to be created.
     */
	public void createTable(TableInfo tableInfo)
    	throws SQLException, Exception
    {
    	throw new UnsupportedOperationException("Create table not supported for JDBC data sources.");
	}

    /**
     * Add a feature to the given table.
     * @param tableDesc a TableDescHelper specifying the dataComponentID.
     * @param feature the Feature to add.
     */
	public PrimaryKey addFeature
	(TableDescHelper tableDesc, Feature feature)
		throws SQLException, Exception
	{
		Connection conn = getConnection();
		Statement st = null;
		PreparedStatement ps = null;
		try
		{
        	DBLayerTableInfo dbTableInfo = getTableInfoFromCache(
            	(DBTableDescHelper)tableDesc, conn);
            // Attributes are matched to columns by index, so the counts must agree before any
            // column is read positionally.
            if(dbTableInfo.getColumnCount() != feature.getAttributeCount())
			{
				throw new Exception(
					"Fail to add feature to table: "
					+ dbTableInfo.getTableName()
					+ "\nThe feature Attribute array does not match the TableInfo column name array");
			}
			st = conn.createStatement();
			// Auto-increment and read-only columns are skipped so the insert does not try to set
			// values the database assigns or refuses.
			ArrayList primaryKeyColumns = getExcludedColumns(dbTableInfo, st);

			StringBuffer columnNamesB = new StringBuffer();
			columnNamesB.append("INSERT INTO ").append(dbTableInfo.getQuotedOwnerTableName());
			columnNamesB.append(" (");
	        StringBuffer columnValuesB = new StringBuffer();
	        columnValuesB.append(" VALUES (");

            String delim = "";
            List attributeValues = new ArrayList();
			// Add the column names to the string buffer.
			for (int i = 0; i < dbTableInfo.getColumnCount(); i++)
			{
				String columnName = dbTableInfo.getColumnName(i);
				Attribute attribute = feature.getAttribute(i);

                // if the attribute does not exist, then skip this column
                if(primaryKeyColumns.contains(columnName) || attribute == null)
                   continue;

				columnNamesB.append(delim).append(columnName);
				String test = createParameterValue(attribute, attributeValues);
				columnValuesB.append(delim).append(test);

				//change the delimeter the first time
				delim = ", ";
			}

	        Geometry geometry = feature.getGeometry();
	        if(geometry != null && dbTableInfo.isXYLayer() == false)
	        {
                if(geometry.getCoordSys().equivalent(dbTableInfo.getCoordSys()) == false)
                {
                    throw new Exception(
                        "Fail to add feature to table: "
                        + dbTableInfo.getTableName()
                        + "\nThe feature geometry coordinate system does not match the table coordinate system");
                }
                columnNamesB.append(delim).append(dbTableInfo.getSpatialColumn());
                columnValuesB.append(delim).append('?');
				delim = ", ";
			}

	        String rendition = null;
	        String labelRendition =  null;
	        if(feature.getRendition() != null
				&& dbTableInfo.getFeatureRenditionColumnType() == RenditionType.mapxtreme)
	        {
                 columnNamesB.append(delim).append(
                     dbTableInfo.getFeatureRenditionColumn());
				columnValuesB.append(delim).append('?');
				delim = ", ";

				rendition = RenditionHandler.createXmlString
					(RenditionHandler.StyleType.VERSIONED_STYLE, feature.getRendition());
	        }

	        if(feature.getLabelRendition() != null
				&& dbTableInfo.getLabelRenditionColumnType() == RenditionType.mapxtreme)
	        {
				// Unlike the branches above, delim is not updated here. That is harmless only
				// because this is the last column appended.
				columnNamesB.append(delim).append(dbTableInfo.getLabelRenditionColumn());
				columnValuesB.append(delim).append("?");
				labelRendition = RenditionHandler.createXmlString
					(RenditionHandler.StyleType.VERSIONED_STYLE, feature.getLabelRendition());
	        }

			//end of string buffer
			columnNamesB.append(")");
			columnValuesB.append(")");

			//assemble the statement & execute
			StringBuffer statement = new StringBuffer();
			statement.append(columnNamesB).append(columnValuesB.toString());

			// Bind order must match the order the placeholders were appended: attribute values,
			// then geometry, then feature rendition, then label rendition. Reordering either side
			// misassigns values.
			int paramIndex = 1;
			ps = conn.prepareStatement(statement.toString());
			for (int i = 0; i < attributeValues.size(); i++)
			{
				ps.setObject(paramIndex, attributeValues.get(i));
				paramIndex++;
			}
			if(geometry != null && dbTableInfo.isXYLayer() == false)
			{
				bindGeometry(ps, paramIndex, geometry);
				paramIndex++;
			}
			if(rendition != null)
			{
				ps.setString(paramIndex, rendition);
				paramIndex++;
			}
			if(labelRendition != null)
			{
				ps.setString(paramIndex, labelRendition);
			}

			if(MXJLog.getLog().isDebugEnabled())
			{
				MXJLog.getLog().debug("Add feature: " + statement.toString());
			}
			ps.setEscapeProcessing(true);
			ps.executeUpdate();
		}
		finally
		{
			if(st != null)
			{
				st.close();
				st = null;
			}
			if(ps != null)
			{
				ps.close();
				ps = null;
			}
			returnConnection(conn);
		}
		// Always returns null; the key of the inserted row is not retrieved.
		return null;
    }

    /**
     * Returns an ArrayList of the names of all columns in this table that are
     * auto-increment or read-only.
     * <br>
     * This ArrayList can be used to filter out the columns that must not be set
     * when inserting or updating a record.
     * @return an ArrayList<String>
     */
	protected ArrayList getExcludedColumns(DBLayerTableInfo tinfo, Statement st) throws SQLException
    {
		ArrayList primaryKeyColumns = new ArrayList();
		// The predicate abs(1)=2 is always false. The query returns no rows and is run only to
		// obtain the column metadata.
		ResultSet rstemp = st.executeQuery("select * from "
			+ tinfo.getQuotedOwnerTableName()
			+ " where abs(1)=2");
		ResultSetMetaData rsmd = rstemp.getMetaData();
		// for the DB2 driver only auto-increment columns are excluded
        String driverName = st.getConnection().getMetaData().getDriverName();
        // For this driver, only auto-increment columns are excluded; read-only flags are ignored.
        if("IBM DB2 JDBC Universal Driver Architecture".equalsIgnoreCase(driverName))
        {
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                if( rsmd.isAutoIncrement(i))
                   primaryKeyColumns.add(rsmd.getColumnName(i));
            }
        }
        else
        {
            for (int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                if( rsmd.isReadOnly(i) || rsmd.isAutoIncrement(i))
                   primaryKeyColumns.add(rsmd.getColumnName(i));
            }
        }
		return primaryKeyColumns;
    }

    /**
     * Add a feature to the given table.
     * @param tableDesc a TableDescHelper specifying the dataComponentID.
     * @param feature the Feature to add.
     * @param startInEditMode ignored.
     */
    public PrimaryKey addFeature(
        TableDescHelper tableDesc, Feature feature, boolean startInEditMode)
        throws Exception
    {
    	return addFeature(tableDesc, feature);
	}

    /**
     * Update the feature specified by the given primaryKey.
     * @param tableDesc a TableDescHelper specifying the dataComponentID.
     * @param tabKey the PrimaryKey representing the feature to update.
     * @param feature the Feature to save.
     */
	public PrimaryKey updateFeature(TableDescHelper tableDesc, PrimaryKey tabKey, Feature feature)
		throws SQLException, Exception
	{
		//if feature is null we may throw an exception
		Connection conn = getConnection();
		try
		{
			DBLayerTableInfo dbTableInfo = getTableInfoFromCache(
				(DBTableDescHelper)tableDesc, conn);
				
			Statement stmt = conn.createStatement();
			ArrayList excludedColumns = null;
			try
			{
			    excludedColumns = getExcludedColumns(dbTableInfo, stmt);
		    }
		    finally
		    {
		        stmt.close();
		    }
		    // add the primary key columns for exclusion from the 'set' clause of the update
		    List primKeyCols = dbTableInfo.getPrimaryKeyColumns();
		    // Primary key columns are also excluded, so the SET clause never rewrites the key that
		    // the WHERE clause uses to find the row.
		    excludedColumns.addAll(primKeyCols);

			StringBuffer whereClause = new StringBuffer ("UPDATE ");
	   		whereClause.append(dbTableInfo.getQuotedOwnerTableName());
	   		whereClause.append(" SET ");

            List attributeValues = new ArrayList();
            // Add the changed columnName/value pairs to the string buffer.
			for (int i = 0; i < dbTableInfo.getColumnCount(); i++)
			{
				String columnName = dbTableInfo.getColumnName(i);

				// Exclude the primary key and read only columns from the what is set.
				if(excludedColumns.contains(columnName))
				{
					continue;
				}

				Attribute value = feature.getAttribute(i);

				// if the attribute does not exist, then skip this column
				if(value == null)
					continue;

				whereClause.append(columnName).append('=');
				whereClause.append(createParameterValue(value, attributeValues)).append(',');
			}

			Geometry geometry = feature.getGeometry();

			if(geometry != null && dbTableInfo.isXYLayer() == false)
			{
				// Special case for a NULL geometry.
				if(geometry.getType() == Geometry.TYPE_EMPTY)
				{
					whereClause.append(dbTableInfo.getSpatialColumn()).append("=NULL,");
				}
				else
				{
	                if(geometry.getCoordSys().equivalent(dbTableInfo.getCoordSys()) == false)
	                {
	                    throw new Exception(
	                        "Fail to update feature to table: "
	                        + dbTableInfo.getTableName()
	                        + "\nThe feature geometry coordinate system does not match the table coordinate system");
	                }
					whereClause.append(dbTableInfo.getSpatialColumn()).append("=?,");
				}
			}

			String rendition = null;
	        if ( feature.getRendition() != null
				&& dbTableInfo.getFeatureRenditionColumnType() == RenditionType.mapxtreme)
	        {
                whereClause.append(dbTableInfo.getFeatureRenditionColumn()).append("=?,");
				rendition = RenditionHandler.createXmlString
					(RenditionHandler.StyleType.VERSIONED_STYLE, feature.getRendition());
	        }

	        String labelRendition = null;
	        if ( feature.getLabelRendition() != null
				&& dbTableInfo.getLabelRenditionColumnType() == RenditionType.mapxtreme)
	        {
				whereClause.append(dbTableInfo.getLabelRenditionColumn()).append("=?,");
				labelRendition = RenditionHandler.createXmlString
					(RenditionHandler.StyleType.VERSIONED_STYLE, feature.getLabelRendition());
	        }

	        // Delete the trailing comma.
	        whereClause.deleteCharAt(whereClause.length() - 1);
	        whereClause.append(DBWhereClauseFactory.keyWhere(dbTableInfo, tabKey));

	        String statement = whereClause.toString();
	        if(MXJLog.getLog().isDebugEnabled())
				MXJLog.getLog().debug("Update statement: " + statement);

			// Indexes are pre-incremented, so the first bound parameter is 1, as JDBC requires.
			int paramIndex = 0;
			PreparedStatement ps = conn.prepareStatement(statement);
			try
			{
				for (int i = 0; i < attributeValues.size(); i++)
				{
					ps.setObject(++paramIndex, attributeValues.get(i));
				}
				if(geometry != null && geometry.getType() != Geometry.TYPE_EMPTY && dbTableInfo.isXYLayer() == false)
				{
					bindGeometry(ps, ++paramIndex, geometry);
				}
				if(rendition != null)
				{
					ps.setString(++paramIndex, rendition);
				}
				if(labelRendition != null)
				{
					ps.setString(++paramIndex, labelRendition);
				}
				ps.setEscapeProcessing(true);
				ps.execute();
			}
			finally
			{
				ps.close();
			}
		}
		finally
		{
			returnConnection(conn);
		}
        // This returns the feature's own key, not a key read back from the database.
        return feature.getPrimaryKey();
	}

    /**
     * Delete the given feature.
     * @param tableDesc a TableDescHelper specifying the dataComponentID.
     * @param tabKey the PrimaryKey representing the feature to delete.
     */
	public final void deleteFeature(TableDescHelper tableDesc, PrimaryKey tabKey)
		throws SQLException, Exception
	{
		Connection conn = getConnection();
		try
		{
			DBLayerTableInfo dbTableInfo = getTableInfoFromCache((DBTableDescHelper)tableDesc, conn);

			StringBuffer objBuf = new StringBuffer("DELETE FROM ");
			objBuf.append(dbTableInfo.getQuotedOwnerTableName());
			objBuf.append(DBWhereClauseFactory.keyWhere(dbTableInfo, tabKey));
			conn.createStatement().execute(objBuf.toString());
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			if(!conn.getAutoCommit())
				conn.commit();
			returnConnection(conn);
		}
    }

	/**
	 * Destroy the table described by the tabDesc.
	 * @param tableDesc the TableDescHelper describing the dataComponentID to be destroyed.
	 */
	public final void destroyTable(TableDescHelper tableDesc)
		throws SQLException, Exception
	{
		throw new UnsupportedOperationException("Destroy table not supported for JDBC data sources.");
	}

	public static void clearTableInfoCache()
	{
    	// Unlike put and get, this clear does not synchronize on the cache.
    	m_TableInfoCache.clear();
	}

	private static String createParameterValue(Attribute attribute, List params)
	{
		// Only non-null, non-date values become bind parameters; the value, typed as the
		// attribute is, is appended to params in column order and "?" is returned. Null
		// attributes, SQL NULL values and date values are inlined as literals via
		// createValue instead, and add nothing to params.
		if(attribute != null && !attribute.isNull() && attribute.getType() != TableInfo.COLUMN_TYPE_DATE)
		{
			switch(attribute.getType())
			{
				case TableInfo.COLUMN_TYPE_BOOLEAN: params.add(Boolean.valueOf(attribute.getBoolean())); break;
				case TableInfo.COLUMN_TYPE_INT: params.add(Integer.valueOf(attribute.getInt())); break;
				case TableInfo.COLUMN_TYPE_DOUBLE: params.add(Double.valueOf(attribute.getDouble())); break;
				default: params.add(attribute.getString()); break;
			}
			return "?";
		}
		return createValue(attribute);
	}

	protected static String createValue(Attribute attribute)
	{
		StringBuffer valueSBuf = new StringBuffer();
   		// A null attribute yields an empty string, not NULL. The caller then gets nothing between
   		// its delimiters.
   		if( attribute != null)
   		{
   			if( attribute.isNull())
			{
		        valueSBuf.append("NULL");
			}
   			else
            {
  				switch(attribute.getType())
  				{
  					// A date is written as a JDBC date escape, for example {d '2001-02-03'}. It
  					// depends on setEscapeProcessing(true) on the statement that runs it. The
  					// java.sql.Date string carries only the day, so any time of day is dropped.
  					case TableInfo.COLUMN_TYPE_DATE:
                        Date att_date = new Date(attribute.getDate().getTime());
 					    valueSBuf.append("{d '");
 					    valueSBuf.append(att_date.toString());
 					    valueSBuf.append("'}");
 					    break;
 					default:
 					    String text = attribute.getString();
				        valueSBuf.append('\'');
				        // quotes inside the value are doubled so they cannot end the literal
				        valueSBuf.append(text == null ? null : text.replace("'", "''"));
				        valueSBuf.append('\'');
				        break;
			    }
		    }
		}
		return valueSBuf.toString();
	}

	/**
	 * Re-initializes the table description helper without the geometry and
	 * rendition columns that the query parameters do not request.
	 */
	protected void mutateTabDescHelper(
		String[] columnNames,
		QueryParams queryParams,
		DBTableDescHelper tabDescHelper)
	{
		String NEW_geomCol = tabDescHelper.getSpatialColumn();
		String NEW_featRendCol = tabDescHelper.getRenditionColumn();
		String NEW_labRendCol = tabDescHelper.getLabelRenditionColumn();
		RenditionType NEW_featRendType = tabDescHelper.getRenditionType();
		RenditionType NEW_labRendType = tabDescHelper.getLabelRenditionColumnType();

		if(queryParams == null)
			queryParams = QueryParams.m_defaultQP;
		if(queryParams.getGeometry() == false)
		{
			NEW_geomCol = null;
		}
		if(queryParams.getRendition() == false)
		{
			NEW_featRendCol = null;
			NEW_featRendType = RenditionType.none;
		}
		if(queryParams.getLabelRendition() == false)
		{
			NEW_labRendCol = null;
			NEW_labRendType = RenditionType.none;
		}

		// The helper is re-initialized only when at least one of geometry, rendition or label
		// rendition is turned off. When all three are requested, the column list passed in is not
		// applied.
		if(queryParams.getGeometry() == false
				|| queryParams.getRendition() == false
				|| queryParams.getLabelRendition() == false)
		{
			 //initialize the table description helper
			tabDescHelper.initCommonParams(
				columnNames,
				NEW_geomCol,
				NEW_featRendCol,
				NEW_featRendType,
				NEW_labRendCol,
                NEW_labRendType,
                tabDescHelper.getCoordSys(),
                tabDescHelper.getDimension());
		}
		return;
	}


}
