/*
 * Holds one rendering style as an array of property values indexed by each Property's index, so
 * reads and writes are array lookups. setValue rewrites some properties on the way in: plain
 * numbers for FONT_SIZE become point distances, SYMBOL_OPACITY fills both symbol opacity slots,
 * and Gradients are refused for symbol colours. getValue reads SYMBOL_OPACITY back from the
 * foreground slot. Equality compares every property, a rendition counts as null when it equals one
 * with no values set, and deserialization swaps "none" arrays for the shared constants.
 */
package com.zalberio.graphics;

import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.ObjectUtils;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Iterator;

public class RenditionImpl extends Rendition {

    //------------------------------------
    // Instance fields
    //------------------------------------

    private Object[] m_values = new Object[getPropertyCount()];

    //------------------------------------
    // Static fields
    //------------------------------------

    private static final RenditionImpl NULL_RENDITION = new RenditionImpl();

    /**
     * Built once in the static block below; callers only ever get copies of it through
     * getDefaultRendition.
     */
    private static final RenditionImpl DEFAULT_RENDITION;
    static {
        DEFAULT_RENDITION = new RenditionImpl();
        DEFAULT_RENDITION.setValue(STROKE, Color.black);
        DEFAULT_RENDITION.setValue(STROKE_OPACITY, new Integer(1));
        DEFAULT_RENDITION.setValue(STROKE_WIDTH, new Integer(1));
        DEFAULT_RENDITION.setValue(STROKE_LINEJOIN, LineJoin.ROUND);
        DEFAULT_RENDITION.setValue(STROKE_LINECAP, LineCap.ROUND);
        DEFAULT_RENDITION.setValue(STROKE_MITERLIMIT, new Integer(10));
        DEFAULT_RENDITION.setValue(STROKE_DASHOFFSET, new Integer(0));
        DEFAULT_RENDITION.setValue(FILL, Color.white);
        DEFAULT_RENDITION.setValue(FILL_OPACITY, new Integer(1));
        DEFAULT_RENDITION.setValue(FONT_FAMILY, "Map Symbols" );
        DEFAULT_RENDITION.setValue(FONT_WEIGHT, new Integer(1));
        // Goes through setValue, so it is stored as a Distance of 12 points rather than as the
        // Integer.
        DEFAULT_RENDITION.setValue(FONT_SIZE, new Integer(12));
        DEFAULT_RENDITION.setValue(FONT_STYLE, FontStyle.NORMAL);
        DEFAULT_RENDITION.setValue(TEXT_DECORATIONS, new Integer(0));

        DEFAULT_RENDITION.setValue(SYMBOL_MODE, SymbolMode.FONT);
        DEFAULT_RENDITION.setValue(SYMBOL_TRANSFORM, new AffineTransform());
        DEFAULT_RENDITION.setValue(SYMBOL_BACKGROUND_OPACITY, new Integer(1));
        DEFAULT_RENDITION.setValue(SYMBOL_FOREGROUND_OPACITY, new Integer(1));
        DEFAULT_RENDITION.setValue(SYMBOL_STRING, String.valueOf('!') );

        DEFAULT_RENDITION.setValue(FILTER_EFFECTS, FilterEffects.NONE);
    }

    /**
     * This method provides a copy of the default Rendition
     * which is white/black for strokes and fills.
     */
    public static final Rendition getDefaultRendition() {
        // setValue calls on the returned copy write only the copy's own array, never the shared
        // default's.
        return DEFAULT_RENDITION.getCopy();
    }
    //------------------------------------
    // Instance methods
    //------------------------------------

    public RenditionImpl() {}

