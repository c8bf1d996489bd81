package com.zalberio.graphics.text;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Helper class to compute some data for a multiline string to make it
 * easier to do layout.
 */
public class MultiLineText  {
	/**
	 * The metrics fields are filled by init before any line is measured. Ascent, descent and
	 * leading come from the font metrics alone, not from the lines.
	 */
	private String[] m_subText     = null;
	private double[] m_subWidths   = null;
	private double   m_width       = 0;
	private double   m_height      = 0;
	private int      m_ascent      = 0;
	private int      m_descent     = 0;
	private int      m_leading     = 0;
	private int      m_count       = 0;
	
	private Font	m_font	   = null;
	
	/**
	 * Construct a new MultLineText.  Used to carry relevant data for a 
	 * multiline string.
	 * 
	 * @param lines list of the text lines.
	 * @param pFont the current font.
	 * @param pFontMetrics a set of font metrics for the given font.
	 * @param rc the font render context.
	 */
	public MultiLineText(List lines, Font pFont, FontMetrics pFontMetrics,
                        FontRenderContext rc) {
		init(pFont, pFontMetrics);
		int nCount = lines.size();

		m_subText = new String[nCount];
        // The presized array is filled in place, so every element of lines must be a String or
        // toArray throws ArrayStoreException. An empty list gives zero lines, zero width and zero
        // height.
        m_subText = (String[]) lines.toArray(m_subText);
		m_subWidths = new double[nCount];
		m_count = nCount;

		// Find the actual width by searching for the line with 
		// the greatest width; the height is the sum of the line heights.
		for (int i = 0; i < m_count; i++) {
			Rectangle2D strBounds = pFont.getStringBounds(m_subText[i], rc); 
            m_subWidths[i] = strBounds.getWidth(); 
			// Width is the widest line and height the sum of line heights: lines 40, 55 and 30
			// wide, each 12 high, give a 55 by 36 box.
			m_width = Math.max(m_width, m_subWidths[i]);			
			m_height += (strBounds.getHeight());
		}
	}

	/// Get the number of sub-Strings in the string, that is, 
	/// get the number of lines in the text.
	public int getNumLines() {
		return m_count;
	}

	/// Get a Rectangle2D that is the actual bound of 
	/// the string. (Basically, the rectangle encompassing the string.)
	public Rectangle2D getBounds()		{
			
		return new Rectangle2D.Double(0, 0, 
								m_width, m_height);
	}

	/// Get a string array the represents each of the lines that make 
	/// up the text strings.
	public String[] getTextLines() {
		// Returns the internal array, not a copy, so changes made by the caller show up here too.
		return m_subText;
	}

	/// Get lengths of the sub-Strings in the string.  Each element in 
	/// the array represents how wide the given line of text
	/// will be.  NOTE: the number of elements in the array corresponds 
	/// to the value returned by the getNumLines() method.
	public double[] getWidths() {
		return m_subWidths;
	}

	/// Get the full width of the string.
	public double getWidth() {
		return m_width;
	}

	/// Get the ascent, descent and the leading between the 
	/// lines in the string.
	public double getAscent() {
		return (double)m_ascent;
	}

	public double getDescent() {
		return (double)m_descent;
	}

	public double getLeading() {
		return (double)m_leading;
	}

	/// Get the original font this object was initialized with.
	public Font getFont() {
		return m_font;
	}
	
	/**
	 * Changes only what getLeading reports. The width and height measured in the constructor stay
	 * as they were.
	 */
	public void setLeading(int leading) {
		m_leading = leading;
	}
	
	private void init(Font pFont, FontMetrics pFontMetrics) {
		m_font = pFont;
		m_ascent = pFontMetrics.getAscent();
		m_descent = pFontMetrics.getDescent();
		m_leading = pFontMetrics.getLeading();
	}	
}
