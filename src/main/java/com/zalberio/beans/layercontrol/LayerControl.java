package com.zalberio.beans.layercontrol;

import com.zalberio.beans.addlayer.AddLayerWizard;
import com.zalberio.beans.tools.IconHelper;
import com.zalberio.beans.vmapj.VisualMapJ;
import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.TableInfo;
import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.labeltheme.LabelThemeList;
import com.zalberio.mapj.AbstractLayer;
import com.zalberio.mapj.AnalysisLayer;
import com.zalberio.mapj.AnalysisLayerProperties;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.mapj.DataLayer;
import com.zalberio.mapj.FeatureLayer;
import com.zalberio.mapj.LayerType;
import com.zalberio.mapj.Layers;
import com.zalberio.mapj.LayersHelper;
import com.zalberio.mapj.MapJ;
import com.zalberio.theme.ThemeList;
import com.zalberio.util.ControlsFactory;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.MIPrjCoordSys;
import com.zalberio.util.MIPrjFile;
import com.zalberio.util.MIPrjFileFactory;
import com.zalberio.util.VisibilityConstrained;
import com.zalberio.xmlprot.mxtj.qbxmlhandlers.QueryBuilderMapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.naming.Context;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.RootPaneContainer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * LayerControl bean provides a dialog to control the layers in a MapInfo
 * map.
 */
public class LayerControl extends AbstractAction implements Serializable, LayerControlListener
{
   /**
    * Localization resource properties
    */
   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.layercontrol.LayerControlResources");

   private static final String RASTER_COORDSYS_TITLE = m_rb.getString("title_raster_coordsys_different");
   private static final String RASTER_COORDSYS_MSG_1 = m_rb.getString("msg_raster_coordsys_different_1");
   private static final String RASTER_COORDSYS_MSG_2 = m_rb.getString("msg_raster_coordsys_different_2");
   private static final String RASTER_COORDSYS_MSG_3 = m_rb.getString("msg_raster_coordsys_different_3");
   private static final String RASTER_COORDSYS_MSG_4 = m_rb.getString("msg_raster_coordsys_different_4");

   private static final String CANT_CHANGE_COORDSYS_TITLE = m_rb.getString("title_cant_change_coordsys");
   private static final String CANT_CHANGE_COORDSYS_MSG = new StringBuffer()
                                                .append(m_rb.getString("msg_cant_change_coordsys_1"))
                                                .append("\n\n")
                                                .append(m_rb.getString("msg_cant_change_coordsys_2"))
                                                .toString();

   private static final int INSERT_OK = 0;
   private static final int INSERT_FAILED = 1;
   private static final int INSERT_CANCELLED = 2;

   /** The default number of visible layers in the tree */
   private static final int NUM_VISIBLE_LAYERS = 9;

   /** The extra pixel for display purposes to the horizontal sie of the scroller */
   private static final int SCROLL_WIDTH_FUDGE = 20;

   /** The extra pixel for display purposes to the vertical size of the scroller */
   private static final int SCROLL_HEIGHT_FUDGE = 1;

   // Properties:
   private MapJ  m_mapj = null;
   private VisualMapJ m_vMapJ = null;
   private Layers m_layersClone = null;

   // Gui components
   private JFrame m_dlg = null;
   private JTree m_tree = null;
   private JScrollPane  m_scrList = null;

   private JButton btnOK = new JButton();
   private JButton btnCancel = new JButton();
   private JButton btnApply = new JButton();
   private JButton btnLabel = new JButton();
   private JButton btnDisplay = new JButton();
   private JButton btnAdd = new JButton();
   private JButton btnEdit = new JButton();
   private JButton btnRemove = new JButton();
   private JButton btnUp = new JButton();
   private JButton btnDown = new JButton();

   private JPanel m_buttonsPanel = new JPanel();
   private JPanel m_panAddRem = new JPanel();

   // Display options dialog
   private DisplayOptions m_dispOptions = null;

   // Control state
   private Container m_owner = null;

   private String m_Title = "";
   private boolean m_Visible = false;
   private Point m_Location = new Point(0,0);

   private int m_currentLayer = -1;
   private int m_currentThemeNode = -1;

   // Event listener
   private LayerControlChangeListener m_layerListener = null;

   // .prj file reader
   private MIPrjFile m_prjFile = null;

   // The coordsys property for raster references
   private CoordSys m_rasterCoordSys = null;

   // The add layer wizard
   private AddLayerWizard m_wizard = null;
   private AddLayerWizard m_editWizard = null;

   private boolean m_bShowThemes = true;
   private ControlsFactory m_factory = new ControlsFactory();

   // List of layers to be added to the map through a wizard.
   private ArrayList m_addedLayers = null;

   /**
    * Default constructor
    */
   public LayerControl()
   {
      m_Title = m_rb.getString("text_default_title");
      this.putValue(Action.SMALL_ICON, IconHelper.create("/images/layer.gif", getClass()));
      this.putValue(Action.SHORT_DESCRIPTION, m_rb.getString("text_default_title"));
      m_layerListener = new LayerControlChangeListener(this);
      m_layerListener.addLayerControlListener(this);
   }

   /**
    * Creates a LayerControl bean and looks for a VisualMapJ in the given container
    * @param owner the container which owns this layer control
    */
   public LayerControl(Container owner)
   {
      this();
      m_owner = owner;

      locateVisualMapJ();
   }

   /**
    * Sets the VisualMapJ whose map this control edits
    */
   public void setVisualMapJ(VisualMapJ obj) throws Exception
   {
      // A VisualMapJ can be set only once; call removeVisualMapJ first to replace it.
      if(m_vMapJ != null) throw new Exception(m_rb.getString("except_override_vmj"));
      m_vMapJ = obj;

      setMapJ(m_vMapJ.getMapJ());

      if (m_owner == null) setParent(m_vMapJ);
   }

   /**
    * Removes the reference to the VisualMapJ
    */
   public void removeVisualMapJ()
   {
      m_mapj = null;
      m_vMapJ = null;
   }

   /**
    * Set MapJ object into the bean. Without a VisualMapJ the layers
    * can be edited but the map view is not repainted.
    * @param obj the MapJ object
    */
   public void setMapJ(MapJ obj) throws Exception
   {
      if (m_vMapJ != null)
      {
         // Verify that if there is a vMapJ object, they match.
         if (!obj.equals(m_vMapJ.getMapJ())) throw new Exception(m_rb.getString("except_invalid_mapj"));
      }

      m_mapj = obj;
      // add the event listeners
      m_mapj.addLayersChangeListener(m_layerListener);
   }

   // PROPERTY METHODS =====================================================================
   /**
    * Shows or hides the control dialog
    * @param visible
    */
   public void setVisible(boolean visible)
   {
      if (visible)
      {
         if (isVisible())
         {
            m_dlg.toFront();
            return;
         }
         else
         {
            if (m_dlg == null) buildDialog();

            // make the Clone BEFORE the list is filled.
            refreshLayersClone();
            addLayersToList(m_layersClone);

            m_dlg.pack();

            // Center it on the parent
            if (m_owner != null) setCenter();
         }
      }

      // Reset the currently selected layer info.
      m_currentLayer = -1;
      m_currentThemeNode = -1;

      // Scroll to the top of the tree
      LayerControlNode rootNode = getRootNode();
      if(rootNode.getChildCount() > 0)
         makeNodeVisible(((LayerControlNode)rootNode.getFirstChild()));

      // Update the button visibility
      btnUp.setEnabled(false);
      btnDown.setEnabled(false);
      btnApply.setEnabled(false);
      setButtonVisibility(false, getRootNode());

      m_Visible = visible;
      m_dlg.setVisible(m_Visible);
   }

   /**
    * Checks if the control is visible or not.
    */
   public boolean isVisible()
   {
      return m_Visible;
   }

   /**
    * Set the window title of the frame
    * @param title
    */
   public void setTitle(String title)
   {
      m_Title = title;
      if (m_dlg != null) m_dlg.setTitle(m_Title);
   }

