/*
 * Hosts a JColorChooser inside a popup, with an empty preview panel and a reordered set of chooser
 * panels. A ChangeListener on the chooser's selection model forwards each selection change to
 * registered ColorChangeListeners as a ColorChangeEvent, through an EventSupport subclass.
 * Listener registration relies on init having run in the constructor.
 */
package com.zalberio.beans.util;

import com.zalberio.mapj.EventSupport;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A popup menu containing a color picker.  Any ColorPanel can be inserted
 * into the picker.
 *
 */
public class ColorPopupMenu extends JPopupMenu
{

    protected AbstractColorChooserPanel m_colorPanel = null;

    protected ColorChangeSupport m_eventSupport = null;

    protected ChangeListener m_colorModelChangeListener = null;

    protected JColorChooser m_colorChooser =  null;

    public ColorPopupMenu()
    {
        this( null );
    }

    public ColorPopupMenu( AbstractColorChooserPanel p )
    {
        super();
        // The panel reordering below indexes default panels 0 to 2, so the chooser must supply at
        // least three default panels.
        m_colorChooser = new JColorChooser();

        // the default chooser panels
        AbstractColorChooserPanel[] panels = m_colorChooser.getChooserPanels();

        if( p != null )
            m_colorPanel = p;
        else
            m_colorPanel = panels[0];     // get the first available color chooser for now

        // no preview panel
        m_colorChooser.setPreviewPanel( new JPanel() );

        // put the chosen panel first, followed by the third and second default panels
        AbstractColorChooserPanel[] newpanels = new AbstractColorChooserPanel[3];
        // With a null argument, the order becomes default panels 0, 2, 1. With a custom panel, it
        // replaces default panel 0 in first place.
        newpanels[0] = m_colorPanel;
        newpanels[1] = panels[2];
        newpanels[2] = panels[1];

        m_colorChooser.setChooserPanels(newpanels);

        init();
    }

    protected void init()
    {
        add( m_colorChooser );

        m_colorModelChangeListener = new ColorModelChangeListener();
        // Each change event from the selection model, including those caused by setSelectedColor,
        // is forwarded to the color change listeners.
        m_colorChooser.getSelectionModel().addChangeListener( m_colorModelChangeListener );

        // The event support is created after the listener is registered, and
        // addColorChangeListener and removeColorChangeListener depend on it.
        m_eventSupport = new ColorChangeSupport( this, this );
    }

    public void addColorChangeListener( ColorChangeListener l )
    {
        m_eventSupport.addEventListener( l );
    }

    public void removeColorChangeListener( ColorChangeListener l )
    {
        m_eventSupport.removeEventListener( l );
    }

    public AbstractColorChooserPanel getColorPanel()
    {
        return m_colorPanel;
    }

    public Color getSelectedColor()
    {
        return m_colorChooser.getSelectionModel().getSelectedColor();
    }

    public void setSelectedColor( Color c )
    {
        m_colorChooser.getSelectionModel().setSelectedColor( c );
    }

    private static class ColorChangeSupport extends EventSupport
    {
        private final ColorPopupMenu menu;

        ColorChangeSupport( ColorPopupMenu menu, Object source )
        {
            super( source );
            this.menu = menu;
        }

        protected void fireColorChange( Color newColor )
        {
            Vector listeners = null;

            // The listener Vector is copied under the lock so listeners can add or remove
            // themselves during dispatch. A null Vector means no listener was ever added, so
            // nothing is fired.
            synchronized( this )
            {
                if( m_listeners == null )
                {
                    return;
                }

                listeners = (Vector)( m_listeners.clone() );
            }

            ColorChangeEvent ce = new ColorChangeEvent( getSource(), newColor );

            for( int i = 0; i < listeners.size(); i++ )
            {
                ((ColorChangeListener)(listeners.elementAt( i ))).colorChange( ce );
            }
        }
    }

    private class ColorModelChangeListener implements ChangeListener
    {
        public void stateChanged( ChangeEvent e )
        {
            // The color is read from the chooser's selection model, not from the event.
            Color c = m_colorChooser.getSelectionModel().getSelectedColor();
            m_eventSupport.fireColorChange( c );
        }
    }
}
