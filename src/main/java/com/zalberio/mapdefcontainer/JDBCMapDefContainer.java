package com.zalberio.mapdefcontainer;

import com.zalberio.dp.util.ConnectionDescriptor;
import com.zalberio.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Stores map definitions as byte values in a JDBC table, keyed by a name column. Load and save
 * statements are built per call, unless custom SQL is marked reused, in which case the same
 * statement text is run again on the next call.
 */
public class JDBCMapDefContainer extends MapDefContainerImpl
{
   /**
    * The default value for the name of the table in which map data definitions are 
    * stored.
    */
   public static final String DEFAULT_TABLE_NAME      = "MAPINFO.MAPDEFINITIONS";
   /**
    * The default value for the name of the column in the table in which map data definition names are stored.
    */
   public static final String DEFAULT_NAME_COLUMN     = "NAME";
   /**
    * The default value for the name of the column in the table in which map data definitions are stored.
    */
   public static final String DEFAULT_MAP_DEF_COLUMN  = "MAPDEF";
   /**
    * This 'mask' used in conjunction with verifyTableAndColumns() means that no error was found.
    */
   public static final int ALL_VALID = 0;
   /**
    * This 'mask' used in conjunction with verifyTableAndColumns() means that the 
    * Map Data Definition Table does not exist.
    */
   public static final int TABLE_NO_EXIST   = 1;
   /**
    * This 'mask' used in conjunction with verifyTableAndColumns() means that the table does not 
    * have a Map Name Column.
    */
   public static final int NAME_COL_NO_EXIST   = 2;
   /**
    * This 'mask' used in conjunction with verifyTableAndColumns() means that the table does not 
    * have a Map Data Definition Column.
    */
   public static final int MAPDEF_COL_NO_EXIST = 4;
   /**
    * This symbol is used to denote the MapData String in Custom SQL.
    */
   protected static final String MAP_DEF_SYMBOL = "%MapDef%";
   /**
    * Placeholder that custom save SQL's %MapDef% symbol is turned into, so the definition bytes
    * can be bound as parameter 1.
    */
   protected static final String BIND_VARIABLE = "?";

   //--------------------------------------------------------------------

   String        m_driver;
   String        m_url;
   String        m_user;
   String        m_password;

   String        m_table;
   String        m_nameCol;
   String        m_mapDefCol;
      
   String        m_loadSQL;
   String        m_saveSQL;

   /**
    * When false, the built or custom statement is discarded after one call so the next call
    * rebuilds it for the new map name.
    */
   boolean       m_bLoadSQLReused   = false; 
   boolean       m_bSaveSQLReused   = false; 
   boolean       m_bUserSpecifiedLoadSQL = false; 
   boolean       m_bUserSpecifiedSaveSQL = false;
   
   Connection         m_connection;
   DatabaseMetaData   m_dbMetadata ;

   //--------------------------------------------------------------------

   /**
    * Builds a container, taking DEFAULT_TABLE_NAME, DEFAULT_NAME_COLUMN and DEFAULT_MAP_DEF_COLUMN for table and column values.
    */
   public JDBCMapDefContainer( String driver, String url, String user, String password )
   throws java.sql.SQLException
   {
      super();
      
      init( driver, url, user, password, DEFAULT_TABLE_NAME, DEFAULT_NAME_COLUMN, DEFAULT_MAP_DEF_COLUMN, null, null );
   }

   /**
    * Builds a container, taking DEFAULT_TABLE_NAME, DEFAULT_NAME_COLUMN and DEFAULT_MAP_DEF_COLUMN for table and column values.
    */
   public JDBCMapDefContainer( ConnectionDescriptor cd )
   throws SQLException
   {
      super();
      init( cd.getDriver(), cd.getURL(), cd.getUser(), cd.getPassword(), DEFAULT_TABLE_NAME, DEFAULT_NAME_COLUMN, DEFAULT_MAP_DEF_COLUMN, null, null );
   }

   /**
    * Builds the container.
    */
   public JDBCMapDefContainer( String driver, String url, String user, String password, String tablename, String pkColname, String mapDefColname )
   throws SQLException
   {
      super();
      init( driver, url, user, password, tablename, pkColname, mapDefColname, null, null );
   }

   /**
    * Builds the container.
    */
   public JDBCMapDefContainer( ConnectionDescriptor cd, String tablename, String pkColname, String mapDefColname )
   throws SQLException
   {
      super();
      init( cd.getDriver(), cd.getURL(), cd.getUser(), cd.getPassword(), tablename, pkColname, mapDefColname, null, null );
   }


