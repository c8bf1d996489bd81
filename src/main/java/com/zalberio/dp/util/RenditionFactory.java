package com.zalberio.dp.util;

import com.zalberio.concurrent.ConcurrentHashMap;
import com.zalberio.dp.RenditionType;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.tab.TABRendition;
import com.zalberio.tab.styles.Brush;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.FontPen;
import com.zalberio.tab.styles.Pen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.Symbol;
import com.zalberio.util.FileUtilities;
import com.zalberio.util.Tokenizer;
import com.zalberio.util.UnavailableResourceException;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class contains various methods which create Rendition objects for
 * differing formats.
 */
public final class RenditionFactory
{
	// jar holding the standard style resources
	private static final String STYLES_JAR = "mistyles.jar";
	
	// cache of styles loaded from resources
	private static final Map m_cache = new ConcurrentHashMap();
	
	/**
	 * Creates a Rendition object from a rendition string of given format.
	 * @param rendString rendition string
	 * @param type rendition string format
	 * @return Rendition
	 * @throws Exception if the string could not be parsed
	 */
	public static Rendition createRenditionFromString(String rendString, RenditionType type) throws Exception
	{
		// Returns null for a null string, and also when the type code is neither 1 nor 2, because
		// no case sets the result.
		Rendition rend = null;

		if (rendString == null)
		{
			return rend;
		}

		// Code 1 is parsed here as MapBasic clauses; code 2 is handed to RenditionHandler as a
		// complete rendition document.
		switch(type.intValue()) 
		{		
			case RenditionType.MAPBASIC :
			
				rend = createFromMapBasic(rendString);		
			
				break;
			case RenditionType.MAPXTREME :
			
				rend = RenditionHandler.createRendition(rendString);
				
				break;
		}
		
		return rend;
	}
	
	/**
	 * Creates a Rendition using the pen, brush, font and symbol parameters
	 * which can be specified in MapBasic formats.
	 * @param mapBasicStyleString sample - "BRUSH (1,16744576,16777215)
	 * FONT ("MapInfo WT Symbols",0,12,0,1)".
	 * @return Rendition of TABRendition.  
	 * @throws Exception if the string could not be parsed
	 */
	public static Rendition createFromMapBasic(String mapBasicStyleString) throws Exception
	{
		return createFromMapBasic(new Tokenizer(mapBasicStyleString));	
	}

