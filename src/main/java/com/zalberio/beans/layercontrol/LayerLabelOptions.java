package com.zalberio.beans.layercontrol;

import com.zalberio.beans.util.IntegerDocument;
import com.zalberio.beans.util.LabelPositionPanel;
import com.zalberio.beans.util.PropertiesPanel;
import com.zalberio.beans.util.ZoomRangePanel;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.mapj.BaseLabelProperties;
import com.zalberio.util.ControlsUtil;
import com.zalberio.xmlprot.mxtj.ExpressionTokens;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The dialog that handles features label properties.
 */
public class LayerLabelOptions extends JDialog
{
	/**
	 * Flags to check if it is canceled.
	 */
	private boolean m_bCancel = true;
	/**
	 * Flags to check if it needs to be opened as modal dialog.
	 */
	private boolean m_bModal = true;
	/**
	 * Flag to check if frame needs to be adjusted.
	 */
	private boolean m_frameAdjusted = false;
	/**
	 * Flag to check if the combobox contains expression.
	 */
	private boolean m_containsExpression = false;
	/**
	 * The label properties that be used for the setting.
	 */
	private BaseLabelProperties m_labelProps = null;
	/**
	 * Label position panel.
	 */
	private LabelPositionPanel m_labelPositionPanel = null;
	/**
	 * Frame that contains this control.
	 */
	private Frame m_owner = null;
	/**
	 * The title for this dialog.
	 */
	private String m_Title = "";

	/**
	 * Dialog OK button.
	 */
	private JButton btnOK = new JButton();
	/**
	 * Dialog cancel button.
	 */
	private JButton btnCancel = new JButton();
	/**
	 * Button to call font dialog.
	 */
	private JButton btnFont = new JButton();
	/**
	 * Combobox for the label fields.
	 */
	private JComboBox cboLabelFields = new JComboBox();
	/**
	 * Combobox for the Multiple lines control.
	 */
	private JComboBox cboMultiLine = new JComboBox();
	/**
	 * Checkbox for the Duplicate Text option.
	 */
	private JCheckBox chkDuplicate = new JCheckBox();

	/**
	 * Checkbox for the Overlap option.
	 */
	private JCheckBox chkOverlap = new JCheckBox();

	/**
	 * Checkbox for the Priority override option.
	 */
	private JCheckBox chkOverridePriority = new JCheckBox();
	/**
	 * Label with Label.
	 */
	private JLabel lblLabelWith = new JLabel();
	private JLabel lblStyles = new JLabel();
	/**
	 * Label contoling label priority.
	 */
	private JLabel lblPriority = new JLabel();
	/**
	 * Text field controling label priority.
	 */
	private JTextField txtPriority = new JTextField(4);
	/**
	 * Text field controling label intragroup priority.
	 */
	private JTextField txtIntragroupPriority = new JTextField(4);
	/**
	 * Zoom panel.
	 */
	private ZoomRangePanel m_zoomPanel = new ZoomRangePanel(SMALL_FONT);
	/**
	 * Specify the resource for this class.
	 */
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.layercontrol.LayerControlResources");

	/**
	 * Expression.
	 */
	private final String EXPRESSION = m_rb.getString("lblopts_expression");

	/**
	 * Small font.
	 */
	private static final Font SMALL_FONT = new Font("Dialog", Font.PLAIN, 10);
	/**
	 * The collection of all the field names.
	 */
	private Vector m_labelFields = null;
	/**
	 * The multinline text options.
	 */
	private static final String[] MULTILINE_OPTIONS =
		{m_rb.getString("lblopts_off"), m_rb.getString("lblopts_on"), m_rb.getString("lblopts_compute") };

