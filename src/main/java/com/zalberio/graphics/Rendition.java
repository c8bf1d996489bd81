package com.zalberio.graphics;

import com.zalberio.unit.Distance;
import com.zalberio.util.ObjectUtils;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * represents a generic styling information about a feature.
 *
 */
public abstract class Rendition implements Serializable {
    /**
     * serial version UID
     */
    private static final long serialVersionUID = -1959648927573680666L;

    /**
     * color replacement modes.
     *
     */
    public static final class ColorReplacmentMode implements Serializable {

        @Override
        public String toString()
        {
            return m_name;
        }

        /**
         * do not do replacement
         */
        public static final ColorReplacmentMode NONE = new ColorReplacmentMode("NONE");

        /**
         * Replace colors so that the rendering is consistent with how MapXtreme replaces colors.
         */
        public static final ColorReplacmentMode MAPXTREME = new ColorReplacmentMode("MAPXTREME");

        /**
         * Recolor a custom symbol image: every pixel that is not white takes the symbol
         * foreground color.
         */
        public static final ColorReplacmentMode CUSTOMSYMBOL = new ColorReplacmentMode("CUSTOMSYMBOL");

        /**
         * used to keep track of object ids
         */
        private static int m_nextIndex = 0;

        /**
         * Indexes come from the order the public constants are declared; the
         * COLOR_REPLACEMENT_MODES array must list them in the same order, since readResolve maps a
         * deserialized index straight into it.
         */
        private final int m_index = m_nextIndex++;

        private final transient String m_name;

        /**
         * prevents "new" calls
         */
        private ColorReplacmentMode(String name)
        {
            m_name = name;
        }

        /**
         * used to make sure these are singleton objects.
         */
        private static final ColorReplacmentMode[] COLOR_REPLACEMENT_MODES = { NONE, MAPXTREME, CUSTOMSYMBOL };

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException
        {
            // Only m_index survives serialization because m_name is transient; returning the
            // shared constant keeps identity comparisons and toString working after
            // deserialization.
            return COLOR_REPLACEMENT_MODES[m_index];
        }

    }

    /**
     * The mode of how a symbol is drawn.
     *
     */
    public static final class SymbolMode implements Serializable {

        @Override
        public String toString()
        {
            return m_name;
        }

        /**
         * <tt>NONE</tt> means no symbol.
         */
        public static final SymbolMode NONE = new SymbolMode("NONE");

        /**
         * <tt>FONT</tt> means the symbol can be represented with font without problem.
         */
        public static final SymbolMode FONT = new SymbolMode("FONT");
        
        /**
         * <tt>IMAGE</tt> Image does not change according to color adjust of HSI, and it is not affected by other properties except size, orientation and transform.
         */
        public static final SymbolMode IMAGE = new SymbolMode("IMAGE");

        /**
         * <tt>OVERLAY_IMAGE</tt> means the symbol can be drawn as an image, overlayed with other images.
         */
        public static final SymbolMode OVERLAY_IMAGE = new SymbolMode("OVERLAY_IMAGE");

        /**
         * <tt>SHAPE</tt> means the symbol can be represented with Java's Shape and its trasform.
         */
        public static final SymbolMode SHAPE = new SymbolMode("SHAPE");

        /**
         * Class identification.
         */
        private static final long serialVersionUID = -6268860720417686105L;

        /**
         * used to keep track of object ids
         */
        private static int m_nextIndex = 0;

        private final transient String m_name;

        /**
         * Declaration order of NONE, FONT, IMAGE, OVERLAY_IMAGE, SHAPE fixes these indexes (0 to
         * 4) and must match SYMBOL_MODES, or deserialized modes resolve to the wrong constant.
         */
        private final int m_index = m_nextIndex++;

        /**
         * prevents "new" calls
         */
        private SymbolMode(String name)
        {
            m_name = name;
        }

        /**
         * used to make sure these are singleton objects.
         */
        private static final SymbolMode[] SYMBOL_MODES = { NONE, FONT, IMAGE, OVERLAY_IMAGE, SHAPE };

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException 
        {
            // An index outside 0 to 4 in the stream throws ArrayIndexOutOfBoundsException here.
            return SYMBOL_MODES[m_index];
        }

    }

    /**
     * A symbol drawn as a Java Shape with its own rendition.
     */

    public static final class SymbolShape implements Serializable {
        /**
         * svUID
         */
        private static final long serialVersionUID = 6946505625854260691L;


