package com.zalberio.beans.util;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.StackGraphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * This component renders the passed in <code>Rendition</code> in a
 * box of its size.  Constructors take a specific geometry type
 * but they can also determine the geometry type from the rendition.
 *
 * @see com.zalberio.graphics.Rendition
 */
public class RenditionBox extends JComponent {

		// Picks the geometry type based on the rendition
	private final static int DEFAULT_GEOM_TYPE = -1;

	/**
	 * Size used by every constructor that takes no Dimension; it passes through setPreferredSize,
	 * so it is capped like any other size.
	 */
	private final static Dimension DEFAULT_SIZE =
		new Dimension (15,15);

		// upper bounds for the preferred size
	private final static int DEFAULT_MAX_BOX_WIDTH = 100;
	private final static int DEFAULT_MAX_BOX_HEIGHT = 100;

	private Rendition m_rendition;

		// The type of geometry to render
	private int m_type;

	/**
	 * Stays false while the constructor runs, so setRendition skips repaint until construction
	 * finishes.
	 */
	private boolean m_bInitialized = false;

	public RenditionBox(Rendition rendition,
						Dimension size,
						int type) {

		// Must be set before setRendition, which reads m_type to decide whether to pick the
		// geometry from the rendition.
		m_type = type;

		setPreferredSize (size);

		if (rendition != null) {
			setRendition (rendition);
		}

		m_bInitialized = true;
	}
	public RenditionBox(Rendition rendition, Dimension size) {
		this (rendition, size, DEFAULT_GEOM_TYPE);
	}
	public RenditionBox(Rendition rendition, int type) {
		this (rendition, DEFAULT_SIZE, type);
	}
	public RenditionBox(Rendition rendition) {
		this (rendition, DEFAULT_SIZE, DEFAULT_GEOM_TYPE);
	}
	public RenditionBox(Dimension size, int type) {
		this (null, size, type);
	}
	public RenditionBox(Dimension size) {
		this (null, size, DEFAULT_GEOM_TYPE);
	}
	public RenditionBox(int type) {
		this (null, DEFAULT_SIZE, type);
	}
	public RenditionBox() {
		this (null, DEFAULT_SIZE, DEFAULT_GEOM_TYPE);
	}

	public Rendition getRendition() {
		return m_rendition;
	}
	public void setRendition (Rendition rendition) {
		m_rendition = rendition;

			// custom geom types (not DEFAULT)
		if (m_type == DEFAULT_GEOM_TYPE) {
			// A type set explicitly is kept; only -1 is re-derived each time a rendition is set.
			setGeometryTypeFromRendition ();
		}

		if (m_bInitialized) {
			repaint();
		}
	}	
	/**
		Set the geometry to exactly one of the following:
		<br>1 - point
		<br>2 - line
		<br>3 - area
		<br>4 - ellipse (drawn as a point symbol)

		Anything else will lead to an exception when the component is painted.

		Use the special type DEFAULT_GEOM_TYPE (-1) to auto-pick
		the geom type from the rendition whenever it is set.
	*/
	public void setGeometryType(int type) {
		// Takes effect at the next paint; no repaint is requested here.
		m_type = type;
	}
	private void setGeometryTypeFromRendition() {
		// Decide how to draw
		if (m_rendition == null) {
			// Type 0 draws nothing in paintComponent, so a box with no rendition paints empty.
			m_type = 0;
		} else if ((
				m_rendition.getValue(Rendition.SYMBOL_MODE) != null) ||
			(
				m_rendition.getValue(Rendition.FONT_FAMILY) != null) ||
			(
				m_rendition.getValue(Rendition.FONT_SIZE) != null) ||
			(
				m_rendition.getValue(Rendition.SYMBOL_FOREGROUND) != null)
				) {
			// Any symbol or font attribute wins over fill and stroke; a rendition with both symbol
			// and fill draws as a point.
			m_type = 1; // point symbol
		} else if (m_rendition.getValue(Rendition.FILL) != null) {
			m_type = 3; // area
		} else if (
			(m_rendition.getValue(Rendition.STROKE) != null) ||
			(m_rendition.getInteger(Rendition.STROKE_WIDTH) != null)) {
			m_type = 2; // line
		} else {
			// Nothing drawable was found, so this also paints empty.
			m_type = 0;
		}
	}
	
	// //////////////////// setPreferredSize ///////////////////////////////
	/**
		Override-- caps the preferred size at the maximum box dimensions.
	*/	
	public void setPreferredSize(Dimension size) {

		Dimension smaller = new Dimension ();
		// Each side is capped on its own, e.g. 250x40 becomes 100x40; smaller values, zero or
		// negative, pass through unchanged.
		smaller.width = 
			(size.width > DEFAULT_MAX_BOX_WIDTH ? 
				DEFAULT_MAX_BOX_WIDTH : size.width);

		smaller.height = 
			(size.height > DEFAULT_MAX_BOX_HEIGHT ? 
				DEFAULT_MAX_BOX_HEIGHT : size.height);
		super.setPreferredSize (smaller);
	}
	// //////////////////// paintComponent ///////////////////////////////
	/**
		Paints the rendition using the current geometry type.
	*/

	protected void paintComponent (Graphics graphics) {

		super.paintComponent (graphics); //-- paint opaque and fillout edges

		if (m_rendition == null) {
			return; // no rendition set yet, so the box paints empty
		}

		try {
			// One less than the size so the right and bottom edges stay inside the component, e.g.
			// 15 wide draws from 0 to 14.
			final int width = getWidth() - 1;
			final int height = getHeight() - 1;

			StackGraphics stackGraphics = new StackGraphics ((Graphics2D)graphics);

			// Pushed before any drawing and popped in the finally block, so the stack is restored
			// even when drawing throws.
			stackGraphics.pushRendition (m_rendition);
			try {
				switch (m_type) {
					case 1: // point
					case 4: // ellipse
						try {
							// Symbol bounds change the preferred size during painting, within the
							// 100x100 cap.
							Rectangle2D bound = stackGraphics.computeSymbolBounds((Graphics2D)graphics, null);
							int w = (int)bound.getWidth();
							int h = (int)bound.getHeight();
							// add 1 to entire dimension to prevent cropping of last point
							setPreferredSize (new Dimension (w + 1, h + 1));
							// draw centred in the symbol bounds
							stackGraphics.drawPoint ((double)w / 2.0, (double)h / 2.0);
						} catch (Exception ex) {
							// Symbol errors are only printed, so the box paints empty instead of
							// failing the paint.
							ex.printStackTrace();
						}
						break;		
					case 2: // line
						// Line is drawn through the vertical middle, e.g. height 14 puts it at
						// y=7.
						int h = height / 2;
						stackGraphics.drawShape (new Line2D.Float (0, h, width, h));
					break;

					case 3: // area
						stackGraphics.fillAndDrawShape (new Rectangle (0,0, width, height));
					break;
					case 0: // nothing drawable
					case DEFAULT_GEOM_TYPE: // picked at the next setRendition
						break;
					default:
						// Reached for any other unknown type; it is rewrapped below and
						// propagates out of paintComponent.
						throw new RuntimeException ("Unknown Geometry: "+m_type);
				}
			} finally {
				stackGraphics.popRendition();
				stackGraphics.dispose();
			}
		} catch (Throwable ex) {
			// Every failure, checked or not, leaves paint as a RuntimeException.
			throw new RuntimeException (ex);
		}
	}
}