	/**
	* Construct the dialog.
	* @param owner the owner of this dialog.
	* @param title the title of this dialog box
	* @param modal indicates if it is modal or not.
	*/
	public LayerLabelOptions(Frame owner, String title, boolean modal)
	{
		// The owner is also kept in m_owner because init centres the dialog on it after packing.
		super(owner);
		m_owner = owner;
		// A null title falls back to the resource text. A non-null title, including an empty one,
		// is used as given.
		m_Title = (title == null ? m_rb.getString("lblopts_title") : title);
		m_bModal = modal;

		// Only window closing does anything. Closing the window through its frame commits the
		// current control values into m_labelProps. m_bCancel stays true, so showLabelOptions
		// still reports a cancel.
		addWindowListener(new java.awt.event.WindowListener()
		{
			/** Do thing when the window is opened */
			public void windowOpened(WindowEvent e)
			{
			}
			/** Do thing when the window is closed */
			public void windowClosed(WindowEvent e)
			{
			}
			/** Do thing when the window is closing */
			public void windowClosing(WindowEvent e)
			{
				refreshValues();
			}
			/** Do thing when the window is iconified */
			public void windowIconified(WindowEvent e)
			{
			}
			/** Do thing when the window is deiconified */
			public void windowDeiconified(WindowEvent e)
			{
			}
			/** Do thing when the window is activated */
			public void windowActivated(WindowEvent e)
			{
			}
			/** Do thing when the window is deactivated */
			public void windowDeactivated(WindowEvent e)
			{
			}
		});
	}
	/**
	 * Initialize the dialog.
	 * @param labelProps the label properties that contains the label settings.
	 * @param labelFields the label fields.
	 * @throws Exception if any exception occurred.
	 */
	public void init(BaseLabelProperties labelProps, Vector labelFields) throws Exception
	{
		// The vector is kept by reference. setLabelColumns works on a clone of it, so the
		// EXPRESSION entry and any inserted expression never reach the caller's vector.
		m_labelFields = labelFields;
		// The dialog edits a copy of the caller's properties. The caller reads the result back
		// through getLabelProperties.
		m_labelProps = new BaseLabelProperties(labelProps);
		m_labelPositionPanel = new LabelPositionPanel(m_labelProps);

		// Get the default font
		Rendition rendition = RenditionImpl.getDefaultRendition();
		// The rendition is built in layers. It starts from the global default, then the default
		// label rendition is merged in, then the caller's own rendition is merged in last.
		rendition.merge(BaseLabelProperties.getDefaultLabelRendition());

		rendition.merge(labelProps.getRendition());

		// put best default font properties in the label
		m_labelProps.setRendition(rendition);
		// The order matters. The combo must hold the field list before buildDialog lays it out.
		// refreshControls selects an entry only after the combo model and the multi-line options
		// exist.
		setLabelColumns();
		buildDialog();
		pack();
		refreshControls();
		ControlsUtil.centerComponentOnOwner(m_owner, this);
	}
	/**
	 * Get the label properties.
	 * @return the label properties.
	 */
	protected BaseLabelProperties getLabelProperties()
	{
		return m_labelProps;
	}

	/**
	 * Show the label options.
	 * @return the flag indicates if it is cancelled or not.
	 */
	public boolean showLabelOptions()
	{
		// Reset on every showing, so only an OK press during this showing returns true. With a
		// modal dialog, show blocks until the dialog is hidden.
		m_bCancel =true;
		show();
		return (m_bCancel == false);
	}

