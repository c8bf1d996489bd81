package com.zalberio.dp.util;

import com.zalberio.graphics.Rendition;
import com.zalberio.unit.Distance;

import java.awt.Color;
import java.util.Vector;

/**
 * Generates intermediary Rendition objects between two starting point Rendition
 * objects. 
 */
public final class LinearRenditionSpreader {
	
	private static final String ILLEGAL_ARG_NUM_RENDITIONS="The number of renditions (numRenditions) must be at least 2.";
	private static final String ILLEGAL_ARG_STARTING="The starting Rendition object (starting) is not set.";
	private static final String ILLEGAL_ARG_ENDING="The ending Rendition object (ending) is not set.";
	
	/**
	 * Default constructor - protected because all public methods are static.
	 */
	protected LinearRenditionSpreader() {
	}
	
	/**
	 * Generates a Vector of Rendition objects that have values between two given ending Rendition
	 * objects (starting and ending). The values produced are spread evenly between each property value
	 * to produce a gradient effect.
	 * 
	 * @param numRenditions the total number of Renditions that must be produced, including
	 * 		the starting and ending Renditions, which must be at least 2
	 * @param starting The starting point Rendition object
	 * @param ending the ending point Rendition object
	 * @throws IllegalArgumentException if the numRenditions is less than 2, or if either
	 * starting or ending Rendition objects are null
	 * @return A Vector of Rendition objects spread smoothly between starting and ending
	 */
	public static Vector spread(int numRenditions, Rendition starting, Rendition ending) {
		
		//Check the values
		if(numRenditions<2) {
			// Two is the minimum because the result always holds starting and ending as its first
			// and last elements.
			throw new IllegalArgumentException(ILLEGAL_ARG_NUM_RENDITIONS);
		}
		
		if(starting==null) {
			throw new IllegalArgumentException(ILLEGAL_ARG_STARTING);
		}
		
		if(ending==null) {
			throw new IllegalArgumentException(ILLEGAL_ARG_ENDING);
		}
		
		//Initialize
		Vector renditionSet=new Vector(numRenditions);
		
		//Add the starting
		renditionSet.addElement(starting);
		
//		Check to see if the two Renditions have equivalent values
		if(starting.equals(ending)) {
//			if so, add the ending many times
			for(int index=1; index<numRenditions-1; index++) {
				// In the equal case, each middle slot gets the same ending reference, not a copy.
				// The result holds numRenditions entries in total.
				renditionSet.addElement(ending);
			}
		}
		else if(numRenditions<=2) {
			//No intermediary Renditions are needed
		}
		else {
//			Some values have changed

//			Set up all the fields to handle each interpolation of data

//			STROKE - Color
			Color[] strokeColorSpreader=null;
			// Stroke is only interpolated when both ends hold a Color. Otherwise each middle
			// rendition keeps the stroke copied from starting.
			Object strokeColorStarting=starting.getValue(Rendition.STROKE);
			Object strokeColorEnding=ending.getValue(Rendition.STROKE);
			if(strokeColorStarting instanceof Color && strokeColorEnding instanceof Color) {
				strokeColorSpreader=spreadColor(numRenditions, (Color)strokeColorStarting, (Color)strokeColorEnding);
			}
			
//			STROKE_WIDTH - Integer
			Integer[] strokeIntegerSpreader=spreadSize(numRenditions, starting.getInteger(Rendition.STROKE_WIDTH), ending.getInteger(Rendition.STROKE_WIDTH));
		
//			FILL - Color, Rendition
			Color[] fillColorSpreader=null;
			Object fillStarting=starting.getValue(Rendition.FILL);
			Object fillEnding=ending.getValue(Rendition.FILL);
			boolean hasColorProperty=false;
			
//			If the starting Rendition does not have a value for Rendition.FILL, then set the
//			spread to null
			
			//Using instanceof operator means both values must be Rendition objects in order for
			//the spreading to work correctly
			if(fillStarting instanceof Rendition && fillEnding instanceof Rendition) {
				// When both fills are renditions, only their SYMBOL_FOREGROUND colours are spread.
				// Those colours may be null, in which case spreadColor returns null and the fill
				// is left as copied.
				fillStarting=((Rendition)fillStarting).getColor(Rendition.SYMBOL_FOREGROUND);
				fillEnding=((Rendition)fillEnding).getColor(Rendition.SYMBOL_FOREGROUND);
				hasColorProperty=true;
			}
			else if(fillStarting instanceof Color && fillEnding instanceof Color) {
				hasColorProperty=true;
			}
			
			if(hasColorProperty==true) {
				fillColorSpreader=spreadColor(numRenditions, (Color)fillStarting, (Color)fillEnding);
			}
		
//			STROKE_WIDTH - Integer
			Integer[] fillIntegerSpreader=spreadSize(numRenditions, starting.getInteger(Rendition.STROKE_WIDTH), ending.getInteger(Rendition.STROKE_WIDTH));
		
//			FONT_SIZE - Integer
			Integer intFontSizeStarting;
			Distance distFontSizeStarting=starting.getDistance(Rendition.FONT_SIZE);
//			If of type Distance, then convert to Integer
			if(distFontSizeStarting==null) {
				intFontSizeStarting=null;
			}
			else {
				// The scalar value is truncated toward zero, e.g. 12.7 becomes 12, before
				// interpolation. The spread font sizes are then stored as Integers rather than
				// Distances.
				intFontSizeStarting=new Integer((int)distFontSizeStarting.getScalarValue());
			}
			
			Integer intFontSizeEnding;
			Distance distFontSizeEnding=ending.getDistance(Rendition.FONT_SIZE);
//			If of type Distance, then convert to Integer
			if(distFontSizeEnding==null) {
				intFontSizeEnding=null;
			}
			else {
				intFontSizeEnding=new Integer((int)distFontSizeEnding.getScalarValue());
			}
			
			Integer[] fontSizeSpread=spreadSize(numRenditions, intFontSizeStarting, intFontSizeEnding);
		
//			SYMBOL_FOREGROUND - Color
			Color[] symbolForegroundColorSpreader=spreadColor(numRenditions, starting.getColor(Rendition.SYMBOL_FOREGROUND), ending.getColor(Rendition.SYMBOL_FOREGROUND));
			
//			FONT_SIZE - Integer
			Integer[] fontSizeIntegerSpreader=spreadSize(numRenditions, intFontSizeStarting, intFontSizeEnding);
		
//			SYMBOL_FOREGROUND - Color
			Color[] symbolForegroundColorSpreader2=spreadColor(numRenditions, starting.getColor(Rendition.SYMBOL_FOREGROUND), ending.getColor(Rendition.SYMBOL_FOREGROUND));
		
//			SYMBOL_BACKGROUND - Color
			Color[] symbolBackgroundSpreader=spreadColor(numRenditions, starting.getColor(Rendition.SYMBOL_BACKGROUND), ending.getColor(Rendition.SYMBOL_BACKGROUND));
		
		
			
//			For the number of other Rendition objects being added
			for(int index=1; index<numRenditions-1; index++) {
//				Make a copy of the starting object
				Rendition copyStarting=starting.getCopy();
//				Set its values to be those listed below

//				STROKE - Color
				if(strokeColorSpreader!=null) {
					copyStarting.setValue(Rendition.STROKE, strokeColorSpreader[index]);
				}

//				STROKE_WIDTH - Integer
				if(strokeIntegerSpreader!=null) {
					copyStarting.setValue(Rendition.STROKE_WIDTH, strokeIntegerSpreader[index]);
				}
				
//				FILL - Color
				if(fillColorSpreader!=null) {
					Rendition fillRendition;
					// The fill is read from the copy, and its foreground is set on that fill
					// object before it is stored back into the copy.
					Object fill=copyStarting.getValue(Rendition.FILL);

					if(fill instanceof Rendition) {
						fillRendition=(Rendition)fill;

//						Just set the symbol foreground value
						fillRendition.setValue(Rendition.SYMBOL_FOREGROUND, fillColorSpreader[index]);
						copyStarting.setValue(Rendition.FILL, fillRendition);
					}
					else {
						//Fill is a plain color, so set the color directly
						copyStarting.setValue(Rendition.FILL, fillColorSpreader[index]);
					}
				}
				
//				STROKE_WIDTH - Integer
				if(fillIntegerSpreader!=null) {
					copyStarting.setValue(Rendition.STROKE_WIDTH, fillIntegerSpreader[index]);
				}
				
//				FONT_SIZE - Integer
				if(fontSizeSpread!=null) {
					copyStarting.setValue(Rendition.FONT_SIZE, fontSizeSpread[index]);
				}
				
//				SYMBOL_FOREGROUND - Color
				if(symbolForegroundColorSpreader!=null) {
					copyStarting.setValue(Rendition.SYMBOL_FOREGROUND, symbolForegroundColorSpreader[index]);
				}
				
//				FONT_SIZE - Integer
				if(fontSizeIntegerSpreader!=null) {
					copyStarting.setValue(Rendition.FONT_SIZE, fontSizeIntegerSpreader[index]);
				}
				
//				SYMBOL_FOREGROUND - Color
				if(symbolForegroundColorSpreader2!=null) {
					copyStarting.setValue(Rendition.SYMBOL_FOREGROUND, symbolForegroundColorSpreader2[index]);
				}
				
//				SYMBOL_BACKGROUND - Color
				if(symbolBackgroundSpreader!=null) {
					copyStarting.setValue(Rendition.SYMBOL_BACKGROUND, symbolBackgroundSpreader[index]);
				}
				
				renditionSet.addElement(copyStarting);
			}
		}
		
//		Add ending to the list
		renditionSet.addElement(ending);
		
		
		return renditionSet;
	}
	
