package com.zalberio.tab;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.tab.TABTable;
import com.zalberio.dp.tab.TABTableInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TAB table opened for looking up rows by their attribute values, such as a parameter table.
 * The first search on a column indexes that column in memory, so later searches do not scan the
 * table.
 */
public class MITable
{
   /** The open mode of {@link #open}: reading only. */
   public static final int READ = 1;

   private final TABTable m_table;
   /** "column/ignoreCase" to a map of value to the list of rows holding it */
   private final Map m_indexes = new HashMap();

   private MITable(TABTable table)
   {
      m_table = table;
   }

   /**
    * Opens a table.
    * @param directory the directory of the table
    * @param tableName the name of the .tab file, with or without its extension
    * @param mode {@link #READ}, the only mode there is
    * @throws IOException if the table's files are missing or damaged
    */
   public static MITable open(String directory, String tableName, int mode) throws IOException
   {
      // Any other mode, 0 included, is rejected before any file is touched.
      if (mode != READ)
      {
         throw new IllegalArgumentException("TAB tables can only be opened for reading (mode " + READ + ")");
      }
      // The extension check ignores case: "Roads" opens "Roads.tab", and "Roads.TAB" is kept as it
      // is.
      String name = tableName.toLowerCase().endsWith(".tab") ? tableName : tableName + ".tab";
      return new MITable(TABTable.open(new File(directory, name)));
   }

   /**
    * Finds the rows whose column holds one of the values.
    * @param column the name of the column searched
    * @param values the values sought; a row matching any of them is found
    * @param ignoreCase true to compare text without regard to case
    * @return the rows found, in table order
    * @throws IllegalArgumentException if the table has no such column
    */
   public synchronized RecordSet searchByAttribute(String column, Attribute[] values, boolean ignoreCase)
      throws IOException
   {
      TABTableInfo info = m_table.getInfo();
      int index = info.getColumnIndex(column);
      if (index < 0)
      {
         throw new IllegalArgumentException("Column " + column + " not found in table " + info.getName());
      }
      // The first call for a column and case setting scans the whole table; later calls reuse that
      // index.
      Map valueIndex = index(index, ignoreCase);
      List rows = new ArrayList();
      for (int i = 0; i < values.length; i++)
      {
         // Lookups rely on Attribute's equals and hashCode, since the index is a HashMap keyed on
         // attributes.
         List found = (List)valueIndex.get(key(values[i], ignoreCase));
         if (found != null)
         {
            rows.addAll(found);
         }
      }
      // Rows are Integers, so sorting puts them in ascending row number, which is table order.
      java.util.Collections.sort(rows);
      return new RecordSet(this, rows);
   }

   private Map index(int column, boolean ignoreCase) throws IOException
   {
      // Case-sensitive and case-insensitive searches get separate indexes, e.g. "2/false" and
      // "2/true" for column 2.
      String name = column + "/" + ignoreCase;
      Map index = (Map)m_indexes.get(name);
      if (index == null)
      {
         index = new HashMap();
         int n = m_table.getRowCount();
         // Rows are numbered from 1 to the row count.
         for (int row = 1; row <= n; row++)
         {
            // Rows that readRow reports false for are left out of the index, so no search finds
            // them.
            if (m_table.readRow(row))
            {
               Object k = key(m_table.getAttribute(column, row), ignoreCase);
               List rows = (List)index.get(k);
               if (rows == null)
               {
                  rows = new ArrayList(1);
                  index.put(k, rows);
               }
               rows.add(new Integer(row));
            }
         }
         m_indexes.put(name, index);
      }
      return index;
   }

   private static Object key(Attribute a, boolean ignoreCase)
   {
      // Only string attributes fold case; others key as they are. The index and the sought values
      // both pass through here, so they fold alike.
      if (ignoreCase && a.getType() == TableInfo.COLUMN_TYPE_STRING)
      {
         return new Attribute(a.getString().toLowerCase());
      }
      return a;
   }

   /** Reads all columns of a row. */
   synchronized Attribute[] readRow(int row) throws IOException
   {
      TABTableInfo info = m_table.getInfo();
      m_table.readRow(row);
      Attribute[] atts = new Attribute[info.getColumnCount()];
      for (int i = 0; i < atts.length; i++)
      {
         atts[i] = m_table.getAttribute(i, row);
      }
      return atts;
   }

   int getColumnIndex(String column)
   {
      return m_table.getInfo().getColumnIndex(column);
   }

   /** Closes the table's files. */
   public synchronized void close() throws IOException
   {
      m_table.close();
   }
}
