/*
 * Dialog that edits a Rendition's font through a FontChooserPanel, with OK and Cancel buttons in
 * one grid row below it. showFont reports which button closed the dialog, and getRendition then
 * reads the panel's current rendition. The dialog is packed and centred on its owner when
 * constructed.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.beans.util.FontChooserPanel;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.ControlsUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

class LayerFontChooser extends JDialog {
   private static final ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.layercontrol.LayerControlResources" );
   private Rendition m_Rend = null;
   private boolean  m_bCancel = false;

   private FontChooserPanel m_font = null;



   public LayerFontChooser(Dialog owner, String title, boolean modal, Rendition rend) {
      super(owner, (title != null) ? title : m_rb.getString("font_title"), modal);
      // Must be set before buildDialog, which passes it to the FontChooserPanel.
      m_Rend = rend;
      buildDialog();
      pack();

      ControlsUtil.centerComponentOnOwner( owner, this );
   }



   public boolean showFont() {
      // Preset to cancelled so that closing the window without a button returns false. show only
      // blocks when modal was true; otherwise this returns before the user acts.
      m_bCancel = true;
      show();
      return !m_bCancel;
   }


   public Rendition getRendition() {
      // Returns the panel's rendition whether OK or Cancel was pressed, so callers check showFont
      // first.
      return m_font.getCurrentRendition();
   }

   private void buildDialog() {
      JButton okButton = new JButton();
      JButton cancelButton = new JButton();
      JPanel panel = new JPanel();
      Insets bordersInsets = new Insets(5,5,5,5);
      m_font = new FontChooserPanel(m_Rend);

      // Two constraint sets that differ only in gridx, putting OK in column 0 and Cancel in column
      // 1 of the same row, each with 5-pixel insets.
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = bordersInsets;

      GridBagConstraints c2 = new GridBagConstraints();
      c2.gridx = 1;
      c2.gridy = 0;
      c2.gridwidth = 1;
      c2.gridheight = 1;
      c2.anchor = GridBagConstraints.WEST;
      c2.fill = GridBagConstraints.BOTH;
      c2.insets = bordersInsets;

      okButton.setText(m_rb.getString("common_ok"));
      okButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent ae ) {
            m_bCancel = false;
            setVisible( false );
         }
      });

      cancelButton.setText(m_rb.getString("common_cancel"));
      cancelButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent ae ) {
            m_bCancel = true;
            setVisible( false );
         }
      });

      panel.setLayout( new GridBagLayout() );

      panel.add(okButton,c);
      panel.add(cancelButton, c2);

      // add components to the content pane
      getContentPane().setLayout( new BorderLayout(0, 0) );
      getContentPane().add( "Center", m_font );
      getContentPane().add( "South", panel );

   }
}
