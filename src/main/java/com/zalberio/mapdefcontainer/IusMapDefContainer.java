package com.zalberio.mapdefcontainer;

import com.informix.jdbc.IfmxPreparedStatement;

import java.io.ByteArrayInputStream;
import java.sql.SQLException;

/** 
 * This class implements the abstract class JDBCMapDefContainer.
 * This class will save the SaveDef to a CLOB column in an Informix
 * IUS database, and retrieve it again. 
 */		

public class IusMapDefContainer extends JDBCMapDefContainer
{

	/**
	 * Constructs a MapDefContainer with the given parameters.
	 */
	public IusMapDefContainer(String connectMethod, String connectString, String username,
							  String password) throws SQLException
	{
		// connectMethod is passed on as the JDBC driver class name and connectString as the URL.
		// The table and both columns take the JDBCMapDefContainer defaults.
		super(connectMethod, connectString, username, password);
	}
	/**
	 * Constructs a MapDefContainer with the given parameters.
	 */
	public IusMapDefContainer(String connectMethod, String connectString, String username,
							  String password, String tablename, String namecolumn, String defcolumn)
		throws SQLException
	{
		super(connectMethod, connectString, username, password, tablename, namecolumn, defcolumn);
	}
	/**
	 * Constructs a MapDefContainer with the given parameters.
	 */
	public IusMapDefContainer(String connectMethod, String connectString, String username,
							  String password, String tablename, String namecolumn)
		throws SQLException
	{
		// Only the definition column is defaulted here. The table and name column come from the
		// caller.
		super(connectMethod, connectString, username, password, tablename, namecolumn, DEFAULT_MAP_DEF_COLUMN);
	}
	/**
	 * Constructs an unconfigured MapDefContainer.
	 */
	public IusMapDefContainer() throws SQLException
	{
		// Opens no connection. init must run before save, or m_connection is null.
		super();
	}

	/**
	 * This method saves a MapCatalogedMap to the data source.  
     * The serialized MapCatalogedMap is stored as an ASCII stream into a CLOB column.
     * @param key Name of the MapCatalogedMap to save to the data source.
     * @param saveDef Serialized MapCatalogedMap to save.
     * @exception SQLException This exception is thrown when a MapCatalogedMap cannot be
     * saved for any reason.
	 */
	public void save(String key, String saveDef) throws SQLException
	{
		// Build the SQL to save based on the properties set in this class.
		buildSaveSQL(key);
		if (m_saveSQL != null)
		{
			IfmxPreparedStatement ps = null;
			try
			{
				// Create the PreparedStatement
				ps = (IfmxPreparedStatement)m_connection.prepareStatement(m_saveSQL);
                //  If this is an update statement, delete the contents of the previous
                //  clob
                if(m_saveSQL.toLowerCase().indexOf("update") > -1)
                {
                    // Nulls the old CLOB, then the same statement runs again below with the new
                    // content. Custom SQL that only contains the word "update" also takes this
                    // path, because the check is a substring match.
                    ps.setNull(1, 0, 101);
                    ps.executeUpdate();
                }

                // The length must be the byte count, not the character count. Under a UTF-8
                // default, "aé" is 2 characters but 3 bytes. Both getBytes calls use the platform
                // default charset.
                ps.setAsciiStream(1, new ByteArrayInputStream(saveDef.getBytes()),
                                  saveDef.getBytes().length, 101);
				ps.executeUpdate();
			}
			catch (Exception e)
			{
				// This is a generic error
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
		// m_saveSQL is null here only after a failed build or execution. Any exception from the
		// Informix calls ends as this SQLException.
		if (m_saveSQL == null)
			throw new SQLException("Unable to save map '" + key + "' to the data source.");
		else if (m_bSaveSQLReused == false)
		{
			m_saveSQL = null;
			m_bUserSpecifiedSaveSQL = false;
		}
	}
}
