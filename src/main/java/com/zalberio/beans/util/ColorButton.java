package com.zalberio.beans.util;

import com.zalberio.mapj.EventSupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A color swatch representing the currently selected color and a button to allow
 * the user to change the selection.  Clicking on the button brings up the
 * default color picker for the current JDK release.  The control generates
 * a ColorChangeEvent whenever the color selection changes.
 */
public class ColorButton extends JButton implements ActionListener
{

  private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
  

    private static final java.awt.Dimension DEFAULT_SIZE = new java.awt.Dimension( 21, 21 );

    private static final int MINIMUM_WIDTH = 15;

    private static final int MINIMUM_HEIGHT = 15;

    private static final Color DEFAULT_COLOR = Color.black;

    private static final String DEFAULT_CAPTION = m_rb.getString("Select_A_Color");

    private static final Color DISABLED_COLOR = Color.lightGray;

    private static final Color DISABLED_BORDER_COLOR = Color.gray;
    
    private Color m_color;

    private String m_caption;

    private static JColorChooser m_colorPicker = new JColorChooser();

    /**
     * The color change support is instantiated as part of the constructor.
     */
    
    private ColorChangeSupport m_eventSupport;

    /**
     * setPreferredSize raises a width or height below 15 in the given Dimension itself, so the
     * caller's object is changed.
     */
    public ColorButton( Color color, Dimension d, String caption )
    {
        super();
        m_color = color;
        m_caption = caption;
        setPreferredSize( d );
        addActionListener( this );
        m_eventSupport = new ColorChangeSupport( this, this );
        // The superclass paints this text first; the swatch is drawn over it.
        setText( "..." );
    }

    public ColorButton( Color color, Dimension d )
    {
        this( color, d, DEFAULT_CAPTION );
    }

    public ColorButton( Color color )
    {
        this( color, DEFAULT_SIZE );
    }

    public ColorButton()
    {
        this( DEFAULT_COLOR );
    }
    
    public Color getColor()
    {
        return m_color;
    }

    /**
     * Only repaints; listeners hear only of colors picked in the dialog.
     */
    public void setColor( Color newColor )
    {
        m_color = newColor;
        repaint();
    }

    /**
     * Clamps in place to at least 15x15: a 10x30 Dimension becomes 15x30. A null Dimension throws
     * NullPointerException.
     */
    public void setPreferredSize( Dimension d )
    {
        if( d.width < MINIMUM_WIDTH )
            d.width = MINIMUM_WIDTH;

        if( d.height < MINIMUM_HEIGHT )
            d.height = MINIMUM_HEIGHT;

        super.setPreferredSize( d );
    }

    protected void paintComponent( Graphics g )
    {
        super.paintComponent( g );
        if( m_color != null )
        {
            Dimension d = getSize();
            // While disabled, gray shows whatever the stored color.
            g.setColor( isEnabled() ? m_color : DISABLED_COLOR );
            // The swatch starts 3 pixels in and is 8 smaller than the button: 13x13 at (3,3) for
            // the default 21x21.
            g.fillRect( 3, 3, d.width-8, d.height-8 );
            g.setColor( isEnabled() ? Color.black : DISABLED_BORDER_COLOR );
            g.drawRect( 3, 3, d.width-8, d.height-8 );
        }
    }

    /**
     * Displays the color picker calls the fireColorChange() method if
     * a new color was selected.
     */
    public void actionPerformed( ActionEvent e )
    {
        // The dialog is modal and returns null on cancel; then nothing changes and no event fires.
        // Picking the same color again still fires.
        Color newColor =  JColorChooser.showDialog( this, m_caption, m_color );

        if( newColor != null )
        {
            setColor( newColor );
            m_eventSupport.fireColorChange( newColor );
        }
    }

    /**
     * Convenience method: adds a ColorChangeListener.
     *
     * @param listener the listener to add.
     */

    public void addColorChangeListener( ColorChangeListener listener )
    {
        m_eventSupport.addEventListener( listener );
    }

    /**
     * Convenience method: removes a ColorChangeListener.
     *
     * @param listener the listener to remove.
     */

    public void removeColorChangeListener( ColorChangeListener listener )
    {
        m_eventSupport.removeEventListener( listener );
    }

    private static class ColorChangeSupport extends EventSupport
    {
        private final ColorButton button;

        ColorChangeSupport( ColorButton button, Object source )
        {
            super( source );
            this.button = button;
        }

        protected void fireColorChange( Color newColor )
        {
            Vector listeners = null;

            synchronized( this )
            {
                if( m_listeners == null )
                {
                    return;
                }

                // Listeners are copied under the lock and called outside it, so a listener can add
                // or remove listeners without changing this dispatch.
                listeners = (Vector)( m_listeners.clone() );
            }

            ColorChangeEvent ce = new ColorChangeEvent( getSource(), newColor );

            for( int i = 0; i < listeners.size(); i++ )
            {
                ((ColorChangeListener)(listeners.elementAt( i ))).colorChange( ce );
            }
        }
    }
}