	/**
	 * Invoked by the application.  Still adjusting the proper size of the frame
	 */
	public void addNotify()
	{
		// The size is read before super.addNotify, while the native peer and its insets do not
		// exist yet.
		Dimension dimN = getSize();

		super.addNotify();

		// The size is grown by the frame insets only once, so repeated addNotify calls do not keep
		// enlarging the dialog.
		if(m_frameAdjusted)
		{
			return;
		}
		m_frameAdjusted = true;

		Insets insets	= getInsets();
		setSize(insets.left + insets.right + dimN.width, insets.top + insets.bottom + dimN.height);
	}
	/**
	 * Set the label column.
	 * Before calling this method, make sure that m_labelProps is not null.
	 */
	private void setLabelColumns()
	{
		// The combo list is laid out as: field names, then an optional user expression, then
		// EXPRESSION as the last item. Much of the index arithmetic below relies on this. The
		// expression slot is always getItemCount() - 2, and EXPRESSION is always getItemCount() -
		// 1.
		cboLabelFields.setModel(new DefaultComboBoxModel( (Vector)m_labelFields.clone() ) );
		cboLabelFields.addItem( EXPRESSION );
	}
	/**
	 * Refresh the controls from the loaded label properties.
	 */
	private void refreshControls()
	{
		// Change the zoom value according to the Label Property
		m_zoomPanel.setZoomMinMax(m_labelProps.getDistanceMin(), m_labelProps.getDistanceMax());
		// The zoom values are pushed into the panel first, so that its refreshControls shows them.
		m_zoomPanel.setZoomLayer(m_labelProps.isZoom());
		m_zoomPanel.refreshControls();
		// Change the Overlap, duplication and ZoomLayer values according to the label properties
		chkDuplicate.setSelected(m_labelProps.isDuplicationAllowed());
		chkOverlap.setSelected(m_labelProps.isOverlapAllowed());

		// get the priority data
		boolean ov = m_labelProps.isOverridePriority();
		chkOverridePriority.setSelected(ov);
		// The priority label and field are only editable while the override is on. The item
		// listener on chkOverridePriority keeps the same rule later.
		lblPriority.setEnabled(ov);
		txtPriority.setEnabled(ov);
		// The stored priority is shown even while the override is off, so it is not lost when the
		// box is ticked again.
		txtPriority.setText(String.valueOf(m_labelProps.getPriority()));

		txtIntragroupPriority.setText(String.valueOf(m_labelProps.getIntraGroupPriority()));

		// Get the multiple lines mode
		Integer multilinemode = m_labelProps.getMultiLineTextMode();
		if(multilinemode != null)
		{
			// Modes are 1-based and combo indices are 0-based. Mode 1 selects "off" at index 0,
			// and mode 3 selects "compute" at index 2. The same mapping is reversed in
			// refreshValues. A null mode leaves the combo's current selection alone.
			cboMultiLine.setSelectedIndex(multilinemode.intValue() - 1);
		}

		// Get the label field.
		Object item = m_labelProps.getLabelColumn();
		// A label column is preferred. A label expression is used only when no column is set.
		if ( item == null )
		{
			item = m_labelProps.getLabelExpression();
		}

		if ( item != null )
		{
			if (item instanceof Integer)
			{
				// An Integer column is taken as a position in the combo. Column 0 selects the
				// first field.
				cboLabelFields.setSelectedIndex(((Integer) item).intValue());
			}
			else if (new ExpressionTokens((String)item).isSingleLabelColumn())
			{
				// A single column name is selected by its text. If the name is not among the
				// fields, the selection does not change.
				cboLabelFields.setSelectedItem(item);
			}
			else
			{
				// This can be one of two things, an expression, or may well be
				// a single column name. Especially in the case of mixed-case
				// database names!!!!
				cboLabelFields.insertItemAt( item, cboLabelFields.getItemCount() - 1);
				// The expression is inserted just before EXPRESSION, so it lands in the
				// getItemCount() - 2 slot. Setting m_containsExpression lets the combo listener
				// replace this entry later instead of adding another one.
				m_containsExpression = true;
				cboLabelFields.setSelectedIndex( cboLabelFields.getItemCount() - 2 );
			}
		}
		else
		{
			// Without a column or an expression, the combo shows no selection.
			cboLabelFields.setSelectedItem(null);
		}
		// The dialog is resized because inserting an expression can widen the combo.
		setSize(getPreferredSize());
	}
	/**
	 * Refresh the values of properties from the current selections.
	 */
	private void refreshValues()
	{

		// get the zoom values
		m_zoomPanel.refreshValues();

		// Change the zoom value according to the Label Property
		if ( m_zoomPanel.isModified() )
		{
			// The zoom range is written back only if the panel reports an edit. Otherwise the
			// copied values are left untouched.
			m_labelProps.setZoomMin(m_zoomPanel.getZoomMin());
			m_labelProps.setZoomMax(m_zoomPanel.getZoomMax());
		}

		// get the overlap, duplication and ZoomLayer values then set in the label properties
		m_labelProps.setDuplicationAllowed(chkDuplicate.isSelected());
		m_labelProps.setOverlapAllowed(chkOverlap.isSelected());
		m_labelProps.setZoom(m_zoomPanel.isZoomLayer());

////////////////////////////////////////////////////////////////////////////////
		// get label mode
		String choice= (String)cboLabelFields.getSelectedItem();
		// check to see if this is only an expression or only a field
		if (new ExpressionTokens(choice).isSingleLabelColumn())
		{
			// A lone column name is stored as the label column. Anything else, including the
			// EXPRESSION text itself, is stored as an expression.
			m_labelProps.setLabelColumn(choice);
		}
		else
		{
			m_labelProps.setLabelExpression(choice);
		}
////////////////////////////////////////////////////////////////////////////////

		// get the priority data
		boolean ov = chkOverridePriority.isSelected();
		m_labelProps.setOverridePriority(ov);
		if ( ov && txtPriority.getText().length() > 0 )
		{
			// The priority is written only while the override is ticked. Otherwise the earlier
			// value stays in the properties.
			m_labelProps.setPriority(Integer.valueOf(txtPriority.getText()));
		}

		if ( txtIntragroupPriority.getText().length() > 0 )
		{
			m_labelProps.setIntraGroupPriority(Integer.valueOf(txtIntragroupPriority.getText()));
		}

		// Get the multiple line options
		Integer multilineopt = new Integer(cboMultiLine.getSelectedIndex() + 1);

		// The index is mapped back to a 1-based mode. Index 0 gives OFF (1), 1 gives ON (2) and 2
		// gives COMPUTE (3). An index outside these values sets nothing.
		if(multilineopt.equals(m_labelProps.MULTILINE_TEXT_OFF))
		{
				m_labelProps.setMultiLineTextMode(m_labelProps.MULTILINE_TEXT_OFF);
		}
		else if(multilineopt.equals(m_labelProps.MULTILINE_TEXT_ON))
		{
				m_labelProps.setMultiLineTextMode(m_labelProps.MULTILINE_TEXT_ON);
		}
		else if(multilineopt.equals(m_labelProps.MULTILINE_TEXT_COMPUTE))
		{
				m_labelProps.setMultiLineTextMode(m_labelProps.MULTILINE_TEXT_COMPUTE);
		}
	}
	/**
	 * Build this dialog.
	 */
	private void buildDialog()
	{
		JPanel mainPanel = new JPanel();

		// The PropertiesPanel arguments appear to be rows, columns and a gap. textPanel gets two
		// rows: the "label with" row and the styles row.
		PropertiesPanel textPanel = new PropertiesPanel(2, 2, 8);
		PropertiesPanel multiLinePanel = new PropertiesPanel(1, 2, 8);
		PropertiesPanel priorityPanel = new PropertiesPanel(1, 2, 8);
		JPanel visibilityPanel = new JPanel();
		JPanel buttonPanel = new JPanel();

		// create insets for layout controls
		Insets inset = new Insets(5, 5, 5, 5);

		JLabel lblMultiLine = new JLabel();
		JLabel lblIntragroupPriority = new JLabel();

		GridBagConstraints memberConstraints = new GridBagConstraints();

		memberConstraints.gridx = 0;
		memberConstraints.gridy = 0;
		memberConstraints.gridwidth = 2;
		memberConstraints.gridheight = 1;
		memberConstraints.anchor = GridBagConstraints.WEST;
		memberConstraints.fill = GridBagConstraints.NONE;
		memberConstraints.insets = inset;

		GridBagConstraints okConstraints = new GridBagConstraints();

		okConstraints.gridx = 0;
		okConstraints.gridy = 0;
		okConstraints.gridwidth = 1;
		okConstraints.gridheight = 1;
		okConstraints.anchor = GridBagConstraints.WEST;
		okConstraints.fill = GridBagConstraints.BOTH;
		okConstraints.insets = inset;

		GridBagConstraints cancelConstraints = new GridBagConstraints();

		cancelConstraints.gridx = 1;
		cancelConstraints.gridy = 0;
		cancelConstraints.gridwidth = 1;
		cancelConstraints.gridheight = 1;
		cancelConstraints.anchor = GridBagConstraints.WEST;
		cancelConstraints.fill = GridBagConstraints.BOTH;
		cancelConstraints.insets = inset;

		GridBagConstraints buttonPanelConstraints = new GridBagConstraints();

		buttonPanelConstraints.gridx = 0;
		buttonPanelConstraints.gridy = 0;
		buttonPanelConstraints.gridwidth = 1;
		buttonPanelConstraints.gridheight = 1;
		buttonPanelConstraints.anchor = GridBagConstraints.WEST;
		buttonPanelConstraints.fill = GridBagConstraints.BOTH;
		buttonPanelConstraints.insets = inset;

		GridBagConstraints textPanelConstraints = new GridBagConstraints();

		textPanelConstraints.gridx = 0;
		textPanelConstraints.gridy = 0;
		textPanelConstraints.gridwidth = 1;
		textPanelConstraints.gridheight = 1;
		textPanelConstraints.anchor = GridBagConstraints.WEST;
		textPanelConstraints.fill = GridBagConstraints.NONE;
		textPanelConstraints.insets = inset;

		GridBagConstraints duplicateConstraints = new GridBagConstraints();

		duplicateConstraints.gridx = 0;
		duplicateConstraints.gridy = 3;
		duplicateConstraints.gridwidth = 2;
		duplicateConstraints.gridheight = 1;
		duplicateConstraints.anchor = GridBagConstraints.WEST;
		duplicateConstraints.fill = GridBagConstraints.NONE;
		duplicateConstraints.insets = inset;

		GridBagConstraints overlapConstraints = new GridBagConstraints();

		overlapConstraints.gridx = 0;
		overlapConstraints.gridy = 4;
		overlapConstraints.gridwidth = 2;
		overlapConstraints.gridheight = 1;
		overlapConstraints.anchor = GridBagConstraints.WEST;
		overlapConstraints.fill = GridBagConstraints.NONE;
		overlapConstraints.insets = inset;

		GridBagConstraints overridePriorityConstraints = new GridBagConstraints();

		overridePriorityConstraints.gridx = 0;
		overridePriorityConstraints.gridy = 5;
		overridePriorityConstraints.gridwidth = 2;
		overridePriorityConstraints.gridheight = 1;
		overridePriorityConstraints.anchor = GridBagConstraints.WEST;
		overridePriorityConstraints.fill = GridBagConstraints.NONE;
		overridePriorityConstraints.insets = inset;

		GridBagConstraints priorityTextConstraints = new GridBagConstraints();

		priorityTextConstraints.gridx = 0;
		priorityTextConstraints.gridy = 6;
		priorityTextConstraints.gridwidth = 1;
		priorityTextConstraints.gridheight = 1;
		priorityTextConstraints.anchor = GridBagConstraints.WEST;
		priorityTextConstraints.fill = GridBagConstraints.NONE;
		priorityTextConstraints.insets = new Insets(5,15,5,0);

		GridBagConstraints priorityConstraints = new GridBagConstraints();

		priorityConstraints.gridx = 1;
		priorityConstraints.gridy = 6;
		priorityConstraints.gridwidth = 1;
		priorityConstraints.gridheight = 1;
		priorityConstraints.anchor = GridBagConstraints.WEST;
		priorityConstraints.fill = GridBagConstraints.NONE;
		priorityConstraints.insets = new Insets(0,5, 5, 0);

		GridBagConstraints priorityPanelConstraints = new GridBagConstraints();

		priorityPanelConstraints.gridx = 0;
		priorityPanelConstraints.gridy = 7;
		priorityPanelConstraints.gridwidth = 2;
		priorityPanelConstraints.gridheight = 1;
		priorityPanelConstraints.anchor = GridBagConstraints.WEST;
		priorityPanelConstraints.fill = GridBagConstraints.NONE;
		priorityPanelConstraints.insets = inset;

		GridBagConstraints multiLinePanelConstraints = new GridBagConstraints();

		multiLinePanelConstraints.gridx = 0;
		multiLinePanelConstraints.gridy = 8;
		multiLinePanelConstraints.gridwidth = 2;
		multiLinePanelConstraints.gridheight = 1;
		multiLinePanelConstraints.anchor = GridBagConstraints.WEST;
		multiLinePanelConstraints.fill = GridBagConstraints.NONE;
		multiLinePanelConstraints.insets = inset;


		GridBagConstraints memberConstraints1 = new GridBagConstraints();

		memberConstraints1.gridx = 0;
		memberConstraints1.gridy = 0;
		memberConstraints1.gridwidth = 1;
		memberConstraints1.gridheight = 1;
		memberConstraints1.anchor = GridBagConstraints.WEST;
		memberConstraints1.fill = GridBagConstraints.NONE;
		memberConstraints1.insets = inset;

		GridBagConstraints mainPanelConstraints = new GridBagConstraints();

		mainPanelConstraints.gridx = 0;
		mainPanelConstraints.gridy = 1;
		mainPanelConstraints.gridwidth = 1;
		mainPanelConstraints.gridheight = 1;
		mainPanelConstraints.anchor = GridBagConstraints.WEST;
		mainPanelConstraints.fill = GridBagConstraints.NONE;
		mainPanelConstraints.insets = inset;

		GridBagConstraints zoomConstraints = new GridBagConstraints();

		zoomConstraints.gridx = 0;
		zoomConstraints.gridy = 2;
		zoomConstraints.gridwidth = 1;
		zoomConstraints.gridheight = 1;
		zoomConstraints.anchor = GridBagConstraints.WEST;
		zoomConstraints.fill = GridBagConstraints.NONE;
		zoomConstraints.insets = inset;

/////////////////////////////////////////////////////////////////////////////////
//		mainpanel
/////////////////////////////////////////////////////////////////////////////////

		// Now, Need to set the dialog text.
		this.setTitle(m_Title);

		// make this dialog modal or not
		this.setModal(m_bModal);

		// turn off the user sizing of this dialog
		this.setResizable(false);

		// this dialog uses the border layout
		this.getContentPane().setLayout(new BorderLayout(0, 0));

		///////////////////////////////////////////////////////////////////////////////
		// add the OK button
		btnOK.setText(m_rb.getString("common_ok"));
		// The names "OK" and "Cancel" identify the buttons by name, separately from their
		// localised captions.
		btnOK.setName("OK");
		btnOK.addActionListener(new java.awt.event.ActionListener()
		{
			/**
			 * Invoked when an action occurs.
			 * @param event the corresponding action event.
			 */
			public void actionPerformed(ActionEvent event)
			{
				// OK is ignored while the zoom panel rejects its values, so the dialog stays open.
				// m_bCancel is cleared before hiding, so showLabelOptions returns true.
				if ( m_zoomPanel.validateValues() )
				{
					m_bCancel = false;
					refreshValues();
					setVisible(false);
				}
			}
		});

		///////////////////////////////////////////////////////////////////////////////
		// add the Cancel button
		btnCancel.setText(m_rb.getString("common_cancel"));
		// Cancel hides the dialog without calling refreshValues. Edits already written by the item
		// listeners still remain in the copy.
		btnCancel.setName("Cancel");
		btnCancel.addActionListener(new java.awt.event.ActionListener()
		{
			/**
			 * Invoked when an action occurs.
			 * @param event the corresponding action event.
			 */
			public void actionPerformed(ActionEvent event)
			{
				m_bCancel = true;
				setVisible(false);
			}
		});
		///////////////////////////////////////////////////////////////////////////////
		// add the font button
		btnFont.setText(m_rb.getString("lblopts_fontbutton_caption"));
		btnFont.addActionListener(new java.awt.event.ActionListener()
			{
				/**
				 * Invoked when an action occurs.
				 * @param event the corresponding action event.
				 */
				public void actionPerformed(ActionEvent event)
				{
					showFont();
				}
			});

		///////////////////////////////////////////////////////////////////////////////
		// add the Label With label and combo box
		lblLabelWith.setText(m_rb.getString("lblopts_label_with"));
		lblStyles.setText(m_rb.getString("lblopts_styles"));

		///////////////////////////////////////////////////////////////////////////////
		// add the Duplicate check Box
		chkDuplicate.setText(m_rb.getString("lblopts_dup_text"));
		chkDuplicate.setFont(SMALL_FONT);
		chkDuplicate.setContentAreaFilled(false);
		chkDuplicate.addItemListener(new ItemListener()
		{
			/**
			 * Invoked when an item is selected or deselected. The code written for this
			 * method performs the operations that need to occur when an item is selected (or deselected).
			 *
			 * @param event the corresponding event.
			 */
			public void itemStateChanged(ItemEvent event)
			{
				// The duplication, overlap and override listeners write into m_labelProps straight
				// away, not only when OK is pressed.
				m_labelProps.setDuplicationAllowed(chkDuplicate.isSelected());
			}
		});

		///////////////////////////////////////////////////////////////////////////////
		// add the Overlap check Box
		chkOverlap.setText(m_rb.getString("lblopts_overlap_text"));
		chkOverlap.setFont(SMALL_FONT);
		chkOverlap.setContentAreaFilled(false);
		chkOverlap.addItemListener(new ItemListener()
		{
			/**
			 * Invoked when an item is selected or
			 * deselected. The code written for this
			 * method performs the operations that need to
			 * occur when an item is selected (or deselected).
			 */
			public void itemStateChanged(ItemEvent event)
			{
				m_labelProps.setOverlapAllowed(chkOverlap.isSelected());
			}
		});

		///////////////////////////////////////////////////////////////////////////////

		// Now, add the Override Priority check box
		chkOverridePriority.setText(m_rb.getString("lblopts_priority_text"));
		chkOverridePriority.setFont(SMALL_FONT);
		chkOverridePriority.setContentAreaFilled(false);
		chkOverridePriority.addItemListener(new ItemListener()
		{
			/**
			 * Invoked when an item is selected or
			 * deselected. The code written for this
			 * method performs the operations that need to
			 * occur when an item is selected (or deselected).
			 */
			public void itemStateChanged(ItemEvent event)
			{
				boolean b = chkOverridePriority.isSelected();
				m_labelProps.setOverridePriority(b);
				lblPriority.setEnabled(b);
				txtPriority.setEnabled(b);
			}
		});

		// Now, add the Priority label and text box
		lblPriority.setText(m_rb.getString("lblopts_Priority"));
		lblPriority.setFont(SMALL_FONT);

		txtPriority.setFont(SMALL_FONT);
		txtPriority.setAutoscrolls(false);
		txtPriority.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		txtPriority.setDocument(new com.zalberio.beans.util.IntegerDocument());

		// intragroup priority

		lblIntragroupPriority.setText(m_rb.getString("lblopts_intragrouppriority"));
		lblIntragroupPriority.setHorizontalAlignment(javax.swing.JLabel.LEFT);

		txtIntragroupPriority.setAutoscrolls(false);
		txtIntragroupPriority.setHorizontalAlignment(javax.swing.JTextField.LEFT);
		// This IntegerDocument gets a true argument, which the plain one used for txtPriority does
		// not.
		txtIntragroupPriority.setDocument(new com.zalberio.beans.util.IntegerDocument(true));
		priorityPanel.addRow(lblIntragroupPriority, txtIntragroupPriority);

		// Multiple Line stuff
		lblMultiLine.setText(m_rb.getString("lblopts_multiline"));

		// The items are added in the order off, on, compute. The mode mapping in refreshControls
		// and refreshValues depends on this order.
		for (int i=0;i<MULTILINE_OPTIONS.length;i++)
		{
			cboMultiLine.addItem(MULTILINE_OPTIONS[i]);
		}
		multiLinePanel.addRow(lblMultiLine, cboMultiLine);

////////////////////////////////////////////////////////////////////////////////
		buttonPanel.setLayout(new GridBagLayout());
////////////////////////////////////////////////////////////////////////////////
		mainPanel.setLayout(new GridBagLayout());
////////////////////////////////////////////////////////////////////////////////
		// Initialize the visibility panel
		visibilityPanel.setFont(SMALL_FONT);
		visibilityPanel.setLayout(new GridBagLayout());
		// The panel name is reused below as its tab title.
		visibilityPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(), m_rb.getString("lblopts_visibility"), TitledBorder.LEFT, TitledBorder.TOP));
		visibilityPanel.setName(m_rb.getString("lblopts_visibility"));


