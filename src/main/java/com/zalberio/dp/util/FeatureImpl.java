package com.zalberio.dp.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.Feature;
import com.zalberio.dp.Geometry;
import com.zalberio.dp.MIRaster;
import com.zalberio.dp.PointGeometry;
import com.zalberio.dp.PrimaryKey;
import com.zalberio.dp.VectorGeometry;
import com.zalberio.graphics.Rendition;

import java.io.Serializable;

/**
 * Feature implementation class. This class represents a feature
 * (defined as a structural set of a primary key, a list of attributes,
 * a set of renditions, and a geometry) as a Java object.
 *
 * This class can also declare the copied geometry in a given
 * coordinate system.
 */
public class FeatureImpl implements Feature, Serializable
{
/**
 * Constructor
 */
public FeatureImpl()
{
}

/**
 * Constructor
 * @param key primary key
 * @param geom the geometry
 * @param attributes the attributes of the feature
 * @param pointRendition rendition of the feature
 * @param raster raster of the feature
 */
public FeatureImpl(final PrimaryKey key,
                   final GeometryImpl geom,
                   final Attribute[] attributes,
                   final Rendition pointRendition,
                   final MIRaster raster)
{
   // Delegates to the full constructor with a null label rendition.
   this(key, geom, attributes, pointRendition, null, raster);
}

/**
 * Constructor
 * @param key primary key
 * @param geom the geometry
 * @param attributes the attributes of the feature
 * @param pointRendition rendition of the feature
 * @param nonPointRendition label rendition of the feature
 * @param raster raster of the feature
 */
public FeatureImpl(final PrimaryKey key,
                   final GeometryImpl geom,
                   final Attribute[] attributes,
                   final Rendition pointRendition,
                   final Rendition nonPointRendition,
                   final MIRaster raster)
{
   m_key           = key;
   m_geometry      = geom;
   m_attributes    = attributes;
   m_rend          = pointRendition;
   m_labelRend     = nonPointRendition;
   m_raster        = raster;
}

/**
 * Constructor
 * @param f feature to copy
 */
public FeatureImpl(final Feature f) throws Exception
{
   // get the primary key of the feature
   PrimaryKey key = f.getPrimaryKey();

   // if it's not null, get a new copy, else it's null
   m_key = (key != null) ? new PrimaryKey(key) : null;

   // get the geometry of this feature
   Geometry g = f.getGeometry();

   // A null geometry leaves m_geometry at its default null. A type code other than 1, 2 or 3 falls
   // through to default and also leaves it null.
   if (g != null)
   {
      // get a new copy of this geometry (1 = point, 2 and 3 = vector geometries)
      switch(g.getType())
      {
         case Geometry.TYPE_POINT:
            m_geometry = new PointGeometryImpl((PointGeometry)g);
            break;

         case Geometry.TYPE_LINE:
         case Geometry.TYPE_REGION:
            m_geometry = new VectorGeometryImpl((VectorGeometry)g);
            break;

         default:
            break;
      }
   }

   // get the attributes of the feature
   int cnt = f.getAttributeCount();

   // A count of zero or less stores null rather than an empty array, and getAttributeCount then
   // reports 0.
   if (cnt > 0)
   {
      // get an array of attributes
      m_attributes = new Attribute[cnt];

      // populate attributes
      for (int i=0; i < cnt; i++)
      {
         // get a copy of this attribute
         m_attributes[i] = new Attribute(f.getAttribute(i));
      }
   }
   else
   {
      m_attributes = null;
   }

   // get the rendition of this feature
   Rendition rend = f.getRendition();

   // if this is not null, take a copy
   m_rend = (rend != null) ? rend.getCopy() : null;

   // get the label rendition
   Rendition labelRend = f.getLabelRendition();
   m_labelRend = (labelRend != null) ? labelRend.getCopy() : null;

   // get any rasters that go with this feature
   MIRaster raster = f.getRaster();
   // The raster reference is shared with the source feature, not copied. The key, geometry,
   // attributes and renditions, by contrast, all get new objects.
   m_raster = (raster != null) ? raster : null;

   return;
}

/**
 * Constructor. Constructs a feature that is similar to the input feature f, with the
 * exception that the objects held in the instance variables are copies, and that the
 * geometry is declared in the specified coordinate system.
 * @param key the primary key to copy
 * @param f the feature to clone
 * @param cs the coordinate system to use
 */
public FeatureImpl(final PrimaryKey key, final Feature f, final CoordSys cs) throws Exception
{
   set(key, f, f.getGeometry(), cs, f.getRaster());
}

/**
 * Rebuilds every field from the arguments. The geometry and raster come from g and raster, not
 * from f, so a caller can pair f's attributes with another geometry. The switch has no default, so
 * a geometry of an unknown type keeps whatever m_geometry held before the call.
 */
public void set(final PrimaryKey key,
                final Feature f,
                final Geometry g,
                final CoordSys cs,
                final MIRaster raster)
                throws Exception
{
   // does this geometry exist?
   if (g != null)
   {
      // get a new copy of this geometry (1 = point, 2 and 3 = vector geometries)
      switch(g.getType())
      {
         case Geometry.TYPE_POINT:
            m_geometry = new PointGeometryImpl((PointGeometry)g, cs);
            break;

         case Geometry.TYPE_LINE:
         case Geometry.TYPE_REGION:
            m_geometry = new VectorGeometryImpl((VectorGeometry)g, cs);
            break;
      }
   }
   else
   {
      m_geometry = null;
   }

   // get the attributes of the feature
   {
      int cnt = f.getAttributeCount();

      // Only exactly zero maps to null here. A negative count reaches the array allocation and
      // throws NegativeArraySizeException.
      if (cnt == 0)
         m_attributes = null;
      else
      {
         // get an array of attributes
         m_attributes = new Attribute[cnt];

         // populate attributes
         for (int i=0; i < cnt; i++)
         {
            // get a copy of this attribute
            m_attributes[i] = new Attribute(f.getAttribute(i));
         }
      }
   }

   // get the primary key of the feature
   m_key = (key != null) ? new PrimaryKey(key) : null;

   // get the rendition of this feature
   {
      Rendition rend = f.getRendition();

      // get a copy of the rendition
      m_rend = (rend != null) ? rend.getCopy() : null;
   }

   // get the label rendition
   {
      Rendition labelRend = f.getLabelRendition();

      m_labelRend = (labelRend != null) ? labelRend.getCopy() : null;
   }

   // assign raster, if it exists to the internal copy
   m_raster = (raster != null) ? raster : null;

   return;
}

/**
 * Gets the primary key of the feature
 * @return the primary key of the feature
 * @see com.zalberio.dp.PrimaryKey
 */
public PrimaryKey getPrimaryKey()
{
   return m_key;
}

/**
 * Stores the given reference as is. Unlike the copying constructors, later changes to key are seen
 * by this feature.
 */
public void setPrimaryKey(final PrimaryKey key)
{
   m_key = key;
}

/**
 * Gets the geometry of the feature
 * @return geometry associated with the feature
 * @see com.zalberio.dp.Geometry
 */
public Geometry getGeometry()
{
   return getGeometryImpl();
}

public GeometryImpl getGeometryImpl()
{
   // The geometry is rewound on every read, so each caller starts iterating from the beginning.
   // The object is shared, so this also resets the position for any other holder.
   if(m_geometry!=null)
      m_geometry.rewind();

   return m_geometry;
}

public void setGeometry(final GeometryImpl geom)
{
   m_geometry = geom;
}

/**
 * Gets the attribute of the feature given the index
 * @param index index of the attribute.
 * @return attribute of the feature at the specified index.
 * @see com.zalberio.dp.Attribute
 */
public Attribute getAttribute(final int index)
{
   // An index outside 0 to getAttributeCount()-1 throws. So does any index when no attributes are
   // set, since the array is then null.
   return m_attributes[index];
}

public Attribute[] getAttributes()
{
   // Returns the internal array itself, so writes into it change this feature.
   return m_attributes;
}

public void setAttributes(final Attribute[] attrs)
{
   m_attributes = attrs;
}

/**
 * Gets the number of attributes defined in the feature.
 * @return number of attributes defined in the feature
 */
public int getAttributeCount()
{
   // Null stands for "no attributes" throughout this class, so it is counted as 0.
   return (m_attributes != null) ? m_attributes.length : 0;
}

/**
 * Gets the rendition defined for the feature.
 * @return rendition defined for the feature
 * @see com.zalberio.graphics.Rendition
 */
public Rendition getRendition()
{
   return m_rend;
}

/**
 * Gets the label rendition defined for the feature.
 * @return label rendition defined for the feature
 * @see com.zalberio.graphics.Rendition
 */
public Rendition getLabelRendition()
{
   return m_labelRend;
}

public void setRendition(final Rendition rend)
{
   m_rend = rend;
}

public void setLabelRendition(final Rendition labelRend)
{
   m_labelRend = labelRend;
}

/**
 * Gets the raster associated with this feature.
 * @return raster associated with this feature. Null if no raster is associated
 * @see com.zalberio.dp.MIRaster
 */
public MIRaster getRaster()
{
   return m_raster;
}

public void setRaster( final MIRaster raster)
{
   m_raster = raster;
}

protected PrimaryKey                   m_key;
protected GeometryImpl                 m_geometry;
protected Attribute[]                  m_attributes;
protected com.zalberio.graphics.Rendition         m_rend,
                                       m_labelRend;
protected MIRaster                     m_raster;
}
