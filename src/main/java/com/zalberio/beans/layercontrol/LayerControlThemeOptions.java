/*
 * Modal dialog that edits a zoom range. init loads whether zooming applies, and its min and max,
 * into a ZoomRangePanel; showThemeOptions then blocks until the dialog closes, and the getters
 * read the values back from that panel. An OK/Cancel panel at the bottom decides the result, and
 * closing the window counts as cancel. The panel's values are refreshed from its controls on OK
 * and on window closing.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.beans.util.OKCancelPanel;
import com.zalberio.beans.util.ZoomRangePanel;
import com.zalberio.unit.Distance;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;

import javax.swing.JDialog;

public class LayerControlThemeOptions extends JDialog {
   private static final ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.layercontrol.LayerControlResources" );
   private boolean  m_bCancel;
   private ZoomRangePanel m_ZoomRangePanel = new ZoomRangePanel();
   private boolean m_frameAdjusted = false;


   public LayerControlThemeOptions(Frame owner, String themeName) {
      // A null theme name falls back to the localized default title; the final true makes the
      // dialog modal, which showThemeOptions relies on to block.
      super(owner, (themeName != null) ? themeName : m_rb.getString("thmopts_title"), true);
      buildDialog();
      addWindowListener(new WindowListener() {
         public void windowOpened(WindowEvent e) {
         }
         public void windowClosed(WindowEvent e) {
         }
         public void windowClosing(WindowEvent e) {
            // Pulls the edited values out of the panel's controls, even though this close is
            // reported as a cancel.
            m_ZoomRangePanel.refreshValues();
         }
         public void windowIconified(WindowEvent e) {
         }
         public void windowDeiconified(WindowEvent e) {
         }
         public void windowActivated(WindowEvent e) {
         }
         public void windowDeactivated(WindowEvent e) {
         }
      });

      if (owner != null) {
        setLocation(owner.getLocation());
      }
   }

   /**
    *
    *  Shows the theme options dialog.
    *
    * @return   a boolean; true if the theme options were OK-ed and
    * false if Cancel was pressed
    */
   public boolean showThemeOptions()
   {
      // Preset to cancelled so that any close other than OK, such as the window's close button,
      // makes this return false. show blocks here because the dialog is modal.
      m_bCancel = true;
      pack();
      setResizable(false);
      show();
      return !m_bCancel;
   }



   public Distance getZoomMax()
   {
      return m_ZoomRangePanel.getZoomMax();
   }
   public Distance getZoomMin()
   {
      return m_ZoomRangePanel.getZoomMin();
   }
   public boolean isZoomLayer()
   {
      return m_ZoomRangePanel.isZoomLayer();
   }
   /**
    * Call before showThemeOptions; refreshControls pushes the stored values into the visible
    * controls.
    */
   public void init(boolean bZoomLayer, Distance dZoomMin, Distance dZoomMax)
   {
      m_ZoomRangePanel.setZoomMinMax(dZoomMin, dZoomMax);
      m_ZoomRangePanel.setZoomLayer( bZoomLayer );
      m_ZoomRangePanel.refreshControls();

   }

   public void addNotify() {
      // The size is read before super.addNotify because insets are only known once the native peer
      // exists. Example: a 300x200 size with insets of 25 top and 4 on the other sides becomes
      // 308x229. The flag keeps later addNotify calls from growing the dialog again.
      Dimension il_preAddSize = getSize();

      super.addNotify();
      if( m_frameAdjusted ) {
         return;
      }
      m_frameAdjusted = true;

      // Resize to account for the insets
      Insets iXinsets = getInsets();
      setSize( iXinsets.left + iXinsets.right + il_preAddSize.width,
         iXinsets.top + iXinsets.bottom + il_preAddSize.height );
   }



   private void buildDialog() {
      OKCancelPanel ocp = new OKCancelPanel();
      try {
         // this listener is notified when the user hits ok or cancel
         ocp.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent ae) {
               // Any command other than "cancel" counts as OK.
               m_bCancel = ae.getActionCommand().equals("cancel");
               if( m_bCancel == false ) {
                  m_ZoomRangePanel.refreshValues();
               }
               hide();
            }
         });
      } catch( TooManyListenersException tmle )  {

      }
      // create dialog
      getContentPane().setLayout( new BorderLayout(0, 0) );
      getContentPane().add( "Center", m_ZoomRangePanel );
      getContentPane().add( "South", ocp );
      m_ZoomRangePanel.refreshControls();
   }
}
