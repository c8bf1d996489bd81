/*
 * Shows a modal dialog that lists each DataLayer of a VisualMapJ's MapJ and zooms the map to the
 * layers the user picks. setVisualMapJ must be called before the dialog is shown, because it fills
 * the list through updateList. Pressing OK or double-clicking the list runs setNewBounds, which
 * merges each selected layer's extent from ToolsUtil.getBounds and hands the result to
 * ToolsUtil.setBounds. If the merged extent has zero or infinite area, a warning appears and the
 * dialog stays open.
 */
package com.zalberio.beans.tools;

import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.DoubleRect;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ViewEntireLayerDialog extends JDialog implements ListSelectionListener, 
        MouseListener
{
  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.tools.MapToolsStrings");
  private static final String DIALOG_TITLE = m_rb.getString("View_Entire_Layer_dialog_title");
  private JLabel m_lblTitle = new JLabel( m_rb.getString( "Select_layer_to_view" ) );
  private JList m_list = new JList();
  private OKCancelPanel m_buttonsPanel = new OKCancelPanel();
  private DefaultListModel m_model = null;
  private Container m_owner = null;
  VisualMapJ m_vMapJ = null;

  /**
   * Constructor
   */
  public ViewEntireLayerDialog( Container container, boolean bModal )
  {
    // The container is cast to Frame, so a container that is not a Frame throws ClassCastException
    // here; a null container passes, as the no-argument constructor relies on.
    super( (Frame) container, DIALOG_TITLE, bModal );
    m_owner = container;
    try
    {
      m_buttonsPanel.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent ae )
        {
          // Any button other than OK closes the dialog straight away; OK closes it only when
          // setNewBounds reports that bounds were applied.
          boolean bClose = true;
          if ( ae.getActionCommand() == "ok" )
            bClose = setNewBounds();
          if ( bClose )
            setVisible( false );
        }
      } );
    }
    catch ( TooManyListenersException ex )
    {
      ex.printStackTrace();
    }
    // Selection changes turn the OK button on or off, and mouse clicks let a double-click act as
    // OK.
    m_list.addListSelectionListener( this );
    m_list.addMouseListener( this );
    JScrollPane scrollPane = new JScrollPane( m_list );
    getContentPane().setLayout( new GridBagLayout() );
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets( 8, 8, 3, 8 );
    getContentPane().add( m_lblTitle, gbc );
    gbc.gridy++;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets( 3, 8, 3, 8 );
    getContentPane().add( scrollPane, gbc );
    gbc.gridy++;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add( m_buttonsPanel, gbc );
    gbc.gridy++;
    // An invisible strut in the last row keeps the dialog at least 240 pixels wide, whatever the
    // layer names are.
    getContentPane().add( Box.createHorizontalStrut( 240 ), gbc );
    pack();
    // Centering comes after pack so that the dialog's final size is used.
    ControlsUtil.centerComponentOnOwner( m_owner, this );
    setResizable( false );
  }

  /**
   * Constructor
   */
  public ViewEntireLayerDialog( Container container )
  {
    this( container, true );
  }

  /**
   * Constructor
   */
  public ViewEntireLayerDialog()
  {
    this( null );
  }

  /**
   * Sets the VisualMapJ associated with the dialog
   * @param vmapj the VisualMapJ
   */
  public void setVisualMapJ( VisualMapJ vmapj )
  {
    if (vmapj != null)
    {
      m_vMapJ = vmapj;
      updateList();
    }
  }

  /**
   * Updates the list of layers in the layers list
   */
  public void updateList()
  {
    Iterator it;
    AbstractLayer layer;
    // One model is kept and cleared on later calls, so the list is rebuilt from the MapJ's current
    // layers each time.
    if ( m_model == null )
      m_model = new DefaultListModel();
    else
      m_model.clear();
    for ( it = m_vMapJ.getMapJ().getLayers().iterator( LayerType.ALL ); it.hasNext(); )
    {
      layer = (AbstractLayer) it.next();
      if ( layer instanceof DataLayer )
      {
          m_model.addElement( layer );
      }
    }
    m_list.setModel( m_model );
    // OK starts disabled and is enabled only once valueChanged sees a selection.
    m_buttonsPanel.getOKButton().setEnabled( false );
    pack();
  }

  private boolean setNewBounds()
  {
    // With no selection, nothing is changed and true is returned, so the dialog still closes.
    int selected[] = m_list.getSelectedIndices();
    if ( selected.length > 0 )
    {
      DoubleRect bounds = new DoubleRect();
      // The rectangle is set to an empty starting state before each layer's extent is merged in,
      // as in ToolsUtil.getBounds.
      bounds.initBounds();
      for ( int i = 0; i < selected.length; i++ )
      {
        // For a feature layer without stored bounds, this searches every feature of the layer,
        // which can be slow on large tables.
        DoubleRect dr = ToolsUtil.getBounds((DataLayer)m_model.elementAt( selected[i] ));
        bounds.merge(dr);
      }
      // A zero or infinite area means no usable extent came out of the merge, so returning false
      // keeps the dialog open for another choice.
      if ( (bounds == null) || (bounds.area() == 0 ) || (bounds.area() == Double.POSITIVE_INFINITY) )
      {
        ViewEntireLayer.displayWarning( this );
        return false;
      }
      else
        ToolsUtil.setBounds( m_vMapJ, bounds );
    }
    return true;
  }

  /**
   * Implementation of the ListSelectionListener routine.
   * We enable/disable the OK button based on whether or
   * not items are selected in the layers list.
   * @param e the ListSelectionEvent
   */
  public void valueChanged( ListSelectionEvent e )
  {
    // Events fired while the selection is still changing, such as during a drag, are skipped; only
    // the settled selection updates the button.
    if ( e.getValueIsAdjusting() )
      return;
    m_buttonsPanel.getOKButton().setEnabled( !m_list.isSelectionEmpty() );
  }

  /**
   * MouseListener implementation
   */
  public void mouseClicked( MouseEvent e )
  {
    // A double-click applies the selection the same way OK does, including staying open when the
    // warning is shown.
    if ( e.getClickCount() == 2 )
    {
      boolean bClose = setNewBounds();
      if ( bClose )
        setVisible( false );
    }
  }

  /**
   * MouseListener implementation
   */
  public void mouseEntered( MouseEvent e )
  {
  }

  /**
   * MouseListener implementation
   */
  public void mouseExited( MouseEvent e )
  {
  }

  /**
   * MouseListener implementation
   */
  public void mousePressed( MouseEvent e )
  {
  }

  /**
   * MouseListener implementation
   */
  public void mouseReleased( MouseEvent e )
  {
  }
}