	/**
	 * Creates a Rendition using the pen, brush, font and symbol parameters
	 * which can be specified in MapBasic formats.
	 * @param attrTokenizer to be a Tokenizer with a string like  
	 * "BRUSH (1,16744576,16777215)
	 * FONT ("MapInfo WT Symbols",0,12,0,1)".
	 * @return Rendition of TABRendition.    
	 * @throws Exception if the string could not be parsed
	 */
	public static Rendition createFromMapBasic(Tokenizer attrTokenizer) throws Exception
	{
		// token codes: 10 opening paren, 11 closing paren, 13 comma, 2 string
		Pen pen = null;
		Brush brush = null;
		Font font = null;
		FontPen fontPen = null;
		Symbol symbol = null;
		// Clauses may come in any order and each one may repeat; a later PEN, BRUSH, FONT or
		// SYMBOL replaces the earlier one. The loop ends at the first token that starts none of
		// them, and that token is left unread.
		while (true) 
		{
			if (attrTokenizer.looktok("pen")) 
			{
				attrTokenizer.gettok();
				attrTokenizer.matchtok(Tokenizer.OPEN_PAREN);
				// Read as a float so that large width codes keep their value. For example, 25
				// selects the float constructor, while 2 is passed as an int.
				float penType = (float) attrTokenizer.matchnum();
				attrTokenizer.matchtok(Tokenizer.COMMA);
				int penStyle = (int) attrTokenizer.matchnum();
				attrTokenizer.matchtok(Tokenizer.COMMA);
				Color penColor = new Color((int) attrTokenizer.matchnum());
				attrTokenizer.matchtok(Tokenizer.CLOSE_PAREN);
				// If penType is small (2 for instance), it is encoded as a
				// byte with size directly; otherwise, it is 10 * size.
				if (penType < 11)
					pen = new Pen((int) penType, penStyle, penColor);
				else pen = new Pen(penType, penStyle, penColor);
			} 
			else if (attrTokenizer.looktok("brush")) 
			{
				attrTokenizer.gettok();
				attrTokenizer.matchtok(Tokenizer.OPEN_PAREN);
				int brushStyle = (int) attrTokenizer.matchnum();
				attrTokenizer.matchtok(Tokenizer.COMMA);
				Color brushBackground = new Color((int) attrTokenizer.matchnum());
				Color brushForeground = null;
				// The third brush value is optional. When it is missing the foreground stays null
				// and the flag passed to the constructor is true.
				if (attrTokenizer.looktok(Tokenizer.COMMA)) 
				{
					attrTokenizer.gettok();
					brushForeground = new Color((int) attrTokenizer.matchnum());
				}
				attrTokenizer.matchtok(Tokenizer.CLOSE_PAREN);
				brush = new Brush(brushBackground, brushForeground,  brushForeground == null, (short) brushStyle);
			} 
			else if (attrTokenizer.looktok("font")) 
			{
				attrTokenizer.gettok();
				attrTokenizer.matchtok(Tokenizer.OPEN_PAREN);
				String fontString = attrTokenizer.matchstring();
				attrTokenizer.matchtok(Tokenizer.COMMA);
				int fontStyle = (int) attrTokenizer.matchnum();
				attrTokenizer.matchtok(Tokenizer.COMMA);
				int fontPointSize = (int) attrTokenizer.matchnum();
				attrTokenizer.matchtok(Tokenizer.COMMA);
				Color fontForeground = new Color((int) attrTokenizer.matchnum());
				Color fontBackground = null;
				if (attrTokenizer.looktok(Tokenizer.COMMA)) {
					attrTokenizer.gettok();
					fontBackground = new Color((int) attrTokenizer.matchnum());
				}
				
				attrTokenizer.matchtok(Tokenizer.CLOSE_PAREN);
				// The low byte holds the weight. The high byte is shifted right by only 7, so it
				// arrives doubled: 0x0300 gives 6.
				int fontWeight = fontStyle & 0x00ff;
				int fontAngle = (fontStyle & 0xff00) >> 7;

				font = new Font(fontString);
				fontPen = new FontPen((char) 0, fontPointSize,
						fontWeight, fontAngle, fontForeground,
						fontBackground);
			} 
			else if (attrTokenizer.looktok("symbol")) 
			{
				attrTokenizer.gettok();
				attrTokenizer.matchtok(Tokenizer.OPEN_PAREN);
				char symbolCharacter = 0;
				int symbolSize = 0;
				Color color = null;
				String fontString = null;
				// A quoted string first marks a font-based symbol. Its colour is kept, but the two
				// numbers after it are read and dropped, and no Symbol or FontPen is built, so the
				// clause adds no style.
				if (attrTokenizer.looktok(Tokenizer.STRING)) 
				{
					fontString = attrTokenizer.matchstring();
					attrTokenizer.matchtok(Tokenizer.COMMA);
					color = new Color((int) attrTokenizer.matchnum());
					attrTokenizer.matchtok(Tokenizer.COMMA);
					attrTokenizer.matchnum();
					attrTokenizer.matchtok(Tokenizer.COMMA);
					attrTokenizer.matchnum();
				} 
				else 
				{
					symbolCharacter = (char) (int) attrTokenizer.matchnum();
					attrTokenizer.matchtok(Tokenizer.COMMA);
					color = new Color((int) attrTokenizer.matchnum());
					attrTokenizer.matchtok(Tokenizer.COMMA);
					symbolSize = (int) attrTokenizer.matchnum();
					// A fourth value gives the symbol a font, so it becomes a Font plus FontPen
					// and is not stored as a plain Symbol.
					if (attrTokenizer.looktok(Tokenizer.COMMA)) 
					{
						attrTokenizer.gettok();
						fontString = attrTokenizer.matchstring();
						attrTokenizer.matchtok(Tokenizer.COMMA);
						int fontStyle = (int) attrTokenizer.matchnum();
						attrTokenizer.matchtok(Tokenizer.COMMA);
						attrTokenizer.matchnum();
						int fontWeight = fontStyle & 0x00ff;
						int fontAngle = (fontStyle & 0xff00) >> 7;
						font = new Font(fontString);
						fontPen = new FontPen(symbolCharacter,
								symbolSize, fontWeight, fontAngle, color, null);
					} else 
					{
						symbol = new Symbol(symbolCharacter,
								symbolSize, color);
					}
				}
				attrTokenizer.matchtok(Tokenizer.CLOSE_PAREN);
			} 
			else 
			{
				break;
			}
		}
				
		// Assemble the pieces to create a rendition
		List styles = new ArrayList();
		// The order of the styles is fixed at pen, brush, font, fontpen, symbol, whatever order
		// the clauses came in. An empty input yields a TABRendition with no styles.
		if (pen != null) styles.add(pen);
		if (brush != null) styles.add(brush);
		if (font != null) styles.add(font);
		if (fontPen != null) styles.add(fontPen);
		if (symbol != null) styles.add(symbol);
		
		Style[] styleArray = new Style[styles.size()];
		styles.toArray(styleArray);		
		
		return new TABRendition(styleArray);
	}
	
	
	private static Rendition createFromURL(String URI)
	{
		// Throws on null, unlike createRenditionFromString, which returns null.
		if (URI == null) throw new UnavailableResourceException("null Rendition URI");
			
		InputStream input = null;
		Rendition rend = (Rendition)m_cache.get(URI);
		if (rend == null)
		{		
			// "mires" URIs are read from the classpath. substring(6) removes "mires:", so
			// "mires:mapinfo/pen_002" becomes "mapinfo/pen_002".
			if (URI.startsWith("mires"))
			{
				input = FileUtilities.getFileAsStream(URI.substring(6));
			}
			else
			{
				try
				{
					URL url = new URL(URI);
					// Open failures are swallowed here, so a bad URL ends up as the "not found"
					// exception below.
					input = url.openStream();
				}
				catch (Exception ex){}
			}
	
			if (input == null) throw new UnavailableResourceException("Rendition resource " + URI + " not found. " +
			"Probably need to add " + STYLES_JAR + " to classpath.");						
			
			try
			{
				rend = RenditionHandler.createRendition(input, "UTF-8");
			}
			finally
			{
				try
				{
					input.close();
				}
				catch (IOException ioe){}
				input = null;
			}
			// The cached instance is never returned. Callers get a copy, because the renderize
			// methods change the rendition in place.
			m_cache.put(URI, rend);
		}
		return rend.getCopy();	
	}

