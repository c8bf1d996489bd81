package com.zalberio.beans.util;

/**
 * A text area whose text can be drawn with a halo.
 */

public class HaloedTextArea extends javax.swing.JTextArea{

	/** Whether the text area text should be haloed */

	protected boolean m_bHalo = false;

    /** The color to paint the halo if haloed */

	protected java.awt.Color m_haloColor = java.awt.Color.black;


/**
 * Default constructor.
 */

	public HaloedTextArea() {
		super();
	}
/**
 * HaloedTextArea constructor.
 * @param text the text to go in the text area.
 */
	public HaloedTextArea(String text) {
		super(text);
	}



/**
 * HaloedTextArea constructor.
 * @param s the text to go in the text area.
 * @param isHaloed whether the text should be halo-ed.
 * @param haloColor the halo color to use.
 */
public HaloedTextArea(String s, boolean isHaloed, java.awt.Color haloColor) {
	super(s);
	m_bHalo = isHaloed;
	// The color is stored as given, with no null check.
	m_haloColor = haloColor;
}
    /**
     * @param isHaloed true if this text area is to be haloed
     */
    public void setHaloed(boolean isHaloed){

        // The flag is only assigned here, so callers must repaint to show the change.
        m_bHalo = isHaloed;
    }



    /** @return true if this text area is haloed     */

    public boolean isHaloed(){

        return m_bHalo;
    }



    /**
     * Sets the color of the font's halo if haloed
     *
     * @param color the color of the halo -- an AWT color
     */

public void setHaloColor(java.awt.Color color) {
		m_haloColor = color;
}

    /**
     * @return the color of this font's halo -- an AWT color
     */

	public java.awt.Color getHaloColor() {
        	return m_haloColor;
    }





}
