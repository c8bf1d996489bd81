package com.zalberio.dp.jdbc.oraso;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.coordsys.oraso.OracleSRID;
import com.zalberio.dp.DataProvider;
import com.zalberio.dp.FeatureSet;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.QueryParams;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.dp.jdbc.DBGeometryReader;
import com.zalberio.dp.jdbc.DBLayerDataProvider;
import com.zalberio.dp.jdbc.DBLayerFeatureSet;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.dp.jdbc.DBSelectClauseFactory;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.soa.sdo.OraGeom;
import com.zalberio.dp.jdbc.soa.sdo.SDOAdapter;
import com.zalberio.dp.util.VectorGeometryImpl;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.DoubleRect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import oracle.sql.STRUCT;

/**
 *  A DataProvider for Oracle using Spatial Option.
 */
public class OraSoDataProvider extends DBLayerDataProvider 
{
    // Geodetic boundaries, kept just inside 180 x 90.
    private static final double GXMAX = 179.99999;
    private static final double GYMAX = 89.99999;
    private static final double GXMIN = -179.99999;
    private static final double GYMIN = -89.99999;

    // Geodetic extents
    private static final DoubleRect GEXTENTS = new DoubleRect(GXMAX, GYMAX, GXMIN, GYMIN);

    /**
     *  @param conString
     *  @param connProperties
     *  @param defaultTableName
     *  @throws Exception
     */
    public OraSoDataProvider(
        String conString,
        Properties connProperties,
        String defaultTableName)
        throws java.lang.Exception 
    {
        super(conString, connProperties, defaultTableName);
    }

    /**
     *  @param tabDescHelper
     *  @param conn
     */
    protected DBLayerTableInfo getDBLayerTableInfo(
        DBTableDescHelper tabDescHelper,
        java.sql.Connection conn)
        throws java.sql.SQLException, Exception 
    {
        DBLayerTableInfo tableInfo = null;

        // See if this is a query layer
        if (tabDescHelper.isQueryLayer()) 
        {
            // Prepend the query statement with a 
            // 'select * from ('  - need to add outer * for
            // where clause.
            String origQuery = tabDescHelper.getQueryString();
            StringBuffer sb = new StringBuffer("SELECT * FROM (");
            sb.append(origQuery);
            // The predicate is always false, so the wrapped query returns no rows and only its
            // result metadata is read. For example, "select a from t" becomes "SELECT * FROM
            // (select a from t) WHERE (2 < 1)".
            sb.append(") WHERE (2 < 1)");
            // The original string is put back once the table info is built, so later calls run the
            // unwrapped query.
            tabDescHelper.setQueryString( sb.toString());

            // Create the DBLayerTableInfo
            tableInfo = new OraSoLayerTableInfo((OraSoTableDescHelper)tabDescHelper, conn);

            // Need to reset query table desc helper cause we're messing with it.
            tabDescHelper.setQueryString( origQuery );
        } 
        else 
        {
            tableInfo = new OraSoLayerTableInfo((OraSoTableDescHelper)tabDescHelper, conn);
        }

        return tableInfo;
    }

