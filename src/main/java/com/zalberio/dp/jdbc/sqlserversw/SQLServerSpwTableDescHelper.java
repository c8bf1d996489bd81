package com.zalberio.dp.jdbc.sqlserversw;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;

import java.io.Serializable;

/**
 * Thin wrapper class for creating a table description specific to the
 * SQLServerSpwProvider.  Handles the creation of the tableParams
 * HashMap.
 *
 */
public class SQLServerSpwTableDescHelper extends DBTableDescHelper implements Serializable
{
   /**
    * constructs from a table description
    */

   public SQLServerSpwTableDescHelper(String tableName, String uniqueColumn,  boolean hasPrimaryKey,
         String[] columns, String spatialColumn, String keyColumn,
         RenditionType renditionType, String renditionColumn,
         RenditionType labelRenditionType, CoordSys coordSys)
         throws IllegalArgumentException
   {
      // The parameter order differs from initTable's: uniqueColumn is taken second but passed
      // last, and columns moves after coordSys.
      initTable(tableName, hasPrimaryKey, spatialColumn, keyColumn, renditionType, renditionColumn,
         labelRenditionType, coordSys, 2, columns, uniqueColumn);
   }

   /**
    * constructs a query description
    */
   public SQLServerSpwTableDescHelper(String queryStr, String[] columns, String spatialColumn,
      String keyColumn, RenditionType renditionType, String renditionColumn,
      RenditionType labelRenditionType, CoordSys coordSys)
         throws IllegalArgumentException
   {
      // A query description must name its spatial column. Rejecting null throws before initQuery
      // is called.
      if (spatialColumn == null)
      {
         throw new IllegalArgumentException("Required constructor argument spatialColumn cannot be null.");
      }
      initQuery(queryStr, columns, spatialColumn, keyColumn, renditionType, renditionColumn,
         labelRenditionType, coordSys, 2);
   }

   /**
    *  Constructor used to create a copy of a Helper
    */
   public SQLServerSpwTableDescHelper(SQLServerSpwTableDescHelper helper)
   {
      super(helper);
   }

   /**
    *  Returns a deep copy.
    */
   public DBTableDescHelper getCopy()
   {
      // Goes through the copy constructor, so the copy keeps the SQLServerSpwTableDescHelper type.
      return new SQLServerSpwTableDescHelper(this);
   }
}
