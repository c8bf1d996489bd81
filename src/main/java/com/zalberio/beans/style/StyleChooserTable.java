package com.zalberio.beans.style;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A lightweight scrollable list box used for displaying style swatches.
 * <P>
 * The swatches (i.e., scrollable choices) are specified as an array of Swatch
 * items via the constructor. The Swatch which receives the selected style
 * is also specified to the constructor, as is a "tall rows" parameter.
 * <P>
 * The component fires a PropertyChangeEvent whenever a new swatch is selected
 * (also see setInitialStyle()).
 **/
public class StyleChooserTable extends JTable {

	// number of swatches in a row
	static int COLUMN_COUNT = 6;

	// array of swatches shown in the table
	Swatch[] m_swatches = null;
	// selected swatch
	Swatch m_swatchSelected = null;
	// selected geometry type
	int m_geomtypeSelected = Swatch.NO_PROPERTIES;
	
	// blank swatch used to pad end of table
	Swatch m_blank = null;
	
	// supporting bound property notification
	private PropertyChangeSupport m_propChangeSupport = null;
	
	// default row height
	final static int ROW_HEIGHT = 40;

	// swatch class
	static Class swatchClass = null;
	
	/**
	 * Construct the lightweight table to display Swatch styles.
	 */
	public StyleChooserTable(Swatch[] swatches, Swatch swatchSelected, boolean bTallRows)
	{
		super();
		
		// constrain/grow horizontally
		setPreferredScrollableViewportSize(new Dimension(214,242));
		
		// hold onto swatch(es)
		m_swatches = swatches;		
		m_swatchSelected = swatchSelected;
		
		// create swatch for padding table
		m_blank = new Swatch("", null, Swatch.NO_PROPERTIES);
		
		// install/create the default model
		setDataModel();
	
		// get notifications support
		m_propChangeSupport = getPropertyChangeSupport(); // create
		
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(false);
		// Tall rows are 57 pixels high; otherwise ROW_HEIGHT (40) is used.
		setRowHeight(bTallRows? 57 : ROW_HEIGHT);
		
		// remove header
		setTableHeader(null);
		
		// lighter
		setIntercellSpacing(new Dimension(2,2));
		
		// publish selection
		setCellSelectionEnabled(true);
		// Cell selection with SINGLE_SELECTION lets exactly one swatch be picked at a time.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// default renderer for Swatch instance(s)
		setDefaultRenderer(
			(swatchClass == null) ? swatchClass = StyleChooserTable.classForName("com.zalberio.beans.style.Swatch") : swatchClass, 
			new DefaultTableCellRenderer() {
				
				public void setValue(Object value) {
					if( value != null && value instanceof Swatch ) {
						// do not allow editing
						System.out.println("Error; edits not allowed.");
					}
				}

				// selection refresh
				public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected, boolean hasFocus, 
					int row, int column)
				{
					Object swatchReturn = null;
					
					// Cells map row-major onto the swatch array, COLUMN_COUNT per row; row 2,
					// column 3 gives index 3 + 2*6 = 15.
					int displayTableIndex = column + row * StyleChooserTable.COLUMN_COUNT;						
				
					Swatch swatch = null;
					if( m_swatches!=null &&
						displayTableIndex < m_swatches.length ) {
						swatch = m_swatches[displayTableIndex]; 
					}
					else {
						// Cells past the end of the array, or every cell when there are no
						// swatches, render the one shared padding swatch.
						swatch = m_blank;
					}
				
					// for all but placeholders
					Swatch value2 = (Swatch) value;
					// The padding swatch has no rendition, so its border and background are never
					// switched to the selected look.
					if( value2.getRendition() != null ) {
						swatch.showSelected(isSelected);
					}
					
					// fire when true selection
					if( isSelected && hasFocus ) 
					{
						// Only a real swatch updates the selection. Its text and geometry type are
						// copied onto m_swatchSelected; that object is not replaced.
						if( value2.getRendition()!=null ) {
							m_swatchSelected.setText(value2.getText());
							// The geometry type is kept here as well, because setGeometryType on a
							// locked m_swatchSelected leaves its own value unchanged.
							m_geomtypeSelected = value2.getGeometryType();
							m_swatchSelected.setGeometryType(value2.getGeometryType());
							
							// notify listeners
							fireChangeEvent(value2);
						}
					}
				
					return swatch;
				}
				
			});
			
	} // ctor
	
	/** 
	* Construct the default lightweight style table.
	*/
	public StyleChooserTable() {
		// With no swatches, the model reports zero rows.
		this(null, null, false);
	}

	// fire off a new style event
	void fireChangeEvent(Swatch initialNewSwatch)
	{
		// The property name is empty and the old value null, so listeners must read the new value
		// rather than the name.
		getPropertyChangeSupport().firePropertyChange("", null, initialNewSwatch);
	}

	/**
	 * Sets the initial style; note that this will cause a
	 * PropertyChangeEvent to fire; this should be
	 * called when any listeners are in place (else, they will
	 * all miss the current style).
	 */
	void setInitialStyle(Swatch swatchSelected)
	{
		// Listeners added after this call will not see the initial style.
		fireChangeEvent(swatchSelected);
	}
	
	/**
	 * Set the table's data model.
	 */
	private void setDataModel() {

		setModel(new AbstractTableModel() {
			
			// column count
			public int getColumnCount() { return COLUMN_COUNT; }
			// row count
			public int getRowCount() { 
				int rows = 0;
				if( m_swatches!=null ) {
					// Rows round up so a partly filled last row still shows; 13 swatches give
					// ceil(13/6) = 3 rows, and the last 5 cells are padding.
					rows = (int)Math.ceil( (double)m_swatches.length / (double)COLUMN_COUNT );
				}

				return rows;
			}
			// one class definitively
			public Class getColumnClass(int colIdx)  {
				// The Swatch class is looked up once and cached in the static field, which the
				// renderer registration also shares.
				return (swatchClass == null) ? swatchClass = classForName("com.zalberio.beans.style.Swatch") : swatchClass; 
			}
			// styled value for a row,column
			public Object getValueAt(int rowIdx, int colIdx) {

				Object value = null;
				int displayTableIndex = colIdx + rowIdx * StyleChooserTable.COLUMN_COUNT;	

				// filter out invalid entries, place blanks when required
				if( m_swatches!=null &&
					displayTableIndex < m_swatches.length ) {
					// This lookup must use the same index formula as the renderer, or cell values
					// and rendered swatches would disagree.
					value = m_swatches[displayTableIndex];
				}
				else {
					value = m_blank;
				}
			
				return value;
			}
		});
	}
	
	/**
	 * Returns the current Swatch reference.
	 */
	public Swatch getSelectedSwatch() {
		return m_swatchSelected;
	}

	/**
	 * Returns the geometry type of the most recently selected swatch.
	 */
	public int getSelectedGeomType() {
		return m_geomtypeSelected;
	}
	
	// install a property change listener
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}
	
	// remove a property change listener
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}

	/**
	 * create (on first call) or find (on subsequent calls) a notification
	 * source used to help distribute bound property change events.
	 */
	private PropertyChangeSupport getPropertyChangeSupport() {
		// The support object is created on first use, so any caller finds one whatever the
		// construction order.
		if( m_propChangeSupport == null ) {
			m_propChangeSupport = new PropertyChangeSupport(this);
		}
		return m_propChangeSupport;
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (java.lang.ClassNotFoundException e) {
			// The checked exception is turned into an error, so callers such as field initializers
			// and expressions need no try block.
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