        /**
         * copy contrutor.
         * @param ss the instance to be copied.
         */
        public SymbolShape(SymbolShape ss)
        {
            // Copies the path geometry into a new GeneralPath, so the copy no longer shares the
            // original Shape; a null source shape makes this throw NullPointerException.
            m_shape = new GeneralPath(ss.m_shape);
            // A null rendition in the source makes the copy throw NullPointerException, even
            // though equals and hashCode allow it to be null.
            m_rendition = ss.m_rendition.getCopy();
        }

        public SymbolShape(Shape shape, Rendition renditon)
        {
            m_shape = shape;
            m_rendition = renditon;
        }

        public Rendition getRendition()
        {
            return m_rendition;
        }
        public Shape getShape()
        {
            return m_shape;
        }

        // the shape is written as a path string
        private void writeObject(ObjectOutputStream out) throws IOException
        {
            // The rendition must be written before the path string, because readObject reads in
            // the same order.
            out.writeObject(m_rendition);
            // A null shape is written as an empty string; readObject maps an empty string back to
            // null, so a shape whose path text is empty also comes back as null.
            String path = (m_shape == null) ? "" : RenditionHandler.createPath(m_shape);
            out.writeUTF(path);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
        {
            m_rendition = (Rendition)in.readObject();
            String path = in.readUTF();
            // The shape is rebuilt from its path text, so its class after deserialization may
            // differ from the Shape that was written.
            m_shape = (path.length() == 0) ? null : RenditionHandler.createShape(path);
        }

        private Rendition m_rendition;
        private Shape m_shape;

        @Override
	    public boolean equals(Object o)
	    {
		    if ((o instanceof SymbolShape) == false)
		    {
			    return false;
		    }
		    SymbolShape gp = (SymbolShape) o;

        	// Two null renditions count as equal through the identity check on the right.
        	boolean rc = (m_rendition != null && m_rendition.equals(gp.m_rendition)) || m_rendition == gp.m_rendition;
            if (rc)
            {
                if (m_shape == null)
                {
                    if (gp.m_shape != null)
                    {
                        rc = false;
                    }
                }
                else
                {
                    // When the other shape is null, rc becomes false but the code still goes on to
                    // build a path from the null shape below.
                    if (gp.m_shape == null)
                    {
                        rc = false;
                    }
                    // Shapes are compared by their path text, so two Shapes of different classes
                    // that trace the same path are equal; hashCode uses the same text so the two
                    // stay consistent.
                    String path1 = RenditionHandler.createPath(m_shape);
                    String path2 = RenditionHandler.createPath(gp.m_shape);
                    if (path1.equals(path2) == false)
                    {
                        rc = false;
                    }
                }
            }
            return rc;
	    }

        @Override
	    public int hashCode()
	    {
		    // Null members are skipped, so hash stays 37 when both are null.
		    int result = 37;

		    if (m_rendition != null)
            {
			    result = 37 * result + m_rendition.hashCode();
            }
		    if (m_shape != null)
            {
                String path = RenditionHandler.createPath(m_shape);
			    result = 37 * result + path.hashCode();
            }
		    return result;
	    }

    }

    /**
     * Class used in representing line cap styles.
     *
     */
    public static final class LineCap implements Serializable {

        @Override
        public String toString()
        {
            return m_name;
        }

        /**
         * The ends of lines are captured flat.
         */
        public static final LineCap BUTT = new LineCap("BUTT");

        /**
         * The ends of lines are rounded edges.
         */
        public static final LineCap ROUND = new LineCap("ROUND");

        /**
         * The ends of lines are squared edges.
         */
        public static final LineCap SQUARE = new LineCap("SQUARE");

        /**
         * serial version UID
         */
        private static final long serialVersionUID = 1901658048706706903L;

        /**
         * used to keep track of object ids
         */
        private static int m_nextIndex = 0;

        private final transient String m_name;

        /**
         * BUTT, ROUND, SQUARE get indexes 0, 1, 2 in declaration order; LINE_CAPS must keep that
         * order.
         */
        private final int m_index = m_nextIndex++;

        /**
         * prevents "new" calls
         */
        private LineCap(String name)
        {
            m_name = name;
        }

        /**
         * used to make sure these are singleton objects.
         */
        private static final LineCap[] LINE_CAPS = { BUTT, ROUND, SQUARE };

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException 
        {
            return LINE_CAPS[m_index];
        }

    }

    /**
     * Class used in representing line join styles.
     *
     */
    public static final class LineJoin implements Serializable {

        @Override
        public String toString()
        {
            return m_name;
        }

        /**
         * The lines are joined with bevel.
         */
        public static final LineJoin BEVEL = new LineJoin("BEVEL");

        /**
         * The lines are joined with miter.
         */
        public static final LineJoin MITER = new LineJoin("MITER");

        /**
         * The lines are joined with round edge.
         */
        public static final LineJoin ROUND = new LineJoin("ROUND");

