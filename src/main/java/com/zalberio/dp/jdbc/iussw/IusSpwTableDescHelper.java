package com.zalberio.dp.jdbc.iussw;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;

import java.io.Serializable;

/**
 * Thin wrapper class for creating a table description specific to the
 * IusSpwProvider.  Handles the creation of the tableParams
 * HashMap.  
 *
 */
public class IusSpwTableDescHelper extends DBTableDescHelper implements Serializable
{
   /**
    * constructs from a table description
    */

   public IusSpwTableDescHelper(String tableName, boolean hasPrimaryKey,
         String spatialColumn, String keyColumn,
         RenditionType renditionType, String renditionColumn,
         RenditionType labelRenditionType, CoordSys coordSys, 
         String[] columns, String uniqueColumn) throws IllegalArgumentException
   {
      // Table form. Unlike the query constructor below, this one makes no null check on
      // spatialColumn before handing it on.
      initTable(tableName, hasPrimaryKey, spatialColumn, keyColumn, renditionType, renditionColumn, 
         labelRenditionType, coordSys, 2, columns, uniqueColumn);
   }   
   
   /**
    * constructs a query description
    */    
   public IusSpwTableDescHelper(String queryStr, String[] columns, String spatialColumn, 
      String keyColumn, RenditionType renditionType, String renditionColumn,
      RenditionType labelRenditionType, CoordSys coordSys)
         throws IllegalArgumentException
   {
      // A query description must name its spatial column. Rejecting null here throws before
      // initQuery is called.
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
   public IusSpwTableDescHelper(IusSpwTableDescHelper helper)
   {
      super(helper);
   }

   /**
    *  Returns a deep copy.
    */
   public DBTableDescHelper getCopy()
   {
      // Goes through the copy constructor, so the copy keeps the IusSpwTableDescHelper type rather
      // than the base type.
      return new IusSpwTableDescHelper(this);
   }
}