    /**
     *  @param tabDescHelper
     *  @param selectColumns
     *  @param coordSys
     *  @param searchRect
     *  @param qp
     */
    public FeatureSet queryInRect(
        TableDescHelper tabDescHelper,
        String[] selectColumns,
        CoordSys coordSys,
        DoubleRect searchRect,
        QueryParams qp)
        throws Exception 
    {
        // Query layers run their own query string.
        OraSoTableDescHelper tLayerTabDescHelper = (OraSoTableDescHelper) tabDescHelper;

        // Query layers ignore searchRect and run their own query string once the columns and
        // parameters are applied.
        if( tLayerTabDescHelper.isQueryLayer() )
        {
            mutateTabDescHelper( selectColumns, qp, tLayerTabDescHelper);
            return executeQuery( tLayerTabDescHelper.getQueryString(), 
                                 tLayerTabDescHelper, coordSys, qp) ;
            
        }
        else
        {
            // On success the connection goes into the returned feature set. It is returned here
            // only when building or running the query fails.
            Connection conn = getConnection();
            try 
            {
                DBLayerTableInfo layerTableInfo = getTableInfoFromCache(tLayerTabDescHelper, conn);
    
                StringBuffer query = new StringBuffer();
                    
                // Need DBLayerTableInfo for this.
                CoordTransform coordTransform = new CoordTransform(coordSys, layerTableInfo.getCoordSys());
    
                // Force using a copy of searchRect in case of transforms.
                DoubleRect tSearchRect = new DoubleRect(searchRect);
                // Only the copy is transformed into the table's coordinate system, so the caller's
                // rectangle is left as it was.
                coordTransform.forward(tSearchRect);
    
                // Construct select.
                query.append(DBSelectClauseFactory.getSelectClause(selectColumns, layerTableInfo, qp));
                query.append(" FROM " + layerTableInfo.getQuotedOwnerTableName());
                query.append(" WHERE ");
                // This opens two parentheses, and the trailing "')='TRUE')" closes them. With
                // quote char " and column G, the clause reads (MDSYS.SDO_RELATE("G",<window>,
                // 'QUERYTYPE=WINDOW MASK=ANYINTERACT')='TRUE').
                query.append(getSearchMethod(qp));
                query.append(layerTableInfo.getQuoteChar() + layerTableInfo.getSpatialColumn() + layerTableInfo.getQuoteChar());
                query.append(",");
    
                // Add rect to query.
                if (layerTableInfo.getDBVersion().startsWith("9.")) 
                {
                    query.append(getSearchRect9(layerTableInfo, tSearchRect));
                } 
                else 
                {
                    query.append(getSearchRect8(layerTableInfo, tSearchRect));
                }
    
                query.append(", ");
                query.append("'QUERYTYPE=WINDOW");
    
                // The mask is worked out from the same search type as the method above. A null
                // mask leaves out the MASK keyword.
                String mask = getSearchMask(qp);
                if (mask != null) 
                {
                    query.append(" MASK=" + mask);
                }
                
                //check if the spatial source is a point so we add the point keyword
                String type = layerTableInfo.getSpatialType();
                // The spatial type is compared as text, so both "13" and "13.0" add the point
                // keyword.
                if (type != null && (type.equals("13.0")||type.equals("13")))
                {
                    query.append(" LAYER_GTYPE=POINT");
                }
                query.append("')='TRUE')");
                
                return executeQuery( query.toString(), layerTableInfo, coordSys, conn, qp);
                        
            } 
            catch ( Exception e ) 
            {
                returnConnection(conn);
                throw e;
            }
            
        }
    }

    /**
     *  @param tabDescHelper
     *  @param selectColumns
     *  @param coordSys
     *  @param aregion
     *  @param qp
     */
    public FeatureSet queryInRegion(
        TableDescHelper tabDescHelper,
        String[] selectColumns,
        CoordSys coordSys,
        Geometry aregion,
        QueryParams qp)
        throws Exception 
    {
        // A null additional clause means only the spatial test filters rows.
        return queryInRegion(
            tabDescHelper,
            selectColumns,
            coordSys,
            aregion,
            null,
            qp);
    }

    /**
     *  @param tabDescHelper
     *  @param selectColumnNames
     *  @param coordSys
     *  @param inRegion
     *  @param additionalClause
     *  @param qParams
     */
    public FeatureSet queryInRegion(
        TableDescHelper tabDescHelper,
        String[] selectColumnNames,
        CoordSys coordSys,
        Geometry inRegion,
        String additionalClause,
        QueryParams qParams)
        throws Exception 
    {
        // For query layers the region is neither type-checked nor used.
        Connection conn = getConnection();
        Geometry regionGeom = null;

        // Set the temp cols.
        if( ((DBTableDescHelper) tabDescHelper).isQueryLayer() )
        {
            mutateTabDescHelper( selectColumnNames, qParams,  (DBTableDescHelper) tabDescHelper);
        }
        
        try 
        {
            DBLayerTableInfo layerTableInfo = getTableInfoFromCache(
                                                                    (OraSoTableDescHelper)
                                                                    tabDescHelper,
                                                                    conn);

            StringBuffer sqlString = new StringBuffer();
            
            FeatureSet ret;
            if (layerTableInfo.isQueryLayer()) 
            {
                ret = executeQuery( layerTableInfo.getQueryString(), 
                                    layerTableInfo, coordSys, conn,qParams) ;
            }
            else
            {
                if (inRegion.getType() != Geometry.TYPE_REGION) 
                {
                    throw new IllegalArgumentException(
                                                       "The Geometry provided to queryInRegion() is not a region");
                }
        
                // Transform region if needed
                regionGeom = inRegion;
        
                if (!((layerTableInfo.getCoordSys()).equals(inRegion.getCoordSys()))) 
                {
                    // The region is copied into the table's coordinate system when the two differ,
                    // so the window and the column share one system.
                    regionGeom = new VectorGeometryImpl(
                            (VectorGeometry) inRegion,
                            layerTableInfo.getCoordSys());
                    inRegion.rewind();
                }
        
                // Construct select.
                sqlString.append( DBSelectClauseFactory.getSelectClause( selectColumnNames, layerTableInfo, qParams));
                sqlString.append( " FROM " + layerTableInfo.getQuotedOwnerTableName());
                sqlString.append(" WHERE ");
                sqlString.append( getSearchMethod(qParams));
                sqlString.append( layerTableInfo.getQuoteChar() + layerTableInfo.getSpatialColumn() + layerTableInfo.getQuoteChar());
                // ":1" is the only bind parameter. The region is bound to it at index 1 in the
                // private executeQuery.
                sqlString.append(", :1,");
                sqlString.append("'QUERYTYPE=WINDOW");
        
                String mask = getSearchMask(qParams);
                if (mask != null) 
                {
                    sqlString.append(" MASK=" + mask);
                }
        
                //check if the spatial source is a point so we add the point keyword
                String type = layerTableInfo.getSpatialType();
                if (type != null && (type.equals("13.0")||type.equals("13")))
                {
                    sqlString.append(" LAYER_GTYPE=POINT");
                }
                sqlString.append("') = 'TRUE')");
        
                // A null clause adds nothing. Otherwise the text is ANDed after the spatial test
                // as given.
                if ( additionalClause != null )
                {
                    sqlString.append(" AND " + additionalClause);
                }
                ret = executeQuery( sqlString.toString(), (VectorGeometry)regionGeom, layerTableInfo, coordSys, conn, qParams);
            }
            return ret;
        }
        catch ( Exception e ) 
        {
            returnConnection(conn);
            throw e;
        }


    }