	/**
	 * Creates a Rendition object for one of the standard MapInfo brushes.
	 * @param brushNum brush index.
	 * @param transparentBG true if the brush should be transparent
	 * @param foreground foreground Color (optional).
	 * @param background background Color (optional).
	 * @return Rendition
	 */
	public static Rendition createBrushRendition(int brushNum, boolean transparentBG, Color foreground, Color background)
	{
		String im = "mires:mapinfo/brush_";
		// Zero-pads to three digits, so brush 7 becomes brush_007 and 42 becomes brush_042.
		// Numbers of 100 or more are used as they are.
		if (brushNum < 10)
			im += "00";
		else if (brushNum < 100)
			im += "0";

		Rendition result = createFromURL(im + brushNum);

		Object fill = result.getValue(Rendition.FILL);
		// A plain colour fill only takes a foreground override. A pattern fill is itself a
		// Rendition, and its symbol colours and opacity are set below.
		if (fill == null || fill instanceof Color)
		{
			if (foreground != null) result.setValue(Rendition.FILL, foreground);
		}
		else
		{
			Rendition fillRend = (Rendition)fill;
			
			if (foreground != null)
			{
				fillRend.setValue(Rendition.SYMBOL_FOREGROUND, foreground);
				fillRend.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY, 1);
			}
			
			if (background != null) fillRend.setValue(Rendition.SYMBOL_BACKGROUND, background);
			// This is set even when no background colour is given, so transparentBG always decides
			// the opacity of a pattern brush.
			fillRend.setValue(Rendition.SYMBOL_BACKGROUND_OPACITY, transparentBG?0:1);

			fillRend.setValue(Rendition.FILTER_EFFECTS, transparentBG?Rendition.FilterEffects.NONE:Rendition.FilterEffects.BOX);	            
			fillRend.setValue(Rendition.COLOR_REPLACEMENT_MODE, Rendition.ColorReplacmentMode.MAPXTREME);

			result.setValue(Rendition.FILL, fillRend);
		}
		
