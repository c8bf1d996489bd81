/*
 * Converts coordinate systems, rectangles, raster rendition settings, attributes and renditions to
 * and from ParamList key/value maps. The methods come in pairs: a createParamList or getParamList
 * overload writes entries under the private key constants, and the matching create or getAttribute
 * method reads the same keys back. Callers must use the same pair on both sides so the keys line
 * up. The private constructor keeps the class as a holder of static methods only.
 */
package com.zalberio.util;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.Attribute;
import com.zalberio.dp.UnsupportedTypeException;
import com.zalberio.graphics.RasterRendition;
import com.zalberio.graphics.Rendition;
import com.zalberio.xmlprot.mxtj.RenditionHandler;

import java.text.DateFormat;

public class ParamListFactory
{
  private static final String COORDSYS_NAME = "coordsys";
  private static final String XMIN_NAME = "xmin";
  private static final String YMIN_NAME = "ymin";
  private static final String XMAX_NAME = "xmax";
  private static final String YMAX_NAME = "ymax";

  private static final String RASTER_BRIGHTNESS = "brightness";
  private static final String RASTER_CONTRAST = "contrast";
  private static final String RASTER_GRAYSCALE = "grayscale";
  private static final String RASTER_TRANSPARENCY_TOGGLE =
    "transparency_toggle";
  private static final String RASTER_TRANSPARENCY_BGR =
    "transparency_bgr";
  private static final String RASTER_TRANSLUCENCY =
    "translucency";

  private static final String PL_TYPE_KEY = "type";
  private static final String PL_VALUE_KEY = "value";
  private static final String PL_IS_NULL_KEY = "is_null";

  private ParamListFactory(){};

  public static ParamList createParamList(CoordSys coordSys)
  {
    ParamList l_paramList = new ParamList();
    // The string is made with computeMapInfoString(false) and read back by createCoordSys under
    // the same key, so the string must parse with CoordSys.createFromPRJ.
    l_paramList.put(COORDSYS_NAME,coordSys.computeMapInfoString(false));
    return l_paramList;
  }

  public static CoordSys createCoordSys(ParamList prmList) throws Exception
  {
    return CoordSys.createFromPRJ(prmList.getString(COORDSYS_NAME));
  }

  public static ParamList createParamList(DoubleRect doubleRect)
  {
    ParamList l_paramList = new ParamList();
    // Each corner is stored as its own double entry, and createDoubleRect reads all four back in
    // the order xmin, ymin, xmax, ymax.
    l_paramList.put(XMIN_NAME, doubleRect.xmin);
    l_paramList.put(YMIN_NAME, doubleRect.ymin);
    l_paramList.put(XMAX_NAME, doubleRect.xmax);
    l_paramList.put(YMAX_NAME, doubleRect.ymax);
    return l_paramList;
  }

  public static DoubleRect createDoubleRect(
    ParamList prmList) throws Exception
  {
    return new DoubleRect(
      prmList.getDouble(XMIN_NAME),
      prmList.getDouble(YMIN_NAME),
      prmList.getDouble(XMAX_NAME),
      prmList.getDouble(YMAX_NAME));
  }

