package com.zalberio.beans.style;

import com.zalberio.beans.util.RenditionBox;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.MatteBorder;

/** 
 * This class represents a "swatch" in a scrolling list, object 
 * palette, or other organized selection list. This instance holds
 * a text description of a style and a box displaying its rendition
 * (when present).
 * <p>
 * The swatch is then used to display items in a list
 * (e.g., <i>StyleChooserTable</i>).
 * 
 * @see com.zalberio.beans.style.StyleChooserTable
 */
public class Swatch
	extends JPanel
{
	// descriptive text 
    private JLabel m_label = null;
    // container for the rendition box
    private JPanel m_panel = null;
    // swatch text
    private String m_text = null;
	
	// swatch's geometry type
	private int m_geomType = -1;
    // swatch's rendition
	private Rendition m_rend = null;
	// box displaying the rendition
	private RenditionBox m_rbox = null;
	
    // when locked, geometry type changes are ignored
    private boolean m_bLocked = false;
    
    // selected border
    private MatteBorder m_borderSelected = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.blue);
	// unselected subtle border
	private MatteBorder m_borderUnselected = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.lightGray); 

    // font type(s)
	private boolean m_bSymbolTrueType = false;
	private int m_penNumber = -1;
	private static String[] m_availableFontFamilyNames = null;
	private static String[] m_miFontNames = new String[] {
			"Map Symbols", "MapInfo Symbols", "MapInfo Arrows", "MapInfo Cartographic", "MapInfo Miscellaneous",
			"MapInfo Oil&Gas", "MapInfo Real Estate", "MapInfo Transportation", "MapInfo Weather"};

	// blank rendition
	private static Rendition m_rendBlank = new RenditionImpl();
	// rendition values backing m_rendBlank
	private static Color BLANK_COLOR = null;
	
	// sample box size used by default
	private final static int DEFAULT_SAMPLE_WIDTH = 38;
	private final static int DEFAULT_SAMPLE_HEIGHT = 32;

	// geometry types 
	public final static int NO_PROPERTIES = 0;
	/**
	 * The geometry types are distinct bits so getGeometryTypes can OR them together; for example,
	 * BRUSH and PEN combine to 4 | 2 = 6.
	 */
	public final static int SYMBOL_PROPERTIES = 1;
	public final static int PEN_PROPERTIES = 2;
	public final static int BRUSH_PROPERTIES = 4;
	
	/**
	 * Create a swatch of the specified geom type.
	 * 
	 * @param text used to label the style item
	 * @param rend initial rendition
	 * @param geometryType geometry type of the swatch
	 * @param bFiltered flag (unused)
	 */ 
	public Swatch(String text, Rendition rend, int geometryType, 
				  boolean bFiltered)
	{
		// bFiltered is ignored, and the pen number defaults to -1.
		this(text, rend, geometryType, -1);
	}

	/**
	 * Create a swatch of the specified geom type.
	 * 
	 * @param text used to label the style item
	 * @param rend initial rendition
	 * @param geometryType geometry type of the swatch
	 * @param bFiltered flag (unused)
	 * @param dim specific size to use for the rendition box
	 */ 
	public Swatch(String text, Rendition rend, int geometryType, 
				  boolean bFiltered, Dimension dim )
	{
		this(text, rend, geometryType, -1, dim);
	}

	/**
	 * Create a swatch of the specified geom type.
	 * 
	 * @param text used to label the style item
	 * @param rend initial rendition
	 * @param geometryType geometry type of the swatch
	 */ 
	public Swatch(String text, Rendition rend, int geometryType) {
		this(text, rend, geometryType, -1);
	}
	
	/**
	 * Create a swatch of the specified geom type.
	 * 
	 * @param text used to label the style item
	 * @param rend initial rendition
	 * @param geometryType geometry type of the swatch
	 * @param penNumber pen number of the rendition
	 */ 
	public Swatch(String text, Rendition rend, 
				  int geometryType, int penNumber)
	{
		this(text, rend, geometryType, penNumber, null);
	}

	/**
	 * Create a swatch of the specified geom type.
	 * <p>
	 * This is the ctor called by all others.
	 * 
	 * @param text used to label the style item
	 * @param rend initial rendition
	 * @param geometryType geometry type of the swatch
	 * @param penNumber pen number of the rendition
	 * @param dim specific size to use for the rendition box
	 */ 
	public Swatch(String text, Rendition rend, 
				  int geometryType, int penNumber,
				  Dimension dim)
	{
		 // BorderLayout default
		super( new BorderLayout() );

		// default the rendition box when null
		if( dim == null ) {
			// With no size given, the rendition box is 38 by 32.
			dim = new Dimension(DEFAULT_SAMPLE_WIDTH, DEFAULT_SAMPLE_HEIGHT);
		}
		
		// copy tool-tip directly to panel
		if(text!=null && text.length() > 0) {
			// A null or empty text sets no tooltip.
			setToolTipText(text);
		}

		// the geometry type
		m_geomType = geometryType;
		
		// the rendition and pen number
		m_rend = rend;
		m_penNumber = penNumber;

		// blank rendition data
		if( BLANK_COLOR == null ) {
			// The background of the first Swatch ever built becomes the blank colour for all
			// swatches. The static blank rendition is filled only that once.
			BLANK_COLOR = getBackground();
			m_rendBlank.setValue(Rendition.STROKE, BLANK_COLOR);
			m_rendBlank.setValue(Rendition.FILL, BLANK_COLOR);
			m_rendBlank.setValue(Rendition.SYMBOL_BACKGROUND, BLANK_COLOR);
			m_rendBlank.setValue(Rendition.SYMBOL_FOREGROUND, BLANK_COLOR);
		}
			
		// text decoration
		m_text = text;
		m_label = new JLabel( m_text );
		m_label.setForeground(Color.white);
		
		m_panel = new JPanel( new GridBagLayout() );

		// Only a swatch built with a rendition gets a RenditionBox. Blank swatches keep m_rbox
		// null, and the rendition checks elsewhere depend on that.
		if( rend != null )
		{
			m_panel.setBackground(Color.white);
							
			// attach a new rendition box
			m_rbox = new RenditionBox(rend, dim, geometryType);
			m_panel.add(m_rbox);
			
			// no shrinking below the sample size
			m_rbox.setMinimumSize(dim);
		}
		//BLANK: no content (null entry/etc)
		else {
			// Blank swatches blend into the background using the shared blank colour.
			m_panel.setBackground(BLANK_COLOR);
		}
		
		add(m_panel, "Center");
	}
	
	/**
	 * Show the swatch as either selected (dark background, blue border)
	 * or unselected (light gray background and border).
	 * 
	 * @param bSelected state to set the swatch
	 */
	public void showSelected(boolean bSelected) {
		if(bSelected) {
			// The selected and unselected borders are shared instances created per swatch, and
			// only the border object and background are swapped.
			setBackground(Color.darkGray);
			setBorder(m_borderSelected);
		}
		else {
			setBackground(Color.lightGray);
			setBorder(m_borderUnselected);
		}
	}
	
    public String getText() {
		return m_text;
	}
	
    public void setText(String newText) {
		// The label and the stored text are updated together, so getText always matches what is
		// shown.
		m_label.setText(newText);
		m_text = newText;
	}
	
	/*
	 * Returns whether symbol is TrueType.
	 */
    public boolean isSymbolTrueType() {
		return m_bSymbolTrueType;
	}
	
	/*
	 * Sets whether symbol is TrueType.
	 */
    public void setSymbolTrueType(boolean bSymbolTrueType) {
		m_bSymbolTrueType = bSymbolTrueType;
	}
	
	/**
	 * Returns this swatch's rendition.
	 */
	public Rendition getRendition() {
		return m_rend;
	}	

	/**
	 * Sets the rendition using a copy of the specified rendition.
	 * 
	 */
    public void setRendition(Rendition rend)
    {
		// merge the new values onto an empty Rendition, so the
		// incoming style completely replaces the existing rendition
		if( rend != null && m_rbox != null ) {
			// Merging onto a fresh RenditionImpl replaces every old value, and later changes to
			// the caller's rendition do not reach this swatch.
			m_rend = new RenditionImpl();
			m_rend.merge(rend);
			m_panel.setBackground(Color.white);
		}

		// simple replacement
		if( rend == null ) { 
			// A null rendition switches to the static blank rendition, which all swatches share.
			m_rend = m_rendBlank;
			m_panel.setBackground(BLANK_COLOR);
		}			
		
		if( m_rbox != null ) {
			m_rbox.setRendition(m_rend);
		}
	}

	/**
	 * Get the final geom type specified to the Swatch.
	 */	
    public int getGeometryType() {
		return m_geomType;
	}
	
	/**
	 * Set the final geom type of the Swatch.
	 */	
    public void setGeometryType(int geomType) {
		// only allow if not locked
		if( !m_bLocked )
		{
			// While locked, both the stored type and the box are left unchanged.
			m_geomType = geomType;
			if( m_rbox!=null ) {
				m_rbox.setGeometryType(m_geomType);
				if(m_rend!=null && m_rbox!=null) {
					// The rendition is applied again after the box's geometry type changes, so the
					// sample redraws for the new type.
					m_rbox.setRendition(m_rend);
				}
			}
		}
	}

	/**
	 * Gets whether a swatch is locked.
	 * 
	 * @return true if the swatch is locked and ignores geometry type changes.
	 */
	public boolean isLocked() {
		return m_bLocked;
	}
	
	/**
	 * Sets whether a swatch is locked; a locked swatch ignores
	 * geometry type changes.
	 * 
	 * @param bLocked whether swatch should be locked or not
	 */
	public void setLocked(boolean bLocked) {
		m_bLocked = bLocked;
	}
	
	/**
	 * Statically determine an "educated guess" regarding the geometry
	 * type represented by the parameter rendition, by weighing the
	 * stroke, symbol and fill keys present in it.
	 * <p>
	 * PEN_PROPERTIES is returned when the stroke weight is highest,
	 * SYMBOL_PROPERTIES when the symbol weight beats the fill weight;
	 * otherwise, and for a null rendition, 3 is returned.
	 * 
	 * @param rend to examine
	 * @returns the "guessed" geometry type of the input Rendition
	 */
	public static int guessGeometryType(Rendition rend) {
		
		// weights per geometry type
		int strokeScore = 0;
		int symbolScore = 0;
		int fillScore = 0;
		
		// quick rejection
		if( rend == null ) {
			// A null rendition gives 3, the same result as a fill-dominant or tied rendition.
			return 3;
		}

		// fill case
		if(rend.getValue(Rendition.FILL) != null) {
			// FILL alone weighs 8. That outweighs up to 8 symbol keys, so symbols win only when at
			// least 9 symbol points are present along with a fill.
			fillScore+=8;
		}
		if(rend.getValue(Rendition.FILL_OPACITY) != null) {
			fillScore++;
		} 
		// symbol case
		if(rend.getValue(Rendition.SYMBOL_BACKGROUND) != null) {
			symbolScore+=1;
		}
		if(rend.getValue(Rendition.SYMBOL_FOREGROUND) != null) {
			symbolScore+=1;
		} 
		if(rend.getValue(Rendition.SYMBOL_MODE) != null) {
			symbolScore+=2;
		} 
		// FONT_SIZE is checked with getDistance here, while getGeometryTypes checks it with
		// getValue.
		if(rend.getDistance(Rendition.FONT_SIZE) != null) {
			symbolScore+=1;
		} 
		if(rend.getValue(Rendition.SYMBOL_STRING) != null) {
			symbolScore+=1;
		}
		if(rend.getValue(Rendition.SYMBOL_FOREGROUND_OPACITY) != null) {
			symbolScore+=1;
		} 
		if(rend.getValue(Rendition.SYMBOL_BACKGROUND_OPACITY) != null) {
			symbolScore+=1;
		}
		// stroke case
		if(rend.getValue(Rendition.STROKE) != null) {
			// STROKE and STROKE_WIDTH count double. For example, STROKE, STROKE_WIDTH and
			// STROKE_DASHARRAY score 5, which beats an empty symbol and fill and gives
			// PEN_PROPERTIES.
			strokeScore+=2;
		}
		if(rend.getValue(Rendition.STROKE_WIDTH) != null) {
			strokeScore+=2;
		} 
		if(rend.getValue(Rendition.STROKE_DASHARRAY) != null) {
			strokeScore+=1;
		}
		if(rend.getValue(Rendition.STROKE_OPACITY) != null) {
			strokeScore+=1;
		}
		if(rend.getValue(Rendition.STROKE_MARKERARRAY) != null) {
			strokeScore+=1;
		} 
		if(rend.getValue(Rendition.STROKE_PARALLELARRAY) != null) {
			strokeScore+=1;
		} 
		if(rend.getValue(Rendition.STROKE_LINECAP) != null) {
			strokeScore+=1;
		} 
		if(rend.getValue(Rendition.STROKE_LINEJOIN) != null) {
			strokeScore+=1;
		}
		if(rend.getValue(Rendition.STROKE_DASHOFFSET) != null) {
			strokeScore+=1;
		}
		if(rend.getValue(Rendition.STROKE_MITERLIMIT) != null) {
			strokeScore+=1;
		}
			
		// final compare binds to high score
		if( strokeScore > symbolScore && strokeScore > fillScore ) {
			return Swatch.PEN_PROPERTIES;
		}
		// A tie between symbol and fill also falls through to 3.
		if( symbolScore > fillScore ) {
			return Swatch.SYMBOL_PROPERTIES;
		}
		
		return 3;
	}
	
	/**
	 * Statically determine the geometry types represented by the parameter
	 * rendition; note that finding one signature key of a type is sufficient
	 * to represent that geometry type (e.g., finding only the "FILL"
	 * key is enough to represent that the rendition uses BRUSH_PROPERTIES).
	 * <p>
	 * The rendition signatures for each type are:
	 * <p>
	 * <b>BRUSH_PROPERTIES</b>: FILL || FILL_OPACITY
	 * <b>SYMBOL_PROPERTIES</b>: SYMBOL_MODE || FONT_SIZE || SYMBOL_BACKGROUND || SYMBOL_FOREGROUND || SYMBOL_STRING || SYMBOL_FOREGROUND_OPACITY
	 * <b>PEN_PROPERTIES</b>: STROKE || STROKE_WIDTH || STROKE_DASHARRAY || STROKE_OPACITY
	 * <p>
	 * Additionally, a null rendition will result in a NO_PROPERTIES geometry 
	 * type result. 
	 * 
	 * @param rend to scan (signature level)
	 * @returns the combined geometry type flags of the input Rendition
	 */
	public static int getGeometryTypes(Rendition rend) {
		
		// by default
		int composite = Swatch.NO_PROPERTIES;
		
		// for null rendition, no composite property
		if( rend != null ) {
		
			// brush properties
			if(rend.getValue(Rendition.FILL) != null ||
			   rend.getValue(Rendition.FILL_OPACITY) != null) 
			{
				// A single key is enough to set a flag, and the flags accumulate independently;
				// FILL plus STROKE gives 4 | 2 = 6.
				composite |= Swatch.BRUSH_PROPERTIES;
			}
						   			
			// symbol properties
			if(rend.getValue(Rendition.SYMBOL_MODE) != null ||
			   rend.getValue(Rendition.FONT_SIZE) != null ||
			   rend.getValue(Rendition.SYMBOL_BACKGROUND) != null ||
			   rend.getValue(Rendition.SYMBOL_FOREGROUND) != null ||
			   rend.getValue(Rendition.SYMBOL_STRING) != null ||
			   rend.getValue(Rendition.SYMBOL_FOREGROUND_OPACITY) != null) 
			{
				composite |= Swatch.SYMBOL_PROPERTIES;
			}
						
			// pen properties
			if(rend.getValue(Rendition.STROKE) != null ||
			   rend.getValue(Rendition.STROKE_WIDTH) != null ||
			   rend.getValue(Rendition.STROKE_DASHARRAY) != null ||
			   rend.getValue(Rendition.STROKE_OPACITY) != null) 
			{
				composite |= Swatch.PEN_PROPERTIES;
			}
						
		}
		
		// This is NO_PROPERTIES (0) for a null rendition or one with none of the listed keys.
		return composite;
	}
	
	/**
	 * Returns the pen number (or index) of the swatch's rendition.
	 */
	public int getPenNumber() {
		return m_penNumber;
	}

	/**
	 * Sets the pen number (or index) of the swatch's rendition.
	 */
	public void setPenNumber(int number) {
		m_penNumber = number;
	}
	
}