		return result;
	}
	
	/**
	 * Creates a Rendition object for one of the standard MapInfo pens.
	 * @param penNum pen index.
	 * @param penWidth desired width.
	 * @param color desired color.
	 * @return Rendition
	 */
	public static Rendition createPenRendition(int penNum, float penWidth, Color color)
	{
		String im = "mires:mapinfo/pen_";
		if (penNum < 10)
			im += "00";
		else if (penNum < 100)
			im += "0";

		Rendition result = createFromURL(im + penNum);
		
		// Widths of 11 or more are MapBasic codes of the form 10 plus ten times the size: 25 gives
		// 1.5 and 11 gives 0.1.
		if (penWidth >= 11)
			// MapBasic style pen indexing
			penWidth = (penWidth - 10)/10;
		
		renderizePen(penNum, result, penWidth, color);
		
		return result;
	}

	//hack for line styles that don't match MapXtreme settings.  Most can be resolved by width with the exceptions of those here
	public static void renderizePen(int penNum, Rendition result, float widthScale, Object color)
	{
		// Most pens just scale width and recolour. The numbered cases below pick, for each line
		// style, whether the parallel offsets scale, which parts are black, and whether a fill is
		// set.
		Rendition.ParallelLine[] parallels = (Rendition.ParallelLine[])result.getValue(Rendition.STROKE_PARALLELARRAY);
		// A missing stroke width counts as 1.
		Number rw = result.getNumber(Rendition.STROKE_WIDTH);
		float width = rw != null ? rw.floatValue() : 1.0F;
		
		switch (penNum)
		{
			case 75:
			case 72:
			case 66:
			case 65:
			case 118:
			case 76:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				// The offset factor is 1 here, so the parallel lines keep their spacing and only
				// their own strokes are scaled.
				renderizeParallelLines(penNum, parallels, 1.0F, widthScale, Color.black);
				break;
			case 67:
			case 70:				
			case 71:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				renderizeParallelLines(penNum, parallels, widthScale, widthScale, Color.black);				
				break;
			case 69:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				if ((parallels != null) && (parallels != Rendition.PARALLELARRAY_NONE))
				{
					renderizeParallelLines(penNum, parallels, 1.0F, widthScale, color);
					// This assumes the pen 69 resource has at least three parallels. The third one
					// gets its width scaled a second time after the general pass.
					Rendition r = parallels[2].getRendition();
					r.setValue(Rendition.STROKE_WIDTH, r.getNumber(Rendition.STROKE_WIDTH).floatValue() * widthScale);
				}
				break;
			case 68:
			case 63:
			case 64:
				result.setValue(Rendition.STROKE, color);
				// The main stroke width is not scaled here; only the parallels are.
				renderizeParallelLines(penNum, parallels, widthScale, widthScale, color);
				break;
			case 73:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				renderizeParallelLines(penNum, parallels, 1.0F, widthScale, color);
				break;
			case 74:
			case 77:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				if ((parallels != null) && (parallels != Rendition.PARALLELARRAY_NONE))
				{
					renderizeParallelLines(penNum, parallels, 1.0F, widthScale, (penNum==74)?Color.black:color);
					// The third parallel is processed again with a black colour, so its width and
					// dash pattern are scaled twice.
					renderizePen(penNum, parallels[2].getRendition(), widthScale, Color.black);
				}
				break;
			case 81:
			case 89:
			case 97:
			case 105:
				result.setValue(Rendition.STROKE, color);	
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);	
				if ((parallels != null) && (parallels != Rendition.PARALLELARRAY_NONE))
				{
					renderizeParallelLines(penNum, parallels, widthScale, widthScale, Color.black);
					// After scaling, the first parallel is reset to width 1.
					parallels[0].getRendition().setValue(Rendition.STROKE_WIDTH, 1.0F);
				}	
				result.setValue(Rendition.FILL, color);	
				break;
			case 84:
			case 85:
			case 92:
			case 93:
			case 100:
			case 101:
			case 108:
			case 109:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				renderizeParallelLines(penNum, parallels, 1.0F, widthScale, Color.black);	
				result.setValue(Rendition.FILL, color);	
				break;
			case 78:
			case 79:
			case 80:
			case 86:
			case 87:
			case 88:
			case 94:
			case 95:
			case 96:
			case 102:
			case 103:
			case 104:
				// The main stroke is always black here, and only the parallels take the requested
				// colour.
				result.setValue(Rendition.STROKE, Color.black);					
				renderizeParallelLines(penNum, parallels, widthScale, widthScale, color);
				break;
			case 82:
			case 98:
			case 106:
			case 114:
			case 115:
			case 116:
				result.setValue(Rendition.STROKE, color);	
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);			
				renderizeParallelLines(penNum, parallels, widthScale, widthScale, color);	
				result.setValue(Rendition.FILL, color);	
				break;
			case 83:
			case 91:
			case 99:
			case 107:
				result.setValue(Rendition.STROKE, color);	
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				if ((parallels != null) && (parallels != Rendition.PARALLELARRAY_NONE))
				{
					renderizeParallelLines(penNum, parallels, widthScale, widthScale, Color.black);	
					parallels[0].getRendition().setValue(Rendition.STROKE_WIDTH, 1.0F);
				}	
				result.setValue(Rendition.FILL, color);	
				break;
			default:
				result.setValue(Rendition.STROKE, color);
				result.setValue(Rendition.STROKE_WIDTH, width * widthScale);
				renderizeParallelLines(penNum, parallels, widthScale, widthScale, color);
				break;

		}

		//scale the dash pattern with the width
		float[] dashArray = (float[])result.getValue(Rendition.STROKE_DASHARRAY);
		// Scales the dash array in place. This is only safe because createFromURL hands out a copy
		// of the cached rendition.
		if ((dashArray != null) && dashArray != Rendition.DASHARRAY_NONE)
		{
			for (int i=0;i<dashArray.length;i++)
				dashArray[i] *= widthScale;
		}
		
		Number dashOffset = result.getNumber(Rendition.STROKE_DASHOFFSET);
		if (dashOffset != null)
		{
			result.setValue(Rendition.STROKE_DASHOFFSET, dashOffset.floatValue() * widthScale);
		}
		
		//shape symbols
		if (result.getValue(Rendition.SYMBOL_MODE) == Rendition.SymbolMode.SHAPE)
		{
			// Shape symbols are restyled and rescaled geometrically too, so their size follows the
			// pen width.
			result.setValue(Rendition.SYMBOL_SHAPE, renderizeSymbolShape(penNum, (Rendition.SymbolShape)result.getValue(Rendition.SYMBOL_SHAPE), widthScale, color));
		}
	
		// Marker renditions recurse through renderizePen with the same pen number, so the special
		// cases above apply to them too.
		renderizeMarkers(penNum, (Rendition.Marker[])result.getValue(Rendition.STROKE_MARKERARRAY), widthScale, color);
	}

	//hack for symbol shapes
	private static Rendition.SymbolShape renderizeSymbolShape(int penNum, Rendition.SymbolShape symShape, float scale, Object color)
	{
		Rendition result = symShape.getRendition();
		
		renderizePen(penNum, result, scale, color);
		
		GeneralPath shape = new GeneralPath(symShape.getShape());
		// A uniform scale about the origin, with no translation.
		AffineTransform tf = new AffineTransform(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F);

		return new Rendition.SymbolShape(shape.createTransformedShape(tf), result);
	}

	//hack for markers
	private static void renderizeMarkers(int penNum, Rendition.Marker[] markers, float scale, Object color)
	{
		if ((markers == null) || (markers == Rendition.MARKERARRAY_NONE)) return;
		for (Rendition.Marker marker : markers)
		{
			renderizePen(penNum, marker.getRendition(), scale, color);
		}
	}	

	//hack for parallel lines
	private static void renderizeParallelLines(int penNum, Rendition.ParallelLine[] parallels, float parallelOffsetWidth, float scale, Object color)
	{
		if ((parallels == null) || (parallels == Rendition.PARALLELARRAY_NONE)) return;

		int l = parallels.length;
		for (int i=0;i<l;i++)
		{
			Rendition.ParallelLine pl = parallels[i];
			Rendition r= pl.getRendition();
			renderizePen(penNum, r, scale, color);
			// The ParallelLine is rebuilt rather than changed, so it can carry the scaled offset;
			// the array slot is replaced in place.
			parallels[i] = new Rendition.ParallelLine(pl.getOffset()*parallelOffsetWidth, r);
		}
	}	

	/**
	 * Creates a Rendition for a True Type font symbol.
	 * @param symbolNumber index of the symbol within the font.
	 * @param symbolColor symbol color
	 * @param symbolBackground background color
	 * @param symbolSize point size
	 * @param fontName name of the font
	 * @param style style bits
	 * @param angle rotation angle specified in degrees counter clockwise from 0.
	 * @return Rendition
	 */
	public static Rendition createSymbolRendition(int symbolNumber, Color symbolColor, Color symbolBackground, float symbolSize, String fontName, int style, double angle)
	{	
		RenditionImpl rendition = new RenditionImpl();
		mergeSymbol(rendition, fontName, symbolSize, symbolNumber, symbolColor, symbolBackground, style, angle);
		return rendition;
	}

	/**
	 * Create a rendition for a symbol.
	 * @param fontName - font name String
	 * @param symbolSize - point size of font
	 * @param symbolNumber - index of the symbol within the font
	 * @param symbolColor - symbol color
	 * @param symbolBackground - background color
	 * @param style - a set of flags
	 * @param angle - rotation angle specified in degrees counter clockwise from 0
	 */
    public static void mergeSymbol(Rendition rendition, String fontName, float symbolSize, int symbolNumber, Color symbolColor, Color symbolBackground, int style, double angle)
    {
    	rendition.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.FONT);
        rendition.setValue(Rendition.FONT_FAMILY, fontName);
        rendition.setValue(Rendition.FONT_SIZE, symbolSize);
        // Symbol 0 or below leaves any existing SYMBOL_STRING untouched.
        if (symbolNumber > 0)
        	rendition.setValue(Rendition.SYMBOL_STRING, Character.toString((char)symbolNumber));
        
        rendition.setValue(Rendition.SYMBOL_FOREGROUND, symbolColor);
        rendition.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY, 1);
        rendition.setValue(Rendition.SYMBOL_BACKGROUND, symbolBackground);
        // The background is always set, even to null, but opacity is only set when a colour is
        // given.
        if (symbolBackground != null) rendition.setValue(Rendition.SYMBOL_BACKGROUND_OPACITY, 1);

        applySymbolFontStyleSettings(rendition, style);        
        
        // Any non-zero angle rotates, including negative ones. The angle is negated
        // because the input is counter-clockwise.
        if (angle != 0.0D)
        	rendition.setValue(Rendition.SYMBOL_TRANSFORM, AffineTransform.getRotateInstance(Math.toRadians(-angle)));
    }

	// applies bold, italic, underline and halo flags from the style bits
	private static void applySymbolFontStyleSettings(Rendition rendition, int style) 
	{
        //style
        boolean bo = (style & 1) != 0;
        boolean al = (style & 2) != 0;
        boolean au = (style & 4) != 0;
        boolean ha = (style & 0x10) != 0;
        // Bit 0x10 gives a black halo and 0x100 a white one. When both are set, black is used.
        boolean hb = (style & 0x100) != 0;
        
        rendition.setValue(Rendition.FONT_WEIGHT, bo ? 2.0F : 1.0F);
        rendition.setValue(Rendition.FONT_STYLE, al ? Rendition.FontStyle.ITALIC:Rendition.FontStyle.NORMAL );
        rendition.setValue(Rendition.TEXT_DECORATIONS, new Integer(au ? 1 : 0));
        
        //halo
        if (ha || hb)
        {
        	rendition.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.HALO);
        	// This overwrites any background colour set by mergeSymbol.
        	rendition.setValue(Rendition.SYMBOL_BACKGROUND, ha ? Color.black : Color.white);
        }
	}

	//support old tabtype symbols
	/**
	 * Create a rendition for a symbol.
	 * @param symbolNumber - index of the symbol within the MapInfo 3.0 Compatible font.
	 * @param symbolColor - symbol color
	 * @param symbolSize - point size
	 */
	public static final Rendition createSymbolRendition(char symbolNumber, Color symbolColor, int symbolSize)
	{	
		RenditionImpl rendition = new RenditionImpl();
		mergeSymbol(rendition, symbolNumber, symbolColor, symbolSize, 0.0F);
        return rendition;
	}

	public static final void mergeSymbol(Rendition rendition, char symbolNumber, Color symbolColor, int symbolSize, float angle)
	{
    	rendition.setValue(Rendition.SYMBOL_MODE, Rendition.SymbolMode.FONT);
        rendition.setValue(Rendition.FONT_FAMILY, "MapInfo 3.0 Compatible");
        rendition.setValue(Rendition.FONT_SIZE, symbolSize);
        if (symbolNumber > 0)
        	rendition.setValue(Rendition.SYMBOL_STRING, Character.toString(symbolNumber));
        	
        rendition.setValue(Rendition.SYMBOL_FOREGROUND, symbolColor);
        rendition.setValue(Rendition.SYMBOL_FOREGROUND_OPACITY, 1);

        // Any non-zero angle is applied, including negative ones.
        if (angle != 0.0F)
        	rendition.setValue(Rendition.SYMBOL_TRANSFORM, AffineTransform.getRotateInstance(Math.toRadians(-angle)));
	}	
}