////////////////////////////////////////////////////////////////////////////////
		buttonPanel.add(btnOK, okConstraints);
		buttonPanel.add(btnCancel, cancelConstraints);
////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////
//LABEL COMBO OPTION PROCESSING
		cboLabelFields.addActionListener(new ActionListener()
		{
			/**
			 * Invoked when an action occurs. The code written for this
			 * method performs the operations that need to occur when an action occurs.
			 */
			public void actionPerformed(ActionEvent event)
			{
				// Picking EXPRESSION opens the expression chooser. Every path through this
				// listener moves the selection off the EXPRESSION entry again.
				JComboBox cb = (JComboBox)event.getSource();
				String choice = (String)cb.getSelectedItem();
				// Check if the selected item is data from a database or a label expressions?
				if(choice != null && choice.equals(EXPRESSION))
				{
					// get expression item
					String expression = null;
					if ( m_containsExpression )
					{
						// If an expression already exists, it is offered as the starting text.
						expression = (String)cb.getItemAt( cb.getItemCount() - 2 );
					}
					// show the expressions dialog
					String expr = showExpression( expression );
					repaint();
					// process the expression
					if ( expr != null )
					{
						// A non-empty result replaces the old expression in the getItemCount() - 2
						// slot and selects it. There is never more than one expression entry.
						if ( ! expr.equals( "" ) )
						{
							if ( m_containsExpression )
							{
								cb.removeItemAt( cb.getItemCount() - 2 );
							}
							cb.insertItemAt( expr, cb.getItemCount() - 1 );
							cb.setSelectedIndex( cb.getItemCount() - 2 );
							// set flag to indicate that we have an expression
							// in the list
							m_containsExpression = true;
						}
						else if ( m_containsExpression )
						{
							// An empty result keeps the existing expression selected.
							cb.setSelectedIndex( cb.getItemCount() - 2 );
						}
						else
						{
							// we don't have an expression so return to the top
							// of the combobox list
							cb.setSelectedIndex( 0 );
						}
					}
					else
					{
						// we have cancelled out of the expression so return
						// to the top of the combobox list
						cb.setSelectedIndex( 0 );
					}
				}
			}
		});
