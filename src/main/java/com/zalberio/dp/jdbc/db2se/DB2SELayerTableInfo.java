package com.zalberio.dp.jdbc.db2se;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.jdbc.DBLayerTableInfo;
import com.zalberio.xmlprot.csys.CoordSysXMLCreator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The DB2 SE implementation of the <tt>DBLayerTableInfo</tt> class.
 * 
 * 
 */
public class DB2SELayerTableInfo extends DBLayerTableInfo {
    /**
     * Stays 0 when no catalog row matches, which checkTableSRSID treats as nothing to compare.
     */
    private int m_srsId = 0;

    private String m_geometryColumnType = null;
    
    private String m_coordsysType = null;
    /*
     * ST_GEOMETRY built in type constants, as returned by getSpatialType.
     */
    private static final String POINTS = "15.0";

    private static final String LINES = "15.1";

    private static final String POLYGONS = "15.2";

    private static final String MIXED = "15.3";

    private static final String MULTI_POINTS = "15.4";

    private static final String MULTI_LINES = "15.5";

    private static final String MULTI_POLYGONS = "15.6";

    public DB2SELayerTableInfo(DB2SETableDescHelper helper, Connection inConnection) throws Exception {
        super(helper, inConnection);
        if (helper.isTableLayer()) {
            // We want to check the SRS_ID given for the coordinate system linked to the table
            // with the SRS_ID registered in DB2GSE.ST_GEOMETRY_COLUMNS
            retrieveColumnMetaData(inConnection);
            // Must run after retrieveColumnMetaData, which sets the m_srsId it compares against.
            checkTableSRSID(helper, inConnection);
        } else {
            getSpatialColumnType();
            retrieveCoordsysDetails(helper, inConnection);
        }
    }

    /**
     * Check that the SRS_ID retrieved with the query returns the same value as the SRS_ID taken from the
     * DB2GSE.ST_GEOMETRY_COLUMNS table.
     * 
     * @param helper
     *            A DB2SETableDescHelper with valid owner and table elements.
     * @param conn
     *            a connection to the database.
     * 
     * @throws Exception
     *             If the SRS_ID values do not match up, or if there is a problem executing the query.
     */
    private void checkTableSRSID(DB2SETableDescHelper helper, Connection conn) throws Exception {
        Statement statementObject = null;
        // Local value only; 0 means the catalog lookup found no row or was skipped, and then no
        // mismatch is reported.
        int m_srid = 0;
        try {
            statementObject = conn.createStatement();
            ResultSet resultSet = executeCatalogQuery(helper, statementObject);

            if (resultSet != null) {
                if (resultSet.next()) {
                    m_srid = resultSet.getInt(1);
                    m_coordsysType = resultSet.getString(2);
                }
            }
        } finally {
            if (statementObject != null) {
                statementObject.close();
            }
        }
        // A mismatch is reported only when both a catalog SRS_ID was found and it differs from the
        // column's.
        if (m_srid != 0 && m_srid != m_srsId) {
            throw new Exception(new StringBuffer("Invalid coordinate system: the coordinate system given for ").append(
                    getTableName()).append(" has SRS_ID == ").append(m_srid).append(
                    " but the database table DB2GSE.ST_GEOMETRY_COLUMNS has SRS_ID == ").append(m_srsId).toString());
        }
    }

    /**
     * Return the SRS_ID retrieved from DB2GSE.ST_GEOMETRY_COLUMNS for this table.
     * 
     * @return the SRS_ID of the table associated with this DB2SELayerTableInfo object.
     */
    public int getSrsId() {
        return m_srsId;
    }

    /**
     * Return the column type retrieved from the DB2GSE.ST_GEOMETRY_COLUMNS table for this table.
     * 
     * @return the geometry column type of the table associated with this DB2SELayerTableInfo object.
     */
    public String getGeometryColumnType() {
        return m_geometryColumnType;
    }
    
    /*
     * Read the SRS_ID and the geometry type of the spatial column from DB2GSE.ST_GEOMETRY_COLUMNS.
     * Should be passed an open connection to the database.
     */
    private void retrieveColumnMetaData(Connection conn) throws Exception {
        Statement statementObj = null;
        ResultSet resultSet = null;
        // If the user is the owner, the owner element will be null.
        String owner = getTableOwner() == null ? conn.getMetaData().getUserName() : getTableOwner();
        StringBuffer query = new StringBuffer();
        // Names are upper-cased on the server, matching how unquoted identifiers are stored in the
        // catalog.
        query.append("SELECT SRS_ID, TYPE_NAME FROM DB2GSE.ST_GEOMETRY_COLUMNS WHERE TABLE_NAME = UPPER(");
        query.append("\'");
        query.append(escapeLiteral(this.getTableName()));
        query.append("') AND ");
        query.append("TABLE_SCHEMA = UPPER(");
        query.append("\'");
        query.append(escapeLiteral(owner));
        query.append("') AND ");
        query.append("COLUMN_NAME = UPPER(");
        query.append("\'");
        query.append(escapeLiteral(getSpatialColumn()));
        query.append("')");
        try {
            statementObj = conn.createStatement();
            resultSet = statementObj.executeQuery(query.toString());
            if (resultSet.next()) {
                m_srsId = resultSet.getInt(1);
                m_geometryColumnType = resultSet.getString(2);
            }
        } catch (Exception e) {
            throw new Exception(new StringBuffer("Invalid metadata query: ").append(query.toString()).append(" \n")
                    .append("Message:").append(e.getMessage()).toString());
        } finally {
            if (statementObj != null) {
                statementObj.close();
            }
        }
    }

