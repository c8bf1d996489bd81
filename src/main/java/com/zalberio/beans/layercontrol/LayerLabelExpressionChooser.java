/*
 * Dialog for writing a label expression that can refer to a layer's columns. The text area starts
 * with the given expression, or with the first field name if none is given. A fields button pops
 * up a column menu, and the chosen column is inserted at the caret. A verify button checks that
 * every column named in the expression exists. OK and Cancel set the result that showExpression
 * returns, and getExpression reads the text afterwards. The fieldNames vector is shared by the
 * default text, the popup menu and the check.
 */
package com.zalberio.beans.layercontrol;

import com.zalberio.beans.util.ColumnPopupMenu;
import com.zalberio.xmlprot.mxtj.ExpressionTokens;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class LayerLabelExpressionChooser extends JDialog {
   private static final ResourceBundle m_rb = ResourceBundle.getBundle( "com.zalberio.beans.layercontrol.LayerControlResources" );
   private boolean  m_bCancel = false;
   private boolean  m_bModal = false;
   private String   m_Title = "";
   private JTextArea  m_txtArea = null;
   /**
    * Field names as strings; it must hold at least one entry when no expression is given, and
    * inFieldVector casts each element to String.
    */
   private Vector   m_vFields = null;


   /**
    * Creates an expression chooser dialog.
    */
   public LayerLabelExpressionChooser(Dialog owner, String title, boolean modal, String expr, Vector fieldNames) {
      super(owner, (title != null) ? title : m_rb.getString("expression_title"), modal);
      m_vFields = fieldNames;
      buildDialog(expr);
      if (owner != null) {
        setLocation(owner.getLocation());
      }

   }

   /**
    * Shows the expression chooser and gathers the expression.
    */
   public boolean showExpression() {
      // Preset to cancelled so that closing the window returns false. setSize after pack replaces
      // the packed size with a fixed 300x250, and show blocks only if the dialog was created
      // modal.
      m_bCancel = true;
      pack();
      setSize(300,250);
      setResizable(false);
      show();
      return !m_bCancel;
   }

   /**
    * Builds the expression dialog.
    */
   private void buildDialog(String theExpr) {
      final JButton okButton = new JButton();
      JButton cancelButton = new JButton();
      final JButton verifyButton = new JButton();
      JPanel panel = new JPanel();
      Insets bordersInsets = new Insets(5,5,5,5);

      GridBagConstraints c = new GridBagConstraints();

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

      verifyButton.setText(m_rb.getString("expression_verify"));
      verifyButton.addActionListener( new ActionListener() {
         public void actionPerformed( ActionEvent ae ) {
            validateSyntax();
         }
      });


      panel.setLayout( new GridBagLayout() );

      c.gridx = 0;
      c.gridy = 0;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = bordersInsets;

      panel.add(okButton, c);

      c.gridx = 1;
      panel.add(cancelButton, c);

      c.gridx = 2;
      panel.add(verifyButton, c);

      JLabel directions = new JLabel(m_rb.getString("expression_directions"));
      JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      dirPanel.add(directions);

      m_txtArea = new JTextArea();
      if(theExpr != null) {
        m_txtArea.setText(theExpr);
      }else {
        // elementAt(0) throws on an empty vector, so a null expression needs at least one field
        // name.
        m_txtArea.setText((String)m_vFields.elementAt(0));
      }
      m_txtArea.setLineWrap(true);
      m_txtArea.setWrapStyleWord(true);
      final ColumnPopupMenu menu = new ColumnPopupMenu(m_vFields);
      final JButton columnsButton = new JButton(m_rb.getString("expression_fields_button_caption"));
      // The menu opens at the press point inside the button.
      columnsButton.addMouseListener(new MouseAdapter() {
        public void mousePressed(MouseEvent me) {
          menu.show(columnsButton, me.getX(), me.getY() );
        }
      });
      menu.addPopupMenuListener(new ColumnPopupMenuListener(columnsButton));

      JPanel textPanel = new JPanel(new GridBagLayout());
      JScrollPane sp = new JScrollPane(m_txtArea);

      // Fresh constraints leave gridx and gridy at RELATIVE, so the scroll pane starts at the top
      // left, spans three columns and four rows, and takes all spare space.
      c = new GridBagConstraints();
      c.gridwidth = 3;
      c.gridheight = 4;
      c.weightx = 1.0;
      c.weighty = 1.0;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.BOTH;
      c.insets = bordersInsets;
      textPanel.add(sp,c);

      textPanel.add(Box.createHorizontalStrut(10));

      // Row 5 puts the fields button below the rows taken by the text area; zero weights keep it
      // at its preferred size.
      c.gridy = 5;
      c.gridwidth = 1;
      c.gridheight = 1;
      c.weightx = 0.0;
      c.weighty = 0.0;
      textPanel.add(columnsButton, c);

      // add components to the content pane
      getContentPane().setLayout( new BorderLayout(0, 0) );
      getContentPane().add( "North", dirPanel );
      getContentPane().add( "Center", textPanel );
      getContentPane().add( "South", panel );
   }

   /**
    * Gets the expression entered into the dialog.
    */
   public String getExpression() {
      return m_txtArea.getText();
   }


   /**
    * Checks whether the given value is one of the field names in m_vFields.
    */
   private boolean inFieldVector(String value) {
      // Linear scan with case-sensitive exact matching; value must not be null.
      Iterator i = m_vFields.iterator();
      while(i.hasNext()) {
        if(value.equals((String)i.next())) {
          return true;
        }
      }
      return false;
   }

   private void validateSyntax() {
      String token = null;
      String title = m_rb.getString("expression_syntax_title");

      // Only column tokens are checked against the field names; other tokens pass without checks
      // here. The first unknown column stops the scan with a warning that names it; otherwise a
      // "valid" message is shown.
      ExpressionTokens expressionTokens = new ExpressionTokens(m_txtArea.getText());
      while (expressionTokens.hasNext()) {
        token = expressionTokens.next();

        if(expressionTokens.getTokenType().equals(ExpressionTokens.TOKEN_TYPE_COLUMN)) {
          if(!inFieldVector(token)) {
            String errorString = m_rb.getString("expression_syntax_error");
            String message = errorString + "  " + token;
            message = message + " " + m_rb.getString("expression_invalid_column");
            JOptionPane.showMessageDialog(LayerLabelExpressionChooser.this, message, title, JOptionPane.WARNING_MESSAGE);
            return;
          }
        }
      }

      JOptionPane.showMessageDialog(LayerLabelExpressionChooser.this, m_rb.getString("expression_syntax_valid"), title, JOptionPane.WARNING_MESSAGE);
      return;
   }

  /**
   * Inserts the chosen column at the caret, joined to any preceding
   * text with a " " separator.
   */
   private class ColumnPopupMenuListener implements PopupMenuListener {
      JButton button;
      public ColumnPopupMenuListener(JButton button) {
        this.button = button;
      }
      public void popupMenuCanceled(PopupMenuEvent pme) {
      }
      public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
        String col = ((ColumnPopupMenu)pme.getSource()).getSelectedColumn();
        // A null or empty selection means the menu closed without a choice.
        if((col == null) || col.equals("")) {
          // Nothing was chosen, so the text is left as it is.
        }else if((m_txtArea.getText().equals(""))||(m_txtArea.getText().endsWith("+"))||
            (m_txtArea.getText().endsWith(" "))||(m_txtArea.getCaretPosition() == 0)) {
          m_txtArea.insert(col,m_txtArea.getCaretPosition());
        }else {
          // Otherwise the column is joined with a space literal: text NAME with the caret at its
          // end plus column CITY gives NAME+ " " +CITY.
          String colAdditionCode = "+ \" \" +";
          col = colAdditionCode+col;
          m_txtArea.insert(col,m_txtArea.getCaretPosition());
        }
        // Re-enabled here after being disabled while the menu is open, so the button cannot reopen
        // the menu until it closes.
        button.setEnabled( true );
      }
      public void popupMenuWillBecomeVisible(PopupMenuEvent pme) {
        button.setEnabled( false );

      }
    }

}
