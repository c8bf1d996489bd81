/*
 * Shows a scrolled list of column names in a popup. Picking an entry records it as the selected
 * column and hides the popup.
 */
package com.zalberio.beans.util;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A popup menu containing a column picker.
 */
public class ColumnPopupMenu extends JPopupMenu implements ListSelectionListener 
{

    protected JList m_list = null;

    String m_field = null;


    public ColumnPopupMenu()
    {
        this( new Vector() );
    }

    public ColumnPopupMenu( Vector v )
    {
        m_list = new JList( v );
        m_list.addListSelectionListener( this );

        init();
    }

    protected void init()
    {
        JScrollPane sp = new JScrollPane( m_list );
        add( sp );
    }

    public String getSelectedColumn()
    {
        return m_field;
    }

    public void setSelectedColumn( int index )
    {
        m_list.setSelectedIndex( index );
    }

    public void valueChanged( ListSelectionEvent e )
    {
        // List elements must be Strings or this cast throws. The value is null when the selection
        // is cleared. setSelectedColumn also arrives here, so it updates the field and hides the
        // popup too.
        m_field = (String)m_list.getSelectedValue();

        setVisible( false );
    }
}