   /**
    * Retrieve the title of the frame
    * @return title
    */
   public String getTitle()
   {
      return m_Title;
   }

   /**
    * Set the location of the frame
    * @param loc
    */
   public void setLocation(Point loc)
   {
      if (loc == null) loc = new Point(0,0);
      m_Location = loc;
      if (m_dlg != null) m_dlg.setLocation(m_Location);
   }

   /**
    * Retrieve the location of the frame
    * @return point
    */
   public Point getLocation()
   {
      return m_Location;
   }

   /**
    * Set the parent of the frame
    * @param root
    */
   public void setParent(Container root)
   {
      m_owner = root;
   }

   /**
    * Sets whether the themes are shown under the layers
    * @param show boolean
    */
   public void setShowThemes(boolean show)
   {
      m_bShowThemes = show;
   }

   /**
    * Checks if the themes are shown or not.
    */
   public boolean isShowThemes()
   {
      return m_bShowThemes;
   }

   /**
    * Provide control on whether adding/editing a zoom layer
    * is allowed from the Layer Control.
    * @param bAllowZoomLayerEditing whether editing is allowed
    */
   public void setAllowZoomLayerEditing(boolean bAllowZoomLayerEditing)
   {
      // m_dispOptions is created in buildDialog, so this setter and its getter need the dialog to
      // have been built first.
      m_dispOptions.setAllowZoomLayerEditing(bAllowZoomLayerEditing);
   }

   /**
    * Checks whether editing of a zoom layer is allowed
    * within the LayerControl
    * @return true if allowed, false otherwise
    */
   public boolean isAllowZoomLayerEditing()
   {
      return m_dispOptions.isAllowZoomLayerEditing();
   }

   /**
    * Adds the layer control listener to the list of
    * receivers to the LayerControl events.
    * @param listener the layer control listener
    */
   public void addLayerControlListener(LayerControlListener listener)
   {
      m_layerListener.addLayerControlListener(listener);
   }

   /**
    * Removes the layer control listener from the list of
    * receivers to the LayerControl events.
    * @param listener the layer control listener
    */
   public void removeLayerControlListener(LayerControlListener listener)
   {
      m_layerListener.removeLayerControlListener(listener);
   }

   //--------------------------------------------------------------------------------------
   // Layers Operations
   //--------------------------------------------------------------------------------------
   /**
    * Refreshes the layers clone from the map's layers.
    */
   private void refreshLayersClone()
   {
      if (m_mapj == null) return;

      // Make a clone from current MapJ's layers
      m_layersClone = (Layers)m_mapj.getLayers().clone();

      // Listeners are attached to the theme lists of the map's own layers, not the clone's, so
      // theme changes made outside this control are reported.
      addMeAsListenerToAllThemeLists();
   }

   /**
    * Adds the mapj layers to the gui for the layer control.
    * @param layers the map's layers
    */
   private void addLayersToList(Layers layers)
   {
      m_scrList.getViewport().remove(m_tree);

      // clear the tree
      LayerControlNode rootNode = getRootNode();
      rootNode.removeAllChildren();
      nodeStructureChanged(rootNode);

      // The tree is cleared even without a map, so a detached control shows an empty list.
      if (m_mapj == null) return;

      // add all of the layers to the tree
      Iterator iterator = layers.iterator(LayerType.ALL);
      while (iterator.hasNext()) add((AbstractLayer)iterator.next());

      // configure the tree
      m_tree.setRootVisible(false);
      m_tree.setShowsRootHandles(true);
      if (layers.size() > 0) expandLayerNodesWithChildren();

      m_scrList.setViewportView(m_tree);
   }

   /**
    * Applies the changes made in the clone to the actual map.
    */
   private void applyChanges()
   {
      // Replace the map's layers with copies of the clone's layers without firing events; the
      // control keeps its own layers, so later edits wait for the next Apply.
      LayersHelper lh = new LayersHelper(m_mapj.getLayers());
      // Passing false suppresses per-layer events; a single unspecified event is fired at the end
      // instead, after the repaint and the control event.
      lh.removeAll(false);

      Iterator iterator = ((Layers)m_layersClone.clone()).iterator(LayerType.ALL);
      while (iterator.hasNext()) lh.add((AbstractLayer)iterator.next(), false);

      // Set the display coordinate system, if a new coordsys was chosen.
      if (m_rasterCoordSys != null)
      {
         try
         {
            m_mapj.setDisplayCoordSys(m_rasterCoordSys);
            // Cleared only on success, so a failed coordsys change is tried again on the next
            // Apply.
            m_rasterCoordSys = null;
         }
         catch (Exception e)
         {
            JOptionPane.showMessageDialog(m_dlg, CANT_CHANGE_COORDSYS_MSG, CANT_CHANGE_COORDSYS_TITLE, JOptionPane.ERROR_MESSAGE);
         }
      }

      // Repaint
      if (m_vMapJ != null) m_vMapJ.repaint();

      // Fire an event to signify that we should update the GUI control
      if (m_layerListener != null)
      {
         // Event id 200 tells LayerControl listeners that the map's layers were replaced from the
         // clone.
         LayerControlEvent cev = new LayerControlEvent(this, 200);
         m_layerListener.fireLayerEvent(cev);
      }

      // fire off an unspecified event to trigger a repaint
      lh.fireUnspecifiedEvent();

      // disable the apply button
      btnApply.setEnabled(false);
   }

