package com.zalberio.theme;

import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.RangedThemeLegend;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A RangedTheme is a collection of Bins sorted by ascending upper bound.  Each Bin
 * represents a rendition to apply to all Features having attribute values less
 * than or equal to the Bin's upper bound, but greater than the previous Bin's upper bound.
 */
public class RangedTheme extends ThemeImpl {
   private final static String LIST_SIZES_DONT_MATCH = "The breakPoints and renditions Lists must be equal in size.";
    
   protected Vector m_bins = new Vector(); // of Bin objects

   //////////////////////////////////////////////////////////////////////////////////////////////
   // construction
   /**
    * Constructor for RangedTheme
    * @param columnName The table column name
    * @param breakPoints The upper boundary values for the ranges
    * @param renditions The corresponding renditions
    * @param themeName The human-readable theme name
    */
   public RangedTheme(String columnName, Vector breakPoints, Vector renditions, String themeName) {
       // Casting to List picks the List overload; without the casts this call would resolve back
       // to this same constructor and recurse.
       this(columnName, (List)breakPoints, (List)renditions, themeName);
   }

   /**
    * Constructor for RangedTheme
    * @param columnName The table column name
    * @param breakPoints The upper boundary values for the ranges
    * @param renditions The corresponding renditions
    * @param themeName The human-readable theme name
    */
   public RangedTheme(String columnName, List breakPoints, List renditions, String themeName)
   {
       // Bins are built by walking both lists in step, so a size mismatch would leave a break
       // point without a rendition or the reverse.
       if (breakPoints.size() != renditions.size()) {
           throw new IllegalArgumentException(LIST_SIZES_DONT_MATCH);
       }

       m_column = columnName;
       m_name = themeName;

       Iterator breaks = breakPoints.iterator();
       Iterator rends = renditions.iterator();

       // Bins are appended in the order given, not through add(), so break points must already be
       // in ascending order for lookup to pick the right bin.
       while (breaks.hasNext()) {
           m_bins.addElement(new Bin((Attribute)breaks.next(), (Rendition)rends.next()));
       }
   }

   /**
    * Return a copy of this RangedTheme
    */
   public Object clone() {
       // Starting from empty lists lets the loop below fill in deep copies of each bin rather than
       // sharing Bin, Attribute or Rendition objects with this theme.
       RangedTheme copy = new RangedTheme(m_column, new ArrayList(), new ArrayList(), m_name);

       int size = getSize();
       for (int i = 0; i < size; ++i) {
           Bin bin = elementAt(i);
           Rendition rend = bin.getRendition() == null ? null : bin.getRendition().getCopy();
           Attribute boundary = bin.getUpperBound() == null ? null : new Attribute(bin.getUpperBound());
           // Appending in source order gives the copy the same bin order as this theme.
           copy.m_bins.addElement(new Bin(boundary, rend));
       }

       applyVisibilitySettingsToClone(copy);

       if (m_legend != null) {
           // The legend is rebuilt around the copy so that it refers to the new theme instead of
           // this one.
           copy.setLegend(new RangedThemeLegend(copy, m_legend.getInitParams()));
       }

       return copy;
   }

   /////////////////////////////////////////////////////////////////////////////////////////
   //theme
   /**
    * Determine the rendition for a particular feature
    * @param feature The feature whose rendition is being investigated
    * @param tabInfo The table info used to find the theme column
    * @return The computed rendition (can exceptionally be null)
    */
   public Rendition lookup(Feature feature, TableInfo tabInfo) throws Exception {
       Rendition rend = null;

       // Features are matched against bins by walking upward: the first bin whose upper bound is
       // at least the value wins. For example, with bounds 10, 20 and 30, a value of 15 gets the
       // second bin's rendition.
       if (m_bins.size() > 0) {
           Attribute value = feature.getAttribute(tabInfo.getColumnIndex(m_column));
           // A null attribute, or a value above the last bound, matches no bin and gives null, so
           // this theme then contributes nothing for that feature.
           if (value != null) {
               int size = m_bins.size();

               for (int i = 0; i < size; ++i) {
                   if (value.compare(((Bin)m_bins.elementAt(i)).getUpperBound()) <= 0) {
                       return ((Bin)m_bins.elementAt(i)).getRendition();
                   }
               }
           }
       }

       return rend;
   }

    /**
    * Create a new default legend for this theme.
    * This default legend can be different from the legend returned by getLegend().
    * @param context A Hashtable to pass to the legend.
    * @return A new RangedThemeLegend for this theme.
    */
    public ThemeLegend createDefaultLegend(Hashtable context) {
        return new RangedThemeLegend(this, context);
    }

   /////////////////////////////////////////////////////////////////////////////////////////
   //ranged
   /**
    * Resize the list of bins; new slots are filled with empty Bins.
    * @param size The new number of bins
    * @see RangedTheme#add(Bin)
    */
   public void setSize(int size) {
       int origSize = m_bins.size();
       m_bins.setSize(size);
       if (size > origSize) {
           for (int i = origSize; i < size; ++i) {
               m_bins.setElementAt(new Bin(), i);
           }
       }
   }

   /**
    * Return the number of bins
    * @return The number of bins
    */
   public int getSize() {
       return m_bins.size();
   }

   /**
    * Return a particular Bin in the theme
    * @param index The position of the Bin to return
    * @return The specified bin
    */
   public Bin elementAt(int index) {
       return (Bin)m_bins.elementAt(index);
   }

   /**
    * Add a bin to the theme.  The bin will be inserted in sorted order.
    * @param bin The bin to be added
    */
   public void add(Bin bin) {

      int size = m_bins.size();
      int i = 0;
      for (i = 0; i < size; ++i) {
         if (bin.getUpperBound().compare(elementAt(i).getUpperBound()) < 0) {
            insert(bin, i);
            break;
         }
      }

      // The loop only runs through to size when no existing bound is greater, and that also covers
      // an empty theme; in that case the bin goes at the end.
      if (i == size) {
         m_bins.add(bin);
      }
   }

   /**
    * Adds a Bin at a specific point in the theme.  Unlike add, this does not
    * keep the bins in sorted order.
    * @param bin The Bin to add
    * @param offset The index at which to add this bin
    */
   protected void insert(Bin bin, int offset) {
       m_bins.insertElementAt(bin, offset);
   }

   /**
    * Set the upper boundary value for a particular bin in the theme
    * @param value The upper boundary value
    * @param index The Bin to change
    */
   public void setUpperBoundAt(Attribute value, int index) {
      elementAt(index).setUpperBound(value);
   }

   /**
    * Set the rendition for a particular Bin
    * @param rendition The rendition to assign the specified bin
    * @param index The index of the bin
    */
   public void setRenditionAt(Rendition rendition, int index) {
      elementAt(index).setRendition(rendition);
   }

   /**
    * Remove the indicated bin from the theme.
    * @param index The index of the bin to delete
    */
   public void remove(int index) {
      m_bins.removeElementAt(index);
   }

   /**
    * Removes all the Bins from the Theme.
    */
   public void removeAll() {
      m_bins.removeAllElements();
   }

   /**
    * The bins take part only after the base fields (column, name and visibility) match.
    */
   public boolean equals(Object obj) {
       if (!super.equals(obj)) {
           return false;
       }
       if (!(obj instanceof RangedTheme)) {
           return false;
       }
       RangedTheme theme = (RangedTheme)obj;
       return ObjectUtils.equals(m_bins, theme.m_bins);
   }

   public int hashCode() {
       int hash = super.hashCode();
       if (m_bins != null) {
           hash = 37 * hash + m_bins.hashCode();
       }
       return hash;
   }
}