   /**
    * Constructor for instances of this class using Custom SQL.
    */
   public JDBCMapDefContainer( String driver, String url, String user, String password, String customLoadSQL, String customSaveSQL )
   throws SQLException
   {
      super();
      init( driver, url, user, password, null, null, null, customLoadSQL, customSaveSQL );
   }

   public JDBCMapDefContainer()
   throws SQLException
   {
      super();
   }

   /**
    * Initializes an existing container.
    */
   public void init( ConnectionDescriptor cd, String tablename, String pkColname, String mapDefColname, String customLoadSQL, String customSaveSQL )
   throws SQLException
   {
      init( cd.getDriver(), cd.getURL(), cd.getUser(), cd.getPassword(), tablename, pkColname, mapDefColname, customLoadSQL, customSaveSQL );
   }
   
   /**
    * Stores the settings and opens the connection; called by the constructors above.
    */
   protected void init( String driver, String url, String user, String password, String tablename, String pkColname, String mapDefColName, String loadSQL, String saveSQL )
   throws SQLException
   {
      m_driver       = driver;
      m_url          = url;
      m_user         = user; 
      m_password     = password;
      m_table        = tablename;
      m_nameCol      = pkColname;
      m_mapDefCol    = mapDefColName;

      // An empty custom statement counts as none, so the default table-based SQL is built on
      // demand instead. A custom statement given here is kept for every later call.
      if ( loadSQL != null && !loadSQL.equals( "" ) )
         setLoadSQL( loadSQL, true );
      else
         m_loadSQL = null;
      if ( saveSQL != null && !saveSQL.equals( "" ) )
         setSaveSQL( saveSQL, true );
      else
         m_saveSQL = null;
      
      // Cleared before connecting so that dispose() in the failure path only closes a connection
      // opened by this call.
      m_connection   = null;
         
      try
      {
         Class.forName( driver );
         m_connection   = DriverManager.getConnection( url, user, password );
         m_dbMetadata   = m_connection.getMetaData();
      }
      catch( Exception e )
      {
         // Releases any half-opened connection before rethrowing. Driver-class and other failures
         // are wrapped so callers only see SQLException.
         dispose();
         if ( e instanceof SQLException )
            throw (SQLException)e;
         throw new SQLException( "Can't load driver:  " + e.getMessage() );
      }
   }

   /**
    * Closes the database connection.
    */
   public void dispose()
   {
      if ( m_connection != null )
      {
         try
         {
            m_connection.close();
         }
         catch( SQLException e )
         {
         }
         // Nulled so a second dispose() call does nothing.
         m_connection   = null;
      }
   }

   //--------------------------------------------------------------------
   // get methods

   /**
    * The driver used by the container in connecting to the DB.
    */
   public String getDriver()
   {
      return m_driver;
   }

   /**
    * The url used by the container in connecting to the DB.
    */
   public String getURL()
   {
      return m_url;
   }

   /**
    * The user wielded by the container in connecting to the DB.
    */
   public String getUser()
   {
      return m_user;
   }

   /**
    * The password used by the container in connecting to the DB.
    */
   public String getPassword()
   {
      return m_password;
   }

   /**
    * The table used by the container in saving and loading map data definitions.
    */
   public String getTable()
   {
      return m_table;
   }

   /**
    * The name of the column in the table which the container uses for identifying MapDef Strings.
    */
   public String getNameColumn()
   {
      return m_nameCol;
   }

   /**
    * The name of the column in the table which the container stores MapDef Strings in.
    */
   public String getMapDefColumn()
   {
      return m_mapDefCol;
   }

   /**
    * The SQL load statement.
    */
   public String getLoadSQL()
   {
      return m_loadSQL;
   }

   /**
    * Sets the generic SQL load statement, used instead of the default one.
    */
   public void setLoadSQL( String customLoadSQL, boolean reuseSQL )
   {
      m_loadSQL = customLoadSQL;
      setLoadSQLReused( reuseSQL );
      // Marks the statement as caller-owned; the Oracle subclass uses this flag to require load
      // SQL alongside custom save SQL.
      m_bUserSpecifiedLoadSQL = true;
   }

   /**
    * The SQL save statement.
    */
   public String getSaveSQL()
   {
      return m_saveSQL;
   }

   /**
    * Sets the generic SQL save statement, used instead of the default one.
    */
   public void setSaveSQL( String customSaveSQL, boolean reuseSQL )
   {
      m_saveSQL = customSaveSQL;
      setSaveSQLReused( reuseSQL );
      m_bUserSpecifiedSaveSQL = true;
   }

   //--------------------------------------------------------------------
   // load/save