        /**
         * serial version UID
         */
        private static final long serialVersionUID = 5561494687499784004L;

        /**
         * used to keep track of object ids
         */
        private static int m_nextIndex = 0;

        private final transient String m_name;

        /**
         * BEVEL, MITER, ROUND get indexes 0, 1, 2 in declaration order; LINE_JOINS must keep that
         * order.
         */
        private final int m_index = m_nextIndex++;

        /**
         * prevents "new" calls
         */
        private LineJoin(String name)
        {
            m_name = name;
        }

        /**
         * used to make sure these are singleton objects.
         */
        private static final LineJoin[] LINE_JOINS = { BEVEL, MITER, ROUND };

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException 
        {
            return LINE_JOINS[m_index];
        }

    }

    /**
     * JavaBean that describes a marker along the border of a line.
     */
    public static final class Marker implements Serializable {

        /**
         * create a duplicate of a marker.
         * @param marker the marker to duplicate
         */
        public Marker(Marker marker)
        {
            m_rendition = marker.m_rendition.getCopy();
        }

        /**
         * Construct a marker with given Rendition.
         * @param rendition specifies the symbol to be drawn.
         */
        public Marker(Rendition rendition)
        {
            m_rendition = rendition;
        }

        /**
         * get marker rendition.
         * @return the marker rendition 
         */
        public Rendition getRendition()
        {
            return m_rendition;
        }

        /**
         * Return <code>true</code> if <code>obj</code> is a <code>Marker</code> whose properties are equal to this
         * <code>Marker</code>'s properties. Return <code>false</code> otherwise.
         * @param obj the object reference.
         * @return <true> if equal; <false> otherwise.
         */
        public boolean equals(Object obj)
        {
            // Two markers with null renditions are equal; hashCode then returns 23 for both, so
            // the two stay consistent.
            boolean equal = true;
            if (obj instanceof Marker)
            {
                Marker marker = (Marker) obj;
                if (m_rendition == null)
                {
                    if (marker.m_rendition != null)
                    {
                        equal = false;
                    }
                }
                else if (!m_rendition.equals(marker.m_rendition))
                {
                    equal = false;
                }
            }
            else
            {
                equal = false;
            }
            return equal;
        }

        /**
         * Return the hash code for this <code>Marker</code>.
         * @return the hash code.
         */
        public int hashCode()
        {
            int hash = 23;
            if (m_rendition != null)
            {
                hash = 37 * hash + m_rendition.hashCode();
            }
            return hash;
        }

        /**
         * svUID
         */
        private static final long serialVersionUID = 5529643498449508401L;

        private Rendition m_rendition;
    }

    /**
     * A line drawn parallel to a line at a given offset.
     *
     */
    public static final class ParallelLine implements Serializable {

        /**
         * copy contrutor.
         * @param pl the instance to be copied.
         */
        public ParallelLine(ParallelLine pl)
        {
            m_rendition = pl.m_rendition.getCopy();
            m_offset = pl.m_offset;
        }

        /**
         * Construct a ParallelLine with given offset and Rendition.
         * @param offset the offset.
         * @param rendition the Rendition.
         */
        public ParallelLine(float offset, Rendition rendition)
        {
            m_rendition = rendition;
            m_offset = offset;
        }

        /**
         * @return the offset.
         */
        public float getOffset()
        {
            return m_offset;
        }

        /**
         * Return <code>true</code> if <code>obj</code> is a <code>ParallelLine</code> whose properties are equal
         * to this <code>ParallelLine</code>'s properties. Return <code>false</code> otherwise.
         * @param obj the object reference with which to compare.
         * @return <code>true</code> if this <code>ParallelLine</code> is the same as the <code>obj</code> argument
         * <code>false</code> otherwise.
         */
        public boolean equals(Object obj)
        {
            boolean equal = false;
            if (this == obj)
            {
                equal = true;
            }
            else if (obj instanceof ParallelLine)
            {
                ParallelLine pl = (ParallelLine) obj;
                // Offsets are compared by their bit patterns like Float.equals, so NaN equals NaN
                // but 0.0f and -0.0f differ.
                equal = Float.floatToIntBits(m_offset) == Float.floatToIntBits(pl.m_offset)
                        && pl.m_rendition.equals(m_rendition);
            }
            return equal;
        }

        /**
         * Return the hash code for this <code>ParallelLine</code> object.
         * @return the hash code.
         */
        public int hashCode()
        {
            int hash = 23;
            hash = 37 * hash + ObjectUtils.hashCode(m_offset);
            // Throws NullPointerException for a line built with a null rendition.
            hash = 37 * hash + m_rendition.hashCode();
            return hash;
        }

