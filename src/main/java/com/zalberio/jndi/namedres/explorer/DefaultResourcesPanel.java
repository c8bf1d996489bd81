/*
 * Default right-hand panel that lists the selected context's resources in a single-selection table
 * with name, type and version columns. modelChanged copies the inherited model list into a table
 * model and disables the buttons. The table model reads each cell from a NamedResource getter
 * chosen by column. Row selection is passed on to setSelectedResource, and one shared renderer
 * bolds the name column and draws the selection colours.
 */
package com.zalberio.jndi.namedres.explorer;

import com.zalberio.jndi.namedres.NamedResource;
import com.zalberio.util.ControlsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Default implementation for the right pane of the Explorer.
 * It uses a JTable to show resources.
 */
public class DefaultResourcesPanel extends ResourcesPanel
{

    private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.jndi.namedres.NamedResourceStrings" );
    /**
     * Field initializers run in order, so the model exists before the table is built on it.
     */
    private ResourcesTableModel m_model = new ResourcesTableModel(this);
    private JTable m_table = new JTable(m_model);

    public DefaultResourcesPanel()
    {
        this.m_table.setShowVerticalLines(false);
        this.m_table.setRowHeight(20);
        this.m_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.m_table.setColumnSelectionAllowed(false);

        //add listeners
        this.m_table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // getSelectedRow is -1 when nothing is selected, which getResourceAt turns
                    // into null.
                    setSelectedResource(m_model.getResourceAt(m_table.getSelectedRow()));
                }
            });
        //set column renderers
        m_table.setDefaultRenderer(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass,
                                    new ResourceCellRenderer());
        // add scrollPane with the table
        JScrollPane scrollPane = new JScrollPane( this.m_table);
        this.m_table.setPreferredScrollableViewportSize( new Dimension( 320, 200 ) );
        add(scrollPane);
    }

    public void modelChanged()
    {
        // The table now shows the inherited model list; the buttons stay off until a row is
        // selected again.
        this.m_model.setResources( getModel() );
        setButtonsEnabled(false);
    }

    /**
     * Turns ClassNotFoundException into an unchecked error, so the lookup can sit inside
     * expressions.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    /**
     * Cached String class, filled on first use by the constructor or by getColumnClass.
     */
    static Class stringClass;

    static class ResourcesTableModel extends AbstractTableModel {

        /**
         * The header order must match the switch in getValueAt: 0 name, 1 type, 2 version.
         */
        private final String[] COLUMNS = new String[]{
                                                m_rb.getString( "explorer.resource.name" ),
                                                m_rb.getString( "explorer.resource.type" ),
                                                m_rb.getString( "explorer.resource.version" )};

        /**
         * The list is held by reference, and each element is read as a NamedResource.
         */
        private List m_resources = null;
        private final DefaultResourcesPanel owner;
        ResourcesTableModel(DefaultResourcesPanel owner)
        {
            this.owner = owner;
        }

        void setResources(List resources)
        {
            m_resources = resources;
            fireTableDataChanged();
        }

        public NamedResource getResourceAt(int rowIndex)
        {
            // Any out-of-range index, including -1, gives null.
            if (rowIndex < getRowCount() && rowIndex >= 0)
                return m_resources != null ? (NamedResource)m_resources.get(rowIndex) : null;
            return null;
        }

        public Class getColumnClass(int columnIndex)
        {
            //we show only strings
            return stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        }

        public int getColumnCount()
        {
            return COLUMNS.length;
        }

        public String getColumnName(int columnIndex)
        {
            return COLUMNS[columnIndex];
        }

        public int getRowCount()
        {
            return m_resources == null ? 0 : m_resources.size();
        }

        /**
         * A column index outside 0 to 2 leaves value null.
         */
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            String value = null;
            if (m_resources != null)
            {
                NamedResource resource = (NamedResource)m_resources.get(rowIndex);
                switch(columnIndex)
                {
                    case 0:
                        value = resource.getAtomicName();
                    break;
                    case 1:
                        value = resource.getType();
                    break;
                    case 2:
                        value = resource.getFormattedVersion();
                }
            }
            return value;
        }
    }

    /**
     * One JLabel is reused for every cell and restyled on each call.
     */
    class ResourceCellRenderer implements TableCellRenderer
    {
        private final Font NORMAL_FONT = ControlsUtil.getFont(Font.PLAIN);
        private final Font BOLD_FONT = ControlsUtil.getFont(Font.BOLD);
        private JLabel m_label = new JLabel();

        ResourceCellRenderer()
        {
            this.m_label.setBorder(BorderFactory.createEmptyBorder( 0, 2, 0, 2 ));
            this.m_label.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                       boolean isSelected, boolean hasFocus,
                                       int row, int column)
        {
            // The name column is left-aligned in bold; the type and version columns are centred in
            // the plain font.
            this.m_label.setHorizontalAlignment(column == 0 ? SwingConstants.LEFT : SwingConstants.CENTER);
            this.m_label.setFont(column == 0 ? BOLD_FONT : NORMAL_FONT);
            this.m_label.setText((String)value);
            // Fixed colours are used in place of the table's own selection colours.
            this.m_label.setForeground(isSelected ? Color.white : Color.black);
            this.m_label.setBackground(isSelected ? Color.blue : Color.white);
            return this.m_label;
        }

    }
}
