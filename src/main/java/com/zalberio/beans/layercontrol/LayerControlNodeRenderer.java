/*
 * Draws each non-root tree row as one shared panel holding a name label and three checkboxes, for
 * visibility, selectability and auto-labelling, filled from the LayerControlNode being rendered.
 * The constructor lays that panel out once inside a packed JFrame that is never shown, so the
 * checkbox rectangles become known, and each render call hands those rectangles back to the node.
 * Feature and analysis layer rows get a wider bold label. Other rows get a plain label 20 pixels
 * narrower, which shifts the visibility box left by the same amount. The root row falls back to
 * the default label renderer.
 */
package com.zalberio.beans.layercontrol;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class LayerControlNodeRenderer extends DefaultTreeCellRenderer  {

   protected static final Font LAYER_FONT = new Font( "SansSerif", Font.BOLD, 10 );
   protected static final Font THEME_FONT = new Font( "SansSerif", Font.PLAIN, 10 );
   private static final Insets CHECKBOX_INSETS = new Insets(0, 0, 0, 0);
   private static final int LABEL_WIDTH = 220;
   /**
    * Must equal the 20-pixel width difference between PARENT_DIMENSIONS and CHILD_DIMENSIONS,
    * since a narrower label moves the next checkbox left by exactly that much.
    */
   private static final int CHILD_NODE_OFFSET = -20;
   private static final int LABEL_HEIGHT = 14;
   private static final Dimension PARENT_DIMENSIONS = new Dimension( LABEL_WIDTH, LABEL_HEIGHT );
   private static final Dimension CHILD_DIMENSIONS = new Dimension( LABEL_WIDTH - 20, LABEL_HEIGHT );

   private JPanel m_panel = new JPanel();
   private JLabel m_nameLabel = new JLabel();
   private JCheckBox m_visibleCheck = new JCheckBox();
   private JCheckBox m_autoLabelCheck = new JCheckBox();
   private JCheckBox m_selectableCheck = new JCheckBox();
   /**
    * Checkbox rectangles in panel coordinates, captured once after packing and reused for every
    * row; each node handed one receives the same Rectangle instance.
    */
   private Rectangle m_visibleBounds;
   private Rectangle m_selectableBounds;
   private Rectangle m_autoLabelBounds;
   private Rectangle m_themeVisibleBounds;

   public LayerControlNodeRenderer() {
      m_panel.setLayout( new FlowLayout( FlowLayout.LEFT, 4, 5 ) );
      m_nameLabel.setPreferredSize( PARENT_DIMENSIONS );
      m_panel.add( m_nameLabel );
      addCheckBox( m_visibleCheck );
      addCheckBox( m_selectableCheck );
      addCheckBox( m_autoLabelCheck );
      // Packing a frame forces FlowLayout to assign real bounds; before this, getBounds would
      // return empty rectangles.
      JFrame frame = new JFrame();
      frame.setContentPane( m_panel );
      frame.pack();
      m_visibleBounds = m_visibleCheck.getBounds();
      m_selectableBounds = m_selectableCheck.getBounds();
      m_autoLabelBounds = m_autoLabelCheck.getBounds();
      // With no panel border, FlowLayout's 4-pixel gap puts the label at x=4 and the visibility
      // box at 4+220+4=228, so theme rows get x=208, matching their 200-pixel label.
      m_themeVisibleBounds = new Rectangle( m_visibleBounds.x + CHILD_NODE_OFFSET,
                                            m_visibleBounds.y,
                                            m_visibleBounds.width,
                                            m_visibleBounds.height );
   }


   /**
    * Adds a checkbox with the correct insets.
    *
    */
   private void addCheckBox( JCheckBox box ) {
      box.setMargin( CHECKBOX_INSETS );
      box.setContentAreaFilled( false );
      m_panel.add( box );
   }
   
   /**
    * Gets the TreeCellRendererComponent attribute of the LayerControlNodeRenderer object
    *
    */
   public Component getTreeCellRendererComponent( final JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus ) {
      // The same panel is returned for every row, so each field below is reset on every call;
      // leaving one out would carry over the previous row's state. The value must be a
      // LayerControlNode or the cast throws.
      LayerControlNode node = (LayerControlNode)value;
      if( node.isRoot() ) {
         return super.getTreeCellRendererComponent(tree, value, sel, expanded,
               leaf, row, hasFocus);
      }
      boolean isLayerNode =  (node instanceof FeatureLayerNode) ||
            (value instanceof AnalysisLayerNode);
      m_nameLabel.setPreferredSize( isLayerNode  ? PARENT_DIMENSIONS : CHILD_DIMENSIONS );
      m_nameLabel.setText( node.getName() );
      m_nameLabel.setFont( isLayerNode ? LAYER_FONT : THEME_FONT );
      m_nameLabel.setIcon( node.getIcon() );
      node.setVisibleBounds( isLayerNode ? m_visibleBounds : m_themeVisibleBounds );
      // Only feature layers get working selectable and auto-label boxes; on other rows they are
      // drawn disabled, and only feature layers receive their bounds below.
      m_autoLabelCheck.setEnabled( node instanceof FeatureLayerNode );
      m_selectableCheck.setEnabled( node instanceof FeatureLayerNode );
      m_visibleCheck.setSelected( node.isEnabled() );
      m_autoLabelCheck.setSelected( node.isAutoLabel() );
      m_selectableCheck.setSelected( node.isSelectable() );
      // The colors come from DefaultTreeCellRenderer's selection fields.
      if( sel ) {
         m_panel.setForeground( textSelectionColor );
         m_panel.setBackground( backgroundSelectionColor );
      } else {
         m_panel.setForeground( textNonSelectionColor );
         m_panel.setBackground( backgroundNonSelectionColor );
      }
      if( node instanceof FeatureLayerNode ) {
         ((FeatureLayerNode)value).setSelectableBounds( m_selectableBounds );
         ((FeatureLayerNode)value).setAutoLabelBounds( m_autoLabelBounds );
      }
      return m_panel;
   }

   /**
    *  Gets the NodeSize attribute of the LayerControlNodeRenderer object
    *
    */
   protected Dimension getNodeSize() {
      // Reflects whatever label size the last render call set, so the result differs between layer
      // rows and theme rows.
      return m_panel.getPreferredSize();
   }


}