        /**
         * @return the Rendition.
         */
        public Rendition getRendition()
        {
            return m_rendition;
        }

        /**
         * svUID
         */
        private static final long serialVersionUID = -8562707298366091473L;

        /**
         * the ParallelLine Rendition.
         */
        private Rendition m_rendition;

        /**
         * the offset
         */
        private float m_offset;

    }

    /**
     * implements property singletons.
     */
    public static final class Property implements Serializable {
        /**
         * returns the index of this property.
         *
         * @return the index of the property.
         */
        public int getIndex()
        {
            return m_index;
        }

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException 
        {
            // The serialized form carries only m_index (m_name is transient), so a stream written
            // when the properties were declared in a different order resolves to a different
            // property.
            return PROPERTY_LIST.get(m_index);
        }

        public static int getPropertyCount()
        {
            return PROPERTY_LIST.size();
        }
        
        @Override
        public String toString()
        {
            return m_name;
        }
        
        /**
         * constructor
         *
         * @param name the name of this property
         */
        private Property(String name)
        {
            super();
            m_name = name;
            // The index is the position in PROPERTY_LIST, assigned in the order the static
            // Property fields of Rendition are initialised; readResolve looks instances up by this
            // index, so reordering or inserting Property fields changes the index that serialized
            // data maps to.
            PROPERTY_LIST.add(this);
            m_index = PROPERTY_LIST.size() - 1;
        }

        private final transient String m_name;

        /**
         * The index of this property.
         */
        private final int m_index;
        
        /*
         * Class identification.
         */
        private static final long serialVersionUID = -6905693957360725100L;

        /**
         * used to keep track of all properties
         */
        private static final ArrayList PROPERTY_LIST = new ArrayList();

    }

    /**
     * This class hold font style definitions.
     *
     */
    public static final class FontStyle implements Serializable {

        @Override
        public String toString()
        {
            return m_name;
        }

        /**
         * prevents "new" calls
         */
        private FontStyle(String name)
        {
            m_name = name;
        }

        /**
         * Normal font style.
         */
        public static final FontStyle NORMAL = new FontStyle("NORMAL");

        /**
         * Italics font style.
         */
        public static final FontStyle ITALIC = new FontStyle("ITALIC");

        /*
         *  Class identification.
         */
        private static final long serialVersionUID = -6281651612984535140L;

        /**
         * used to keep track of object ids
         */
        private static int m_nextIndex = 0;

        private final transient String m_name;

        /**
         * NORMAL is 0 and ITALIC is 1 by declaration order, matching FONT_STYLES.
         */
        private final int m_index = m_nextIndex++;

        /**
         * used to create singletons.
         */
        private static final FontStyle[] FONT_STYLES = { NORMAL, ITALIC };

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException 
        {
            return FONT_STYLES[m_index];
        }

    }

    /**
     * The Filter property provides various filters to change the appearance of a drawn object depending on the object underneath the drawn object. The following Filter values are supported: NONE, one pixel BOX filter, one pixel Halo filter, and one pixel OUTLINE filter The BOX filter blacks out a one pixel border around the object. The Halo filter blacks out the outside one pixel border around the object. The OUTLINE filter draws a one pixel border in a complementary color around the object.
     *
     */
    public static final class FilterEffects implements Serializable {

        @Override
        public String toString()
        {
            return m_name;
        }

        /**
         * No filters or special effects are used.
         */
        public static final FilterEffects NONE = new FilterEffects("NONE");

        /**
         * put a black box around the area of drawn object or text.
         */
        public static final FilterEffects BOX = new FilterEffects("BOX");

        /**
         * put a outer black Halo around the area of drawn object or text.
         */
        public static final FilterEffects HALO = new FilterEffects("HALO");

        /**
         * put a outline around the area of drawn object or text.
         */
        public static final FilterEffects OUTLINE = new FilterEffects("OUTLINE");

        /*
         * Class identification.
         */
        private static final long serialVersionUID = -6439904782470827507L;

        /**
         * used to keep track of object ids
         */
        private static int m_nextIndex = 0;

        private final transient String m_name;

        /**
         * NONE, BOX, HALO, OUTLINE get indexes 0 to 3 in declaration order, matching
         * FILTER_EFFECTS.
         */
        private final int m_index = m_nextIndex++;

        /**
         * prevents "new" calls
         */
        private FilterEffects(String name)
        {
            m_name = name;
        }

        /**
         * used to make sure these are singleton objects.
         */
        private static final FilterEffects[] FILTER_EFFECTS = { NONE, BOX, HALO, OUTLINE };

        /**
         * resolves a deserialized instance to its singleton.
         */
        Object readResolve() throws ObjectStreamException 
        {
            return FILTER_EFFECTS[m_index];
        }

    }

