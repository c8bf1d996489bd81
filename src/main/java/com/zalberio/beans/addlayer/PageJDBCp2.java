/*
 * A wizard page that lets the user describe a JDBC layer source either as a table (with an
 * optional owner and quoting) or as a SQL query, optionally tied to a query-builder key, plus an
 * ID column. The radio buttons and the query-builder checkbox call actionPerformed, which calls
 * enableFields to switch which inputs are editable. validatePage reads the controls, checks the
 * fields required for the chosen mode, passes the query-builder key and the layer-name requirement
 * to the wizard, and stores a PartialTableDescHelper. setControlsFromLayer works the other way,
 * filling the controls from an existing layer's descriptor. The m_qbkeys array loaded in the
 * constructor is shared state: combo indexes are looked up in it, and its length decides whether
 * the checkbox can be enabled.
 */
package com.zalberio.beans.addlayer;

import com.zalberio.beans.wizard.WizardPage;
import com.zalberio.dp.TableDescHelper;
import com.zalberio.dp.databinding.DataBindingTableDescHelper;
import com.zalberio.dp.databinding.JDBCTableDescHelper;
import com.zalberio.dp.jdbc.DBTableDescHelper;
import com.zalberio.dp.jdbc.QueryBuilder;
import com.zalberio.mapj.DataLayer;
import com.zalberio.xmlprot.mxtj.qbxmlhandlers.QueryBuilderMapper;
import com.zalberio.xmlprot.mxtj.qbxmlhandlers.QueryBuilderXMLHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class PageJDBCp2 extends AddLayerPage implements ActionListener {
   private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.addlayer.AddLayerWizardStrings");
   
   /**
    * Title and message pairs for the warning dialog in validatePage, each built by joining bundle
    * entries with a space and quote marks.
    */
   static final String NO_TABLE_TITLE = m_rb.getString("No")+" "+m_rb.getString("Table");
   static final String NO_TABLE_MSG = m_rb.getString("Please_specify_a")+" "+m_rb.getString("single_quote")+m_rb.getString("Table")+m_rb.getString("single_quote")+m_rb.getString("period");
   
   static final String NO_QUERY_TITLE = m_rb.getString("No")+" "+m_rb.getString("SQL_Query");
   static final String NO_QUERY_MSG = m_rb.getString("Please_specify_a")+" "+m_rb.getString("single_quote")+m_rb.getString("SQL_Query")+m_rb.getString("single_quote")+m_rb.getString("period");
   
   static final String NO_IDCOL_TITLE = m_rb.getString("No")+" "+m_rb.getString("ID_Column");
   static final String NO_IDCOL_MSG = m_rb.getString("Please_specify_an")+" "+m_rb.getString("single_quote")+m_rb.getString("ID_Column")+m_rb.getString("single_quote")+m_rb.getString("period");

   /**
    * Bit flag tested against the constructor's options; only when it is set are the owner label
    * and text field added to the panel.
    */
   public static final int SHOW_OWNER_NAME = 1;

   JRadioButton m_tableRadio = new JRadioButton( m_rb.getString("Table")+m_rb.getString("colon") , true );
   JTextField m_tableText = new JTextField( 10 );

   JLabel m_ownerLabel = new JLabel( "     "+m_rb.getString("Owner_Name")+m_rb.getString("colon") );
   JTextField m_ownerText = new JTextField( 10 );
   JCheckBox m_quotesCheck = new JCheckBox( m_rb.getString("Use_Quotes") );

   JRadioButton m_queryRadio = new JRadioButton( m_rb.getString("SQL_Query")+m_rb.getString("colon") );
   JTextArea m_queryText = new JTextArea( 2,1 );
   JScrollPane m_queryScoller = new JScrollPane();

   JLabel m_layerLabel = new JLabel( "     "+m_rb.getString("Layer_Name")+m_rb.getString("colon") );
   JTextField m_layerText = new JTextField( 10 );

   JLabel m_idColLabel = new JLabel( m_rb.getString("ID_Column")+m_rb.getString("colon") );
   JTextField m_idColText = new JTextField( 10 );

   JCheckBox m_querybuilderCheck = new JCheckBox( m_rb.getString("use_querybuilder") );
   JComboBox m_qbaccesskeyCombo = new JComboBox();
   
   /**
    * Field initializers run before the constructor body, so these hold the label colour and text
    * background before the constructor changes them; enableFields restores them when switching to
    * query mode.
    */
   private final Color m_defaultLabelForeColor = m_idColLabel.getForeground();
   private final Color m_defaultTextBackColor = m_queryText.getBackground();
   private final Color m_disabledTextBackColor = getBackground();

   /**
    * Never null once the constructor finishes: it is either the loaded keys or an empty array
    * after a failed load, and enableFields reads its length.
    */
   private String[] m_qbkeys;

   /**
    * Each row is a left cell with gridwidth 1, a 10-pixel strut, then a right cell with REMAINDER,
    * which ends the row; i1 pads left cells and i2 pads right cells.
    */
   public PageJDBCp2(int options) {
      GridBagConstraints c = new GridBagConstraints();
      Dimension longFieldDim = new Dimension(0,24);
      int lastComp = GridBagConstraints.REMAINDER;
      Insets i1 = new Insets( 1, 5, 1, 0 );
      Insets i2 = new Insets( 1, 0, 1, 5 );

      setLayout( new GridBagLayout() );

      ButtonGroup typeGroup = new ButtonGroup();

      // add the label for optional fields
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = lastComp;
      c.insets = new Insets( 5, 5, 18, 5 );
      JLabel optionalLabel = new JLabel( m_rb.getString("fields_are_optional") );
      optionalLabel.setForeground( WizardPage.OPTIONAL_FIELD_COLOR );
      add( optionalLabel, c );

      // Add the table entry fields
      c.gridwidth = 1;
      c.insets = new Insets( 5, 5, 1, 0 );
      m_tableRadio.setActionCommand( "table" );
      m_tableRadio.addActionListener( this );
      add( m_tableRadio, c );
      typeGroup.add( m_tableRadio );

      // Added without constraints, so the layout applies its default constraints to the spacer.
      add( Box.createHorizontalStrut( 10 ) );

      c.gridwidth = lastComp;
      c.insets = new Insets( 5, 0, 1, 5 );
      m_tableText.setPreferredSize( longFieldDim );
      add( m_tableText, c );

      // Add the owner entry fields if desired
      if ( ( options & SHOW_OWNER_NAME ) == SHOW_OWNER_NAME ) {
         c.gridwidth = 1;
         c.insets = i1;
         m_ownerLabel.setForeground( WizardPage.OPTIONAL_FIELD_COLOR );
         add( m_ownerLabel, c );

         add( Box.createHorizontalStrut( 10 ) );

         c.gridwidth = lastComp;
         c.insets = i2;
         m_ownerText.setPreferredSize( longFieldDim );
         add( m_ownerText, c );
      }

      // add the quotes check box
      c.gridwidth = 1;
      c.insets = i1;
      // Empty spacer in the left column so the quotes checkbox lines up under the text fields.
      add( Box.createRigidArea( new Dimension( 10, 10 ) ), c );
      add( Box.createHorizontalStrut( 10 ) );

      c.gridwidth = lastComp;
      c.insets = i2;
      add( m_quotesCheck, c );

      // add the query radio button
      c.gridwidth = 1;
      c.insets = i1;
      m_queryRadio.setActionCommand( "query" );
      m_queryRadio.addActionListener( this );
      add( m_queryRadio, c );
      typeGroup.add( m_queryRadio );

      add( Box.createHorizontalStrut( 10 ) );

      // add the query textarea
      c.gridwidth = lastComp;
      c.insets = i2;
      // The table radio starts selected, so the query area starts read-only with the panel's
      // background.
      m_queryText.setEditable( false );
      m_queryText.setBackground( m_disabledTextBackColor );
      m_queryText.setLineWrap( true );
      m_queryScoller.setViewportView( m_queryText );
      m_queryScoller.setPreferredSize( new Dimension( 200, 54 ) );
      add( m_queryScoller, c );

      // add querybuilder components
      c.gridwidth = 1;
      c.insets = new Insets( 1, 20, 1, 0 );
      // Stays disabled until query mode; enableFields decides its state after that.
      m_querybuilderCheck.setEnabled( false );
      m_querybuilderCheck.addActionListener( this );
      add( m_querybuilderCheck, c );

      add( Box.createHorizontalStrut( 10 ) );

      // add the querybuilder key combo
      c.gridwidth = lastComp;
      c.insets = i2;
      m_qbaccesskeyCombo.setEnabled( false );
      m_qbaccesskeyCombo.setPreferredSize( new Dimension( 200, 24 ) );
      add( m_qbaccesskeyCombo, c );
      
      DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
      // With no keys, a placeholder item is shown but m_qbkeys stays empty, so enableFields never
      // enables the checkbox. If loading throws, the combo keeps its empty model.
      try{
         m_qbkeys = QueryBuilderMapper.getXMLHandlerKeys();
         if(m_qbkeys.length != 0 ){
            for( int i = 0; i < m_qbkeys.length ; i++ ){
               comboModel.addElement(m_qbkeys[i]);
            }
         }else{
            comboModel.addElement(m_rb.getString("no_querybuilder_keys"));
         }
         m_qbaccesskeyCombo.setModel(comboModel);
      }catch( Exception ex ){
         ex.printStackTrace();
         m_qbkeys = new String[0];
      }

      // add the unique id column 
      c.gridwidth = 1;
      c.insets = i1;
      m_idColLabel.setForeground( WizardPage.OPTIONAL_FIELD_COLOR );
      add( m_idColLabel, c );

      add( Box.createHorizontalStrut( 10 ) );

      c.gridwidth = lastComp;
      c.insets = i2;
      m_idColText.setPreferredSize( longFieldDim );
      add( m_idColText, c );

      // give the input components fixed names
      m_tableText.setName( "Table:" );
      m_ownerText.setName( "Owner Name:" );
      m_quotesCheck.setName( "Use Quotes" );
      m_queryRadio.setName( "SQL Query" );
      m_queryText.setName( "Query Text" );
      m_idColText.setName( "ID Column" );
      m_layerText.setName( "Layer Name" );
      m_querybuilderCheck.setName( "use_querybuilder" );
      m_qbaccesskeyCombo.setName( "qbaccesskey" );
   }

   /**
    * Radio and checkbox events all land here; re-deriving the state from the table radio also
    * refreshes the combo after the checkbox is toggled.
    */
   public void actionPerformed( ActionEvent ev ) {
      enableFields( m_tableRadio.isSelected() );
   }

   /**
    * The wizard's query-builder key and layer-name flag are set before the error check, so a
    * failed validation still changes them. Returns false after showing the warning dialog, or true
    * after storing the helper.
    */
   public boolean validatePage( AddLayerWizard wizard ) {
      String errMsg = null;
      String errTitle = null;
      String table = m_tableText.getText();
      String owner = m_ownerText.getText();
      boolean useQuotes = m_quotesCheck.isSelected();
      String query = m_queryText.getText();
      String uniqueID = m_idColText.getText();

      // validate table/query
      if ( m_tableRadio.isSelected() ) {
         if ( table.length() == 0 ) {
            errTitle = NO_TABLE_TITLE; 
            errMsg = NO_TABLE_MSG;
         } else {
            // Clearing the other mode's value means the helper receives either a table or a query,
            // never both.
            query = null;
            wizard.setLayerNameRequired( false );
         }
         wizard.setQueryBuilderKey(null);
      } else if ( m_queryRadio.isSelected() ) {
         if ( query.length() == 0 ) {
            errTitle = NO_QUERY_TITLE; 
            errMsg = NO_QUERY_MSG;
         } else {
            table = null;
            wizard.setLayerNameRequired( true );
         }
         if(m_querybuilderCheck.isSelected()){
            // The selected combo index is used directly as an index into m_qbkeys, so this relies
            // on the combo items matching the loaded keys one for one.
            wizard.setQueryBuilderKey( m_qbkeys[ m_qbaccesskeyCombo.getSelectedIndex() ] );
         }else{
            wizard.setQueryBuilderKey(null);
         }
      }

      // validate owner name
      if ( owner.length() == 0 ) owner = null;

      // validate unique id column
      if ( m_idColText.isVisible() && uniqueID.length() == 0 ) {
         uniqueID = null;
         if ( query != null && errMsg == null ) {
            errTitle = NO_IDCOL_TITLE;
            errMsg = NO_IDCOL_MSG;
         }
      }

      // continue or show error message
      if ( errMsg == null ) {
         // Empty owner and ID values have already become null at this point.
         wizard.setPartialTableDescHelper( new PartialTableDescHelper( table, owner, useQuotes, query, uniqueID ) );
         return true;
      } else {
         JOptionPane.showMessageDialog( this, 
            errMsg , errTitle, JOptionPane.WARNING_MESSAGE );
         return false;
      }      
   }

   /**
    * A DataBindingTableDescHelper is unwrapped to its JDBC helper, and any other helper is cast to
    * DBTableDescHelper. After the controls are filled, enableFields syncs what is editable.
    */
   public void setControlsFromLayer( DataLayer layer ) {
      boolean isTable = true;
      String owner = null;
      String tableName = null;
      String query = null;

      TableDescHelper tdh = layer.getTableDescHelper();
      boolean useQuotes;
      String[] uniqueIDs;

      // get information needed from the jdbc data layer 
      if ( tdh instanceof DataBindingTableDescHelper ) {
         JDBCTableDescHelper jtdh = 
            ((DataBindingTableDescHelper)tdh).getBindTableDescHelper();
         useQuotes = jtdh.isUseQuotes();
         owner = jtdh.getOwner();
         tableName = jtdh.getTableName();
         query = jtdh.getQuery();
         // For a bound helper the mode is inferred from whether a query is present; the DB helper
         // reports the mode directly.
         if ( query != null ) isTable = false;
         uniqueIDs =  jtdh.getPrimaryKeyColumns();
      } else {
         // JDBC table descriptor helper
         DBTableDescHelper dtdh = (DBTableDescHelper)tdh;
         useQuotes = dtdh.isUseQuotes();
         isTable = dtdh.isTableLayer();
         owner = dtdh.getOwner();
         if ( isTable ) {
            tableName = dtdh.getTableName();
         } else {
            query = dtdh.getQueryString();
         }
         uniqueIDs = dtdh.getPrimaryKeyColumns();
      }

      // fill in dialog controls
      m_quotesCheck.setSelected( useQuotes );
      QueryBuilder qb = layer.getQueryBuilder();
      try{
         QueryBuilderXMLHandler qbxml = null;
         // The checkbox is checked only when the layer has a query builder with a registered
         // handler; the combo then selects the item equal to the handler's key, and stays
         // unchanged if no item matches.
         if( qb != null && (qbxml = QueryBuilderMapper.getQueryBuilderXMLHandler(qb)) != null ){
            m_querybuilderCheck.setSelected( true );
            String key = qbxml.getKey();
            ComboBoxModel cbm = m_qbaccesskeyCombo.getModel();
            for(int j = 0 ; j < cbm.getSize() ; j++){
               if( ((String)cbm.getElementAt( j )).equals(key) ){
                  cbm.setSelectedItem( key );
                  break;
               }
            }                             
         }else{
            m_querybuilderCheck.setSelected( false );
         }
      }catch(Exception ex){
         ex.printStackTrace();
      }

      // The owner is only written in table mode and is left as it was otherwise.
      if ( isTable ) {
         m_ownerText.setText( owner );
         m_tableRadio.setSelected( true );
         m_tableText.setText( tableName );
         m_queryText.setText( "" );
      } else {
         m_queryRadio.setSelected( true );
         m_tableText.setText( "" );
         m_queryText.setText( query );
         // enableFields at the end recomputes this from m_qbkeys, so it can still end up disabled.
         m_querybuilderCheck.setEnabled(true);
         m_qbaccesskeyCombo.setEnabled( m_querybuilderCheck.isSelected() );
      }

      // Joins the IDs with comma and space, e.g. {"ID","REV"} gives "ID, REV"; a null array gives
      // an empty field.
      String uniqueIDList = "";
      if ( uniqueIDs != null ) {
         for ( int i = 0; i < uniqueIDs.length; i++ ) {
            uniqueIDList += uniqueIDs[i];
            if ( uniqueIDs.length > i+1 ) uniqueIDList += ", ";
         }
      }
      m_idColText.setText( uniqueIDList );

      enableFields( isTable );
   }

   /**
    * true means table mode: the table inputs become editable and the query inputs are locked, and
    * focus moves to the active field.
    */
   private void enableFields( boolean enable ) {
      m_tableText.setEditable( enable );
      m_ownerLabel.setEnabled( enable );
      m_ownerText.setEditable( enable );
      m_quotesCheck.setEnabled( enable );
      m_queryText.setEditable( !enable );
      m_queryText.setBackground( enable ? m_disabledTextBackColor: m_defaultTextBackColor );
      // The checkbox needs loaded keys and query mode, and the combo additionally needs the
      // checkbox checked and enabled.
      m_querybuilderCheck.setEnabled( m_qbkeys.length > 0 && !enable ); 
      m_qbaccesskeyCombo.setEnabled( !enable && m_querybuilderCheck.isSelected() && m_querybuilderCheck.isEnabled() );
      m_idColLabel.setForeground( enable ? WizardPage.OPTIONAL_FIELD_COLOR: m_defaultLabelForeColor ); 
      if ( enable ) {
         m_tableText.requestFocus();
      } else {
         m_queryText.requestFocus();
      }
   }
   
   /**
    * When creating a new layer and the superclass restored the controls, the combo's enabled state
    * is re-derived with the same rule enableFields uses, because the restored radio and checkbox
    * values may differ.
    */
   public boolean setControlsFromProperties(AddLayerWizard wizard){
      boolean ret = super.setControlsFromProperties(wizard);
      if(wizard.getEditLayer()==null && ret){
         m_qbaccesskeyCombo.setEnabled( !m_tableRadio.isSelected() && m_querybuilderCheck.isSelected() && m_querybuilderCheck.isEnabled() );
      }
      return ret;
   }
}
