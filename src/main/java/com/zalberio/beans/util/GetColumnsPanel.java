package com.zalberio.beans.util;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A GetColumnsPanel is a custom panel dedicated to getting a set of columns
 * entered by the user.
 */

public class GetColumnsPanel extends javax.swing.JPanel implements javax.swing.event.ListSelectionListener, MultiValueControl {

	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");

	private javax.swing.DefaultListModel m_listModel;
	private javax.swing.JList m_colList;
	private javax.swing.JTextField m_enterColTxtField;
	private javax.swing.JButton m_addBtn;
	private javax.swing.JButton m_removeBtn;


/**
 * GetColumnsPanel contructor.
 * @param title the title of the control.
 */

	public GetColumnsPanel(String title) {

		// create objects
		m_listModel = new javax.swing.DefaultListModel();
		m_colList = new javax.swing.JList(m_listModel);
		m_enterColTxtField = new javax.swing.JTextField(10);
		m_addBtn = new javax.swing.JButton(m_rb.getString("add"));
		m_removeBtn = new javax.swing.JButton(m_rb.getString("remove"));

        setLayout (new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));
        setBorder(new javax.swing.border.TitledBorder(title));

		// create text field to enter a column name
        add(new javax.swing.JLabel(m_rb.getString("enter_column")));
        m_enterColTxtField.addActionListener (new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
	}});
        add(m_enterColTxtField);

        // create button to add column name to list
        javax.swing.JButton addBtn = new javax.swing.JButton(m_rb.getString("add"));
        addBtn.addActionListener (new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
			// Blank or whitespace-only entries are ignored, but accepted text is stored as typed,
			// untrimmed.
			if (m_enterColTxtField.getText().trim().length() > 0) {
				m_listModel.addElement(m_enterColTxtField.getText());
				m_enterColTxtField.setText("");
			}
	}});
        add(addBtn);

	// create a label list with scrolling capability
        m_colList.setFixedCellHeight(20);
        m_colList.setFixedCellWidth(23);
        add(new javax.swing.JScrollPane(m_colList));
        m_colList.addListSelectionListener(this);

        m_removeBtn.addActionListener (new java.awt.event.ActionListener() {
         public void actionPerformed(ActionEvent e) {
			 // The button is enabled only while a row is selected, so the index here is not -1.
			 // Refreshing afterwards disables the button once the removal clears the selection.
			 m_listModel.removeElementAt(m_colList.getSelectedIndex());
			 updateControls();
	}});
      // Nothing is selected at startup, so removal starts disabled.
      m_removeBtn.setEnabled(false);
   	  add(m_removeBtn);

}
/**
 * Returns the columns in the list of columns.
 * @return the columns in the list of columns.
 */

	public java.lang.String[] getColumns() {
		// An empty list yields a zero-length array, never null.
		String[] cols = new String[m_listModel.getSize()];
		Enumeration enum1 = m_listModel.elements();
		int i = 0;
		while(enum1.hasMoreElements()) {
			cols[i] = (String)enum1.nextElement();
			i++;
		}
		return cols;
	}
/**
 * Method to handle a selection change on the list.
 * @param e the list selection event that triggered this method.
 */

	public void  valueChanged(javax.swing.event.ListSelectionEvent e) {
		updateControls();
	}
// update contents of controls

    private void updateControls(){
        // A selected index of -1 means no selection.
        m_removeBtn.setEnabled(m_colList.getSelectedIndex()>=0);
    }
/**
 * Reads columns from a properties object.
 * @param props the properties object.
 * @param key the prefix to target for these properties.
 */

	public void readValues(Properties props, String key) {
		// The count key must be present: a missing count leaves null, which Integer.valueOf
		// rejects with NumberFormatException. Values are appended to the existing list, not
		// replacing it.
		int n = Integer.valueOf(props.getProperty(key + "_" + "numcolumns"));
		String valueKey;
		for (int i = 0; i < n; i++){
			// Keys are 1-based and follow writeValues. With key "cols" and two columns:
			// "cols_numcolumns", "cols_column_1", "cols_column_2".
			valueKey = key + "_" + "column" + "_" + String.valueOf(i+1);
			try{
				m_listModel.addElement(props.get(valueKey));
			}catch (Exception ex){
				throw new RuntimeException("Property " + valueKey + ", not found.");
			}
		}
	}
/**
 * Writes columns to a properties object.
 * @param props the properties object to write the data into.
 * @param key the prefix to use for this property set.
 */

	public void writeValues(Properties props, String key) {

		int n = m_listModel.getSize();
		String valueKey, valueName;

		// the number of columns
		props.put(key + "_" + "numcolumns", String.valueOf(n));

		for (int i = 0; i < n; i++){
			// The cast requires every list element to be a String.
			valueName = (String)m_listModel.getElementAt(i);
			valueKey = key + "_" + "column" + "_" + String.valueOf(i+1);
			props.put(valueKey, valueName);
		}
	}
/**
 * Adds columns to the panel.
 * @param columns the columns to add to the panel.
 */

	public void addColumns(String[] columns) {
		if (columns == null) {
			return;
		}
		for (int i = 0; i < columns.length; i++) {
			String col = columns[i];
			if (col == null) {
				continue;
			}
			// Unlike typed entries, these are trimmed, and null or blank entries are skipped.
			col = col.trim();
			if (col != null && col.length() > 0) {
				m_listModel.addElement(col);
			}
		}
	}
}
