package com.zalberio.dp.jdbc.oraso;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.jdbc.DBTableDescHelper;

import java.io.Serializable;

/**
 * Thin wrapper class for creating a table description specific to the
 * OraSoProvider.  Handles the creation of the tableParams
 * HashMap.  
 *
 */
public class OraSoTableDescHelper extends DBTableDescHelper implements Serializable
{

   /**
    * constructs from a table description
    */
   public OraSoTableDescHelper(String tableName, boolean hasPrimaryKey, String[] columns, 
         String spatialColumn, String keyColumn, 
         RenditionType renditionType, String renditionColumn,
         RenditionType labelRenditionType, CoordSys coordSys, int scope, String uniqueColumn)
   {
      // scope is accepted but not passed to initTable. Only the fixed arguments shown reach the
      // description.
      initTable(tableName, hasPrimaryKey, spatialColumn, keyColumn, renditionType, renditionColumn, 
         labelRenditionType, coordSys, 2, columns, uniqueColumn);
   }
   /**
    * constructs a query description
    */
   public OraSoTableDescHelper(String queryStr, String[] columns, String spatialColumn, 
      String keyColumn, RenditionType renditionType, String renditionColumn,
      RenditionType labelRenditionType, CoordSys coordSys, int scope)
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
    *  Protected constructor used to create a copy of a Helper
    */
   protected OraSoTableDescHelper(OraSoTableDescHelper helper)
   {
      // Protected, so code outside the package and subclasses obtains copies through getCopy.
      super(helper);
   }

   /**
    *  Returns a deep copy.
    */
   public DBTableDescHelper getCopy()
   {
      // Goes through the copy constructor, so the copy keeps the OraSoTableDescHelper type.
      return new OraSoTableDescHelper(this);
   }
}