    /**
     * This class hold text decoration definitions.
     *
     */
    public static final class TextDecorations implements Serializable {
        /**
         *  No decoration.
         */
        public static final int NONE = 0x0;

        /**
         *  Underline the text.
         */
        public static final int UNDERLINE = 0x1;

        /*
         *  Class identification.
         */
        private static final long serialVersionUID = -3315173123198830158L;

        /**
         * prevents "new" calls
         */
        private TextDecorations()
        {
        }
    }

    /*
     * static Property singletons.
     */

    /**
     * the fill color.
     * @serial a Color object.
     */
    public static final Property FILL = new Property("FILL");

    /**
     * the fill Opacity
     * @serial a float object.
     */
    public static final Property FILL_OPACITY = new Property("FILL_OPACITY");
    
    /*
     * Different filter effects.
     */
    public static final Property FILTER_EFFECTS = new Property("FILTER_EFFECTS");

    /*
     * the font family.
     */
    public static final Property FONT_FAMILY = new Property("FONT_FAMILY");

    /*
     * the font size.
     */
    public static final Property FONT_SIZE = new Property("FONT_SIZE");

    /*
     * the font style.
     */
    public static final Property FONT_STYLE = new Property("FONT_STYLE");

    /*
     * the font weight.
     */
    public static final Property FONT_WEIGHT = new Property("FONT_WEIGHT");

    /*
     * The color of the stroke.
     */
    public static final Property STROKE = new Property("STROKE");

    /*
     * The dash array used for rendering dashed lines.
     */
    public static final Property STROKE_DASHARRAY = new Property("STROKE_DASHARRAY");

    /*
     * The dash offset used for renderign dashed lines.
     */
    public static final Property STROKE_DASHOFFSET = new Property("STROKE_DASHOFFSET");

    /*
     * the endcap style for line ends.
     */
    public static final Property STROKE_LINECAP = new Property("STROKE_LINECAP");

    /*
     * the style for joining line segments.
     */
    public static final Property STROKE_LINEJOIN = new Property("STROKE_LINEJOIN");

    /*
     * the array of markers.
     */
    public static final Property STROKE_MARKERARRAY = new Property("STROKE_MARKERARRAY");

    /*
     * MITER_LIMIT
     */
    public static final Property STROKE_MITERLIMIT = new Property("MITER_LIMIT");

    /*
     * The opacity of the stroke.
     */
    public static final Property STROKE_OPACITY = new Property("STROKE_OPACITY");

    /*
     * the array of parallel lines.
     */
    public static final Property STROKE_PARALLELARRAY = new Property("STROKE_PARALLELARRAY");

    /*
     * the stroke width.
     */
    public static final Property STROKE_WIDTH = new Property("STROKE_WIDTH");

    /*
     * background color of the symbol.
     */
    public static final Property SYMBOL_BACKGROUND = new Property("SYMBOL_BACKGROUND");

    /*
     * foreground color of the symbol.
     */
    public static final Property SYMBOL_FOREGROUND = new Property("SYMBOL_FOREGROUND");

    /*
     * Symbol modes.
     */
    public static final Property SYMBOL_MODE = new Property("SYMBOL_MODE");

    /**
     * the opacity of the symbol.
     * @serial a float object.
     */
    public static final Property SYMBOL_OPACITY = new Property("SYMBOL_OPACITY");

    /*
     * shape of the symbol rendered using Java Shape.
     */
    public static final Property SYMBOL_SHAPE = new Property("SYMBOL_SHAPE");

    /**
     * the symbol string.
     * @serial a string.
     */
    public static final Property SYMBOL_STRING = new Property("SYMBOL_STRING");

    /**
     * the symbol size.
     * @serial a Distance object.
     */
    public static final Property SYMBOL_SIZE = new Property("SYMBOL_SIZE");

    /**
     * the symbol transform
     */
    public static final Property SYMBOL_TRANSFORM = new Property("SYMBOL_TRANSFORM");

    /**
     * the url of the symbol rendered as image. Generall requires more processing.
     * @serial a string object.
     */
    public static final Property SYMBOL_URL = new Property("SYMBOL_URL");

    /**
     * the text decorations
     */
    public static final Property TEXT_DECORATIONS = new Property("TEXT_DECORATIONS");

    /**
     * the opacity of the fillColor of the symbol.
     * @serial a float object.
     */
    public static final Property SYMBOL_FOREGROUND_OPACITY = new Property("SYMBOL_FOREGROUND_OPACITY");
    
    /**
     * the opacity of the backgroundColor of the symbol.
     * @serial a float object.
     */
    public static final Property SYMBOL_BACKGROUND_OPACITY = new Property("SYMBOL_BACKGROUND_OPACITY");

