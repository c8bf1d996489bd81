package com.zalberio.mapdefcontainer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** 
 * This class implements the abstract class JDBCMapDefContainer for DB2.
 */		
public class Db2MapDefContainer extends JDBCMapDefContainer
{

    /**
     * Constructs a Db2MapDefContainer with the given parameters.
     */
    public Db2MapDefContainer(String connectMethod, String connectString, String username,
                               String password) throws SQLException
	{
		super(connectMethod, connectString, username, password);
	}
    /**
     * Constructs a Db2MapDefContainer with the given parameters.
     */
    public Db2MapDefContainer(String connectMethod, String connectString, String username,
                               String password, String tablename, String namecolumn, String defcolumn)
        throws SQLException
	{
		super(connectMethod, connectString, username, password, tablename, namecolumn, defcolumn);
	}
    /**
     * Constructs a Db2MapDefContainer with the given parameters.
     */
    public Db2MapDefContainer(String connectMethod, String connectString, String username,
                               String password, String tablename, String namecolumn)
        throws SQLException
	{
		super(connectMethod, connectString, username, password, tablename, namecolumn, DEFAULT_MAP_DEF_COLUMN);
	}
    /**
	 * Constructs an unconfigured Db2MapDefContainer.
     */
    public Db2MapDefContainer() throws SQLException
	{
        super();
	}
	/**
     * This method saves the MapCatalogedMap to a data source under a specified name.
     * The serialized MapCatalogedMap is stored using a PreparedStatement.setString() call.
     * @param key Name of the MapCatalogedMap to use in saving to the data source.
     * @param saveDef Serialized MapCatalogedMap to save.
     * @exception SQLException This exception is thrown when a MapCatalogedMap cannot be
     * saved for any reason.
     */
	public void save(String key, String saveDef) throws SQLException
	{
		// Build the SQL to save based on the properties set in this class.
		buildSaveSQL(key);
		// A null statement, whether left by buildSaveSQL or set on failure below, is reported by
		// the single check after this block.
		if (m_saveSQL != null)
		{
			PreparedStatement ps = null;
			try
			{
				// Create the PreparedStatement
				ps = m_connection.prepareStatement(m_saveSQL);
				// Set the serialized MapCatalogedMap as a string using the parameter index
				ps.setString(1, saveDef);
				// Perform the SQL statement
				ps.executeUpdate();
			}
			catch (Exception e)
			{
				// Clearing the statement marks the save as failed. The original exception is
				// dropped, and a new SQLException is thrown below.
				m_saveSQL = null;
			}
			finally
			{
				if (ps != null)
				{
					try
					{
						ps.close();
					}
					catch (SQLException ignored){}
					ps = null;
				}
			}
		}
		if (m_saveSQL == null)
			throw new SQLException("Unable to save map '" + key + "' to the data source.");
		
		// Unless the statement is marked for reuse, it is cleared after each successful save, so
		// the next save builds its own.
		if (m_bSaveSQLReused == false)
		{
			m_saveSQL = null;
			m_bUserSpecifiedSaveSQL = false;
		}
	}
	/**
	 * Retrieves the serialized MapCatalogedMap object from a MapCatalog using a particular key.
	 * @param key Name of the MapCatalogedMap object whose serialized state was perhaps previously
     * saved to a data source.
     * @return the serialized MapCatalogedMap, or null if none is found.
     * @exception SQLException This exception is thrown when the query fails.
     */
	public String load(String key) throws SQLException
	{
		String retval = null;
		buildLoadSQL(key);

		Statement stmt = null;
		ResultSet rs = null;
		try
		{
			stmt = m_connection.createStatement();	
			rs = stmt.executeQuery(m_loadSQL);
			// Only the first column of the first matching row is read. No match returns null.
			if (rs.next())
			{
    			retval = rs.getString(1);
			}
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException ignored){}
				rs = null;
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException ignored){}
				stmt = null;
			}
			// Because this runs in finally, the load statement is also cleared when the query
			// fails.
			if (m_bLoadSQLReused == false)
			{
				m_loadSQL = null;
				m_bUserSpecifiedLoadSQL = false;
			}
		}
		return retval;
	}
}