	/**
	 * Spreads colors evenly between the two given Colors across the number
	 * of elements given by the first argument. Intermediary color components
	 * are rounded to the nearest multiple of 16 (at most 255).
	 * 
	 * If start is equal to end, all values in the array are the same
	 * 
	 * 
	 * @param numElements the length of the array, the number of elements, must be at least 2
	 * @param start the first color
	 * @param end the last color
	 * @return a length numElements array of Colors spread evenly between start and end,
	 * or null if either color is null
	 */
	public static Color[] spreadColor(int numElements, Color start, Color end) {
		//If either of the start or end colors are null, then return null
		if(start==null || end==null) {
			return null;
		}
		
//		Initialize the return
		Color[] spreadColor=new Color[numElements];
		
//		The first and last elements are the Color objects given
		spreadColor[0]=start;
		// With numElements 1, both assignments hit slot 0 and end wins. With 0 or less, the array
		// allocation itself throws.
		spreadColor[numElements-1]=end;
		
//		If they both have the same values, let all the intermediary have those values
		if(start.equals(end)) {
			for(int index=1; index<numElements-1; index++) {
				spreadColor[index]=start;
			}
			
//			If all the elements have been added, return right away
			return spreadColor;
		}
		
//		Otherwise, need to actually do the calculation to determine what to do
		
//		Set the starting point
		float startRed=start.getRed();
		float startGreen=start.getGreen();
		float startBlue=start.getBlue();
		
//		Get the ending point
		int endRed=end.getRed();
		int endGreen=end.getGreen();
		int endBlue=end.getBlue();
		
//		Calculate the relative increment
		float redIncrement=(endRed-startRed)/(float)(numElements-1);
		float greenIncrement=(endGreen-startGreen)/(float)(numElements-1);
		float blueIncrement=(endBlue-startBlue)/(float)(numElements-1);
		
		float redAdvance=startRed;
		float greenAdvance=startGreen;
		float blueAdvance=startBlue;
		
//		For each of the elements between start and end
		for(int index=1; index<numElements-1; index++) {
			redAdvance+=redIncrement;
			greenAdvance+=greenIncrement;
			blueAdvance+=blueIncrement;
			
			// Each middle component is rounded, then snapped to a multiple of 16. With red 0 to
			// 255 over 5 elements: 63.75 -> 64 -> 64, 127.5 -> 128 -> 128, 191.25 -> 191 -> 192.
			// The two ends keep their exact colours and are not snapped.
			Color newColor=new Color(roundColorComponent(Math.round(redAdvance)), roundColorComponent(Math.round(greenAdvance)), roundColorComponent(Math.round(blueAdvance)));
			spreadColor[index]=newColor;
		}
	
		return spreadColor;
	}
	
//	Rounds to the nearest multiple of 16, capped at 255
	private static int roundColorComponent(int value) {
		// Integer division floors the value, so adding 8 rounds to the nearest multiple: 7 -> 0, 8
		// -> 16. 255 would give 256, so the cap keeps it a legal colour component.
		return Math.min(16*((value+8)/16), 255);
	}
	
