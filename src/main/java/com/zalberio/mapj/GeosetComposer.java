/*
 * Serializes a MapJ map's view and its TAB-backed feature layers into Geoset metadata text.
 * writeGeoset writes a header (projection, center, bounds, zoom, map unit), then one TABLE section
 * per TAB layer, then the end_metadata marker, and then closes the writer, so one composer writes
 * only once. Almost every line goes through writeKeyValue, whose keys carry their own opening
 * quote. Each layer's DISPLAY keys come from its override themes, which createOverrideRenditions
 * folds into three rendition slots (common or region, line, point) that writeDisplayProperties
 * reads. Colors are written as 24-bit RGB integers.
 */
package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.coordsys.CoordTransform;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.theme.Theme;
import com.zalberio.theme.ThemeList;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the map settings and TAB layers of a MapJ instance as Geoset
 * metadata.
 */
public class GeosetComposer
{

  /**
   * Writer used to write out the Geoset information
   */
  protected PrintWriter m_writer;
  /**
   * Reference to the parent MapJ instance
   */
  protected MapJ m_mapj;

  /**
   * With a null stream m_writer stays null, and any later write call then fails with a
   * NullPointerException.
   */
  public GeosetComposer(MapJ mapj, OutputStream os)
  {
    if (os != null)
    {
      m_writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os)));
    }

    m_mapj = mapj;
  }


  /**
   * Header, tables and terminator must come in this order. Afterwards m_writer is null, so a
   * second call throws a NullPointerException.
   */
  public void writeGeoset()
  {
    writeHeader();

    writeTables();

    m_writer.println("end_metadata");

    m_writer.flush();
    // Closing the PrintWriter also closes the OutputStream that was handed to the constructor.
    m_writer.close();

    m_writer = null;

  }

  /**
   * write out the header section of the Geoset
   */
  protected void writeHeader()
  {
    m_writer.println("!GEOSET");
    m_writer.println("!VERSION 100");
    m_writer.println("begin_metadata");
    // A group key is written with an empty value before its subkeys, and the same pattern repeats
    // for every nested group below.
    m_writer.println("\"\\GEOSET\" = \"\"");

    // projection
    writeProjection();

    CoordSys numeric = m_mapj.getNumericCoordSys();
    CoordSys display = m_mapj.getDisplayCoordSys();
    // The transform goes from the numeric to the display coordinate system, which is the one named
    // in the PROJECTION key above, so center and bounds are written in that system.
    CoordTransform transform = new CoordTransform(numeric, display);
    try
    {

      // center
      DoublePoint center = m_mapj.getCenter();
      // forward is called for its effect on center itself, and formatPoint then writes that point;
      // any exception here drops only the CENTER key.
      transform.forward(center);
      writeKeyValue("\"\\GEOSET\\CENTER", formatPoint(center));
    } catch (Exception e)
    {
    }

    // mapbounds
    try
    {
      // A failure in getBounds or in the transform skips the whole MBR group, and the header goes
      // on.
      DoubleRect mapBounds = m_mapj.getBounds();
      transform.forward(mapBounds);

      m_writer.println("\"\\GEOSET\\MBR\" = \"\"");
      // Bounds with xmin -10 and ymin 20 give the value "-10.0, 20.0".
      writeKeyValue("\"\\GEOSET\\MBR\\LOWERLEFT", formatPoint(new DoublePoint(mapBounds.xmin, mapBounds.ymin)));
      writeKeyValue("\"\\GEOSET\\MBR\\UPPERRIGHT", formatPoint(new DoublePoint(mapBounds.xmax, mapBounds.ymax)));
    } catch (Exception e)
    {
    }

    // zoom
    try
    {
      double zoom = m_mapj.getZoom();
      // Double.toString of the zoom, e.g. 1500.0 is written as "1500.0".
      writeKeyValue("\"\\GEOSET\\ZOOMLEVEL", Double.toString(zoom));
    } catch (Exception e)
    {
    }

    // autolayers
    writeKeyValue("\"\\GEOSET\\AUTOLAYER", "FALSE");

    // mapunits
    writeMapUnit();
  }

  /**
   * write out the Table section of the Geoset file
   */
  protected void writeTables()
  {
    m_writer.println("\"\\TABLE\" = \"\"");

    // The ID counts every feature layer, TAB or not, so layers [TAB, other, TAB] give tables
    // numbered 1 and 3.
    int defLayerID = 1;
    Iterator layerIt = m_mapj.getLayers().iterator (LayerType.FEATURE);

    while (layerIt.hasNext ()) {
        // Flushing before each layer pushes the lines already written out to the stream, so output
        // up to a failing layer has reached it.
        m_writer.flush ();
        FeatureLayer layer = (FeatureLayer) layerIt.next ();

        if (this.isTabLayer (layer)) {
            writeTable (layer, defLayerID);
        }

        defLayerID++;
    }
  }


  protected void writeTable(FeatureLayer flayer, int layerID)
  {
       // The key keeps its opening quote but no closing one; writeKeyValue and the println below
       // add it. layerID 3 gives the key "\TABLE\3".
       String sLayerID = "\"\\TABLE\\" + Integer.toString(layerID);

          m_writer.println(sLayerID + "\" = \"\"");
          String filename = flayer.getTableDescHelper().getTableName();
          writeKeyValue(sLayerID + "\\FILE", filename);
          // The layer name is lowercased, so a null name throws here.
          writeKeyValue(sLayerID + "\\DESCRIPTION",  ( flayer.getName()).toLowerCase());
          // Booleans are written as TRUE or FALSE.
          writeKeyValue(sLayerID + "\\ISVISIBLE",
                        (new Boolean( flayer.isEnabled())).toString().toUpperCase());
          writeKeyValue(sLayerID + "\\AUTOLABEL",
                        (new Boolean( flayer.isAutoLabel())).toString().toUpperCase());
          writeKeyValue(sLayerID + "\\SELECTABLE",
                        (new Boolean( flayer.isSelectable())).toString().toUpperCase());

          // Zoom limits are converted to the map's distance units; a missing limit is written as
          // "0".
          if ( (flayer.isZoomLayer())) {
            writeKeyValue(sLayerID + "\\ZOOM", "");
            LinearUnit mapUnit = m_mapj.getDistanceUnits();
            String key = sLayerID + "\\ZOOM\\MIN";
            String value = "0";
            if (flayer.getMinZoom() != null) {
              value = Double.toString(flayer.getMinZoom().getScalarValue(mapUnit));
            }
            writeKeyValue(key, value);
            key = sLayerID + "\\ZOOM\\MAX";
            value = "0";
            if (flayer.getMaxZoom() != null) {
              value = Double.toString(flayer.getMaxZoom().getScalarValue(mapUnit));
            }
            writeKeyValue(key, value);
          }

          // Null when no override theme supplies any rendition, and then the DISPLAY group is left
          // out.
          Rendition[] renditions = createOverrideRenditions(flayer.getThemeList());
          if (renditions != null) {
            writeDisplayProperties(renditions, sLayerID + "\\DISPLAY");
          }


          String labelKeyBuf = sLayerID + "\\LABEL";
          BaseLabelProperties labelProps = flayer.getLabelProperties();
          // The LABEL group is always written, so getLabelProperties must not return null.
          writeLabelProperties(labelProps, labelKeyBuf);
  }


  protected void writeLabelProperties(BaseLabelProperties labelProps, String labelKeyBuf)
  {
    BaseLabelProperties lp = labelProps;

    Rendition elementRendition = RenditionImpl.getDefaultRendition();
    Rendition labelRendition = lp.getRendition();
    // Merging onto the default rendition gives the label style properties values, which the
    // unboxing of FONT_WEIGHT and TEXT_DECORATIONS below relies on.
    elementRendition.merge(labelRendition);


    m_writer.println(labelKeyBuf + "\" = \"\"");
    // Label zoom limits use getScalarValue() without a unit, unlike the layer zoom, which converts
    // to map units.
    if (lp.isZoom()) {
      writeKeyValue(labelKeyBuf + "\\ZOOM", "");
      writeKeyValue(labelKeyBuf + "\\ZOOM\\MIN",
                    Double.toString(lp.getDistanceMin().getScalarValue()));
      writeKeyValue(labelKeyBuf + "\\ZOOM\\MAX",
                    Double.toString(lp.getDistanceMax().getScalarValue()));
    }
    writeKeyValue(labelKeyBuf + "\\FONT", "");
    // STYLE is a bit set: bold 1, italic 2, underline 4, so bold italic gives 3. Bold means a
    // weight of exactly 2.0.
    boolean bold = (elementRendition.getFloat (Rendition.FONT_WEIGHT)).floatValue() == 2.0f;
    boolean italic = (Rendition.FontStyle) elementRendition.getValue(Rendition.FONT_STYLE) == Rendition.FontStyle.ITALIC;
    boolean ul = (elementRendition.getInteger (Rendition.TEXT_DECORATIONS)).intValue() == 1;
    int fStyle = 0;
    if (bold) {
      fStyle = fStyle | 1;
    }
    if (italic) {
      fStyle = fStyle | 2;
    }
    if (ul) {
      fStyle = fStyle | 4;
    }
    writeKeyValue(labelKeyBuf + "\\FONT\\STYLE", String.valueOf(fStyle));

    Rendition.FilterEffects filter = (Rendition.FilterEffects) elementRendition.getValue(Rendition.FILTER_EFFECTS);
    // A HALO filter sets EXTSTYLE bit 1 and a BOX filter sets OPAQUE; any other filter gives 0 and
    // FALSE.
    boolean boxes = filter == Rendition.FilterEffects.HALO;
    boolean opaque = filter == Rendition.FilterEffects.BOX;
    int extFlags = 0;
    if (boxes) {
      extFlags |= 0x1;
    }
    writeKeyValue(labelKeyBuf + "\\FONT\\EXTSTYLE", String.valueOf(extFlags));
    writeKeyValue(labelKeyBuf + "\\FONT\\OPAQUE", String.valueOf(opaque).toUpperCase());

    writeKeyValue(labelKeyBuf + "\\FONT\\DESCRIPTION",
                  elementRendition.getString (Rendition.FONT_FAMILY));

    // The size is also used below to adjust the label offset.
    float fontSize = (float) elementRendition.getDistance (Rendition.FONT_SIZE).getScalarValue();

    writeKeyValue(labelKeyBuf + "\\FONT\\SIZE", String.valueOf(fontSize));

    // colors are written as RGB without the alpha channel
    String buf = labelKeyBuf + "\\FONT\\FORECOLOR";
    Object value = null;
    value = elementRendition.getValue(Rendition.SYMBOL_FOREGROUND);

    if (value != null) {
      // A value that is not a Color writes no key. Opaque red has getRGB() 0xFFFF0000, which the
      // mask turns into 16711680.
      if (value instanceof java.awt.Color) {
        writeKeyValue(buf,
                      Integer.toString( ( (java.awt.Color) value).
                                        getRGB() & 16777215));
      }
    }

    buf = labelKeyBuf + "\\FONT\\BACKCOLOR";
    value = elementRendition.getValue(Rendition.SYMBOL_BACKGROUND);

    if (value != null) {
      if (value instanceof java.awt.Color) {
        writeKeyValue(buf,
                      Integer.toString( ( (java.awt.Color) value).
                                        getRGB() & 16777215));
      }
    }

    writeKeyValue(labelKeyBuf + "\\DUPLICATE",
                  (new Boolean(lp.isDuplicationAllowed())).toString().toUpperCase());
    writeKeyValue(labelKeyBuf + "\\OVERLAP",
                  (new Boolean(lp.isOverlapAllowed())).toString().toUpperCase());
    // PARALLEL is written as TRUE when line labels are not horizontal.
    writeKeyValue(labelKeyBuf + "\\PARALLEL",
                  (new Boolean( ! (lp.isLineLabelHorizontal()))).toString().toUpperCase());

    int[] positionAndOffset = getLabelPositionAndOffset(lp);
    int position = positionAndOffset[0];
    // Position -1 means alignment or offset is unset, and then neither POSITION nor OFFSET is
    // written.
    if (position != -1) {
      writeKeyValue(labelKeyBuf + "\\POSITION", String.valueOf(position));
      int offset = positionAndOffset[1];
      // Half the font size is taken from the offset: position 7 with y 10 and size 12 gives 10 - 6
      // = 4.
      offset = offset - (int) ( fontSize / 2.0f);
      writeKeyValue(labelKeyBuf + "\\OFFSET", String.valueOf(offset));
    }

  }

  /**
   * computes the "position" and "offset" values used to write out the label
   * section
   */
  private int[] getLabelPositionAndOffset(BaseLabelProperties lp)
  {
    // compute label position by examining horiz/vert alignment and offset.
    // the offset carries a sign that depends on the position;
    // -1 for both means the alignment or offset is not set
    int position = -1;
    int offset = -1;
    Integer vert = lp.getVerticalAlignment();
    Integer horiz = lp.getHorizontalAlignment();
    DoublePoint dispPoint = lp.getOffset();
    if (vert != null && horiz != null && dispPoint != null) {
      int x = (int)dispPoint.x;
      int y = (int)dispPoint.y;
      // Corner positions keep the length of the truncated offset: (3.7, 4.2) becomes (3, 4), and
      // the length is 5.
      offset = (int)Math.sqrt( (double) (x * x + y * y));

      // Any horizontal value other than right or center takes the left branch, and any vertical
      // value other than bottom or top is treated as middle.
      if (horiz == BaseLabelProperties.HORIZ_ALIGN_RIGHT) {
        if (vert == BaseLabelProperties.VERT_ALIGN_BOTTOM) {
          position = 1;
        } else if (vert == BaseLabelProperties.VERT_ALIGN_TOP) {
          position = 6;
        } else {
          position = 4;
          // For middle-right only x counts, with its sign flipped; middle-left uses x as it is.
          offset = -x;
        }
      } else if (horiz == BaseLabelProperties.HORIZ_ALIGN_CENTER) {
        if (vert == BaseLabelProperties.VERT_ALIGN_BOTTOM) {
          position = 2;
          // Bottom-center uses -y and top-center uses y; the center position always has offset 0.
          offset = -y;
        } else if (vert == BaseLabelProperties.VERT_ALIGN_TOP) {
          position = 7;
          offset = y;
        } else {
          position = 0; // center
          offset = 0;
        }
      } else { // left
        if (vert == BaseLabelProperties.VERT_ALIGN_BOTTOM) {
          position = 3;
        } else if (vert == BaseLabelProperties.VERT_ALIGN_TOP) {
          position = 8;
        } else {
          position = 5;
          offset = x;
        }
      }
    }
    return new int[] {
        position, offset};

  }

  protected void writeDisplayProperties(Rendition[] renditions, String prefix)
  {
    m_writer.println(prefix + "\" = \"\"");

    // write Brush props
    String brushPrefix = prefix + "\\BRUSH";
    // The brush and PEN both come from slot 0, the common or region rendition. The caller must
    // pass three slots; a null slot 0 falls back to the default rendition.
    if (renditions[0] == null) {
      renditions[0] = RenditionImpl.getDefaultRendition();
    }
    Rendition rend = renditions[0];
    writeKeyValue(brushPrefix, "");
    // With no FILL_OPACITY, pattern is 2 and transparent is 0. An opacity of 0 gives 1 and 1, and
    // any other opacity gives 2 and 0.
    int pattern = 2;
    int transparent = 0;
    Integer fillOpacity = rend.getInteger(Rendition.FILL_OPACITY);
    if (fillOpacity != null) {
      int o = fillOpacity.intValue();
      pattern = (o == 0) ? 1 : 2;
      transparent = (o == 0) ? 1 : 0;
    }
    writeKeyValue(brushPrefix + "\\PATTERN", Integer.toString(pattern));
    writeKeyValue(brushPrefix + "\\TRANSPARENT",
                  Integer.toString(transparent));
    String buf = brushPrefix + "\\FORECOLOR";
    // A fill that is not a Color is cast to Rendition, so any other type throws a
    // ClassCastException. BACKCOLOR is written only for a rendition fill.
    Object fill = rend.getValue(Rendition.FILL);
    if (fill != null) {
      if (fill instanceof java.awt.Color) {
        writeKeyValue(buf,
                      Integer.toString( ( (java.awt.Color) fill).
                                        getRGB() & 16777215));
      } else {
        Rendition fillRendition = (Rendition) fill;
        Object value = fillRendition.getValue(Rendition.SYMBOL_FOREGROUND);
        if (value instanceof java.awt.Color) {
          writeKeyValue(buf,
                        Integer.toString( ( (java.awt.Color) value).
                                          getRGB() & 16777215));
        }
        buf = brushPrefix + "\\BACKCOLOR";

        value = fillRendition.getValue(Rendition.SYMBOL_BACKGROUND);

        if (value instanceof java.awt.Color) {
          writeKeyValue(buf,
                        Integer.toString( ( (java.awt.Color) value).
                                          getRGB() & 16777215));
        }
      }
    }


    // write Pen props
    String penPrefix = prefix + "\\PEN";
    // PEN reads slot 0 too, the same rendition as BRUSH.
    rend = renditions[0];
    writeKeyValue(penPrefix, "");
    buf = penPrefix + "\\COLOR";
    Object stroke = rend.getValue(Rendition.STROKE);
    if (stroke != null) {
      if (stroke instanceof java.awt.Color) {
        writeKeyValue(buf,
                      Integer.toString( ( (java.awt.Color) stroke).
                                        getRGB() & 16777215));
      } else {
        Rendition strokeRendition = (Rendition) stroke;
        Object value = strokeRendition.getValue(Rendition.SYMBOL_FOREGROUND);
        if (value instanceof java.awt.Color) {
          writeKeyValue(buf,
                        Integer.toString( ( (java.awt.Color) value).
                                          getRGB() & 16777215));
        }
      }
    }
    buf = penPrefix + "\\LINEWIDTH";
    Integer strokeWidth = rend.getInteger(Rendition.STROKE_WIDTH);
    if (strokeWidth != null) {
      writeKeyValue(buf, Integer.toString(strokeWidth.intValue()));
    }
    // LINESTYLE is 0 only when both STROKE and STROKE_WIDTH are unset, and otherwise 1.
    String lineStyle = (rend.getValue(Rendition.STROKE) == null &&
                        rend.getInteger(Rendition.STROKE_WIDTH) == null) ? "0" : "1";
    writeKeyValue(penPrefix + "\\LINESTYLE", lineStyle);


    // LINEPEN uses the line slot when it is set and otherwise falls back to slot 0.
    int lpIndex = (renditions[1] != null) ? 1 : 0;
    // write LINEPEN props
    penPrefix = prefix + "\\LINEPEN";
    rend = renditions[lpIndex];
    writeKeyValue(penPrefix, "");
    buf = penPrefix + "\\COLOR";
    stroke = rend.getValue(Rendition.STROKE);
    if (stroke != null) {
      if (stroke instanceof java.awt.Color) {
        writeKeyValue(buf,
                      Integer.toString( ( (java.awt.Color) stroke).
                                        getRGB() & 16777215));
      } else {
        Rendition strokeRendition = (Rendition) stroke;
        Object value = strokeRendition.getValue(Rendition.SYMBOL_FOREGROUND);
        if (value instanceof java.awt.Color) {
          writeKeyValue(buf,
                        Integer.toString( ( (java.awt.Color) value).
                                          getRGB() & 16777215));
        }
      }
    }
    buf = penPrefix + "\\LINEWIDTH";
    strokeWidth = rend.getInteger(Rendition.STROKE_WIDTH);
    if (strokeWidth != null) {
      writeKeyValue(buf, Integer.toString(strokeWidth.intValue()));
    }
    lineStyle = (rend.getValue(Rendition.STROKE) == null &&
                 rend.getInteger(Rendition.STROKE_WIDTH) == null) ? "0" : "1";
    writeKeyValue(penPrefix + "\\LINESTYLE", lineStyle);

    // SYMBOL uses the point slot when it is set and otherwise slot 0.
    int sIndex = (renditions[2] != null) ? 2 : 0;

    // write SYMBOL props
    String symbolPrefix = prefix + "\\SYMBOL";
    rend = renditions[sIndex];
    writeKeyValue(symbolPrefix, "");
    buf = symbolPrefix + "\\CODE";
    String value = rend.getString(Rendition.SYMBOL_STRING);

    if (value != null) {
      // CODE is the numeric value of the first character, e.g. "A" gives 65. An empty string
      // throws here.
      writeKeyValue(buf, String.valueOf( (int) value.charAt(0)));
    }



    String colorValue = null;

    buf = symbolPrefix + "\\COLOR";
    Object obj = rend.getValue(Rendition.SYMBOL_FOREGROUND);

    // The same color is written as the symbol COLOR and as its font FORECOLOR.
    if (obj != null && obj instanceof java.awt.Color) {
      colorValue = Integer.toString( ( (java.awt.Color) obj).
                                    getRGB() & 16777215);
      writeKeyValue(buf, colorValue);
      writeKeyValue(symbolPrefix + "\\FONT\\FORECOLOR", colorValue);
    }

    buf = symbolPrefix + "\\POINTSIZE";

    Distance fontSize = rend.getDistance(Rendition.FONT_SIZE);

    if (fontSize != null)
    {
      Float floatObj = new Float(fontSize.getScalarValue());

      if (floatObj != null)
      {
        // POINTSIZE and FONT\SIZE share one string, e.g. "12.0".
        String fontSizeStr = floatObj.toString();
        writeKeyValue(buf, fontSizeStr);
        writeKeyValue(symbolPrefix + "\\FONT\\SIZE", fontSizeStr);

      }
    }

    // write font properties

    writeKeyValue(symbolPrefix + "\\FONT", "");

    buf = symbolPrefix + "\\FONT\\DESCRIPTION";
    value = rend.getString(Rendition.FONT_FAMILY);

    if (value != null) {
      writeKeyValue(buf, value);
    }

    boolean bold = false;
    // Unlike the label path, each font property is null-checked here, so an unset value leaves its
    // style bit clear.
    Float fontWeight = rend.getFloat(Rendition.FONT_WEIGHT);
    if (fontWeight != null) {
      bold = fontWeight.floatValue() == 2.0f;
    }

    // An unset FONT_STYLE casts to null and gives false.
    boolean italic = (Rendition.FontStyle) rend.getValue(Rendition.FONT_STYLE) == Rendition.FontStyle.ITALIC;
    boolean ul = false;
    Integer fontUl = rend.getInteger(Rendition.TEXT_DECORATIONS);
    if (fontUl != null) {
      ul = fontUl.intValue() == 1;
    }
    int fStyle = 0;

    if (bold) {
      fStyle = fStyle | 1;
    }

    if (italic) {
      fStyle = fStyle | 2;
    }

    if (ul) {
      fStyle = fStyle | 4;
    }

    writeKeyValue(symbolPrefix + "\\FONT\\STYLE", Integer.toString(fStyle));

    Rendition.FilterEffects filter = (Rendition.FilterEffects) rend.getValue(Rendition.FILTER_EFFECTS);
    boolean boxes = filter == Rendition.FilterEffects.HALO;
    boolean opaque = filter == Rendition.FilterEffects.BOX;
    int extFlags = 0;
    if (boxes) {
      extFlags |= 0x1;
    }
    writeKeyValue(symbolPrefix + "\\FONT\\EXTSTYLE", Integer.toString(extFlags));
    writeKeyValue(symbolPrefix + "\\FONT\\OPAQUE",
                  String.valueOf(opaque).toUpperCase());


    buf = symbolPrefix + "\\FONT\\BACKCOLOR";
    obj = rend.getValue(Rendition.SYMBOL_BACKGROUND);

    if (obj != null && obj instanceof java.awt.Color) {
      writeKeyValue(buf,
                    Integer.toString( ( (java.awt.Color) obj).
                                      getRGB() & 16777215));
    }

  }

  protected void writeProjection()
  {
    // PROJECTION is taken from the display coordinate system, which matches the transform used for
    // center and bounds.
    writeKeyValue("\"\\GEOSET\\PROJECTION", m_mapj.getDisplayCoordSys().createMapXString());
  }

  protected void writeMapUnit()
  {
    // MAPUNIT is an integer index that UnitUtil derives from the map's distance units.
    writeKeyValue("\"\\GEOSET\\MAPUNIT", Integer.toString(UnitUtil.getLinearUnitIndex(m_mapj.getDistanceUnits())));
  }

  /**
   * writes a key/value line; the key is expected to carry its opening quote
   */
  protected void writeKeyValue(String key, String value)
  {
    // The key "\"\\GEOSET\\ZOOMLEVEL" with the value "1500.0" gives the line "\GEOSET\ZOOMLEVEL" =
    // "1500.0".
    m_writer.println(new StringBuffer().append(key).append("\" = \"").append(value).append('\"').toString());
  }

  /**
   * takes a theme list and creates an array of unified override renditions.
   */
  protected Rendition[] createOverrideRenditions(ThemeList tl)
  {
    Rendition[] elementRenditions = null;

    List themes = new ArrayList();
    for (int i = 0; i < tl.size(); i++)
    {
        Theme t = tl.elementAt(i);
        // Themes that are not OverrideThemes are ignored.
        if (t != null && t instanceof OverrideTheme)
        {
            themes.add(t);
        }
    }

    int nThemes = themes.size();
    if (nThemes == 1)
    {
      OverrideTheme ot = (OverrideTheme) themes.get(0);
      // getRenditions builds a new array on each call, so when writeDisplayProperties fills a null
      // slot 0 later, no theme is changed. The result may be null.
      Rendition[] renditions = getRenditions(ot);
      elementRenditions = renditions;


    } else if (nThemes != 0) {
      // Each flag marks a slot that still waits for its base rendition.
      boolean[] newRends = { true, true, true};
      Rendition[] averages = new Rendition[3];
      // With several themes an array is returned even if every slot stays null, and
      // writeDisplayProperties then falls back to the default for slot 0. Example: first theme A
      // has only a line rendition and last theme B has a common one; the result is [copy of B
      // common, copy of A line, null].
      elementRenditions = averages;
      // The walk goes from the last theme to the first. The first non-null rendition seen for a
      // slot becomes the base, and earlier themes are merged onto it. The base is a copy of the
      // theme's own rendition, so merging leaves that theme unchanged.
      for (int i = nThemes - 1; i >= 0; i--) {
        OverrideTheme ot = (OverrideTheme) themes.get(i);
        Rendition[] renditions = getRenditions(ot);
        if (renditions == null) {
          continue;
        }
        for (int j = 0; j < 3; j++) {
          Rendition r = renditions[j];
          if (r != null) {
            if (newRends[j]) {
              averages[j] = r.getCopy();
              // If getCopy returns null, the slot stays open for the next theme.
              newRends[j] = (averages[j] == null);
            } else {
              averages[j].merge(r, true);
            }
          }
        }
      }
    }
    return elementRenditions;
  }

  /**
   * returns an array of 3 renditions of the passed in override theme. the
   * renditions are returned as [common or region rend, lineRend, pointRend],
   * or null if the theme has none of them.
   */
  protected Rendition[] getRenditions(OverrideTheme theme)
  {
    Rendition[] renditions = new Rendition[3];
    Rendition rend = theme.getCommonRendition();
    if (rend != null) {
      // A common rendition takes precedence; region, line and point renditions are read only when
      // it is null.
      renditions[0] = rend;
    } else {
      renditions[0] = theme.getRegionRendition();
      renditions[1] = theme.getLineRendition();
      renditions[2] = theme.getPointRendition();
    }

    // Null signals that the theme has no renditions, so callers skip it.
    if (renditions[0] == null && renditions[1] == null && renditions[2] == null ) {
      renditions = null;
    }
    return renditions;
  }

  /**
   * returns true if the layer is backed by a TAB table
   */
  protected boolean isTabLayer(FeatureLayer flayer)
  {
    // A null helper fails instanceof, so such a layer counts as non-TAB.
    return flayer.getTableDescHelper() instanceof TABTableDescHelper;
  }

  protected String formatPoint(DoublePoint p)
  {
    // A point (1.5, -2.0) gives "1.5, -2.0".
    return new StringBuffer().append(p.x).append(", ").append(p.y).toString();
  }
}
