package com.zalberio.tab;

import com.zalberio.dp.Attribute;

import java.io.IOException;
import java.util.List;

/**
 * The rows an {@link MITable} search found, read one at a time: {@link #nextRecord} moves to
 * the next row, whose columns {@link #getColumnValue} then returns.
 */
public class RecordSet
{
   private MITable m_table;
   private final List m_rows;
   /**
    * Position in m_rows of the row nextRecord reads next; starts at 0.
    */
   private int m_next;
   private Attribute[] m_current;

   RecordSet(MITable table, List rows)
   {
      m_table = table;
      m_rows = rows;
   }

   /** True if there is a row after the current one. */
   public boolean hasNext()
   {
      // A disposed set reports no rows.
      return m_table != null && m_next < m_rows.size();
   }

   /**
    * Moves to the next row.
    * @throws IllegalStateException if there is none, or the set is disposed
    */
   public void nextRecord() throws IOException
   {
      if (!hasNext())
      {
         throw new IllegalStateException("No more records.");
      }
      // Columns are read from the table only now, one row per call.
      m_current = m_table.readRow(((Integer)m_rows.get(m_next++)).intValue());
   }

   /**
    * @param column the column's name
    * @return the column's value in the current row
    * @throws IllegalStateException if there is no current row
    * @throws IllegalArgumentException if the table has no such column
    */
   public Attribute getColumnValue(String column)
   {
      if (m_current == null)
      {
         throw new IllegalStateException("No current record; call nextRecord first.");
      }
      // The column is looked up on each call, not cached.
      int index = m_table.getColumnIndex(column);
      if (index < 0)
      {
         throw new IllegalArgumentException("Column " + column + " not found.");
      }
      return m_current[index];
   }

   /** Releases the set; the table stays open. */
   public void dispose()
   {
      // Afterwards nextRecord and getColumnValue throw IllegalStateException.
      m_table = null;
      m_current = null;
   }
}