	private static Integer[] spreadSize(int numElements, Integer startInteger, Integer endInteger) {
		//If either of the ending sizes is null, then return null
		if(startInteger==null || endInteger==null) {
			return null;
		}
		
		//Initialize the return
		Integer[] spreadIntegers=new Integer[numElements];
		
//		The first and last elements are the Integer objects given
		spreadIntegers[0]=startInteger;
		spreadIntegers[numElements-1]=endInteger;
		
//		If they both have the same values, let all the intermediary have those values
		if(startInteger.equals(endInteger)) {
			for(int index=1; index<numElements-1; index++) {
				spreadIntegers[index]=startInteger;
			}
			
//			If all the elements have been added, return right away
			return spreadIntegers;
		}
		
//		Set the starting point
		float startNum=startInteger.intValue();
		
//		Get the ending point
		int endNum=endInteger.intValue();
		
//		Calculate the relative increment
		float increment=(endNum-startNum)/(float)(numElements-1);
		
		float advance=startNum;
		
//		For each of the elements between start and end
		for(int index=1; index<numElements-1; index++) {
			advance+=increment;
			
			// The running float is rounded half up at each step. For example, 10 to 13 over 4
			// elements gives 11 and 12 in between.
			spreadIntegers[index]=new Integer(Math.round(advance));
		}
	
		return spreadIntegers;
	}
}