    /**
     * Empty dash array constant.
     */
    public static final float[] DASHARRAY_NONE = { };

    /**
     * Empty Marker array constant.
     * @serial a Marker array object.
     */
    public static final Marker[] MARKERARRAY_NONE = { };

    /**
     * Empty parallel line array constant.
     * @serial a parallel line array.
     */
    public static final ParallelLine[] PARALLELARRAY_NONE = { };

    /**
     * Whether replace colors using the MapXtreme's default scheme.
     */
    public static final Property COLOR_REPLACEMENT_MODE = new Property("COLOR_REPLACEMENT_MODE");

    /**
     * return the number of known properties.
     */
    protected static int getPropertyCount()
    {
        return Property.getPropertyCount();
    }

    /**
     * checks if two objects are equal.
     *
     * Two of the same instances are considred equal.  Only arrays of the same data type might be consider equal. Also, all the other arrays must be referenced
     * or object reference list must be same order to be considered the same.
     *
     * @return true if o1 and o2 reference the same objects, have the same values, are arrays of the same type with identical values in the same order,
     * or if Rendition have the same property mappings.
     */
    protected boolean equals(Property property, Rendition rendition)
    {
        boolean rc;
        // FONT_SIZE is read through getDistance, which casts to Distance, so a non-Distance value
        // stored under FONT_SIZE throws ClassCastException here instead of being compared.
        Object object1 = (property == FONT_SIZE) ? getDistance(property) : getValue(property);
        Object object2 = (property == FONT_SIZE) ? rendition.getDistance(property) : rendition.getValue(property);

        // are both null
        if (object1 == null)
        {
            if (object2 != null)
            {
                rc = false;
            }
            else
            {
                rc = true;
            }
        }
        else if (object2 == null)
        {
            rc = false;
        }
        else
        {
            // Arrays use identity equals, so two distinct arrays with equal contents fall through
            // to the element-wise checks below.
            if (object1.equals(object2))
            {
                rc = true;
            }
            else
            {
                
                if (object1 instanceof float[])
                {
                    // A float[] is only ever equal to another float[] of exactly the same class; a
                    // mismatched type gives false rather than an exception.
                    if (object1.getClass() != object2.getClass())
                    {
                        rc = false;
                    }
                    else
                    {
                        float[] farray1 = (float[]) object1;
                        float[] farray2 = (float[]) object2;
                        rc = Arrays.equals(farray1, farray2);
                    }
                }
                else if (object1 instanceof Object[])
                {
                    // Object arrays must have the same runtime class, so a Marker[] never equals
                    // an Object[] holding the same markers; elements are then compared in order
                    // with their own equals.
                    if (object1.getClass() != object2.getClass())
                    {
                        rc = false;
                    }
                    else
                    {
                        Object[] oarray1 = (Object[]) object1;
                        Object[] oarray2 = (Object[]) object2;
                        rc = Arrays.equals(oarray1, oarray2);
                    }
                }
                else
                {
                    rc = false;
                }
            }
        }

        return rc;
    }

    /**
     * most object property types overwrite other similiar property types.
     *
     * @param rendition the source rendition from which this rendition is merged.
     */
    public void merge(Rendition rendition)
    {
        merge(rendition, true);
    }

    /**
     * most object property types overwrite other similiar property types.
     *
     * @param rendition the source rendition from which this rendition is merged.
     * @param replace if true override the function value.
     */
    public void merge(Rendition rendition, boolean replace)
    {
        if (rendition == null)
        {
            return;
        }
        // Walks every known property in index order and delegates to the single-property merge.
        Iterator iterator = getPropertyIterator();
        while (iterator.hasNext())
        {
            Property property = (Property) iterator.next();
            merge(property, rendition, replace);
        }
    }

    /**
     * most object property types overwrite other similiar property types.
     *
     * @param rendition the source rendition from which this rendition is merged.
     * @param replace if true override the function value.
     */
    private void merge(Property property, Rendition rendition, boolean replace)
    {
        // Only non-null values in the source are merged, so merging never clears a property of
        // this rendition.
        Object otherObject = (property == FONT_SIZE) ? rendition.getDistance(property) : rendition.getValue(property);
        if (otherObject != null)
        {
            Object object = (property == FONT_SIZE) ? getDistance(property) : getValue(property);
            // With replace false, a value already present here is kept and the source value only
            // fills gaps.
            if (replace || object == null)
            {
                // The source value is stored by reference, not copied, so arrays and nested
                // renditions are shared with the source after a merge.
                setValue(property, otherObject);
            }
        }
    }