    @Override
	public void setValue(Property property, Object value) {
        // A font size given as a plain Number is interpreted as points.
        if (property == FONT_SIZE && value != null) {
            // A value that is neither a Distance nor a Number fails here with a
            // ClassCastException.
            if (!(value instanceof Distance))
                value = new Distance(((Number)value).doubleValue(), LinearUnit.point);
        }
        // Any Number set for SYMBOL_OPACITY is stored as the
        // SYMBOL_FOREGROUND_OPACITY, and the SYMBOL_BACKGROUND_OPACITY
        // is set to the same value, since no discrepancy between the
        // background and foreground is supported from the API.
        else if (property == SYMBOL_OPACITY) {
        	if (value == null) {
        		m_values[SYMBOL_FOREGROUND_OPACITY.getIndex()] = null;
        	} else {
        		// A non-Number value fails here with a ClassCastException, before either slot is
        		// written.
        		m_values[SYMBOL_FOREGROUND_OPACITY.getIndex()] = new Float(((Number)value).floatValue());
        	}
        	// Redirects the final store, so the background slot receives the value as passed. For
        	// example, Double 0.5 leaves Float 0.5 in the foreground slot and Double 0.5 in the
        	// background slot.
        	property = SYMBOL_BACKGROUND_OPACITY;
        }
        // A Gradient is not supported for the symbol background or foreground.
        else if ((property == SYMBOL_BACKGROUND || property == SYMBOL_FOREGROUND) && (value instanceof Gradient)) {
        	throw new UnsupportedOperationException("Setting a Gradient for a SYMBOL_BACKGROUND or a SYMBOL_FOREGROUND is not supported at this time.");
        }

        // Null is accepted for any property and clears its slot.
        m_values[property.getIndex()] = value;
    }

    @Override
	public Object getValue(Property property) {
    	// SYMBOL_OPACITY is stored as the SYMBOL_FOREGROUND_OPACITY (see setValue).
        if (property == SYMBOL_OPACITY) {
        	property = SYMBOL_FOREGROUND_OPACITY;
        }
        return m_values[property.getIndex()];
    }

    @Override
	public Rendition getCopy() {
        RenditionImpl copyRendition = new RenditionImpl();
        copyRendition.set(this);
        return copyRendition;
    }

    @Override
	public boolean isNull() {
        // NULL_RENDITION is never modified after construction, so this holds only when no property
        // has a value.
        return equals(NULL_RENDITION);
    }

    @Override
	public boolean equals(Object obj) {
        // Only RenditionImpl instances can be equal, even if another Rendition holds the same
        // values.
        if (!(obj instanceof RenditionImpl)) return false;
        RenditionImpl rendition = (RenditionImpl) obj;
        Iterator<Property> iter = getPropertyIterator();
        while (iter.hasNext()) {
            Property property = iter.next();
            if (!equals(property, rendition)) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
    	int result = 23;
    	Object value;

    	Iterator<Property> iter = getPropertyIterator();
    	while (iter.hasNext()) {
    		// Reads through getValue, so SYMBOL_OPACITY contributes the foreground opacity value.
    		value = this.getValue(iter.next());

    		if (value instanceof float[]) {
    			result = 37*result + ObjectUtils.hashCode( (float[])value);
    			continue;
    		}

    		// Folds each element's hash in array order, so the same elements in a different order
    		// give a different hash.
    		if (value instanceof Marker[] || value instanceof ParallelLine[]) {
    			for (Object o : (Object[])value) {
    				result = 37*result + o.hashCode();
    			}
    			continue;
    		}

    		// Note that requires careful handling of equality testing for
    		// values of non-Number classes, which themselves contain floats
    		// or Numbers
    		if (value instanceof Number) {
    			result = 37*result + ObjectUtils.hashCode( (Number)value );
    			continue;
    		}

    		// Catch-all for remaining Objects
    		if (value != null) {
    			result = 37*result + value.hashCode();
    		}
    	}

    	return result;
    }

    private void readObject( java.io.ObjectInputStream in ) throws IOException, ClassNotFoundException {
    	in.defaultReadObject();

    	// Deserialized arrays are new objects; replacing ones whose contents match the "none"
    	// arrays puts the shared constants back in their slots.
    	if ( Arrays.equals( DASHARRAY_NONE, (float[])(this.getValue(STROKE_DASHARRAY))) ) {
    		this.setValue(STROKE_DASHARRAY, DASHARRAY_NONE);
    	}
    	if ( Arrays.equals(MARKERARRAY_NONE, (Marker[])(this.getValue(STROKE_MARKERARRAY))) ) {
    		this.setValue(STROKE_MARKERARRAY, MARKERARRAY_NONE);
    	}
    	if ( Arrays.equals(PARALLELARRAY_NONE, (ParallelLine[])(this.getValue(STROKE_PARALLELARRAY))) ) {
    		this.setValue(STROKE_PARALLELARRAY, PARALLELARRAY_NONE);
    	}
    }
}