    /**
     *  Orasso impl of execute query.
     *  @param querystring
     */
    protected FeatureSet executeQuery(
            String querystring,
            DBLayerTableInfo layerTableInfo,
            CoordSys coordSys,
            Connection conn,
            QueryParams qParams)
            throws SQLException, Exception 
    {
        // A null geometry makes the private overload run a plain Statement with no bind.
        return executeQuery( querystring, (VectorGeometry)null,  layerTableInfo, 
                             coordSys, conn, qParams);
    }
        
    /**
     *  Executes a sql select statement, builds a resultset and wraps it in a
     *   feature set.
     *  @param querystring
     */
    protected FeatureSet executeQuery(
            String querystring,
            DBTableDescHelper tabDescHelper,
            CoordSys coordSys,
            QueryParams qParams)
            throws SQLException 
    {
        // Table info is built from this result set's metadata, not taken from the cache.
        if (MXJLog.getLog().isDebugEnabled()) 
        {
            MXJLog.getLog().debug("Executing query: " + querystring);
        }

        Connection conn = getConnection();
        try 
        {
            // Create a Statement
            Statement st = conn.createStatement();
            try 
            {
                // Execute the query
                ResultSet rs = st.executeQuery(querystring);
    
                try 
                {
                    // Build the table info from the result set metadata
                    DBLayerTableInfo layerTableInfo = new DBLayerTableInfo(tabDescHelper, rs.getMetaData());
    
                    return new DBLayerFeatureSet(conn, rs, layerTableInfo, coordSys, new OraSoGeometryReader(), qParams);
                } 
                catch ( Exception e ) 
                {
                    // if we fail creating the DBLayerFeatureSet
                    // close the result we opened
                    rs.close();
                    throw e;
                }
            } 
            catch ( Exception e ) 
            {
                // if we fail creating the resultSEt
                // close the statement we opened
                st.close();
                throw e;
            }
        } 
        catch ( Exception e ) 
        {
            //if we fail creating the statement
            // we need to return connection
            
            //this is not done by DBLayerFeatureSet
            //because it never managed to get created!
            returnConnection( conn );
            // The method declares only SQLException, so any other failure is wrapped. By the time
            // this runs, the inner handlers have already closed the result set and the statement.
            throw new RuntimeException( e );
        }

    }

