package com.zalberio.beans.legend;

import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.legend.Legend;
import com.zalberio.legend.LegendImpl;
import com.zalberio.legend.ThemeLegend;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;
import com.zalberio.theme.ThemeListEvent;
import com.zalberio.theme.ThemeListListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

/**
 * Panel that shows legend components for themes and analysis layers of one MapJ, adding and
 * removing them as themes, layers and legends change.
 */
public class LegendContainer extends JPanel

implements PropertyChangeListener, ThemeListListener, LayersChangeListener,
    Serializable
{

  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.theme.AddThemeStrings"); //$NON-NLS-1$


  private MapJ m_mapJ = null;
  private VisualMapJ m_vMapJ = null;

  // CONSTRUCTORS

  public LegendContainer ()
  {
    this(null, null);
  }

  public LegendContainer ( LayoutManager layout )
  {
    this(null, layout);
  }

  public LegendContainer ( Window window )
  {
    this(window, null);
  }

  public LegendContainer ( Window window, LayoutManager layout )
  {
    super();
    this.setBackground(Color.white);

    if (layout != null)
    {
      this.setLayout(layout);
    }
    if (window != null)
    {
      // Only the window's top-level components are searched; a VisualMapJ nested in a child
      // container is not found.
      locateVisualMapJ(window);
    }
  }

  private void locateVisualMapJ ( Window window )
  {
    // find the VisualMapJ instance among the components
    Container cont;
    if (window instanceof RootPaneContainer)
    {
      cont = ((RootPaneContainer) window).getContentPane();
    } else
    {
      cont = ((Container) window);
    }
    // get the components in the container
    Component[] comps = cont.getComponents();
    int numComps = comps.length;
    for (int i = 0; i < numComps; ++i)
    {
      // if it's a VisualMapJ, use it
      if (comps[i] instanceof VisualMapJ)
      {
        try
        {
          // If several VisualMapJ components are present, the first one wins; later ones throw and
          // are ignored.
          setVisualMapJ((VisualMapJ) comps[i]);
        } catch (Exception e)
        {
          // ignore
        }
      }
    }
  }

  // METHODS

  /**
   ** Set the VisualMapJ to use with this class. Starts listening for property change events related to Legends.
   **/
  public void setVisualMapJ ( VisualMapJ vMapJ ) throws Exception
  {
    if (m_vMapJ != null)
    {
      // Once a VisualMapJ is set, removeVisualMapJ must be called before setting another.
      throw new Exception(m_rb.getString("Cannot_override_VisualMapJ")); //$NON-NLS-1$

    }
    m_vMapJ = vMapJ;
    setMapJ(vMapJ.getMapJ());
  }

  /**
   ** Remove the visual map j object. You should call this if you call setVisualMapJ, or this class will continue to only
   ** accept that VisualMapJ's MapJ.
   **/
  public void removeVisualMapJ ()
  {
    // Listeners registered on the old MapJ, its layers and themes are removed with its legends.
    stopListening();
    m_vMapJ = null;
    m_mapJ = null;
  }

  /**
   ** Set a MapJ to listen to in this container to get legends from.
   * @exception Exception
   **/
  public void setMapJ ( MapJ mapj ) throws Exception
  {
    // While a VisualMapJ is set, only its own MapJ is accepted. A null mapj here throws
    // NullPointerException.
    if (m_vMapJ != null && !mapj.equals(m_vMapJ.getMapJ()))
    {
      throw new Exception(m_rb.getString("Invalid_MapJ_Reference")); //$NON-NLS-1$

    }

    stopListening();
    m_mapJ = mapj;
    // Listeners and legends of the previous MapJ were removed above before registering again.
    listenForAllLegends();

    // Add LayersChangeListener to MapJ to listen for added layers.
    m_mapJ.addLayersChangeListener(this);
  }

  // PROPERTY CHANGE LISTENER METHODS

  /**
   ** Respond to the addition or removal of a new Legend.
   **/
  public void propertyChange ( PropertyChangeEvent pce )
  {

    if (pce.getPropertyName().equals("Legend")) { //$NON-NLS-1$

      // Assumes every "Legend" property value is a LegendImpl; any other type throws
      // ClassCastException.
      LegendImpl newLegend = (LegendImpl) pce.getNewValue();
      if (newLegend != null)
        add(newLegend);
      else
      {
        // if we got a property change event but the new value is null, then
        // the theme has been removed so we remove the old legend, if it
        // exists

        LegendImpl oldLegend = (LegendImpl) pce.getOldValue();
        if (oldLegend != null)
          remove(oldLegend);
      }
      validate();
      repaint();
    }
  }

  /**
   ** Respond to a change to the layer list.
   **/
  public void layersChange ( LayersChangeEvent lce )
  {
    AbstractLayer lyr = lce.getLayer();
    
    //if all layers were removed
    if(lyr == null)
    {
      this.removeAll(); 
      this.validate();
      this.repaint();
      listenForAllLegends();    
      return;
    }
    // Only additions are handled here; legends of a removed layer are not taken out by this
    // branch.
    if (lce.getEventName().equals("LayerAdded")) { //$NON-NLS-1$

      // Currently we are checking to make sure that the changed layer
      // is a FeatureLayer or Analysis Layer
      if (lyr instanceof FeatureLayer)
      {
        ((FeatureLayer) lyr).getThemeList().addThemeListListener(this);
      } else if (lyr instanceof AnalysisLayer)
      {
        ((AnalysisLayer) lyr).addPropertyChangeListener(this);
      }
    }
  }

  /**
   ** Respond to ThemeListChanged events.
   **/
  public void themeListChanged ( ThemeListEvent tle )
  {
    Theme[] theme = tle.getThemes();
    String type = tle.getEventType();
    // an array of themes
    if (theme != null)
    {
      if (type.equals("ThemeAdded")) { //$NON-NLS-1$

        // For an add event only the first theme in the array is handled.
        ThemeLegend tlgd = theme[0].getLegend();
        if (tlgd != null)
        {
          this.add(tlgd);
          validate();
          repaint();
        }
        // Registered even when the theme has no legend yet, so a legend added later arrives
        // through propertyChange.
        theme[0].addPropertyChangeListener(this);
      } else if (type.equals("ThemeRemoved") //$NON-NLS-1$
          || type.equals("ThemesRemoved")) //$NON-NLS-1$
        {
        for (int i = 0; i < theme.length; i++)
        {
          ThemeLegend tlgd = theme[i].getLegend();
          if (tlgd != null)
            this.remove(tlgd);
        }
        validate();
        repaint();
      }

    }
  }

  /**
   ** Parses the MapJ and requests the legends from each layer. Listens for Theme Addition/Removal, property changes, and
   ** layer additions. When one or more themes with legends are detected, updates the legend.
   **/
  protected void listenForAllLegends ()
  {
    // Iterate through every layer in LayerCollection regardless of
    // whether it's selected or not
    boolean addedLegend = false;
    for (Iterator i = m_mapJ.getLayers().iterator(LayerType.ALL);
         i.hasNext();)
    {
      AbstractLayer layer = (AbstractLayer) i.next();
      // Currently we are checking only for FeatureLayer and Analysis Layer
      if (layer instanceof FeatureLayer)
      {
        ThemeList themes = ((FeatureLayer) layer).getThemeList();
        themes.addThemeListListener(this);
        for (int j = 0; j < themes.size(); j++)
        {
          // looking for themes (base themes)
          Theme theme = themes.elementAt(j);
          // if a theme has a legend, add its ThemeLegend object to this
          ThemeLegend tlgd = theme.getLegend();
          if (tlgd != null)
          {
            this.add(tlgd);
            addedLegend = true;
          }
          theme.addPropertyChangeListener(this);
        }
      } else if (layer instanceof AnalysisLayer)

      {
        AnalysisLayer analLayer = (AnalysisLayer) layer;
        Legend legend = analLayer.getLegend();
        if (legend != null)
        {
          // Assumes the analysis layer's legend is a LegendImpl; any other type throws
          // ClassCastException.
          this.add((LegendImpl) legend);
          addedLegend = true;
        }
        analLayer.addPropertyChangeListener(this);
      }

    }
    if (addedLegend)
    {
      validate();
      repaint();
    }
  }

  private void stopListening ()
  {
    if (m_mapJ == null)
      return;
    m_mapJ.removeLayersChangeListener(this);
    for (Iterator i = m_mapJ.getLayers().iterator(LayerType.ALL); i.hasNext();)
      stopListening((AbstractLayer) i.next());
    validate();
    repaint();
  }

  private void stopListening ( AbstractLayer layer )
  {
    if (layer instanceof FeatureLayer)
    {
      ThemeList themes = ((FeatureLayer) layer).getThemeList();
      themes.removeThemeListListener(this);
      for (int j = 0; j < themes.size(); j++)
      {
        Theme theme = themes.elementAt(j);
        theme.removePropertyChangeListener(this);
        ThemeLegend tlgd = theme.getLegend();
        if (tlgd != null)
          this.remove(tlgd);
      }
    } else if (layer instanceof AnalysisLayer)
    {
      AnalysisLayer analLayer = (AnalysisLayer) layer;
      analLayer.removePropertyChangeListener(this);
      Legend legend = analLayer.getLegend();
      if (legend != null)
        this.remove((LegendImpl) legend);
    }
  }

}