   public void save( String mapName, String mapDefString )
   throws SQLException
   {
      // Builds an update when the name already exists and an insert otherwise, so saving twice
      // under one name replaces the row instead of adding another.
      buildSaveSQL( mapName );
      
      if ( m_saveSQL != null )
      {
         PreparedStatement statement = null;

         try
         {
            statement      = m_connection.prepareStatement( m_saveSQL );
            // Uses the platform default charset; load() decodes with the same default, so both
            // sides must run with the same charset for text to round-trip.
            statement.setBytes( 1, mapDefString.getBytes() );
            statement.executeUpdate();
         }
         catch( Exception e )
         {
            // Clearing the statement is how a failure is signalled; the check below turns it into
            // an SQLException, and the original cause is dropped.
            m_saveSQL      = null;
         }
         finally
         {
            if ( statement != null )
            {
               try
               {
                  statement.close();
               }
               catch( SQLException e )
               {
               }
               statement = null;
            }
         }
      }

      if ( m_saveSQL == null )
         throw new SQLException( "Unable to save map '" + mapName + "' to the data source." );

     // make sure to invalidate m_saveSQL in case the next call to save uses symbols 
     // for the select criteria or if the user wants us to reset the sql
     if ( !m_bSaveSQLReused )
     {
        // Runs only after a successful save; on failure the statement was already cleared above.
        m_saveSQL      = null;
        m_bUserSpecifiedSaveSQL = false;
     }
   }

   public String load( String mapName )
   throws SQLException
   {
      String      mapDefString      = null;
      
      buildLoadSQL( mapName );
      
      Statement                    statement = null;
      ResultSet                    results   = null;

      
      try
      {
         statement      = m_connection.createStatement();
         results        = statement.executeQuery( m_loadSQL );
         
         if ( results.next() )
         {
            byte[] rsultBytesArray = results.getBytes( 1 );
            // Only the first matching row is read.
            mapDefString = new String( rsultBytesArray );
         }
      }
      catch( Exception e )
      {
         // Any failure, including a null column value, yields null, the same result as no matching
         // row. The finally block still resets the SQL.
         return null;
      }
      finally
      {
         if ( results != null ) {try { results.close();} catch ( SQLException e ) {}results = null;}
         if ( statement != null ) {try { statement.close();} catch ( SQLException e ) {}statement = null;}
     // make sure to invalidate m_loadSQL in case the next call to load uses symbols 
     // for the select criteria or if the user wants us to reset the sql
     if ( !m_bLoadSQLReused )
     {
        m_loadSQL     = null;
        m_bUserSpecifiedLoadSQL = false;
     }


      }

      return mapDefString;
   }


   //--------------------------------------------------------------------
   // private methods


   protected void buildSaveSQL( String mapName )
   {
      if ( m_saveSQL == null )
      {
         // mapExists() queries the whole name list, so every default save costs a full scan of the
         // name column first.
         if ( mapExists( mapName ) )
            m_saveSQL = "update " + m_table + " set " + m_mapDefCol + " = ? where " + m_nameCol + " = '" + escapeLiteral( mapName ) + "'";
         else
            m_saveSQL = "insert into " + m_table + " (" + m_nameCol + ", " + m_mapDefCol + ") values ('" + escapeLiteral( mapName ) + "', ?)";
      }
      else
         m_saveSQL = StringUtil.makeSymbolIntoBindVariable( m_saveSQL, MAP_DEF_SYMBOL );
   }
   
   protected void buildLoadSQL( String mapName )
   {
      if ( m_loadSQL == null )
      {
         // Custom load SQL, when set, is run as is and ignores mapName.
         m_loadSQL       = "select " + m_mapDefCol + " from " + m_table + " where " + m_nameCol + " = '" + escapeLiteral( mapName ) + "'";
      }
   }

   /**
    * Doubles single quotes so the value can be placed inside a quoted SQL literal.
    */
   private static String escapeLiteral( String value )
   {
      return value == null ? null : value.replace( "'", "''" );
   }

