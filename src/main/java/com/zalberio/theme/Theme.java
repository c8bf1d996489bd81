package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.unit.Distance;
import com.zalberio.util.VisibilityConstrained;

import java.beans.PropertyChangeListener;
import java.util.Hashtable;

/**
 * A Theme is an object that looks up a rendition for a particular feature
 * 
 */
public interface Theme extends Cloneable, VisibilityConstrained {
   /**
    * These keys name theme properties for callers outside this file.
    */
   public static final String NAME = "name";
   public static final String COLUMN = "column";
   public static final String LEGEND = "legend";

   /**
    * A Theme is cloneable
   */
   public Object clone();

   /**
    * A Theme may be copied.
   */
   public Theme getCopy();

   /**
    * All Theme subclasses should provide their own lookup method
    * @param feature The feature for which a rendition is needed
    * @param tabInfo The table info used for column lookups
    * @return The computed rendition
    */
   public Rendition lookup(Feature feature, TableInfo tabInfo) throws Exception;

   /**
    * A Theme might or might not have a theme column
    */
   public String getThemeColumn();

   /**
    * Return the theme name
    */
    public String getName();

    /**
     * Get the current enabled state.
     */
    public boolean isEnabled();

    /**
     * Set the enabled state.
     */
    public void setEnabled(boolean enabled);

    /**
     * Get the current zoom aware state.
     */
    public boolean isZoom();

    /**
     * Set the zoom aware state.
     */
    public void setZoom(boolean zoomAware);

    /**
     * Set the minimum zoom value.
     */
    public void setZoomMin(Distance minZoom);

    /**
     * Set the maximum zoom value.
     */
    public void setZoomMax(Distance maxZoom);

    /**
     * Get the minimum zoom value.
     */
    public Distance getZoomMin();

    /**
     * Get the maximum zoom value.
     */
    public Distance getZoomMax();

   /**
    * Create a new default legend for this theme.
    * This default legend can be different from the legend returned by getLegend().
    * The default legend can be null, which is the default implementation.
    */
   public ThemeLegend createDefaultLegend(Hashtable context);

    public ThemeLegend getLegend();

    public void setLegend(ThemeLegend legend);

    public void removeLegend();

    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
