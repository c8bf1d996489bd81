package com.zalberio.beans.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays two lists; the user can select values from one list and move them to the other by the use of buttons.
 */
public class ValuesToIncludeChooserPanel extends JPanel implements ActionListener
																 , ListDataListener
																 , ListSelectionListener
																 {
	public ValuesToIncludeChooserPanel(String availableLabel, DefaultListModel availableListModel
		, String includeLabel, DefaultListModel includeListModel) {
		this(availableLabel, availableListModel, includeLabel, includeListModel, false);
	}
	
	public ValuesToIncludeChooserPanel(String availableLabel, DefaultListModel availableListModel
		, String includeLabel, DefaultListModel includeListModel, boolean bShowArrows) {
		super();
		
		// The models must be set before the listeners and buttons below read them through
		// getAvailableModel and getIncludeModel.
		setAvailableModel(availableListModel);
		setIncludeModel(includeListModel);
		
		//each component takes a row of its own within its column panel
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		
		//first column consists of label for list of available values and 
		//the actual list of available values.
		JPanel availablePanel = new JPanel(new GridBagLayout());
		gbc.insets = new Insets(5,5,1,5);
		m_availableLabel = new JLabel(availableLabel);
		availablePanel.add(m_availableLabel, gbc);

		JScrollPane scroller = new JScrollPane(m_availableList);
		setupList(m_availableList);
		gbc.insets = new Insets(1,5,5,5);
		// The current preferred size is fixed now, so an empty or changing list does not resize
		// the scroller.
		scroller.setPreferredSize(scroller.getPreferredSize());  //preserve width and height
		availablePanel.add(scroller, gbc);
		add(availablePanel);
		
		//second column consists of buttons which move values between the two lists
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(5,5,5,5);
		
		// "move to right" button
		m_addButton.setEnabled(false);		
		// These listeners capture the models as they are at construction. Every setter for the
		// models is private, so the models never change afterwards.
		m_addButton.addActionListener(new MoveSelectedItemsListener(m_availableList, getIncludeModel()));
		buttonPanel.add(m_addButton, gbc);
		
		// "move all to right" button
		m_addAllButton.addActionListener(new MoveAllItemsListener(getAvailableModel(), getIncludeModel()));
		buttonPanel.add(m_addAllButton, gbc);

		// "move to left" button
		m_removeButton.setEnabled(false);		
		m_removeButton.addActionListener(new MoveSelectedItemsListener(m_includeList, getAvailableModel()));
		buttonPanel.add(m_removeButton, gbc);

		// "move all to left" button
		m_removeAllButton.addActionListener(new MoveAllItemsListener(getIncludeModel(), getAvailableModel()));
		buttonPanel.add(m_removeAllButton, gbc);
		
		add(buttonPanel);
		
		//third column consists of label for list of included values and 
		//the actual list of included values.
		JPanel includePanel = new JPanel(new GridBagLayout());
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5,5,1,5);
		m_includeLabel = new JLabel(includeLabel);
		includePanel.add(m_includeLabel, gbc);

		scroller = new JScrollPane(m_includeList);
		setupList(m_includeList);

		gbc.insets = new Insets(1,5,5,5);
		scroller.setPreferredSize(scroller.getPreferredSize());  //preserve width and height
		includePanel.add(scroller, gbc);
		
		add(includePanel);
		
		if (bShowArrows){
			//fourth column consists of up/down buttons, to adjust order of classes
			JPanel arrowPanel = new JPanel(new GridBagLayout());
			gbc.anchor = GridBagConstraints.CENTER;
			gbc.insets = new Insets(5,5,5,5);
			
			m_upButton.setEnabled(false);
			m_upButton.addActionListener(this);
			arrowPanel.add(m_upButton, gbc);
			m_downButton.setEnabled(false);
			m_downButton.addActionListener(this);							
			arrowPanel.add(m_downButton, gbc);
			
			add(arrowPanel);
		}
		// Component names are fixed English strings, separate from the localized labels shown to
		// the user.
		m_availableList.setName("Available Values:"); 
		m_includeList.setName("Include In Theme");
		m_addButton.setName(">");
		m_addAllButton.setName(">>");
		m_removeButton.setName("<");
		m_removeAllButton.setName("<<");
		m_upButton.setName("^");
		m_downButton.setName("v");	
	}
	
		
	public ValuesToIncludeChooserPanel(String availableLabel,String includeLabel, boolean bShowArrows) {
		this(availableLabel, new DefaultListModel(), includeLabel, new DefaultListModel(), bShowArrows);
	}

	public ValuesToIncludeChooserPanel(String availableLabel,String includeLabel) {
		this(availableLabel, includeLabel, false);
	}
  	
	public  DefaultListModel getAvailableModel (){
		return (DefaultListModel) m_availableList.getModel();
	}

	private void setAvailableModel(DefaultListModel listModel){
		m_availableList.setModel(listModel);
		// Removing first keeps this panel registered only once, even when the same model is passed
		// for both lists.
		listModel.removeListDataListener(this);  //prevent multiple listeners
		listModel.addListDataListener(this);
		m_addAllButton.setEnabled( listModel.isEmpty() ? false : true);
	}
  	
	public  DefaultListModel getIncludeModel (){
		return (DefaultListModel) m_includeList.getModel();
	}

	
	private void setIncludeModel(DefaultListModel listModel){
		m_includeList.setModel(listModel);
		listModel.removeListDataListener(this);  //prevent multiple listeners
		listModel.addListDataListener(this);
		m_removeAllButton.setEnabled( listModel.isEmpty() ? false : true);
	}
	
	//ListSelectionListener implementation
	public void valueChanged(ListSelectionEvent e) {
		// This acts only on the final selection, not on each step of a mouse drag.
		if (!e.getValueIsAdjusting()) {
			JList sourceList = (JList)e.getSource();
			int nSelected = sourceList.getSelectedIndices().length;
			// if this is the left-hand list, then set the "add" button
			if (sourceList == m_availableList) {
				m_addButton.setEnabled(nSelected > 0);
			} else {
				m_removeButton.setEnabled(nSelected > 0);
				// only enable the buttons if just one item is selected
				int selIndex = sourceList.getSelectedIndex();
				// Up is disabled when the first item is selected, and down when the last is. With
				// several items selected, both are disabled.
				m_upButton.setEnabled(nSelected == 1 && selIndex != 0);
				m_downButton.setEnabled(nSelected == 1 && selIndex != getIncludeModel().getSize() - 1);
			}
		}
	}

	/**
	 * Only the up and down buttons send events here. Their enabling in valueChanged ensures
	 * exactly one item is selected and the new index stays in range.
	 */
	public void actionPerformed(ActionEvent e) {
		int newIndex;
		int currentIndex;
		
		currentIndex = m_includeList.getSelectedIndex();
		newIndex = (e.getSource() == m_upButton) ? currentIndex - 1 : currentIndex + 1;
		// The item is taken out and then inserted at the neighbouring index. For example, moving
		// down from index 2 removes it and re-inserts it at 3.
		Object item = getIncludeModel().remove(currentIndex);
		getIncludeModel().add(newIndex, item);
		// The selection is restored so that repeated clicks keep moving the same item.
		m_includeList.setSelectedIndex(newIndex);
	}

	public void intervalAdded(ListDataEvent e) {
		// An event from the available model enables "add all"; any other model enables "remove
		// all".
		if (e.getSource() == m_availableList.getModel()) {
			m_addAllButton.setEnabled(true);
		} else {
			m_removeAllButton.setEnabled(true);
		}
	}

	public void intervalRemoved(ListDataEvent e) {
		DefaultListModel theModel = (DefaultListModel)e.getSource();
		// The buttons are disabled only when the list becomes empty. A list that merely shrinks
		// keeps its buttons as they are.
		if (theModel.size() == 0) {
			if (theModel == getAvailableModel()) {
				m_addButton.setEnabled(false);
				m_addAllButton.setEnabled(false);
			} else {
				m_removeButton.setEnabled(false);
				m_removeAllButton.setEnabled(false);
			}
		}
	}

	public void contentsChanged(ListDataEvent e){
	}
	
	//called for each list
	private void setupList(JList list){
		list.setVisibleRowCount(8);
		list.setFixedCellHeight(20);
		list.setFixedCellWidth(120);
		list.addListSelectionListener(this);
	}
	
	
  	/**
  	 * The up and down buttons follow the selection in the include list. The other buttons are
  	 * enabled without regard to selection or list contents, so they may be enabled with nothing
  	 * to act on.
  	 */
  	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		m_availableLabel.setEnabled(enabled);;
		m_availableList.setEnabled(enabled);
		m_includeLabel.setEnabled(enabled);
		m_includeList.setEnabled(enabled);
		m_addButton.setEnabled(enabled);
		m_addAllButton.setEnabled(enabled);
		m_removeButton.setEnabled(enabled);
		m_removeAllButton.setEnabled(enabled);
		int nSelected = m_includeList.getSelectedIndices().length;
		int selIndex = m_includeList.getSelectedIndex();
		m_upButton.setEnabled(enabled && nSelected == 1 && selIndex != 0);
		m_downButton.setEnabled(enabled && nSelected == 1 && selIndex != getIncludeModel().getSize() - 1);
	}

	class MoveSelectedItemsListener implements ActionListener{
		JList m_fromList;
		DefaultListModel m_fromModel;
		DefaultListModel m_toModel;
		
		public MoveSelectedItemsListener(JList fromList, DefaultListModel toModel){
			m_fromList = fromList;
			m_fromModel = (DefaultListModel) fromList.getModel();
			m_toModel = toModel;
		}
		
		public void actionPerformed(ActionEvent e){
			int [] selectedIndices = m_fromList.getSelectedIndices();
			
			// move selected items from the source list to the target list
			// Values are moved in lowest index to highest, so we
			// don't end up with random-ordered items in the target list
			for (int i = 0; i < selectedIndices.length; i++) {
				m_toModel.addElement(m_fromModel.elementAt(selectedIndices[i]));
			}
			// Now we can delete the selected items.  They're removed in highest
			// index to lowest index so that we don't affect the ordering of 
			// items as we delete them
			for (int i = selectedIndices.length - 1; i >= 0; --i) {
				m_fromModel.removeElementAt(selectedIndices[i]);
			}
				
			//the selection in the source list is gone, so disable the source button.
			JButton sourceButton = (JButton) e.getSource();
			// The button that sent the event is the one disabled, because the selection it acted
			// on has now gone.
			sourceButton.setEnabled(false);
			
		}
	}
	
	class MoveAllItemsListener implements ActionListener{
		DefaultListModel m_fromModel;
		DefaultListModel m_toModel;
		
		public MoveAllItemsListener(DefaultListModel fromModel, DefaultListModel toModel){
			m_fromModel = fromModel;
			m_toModel = toModel;
		}
		
		public void actionPerformed(ActionEvent e) {
			// move all items from one list to the other
			int fromSize = m_fromModel.size();
			// The size is read once before the loop, so adding to the target list cannot change
			// the loop bound.
			for (int i = 0; i < fromSize; i++) {
				m_toModel.addElement(m_fromModel.elementAt(i));
			}
			m_fromModel.removeAllElements();
		}
	}

	// from left to right 

	// left hand column
	private static final ResourceBundle m_rb = 
    	ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
	
	
	JLabel m_availableLabel; 
	JList m_availableList = new JList();
	
	// buttons used for adding and removing items (and adjusting the order)
	JButton m_addButton = new JButton(m_rb.getString("move_from_left_to_right_arrow"));
	JButton m_addAllButton = new JButton(m_rb.getString("double_move_from_left_to_right_arrow"));

	JButton m_removeButton = new JButton(m_rb.getString("move_from_right_to_left_arrow"));
	JButton m_removeAllButton = new JButton(m_rb.getString("double_move_from_right_to_left_arrow"));

	JButton m_upButton = new JButton(m_rb.getString("move_up_arrow"));
	JButton m_downButton = new JButton(m_rb.getString("move_down_arrow"));

	//right hand column
	JLabel m_includeLabel;
    JList m_includeList = new JList();
	

}
