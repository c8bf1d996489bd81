/*
 * Base class for themes. It holds the name, the theme column, a visibility-constraints object and
 * a legend, and passes every enabled and zoom accessor straight to the constraints object.
 * Subclasses must supply clone and may replace lookup and createDefaultLegend, while getCopy works
 * through clone. Legend changes go through setLegend, which notifies the registered property
 * listeners.
 */
package com.zalberio.theme;

import com.zalberio.dp.Feature;
import com.zalberio.dp.TableInfo;
import com.zalberio.graphics.Rendition;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.unit.Distance;
import com.zalberio.util.ObjectUtils;
import com.zalberio.util.VisibilityConstraints;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;

public abstract class ThemeImpl implements Theme, Serializable {
    public final static String LEGEND_PROPERTY = "Legend";
    
    protected String m_name;
    protected String m_column;
    
    protected VisibilityConstraints m_vc;
    protected ThemeLegend m_legend;
    
    protected PropertyChangeSupport m_propertyChangeSupport;
    
    /**
     * Both helpers are created here because the visibility accessors and setLegend use them with
     * no null check.
     */
    protected ThemeImpl() {
        m_vc = new VisibilityConstraints();
        m_propertyChangeSupport = new PropertyChangeSupport(this);
    }
    
    public String getName() {
        return m_name;
    }

    public String getThemeColumn() {
        return m_column;
    }
    
    public boolean isEnabled() {
        return m_vc.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        m_vc.setEnabled(enabled);
    }

    public boolean isZoom() {
        return m_vc.isZoomAware();
    }

    public void setZoom(boolean zoomAware) {
        m_vc.setZoomAware(zoomAware);
    }

    public Distance getZoomMin() {
        return m_vc.getMinZoom();
    }

    public void setZoomMin(Distance zoomMin) {
        m_vc.setMinZoom(zoomMin);
    }

    public Distance getZoomMax() {
        return m_vc.getMaxZoom();
    }

    public void setZoomMax(Distance zoomMax) {
        m_vc.setMaxZoom(zoomMax);
    }
    
    public abstract Object clone();
    
    /**
     * The result of clone is cast to Theme, so each subclass's clone must return a Theme.
     */
    public Theme getCopy() {
        return (Theme)clone();
    }
    
    /**
     * Returning null means no rendition, so a theme that keeps this default adds nothing to
     * ThemeList's merged rendition.
     */
    public Rendition lookup(Feature feature, TableInfo tabInfo) throws Exception {
        return null;
    }

    public ThemeLegend createDefaultLegend(Hashtable context) {
        return null;
    }

    public ThemeLegend getLegend() {
        return m_legend;
    }

    public void setLegend(ThemeLegend legend) { 
        ThemeLegend oldLegend = m_legend;
        m_legend = legend;
        // PropertyChangeSupport fires no event when the old and new legends are equal and
        // non-null, so setting the same legend again stays silent.
        m_propertyChangeSupport.firePropertyChange(LEGEND_PROPERTY, oldLegend, m_legend);
    }

    public void removeLegend() {
        setLegend(null);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        m_propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        m_propertyChangeSupport.removePropertyChangeListener(listener);
    }

    protected void applyVisibilitySettingsToClone(Theme clone) {
        // The clone gets its own constraints object built from this one's, so the two themes do
        // not share a single instance.
        clone.setVisibilityConstraints(new VisibilityConstraints(m_vc));
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof ThemeImpl)) {
            return false;
        }
        ThemeImpl theme = (ThemeImpl)o;
        // The legend and listeners are left out of the comparison, and subclasses call this first
        // before comparing their own state.
        return ObjectUtils.equals(m_column, theme.m_column) && 
               ObjectUtils.equals(m_name, theme.m_name) &&
               m_vc.equals(theme.m_vc);
    }
    
    public int hashCode() {
        // Null fields are skipped, so a theme with only a name whose hash is h gets 37 * 23 + h =
        // 851 + h.
        int hash = 23;
        if (m_column != null) {
            hash = 37 * hash + m_column.hashCode();
        }
        if (m_name != null) {
            hash = 37 * hash + m_name.hashCode();
        }
        if (m_vc != null) {
            hash = 37 * hash + m_vc.hashCode();
        }
        return hash;
    }

    public VisibilityConstraints getVisibilityConstraints() {
        return m_vc;
    }

    public void setVisibilityConstraints(VisibilityConstraints vc) { 
        // The given object is kept as it is, so later changes the caller makes to it also affect
        // this theme.
        m_vc = vc;
    }
}
