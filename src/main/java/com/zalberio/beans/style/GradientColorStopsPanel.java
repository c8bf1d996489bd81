/*
 * Edits a gradient's ordered list of color stops in a two-column table (color swatch, offset) and
 * picks its spread method from a combo box. setGradient loads both, and the inner table model
 * keeps the given list and changes it in place as the New, Edit, Delete, Up and Down buttons act
 * on the selected row. After that load, each model change fires a color_stops property change
 * carrying the list, and each combo choice fires a spread_method change carrying a SpreadMethod.
 * New and edited stops come from one reused modal ColorStopDialog, and the selection listener
 * enables only the buttons that fit the selected row.
 */
package com.zalberio.beans.style;

import com.zalberio.beans.util.DoubleClickListener;
import com.zalberio.graphics.AbstractGradient;
import com.zalberio.graphics.ColorStop;
import com.zalberio.graphics.SpreadMethod;
import com.zalberio.util.ControlsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Panel for editing gradient color stops.
 * <p>
 * A gradient is a gradual blend of colors. Each gradient has a collection of 
 * color stops. A color stop contains a color and an offset defines where the
 * stop is on the gradient.
 */
public class GradientColorStopsPanel extends JPanel
    implements ListSelectionListener, ActionListener
{
    /**
     * Both firePropertyChange calls in this file pass null as the old value, so
     * PropertyChangeSupport fires even when the same list instance is passed again.
     */
    protected static final String COLOR_STOPS_PROP = "color_stops";
    protected static final String SPREAD_METHOD_PROP = "spread_method";

    private static final ResourceBundle m_rb = 
        ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
    /**
     * The order must match the index mapping in setGradient and actionPerformed: 0 pad, 1 reflect,
     * 2 repeat.
     */
    private static final String SPREAD_METHODS[] = 
    {
        m_rb.getString("pad"), m_rb.getString("reflect"), 
        m_rb.getString("repeat")
    };
    /**
     * Passed to ControlsUtil.sizeTableToFitColumnHeaders as the visible row count and the minimum
     * widths of the two columns.
     */
    private static final int NUM_VISIBLE_COLOR_STOPS = 6;
    private static final int MIN_COLOR_STOPS_COL_WIDTHS[] = { 50, 50 };

    private static final String SPREADS_COMMAND = "spreads";
    private static final String NEW_COMMAND = "new_stop";
    private static final String EDIT_COMMAND = "edit_stop";
    private static final String DELETE_COMMAND = "delete_stop";
    private static final String UP_COMMAND = "up_stop";
    private static final String DOWN_COMMAND = "down_stop";
    
    private static final Border LINE_BORDER = 
        BorderFactory.createLineBorder (Color.black);
    /**
     * Static, so every panel constructor reassigns them from its own table's colors;
     * DoubleRenderer reads the current values at paint time, while each ColorRenderer keeps the
     * borders it was built from.
     */
    private static Border m_selectedBorder;
    private static Border m_unselectedBorder;
    
    private ColorStopsTableModel m_tableModel = new ColorStopsTableModel();
    private PropertyChangeSupport m_propertyChangeSupport;
    private JTable m_table;
    private JButton m_editButton = 
        new JButton (m_rb.getString("edit_button_caption"));
    private JButton m_deleteButton = 
        new JButton(m_rb.getString("delete_button_caption"));
    private JButton m_upButton = 
        new JButton(m_rb.getString("up_button_caption"));
    private JButton m_downButton =
        new JButton(m_rb.getString("down_button_caption"));
    private JComboBox m_spreadsCombo = new JComboBox (SPREAD_METHODS);
    private ColorStopDialog m_colorStopDialog;
    
    public GradientColorStopsPanel()
    {
        // setup panel
        setLayout (new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = new Insets (5, 5, 5, 5);
        Border border = 
            BorderFactory.createTitledBorder(m_rb.getString("color_stops"));
        m_propertyChangeSupport = new PropertyChangeSupport (this);
        setBorder (BorderFactory.createCompoundBorder ( 
            border, BorderFactory.createEmptyBorder (3, 2, 2, 2)));
        // setup table
        m_table = new JTable (m_tableModel);
        // These must be set before ColorRenderer is constructed below, since its constructor wraps
        // them in compound borders.
        m_selectedBorder = 
            BorderFactory.createMatteBorder (2, 5, 2, 5, 
            m_table.getSelectionBackground());
        m_unselectedBorder = 
            BorderFactory.createMatteBorder (2, 5, 2, 5, 
            m_table.getBackground());
        m_table.setRowMargin (2);
        // Single selection makes getSelectedRow the one row each command acts on.
        m_table.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        ControlsUtil.sizeTableToFitColumnHeaders (m_table, 
            NUM_VISIBLE_COLOR_STOPS, MIN_COLOR_STOPS_COL_WIDTHS);
        // Registered by class, so the table uses these renderers for columns whose getColumnClass
        // returns Color or Double; the Class objects are looked up once and cached in the static
        // fields.
        m_table.setDefaultRenderer (colorClass ==  null ? 
            (colorClass = classForName ("java.awt.Color")) : colorClass, 
            new ColorRenderer());
        m_table.setDefaultRenderer (doubleClass ==  null ? 
            (doubleClass = classForName ("java.lang.Double")) : doubleClass, 
            new DoubleRenderer());
        // RELATIVE makes the table next-to-last in its row, leaving the button column to end the
        // row with REMAINDER.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        add (new JScrollPane (m_table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, 
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER), gbc);
        // setup buttons
        JPanel buttonsPanel = new JPanel (new GridLayout (5, 1, 0, 3));
        JButton newButton = 
            new JButton (m_rb.getString("new_button_caption"));
        newButton.setActionCommand (NEW_COMMAND);
        newButton.addActionListener (this);
        buttonsPanel.add (newButton);
        // Every button except New starts disabled until valueChanged sees a selected row.
        m_editButton.setEnabled (false);
        m_editButton.setActionCommand (EDIT_COMMAND);
        m_editButton.addActionListener (this);
        buttonsPanel.add (m_editButton);
        m_deleteButton.setEnabled (false);
        m_deleteButton.setActionCommand (DELETE_COMMAND);
        m_deleteButton.addActionListener (this);
        buttonsPanel.add (m_deleteButton);
        m_upButton.setEnabled (false);
        m_upButton.setActionCommand (UP_COMMAND);
        m_upButton.addActionListener (this);
        buttonsPanel.add (m_upButton);
        m_downButton.setEnabled (false);
        m_downButton.setActionCommand (DOWN_COMMAND);
        m_downButton.addActionListener (this);
        buttonsPanel.add (m_downButton);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add (buttonsPanel, gbc);
        // setup spreads
        add (Box.createVerticalStrut (8));
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        add (new JLabel(m_rb.getString("spread_method")), gbc);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add (m_spreadsCombo, gbc);
        // No listener is added here; setGradient attaches it after setting the initial selection.
        m_spreadsCombo.setActionCommand (SPREADS_COMMAND);
        // setup listeners
        m_table.getSelectionModel().addListSelectionListener (this);
        // A double click edits the selected row. It arrives even with no row selected, which the
        // edit command then ignores.
        m_table.addMouseListener (new DoubleClickListener()
        {
            public void mouseDoubleClicked (MouseEvent evt)
            {
                actionPerformed (
                    new ActionEvent (this, 0, EDIT_COMMAND));
            }
        });
    }

    protected void setGradient (AbstractGradient gradient)
    {
        m_tableModel.setColorStops (gradient.getColorStops());
        // Detaching the listener while the index is set keeps this load from firing a
        // spread_method change; the first call is where the listener gets attached at all.
        m_spreadsCombo.removeActionListener (this);
        SpreadMethod sm = gradient.getSpreadMethod();
        // PAD maps to 0, REFLECT to 1, and any other value to 2, the repeat entry.
        m_spreadsCombo.setSelectedIndex (
            (sm == SpreadMethod.PAD) ? 0 : (sm == SpreadMethod.REFLECT) ? 1 : 2);
        m_spreadsCombo.addActionListener (this);
    }

    public void addPropertyChangeListener (PropertyChangeListener listener)
    {
        m_propertyChangeSupport.addPropertyChangeListener (listener);
    }
    
    public void removePropertyChangeListener (PropertyChangeListener listener)
    {
        m_propertyChangeSupport.removePropertyChangeListener (listener);
    }

    public void valueChanged (ListSelectionEvent evt)
    {
        // Example with 3 stops and row 1 selected: Edit, Delete (3 > 2), Up (1 > 0) and Down (1 <
        // 2) are all enabled. With only 2 stops Delete stays off, so Delete can't take the list
        // below two stops. With no selection the index is -1 and all four are off.
        int selectedStopIndex = m_table.getSelectedRow();
        int numColorStops = m_table.getRowCount();
        boolean selected = selectedStopIndex != -1;
        m_editButton.setEnabled (selected);
        m_deleteButton.setEnabled (selected && (numColorStops > 2));
        m_upButton.setEnabled (selectedStopIndex > 0);
        m_downButton.setEnabled (selected &&
            (selectedStopIndex < (numColorStops - 1)));
    }
    
    public void actionPerformed (ActionEvent evt)
    {
        String cmd = evt.getActionCommand();
        
        if (cmd.equals (NEW_COMMAND))
        {
            // On OK the new stop is appended and the last row selected, which runs valueChanged to
            // update the buttons.
            if (showColorStopDialog(null))
            {
                m_tableModel.addColorStop (m_colorStopDialog.getColorStop());
                int selectedStopIndex = m_tableModel.getRowCount() - 1;
                m_table.getSelectionModel().setSelectionInterval (selectedStopIndex, 
                    selectedStopIndex);
            }
        }
        else if (cmd.equals (EDIT_COMMAND))
        {
            // The range check covers the double-click path, which can arrive with no selection
            // (-1); the dialog opens only for a valid row, preloaded with that stop.
            int selectedStopIndex = m_table.getSelectedRow();
            if (selectedStopIndex >= 0 && selectedStopIndex < m_tableModel.getRowCount() &&
                showColorStopDialog (m_tableModel.getColorStop 
                (selectedStopIndex)))
            {
                m_tableModel.setColorStop (selectedStopIndex, 
                    m_colorStopDialog.getColorStop());
            }
        }
        else if (cmd.equals (DELETE_COMMAND))
        {
            // Delete is enabled only with a row selected and more than two stops.
            m_tableModel.removeColorStop (m_table.getSelectedRow());
        }
        else if (cmd.equals (UP_COMMAND))
        {
            int selectedStopIndex = m_table.getSelectedRow();
            // The moved stop ends one row higher, so the selection follows it: row 3 moves to row
            // 2 and row 2 is selected. Up is enabled only for rows above 0.
            m_tableModel.moveColorStopUp (selectedStopIndex);
            m_table.getSelectionModel().setSelectionInterval
                (selectedStopIndex - 1, selectedStopIndex - 1);
        }
        else if (cmd.equals (DOWN_COMMAND))
        {
            // Mirrors Up: with 3 stops, row 1 moves to row 2 and row 2 is selected.
            int selectedStopIndex = m_table.getSelectedRow();
            m_tableModel.moveColorStopDown (selectedStopIndex);
            m_table.getSelectionModel().setSelectionInterval
                (selectedStopIndex + 1, selectedStopIndex + 1);
        }
        else if (cmd.equals (SPREADS_COMMAND))
        {
            int index = m_spreadsCombo.getSelectedIndex();
            // Same order as SPREAD_METHODS: 0 pad, 1 reflect, anything else repeat.
            SpreadMethod spreadMethod = 
                (index == 0) ? SpreadMethod.PAD : (index == 1) ? SpreadMethod.REFLECT : SpreadMethod.REPEAT;
            m_propertyChangeSupport.firePropertyChange 
                (SPREAD_METHOD_PROP, null, spreadMethod);
        }
    }

    private boolean showColorStopDialog (ColorStop stop)
    {
        // Created on first use and reused afterwards; the cast requires the panel's top-level
        // ancestor to be a Dialog, as it is inside GradientDialog.
        if (m_colorStopDialog == null)
        {
            m_colorStopDialog = new ColorStopDialog 
                ((Dialog)getTopLevelAncestor());
        }
        // Null loads the new-stop defaults; otherwise the fields show the given stop.
        m_colorStopDialog.setColorStop (stop);
        return m_colorStopDialog.showDialog();
    }

    /**
     * Shows an offset centered and formatted by ControlsUtil.NUMBER_FORMAT, with a margin border
     * in the selection or background color marking the selected row.
     */
    static class DoubleRenderer extends JLabel implements TableCellRenderer
    {
        public DoubleRenderer()
        {
            super ("", SwingConstants.CENTER);
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            setText (ControlsUtil.NUMBER_FORMAT.format (value));
            setBorder (isSelected ? m_selectedBorder : m_unselectedBorder);
            return this;
        }
    }
    
    /**
     * Paints the cell as a swatch of the stop's color, framed in black inside the selection
     * margin.
     */
    static class ColorRenderer extends JLabel implements TableCellRenderer
    {
        private Border m_colorSelectedBorder;
        private Border m_colorUnselectedBorder;
        
        public ColorRenderer()
        {
            // Without opacity a JLabel paints no background, so the color swatch would not show.
            setOpaque (true);
            // Built from the static borders current at construction, so this renderer keeps the
            // colors of the table that existed then.
            m_colorSelectedBorder = BorderFactory.createCompoundBorder
                (m_selectedBorder, LINE_BORDER);
            m_colorUnselectedBorder = BorderFactory.createCompoundBorder
                (m_unselectedBorder, LINE_BORDER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
        {
            setBackground ((Color)value);
            setBorder (isSelected ? m_colorSelectedBorder : m_colorUnselectedBorder);
            return this;
        }
    }

    /**
     * Non-static, so tableChanged can reach the panel's PropertyChangeSupport; it listens to its
     * own events to turn each row insert, update or delete into a color_stops property change.
     */
    class ColorStopsTableModel extends AbstractTableModel 
        implements TableModelListener
    {
        private final String[] COLUMN_NAMES =
            new String[] { m_rb.getString("color"), m_rb.getString("offset") };
        /**
         * Replaced by the list setColorStops passes in; m_rowCount is kept beside it and is what
         * getRowCount reports.
         */
        private List m_stops = new ArrayList();
        private int m_rowCount = 0;
        
        ColorStopsTableModel()
        {
        }
        
        public int getRowCount()
        {
            return m_rowCount;
        }
        
        public int getColumnCount()
        {
            return COLUMN_NAMES.length;
        }
        
        public Class getColumnClass (int columnIndex)
        {
            switch (columnIndex)
            {
                // These classes select the Color and Double renderers registered in the panel
                // constructor.
                case 0: return colorClass == null ?  
                    (colorClass = classForName ("java.awt.Color")) : colorClass;
                case 1: return doubleClass ==  null ? 
                    (doubleClass = classForName ("java.lang.Double")) : doubleClass;
                default: return super.getColumnClass (columnIndex);
            }
        }
        
        public String getColumnName (int columnIndex)
        {
            return COLUMN_NAMES[columnIndex];
        }
        
        public Object getValueAt (int rowIndex, int columnIndex)
        {
            ColorStop stop = getColorStop (rowIndex);
            if (columnIndex == 0)
            {
                return stop.getColor();
            }
            else
            {
                // Boxed as Double so the value matches column 1's class and reaches
                // DoubleRenderer.
                return new Double (stop.getOffset());
            }
        }
        
        ColorStop getColorStop (int index)
        {
            return (ColorStop) m_stops.get (index);
        }
        
        void setColorStop (int index, ColorStop stop)
        {
            m_stops.set (index, stop);
            fireTableRowsUpdated (index, index);
        }
        
        List getColorStops()
        {
            return m_stops;
        }
        
        void setColorStops (List stops)
        {
            // The given list itself is kept, so the add, remove and move calls below change it in
            // place.
            m_stops = stops;
            m_rowCount = m_stops.size();
            // Self-listening is off during the full reload, so loading fires no color_stops
            // change; re-adding here is also when the model starts listening, so edits before the
            // first load fire none.
            removeTableModelListener(this);
            fireTableDataChanged();
            addTableModelListener(this);
        }
        
        void addColorStop (ColorStop stop)
        {
            m_stops.add (stop);
            m_rowCount++;
            fireTableRowsInserted (m_rowCount, m_rowCount);
        }
        
        void removeColorStop (int index)
        {
            m_stops.remove (index);
            m_rowCount--;
            // This reports the removed index, so the table updates its selection to match.
            fireTableRowsDeleted (index, index);
        }
        
        void moveColorStopUp (int index)
        {
            // Removing and reinserting one slot earlier swaps the stop with its upper neighbor:
            // index 2 of [A, B, C] gives [A, C, B], and rows 1 to 2 are reported updated. The
            // index must be above 0.
            ColorStop movedItem = (ColorStop)m_stops.remove (index);
            m_stops.add (index - 1, movedItem);
            fireTableRowsUpdated (index - 1, index);
        }
        
        void moveColorStopDown (int index)
        {
            // The same swap downward; the index must be below the last row.
            ColorStop movedItem = (ColorStop)m_stops.remove (index);
            m_stops.add (index + 1, movedItem);
            fireTableRowsUpdated (index, index + 1);
        }
        
        public void tableChanged (TableModelEvent evt)
        {
            // Sends the live list as the new value with null as the old one, so listeners are
            // notified although the instance is unchanged.
            m_propertyChangeSupport.firePropertyChange 
                (COLOR_STOPS_PROP, null, m_stops);
        }
    }
    
    /**
     * Filled lazily by classForName on first use and shared by the constructor and the table
     * model.
     */
    static Class colorClass;
    static Class doubleClass;
    
    /**
     * Turns a missing class into an error instead of a checked exception; the only names passed in
     * this file are java.awt.Color and java.lang.Double.
     */
    static Class classForName (String className)
    {
        try
        {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
}