   /**
    * Builds the control dialog and its components.
    */
   protected void buildDialog()
   {
      JPanel listPanel = new JPanel();
      JPanel headerPanel = new JPanel();
      JPanel southPanel = new JPanel();
      JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
      JPanel movePanel = new JPanel();
      EmptyBorder emptyBorder = new EmptyBorder(0, 0, 0, 0);
      JLabel layerLabel = new JLabel();
      JLabel themeLabel = new JLabel();

      Insets buttonInsets = new Insets(2, 5, 2, 5);
      Insets topInsets = new Insets(4, 5, 3, 5);
      Insets bottomInsets = new Insets(2, 5, 8, 5);
      Insets middleInsets = new Insets(2, 5, 3, 5);

      // Column header layout
      GridBagConstraints gbcLayerLabel = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0);
      GridBagConstraints gbcThemeLabel = new GridBagConstraints(1, 0, 1, 1, 100.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 20), 0, 0);
      GridBagConstraints gbcVisibleIcon = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0);
      GridBagConstraints gbcSelectableIcon = new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0);
      GridBagConstraints gbcAutoLabelIcon = new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 6), 0, 0);

      // Buttons panel layout
      GridBagConstraints gbcOK = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, topInsets, 0, 0);
      GridBagConstraints gbcApply = new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, middleInsets, 0, 0);
      GridBagConstraints gbcCancel = new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, bottomInsets, 0, 0);
      GridBagConstraints gbcLabel = new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, topInsets, 0, 0);
      GridBagConstraints gbcDisplay = new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, middleInsets, 0, 0);

      // Add/Edit/Remove panel layout
      GridBagConstraints gbcAdd = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, buttonInsets, 0, 0);
      GridBagConstraints gbcEdit = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, buttonInsets, 0, 0);
      GridBagConstraints gbcRemove = new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, buttonInsets, 0, 0);

      // Up/Down buttons layout
      GridBagConstraints gbcUp = new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, topInsets, 0, 0);
      GridBagConstraints gbcDown = new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, bottomInsets, 0, 0);

      GridBagConstraints gbcAddRemPanel = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);

      // All buttons report to the change listener
      btnOK.addActionListener(m_layerListener);
      btnCancel.addActionListener(m_layerListener);
      btnApply.addActionListener(m_layerListener);
      btnUp.addActionListener(m_layerListener);
      btnDown.addActionListener(m_layerListener);
      btnRemove.addActionListener(m_layerListener);
      btnAdd.addActionListener(m_layerListener);
      btnEdit.addActionListener(m_layerListener);
      btnDisplay.addActionListener(m_layerListener);
      btnLabel.addActionListener(m_layerListener);

      m_dlg = new JFrame(m_Title)
      {
         private boolean m_frameAdjusted = false;

         // Once the peer exists, grow the frame by its insets so the content keeps its size.
         public void addNotify()
         {
            // The size is read before the peer exists, so insets are not yet included; the flag
            // makes the growth happen once even if the peer is recreated.
            Dimension size = getSize();
            super.addNotify();
            if (m_frameAdjusted) return;
            m_frameAdjusted = true;
            Insets insets = getInsets();
            setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
         }
      };
      m_dlg.addWindowListener(new WindowListener()
      {
         public void windowOpened(WindowEvent e) {}

         public void windowClosed(WindowEvent e) {}

         public void windowClosing(WindowEvent e)
         {
            // Closing the window goes through setVisible(false) so the selection and button states
            // are reset as with Cancel.
            LayerControl.this.setVisible(false);
         }

         public void windowIconified(WindowEvent e) {}

         public void windowDeiconified(WindowEvent e) {}

         public void windowActivated(WindowEvent e) {}

         public void windowDeactivated(WindowEvent e) {}
      });
      m_dlg.setResizable(false);
      m_dlg.setName("Layer Control");

      // the layer tree
      m_tree = new JTree(new LayerControlNode());
      m_tree.setCellRenderer(new LayerControlNodeRenderer());
      m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      m_tree.setVisibleRowCount(getNumVisibleLayers());
      m_tree.addMouseListener(m_layerListener);
      m_tree.addTreeSelectionListener(m_layerListener);

      m_scrList = new JScrollPane(m_tree);
      m_scrList.setName("Scroll Pane");
      m_scrList.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      m_scrList.setOpaque(true);

      // the column header
      headerPanel.setLayout(new GridBagLayout());
      headerPanel.add(layerLabel, gbcLayerLabel);
      headerPanel.add(themeLabel, gbcThemeLabel);
      // hide the theme header text when themes are not shown
      if (!isShowThemes()) themeLabel.setForeground(themeLabel.getBackground());
      headerPanel.add(new JLabel(IconHelper.create("/images/visible.gif", getClass())), gbcVisibleIcon);
      headerPanel.add(new JLabel(IconHelper.create("/images/selectable.gif", getClass())), gbcSelectableIcon);
      headerPanel.add(new JLabel(IconHelper.create("/images/autolabel.gif", getClass())), gbcAutoLabelIcon);
      headerPanel.setName("Header Panel");
      m_scrList.setColumnHeaderView(headerPanel);
      setupTreeScroller(m_scrList);

      listPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
      listPanel.setBorder(emptyBorder);
      listPanel.add(m_scrList);
      listPanel.setName("List Panel");

      m_dlg.getContentPane().setLayout(new BorderLayout(2, 2));

      layerLabel.setText(m_rb.getString("text_layer"));
      layerLabel.setFont(LayerControlNodeRenderer.LAYER_FONT);
      layerLabel.setHorizontalAlignment(JLabel.LEFT);
      themeLabel.setText(m_rb.getString("text_theme"));
      themeLabel.setFont(LayerControlNodeRenderer.THEME_FONT);
      themeLabel.setHorizontalAlignment(JLabel.LEFT);

      // the buttons
      m_buttonsPanel.setBorder(emptyBorder);
      m_buttonsPanel.setLayout(new GridBagLayout());
      btnOK.setText(m_rb.getString("common_ok"));
      btnCancel.setText(m_rb.getString("common_cancel"));
      btnApply.setText(m_rb.getString("text_apply"));
      btnApply.setEnabled(false);
      btnLabel.setText(m_rb.getString("text_label"));
      btnLabel.setEnabled(false);
      btnDisplay.setText(m_rb.getString("text_display"));
      btnDisplay.setEnabled(false);

      southPanel.setLayout(new GridBagLayout());
      m_panAddRem.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_rb.getString("text_layers"),
            TitledBorder.LEFT, TitledBorder.TOP));
      m_panAddRem.setLayout(new GridBagLayout());
      btnAdd.setText(m_rb.getString("text_add"));
      btnAdd.setEnabled(m_mapj != null);
      btnEdit.setText(m_rb.getString("text_edit"));
      btnEdit.setEnabled(false);
      btnRemove.setText(m_rb.getString("text_remove"));
      btnRemove.setEnabled(false);

      movePanel.setLayout(new GridBagLayout());
      btnUp.setText(m_rb.getString("text_up"));
      btnUp.setEnabled(false);
      btnDown.setText(m_rb.getString("text_down"));
      btnDown.setEnabled(false);

      btnOK.setName("OK");
      btnCancel.setName("Cancel");
      btnApply.setName("Apply");
      btnLabel.setName("Label");
      btnDisplay.setName("Display");
      btnAdd.setName("Add...");
      btnEdit.setName("Edit...");
      btnRemove.setName("Remove");
      btnUp.setName("Up");
      btnDown.setName("Down");

      m_buttonsPanel.add(btnOK, gbcOK);
      m_buttonsPanel.add(btnApply, gbcApply);
      m_buttonsPanel.add(btnCancel, gbcCancel);
      m_buttonsPanel.add(btnLabel, gbcLabel);
      m_buttonsPanel.add(btnDisplay, gbcDisplay);
      m_buttonsPanel.setName("Buttons Panel");

      m_panAddRem.add(btnAdd, gbcAdd);
      m_panAddRem.add(btnEdit, gbcEdit);
      m_panAddRem.add(btnRemove, gbcRemove);

      m_buttonsPanel.add(btnUp, gbcUp);
      m_buttonsPanel.add(btnDown, gbcDown);

      southPanel.add(m_panAddRem, gbcAddRemPanel);
      centerPanel.add(listPanel);
      centerPanel.add(m_buttonsPanel);

      m_dlg.getContentPane().add(BorderLayout.CENTER, centerPanel);
      m_dlg.getContentPane().add(BorderLayout.SOUTH, southPanel);

      m_dispOptions = new DisplayOptions(m_dlg);
   }

   /**
    * Move a layer from one position to another.
    * @param iFromIndex the index to move from
    * @param iToIndex the index to move to
    */
   private void moveLayer(int iFromIndex, int iToIndex)
   {
      // Valid indexes run from 0 to the layer count minus one; Up on the first layer or Down on
      // the last throws here.
      int iMaxLayerIndex = getRootNode().getChildCount() - 1;

      if (iFromIndex < 0 || iToIndex < 0 || iFromIndex > iMaxLayerIndex
            || iToIndex > iMaxLayerIndex)
         throw new IllegalArgumentException();

      // move the layer node
      LayerControlNode lyrNode = getLayerNode(iFromIndex);
      LayerControlNode root = getRootNode();

      // DefaultMutableTreeNode.insert removes the node from its old position first, so the tree
      // index matches the Layers move below.
      root.insert(lyrNode, iToIndex);
      nodeStructureChanged(root);
      
      // Show the selected item as selected (highlighted)
      setSelectedNode(lyrNode);
      makeNodeVisible(lyrNode);

      // move the layer in the underlying Layers object
      LayersHelper lh = new LayersHelper(m_layersClone);
      lh.move(iFromIndex, iToIndex, false);

      // enable the apply button
      btnApply.setEnabled(true);
   }

   /**
    * Moves a theme within one layer.
    * @param iLayerIndex the data layer index to which the theme belongs.
    * @param iFromIndex the index to move from
    * @param iToIndex the index to move to
    */
   private void moveTheme(int iLayerIndex, int iFromIndex, int iToIndex)
   {
      FeatureLayerNode lyrNode = (FeatureLayerNode)getLayerNode(iLayerIndex);

      int iMaxThemeIndex = lyrNode.getChildCount() - 1;

      // The bounds cover every child of the layer node, both themes and label themes.
      if (iFromIndex < 0 || iToIndex < 0 || iFromIndex > iMaxThemeIndex
            || iToIndex > iMaxThemeIndex)
         throw new IllegalArgumentException();

      // move the theme node
      LayerControlNode themeNode = getThemeNode(iLayerIndex, iFromIndex);
      lyrNode.insert(themeNode, iToIndex);
      nodeStructureChanged(lyrNode);
      // Show the selected item as selected (highlighted)
      setSelectedNode(themeNode);
      makeNodeVisible(themeNode);

      // move the theme in the underlying Layers object
      if (themeNode instanceof ThemeNode)
      {
         // map the tree view index to the Theme List index
         ThemeList tl = lyrNode.getLayer().getThemeList();

         tl.move(iFromIndex, iToIndex);
      }
      else if (themeNode instanceof LabelThemeNode)
      {
         // map the tree view index to the Label Theme List index
         LabelThemeList ltl = lyrNode.getLayer().getLabelThemeList();

         // The tree lists plain themes before label themes, so a label theme's tree index minus
         // the theme list size gives its label theme list index. Example: with 3 themes, tree
         // index 4 is label theme 1.
         int iLabelIndex = lyrNode.getLayer().getThemeList().size();
         ltl.move(iFromIndex - iLabelIndex, iToIndex - iLabelIndex);
      }

      // enable the apply button
      btnApply.setEnabled(true);
   }

   /**
    * Removes a layer from the gui and the underlying layers object.
    * @param iIndex the index to remove from
    */
   private void removeLayer(int iIndex)
   {
      int iMaxLayerIndex = getRootNode().getChildCount() - 1;

      if (iIndex < 0 || iIndex > iMaxLayerIndex)
         throw new IllegalArgumentException();

      // remove the layer node
      LayerControlNode root = getRootNode();
      root.remove(iIndex);
      nodeStructureChanged(root);

      // remove the layer in the underlying Layers object
      LayersHelper lh = new LayersHelper(m_layersClone);
      lh.remove(iIndex, false);

      // disable the other buttons if there are no layers left
      if (--iMaxLayerIndex < 0) setButtonVisibility(false, root);
      // Select the next layer in the tree
      else if (iIndex < iMaxLayerIndex) setSelectedNode(getLayerNode(iIndex));
      // Select the previous layer in the tree (removed last)
      else setSelectedNode(getLayerNode(iMaxLayerIndex));

      // enable the apply button
      btnApply.setEnabled(true);
   }

   /**
    * Removes a theme from the gui and the underlying layers object.
    * @param iLayerIndex the data layer index to which the theme belongs.
    * @param iIndex the index to remove from
    */
   private void removeTheme(int iLayerIndex, int iIndex)
   {
      FeatureLayerNode lyrNode = (FeatureLayerNode)getLayerNode(iLayerIndex);

      int iMaxThemeIndex = lyrNode.getChildCount() - 1;
      if (iIndex < 0 || iIndex > iMaxThemeIndex)
         throw new IllegalArgumentException();

      // find the theme
      LayerControlNode themeNode = getThemeNode(iLayerIndex, iIndex);

      // remove the theme node
      lyrNode.remove(iIndex);
      nodeStructureChanged(lyrNode);

      // remove the theme in the underlying Theme List
      if (themeNode instanceof ThemeNode)
      {
         // map the tree view index to the Theme List index
         ThemeList tl = lyrNode.getLayer().getThemeList();
         tl.remove( ((ThemeNode)themeNode).getTheme(), false );
      }
      else if (themeNode instanceof LabelThemeNode)
      {
         // map the tree view index to the Label Theme List index
         LabelThemeList ltl = lyrNode.getLayer().getLabelThemeList();
         ltl.remove( ((LabelThemeNode)themeNode).getLabelTheme(), false );
      }

      // Select the layer if there are no themes left
      if (--iMaxThemeIndex < 0) setSelectedNode(getLayerNode(iLayerIndex));
      // Select the next theme in the tree
      else if (iIndex < iMaxThemeIndex) setSelectedNode(getThemeNode(iLayerIndex, iIndex));
      // Select the previous theme in the tree (removed last)
      else setSelectedNode(getThemeNode(iLayerIndex, iMaxThemeIndex));

      // enable the apply button
      btnApply.setEnabled(true);
   }

   /**
    * Inserts a layer into the gui and the underlying layers object at a given index.
    * @param dpr the resource information
    * @param tdh the table information
    * @param index the index within the layer index to add the new layer
    * @param name the layer name
    * @param queryBuilderKey associated queryBuilder
    * @return INSERT_OK or INSERT_FAILED
    */
   private int insert(DataProviderRef dpr, TableDescHelper tdh, int index, String name, String queryBuilderKey)
   {
      int bRet = INSERT_FAILED;
      if ( m_layersClone != null && dpr != null && tdh != null )
      {
         try
         {
            // Inserted without events; the layer reaches the map only when changes are applied.
            AbstractLayer lyr = (new LayersHelper(m_layersClone)).insert(dpr, tdh, index, name, false);

            if (queryBuilderKey != null)
            {
               try
               {
                  QueryBuilder qb = QueryBuilderMapper.getQueryBuilderXMLHandler(queryBuilderKey)
                        .createQueryBuilder(QueryBuilderMapper.getQueryBuilderProperties(queryBuilderKey));

                  ((DataLayer)lyr).setQueryBuilder(qb);
               }
               catch (Exception qbEx)
               {
                  // Undo the layer add so the tree and clone stay in step.
                  (new LayersHelper(m_layersClone)).remove(index, false);
                  throw qbEx;
               }
            }
            else ((DataLayer)lyr).setQueryBuilder(null);

            bRet = verifyInsert(lyr, index);
            
            // m_addedLayers collects only successfully inserted layers; checkRasterCoordSys later
            // reads it.
            if (bRet == INSERT_OK) m_addedLayers.add(lyr);
         }
         catch (Exception e)
         {
            // An exception indicates a failure.
            e.printStackTrace();
         }
      }

      return bRet;
   }

   /**
    * Inserts a table handle layer into the gui and the underlying layers object at a given index.
    * @param context represents a handle to a table resource
    * @param name the layer name
    * @param index the index within the layer index to add the new layer
    * @return INSERT_OK or INSERT_FAILED
    */
   private int insert(Context context, String name, int index)
   {
      int bRet = INSERT_FAILED;
      if ( m_layersClone != null && context != null && name != null )
      {
         try
         {
            AbstractLayer lyr = (new LayersHelper(m_layersClone)).insert(context, name, index, false);

            bRet = verifyInsert(lyr, index);
            
            if (bRet == INSERT_OK) m_addedLayers.add(lyr);
         }
         catch (Exception e)
         {
            // An exception indicates a failure.
            e.printStackTrace();
         }
      }

      return bRet;
   }
   
   /**
    * Does the final verification when inserting a layer.
    * @param lyr the newly inserted layer
    * @param index the insertion index
    * @return INSERT_OK or INSERT_FAILED
    */
   private int verifyInsert(AbstractLayer lyr, int index)
   {
      if (lyr instanceof DataLayer)
      {
         // Reading the table info proves the data can be opened; on failure the layer just
         // inserted at index is removed from the clone so the tree and clone stay in step.
         try
         {
            ((DataLayer)lyr).getTableInfo();
         }
         catch (Exception e)
         {
            // Bad map data.
            // Undo the layer add.
            e.printStackTrace();
            (new LayersHelper(m_layersClone)).remove(index, false);

            return INSERT_FAILED;
         }
      }

      // The tree node is inserted only after the clone holds the layer, keeping tree and clone
      // indexes identical.
      insert(lyr, index);

      m_currentLayer = index;

      // Show the selected item as selected (highlighted)
      LayerControlNode lyrNode = getLayerNode(m_currentLayer);
      setSelectedNode(lyrNode);
      makeNodeVisible(lyrNode);

      return INSERT_OK;
   }

   /**
    * Determines whether a layer has been added with an invalid coordsys if it is a raster
    * reference. If so, then prompt the user with a list of coordsys options, and store
    * the selected coordsys.
    * @param layers a list of layers that have been newly added
    */
   private void checkRasterCoordSys(ArrayList layers)
   {
      // Keys combine the coordsys description with the short table name, so two rasters with the
      // same coordsys still get separate choices.
      HashMap h = new HashMap(layers.size() + 2);
      MIPrjCoordSys c = null;
      boolean coordSysEquivalency = true;
      String s = null;
      CoordSys cs = null;
      CoordSys mapCoordSys = m_mapj.getDisplayCoordSys();

      for (Iterator i = layers.iterator(); i.hasNext(); )
      {
         AbstractLayer lyr = (AbstractLayer)i.next();

         if (lyr instanceof FeatureLayer)
         {
            try
            {
               TableInfo ti = ((FeatureLayer)lyr).getTableInfo();

               if (ti.hasRaster())
               {
                  cs = ti.getCoordSys();

                  // The .prj reader is created once and reused; if it cannot be created, MapBasic
                  // strings are compared instead.
                  if (m_prjFile == null) m_prjFile = MIPrjFileFactory.createMIPrjFile(true);
                  if (m_prjFile != null)
                  {
                     // If available, use the more descriptive registry value of this coordsys.
                     s = m_prjFile.getCoordSysName(cs);

                     // When the reader exists, coordsys objects are compared directly; otherwise
                     // two coordsys count as equal when their MapBasic strings match.
                     if (!cs.equals(mapCoordSys)) coordSysEquivalency = false;
                  }
                  else
                  {
                     // Revert to the simple MapBasic string of the raster coordsys.
                     // Note: if the two coordsys have the same MapBasic string, then still consider
                     // them equivalent.
                     s = cs.toMapBasicString();
                     if (!cs.createMapBasicString().equals(mapCoordSys.createMapBasicString())) coordSysEquivalency = false;
                  }

                  String shortTableName = ti.getName();
                  if (shortTableName.startsWith("file:///")) shortTableName = new File(shortTableName.substring( 8 )).getName();

                  h.put(s + "  [" + shortTableName + "]", cs);
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
         }
      }

      // Non-equivalence is only set while a raster entry is also added to h, so possibleValues[0]
      // below always exists when the dialog is shown.
      if (!coordSysEquivalency)
      {
         // The map's display coordsys is not the same as the coordsys set for the advanced raster reference.
         String mapCoordSysDesc = null;
         if (m_prjFile != null)
         {
            c = m_prjFile.getPrjCoordSys(mapCoordSys);
            if (c != null)
            {
               // We have a nice displayable registry description of the coordsys.
               mapCoordSysDesc = c.toString();
            }
            else
            {
               // Use plain descriptor.
               mapCoordSysDesc = m_rb.getString("unknown_coordsys");
            }
         }
         else
         {
            // Not using the registry at all. Reverting to the simple mapbasic string.
            mapCoordSysDesc = mapCoordSys.toMapBasicString();
         }

         String msg = RASTER_COORDSYS_MSG_1
                       + "\n"
                       + RASTER_COORDSYS_MSG_2
                       + "\n\n"
                       + mapCoordSysDesc
                       + "\n\n"
                       + RASTER_COORDSYS_MSG_3
                       + "\n"
                       + RASTER_COORDSYS_MSG_4;
         Object[] possibleValues = h.keySet().toArray();
         Object selectedValue = JOptionPane.showInputDialog(m_dlg, msg, RASTER_COORDSYS_TITLE, JOptionPane.INFORMATION_MESSAGE, null, possibleValues, possibleValues[0]);

         // Cancelling the dialog clears any earlier choice, so applyChanges leaves the display
         // coordsys unchanged.
         if (selectedValue != null) m_rasterCoordSys = (CoordSys)h.get(selectedValue);
         else m_rasterCoordSys = null;
      }
   }

   /**
    * Add a layer into the tree (to appear in the gui).
    * @param lyr the layer to insert
    * @param iIndex the index to insert into
    */
   private void insert(AbstractLayer lyr, int iIndex)
   {
      if (lyr == null)
         throw new IllegalArgumentException(m_rb.getString("msg_insertlyr_fail"));

      // create a new layer node
      LayerControlNode lyrNode = null;
      if (lyr instanceof FeatureLayer)
         lyrNode = new FeatureLayerNode((FeatureLayer)lyr);
      else
         lyrNode = new AnalysisLayerNode((AnalysisLayer)lyr);

      // insert the new node into the tree
      LayerControlNode root = getRootNode();
      root.insert(lyrNode, iIndex);

      // add the layer's theme too
      if (lyr instanceof FeatureLayer) ((FeatureLayerNode)lyrNode).explore(true);
      nodeStructureChanged(root);
   }

   /**
    * Adds a table reference to the gui and the underlying layers object.
    * @param dpr the resource information
    * @param tdh the table information
    */
   private boolean add(DataProviderRef dpr, TableDescHelper tdh)
   {
      if ( m_layersClone == null || dpr == null || tdh == null )
      {
         return false;
      }

      try
      {
         AbstractLayer lyr = (new LayersHelper(m_layersClone)).add(dpr, tdh, false);
         add(lyr);
         return true;
      }
      catch (Exception e)
      {
         return false;
      }
   }

   /**
    * Adds a layer to the gui and the underlying layers object.
    * @param lyr the layer to insert
    */
   private void add(AbstractLayer lyr)
   {
      if (lyr == null) throw new IllegalArgumentException();

      // create a new layer node
      LayerControlNode lyrNode = null;
      if (lyr instanceof FeatureLayer)
      {
         lyrNode = new FeatureLayerNode((FeatureLayer)lyr);
         // When themes are hidden the node takes no children, so explore adds nothing visible.
         lyrNode.setAllowsChildren(m_bShowThemes);
      }
      else if (lyr instanceof AnalysisLayer)
      {
         lyrNode = new AnalysisLayerNode((AnalysisLayer)lyr);
      }

      // insert the new node into the tree
      LayerControlNode root = getRootNode();
      root.add(lyrNode);

      // add the layer's theme too
      if (lyr instanceof FeatureLayer) ((FeatureLayerNode)lyrNode).explore();
      nodeStructureChanged(root);
   }

   //--------------------------------------------------------------------------------------
   // Special Helpers
   //--------------------------------------------------------------------------------------
   /**
    * Update the layer's label column to the first column of a new table if the label
    * expression has not yet been initialized.
    */
   private void updateLabelColumn(boolean performUpdate)
   {
      FeatureLayer lyr = (FeatureLayer)m_layersClone.get(m_currentLayer);
      // The label column is filled when auto-labelling is on or when forced; it is set only if
      // neither a column nor an expression is defined.
      if (lyr.isAutoLabel() || performUpdate)
      {
         BaseLabelProperties lp = lyr.getLabelProperties();

         // Has the label expression and label column not been set?
         if (lp.getLabelColumn() == null && lp.getLabelExpression() == null)
         {
            // Switch label column to the first column in the table.
            try
            {
               TableInfo ti = lyr.getTableInfo();
               if (ti != null && ti.getColumnCount() > 0)
               {
                  lp.setLabelColumn(ti.getColumnName(0));
               }
            }
            catch (Exception e)
            {
            }
         }
      }
   }

   // --------------------------------------------------------------------------------------
   // GUI methods
   // --------------------------------------------------------------------------------------
   /**
    * Enables or disables the control buttons based on whether or not we're
    * currently modifying a layer or theme.
    * @param bEnabled true if the buttons are enabled; false otherwise.
    * @param selectedObject the selected node to examine
    */
   protected void setButtonVisibility(boolean bEnabled, LayerControlNode selectedObject)
   {
      btnRemove.setEnabled(bEnabled);
      btnDisplay.setEnabled(bEnabled);

      if (bEnabled && (selectedObject instanceof FeatureLayerNode))
      {
         FeatureLayer fl = ((FeatureLayerNode)selectedObject).getLayer();
         boolean canBeLabeled = false;

         try
         {
            TableInfo ti = fl.getTableInfo();
            // Raster tables and tables without columns cannot be labelled; if the table info
            // cannot be read, Label stays disabled.
            canBeLabeled = ti.getColumnCount() > 0 && !ti.hasRaster();
         }
         catch (Exception e) {}

         btnLabel.setEnabled(canBeLabeled);
         // Annotation layers cannot be edited through the wizard.
         btnEdit.setEnabled(!fl.isAnnotationLayer());
      }
      else if (selectedObject instanceof AnalysisLayerNode)
      {
         btnLabel.setEnabled(false);
         btnEdit.setEnabled(bEnabled);
      }
      else
      {
         btnLabel.setEnabled(false);
         btnEdit.setEnabled(false);
      }
   }

   /**
    * Sets center of the frame
    */
   private void setCenter()
   {
      ControlsUtil.centerComponentOnOwner(m_owner, m_dlg);
   }

   /**
    * Attempts to look through the parent container to find the VisualMapJ object.
    */
   private void locateVisualMapJ()
   {
      Container c = null;
      // For frames and similar containers the VisualMapJ is searched in the content pane; only
      // direct children are checked, and once one is set later ones fail and are ignored.
      if (m_owner instanceof RootPaneContainer) c = ((RootPaneContainer)m_owner).getContentPane();
      else c = m_owner;

      Component[] comps = c.getComponents();

      for (int i = 0, count = comps.length; i < count; ++i)
      {
         if (comps[i] instanceof VisualMapJ)
         {
            try
            {
               setVisualMapJ((VisualMapJ)comps[i]);
            }
            catch (Exception e)
            {
               // ignore any errors
            }
         }
      }
   }

   /**
    * Handles the AbstractAction.actionPerformed event
    * @param ae ActionEvent
    */
   public void actionPerformed(ActionEvent ae)
   {
      // show the control dialog
      setVisible( true );
   }

   /**
    * Handles LayerControlListener.onLayerControlChange event
    * @param lce LayerControlEvent
    */
   public void onLayerControlChange(LayerControlEvent lce)
   {
      switch (lce.getID())
      {
         // User button response
         case LayerControlEvent.LAYER_OK_EVENT:
            // OK: apply pending changes and hide the control dialog
            if (btnApply.isEnabled()) applyChanges();
            // OK applies only when Apply is enabled, that is when the clone holds unapplied edits.
            setVisible( false );
            break;

         case LayerControlEvent.LAYER_APPLY_EVENT:
            // Apply all of the changes done to the clone to the actual map data
            applyChanges();
            break;

         case LayerControlEvent.LAYER_CANCEL_EVENT:
            // hide the control dialog
            setVisible( false );
            break;

         case LayerControlEvent.LAYER_DISPLAY_EVENT:
            // Display options of the selected layer or theme
            Object layerObj = m_layersClone.get(m_currentLayer);
            if ( m_currentThemeNode != -1 )
            {
               if ( getThemeNode(m_currentLayer, m_currentThemeNode) instanceof ThemeNode )
               {
                  layerObj = ((FeatureLayer)layerObj).getThemeList().elementAt(m_currentThemeNode);
               }
               else
               {
                  // Same offset as in moveTheme: tree children are the theme list first, then the
                  // label theme list, so subtracting the theme count yields the label theme index.
                  int iOffset = ((FeatureLayer)layerObj).getThemeList().size();
                  layerObj = ((FeatureLayer)layerObj).getLabelThemeList().elementAt(m_currentThemeNode - iOffset);
               }
            }

            // Ask the user to modify the options for this VisibilityConstrained object
            m_dispOptions.setModel( (VisibilityConstrained)layerObj );
            if ( m_dispOptions.showDialog() )
            {
               btnApply.setEnabled(true);
            }
            break;

         case LayerControlEvent.LAYER_LABEL_EVENT:
            {
               // Display a dialog asking the user how the map's labels should be managed.
               // Get the selected layer.
               FeatureLayer theFL = (FeatureLayer)m_layersClone.get(m_currentLayer);

               // Store the current states in the FeatureLayer.
               BaseLabelProperties curLP = theFL.getLabelProperties();

               // Display the Label Options dialog.

               // Set the title of the modal dialog accordingly.
               StringBuffer sb = new StringBuffer();
               sb.append(theFL.getName());
               sb.append(" ");
               sb.append(m_rb.getString("text_label_options"));
               LayerLabelOptions labelDlg = new LayerLabelOptions(m_dlg, sb.toString(), true);

               // Get the field information for the current layer.
               try
               {
                  TableInfo ti = theFL.getTableInfo();

                  Vector fields = new Vector();
                  for (int i = 0, cols = ti.getColumnCount(); i < cols; ++i)
                  {
                     fields.addElement(ti.getColumnName(i));
                  }

                  labelDlg.init(curLP, fields);

                  if (labelDlg.showLabelOptions())
                  {
                     theFL.setLabelProperties(labelDlg.getLabelProperties());
                     btnApply.setEnabled(true);
                  }
               }
               catch (Exception e)
               {
                  e.printStackTrace();
               }
            }
            break;

         case LayerControlEvent.LAYER_MOVE_UP_EVENT:
            // move up
            if (m_currentThemeNode == -1) moveLayer(m_currentLayer, (m_currentLayer - 1));
            else moveTheme(m_currentLayer, m_currentThemeNode, m_currentThemeNode - 1);
            break;

         case LayerControlEvent.LAYER_MOVE_DOWN_EVENT:
            // move down
            if (m_currentThemeNode == -1) moveLayer(m_currentLayer, (m_currentLayer + 1));
            else moveTheme(m_currentLayer, m_currentThemeNode, m_currentThemeNode + 1);
            break;

         case LayerControlEvent.LAYER_REMOVE_EVENT:
            // remove a theme/layer
            if (m_currentThemeNode == -1) removeLayer(m_currentLayer);
            else removeTheme(m_currentLayer, m_currentThemeNode);
            break;

         case LayerControlEvent.LAYER_ADD_EVENT:
         case LayerControlEvent.LAYER_EDIT_EVENT:
         {
            // LAYER_ADD_EVENT adds a layer, LAYER_EDIT_EVENT edits the selected layer
            try
            {
               if (lce.getID() == LayerControlEvent.LAYER_ADD_EVENT)
               {
                  // Add layer wizard
                  if (m_wizard == null) m_wizard = getControlsFactory().createAddLayerWizard(m_dlg);

                  m_wizard.setLayers(m_layersClone);
                  m_wizard.setMapBound(m_mapj.getBounds());
                  m_wizard.setPreferedCoordSys(m_mapj.getDisplayCoordSys());
               }
               else
               {
                  // Edit layer wizard
                  DataLayer theDL = (DataLayer)m_layersClone.get( m_currentLayer );
                  m_editWizard = getControlsFactory().createEditLayerWizard(m_dlg, theDL);

                  m_editWizard.setMapBound(m_mapj.getBounds());
                  m_editWizard.setPreferedCoordSys(m_mapj.getDisplayCoordSys());
               }

               AddLayerWizard theWizard = null;
               if (lce.getID() == LayerControlEvent.LAYER_ADD_EVENT) theWizard = m_wizard;
               else theWizard = m_editWizard;

               if ( theWizard.showWizard() )
               {
                  // Collect the layers added through the wizard
                  m_addedLayers = new ArrayList();
                  int bRet = INSERT_FAILED;
                  boolean bFailed = false;

                  m_dlg.setCursor( new Cursor(Cursor.WAIT_CURSOR) );

                  // Let subclasses set the default rendering style.
                  setDefaultRendering(theWizard, m_vMapJ);

                  // The default action is to insert layers before currently select layer.
                  // If no layer is selected, then insert layer(s) at the beginning of the
                  // layer ordering.
                  int iSelectedIndex = (m_currentLayer < 0) ? 0 : m_currentLayer;

                  NamedResource nr = theWizard.getNamedResource();
                  if ( nr == null )
                  {
                     TableDescHelper tdh = theWizard.getTableDescHelper();
                     if (tdh == null)
                     {
                        // assume multiple file reference.
                        List tables = theWizard.getTableDescHelpers();
                        List resources = theWizard.getDataProviderRefs();
                        String sLayerName = null;
                        int iCount = tables.size();

                        // A layer name is only used for a single file reference.
                        if (iCount == 1) sLayerName = theWizard.getLayerName();

                        // Succeeded if any layer was inserted; note any failure.
                        while ( --iCount >= 0 )
                        {
                           if (insert((DataProviderRef)resources.get(iCount),
                                      (TableDescHelper)tables.get(iCount),
                                      iSelectedIndex,
                                      sLayerName,
                                      theWizard.getQueryBuilderKey()) == INSERT_OK) bRet = INSERT_OK;
                           else bFailed = true;
                        }
                     }
                     else
                     {
                        // single table reference
                        bRet = insert(theWizard.getDataProviderRef(), tdh, iSelectedIndex, theWizard.getLayerName(), theWizard.getQueryBuilderKey());
                     }
                  }
                  else bRet = insert(nr.getContext(), nr.getName(), iSelectedIndex);
   
                  // bRet stays INSERT_FAILED only when nothing was inserted; bFailed alone means
                  // some tables were added and some were not.
                  if (bRet == INSERT_FAILED || bFailed)
                  {
                     // Error occurred.
                     try
                     {
                        Toolkit.getDefaultToolkit().beep();

                        String msg = "msg_editlyr_fail";
                        if (lce.getID() == LayerControlEvent.LAYER_ADD_EVENT)
                        {
                           if (bRet == INSERT_FAILED) msg = "msg_addlyr_fail";
                           else msg = "msg_addlyr_fail_partial";
                        }
                        JOptionPane.showMessageDialog(m_dlg,
                                                      m_rb.getString( msg ),
                                                      m_rb.getString( "msg_title" ),
                                                      JOptionPane.ERROR_MESSAGE);
                     }
                     catch (Exception e)
                     {
                        // Unable to display error?
                     }
                  }
                  if (bRet == INSERT_OK)
                  {
                     // Reads the layer at iSelectedIndex; with several tables this is the last one
                     // inserted, the first table in the wizard's list.
                     AbstractLayer theLayer = m_layersClone.get(iSelectedIndex);
                     boolean bLabelLayer = theLayer instanceof AnalysisLayer;
                     if (bLabelLayer)
                     {
                        AnalysisLayer aLayer = (AnalysisLayer)theLayer;
                        if (nr == null)
                        {
                           // Take the analysis properties from the wizard, keeping the layer's name.
                           AnalysisLayerProperties analProps = theWizard.getAnalysisProperties();
                           analProps.setName(aLayer.getName());
                           aLayer.setAnalysisProperties(analProps);
                        }

                        // Set default legend
                        aLayer.setLegend(aLayer.createDefaultLegend(null));
                     }
                     else if (theWizard.isRasterReference())
                     {
                        checkRasterCoordSys(m_addedLayers);
                     }

                     btnApply.setEnabled( true );

                     // For edit wizard, we must remove the old layer and replace it with the new one
                     if ( lce.getID() == LayerControlEvent.LAYER_EDIT_EVENT )
                     {
                        // Save the old one's styling to the new one
                        preserveLayerSettings((DataLayer)m_layersClone.get(iSelectedIndex + 1), (DataLayer)m_layersClone.get(iSelectedIndex));
                        // Removing the old layer after the insert keeps the replacement at
                        // iSelectedIndex; removeLayer also enables Apply and resets the selection.
                        removeLayer( iSelectedIndex + 1 );

                        // Reset the selected index back
                        m_currentLayer = iSelectedIndex;

                        // Update the tree to display the currently selected layer
                        LayerControlNode node = getLayerNode(m_currentLayer);
                        setSelectedNode(node);
                        makeNodeVisible(node);
                     }
                     else if (!bLabelLayer)
                     {
                        // If a table is added, ensure the label expression correct.
                        updateLabelColumn(true);
                     }
                  }

                  m_dlg.setCursor( new Cursor(Cursor.DEFAULT_CURSOR) );
               }
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            break;
         }

         // User list interaction events
         case LayerControlEvent.LAYER_SELECTED:
            // Selection change in either layer or theme
            LayerSelectionEvent lse = (LayerSelectionEvent)lce;
            m_currentLayer = lse.getLayerIndex();
            m_currentThemeNode = lse.getThemeIndex();
            LayerControlNode selectedObject = (LayerControlNode)lce.getSource();

            // Update the enable state of the selection buttons
            btnUp.setEnabled(selectedObject.getPreviousSibling() != null);
            // Theme nodes come before label theme nodes, so a label theme cannot move above the
            // first label theme, and a theme cannot move below the last theme.
            if (selectedObject instanceof LabelThemeNode)
               btnUp.setEnabled(selectedObject.getPreviousSibling() instanceof LabelThemeNode);
            btnDown.setEnabled(selectedObject.getNextSibling() != null);
            if (selectedObject instanceof ThemeNode)
               btnDown.setEnabled(selectedObject.getNextSibling() instanceof ThemeNode);
            setButtonVisibility(true, selectedObject);
            makeNodeVisible(selectedObject);
            break;

         // Settings changed
         case LayerControlEvent.LAYER_VISIBLE_EVENT:
         case LayerControlEvent.LAYER_SELECTABLE_EVENT:
            btnApply.setEnabled(true);
            break;

         case LayerControlEvent.LAYER_AUTOLABEL_EVENT:
            // Settings changed; make sure the label column is set
            btnApply.setEnabled(true);
            updateLabelColumn(false);
            break;

         // Listener events
         case LayerControlEvent.LAYERS_CHANGED_EXTERNAL:
            try
            {
               // The map state changed while the control is open;
               // only ask when the layer control is showing.
               if (!isVisible()) return;

               // Show the warning message
               Toolkit.getDefaultToolkit().beep();
               int iReturn = JOptionPane.showConfirmDialog(
                                           m_dlg,
                                           m_rb.getString("msg_state_chg"),
                                           m_rb.getString("msg_state_chg_title"),
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.WARNING_MESSAGE);
               // YES_NO_OPTION returns YES_OPTION, which has the same value as OK_OPTION;
               // answering yes drops every pending edit in the clone and reloads from the map.
               if (iReturn == JOptionPane.OK_OPTION)
               {
                  // Reload the layers from the map
                  refreshLayersClone();
                  addLayersToList(m_layersClone);
               }
            }
            catch (Exception exc)
            {
            }
            break;
      }
   }

   /**
    * Copies the zoom, label and theme settings of the current layer to the
    * replacement layer.
    * @param dlCurrentLayer the current selected layer
    * @param dlNewLayer the replacement layer
    */
   private void preserveLayerSettings(DataLayer dlCurrentLayer, DataLayer dlNewLayer)
   {
      FeatureLayer flCurrentLayer = null;
      if (dlCurrentLayer instanceof FeatureLayer) flCurrentLayer = (FeatureLayer)dlCurrentLayer;

      FeatureLayer flNewLayer = null;
      if (dlNewLayer instanceof FeatureLayer) flNewLayer = (FeatureLayer)dlNewLayer;

      try
      {
         // For any layer.
         dlNewLayer.setMinZoom(dlCurrentLayer.getMinZoom());
         dlNewLayer.setMaxZoom(dlCurrentLayer.getMaxZoom());
         dlNewLayer.setZoomLayer(dlCurrentLayer.isZoomLayer());

         if (flCurrentLayer != null && flNewLayer != null)
         {
            // Store the current states in the FeatureLayer.
            flNewLayer.setAutoLabel(flCurrentLayer.isAutoLabel());
            flNewLayer.setSelectable(flCurrentLayer.isSelectable());

            BaseLabelProperties curLP = flCurrentLayer.getLabelProperties();

            // Themes and label settings are kept only when both tables have the same column names
            // in the same order; otherwise labels fall back to the first column.
            boolean blnKeepThemes = !newLabelExpressionNeeded(flCurrentLayer, flNewLayer);

            if (!blnKeepThemes)
            {
               // Switch label column to the first column in the table.
               TableInfo ti = dlNewLayer.getTableInfo();
               if (ti != null && ti.getColumnCount() > 0)
               {
                  curLP.setLabelColumn(ti.getColumnName(0));
               }
               else
               {
                  // Bad table.
                  curLP.setLabelColumn(null);
                  curLP.setLabelExpression(null);
               }
            }
            flNewLayer.setLabelProperties(curLP);

            if (blnKeepThemes)
            {
               // Keep the current theme lists.
               ThemeList curThemeList = flCurrentLayer.getThemeList();
               ThemeList newThemeList = flNewLayer.getThemeList();
               for (int i = 0; i < curThemeList.size(); i++)
               {
                  newThemeList.add(curThemeList.elementAt(i));
               }
               LabelThemeList curLabelThemeList = flCurrentLayer.getLabelThemeList();
               LabelThemeList newLabelThemeList = flNewLayer.getLabelThemeList();
               for (int i = 0; i < curLabelThemeList.size(); i++)
               {
                  newLabelThemeList.add(curLabelThemeList.elementAt(i));
               }

               if (curThemeList.size() > 0 || curLabelThemeList.size() > 0)
               {
                  // Rebuild the layer's node so the tree shows the copied themes.
                  FeatureLayerNode flNode = (FeatureLayerNode)getLayerNode( m_currentLayer );
                  flNode.removeAllChildren();
                  flNode.explore(true);
                  nodeStructureChanged(flNode);
               }
            }
         }
      }
      catch (Exception e)
      {
      }
   }

   /**
    * Determines whether a new label expression needs to be used for the newLayer
    * based on the field information of the two layers. If field information
    * cannot be retrieved, then a new label expression needs to be used.
    * @param layer the source layer
    * @param newLayer the layer being used to replace the source layer
    * @return boolean true if a new label expression is indeed needed
    */
   private boolean newLabelExpressionNeeded(FeatureLayer layer, FeatureLayer newLayer)
   {
      boolean blnUseNewLabelExpr = true;

      try
      {
         TableInfo tiOld = layer.getTableInfo();
         TableInfo ti = newLayer.getTableInfo();
         if (tiOld != null && ti != null)
         {
            int fields = ti.getColumnCount();

            // use the new label expression if the old one can't be kept
            if (fields != tiOld.getColumnCount())
            {
               return blnUseNewLabelExpr;
            }
            else
            {
               for (int i = 0; i < fields; i++)
                  if (!ti.getColumnName(i).equals(tiOld.getColumnName(i)))
                     return blnUseNewLabelExpr;
            }

            // keep the old label expression
            blnUseNewLabelExpr = false;
         }
      }
      catch (Exception ex)
      {
         // when in doubt, pick a new label expression
      }

      return blnUseNewLabelExpr;
   }


   /**
    * Iterates through the tree and expands all of the layers that have children.
    */
   private void expandLayerNodesWithChildren()
   {
      LayerControlNode layerNode = null;
      FeatureLayer lyr = null;

      // for each layer, expand its theme and label theme when it has children
      for (int i = getRootNode().getChildCount() - 1; i >= 0; --i)
      {
         layerNode = getLayerNode(i);

         if (layerNode instanceof FeatureLayerNode)
         {
            lyr = ((FeatureLayerNode)layerNode).getLayer();

            if (lyr.getThemeList().size() > 0 || lyr.getLabelThemeList().size() > 0)
               m_tree.expandRow(i);
         }
      }
   }

   /**
    * Return the root node for the tree
    * @return LayerControlNode
    */
   private LayerControlNode getRootNode()
   {
      return (LayerControlNode)m_tree.getModel().getRoot();
   }

   /**
    * Scrolls the tree so that the node is visible in the viewport
    */
   private void makeNodeVisible(LayerControlNode x)
   {
      TreePath paths = new TreePath(x.getPath());
      m_tree.scrollPathToVisible(paths);
   }

   /**
    * Access objects in the layer list
    */
   private LayerControlNode getLayerNode(int i)
   {
      return (LayerControlNode)getRootNode().getChildAt(i);
   }

   /**
    * Access objects in the theme list
    */
   private LayerControlNode getThemeNode(int i, int j)
   {
      return (LayerControlNode)getRootNode().getChildAt(i).getChildAt(j);
   }

   /**
    * Selects the given node in the tree
    */
   private void setSelectedNode(LayerControlNode x)
   {
      TreePath paths = new TreePath(x.getPath());
      m_tree.setSelectionPath(paths);
   }

   /**
    * Handle the event when a listitem structure has changed
    */
   private void nodeStructureChanged(LayerControlNode ln)
   {
      // notify the model that the user objects have changed
      ((DefaultTreeModel)m_tree.getModel()).nodeStructureChanged(ln);
   }

   /**
    * The method for resize the treescroller based on the treebox size
    */
   private void setupTreeScroller(JScrollPane scroller)
   {
      LayerControlNodeRenderer renderer = (LayerControlNodeRenderer)m_tree.getCellRenderer();
      Dimension cellSize = renderer.getNodeSize();
      // Height of the column header
      Dimension headerSize = scroller.getColumnHeader().getView().getPreferredSize();
      // Width of the vertical scroll bar
      Dimension verticalBarSize = scroller.getVerticalScrollBar().getPreferredSize();
      Insets insets = scroller.getInsets();

      // Width and Heights are the addition of scroller height/width and listbox height/width with some extra
      // for insets and off by one pixel errors
      int newWidth = cellSize.width + verticalBarSize.width + insets.left + insets.right + SCROLL_WIDTH_FUDGE;
      // Example: 9 visible rows of height 18 plus a 20-pixel header give 182 + insets + 1.
      int newHeight = (cellSize.height * getNumVisibleLayers()) + headerSize.height
                      + insets.top + insets.bottom + SCROLL_HEIGHT_FUDGE;

      //To ensure that each row of listbox displays a none-overlapping background when it is selected
      m_tree.setRowHeight(cellSize.height);

      scroller.setPreferredSize(new Dimension(newWidth, newHeight));
   }

   /**
    * Adds oneself as a listener to all of the currently loaded theme lists.
    */
   private void addMeAsListenerToAllThemeLists()
   {
      // Only feature layers have theme lists; analysis layers are skipped by the FEATURE iterator.
      Layers theLayers = m_mapj.getLayers();
      Iterator iterFL = theLayers.iterator(LayerType.FEATURE);
      FeatureLayer curFL = null;

      while (iterFL.hasNext())
      {
         curFL = (FeatureLayer)iterFL.next();
         curFL.getThemeList().addThemeListListener(m_layerListener);
         curFL.getLabelThemeList().addThemeListListener(m_layerListener);
      }
   }

   /**
    * Return the ControlsFactory
    */
   protected ControlsFactory getControlsFactory()
   {
      return m_factory;
   }

   /**
    * Return the Buttons Panel
    */
   protected JPanel getButtonsPanel()
   {
      return m_buttonsPanel;
   }

   /**
    * Return the Add/Remove Panel
    */
   protected JPanel getAddRemovePanel()
   {
      return m_panAddRem;
   }

   /**
    * Returns the number of visible layers
    */
   protected int getNumVisibleLayers()
   {
      return NUM_VISIBLE_LAYERS;
   }

   /**
    * Returns the layers clone
    */
   protected Layers getLayersClone()
   {
      return m_layersClone;
   }

   /**
    * Returns the currently selected layer index
    */
   protected int getSelectedLayerIndex()
   {
      return m_currentLayer;
   }

   /**
    * Get dialog
    */
   protected Frame getFrame()
   {
      return m_dlg;
   }

   /**
    * Hook for setting the default rendering style of newly added layers;
    * does nothing by default.
    * @param theWizard the wizard that added the layers
    * @param vMapJ the VisualMapJ object
    */
   protected void setDefaultRendering(AddLayerWizard theWizard, VisualMapJ vMapJ)
   {
   }
}