    /**
     *  Executes a sql select statement using regions as search param, builds a
     *   resultset and wraps it in a feature set.
     *
     * @throws Exception 
     */
    private FeatureSet executeQuery(
            String queryString,
            VectorGeometry geometry,
            DBLayerTableInfo layerTableInfo,
            CoordSys coordSys,
            Connection conn,
            QueryParams qParams)
            throws SQLException, Exception 
    {
        // At most one of st and pst is ever set, depending on whether a geometry is bound.
        Statement st = null;
        PreparedStatement pst = null;
        try 
        {
            if (MXJLog.getLog().isDebugEnabled()) 
            {
                MXJLog.getLog().debug("Executing query: " + queryString);
            }
    
            ResultSet rs = null;
    
            // Handle stmts without the regions in a different way.
    
            if (geometry == null) 
            {
                st = conn.createStatement();
                rs = st.executeQuery(queryString);
            } 
            else 
            {
                pst = conn.prepareStatement(queryString);
                
                // Index 1 matches the ":1" placeholder in the region query.
                bindGeometry( pst, 1, geometry);
    
                rs = pst.executeQuery();
            }
            return new DBLayerFeatureSet(conn, rs, layerTableInfo, coordSys, new OraSoGeometryReader(), qParams);
        } 
        catch ( Exception e ) 
        {
            // Only the statement is closed here. The callers return the connection in their own
            // handlers.
            if( st != null )
            {
                st.close();
            }
            if( pst != null )
            {
                pst.close();
            }
            
            if (MXJLog.getLog().isErrorEnabled()) 
            {
                MXJLog.getLog().error("Error executing query. ", e );
            }
            throw e;
        }
    }

    protected void bindGeometry(PreparedStatement ps, int index, Geometry g)
    throws SQLException, Exception 
    {
        // change geom to Oracle geom.
        STRUCT geom = OraGeom.store( SDOAdapter.mxtjToSDOGeometry( g), ps.getConnection());

        //Send it to the database
        ps.setObject( index, geom );
    }

    /**
     * Picks the Oracle Spatial operator for the search type.
     * 
     * @param qParams
     *            Query parameters holding the search type.
     * @return Oracle Spatial equivalent function for the method.
     */
    private String getSearchMethod(QueryParams qParams) throws Exception 
    {
        StringBuffer method = new StringBuffer();
        // SEARCH_ENTIRE maps to SDO_RELATE with INSIDE+COVEREDBY, SEARCH_PARTIAL to SDO_RELATE with ANYINTERACT, and
        // SEARCH_MBR to SDO_FILTER with no mask. SEARCH_CENTROID and any other value throw.
        int type = qParams.getSearchType().getValue();

        switch (type) 
        {
            case DataProvider.SEARCH_ENTIRE :
            {
                method.append("(MDSYS.SDO_RELATE(");
                break;
            }
            case DataProvider.SEARCH_PARTIAL :
            {
                method.append("(MDSYS.SDO_RELATE(");
                break;
            }
            case DataProvider.SEARCH_CENTROID :
            {
                throw new Exception("Oracle Spatial cannot do a Centroid search");
            }
            case DataProvider.SEARCH_MBR :
            {
                method.append("(MDSYS.SDO_FILTER(");
                break;
            }
            default :
            {
                throw new Exception("Invalid search method: " + type);
            }
        }

        return method.toString();
    }

    /**
     * Returns the mask matching getSearchMethod for the search type, or null for none.
     */
    private static String getSearchMask(QueryParams qParams)
    {
        int type = qParams.getSearchType().getValue();
        return type == DataProvider.SEARCH_ENTIRE ? "INSIDE+COVEREDBY" : (type == DataProvider.SEARCH_PARTIAL ? "ANYINTERACT" : null);
    }