    public boolean isGeodetic(){
        boolean geodetic = false;
        if (m_coordsysType != null) {
            // Only the catalog COORDSYS_TYPE "GEOGRAPHIC" marks a layer as geodetic; null or any
            // other value gives false.
            if (m_coordsysType.trim().equalsIgnoreCase("GEOGRAPHIC")) {
                geodetic = true;
            }
        }
        return geodetic;
    }

    /*
     * Retrieve the spatial column type from getSpatialType. If the type is a built in DB2 type, set the m_geometryColumnType accordingly.
     */
    private void getSpatialColumnType() {
        // Codes not in the list leave m_geometryColumnType unchanged, while a null type means any
        // geometry.
        String stringType = super.getSpatialType(); 
        if (stringType != null) {
            stringType = stringType.trim();

            if (stringType.equals(POINTS)) {
                m_geometryColumnType = "ST_POINT";
            } else if (stringType.equals(LINES)) {
                m_geometryColumnType = "ST_LINESTRING";
            } else if (stringType.equals(POLYGONS)) {
                m_geometryColumnType = "ST_POLYGON";
            } else if (stringType.equals(MULTI_POINTS)) {
                m_geometryColumnType = "ST_MULTIPOINT";
            } else if (stringType.equals(MULTI_LINES)) {
                m_geometryColumnType = "ST_MULTILINESTRING";
            } else if (stringType.equals(MULTI_POLYGONS)) {
                m_geometryColumnType = "ST_MULTIPOLYGON";
            } else if (stringType.equals(MIXED)) {
                m_geometryColumnType = "ST_GEOMETRY";
            }
        } else {
            m_geometryColumnType = "ST_GEOMETRY";
        }
    }

    
    
    private void retrieveCoordsysDetails(DB2SETableDescHelper helper, Connection conn) throws Exception {
        Statement statementObject = null;
        try {

            statementObject = conn.createStatement();

            ResultSet results = executeCatalogQuery(helper, statementObject);

            if (results != null) {
                if (results.next()) {
                    m_srsId = results.getInt(1);
                    m_coordsysType = results.getString(2);
                }
            }
        } finally {
            if (statementObject != null) {
                statementObject.close();
            }
        }
    }
    
    private ResultSet executeCatalogQuery(DB2SETableDescHelper helper, Statement statementObject) throws Exception {
        CoordSys cs = helper.getCoordSys();

        if (cs == null) {
            // Falls back to the table's own coordinate system when the helper gives none.
            cs = getCoordSys();
        }

        String catalogString = CoordSysXMLCreator.getSrsName(cs);
        // Assume the catalog string is of the form code:id.
        int separatorPosition = ':';

        ResultSet results = null;

        // Without a "code:id" name no query runs and null is returned, which both callers treat as
        // no match.
        if (catalogString != null && catalogString.length() != 0
                && catalogString.indexOf(separatorPosition) != -1) {
            int catalogEnd = catalogString.indexOf(separatorPosition);

            StringBuffer query = new StringBuffer();
            query.append("SELECT SRS_ID,COORDSYS_TYPE FROM DB2GSE.ST_SPATIAL_REFERENCE_SYSTEMS ");
            query.append("WHERE ORGANIZATION = UPPER(");
            query.append("\'");
            query.append(escapeLiteral(catalogString.substring(0, catalogEnd)));
            query.append("\') AND ");
            query.append("ORGANIZATION_COORDSYS_ID = ");
            // The id part is inserted unquoted as a number, so a non-numeric id is rejected before
            // the query runs.
            query.append(Long.parseLong(catalogString.substring(catalogEnd + 1).trim()));

            try {
                results = statementObject.executeQuery(query.toString());
            } catch (SQLException e) {
                throw new Exception(new StringBuffer("Invalid metadata query: ").append(query.toString()).append(
                        " \n").append("SQLState:").append(e.getSQLState()).append(" Message:").append(
                        e.getMessage()).toString());
            }
        }
        return results;
    }

    /*
     * Doubles single quotes so the value can be placed inside an SQL string literal.
     */
    private static String escapeLiteral(String value) {
        // Doubling quotes, e.g. O'Neil becomes O''Neil, keeps the value inside one SQL literal.
        return value == null ? null : value.replace("'", "''");
    }
   
}
