package com.zalberio.beans.tools;

import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.LayersChangeEvent;
import com.zalberio.mapj.LayersChangeListener;
import com.zalberio.mapj.MapJ;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.RootPaneContainer;

/**
*<P>The View Entire Layer Tool</P>
*<P>
* Once setVisualMapJ(VisualMapJ) has been called and this tool is assigned to a either a
* button or a menu, this Action allows viewing a selected layer in the currently loaded
* MapJ of the VisualMapJ.
*<P>Put this Action into a JButton:</P><BR>
*<CODE>  <BR>JButton <B>jButtonView</B> = new JButton();
*<BR>VisualMapJ <B>vmapj</B> = new VisualMapJ();
*<BR>ViewEntireLayer <B>tool</B> = new ViewEntireLayer();
*<BR><B>tool.setVisualMapJ</B>(vmapj);</CODE>
*<BR>  <BR><BR>It must have Container in order to locate a VisualMapJ on its own: <BR>
*<CODE>  <BR>JFrame <B>owner</B> = new JFrame();
*<BR>ViewEntireLayer <B>tool</B> = new ViewEntireLayer(owner);
*<BR><B>JButton btnDr1</B> = new JButton(<B>tool</B>);
*<BR><B>owner</B>.getContentPane().add(<B>btnDr1</B>);
*<BR><B>JButton btnDr2</B> = new JButton();
*<BR>btnDr2.addActionListener(<B>tool</B>);
*<BR><B>owner</B>.getContentPane().add(<B>btnDr2</B>);
*</CODE>
 */
public class ViewEntireLayer extends AbstractAction implements LayersChangeListener,
        Serializable
{
  /**
   * The bundle is loaded when the class loads, so a missing resource makes the class fail to
   * initialize.
   */
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
  private static final String VIEW_ENTIRE_LAYER = m_rb.getString("View_Entire_Layer");
  private VisualMapJ m_vMapJ = null;
  private ViewEntireLayerDialog m_viewEntireLayerDialog = null;
  private Container m_owner = null;

  /**
   *  Constructor
   */
  public ViewEntireLayer()
  {
    super();
    Icon ic = IconHelper.create( "/images/viewentirelayer.gif", getClass() );
    putValue( SHORT_DESCRIPTION, VIEW_ENTIRE_LAYER );
    putValue( Action.SMALL_ICON, ic );
    // The action starts disabled and is enabled only by layersChange.
    this.setEnabled( false );
  }

  /**
   * Constructor
   * @param owner Component containing a VisualMapJ
   */
  public ViewEntireLayer( Container owner )
  {
    this();
    m_owner = owner;
    if ( m_owner != null )
      locateVisualMapJ();
  }

  private void locateVisualMapJ()
  {
    Container container = m_owner;
    // For frames and similar windows, the content pane is searched instead of the root container.
    if ( m_owner instanceof RootPaneContainer )
      container = ((RootPaneContainer) m_owner).getContentPane();
    Component[] comps = container.getComponents();
    int ncomps = comps.length;
    for ( int i = 0; i < ncomps; i++ )
    {
      // Only direct children are checked. The first VisualMapJ found wins; later ones are rejected
      // by setVisualMapJ and the exception is swallowed.
      if ( comps[i] instanceof VisualMapJ )
      {
        try
        {
          setVisualMapJ( (VisualMapJ) comps[i] );
        }
        catch ( Exception ex )
        {
        }
      }
    }
  }

  /**
   *Sets the VisualMapJ target for the action.
   */
  public void setVisualMapJ( VisualMapJ vmapj ) throws Exception
  {
    // The target can be set only once; removeVisualMapJ must be called before assigning another.
    if ( m_vMapJ != null )
    {
      throw new Exception( "Cannot_override_VisualMapJ" );
    }
    else 
    {
      m_vMapJ = vmapj;
    }
  }
  
  public void removeVisualMapJ() {
    m_vMapJ= null;
  }

  /**
   * What to perform on action event.
   *@param event the event
   */
  public void actionPerformed( ActionEvent event )
  {
    MapJ map;
    try
    {
      map = m_vMapJ.getMapJ();
      // With several layers the user picks one from the dialog; with one layer or none, layer
      // index 0 is used directly.
      if ( map.getLayers().size() > 1 )
      {
        // The dialog is created once and reused, and its list is refreshed on each use.
        if ( m_viewEntireLayerDialog == null )
          m_viewEntireLayerDialog = new ViewEntireLayerDialog( m_owner );
        m_viewEntireLayerDialog.setVisualMapJ( m_vMapJ );
        m_viewEntireLayerDialog.show();
      }
      else
        // if at most one layer
      if ( ToolsUtil.setBoundsToLayer( m_vMapJ, 0 ) == null )
        ViewEntireLayer.displayWarning( null );
    }
    catch ( RuntimeException e )
    {
      // A missing VisualMapJ shows up here as a NullPointerException with a message dialog.
      JOptionPane.showMessageDialog( null, e.getMessage() );
      e.printStackTrace();
    }
  }

  /**
   * Updates the state of the action depending on whether or not
   * you can view the layer
   * @param lcevent the event generated by the MapJ
   */
  public void layersChange( LayersChangeEvent lcevent )
  {
    Iterator it;
    AbstractLayer layer;
    MapJ map = (MapJ) lcevent.getSource();
    boolean bEnable = false;
    for ( it = map.getLayers().iterator( LayerType.ALL ); it.hasNext(); )
    {
      layer = (AbstractLayer) it.next();
      // Raster layers count here, so the tool is enabled for them even though getBounds scans only
      // vector layers.
      if ( layer instanceof DataLayer && ToolsUtil.isSearchableLayer( (DataLayer)layer, true ) )
      {
        bEnable = true;
        break;
      }
    }
    setEnabled( bEnable );
  }

  static void displayWarning( Component parent )
  {
    JOptionPane.showMessageDialog( parent, m_rb.getString( "view_entire_error_message" ),
            m_rb.getString( "view_entire_error_title" ),
            JOptionPane.WARNING_MESSAGE );
  }
}