    /**
     * clears the properties whose values equal those of the given rendition.
     *
     * @param rendition the rendition whose matching values are removed from this rendition.
     */
    public void subtract(Rendition rendition)
    {
        if (rendition == null)
        {
            return;
        }
        Iterator iterator = getPropertyIterator();
        while (iterator.hasNext())
        {
            Property property = (Property) iterator.next();
            subtract(property, rendition);
        }
    }

    /**
     * clears the property if its value equals that of the given rendition.
     *
     * @param rendition the rendition whose matching values are removed from this rendition.
     */
    private void subtract(Property property, Rendition rendition)
    {
        Object thisObject = (property == FONT_SIZE) ? getDistance(property) : getValue(property);
        if (thisObject != null)
        {
            Object otherObject = (property == FONT_SIZE) ? rendition.getDistance(property) : rendition.getValue(property);

            // remove because values are the same
            if (thisObject.equals(otherObject))
            {
                // not arrays
                if ((otherObject instanceof float[]) == false)
                {
                    // Clears the property; otherObject is non-null here because thisObject.equals
                    // returned true.
                    setValue(property, null);
                }
            }
        }
    }

    /**
     * copy the property values from the source rendition.
     *
     *   Renditions, arrays and symbol shapes are copied; other values are shared by reference.
     *   A null source clears all properties.
     *
     * @param rendition the source rendition from which this rendition is set.
     */
    public void set(Rendition rendition)
    {
        if (rendition == null)
        {
            // A null source clears every property instead of leaving this rendition unchanged.
            Iterator iterator = getPropertyIterator();
            while (iterator.hasNext())
            {
                Property property = (Property) iterator.next();
                setValue(property, null);
            }
        }
        else
        {
            Iterator iterator = getPropertyIterator();
            while (iterator.hasNext())
            {
                Property property = (Property) iterator.next();
                set(property, rendition);
            }
        }
    }

    /**
     * copy the property value from the source rendition.
     *
     * @param rendition the source rendition from which this rendition is set.
     */
    private void set(Property property, Rendition rendition)
    {
        if (property == FONT_SIZE)
        {
            // FONT_SIZE goes through getDistance, which casts, so a non-Distance font size fails
            // here with ClassCastException.
            setValue(property, copyValue(rendition.getDistance(property)));
        }
        else
        {
            // A property absent in the source is copied as null, so set overwrites every property
            // instead of merging.
            setValue(property, copyValue(rendition.getValue(property)));
        }
    }

    /**
     * The Number value of a known Rendition property can be obtained without casting.
     *
     */
    public Number getNumber(Property property)
    {
        return (Number) getValue(property);
    }

    /**
     * The Integer value of a known Rendition property can be obtained without casting.
     *
     */
    public Integer getInteger(Property property)
    {
        Number number = getNumber(property);
        // Any other Number is truncated to int, e.g. a stored Float 2.7f returns Integer 2.
        if (number != null && number instanceof Integer == false)
        {
            number = new Integer(number.intValue());
        }
        return (Integer)number;
    }

    /**
     * The Distance value of a known Rendition property can be obtained without casting.
     *
     */
    public Distance getDistance(Property property)
    {
        return (Distance) getValue(property);
    }

    /**
     * The Rendition value of a known Rendition property can be obtained without casting.
     *
     */
    public Rendition getRendition(Property property)
    {
        return (Rendition) getValue(property);
    }

    /**
     * The primitive double Number value of a known Rendition property can be obtained without casting.
     *
     */
    public double getDouble(Property property)
    {
        // Throws NullPointerException when the property has no value, since there is no primitive
        // to return for null.
        return getNumber(property).doubleValue();
    }

    /**
     * The String value of a known Rendition property can be obtained without casting.
     *
     */
    public String getString(Property property)
    {
        return (String) getValue(property);
    }

    /**
     * The Float value of a known Rendition property can be obtained without casting.
     *
     */
    public Float getFloat(Property property)
    {
        Number number = getNumber(property);
        if (number != null && number instanceof Float == false)
        {
            // Non-Float numbers are narrowed to float, e.g. a Double 0.1 becomes the nearest float
            // 0.1f, which may not compare equal to the original double.
            number = new Float(number.floatValue());
        }
        return (Float)number;
    }

    /**
     * The Color value of a RenditionProperty.
     *
     */
    public Color getColor(Property property)
    {
        return (Color)getValue(property);
    }

    /**
     * Set the value of a known Rendition property as an int.
     *
     * @param value the value of the property.
     */
    public void setValue(Property property, int value)
    {
        setValue(property,new Integer(value));
    }

    /**
     * Set the value of a known Rendition property as an double.
     *
     * @param value the value of the property.
     */
    public void setValue(Property property, double value)
    {
        setValue(property,new Double(value));
    }