  public static final ParamList createParamList(RasterRendition rasterRendition)
  {
    ParamList l_parms = new ParamList();

    Object   l_value;
    int      l_intValue;
    boolean  l_boolValue;

    // Each setting is written only when it is present and differs from its default. The defaults
    // are brightness and contrast 50, grayscale and transparency toggle false, transparency -1 and
    // translucency 255. These are the same fallbacks createRasterRendition passes when reading, so
    // leaving a key out still round-trips. For example, brightness 50 writes no key and reads back
    // as 50. A value of the wrong boxed type causes a ClassCastException.
    if ((l_value = rasterRendition.getValue(RasterRendition.BRIGHTNESS))!=null)
    {
      l_intValue = ((Integer) l_value).intValue();
      if (l_intValue != 50)
      {
        l_parms.put(RASTER_BRIGHTNESS,l_intValue);
      }
    }
    if ((l_value = rasterRendition.getValue(RasterRendition.CONTRAST))!=null)
    {
      l_intValue = ((Integer) l_value).intValue();
      if (l_intValue != 50)
      {
        l_parms.put(RASTER_CONTRAST,l_intValue);
      }
    }
    if ((l_value = rasterRendition.getValue(RasterRendition.GRAYSCALE))!=null)
    {
      l_boolValue = ((Boolean) l_value).booleanValue();
      if (l_boolValue)
      {
        l_parms.put(RASTER_GRAYSCALE,l_boolValue);
      }
    }
    if ((l_value = rasterRendition.getValue(RasterRendition.TRANSPARENCY_TOGGLE))!=null)
    {
      l_boolValue = ((Boolean) l_value).booleanValue();
      if (l_boolValue)
      {
        l_parms.put(RASTER_TRANSPARENCY_TOGGLE,l_boolValue);
      }
    }
    if ((l_value = rasterRendition.getValue(RasterRendition.TRANSPARENCY))!=null)
    {
      l_intValue = ((Integer) l_value).intValue();
      if (l_intValue != -1)
      {
        l_parms.put(RASTER_TRANSPARENCY_BGR,l_intValue);
      }
    }
    if ((l_value = rasterRendition.getValue(RasterRendition.TRANSLUCENCY))!=null)
    {
      l_intValue = ((Integer) l_value).intValue();
      if (l_intValue != 255)
      {
        l_parms.put(RASTER_TRANSLUCENCY,l_intValue);
      }
    }

    return l_parms;
  }
  public static final RasterRendition createRasterRendition(ParamList prmList)
  {
    RasterRendition l_rasterRendition = new RasterRendition();
    int      l_intValue;
    boolean  l_boolValue;

    // Every property is set on the new rendition, even when its key is absent, using fallbacks
    // that match the defaults the writer skips.
    l_intValue = prmList.getInt(RASTER_BRIGHTNESS,50);
    l_rasterRendition.setValue(RasterRendition.BRIGHTNESS,l_intValue);
    l_intValue = prmList.getInt(RASTER_CONTRAST,50);
    l_rasterRendition.setValue(RasterRendition.CONTRAST,l_intValue);

    l_boolValue = prmList.getBoolean(RASTER_GRAYSCALE,false);
    l_rasterRendition.setValue(RasterRendition.GRAYSCALE,l_boolValue);

    l_boolValue = prmList.getBoolean(RASTER_TRANSPARENCY_TOGGLE,false);
    l_rasterRendition.setValue(RasterRendition.TRANSPARENCY_TOGGLE,l_boolValue);

      l_intValue = prmList.getInt(RASTER_TRANSPARENCY_BGR,-1);
    l_rasterRendition.setValue(RasterRendition.TRANSPARENCY,l_intValue);
      l_intValue = prmList.getInt(RASTER_TRANSLUCENCY,255);
    l_rasterRendition.setValue(RasterRendition.TRANSLUCENCY,l_intValue);

    return l_rasterRendition;
  }

  public static final ParamList getParamList(Attribute attr)
  {
    ParamList prmList = new ParamList();
    // The type code, the value as text and a null flag are stored so that getAttribute can rebuild
    // an Attribute of the same type.
    prmList.put(PL_TYPE_KEY,attr.getType());
    prmList.put(PL_VALUE_KEY,attr.getString());
    prmList.put(PL_IS_NULL_KEY,attr.isNull());
    return prmList;
  }

  public static final Attribute getAttribute(ParamList prmList) throws Exception
  {
    int               l_type = prmList.getInt(PL_TYPE_KEY);
    // When is_null is true, the stored text is ignored and the value is null. If is_null is
    // absent, the fallback is false.
    String            l_value = prmList.getBoolean(PL_IS_NULL_KEY,false) ? null :
                                                                                   prmList.getString(PL_VALUE_KEY);
    Attribute         l_att;
    // The type codes map to constructors as follows: 1 builds a boolean, 4 an int, 6 a double, 7 a
    // string and 8 a date. With a null value, case 1 yields false through new Boolean(null), case
    // 4 throws NumberFormatException and case 6 throws NullPointerException.
    switch(l_type)
    {
      case 1:
        l_att =  new Attribute((new Boolean(l_value)).booleanValue());
        break;
      case 4:
        l_att =  new Attribute(Integer.parseInt(l_value));
        break;
      case 6:
        l_att =  new Attribute(Double.parseDouble(l_value));
        break;
      case 7:
        l_att =  new Attribute(l_value);
        break;
      case 8:
        // The text is parsed with the default locale's DateFormat date instance, and text it
        // cannot parse throws ParseException. A null value builds a date Attribute holding null.
        l_att =  new Attribute((l_value == null)?null:
                               DateFormat.getDateInstance().parse(l_value));
        break;
      default:
        // Any other type code fails here rather than building an Attribute.
        throw new UnsupportedTypeException();
    }

    return l_att;
  }

  public static final ParamList createParamList(Rendition rendition)
  {
    ParamList pl = new ParamList();
    // A failure while making the XML string is swallowed and an empty string is stored instead, so
    // this method throws nothing from serialisation. Reading it back then passes "" to
    // RenditionHandler.createRendition.
    try
    {
      pl.put("rendition",RenditionHandler.createXmlString(rendition));
    }
    catch(Exception e)
    {
      pl.put("rendition","");
    }
    return pl;
  }

  public static final Rendition createRendition(ParamList prmList) throws Exception
  {
    return RenditionHandler.createRendition(prmList.getString("rendition"));
  }
}
