/*
 * Stores map definitions in an Oracle CLOB column, reusing the parent JDBC container's connection,
 * SQL-building methods and state. Saving first runs the save statement with the bind variable
 * replaced by an empty CLOB. It then runs the load statement to select that CLOB back and writes
 * the text into it, all in one transaction. Loading reads the first matching row's CLOB as a
 * character stream. Both methods share m_loadSQL, m_saveSQL and the reuse and user-specified flags
 * with the parent, and clear them after each call unless reuse is set, so default statements are
 * rebuilt for each map name.
 */
package com.zalberio.mapdefcontainer;

import com.zalberio.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.OracleResultSet;

public class OraSoMapDefContainer extends JDBCMapDefContainer
{
   /**
    * SQL function text that takes the place of "?" in the save statement, so the row is first
    * written with an empty CLOB that is filled afterwards.
    */
   private static final String EMPTY_CLOB_VALUE = "empty_clob()";

   public OraSoMapDefContainer( String driver, String url, String user, String password )
   throws java.sql.SQLException
   {
      super();
      
      // The no-argument parent constructor opens no connection, so this init call is where the
      // connection is opened.
      init( driver, url, user, password, DEFAULT_TABLE_NAME, DEFAULT_NAME_COLUMN, DEFAULT_MAP_DEF_COLUMN, null, null );
   }

   public OraSoMapDefContainer( String driver, String url, String user, String password, String tablename, String pkColname, String mapDefColname )
   throws SQLException
   {
      super();
      init( driver, url, user, password, tablename, pkColname, mapDefColname, null, null );
   }


   /**
    * Constructor for instances of this class using Custom SQL.
    */
   public OraSoMapDefContainer( String driver, String url, String user, String password, String customLoadSQL, String customSaveSQL )
   throws SQLException
   {
      super();
      // Table and column names stay null, so save and load rely on the custom statements that init
      // keeps for reuse.
      init( driver, url, user, password, null, null, null, customLoadSQL, customSaveSQL );
   }

   public OraSoMapDefContainer()
   throws SQLException
   {
      super();
   }

   
   public void save( String mapName, String mapDefString )
   throws SQLException
   {
      // A custom save statement gives no table or columns the default select could be built from
      // to reach the written row, so a load statement must already be set.
      if ( m_bUserSpecifiedSaveSQL && m_loadSQL == null )
      {
         // need to have load SQL for this to work.
         throw new IllegalArgumentException( "Load SQL must be set if SaveSQL explicitly set" );
      }
      
      buildSaveSQL( mapName );
      
      if ( m_saveSQL != null )
      {
         Statement statement = null;
         ResultSet theClobResultSet = null;
         Writer w = null;

         try
         {
            // Turning auto-commit off makes the empty-CLOB write and the text write one
            // transaction, which the finally block commits or rolls back.
            m_connection.setAutoCommit( false );
            
            statement      = m_connection.createStatement();
            // With the bind variable replaced, no parameter is left, so a plain Statement can run
            // the SQL.
            m_saveSQL      = StringUtil.replace( m_saveSQL, BIND_VARIABLE, EMPTY_CLOB_VALUE );
            statement.executeUpdate( m_saveSQL );

            // build the load sql so the empty clob can be read back and written to
            buildLoadSQL( mapName );
            // Selects the row just written, so its CLOB locator can be opened for writing in the
            // same transaction.
            theClobResultSet = statement.executeQuery( m_loadSQL );

            theClobResultSet.next();
            
            w = ((OracleResultSet)theClobResultSet).getCLOB( 1 ).getCharacterOutputStream();

            // Writes in chunks of up to 1024 characters: for 2500 characters the writes are 1024,
            // 1024, then 452, ending at pos 2500. A string under 1024 characters is written in one
            // call, and an empty string writes nothing.
            int chunkSize = 1024;
            int lenLeft = mapDefString.length();
            int pos = 0;
            if ( lenLeft < chunkSize )
            {
               chunkSize = lenLeft;
            }
            while ( pos < lenLeft )
            {
               w.write( mapDefString, pos, chunkSize );

               pos += chunkSize;
               if ( lenLeft - pos < chunkSize )
               {
                  chunkSize = lenLeft - pos;
               }
            }
            w.flush();
         }
         catch( Exception e )
         {
            // A null m_saveSQL makes the finally block roll back and makes the SQLException below
            // be thrown.
            m_saveSQL      = null;
         }
         finally
         {
            if ( w != null )
            {
               try
               {
                  w.close();
               }
               catch( IOException e )
               {
               }
               w = null;
            }

            // The commit runs only after a successful write; a failure rolls back the empty CLOB.
            if ( m_saveSQL != null )
               m_connection.commit();
            else
               m_connection.rollback();
            // Auto-commit is restored after both the commit and the rollback path.
            m_connection.setAutoCommit(true);
            
            if ( theClobResultSet != null )
            {
               try
               {
                  theClobResultSet.close();
               }
               catch( SQLException e )
               {
               }
               theClobResultSet = null;
            }
            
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
        m_saveSQL      = null;
        m_bUserSpecifiedSaveSQL = false;
     }
     
     // reset our load sql unless the user specified it
     if ( !m_bUserSpecifiedLoadSQL )
     {
        // Load SQL built only for this save is cleared so the next call builds it for its own map
        // name.
        m_loadSQL = null;
     }
      
   }

   public String load( String mapName )
   throws SQLException
   {
      String            mapDefString      = null;
      
      buildLoadSQL( mapName );
      
      Statement         statement         = null;
      ResultSet         results           = null;
      Reader            clobReader        = null;
      
      try
      {
          statement = m_connection.createStatement();
          results = statement.executeQuery( m_loadSQL );

         if ( results.next() )
         {
            Clob theClob = results.getClob( 1 );
            clobReader =   theClob.getCharacterStream();
            char[] thechars = new char[1024];
            int pos = 0;
            int len = 0;
            
            StringBuffer sb = new StringBuffer();
            
            // Appends each read of up to 1024 characters until the stream returns -1, so the whole
            // CLOB is returned.
            while ( (len = clobReader.read( thechars )) != -1 )
            {
               sb.append( thechars, 0, len );
            }
            return sb.toString();
         }
      }
      catch( Exception e )
      {
         // Any error gives null rather than an exception, as does finding no row.
         return null;
      }
      finally
      {
         if ( clobReader != null ) {try { clobReader.close();} catch ( IOException e ) {}clobReader = null;}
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


}
