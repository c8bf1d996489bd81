/*
 * Describes a table to callers: its name, coordinate system, bounds, whether it has raster data,
 * its primary-key info as an int array, and its columns by index, each column's type given as a
 * COLUMN_TYPE code.
 */
package com.zalberio.dp;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.util.DoubleRect;

/**
 * An interface for obtaining information about a table.
 */
public interface TableInfo 
{
	  /**
	   * Histogram accepts only the INT, STRING, DATE and DOUBLE codes and throws
	   * UnsupportedTypeException for any other.
	   */
	  public static final int COLUMN_TYPE_NONE = 0;  
	  public static final int COLUMN_TYPE_BOOLEAN = 1;  
	  public static final int COLUMN_TYPE_BYTE = 2;  
	  public static final int COLUMN_TYPE_SHORT = 3;  
	  public static final int COLUMN_TYPE_INT = 4;  
	  public static final int COLUMN_TYPE_FLOAT = 5;  
	  public static final int COLUMN_TYPE_DOUBLE = 6;  
	  public static final int COLUMN_TYPE_STRING = 7;  
	  public static final int COLUMN_TYPE_DATE = 8;  
	  public static final int COLUMN_TYPE_DECIMAL = 9;  

	  public String getName() throws Exception;
	  
	  public CoordSys getCoordSys() throws Exception;
	  
	  public int getColumnCount() throws Exception;
	  
	  public String getColumnName(int columnIndex) throws Exception;
	  
	  /**
	   * Maps a column name back to the index that getColumnName and getColumnType take.
	   */
	  public int getColumnIndex(String columnName) throws Exception;
	  
	  public int getColumnType(int columnIndex) throws Exception;
	  
	  public int[] getPrimaryKeyInfo() throws Exception;
	  
	  /**
	   * @return true if the calling table has any associated image table, false otherwise
	   * @throws Exception
	   */
      public boolean hasRaster() throws Exception;
      
      public DoubleRect getBounds() throws Exception;
}