    /**
     * Set the value of a known Rendition property as an float.
     *
     * @param value the value of the property.
     */
    public void setValue(Property property, float value)
    {
        setValue(property,new Float(value));
    }

    /**
     * Create a new copy of an arrays at the top level.
     *
     */
    private static Object copyValue(Object object)
    {
        Object value;
        try
        {
            // is it a rendition
            if (object instanceof Rendition)
            {
                Rendition rendition = (Rendition) object;
                value = rendition.getCopy();
            }
            // shallow copy the arrays
            else if (object instanceof float[])
            {
                float[] farray = (float[]) object;
                // The shared empty DASHARRAY_NONE constant is kept by reference so identity checks
                // against it still hold after a copy; other float arrays are cloned.
                value = (object == DASHARRAY_NONE) ? object : (Object) farray.clone();
            }
            else if (object instanceof ParallelLine[])
            {
                ParallelLine[] plarray = (ParallelLine[]) object;
                // Each ParallelLine is copied together with its rendition, so the result shares no
                // mutable rendition with the source; the shared empty constant is kept as is.
                value = (object == PARALLELARRAY_NONE) ? object : (Object) makeCopy(plarray);
            }
            else if (object instanceof Marker[])
            {
                Marker[] marray = (Marker[]) object;
                // Each Marker is copied including its rendition; the shared empty MARKERARRAY_NONE
                // constant is kept by reference.
                value = (object == MARKERARRAY_NONE) ? object : (Object) makeCopy(marray);
            }
            else if (object instanceof SymbolShape)
            {
                SymbolShape ss = (SymbolShape) object;
                // The copy constructor turns the shape into a new GeneralPath and copies the
                // rendition.
                value = new SymbolShape(ss);
            }
            else
            {
                // Other values such as Color, String, Number and Distance are shared by reference.
                value = object;
            }
        }
         catch (Throwable e)
         {
         // Wraps every Throwable thrown while copying, including checked ones, and rethrows it
         // unchanged through sneakyThrow, so callers of set see the original exception type
         // without a throws clause.
         throw sneakyThrow(e);
         }
        return value;
    }

    private static Marker[] makeCopy(Marker[] marray)
    {
        Marker[] copyMArray;
        int length = marray.length;
        copyMArray = new Marker[length];
        for (int i = 0; i < length; i++)
        {
            // A Marker whose rendition is null makes this copy throw NullPointerException, since
            // the copy constructor calls getCopy on it.
            copyMArray[i] = new Marker(marray[i]);
        }

        return copyMArray;
    }

    // rethrows any throwable unchecked
    @SuppressWarnings("unchecked")
    static private <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast to T is erased at runtime, so this throws t itself, checked or not;
        // the declared RuntimeException return type exists only so callers can write "throw
        // sneakyThrow(e)" and satisfy flow analysis.
        throw (T)t;
    }

    private static ParallelLine[] makeCopy(ParallelLine[] plarray)
    {
        ParallelLine[] copyPLArray;
        int length = plarray.length;
        copyPLArray = new ParallelLine[length];
        for (int i = 0; i < length; i++)
        {
            // A ParallelLine with a null rendition makes this copy throw NullPointerException.
            copyPLArray[i] = new ParallelLine(plarray[i]);
        }

        return copyPLArray;
    }

    /**
     * return Iterator around the known properties.
     *
     */
    static public Iterator getPropertyIterator()
    {
        Iterator mapIterator = new Iterator() {
            public boolean hasNext()
            {
                // The size is taken once when the iterator is created, so properties added later
                // are not visited.
                return m_index < m_size;
            }
            public Object next()
            {
                // No bounds check: calling next past the end throws IndexOutOfBoundsException from
                // the list, not NoSuchElementException.
                return Property.PROPERTY_LIST.get(m_index++);
            }
            public void remove()
            {
                throw new UnsupportedOperationException("Unable to remove Rendition properties.");
            }
            private final int m_size = Property.getPropertyCount();
            private int m_index = 0;
        };
        return mapIterator;
    }

    /**
     * Return a copy of this Rendition.
     *
     * @return the copy of Rendition.
     */
    public abstract Rendition getCopy();

    /**
     * get the value of an attribute.
     *
     * @see #setValue
     *
     * @param property the attribute
     * @return the value of an attribute.
     */
    public abstract Object getValue(Property property);

    /**
     * set the value of an attribute.
     *
     * @see #getValue
     *
     * @param property the attribute
     * @param value the value of the attribute
     */
    public abstract void setValue(Property property, Object value);

    /**
     *
     *
     * @return true if all properties do not have any setting values.
     */
    public abstract boolean isNull();
}