////////////////////////////////////////////////////////////////////////////////
		// main text panel
		textPanel.addRow(lblLabelWith, cboLabelFields);
		textPanel.addRow(lblStyles, btnFont);
		textPanel.setName(m_rb.getString("lblopts_Text"));
		// visibility panel
////////////////////////////////////////////////////////////////////////////////
		// add the items to the visibility panel, see the above GridBagConstraints set up
		visibilityPanel.add(chkDuplicate, duplicateConstraints);
		visibilityPanel.add(chkOverlap, overlapConstraints);
		// The zoom panel sits at row 0. Rows 1 and 2 are unused in this grid, and the checkboxes
		// start at row 3.
		visibilityPanel.add(m_zoomPanel, memberConstraints);
		visibilityPanel.add(chkOverridePriority, overridePriorityConstraints);
		visibilityPanel.add(lblPriority, priorityTextConstraints);
		visibilityPanel.add(txtPriority, priorityConstraints);
		visibilityPanel.add(priorityPanel, priorityPanelConstraints);
		visibilityPanel.add(multiLinePanel, multiLinePanelConstraints);
////////////////////////////////////////////////////////////////////////////////
		// Add items to main panel
		mainPanel.add(visibilityPanel, mainPanelConstraints);
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setBorder(BorderFactory.createEtchedBorder());
		// The tab titles come from each panel's name.
		tabbedPane.addTab(textPanel.getName(), textPanel);
		tabbedPane.addTab(visibilityPanel.getName(), visibilityPanel);
		tabbedPane.addTab(m_labelPositionPanel.getName(), m_labelPositionPanel);
		this.getContentPane().add("North", tabbedPane);
		this.getContentPane().add("South", buttonPanel);
	}
	/**
	 * Show the font dialog to do the customization.
	 */
	private void showFont()
	{
		LayerFontChooser dlg = null;
		Rendition pRend = m_labelProps.getRendition();

		dlg = new LayerFontChooser(this, m_rb.getString("font_title"), true, pRend);

		if (dlg.showFont())
		{
			Rendition renditionTemp = dlg.getRendition();
			// The chosen font is merged into the rendition held by m_labelProps in place, so no
			// setRendition call is needed.
			pRend.merge(renditionTemp);
		}
		dlg = null;
	}
	/**
	 * Show the expression dialog.
	 * @param initValue the initial value we needed to show.
	 * @return the expression value.
	 */
	private String showExpression( String initValue )
	{
		LayerLabelExpressionChooser cdlg;
		cdlg = new LayerLabelExpressionChooser(this, m_rb.getString("expression_title"), true, initValue, m_labelFields );

		if ( cdlg.showExpression() )
		{
			// If the chooser is cancelled, initValue comes back unchanged, which may be null. The
			// combo listener treats null as a cancel.
			initValue = cdlg.getExpression();
		}
		cdlg = null;
		return initValue;
	}
}
