package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.TextGeometry;
import com.zalberio.graphics.Rendition;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.Serializable;

/**
 * Server implementation of a throw-away TextGeometry
 *
 */
public final class TextGeometryImpl extends GeometryImpl
	implements TextGeometry, Serializable
{

	/** The label coordsys. */
	private CoordSys m_coordSys = CoordSys.longLatDatumless;

	/** The arrow point (loc2). */
	private DoublePoint m_arrowPoint;

	/** The label point (loc1). */
	private DoublePoint m_labelPoint;

	/** An unrotated bounding rect. */
	private DoubleRect m_bounds;

	/** Rotation of entire label, in radians. */
	private double m_rotation;

	/** The label rendition. */
	private Rendition m_textRendition;

	/** The horizontal alignment of multi-line labels. */
	private Integer m_hzAlign;

	/** Type of line to use. Paper or ruled. */
	private int m_lineType = 0;

	/** Relative spacing between lines. */
	private double m_lineSpacing;

	/** If a shadow should be drawn under the label's primitives. */
	private boolean m_bHasShadow = false;

	/** If the mask is the size of the text (false) or expanded (true). */
	private boolean m_bExpandedMask = false;

	/** The text contents, with wordbreak characters. */
	private String m_text = new String();

	/**
	 * Exemplar.
	 */
	public TextGeometryImpl()
	{
	}

	/**
	 * Copy constructor, copies the text only.
	 */
	public TextGeometryImpl(TextGeometry label)
	{
		// Copies only the text; the points, bounds, rotation, rendition and flags keep their
		// defaults, which means null, 0 or false.
		setText(label.getText());
	}


	/**
	 * Copy constructor, copies the text and sets the coordsys.
	 */
	public TextGeometryImpl(TextGeometry label, CoordSys cs)
	{
		setText(label.getText());
		setCoordSys(cs);
	}

//
// Setters
//

	/**
	 * Coordsys.
	 * @param arg the new coordsys
	 */
	public void setCoordSys(CoordSys arg)
	{
		m_coordSys = arg;
	}

	/**
	 * Set the arrow pick point.
	 * @param arg the new arrow pick point
	 */
	public void setArrowPoint(DoublePoint arg)
	{
		m_arrowPoint = arg;
	}

	/**
	 * Set the unrotated bounds.
	 * @param arg the new bounds
	 */
	public void setBounds(DoubleRect arg)
	{
		m_bounds = arg;
	}

	/**
	 * Set the rotation.
	 * @param arg the new rotation in radians
	 */
	public void setRotation(double arg)
	{
		m_rotation = arg;
	}

	/**
	 * Sets the text rendition for the label.
	 * @param arg the rendition
	 */
	public void setTextRendition(Rendition arg)
	{
		m_textRendition = arg;
	}

	/**
	 * Sets the horizontal alignment for multi-line labels.
	 * @param arg the new alignment
	 */
	public void setHzAlign(Integer arg)
	{
		m_hzAlign = arg;
	}

	/**
	 * Sets the line mask type.
	 * @param arg the line type
	 */
	public void setMaskLineType(int arg)
	{
		m_lineType = arg;
	}

	/**
	 * Sets the spacing between lines of the mask.
	 * @param arg the spacing
	 */
	public void setLineSpacing(double arg)
	{
		m_lineSpacing = arg;
	}

	/**
	 * If the label has a shadow or not.
	 * @param arg true if is has a shadow under its primitives
	 */
	public void setHasShadow(boolean arg)
	{
		m_bHasShadow = arg;
	}

	/**
	 * If the mask is the size of its primitives or expanded.
	 * @param arg true if it is expanded
	 */
	public void setHasExpandedMask(boolean arg)
	{
		m_bExpandedMask = arg;
	}

	/**
	 * Sets the text.
	 * @param arg the text to set
	 */
	public void setText(String arg)
	{
		m_text = arg;
	}

//
// PUBLIC methods
//

	/**
	 * Gets arrow (leader line) point as well as the pick point for the label.
	 * @return the arrow point
	 */
	public DoublePoint getArrowPoint()
	{
		return m_arrowPoint;
	}

	/**
	 * Gets horizontal alignment of text, if of use.
	 * @return the alignment
	 */
	public Integer getHorizontalAlignment()
	{
		return m_hzAlign;
	}

	/**
	 * Gets the line mask type
	 * @return the line type
	 */
	public int getLineMaskType()
	{
		return m_lineType;
	}

	/**
	 * Gets line spacing for masks.
	 * @return the spacing as a % multiplyer of the line height
	 */
	public double getLineSpacing()
	{
		return m_lineSpacing;
	}

	/**
	 * Gets the rendition. May contain masking info.
	 * @return the rendition
	 */
	public Rendition getRendition()
	{
		return m_textRendition;
	}

	/**
	 * Gets the rotation to the bounding box in radians. Positive X-axis is zero and counter-clockwise
	 * is positive.
	 * @return the rotation in radians from the horizontal (counter-clockwise)
	 */
	public double getRotation()
	{
		return m_rotation;
	}

	/**
	 * Gets the text, lines are broken with newlines.
	 * @return the text
	 */
	public String getText()
	{
		return m_text;
	}

    /**
     * Gets the Label's geometry.
     * @return the bounding box of the label's geometry <em>before</em> rotation.
     */
    public DoubleRect getUnrotatedBounds()
    {
        return m_bounds;
    }

	/**
	 * True if label has a shadow.
	 * @return true if it has a shadow
	 */
	public boolean hasShadow()
	{
		return m_bHasShadow;
	}

	/**
	 * If the mask is the same size of if it is expanded.
	 * @return true if it is expanded
	 */
	public boolean isExpandedMask()
	{
		return m_bExpandedMask;
	}


//
// Overrides of Geometry
//

	/**
	 * Creates a copy of this Geometry holding only its text.
	 * @return the new copy
	 */
	public Geometry getCopy()
	{
		// Copies only the text: the coordsys goes back to the long/lat default and the bounds are
		// null.
		return new TextGeometryImpl(this);
	}

	/**
	 * Gets the complete bounding box of this Geometry.
	 * @return the rect, same as getUnrotatedBounds()
	 */
	public DoubleRect getBounds()
	{
		// Returns the same rect object that was set, not a copy, so a change made by the caller
		// affects this geometry.
		return m_bounds;
	}

	/**
	 * Gets the coordsys.
	 * @return the coordsys
	 */
	public CoordSys getCoordSys()
	{
		return m_coordSys;
	}

	/**
	 * Label point.
	 * @param reuseMe not used
	 * @return the label (pick) point, or null if none is assigned
	 */
	public DoublePoint getLabelPoint(DoublePoint reuseMe)
	{
		// No setter assigns m_labelPoint, so this always returns null. reuseMe is never filled in.
		return m_labelPoint;
	}

	/**
	 * Gets Geometry type.
	 * @return 4, the text geometry type
	 */
	public int getType()
	{
		// 4 is the text geometry type.
		return 4;
	}

	/**
	 * Denotes that this Geometry is starting a rendering sequence. Nothing to do here.
	 */
	public void rewind()
	{
	}

	/**
	 * Creates the bounds.
	 * @return the bounding box in this geometry's coordsys
	 */
	protected DoubleRect createBounds() throws Exception
	{
		// No computation; it returns whatever setBounds stored, which may be null.
		return m_bounds;
	}
}