    /**
     * Convenience method to build search geometry.
     * 
     * @param layerTableInfo
     *            Information about selected table.
     * @param searchRect
     *            rectangle to search in.
     * @return Complete search geometry for In rect operations - includes
     *         srid and, for geodetic tables, the viewport transform.
     */
    private String getSearchRect9( DBLayerTableInfo layerTableInfo, DoubleRect searchRect)
    throws Exception 
    {
        DoubleRect tSearchRect = searchRect;
            
        // Geodetic layer clause stuff first.
        boolean isGeodetic = OracleSRID.isGeodetic( layerTableInfo.getCoordSys());
            
        // Fix for geodetic extents.
        if ( isGeodetic && !GEXTENTS.contains( searchRect)) 
        {
            // A geodetic window that reaches past the bounds is clipped. For example, xmin -190
            // with xmax 10 becomes -179.99999 to 10. A window lying wholly outside, such as -200
            // to -185, gives an empty intersection and is rejected.
            tSearchRect = GEXTENTS.intersection( searchRect);
            if ( tSearchRect.isEmpty()) 
            {
                throw new Exception( "Invalid search rectangle ("+ searchRect.xmin + ',' + searchRect.ymin + ',' + searchRect.xmax + ',' + searchRect.ymax + ") for Oracle geodetic coordinate system");
            }
        }

        // Some funky Oracle SRID logic to get the 'right' value based on what
        // is in the table description.
        String geodeticWindowSRID = null;
        String windowSRID;
        int spatialRef = OracleSRID.getSRIDFromCS(layerTableInfo.getCoordSys());

        // For geodetic tables the window is built with SRID 0, and the table SRID becomes the
        // second argument of SDO_CS.VIEWPORT_TRANSFORM. An SRID of 0 is written as SQL null.
        if (isGeodetic) 
        {
            // The window itself is built with SRID 0 and transformed to the table SRID.
            windowSRID = "0";
            if( spatialRef == 0 )
            {
                geodeticWindowSRID = "null";
            }
            else
            {
                geodeticWindowSRID = String.valueOf( spatialRef ) ;
            }
        } 
        else 
        {
            // Here the table SRID goes straight into the window, with 0 written as SQL null.
            if( spatialRef == 0 )
            {
                windowSRID = "null";
            }
            else
            {
                windowSRID = String.valueOf( spatialRef ) ;
            }
        }

        // Checkings done, now build the filter clause.
        StringBuffer window = new StringBuffer();
        
        if (isGeodetic) 
        {
            window.append( "SDO_CS.VIEWPORT_TRANSFORM(");
        }
        
        window.append( "MDSYS.SDO_GEOMETRY(");
        window.append( "2003," );
        window.append( windowSRID ).append( "," );
        window.append( "null," );
        window.append( "MDSYS.SDO_ELEM_INFO_ARRAY(1,1003,3)," );
        window.append( "MDSYS.SDO_ORDINATE_ARRAY(" );
        window.append( tSearchRect.xmin ).append( "," );
        window.append( tSearchRect.ymin ).append( "," );
        window.append( tSearchRect.xmax ).append( "," );
        window.append( tSearchRect.ymax );
        window.append( ")" );
        window.append( ")" );
        if ( isGeodetic ) 
        {
            window.append( ", " );
            window.append( geodeticWindowSRID );
            window.append( ")" );
        }

        return window.toString();
    }

    private String getSearchRect8( DBLayerTableInfo layerTableInfo, DoubleRect searchRect)
    throws Exception 
    {
        double[] ordinateRay = new double[4];
        // The four entries are written in array order into the ordinate array below. No geodetic
        // clipping or transform is applied on this path.
        searchRect.get( ordinateRay, 2);

        // Some funky Oracle SRID logic to get the 'right' value based on what
        // is in the table description.
        int spatialRef = OracleSRID.getSRIDFromCS(layerTableInfo.getCoordSys());
        String srsName = null;

        if( spatialRef == 0 )
        {
            srsName = "null";
        }
        else
        {
            srsName = String.valueOf( spatialRef ) ;
        }

        // Checkings done, now build the filter clause.
        StringBuffer window = new StringBuffer();
        
        window.append( "MDSYS.SDO_GEOMETRY(");
        window.append( "2003" ).append( "," );
        window.append( srsName ).append( "," );
        window.append( "null" ).append( "," );
        window.append( "MDSYS.SDO_ELEM_INFO_ARRAY(" ).append( 1 ).append( "," );
        window.append( 1003).append( "," );
        window.append( 3 );
        window.append( ")," );
        window.append( "MDSYS.SDO_ORDINATE_ARRAY(" );
        window.append( ordinateRay[0] ).append( "," );
        window.append( ordinateRay[1] ).append( "," );
        window.append( ordinateRay[2] ).append( "," );
        window.append( ordinateRay[3] );
        window.append( ")" );
        window.append( ")" );

        return window.toString();
    }

    /**
     * Each feature set gets its own new reader instance.
     */
    class OraSoGeometryReader implements DBGeometryReader
    {

        public OraSoGeometryReader()
        {}

        public Geometry readGeometry(final ResultSet rs, final int colIdx, final DBLayerTableInfo tableInfo, final CoordTransform coordTransform) throws Exception
        {
            Geometry geom = null;

            // Convert resultset geometry into oracle geom.
            STRUCT spatialData = (STRUCT) rs.getObject(colIdx);

            // A SQL NULL in the spatial column yields a null geometry.
            if(spatialData != null)
            {
                // With no transform, geometries stay in the table's coordinate system.
                CoordSys destCS = (coordTransform==null ? tableInfo.getCoordSys() : coordTransform.getDestCoordSys());
                geom = SDOAdapter.sdoToMXTJGeometry( OraGeom.load( spatialData), destCS, coordTransform);
            }
            return geom;
        }
    }
}
