package com.zalberio.dp.jdbc.xy;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;

/**
 Helper to pass data to an XYLoader for constructing a valid table description.  
 Use this class in accordance with the following rules:
 <ol>
 <li>All arguments except xColumn and yColumn may be set to null</li>
 <li>A key column may be null when the table does not have a primary key.
 In this case, get the table's key column when the Dataprovider/XYDataProvider 
 processes the table description.</li>
 <li>A rendition column may be null when it is determined, or when the table
 has no rendition.</li>
 <li>A type of mapbasic must have a rendition column.</li>
 <li>A type of none or determine must not have a rendition column</li>
 </ol>
 */
public class XYTableDescHelper extends DBTableDescHelper
{

   /**
    * Basic constructor, which allows minimal information to be set.  If any
    * arguments are not known, they can be be determined later when the
    * XYDataProvider interrogates the table structure itself.  
    * @param tableName Is the name of the table to be loaded.
    * @param uniqueColumn Is the predefined unique id column of the table
    * @param hasPrimaryKey Whether the table has a primary key
    */
   public XYTableDescHelper(String tableName, String uniqueColumn, boolean hasPrimaryKey)
   {
      // Leaves x/y columns, key, rendition column, columns and coordSys unset, with both rendition
      // types none. Only the query constructor rejects missing x/y columns.
      this(tableName, uniqueColumn, hasPrimaryKey, null, null, null, RenditionType.none,
            null, RenditionType.none, null, null);
   }

   /**
    * Basic constructor, which allows minimal information to be set.  If any
    * arguments are not known, they can be be determined later when the
    * XYDataProvider interrogates the table structure itself.  The condition that an 
    * mx renditioned column should just have a label rendition field if it is paired 
    * with some rendition cannot be guarunteed here.  In any case, the type of the
    * renditionType argument should be determine when the type is passed in from MX
    * and is not known for sure.
    * @param tableName Is the name of the table to be loaded.
    * @param xColumn Required field, the column in the table which holds x data.
    * @param yColumn Required field, the column in the table which holds y data.
    * @param keyColumn Is a predefined column in which one table's primary keys are stored.
    * @param renditionType Must be one of determine, none, mapbasic or mapxtreme
    * @param labelRenditionType Must be one of determine, none, mapbasic or mapxtreme
    * @param columns An array containing the names of all columns that should be 
    * included in any query
    * @param coordSys Should be one of the datum-defined coordinate systems, or 
    * null to force determination.
    */
   public XYTableDescHelper(String tableName, String uniqueColumn, boolean hasPrimaryKey, String xColumn,
         String yColumn, String keyColumn, RenditionType renditionType,
         String renditionColumn, RenditionType labelRenditionType, String[] columns,
         CoordSys coordSys)
   {
      // The spatial column is passed as null because location comes from the x and y columns set
      // next.
      initTable(tableName, hasPrimaryKey, null, keyColumn, renditionType,
            renditionColumn, labelRenditionType, coordSys, 2, columns, uniqueColumn);
      // Receives xColumn and yColumn exactly as given, null included.
      initXYColumns(xColumn, yColumn);
   }

   /**
    * Constructor to be used for a query.
    * @param queryStr The query string to use
    * @param columns An array containing the names of all columns that should be 
    * included in any query
    * @param xColumn Required field, the column in the query result which holds x data.
    * @param yColumn Required field, the column in the query result which holds y data.
    * @param keyColumn Is a predefined column in which the query's primary keys are stored.
    * If keyColumn is unknown upon Dataprovider/XYDataProvider processing, 
    * it may be determined by the DataProvider/XYDataProvider.
    * @param renditionType Must be one of determine, none, mapbasic or mapxtreme
    * @param labelRenditionType Must be one of determine, none, mapbasic or mapxtreme
    * @param coordSys Should be one of the datum-defined coordinate systems, or 
    * null to force determination.
    */
   public XYTableDescHelper(String queryStr, String[] columns,  String xColumn, 
         String yColumn, String keyColumn, RenditionType renditionType, String renditionColumn,
         RenditionType labelRenditionType, CoordSys coordSys)
   {
      // initQuery has already run when a missing x or y column is detected. The exception still
      // aborts construction, so the half-initialized object never reaches the caller.
      initQuery(queryStr, columns, null, keyColumn, renditionType, renditionColumn, 
         labelRenditionType, coordSys, 2);
      // Both columns are required here. For example, xColumn "LON" with a null yColumn throws
      // IllegalArgumentException.
      if (xColumn != null && yColumn != null) 
         initXYColumns(xColumn, yColumn);
      else
         throw new IllegalArgumentException("Both xColumn and yColumn must be "
            + "specified for query constructor.");
   }
   
   /**
    *  Constructor used to create a copy of a Helper
    */
   public XYTableDescHelper(XYTableDescHelper helper)
   {
      super(helper);
   }
   
   /**
    *  Returns a deep copy.
    */
   public DBTableDescHelper getCopy()
   {
      // Goes through the copy constructor, so the copy keeps the XYTableDescHelper type.
      return new XYTableDescHelper(this);
   }   
}
