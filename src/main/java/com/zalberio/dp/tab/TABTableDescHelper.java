package com.zalberio.dp.tab;

import com.zalberio.dp.RenditionType;
import com.zalberio.dp.util.TableDescHelperImpl;

import java.io.Serializable;

/**
 Table Description for loading TAB Files.
 */
public class TABTableDescHelper extends TableDescHelperImpl implements Serializable
{

   /**
    * This String constant is reserved for use as a column name.
    */
   final public static String KEY_COLUMN_NAME = "MapInfo_ID";

	/**
	 * Common constructor.  When you call this constructor, 
	 * the label rendition column type is set to determine.
	 *  
	 * @param tableName Is the name of the table to be loaded (without the extension .tab)
	 */
	public TABTableDescHelper(String tableName)
	{
        // Defaults to no label column with type determine, which passes both checks below.
        this(tableName, null, RenditionType.determine);
	}

   /**
    * Convience constructor.
    *
    * @param tableName Is the name of the table to be loaded (without the extension .tab)
    * @param labelRenditionColumn The name of the label rendition column.  It must
    * be null when the type is none or determine, and set when the type is mapbasic
    * or mapxtreme.
    * @param labelRenditionColumnType One of none, determine, mapbasic, or mapxtreme
    */
	public TABTableDescHelper(String tableName, String labelRenditionColumn, RenditionType labelRenditionColumnType)
	{
		if (tableName == null)
		{
			throw new IllegalArgumentException("Required constructor argument tableName cannot be null.");
		}
		// Only mapbasic and mapxtreme demand a column. A null column with type none, determine or
		// null is accepted.
		if (labelRenditionColumn == null && 
             (RenditionType.mapxtreme.equals(labelRenditionColumnType) ||
              RenditionType.mapbasic.equals(labelRenditionColumnType)))
		{
			throw new IllegalArgumentException("Invalid renditionColumn/renditionType combination.");
		}
		// A column given with none or determine throws. For example, ("LBL", none) is rejected.
		if (labelRenditionColumn != null 
            && (RenditionType.none.equals(labelRenditionColumnType) ||
                RenditionType.determine.equals(labelRenditionColumnType)))
		{
			throw new IllegalArgumentException("Invalid renditionColumn/renditionType combination.");
		}

		setTableName(tableName);
        setLabelRenditionColumn(labelRenditionColumn);
        setLabelRenditionColumnType(labelRenditionColumnType);
	}
    
   /**
    * No-arg constructor for serialization.
    */
   public TABTableDescHelper()
   {
   }


   public String getNameWithExtension()
   {
   	// Computed on the first call and cached. A table name set after that first call does not
   	// change the result.
   	if (m_nameWithExtension == null)
	{
		String tableName = getTableName();
		// The check ignores case. "roads.TAB" is kept as is, while "roads" becomes "roads.tab".
		if (!tableName.toLowerCase().endsWith(".tab"))
		{
			tableName = tableName + ".tab";
		}

		m_nameWithExtension = tableName;
	}
	return m_nameWithExtension;
   }


   private String m_nameWithExtension = null;

}