   /**
    * Verifies, through the connection's database metadata, that the map definition table exists
    * and that it contains the map name column and the map definition column.  If the table name
    * contains a schema prefix, that prefix is used instead of the user name.
    * NOTE - column names are compared case-insensitively.
    * @return A bitwise 'ORed' bitmask, based on ALL_VALID, TABLE_NO_EXIST, NAME_COL_NO_EXIST 
    * and MAPDEF_COL_NO_EXIST.
    * @see #ALL_VALID
    * @see #TABLE_NO_EXIST
    * @see #NAME_COL_NO_EXIST
    * @see #MAPDEF_COL_NO_EXIST
    */
   public int verifyTableAndColumns()
   {
      int         returnValue       = ALL_VALID;
      // return value is an 'OR'ed value of the masks above

      ResultSet   rsColumns         = null;      
      boolean     bTableExists      = false;
      boolean     bNameColExists    = false;
      boolean     bMapDefColExists  = false;
      
      try
      {
         // Metadata lookups pass names in the case the database stores unquoted names in (upper
         // unless it stores lower case). A name such as "MAPINFO.MAPDEFINITIONS" is split into
         // schema "MAPINFO" and table "MAPDEFINITIONS", overriding the user name as schema.
         boolean lower = m_dbMetadata.storesLowerCaseIdentifiers();
         String userName = lower ? m_user.toLowerCase() : m_user .toUpperCase();
         String tableName = lower ? m_table.toLowerCase() : m_table .toUpperCase();

         int iDot = tableName .indexOf( "." );
         if ( iDot != -1 )
         {
            userName = tableName .substring( 0, iDot );
            tableName = tableName .substring( iDot + 1 );
         }

         rsColumns      = m_dbMetadata.getColumns( null, userName, tableName, null );
         // Stops early once both columns are found. Any row at all proves the table exists.
         while ( rsColumns.next() && ( !( bNameColExists && bMapDefColExists ) ) )
         {
            bTableExists   = true;
            String      colname  = rsColumns.getString( "COLUMN_NAME" );

            if ( !bNameColExists )
               bNameColExists    = colname.equalsIgnoreCase( m_nameCol );
            if ( !bMapDefColExists )
               bMapDefColExists  = colname.equalsIgnoreCase( m_mapDefCol );
         }
      }
      catch( Exception e )
      {
      }
      finally
      {
         if ( rsColumns != null )
         {
            try
            {
               rsColumns.close();
            }
            catch( SQLException e )
            {
            }
            rsColumns   = null;
         }
         // Masks are distinct bits, so adding them is the same as OR. For example, a missing table
         // with no rows gives 1+2+4 = 7.
         if ( !bTableExists )
            returnValue       += TABLE_NO_EXIST;
         if ( !bNameColExists )
            returnValue       += NAME_COL_NO_EXIST;
         if ( !bMapDefColExists )
            returnValue       += MAPDEF_COL_NO_EXIST;
      }
   
      return returnValue;
   }

    /**
    * Tests whether a particular map name exists as a row in the table, by searching the names
    * returned by getMapDefinitions() for the 'name' specified (case-insensitively).
    * @param name - the particular map name to verify the existence of.
    * @return True if the map definition exists and false otherwise.
    */
   public boolean mapExists( String name )
   {
      boolean     bExists           = false;

      // Only table-based containers can check for names; custom-SQL containers (null table) always
      // report false.
      if ( m_table != null )
      {
         Vector      mapDefs           = getMapDefinitions();
         for ( int i = 0 ; mapDefs != null && i < mapDefs.size() ; i++ )
         {
            // A null stored name would throw here. Comparison ignores case, unlike some databases'
            // own matching.
            if ( ( (String)mapDefs.elementAt( i ) ).equalsIgnoreCase( name ) )
            {
               bExists           = true;
               break;
            }
         }
      }
      
      return bExists;
   }
   
   /**
    * Gets a list of the Map Data Definition names (Strings).
    * @return a Vector of Strings representing the names of all of the Map Data Definitions which are found in the
    * table specified, or null if the query fails.
    */
   public Vector getMapDefinitions()
   {
      Statement   statement         = null;
      ResultSet   results           = null;
      Vector      returnValue       = new Vector();
      
      try
      {
         String query = "select " + m_nameCol + " from " + m_table;
         statement = m_connection.createStatement();
         results = statement.executeQuery( query );
         while( results.next() )
         {
            // Reads the column by its configured name; a schema-qualified or quoted column name
            // may not match the result label.
            returnValue.addElement( results.getString( m_nameCol ) );
         }
         returnValue.trimToSize();
      }
      catch( Exception e )
      {
         e.printStackTrace();
         // null, rather than an empty Vector, distinguishes a failed query from an empty table.
         returnValue = null;
      }
      finally{
            if (results!=null){
                try{results.close();}
                catch(SQLException e){}
                results=null;
            }
            if (statement!=null){
                try{statement.close();}
                catch(SQLException e){}
                statement=null;
            }
      }
      
      return returnValue;
   }
   public boolean isLoadSQLReused()
   {
      return m_bLoadSQLReused;
   }
   
   public void setLoadSQLReused( boolean reuseLoadSQL )
   {
      m_bLoadSQLReused = reuseLoadSQL;
   }
   
   public boolean isSaveSQLReused()
   {
      return m_bSaveSQLReused;
   }
   
   public void setSaveSQLReused( boolean reuseSaveSQL )
   {
      m_bSaveSQLReused = reuseSaveSQL;
   }
   
}
