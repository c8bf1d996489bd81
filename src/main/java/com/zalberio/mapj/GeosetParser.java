/*
 * Builds map layers and map-wide settings from a geoset text stream that is read line by line
 * through a BufferedReader. The constructor parses at once. It finds a begin_metadata line, then a
 * \GEOSET key group that supplies projection, units and either bounds or center and zoom, then
 * each \TABLE\<key> group, which becomes a FeatureLayer with label, zoom and rendering overrides.
 * Every group is collected into one shared key/value table that is cleared for each group, so a
 * group's values must be applied before the next group is read. The static parseGeoset entry point
 * can copy the settings onto a MapJ, and then adds the parsed layers to it.
 */
package com.zalberio.mapj;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.DataProviderRef;
import com.zalberio.dp.tab.TABDataProviderHelper;
import com.zalberio.dp.tab.TABTableDescHelper;
import com.zalberio.dp.util.LocalDataProviderRef;
import com.zalberio.dp.util.RenditionFactory;
import com.zalberio.graphics.Rendition;
import com.zalberio.mapxtreme.client.MapXtremeDataProviderRef;
import com.zalberio.theme.OverrideTheme;
import com.zalberio.unit.Distance;
import com.zalberio.unit.LinearUnit;
import com.zalberio.unit.UnitFactory;
import com.zalberio.unit.UnitUtil;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>This parses a geoset comprised of layers that are TABDataProviders of FeatureCollections.</p>
 */
public final class GeosetParser
{
  
  private static final String BEGIN_METADATA_TAG = "begin_metadata";
  /**
   * Prefix length used for the case-insensitive begin_metadata test, so the tag only has to start
   * the line.
   */
  private static final int BEGIN_METADATA_TAG_LENGTH = BEGIN_METADATA_TAG.length();
  private static final String END_METADATA_TAG = "end_metadata";
  /**
   * Boolean keys count as true for "1" or for this word in any case; any other value counts as
   * false.
   */
  private static final String TRUE = "TRUE";
  private MapJ m_mapJ;
  private Layers m_layers;
  private String m_dataDir;
  /**
   * Distance unit for zoom limits and for the map; it stays miles unless MAPUNIT holds a valid
   * unit index.
   */
  private LinearUnit m_units = LinearUnit.mile;
  /**
   * Both coordinate systems get the same parsed PROJECTION; they stay null when the key is absent
   * or fails to parse.
   */
  private CoordSys m_csNumeric;
  private CoordSys m_csDisplay;
  private DoublePoint m_center;
  /**
   * Set only when both MBR corners are present; otherwise m_center and m_zoom carry the view
   * instead.
   */
  private DoubleRect m_boundsRect = null;
  private Double m_zoom;
  private String m_servletURL;
  private BufferedReader m_reader;
  /**
   * Key/value pairs of the current group, filled by fillTable and read by setGeneralInfo and
   * setLayerProperties.
   */
  private HashMap m_table = new HashMap();
  /**
   * Most recently read line, shared by parseGeoset and fillTable and overwritten on every read.
   */
  private String m_keyValuePair;
  /**
   * Out-parameter reused for each parseKeyValuePair call: key in slot 0, value in slot 1.
   */
  private String[] m_keyValue = new String[2];
  /**
   * Set by readLine when the reader returns null; every read loop stops on it.
   */
  private boolean m_bEOF;

  /**
   * Constructor.
   * @param mapJ          map the layers are created for
   * @param reader        reader to read the geoset info from
   * @param dataDir       directory where layer files are located
   * @param encoding      encoding name (not used by this parser)
   * @param openMode      access mode for layers (not used by this parser)
   * @param servletURL    URL of the server (the server must be a mapxtreme server)
   * If this parameter is null, the system will load the tab files from
   * the client file system.
   * @throws IOException  if bad geoset encountered
   * @precondition reader != null
   */
  public GeosetParser(
                      MapJ mapJ,
                      BufferedReader reader,
                      String dataDir,
                      String encoding,
                      int openMode,
                      String servletURL)
    throws IOException
  {
    // A null data directory means layer files are looked up relative to the current directory ".".
    if (dataDir == null)
    {
      dataDir = ".";
    }
    m_reader = reader;
    m_mapJ = mapJ;
    m_servletURL = servletURL;
    m_layers = new Layers(mapJ);
    m_dataDir = dataDir;
    m_bEOF = false;
    // Parsing runs inside the constructor, so a malformed geoset fails construction with
    // IOException, and a built parser already holds every layer.
    parseGeoset();
  }

  private void parseGeoset() 
  throws IOException
  {
    int linePos = -1;
 
    // Skip up until the "begin_metadata" section.
    while (true)
    {
      // readLine returns null exactly when it also sets m_bEOF, so the two tests below agree.
      m_keyValuePair = readLine();
      if (m_bEOF || m_keyValuePair == null)
      {
        break;
      }

      // Matches only lines that begin with the tag, ignoring case: "BEGIN_METADATA" matches, but a
      // line with leading spaces does not.
      if (BEGIN_METADATA_TAG.regionMatches(true, 0, m_keyValuePair, 0, BEGIN_METADATA_TAG_LENGTH))
      {
        break;
      }
    }

    if (m_bEOF)
    {
      // Reaching the end without the tag is the only case that rejects the stream before any
      // header search.
      throw new IOException("Bad geoset encountered: begin_metadata tag not found.");
    }    
    
    // skip up until "\GEOSET"
    while (!m_bEOF)
    {
      // The mark lets the header line be pushed back with reset, so fillTable reads it again and
      // the header's own key/value joins the group; this works only while the line fits the
      // 240-character read-ahead limit.
      m_reader.mark(240);
      m_keyValuePair = readLine();

      if (m_bEOF)
      {
        break;
      }
        
      //skip over empty lines
      if (m_keyValuePair == null || m_keyValuePair.length() == 0)
      {
        continue;
      }

      // Searches for a quote, a backslash and GEOSET; exact upper and lower case are tried before
      // a full case-insensitive match.
      linePos = m_keyValuePair.indexOf("\"\\GEOSET");
      if (linePos != -1)
      {
        break;
      }

      linePos = m_keyValuePair.indexOf("\"\\geoset");
      if (linePos != -1)
      {
        break;
      }

      linePos = m_keyValuePair.toUpperCase().indexOf("\"\\GEOSET");
      if (linePos != -1)
      {
        break;
      }
    }

    if (m_bEOF)
    {
      // With no GEOSET header there is no general info and no layer, and the constructor returns
      // normally.
      return;
    }    
    
    m_reader.reset();

    // Eight characters are the quote, the backslash and the six letters, so the heading keeps the
    // case and quote as written in the line.
    fillTable(m_keyValuePair.substring(linePos, linePos+8));
    //now have \GEOSET block in table, get the general info
    //out of it for setting up the data file
    setGeneralInfo();

    // Each pass handles one \TABLE\ group; the loop ends only at the end of input.
    while (!m_bEOF)
    {
      //now go after \TABLE stuff, invoke a different parser to set up
      //the layer properties
      linePos = -1;

      while (!m_bEOF)
      {
        m_reader.mark(240);
        
        // At the end of input this returns null, the continue below skips the checks, and the
        // inner loop then exits on m_bEOF.
        m_keyValuePair = readLine();
        //skip over empty lines
        if (m_keyValuePair == null || m_keyValuePair.length() == 0)
        {
          continue;
        }

        // The quote, backslash, TABLE and backslash are also eight characters, so the layer key
        // starts at linePos + 8.
        linePos = m_keyValuePair.indexOf("\"\\TABLE\\");
        
        if (linePos != -1)
        {
          break;
        }

        linePos = m_keyValuePair.indexOf("\"\\table\\");
        if (linePos != -1)
        {
          break;
        }

        linePos = m_keyValuePair.toUpperCase().indexOf("\"\\TABLE\\");
        if (linePos != -1)
        {
          break;
        }
      }

      if (m_bEOF)
      {
        return;
      }      
      
      m_reader.reset();

      // The layer key ends at the next backslash, or else at the next quote. Example: a line
      // starting "\TABLE\1\FILE" with the quote at 0 gives endLinePos 9 and key "1".
      int endLinePos = m_keyValuePair.indexOf('\\', linePos + 8);
      if (endLinePos == -1)
      {
        endLinePos = m_keyValuePair.indexOf('\"', linePos + 8);
        if (endLinePos == -1)
        {
          throw new IOException("Bad geoset encountered: A valid layer name was not found."); 
        }
      }
      String layerKey = m_keyValuePair.substring(linePos + 8, endLinePos);
      // The heading runs from the start of the line, not from linePos, so text before the quote
      // becomes part of it; for the example above it is the first 9 characters.
      fillTable(m_keyValuePair.substring(0, linePos + 8 + layerKey.length()));

      // A group that yields no pairs creates no layer.
      if (!m_table.isEmpty())
      {
        // FILE is required in every non-empty group; its absence aborts the whole parse.
        String filename = (String) m_table.get("FILE");
        if (filename == null)
        {         
          throw new IOException("Bad geoset encountered: TAB filename not found.");
        }

        String layerName = (String) m_table.get("DESCRIPTION");
        if (layerName == null)
        {
          // Without DESCRIPTION the name comes from the file name, e.g. "maps/Roads.TAB" with "/"
          // as separator gives "maps/Roads" and then "Roads"; extension removal ignores case and
          // happens before the directory strip.
          layerName = filename;
          // get rid of the extension
          if (layerName.toLowerCase().endsWith(".tab"))
          {
            layerName = layerName.substring(0, layerName.length() - 4);
          }

          // strip the directory part
          if (layerName.indexOf(File.separator) != -1)
          {
            layerName = layerName.substring(layerName.lastIndexOf(File.separator) + 1, layerName.length());
          }
        }

        // first see if this name has been add to the LayerList already
        AbstractLayer layer = m_layers.get(layerName);
        // When a layer with this name already exists, it is reused: the table's properties are
        // applied to it again and it is passed to addAndFire again.
        if (layer == null)
        {
          TABDataProviderHelper dataProviderHelper = new TABDataProviderHelper(
              m_dataDir);
          TABTableDescHelper tableDescHelper = new TABTableDescHelper(
              filename);
          try
          {
            DataProviderRef dataProvRef;
            // A null servlet URL reads the table from the local file system under dataDir;
            // otherwise the provider goes through the server at that URL.
            if (m_servletURL == null)
            {
              dataProvRef = new LocalDataProviderRef(dataProviderHelper);
            }
            else
            {
              dataProvRef = new MapXtremeDataProviderRef(dataProviderHelper, m_servletURL);
            }
            layer = new FeatureLayer(m_mapJ, dataProvRef, tableDescHelper);
          }
          catch (Exception e)
          {
            // Any failure building the provider or layer becomes an IOException carrying only the
            // message; the original exception is not attached as cause.
            throw new IOException(e.getMessage());
          }
          layer.setName(layerName);
        }
        
        // set layer attributes       
        if (layer instanceof FeatureLayer)
        {  
          // Only a FeatureLayer receives the table's properties.
          setLayerProperties((FeatureLayer)layer);
        }

        // append the layer at the end of the list
        m_layers.addAndFire(layer, -1, false);
        layer = null;
      }
    }
  }
  
  /**
   * Fill hashtable from the headings in a geoset file
   * \GEOSET or \TABLE or \TABLE\MAP\DISPLAY
   */
  private void fillTable(String heading)
    throws IOException
  {
    // Clearing here makes each call replace the previous group's values entirely.
    m_table.clear();
    int res;

    while (!m_bEOF)
    {
      m_reader.mark(240);
      m_keyValuePair = readLine();
      // Null only at the end of input; continue then ends the loop because m_bEOF is set.
      if (m_keyValuePair == null)
      {
        continue;
      }
      
      // Result codes used here: 0 is a pair under the heading, 1 is a line outside it, 3 is a pair
      // that continues on the next line; any other code is ignored.
      res = MetadataParser.parseKeyValuePair(heading, m_keyValuePair, m_keyValue);

      // 3: the key/value pair continues on the next line
      if (res == 3)
      {
        // add next line to keyValue and test again
        m_keyValuePair += readLine();
        // The next line is appended without a separator and parsed again; the mark still sits
        // before the first of the two lines.
        res = MetadataParser.parseKeyValuePair(heading, m_keyValuePair, m_keyValue);
      }

      switch (res)
      {
        case 0:
          // A key repeated in one group keeps its last value.
          m_table.put(m_keyValue[0], m_keyValue[1]);
          break;
        case 1:
          // a non-blank line outside the heading ends the section
          if (m_keyValuePair.trim().length() != 0)
          {
            // Pushes the line back so the caller's next header scan sees it; blank lines outside
            // the heading are simply skipped.
            m_reader.reset();
            return;
          }
          break;
        default:
          break;
      }
    }

    // At the end of input this moves the reader back before the final null read, but m_bEOF stays
    // true, so callers stop.
    m_reader.reset();
  }

  /**
   * Reads the \GEOSET group into fields; it must run before the next fillTable clears the table.
   */
  private void setGeneralInfo()
  {
    // first determine the projection and units
    String tableProjection = (String) m_table.get("PROJECTION");
    if (tableProjection != null)
    {
      try
      {
        m_csDisplay = CoordSys.createFromPRJ(tableProjection);
        m_csNumeric = m_csDisplay;
      }
      catch (Exception e)
      {
        // A bad projection is only printed; both systems stay null and the map keeps its own.
        System.out.println("Bad coordinate system in geoset");
      }
    }
    String tableUnits = (String) m_table.get("MAPUNIT");
    if (tableUnits != null)
    {
      // A non-integer MAPUNIT throws NumberFormatException out of the constructor; a valid integer
      // that is not a known unit index leaves miles.
      int unitsAsInt = Integer.parseInt(tableUnits);
      if (UnitUtil.isValidLinearUnitIndex(unitsAsInt))
      {
        m_units = UnitFactory.createLinearUnit(unitsAsInt);
      }
    }
    // now the bounds rect
    DoublePoint ll = null;
    DoublePoint ur = null;

    String key = "MBR\\LOWERLEFT";
    String value = (String) m_table.get(key);
    if (value != null)
    {
      ll = pointFromString(value);
    }
    key = "MBR\\UPPERRIGHT";
    value = (String) m_table.get(key);
    if (value != null)
    {
      ur = pointFromString(value);
    }

    // Both corners are needed; with only one, center and zoom are read instead.
    if (ll != null && ur != null)
    {
      m_boundsRect = new DoubleRect(ll, ur);
    }
    else
    {
      // zoom and center
      key = "CENTER";
      value = (String) m_table.get(key);
      if (value != null)
      {
        m_center = pointFromString(value);
      }
      key = "ZOOMLEVEL";
      value = (String) m_table.get(key);
      if (value != null)
      {
        m_zoom = Double.valueOf(value);
      }
    }
  }

  /**
   * Applies one \TABLE\ group to the layer: flags and zoom limits directly, label settings on the
   * label rendition, and brush, pen, line pen and symbol keys combined into at most one override
   * theme appended to the layer's theme list. Absent keys leave the layer's setting as it was,
   * except the label column, which is always set to 0.
   */
  private void setLayerProperties(FeatureLayer layer)
  {
    // Default symbol size, used when symbol keys are present but none gives a size.
    float symPointSize = 12;
    int pointSize;
    BaseLabelProperties labelProperties;
    int labelOffset = 0;
    int labelPostition = -1;
    Rendition brushRendition = null;
    Rendition linePenRendition = null;
    Rendition symRendition = null;
    
    labelProperties = layer.getLabelProperties();

    Rendition labelRendition = labelProperties.getRendition();
    int labelColumn = 0;
    // The label column is reset to 0 on every call, whatever the table holds.
    labelProperties.setLabelColumn(labelColumn);

    String value = (String) m_table.get("ISVISIBLE");
    if (value != null)
    {
      // Any value other than "1" or TRUE, such as "0" or "no", disables the layer.
      layer.setEnabled(value.equals("1") || value.equalsIgnoreCase(TRUE));
    }

    value = (String) m_table.get("AUTOLABEL");
    if (value != null)
    {
      layer.setAutoLabel(value.equals("1") || value.equalsIgnoreCase(TRUE));
    }

    value = (String) m_table.get("SELECTABLE");
    if (value != null)
    {
      layer.setSelectable(value.equals("1") || value.equalsIgnoreCase(TRUE));
    }

    value = (String) m_table.get("ZOOM\\MIN");
    if (value != null)
    {
      layer.setZoomLayer(true);
      // Zoom limits are in the geoset's unit (miles by default); either key alone turns zoom
      // layering on.
      layer.setMinZoom(new Distance(Double.parseDouble(value), m_units));
    }
    value = (String) m_table.get("ZOOM\\MAX");
    if (value != null)
    {
      layer.setZoomLayer(true);
      layer.setMaxZoom(new Distance(Double.parseDouble(value), m_units));
    }

    value = (String) m_table.get("LABEL\\ZOOM\\MIN");
    if (value != null)
    {
      labelProperties.setZoom(true);
      // Same rule as the layer zoom: either label key alone turns label zoom on, in the geoset's
      // unit.
      labelProperties.setZoomMin(new Distance(Double.parseDouble(value), m_units));
    }
    value = (String) m_table.get("LABEL\\ZOOM\\MAX");
    if (value != null)
    {
      labelProperties.setZoom(true);
      labelProperties.setZoomMax(new Distance(Double.parseDouble(value), m_units));
    }
    value = (String) m_table.get("LABEL\\OFFSET");
    if (value != null)
    {
      // The offset is used only when LABEL\POSITION is present too.
      labelOffset = Integer.parseInt(value);
    }

    value = (String) m_table.get("LABEL\\POSITION");
    if (value != null)
    {
      labelPostition = Integer.parseInt(value);
    }

    value = (String) m_table.get("LABEL\\DUPLICATE"); 
    if (value != null)
    { 
      labelProperties.setDuplicationAllowed(
          value.equals("1") || value.equalsIgnoreCase(TRUE)); 
    }

    value = (String) m_table.get("LABEL\\OVERLAP"); 
    if (value != null)
    {
      labelProperties.setOverlapAllowed(
          value.equals("1") || value.equalsIgnoreCase(TRUE)); 
    }

    value = (String) m_table.get("LABEL\\PARALLEL"); 
    if (value != null)
    { 
      // Inverted sense: "0" or FALSE makes labels horizontal; any other value makes them follow
      // the line.
      labelProperties.setLineLabelHorizontal(
          value.equals("0") || value.equalsIgnoreCase("FALSE")); 
    }

    // LABEL font
    value = (String) m_table.get("LABEL\\FONT\\STYLE");
    if (value != null)
    {
      int fontStyle = Integer.parseInt(value);
      // Style bits: 0x1 sets weight 2.0 instead of 1.0, 0x2 italic, 0x4 text decoration 1.
      // Example: style 5 gives bold, normal and decoration 1.
      labelRendition.setValue(Rendition.FONT_WEIGHT, (((fontStyle & 0x1) > 0) ? new Float(2.0f) : new Float(1.0f)));
      labelRendition.setValue(Rendition.FONT_STYLE, (((fontStyle & 0x2) > 0) ? Rendition.FontStyle.ITALIC
          : Rendition.FontStyle.NORMAL));
      labelRendition.setValue(Rendition.TEXT_DECORATIONS, new Integer((fontStyle & 0x4) > 0 ? 1 : 0));
    }

    int rgbValue;
    // these take precedence
    value = (String) m_table.get("LABEL\\FONT\\OPAQUE");
    // OPAQUE true gives a box and skips EXTSTYLE; otherwise EXTSTYLE bit 0x1 gives a halo, and
    // with neither the filter effect is left unchanged.
    if (value != null
        && (value.equals("1") || value.equalsIgnoreCase(TRUE)))
    {
      labelRendition.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.BOX);
    }
    else
    {
      // treat "\FONT\EXTSTYLE" as a halo render effect for labels
      value = (String) m_table.get("LABEL\\FONT\\EXTSTYLE");
      if (value != null)
      {
        if ((Integer.parseInt(value) & 0x1) > 0)
        {
          labelRendition.setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.HALO);
        }
      }
    }

    value = (String) m_table.get("LABEL\\FONT\\DESCRIPTION");
    // An empty description is ignored, keeping the rendition's current font family.
    if (value != null && value.length() != 0)
    {
      labelRendition.setValue(Rendition.FONT_FAMILY, value);
    }

    value = (String) m_table.get("LABEL\\FONT\\SIZE");
    if (value != null)
    {
      labelRendition.setValue(Rendition.FONT_SIZE, Float.parseFloat(value));
    }

    value = (String) m_table.get("LABEL\\FONT\\FORECOLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      labelRendition.setValue(Rendition.SYMBOL_FOREGROUND, new Color(rgbValue));
    }

    value = (String) m_table.get("LABEL\\FONT\\BACKCOLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      labelRendition.setValue(Rendition.SYMBOL_BACKGROUND, new Color(rgbValue));
    }

    // "DISPLAY\BRUSH
    value = (String) m_table.get("DISPLAY\\BRUSH\\PATTERN");
    
    // Brush defaults (pattern 2, opaque, white on white) only take effect when at least one brush
    // key is present; with none, no brush rendition is made.
    int brushStyle = 2;
    boolean bBrushTransparent = false;
    Color brushForeGround = Color.white;
    Color brushBackGround = Color.white;
    
    boolean bBrushDefined = false;
    if (value != null)
    {
      brushStyle = Integer.parseInt(value);
      bBrushDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\BRUSH\\TRANSPARENT");
    if (value != null)
    {
      bBrushTransparent = (value.equals("1") || value.equalsIgnoreCase(TRUE));
      bBrushDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\BRUSH\\FORECOLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      brushForeGround = new Color(rgbValue);
      bBrushDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\BRUSH\\BACKCOLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      brushBackGround = new Color(rgbValue);
      bBrushDefined = true;
    }

    if (bBrushDefined)
    {
      brushRendition = RenditionFactory.createBrushRendition(brushStyle, bBrushTransparent, brushForeGround,
          brushBackGround) ;
    }

    // DISPLAY\PEN
    value = (String) m_table.get("DISPLAY\\PEN\\LINESTYLE");

    int penStyle = 2;
    int penWidth = 1;
    Color penColor = Color.black;
    boolean bPenSet = false;

    if (value != null)
    {
      penStyle = Integer.parseInt(value);
      bPenSet = true;
      // Line styles below 2 move up by one, so 0 becomes 1 and 1 becomes 2; 2 and above pass
      // through.
      if (penStyle < 2)
      {
        penStyle += 1;
      }
    }

    value = (String) m_table.get("DISPLAY\\PEN\\LINEWIDTH");
    if (value != null)
    {
      penWidth = Integer.parseInt(value);
      bPenSet = true;
    }

    value = (String) m_table.get("DISPLAY\\PEN\\COLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      penColor = new Color(rgbValue);
      bPenSet = true;
    }
    Rendition penRendition = null;

    // A pen rendition is made only when at least one pen key is present.
    if (bPenSet)
    {
      penRendition = RenditionFactory.createPenRendition(penStyle, penWidth, penColor);
    }

    // combine the pen rendition into the brush rendition
    if (brushRendition != null)
    {
      // The pen is merged into the brush so one area rendition carries fill and border; with no
      // brush, the pen alone fills the brush slot.
      brushRendition.merge(penRendition);
    }
    else
    {
      brushRendition = penRendition;
    }

    // DISPLAY\LINEPEN
    penStyle = 2;
    // The line pen starts again from the same defaults, so no PEN value leaks into it, and its
    // result stays separate as the line rendition.
    penWidth = 1;
    penColor = Color.black;
    bPenSet = false;

    value = (String) m_table.get("DISPLAY\\LINEPEN\\LINESTYLE");
    if (value != null)
    {
      penStyle = Integer.parseInt(value);
      bPenSet = true;
      if (penStyle < 2)
      {
        penStyle += 1;
      }
    }
    value = (String) m_table.get("DISPLAY\\LINEPEN\\LINEWIDTH");
    if (value != null)
    {
      penWidth = Integer.parseInt(value);
      bPenSet = true;
    }
    value = (String) m_table.get("DISPLAY\\LINEPEN\\COLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      penColor = new Color(rgbValue);
      bPenSet = true;
    }

    if (bPenSet)
    {     
      linePenRendition = RenditionFactory.createPenRendition(penStyle, penWidth, penColor);
    }

    // DISPLAY\SYMBOL
    int symFontStyle = 0;
    // Symbol defaults are code 33 and black, with size 12 from symPointSize.
    int code = 33;
    Color color = Color.black;
    pointSize = 8;
    // Despite its name, this becomes true when any one symbol key is present.
    boolean bAllSymAttributesDefined = false;
    String fontDescription = null;

    value = (String) m_table.get("DISPLAY\\SYMBOL\\CODE");
    if (value != null)
    {
      code = Integer.parseInt(value);
      bAllSymAttributesDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\SYMBOL\\POINTSIZE");
    if (value != null)
    {
      symPointSize = Float.parseFloat(value);
      bAllSymAttributesDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\SYMBOL\\COLOR");
    if (value != null)
    {
      rgbValue = parseRGBValue(value);
      color = new Color(rgbValue);
      bAllSymAttributesDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\SYMBOL\\FONT\\SIZE");
    if (value != null)
    {
      // FONT\SIZE is read after POINTSIZE, so it wins when both are given.
      symPointSize = Float.parseFloat(value);
      bAllSymAttributesDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\SYMBOL\\FONT\\DESCRIPTION");
    if (value != null && value.length() != 0)
    {
      fontDescription = value;
      bAllSymAttributesDefined = true;
    }

    value = (String) m_table.get("DISPLAY\\SYMBOL\\FONT\\STYLE");
    if (value != null)
    {
      symFontStyle = Integer.parseInt(value);
      bAllSymAttributesDefined = true;
    }

    // Without a font description the symbol uses a character code and a size truncated to int
    // (10.7 becomes 10); with one, it uses the font, style and float size.
    if (fontDescription == null && bAllSymAttributesDefined)
    {
      pointSize = (int) symPointSize;
      symRendition = RenditionFactory.createSymbolRendition((char)code, color, pointSize);
    }
    else if (bAllSymAttributesDefined)
    {
      symRendition = RenditionFactory.createSymbolRendition(code, color, null, symPointSize, fontDescription,
          symFontStyle, 0.0);
    }

    value = (String) m_table.get("DISPLAY\\SYMBOL\\FONT\\OPAQUE");
   
    if (symRendition != null)
    {
      // The background is forced to white on every symbol rendition built here.
      symRendition.setValue(Rendition.SYMBOL_BACKGROUND, Color.white);
      // Same box-or-halo rule as for labels, using the symbol's own keys.
      if (value != null
          && (value.equals("1") || value.equalsIgnoreCase(TRUE)))
      {
        symRendition
          .setValue(Rendition.FILTER_EFFECTS, Rendition.FilterEffects.BOX);
      }
      else
      {
        // treat "\FONT\EXTSTYLE" as a halo render effect for Symbols
        value = (String) m_table.get("DISPLAY\\SYMBOL\\FONT\\EXTSTYLE");
        if (value != null)
        {
          if ((Integer.parseInt(value) & 0x1) > 0)
          {
            symRendition.setValue(Rendition.FILTER_EFFECTS,
                Rendition.FilterEffects.HALO);
          }
        }
      }
    }

    // Alignment changes only when LABEL\POSITION is present; the offset then defaults to 0.
    if (labelPostition != -1)
    {
      setAlignment(labelProperties, labelPostition, labelOffset);
    }

    // Each call with at least one rendition appends a new theme named "override".
    if (brushRendition != null || linePenRendition != null || symRendition != null)
    {
      OverrideTheme theme = new OverrideTheme(brushRendition, linePenRendition, symRendition, "override");
      layer.getThemeList().add(theme);
    }
  }

  /**
   * Get a DoublePoint from a string.
   * @param commaSepValues DoublePoint (X,Y) in a comma separated string
   * @return DoublePoint created from the string
   */
  private static DoublePoint pointFromString(String commaSepValues)
  {
    String xVal, yVal;
    int delimPos;

    // Splits at the first comma: "-73.5,40.25" gives x -73.5 and y 40.25. With no comma, indexOf
    // is -1 and substring(0, -1) throws StringIndexOutOfBoundsException; non-numeric parts throw
    // NumberFormatException.
    delimPos = commaSepValues.indexOf(',');
    xVal = commaSepValues.substring(0, delimPos);
    yVal = commaSepValues.substring(delimPos + 1);

    return new DoublePoint(Double.parseDouble(xVal), 
                           Double.parseDouble(yVal) );
  }

  /**
   * convert a RGB Color value in long format to an int holding its low 24 bits
   */
  private int parseRGBValue(String s)
  {
    // Parsed as long so values beyond int range are accepted; the mask keeps the low 24 bits,
    // which new Color(int) reads as red, green and blue. Example: 16711680 is 0xFF0000, red;
    // 16777471 is 0x10000FF and masks to 0xFF, blue.
    long l = Long.parseLong(s);
    return (int) (l & 0xFFFFFF);
  }

  // parse the geoset from a buffered reader
  protected static void parseGeoset(
                               MapJ mapJ, 
                               BufferedReader reader,
                               String dataDir,
                               String encoding,
                               int openMode,
                               String servletURL,
                               boolean bUpdateMap)
    throws Exception
  {
    // All parsing happens here, so a bad geoset throws before the map is touched.
    GeosetParser parser = new GeosetParser(
                                                   mapJ,
                                                   reader, 
                                                   dataDir, 
                                                   encoding, 
                                                   openMode, 
                                                   servletURL);

    // apply geoset values to the incoming MapJ if bUpdateMap
    if (bUpdateMap)
    {
      if (parser.m_units != null)
      {
        mapJ.setDistanceUnits(parser.m_units);
      }

      // Saved so the numeric coordinate system can be restored after bounds or center are applied.
      CoordSys oldCS = mapJ.getNumericCoordSys();
      if (parser.m_csNumeric != null)
      {
        mapJ.setNumericCoordSys(parser.m_csNumeric);
      }
      if (parser.m_csDisplay != null)
      {
        mapJ.setDisplayCoordSys(parser.m_csDisplay);
      }

      // Bounds take precedence; otherwise zoom is set before center.
      if (parser.m_boundsRect != null)
      {
        mapJ.setBounds(parser.m_boundsRect);
      }
      else
      {
        if (parser.m_zoom != null)
        {
          mapJ.setZoom(parser.m_zoom);
        }
        if (parser.m_center != null)
        {
          mapJ.setCenter(parser.m_center);
        }
      }

      // restore the coordinate system
      if (parser.m_csNumeric != null)
      {
        // Bounds and center are interpreted in the geoset's system while it is set, then the map's
        // previous numeric system returns; the display system stays the geoset's.
        mapJ.setNumericCoordSys(oldCS);
      }
      // Existing layers are removed only when bUpdateMap is set; otherwise the geoset's layers are
      // appended after them.
      mapJ.getLayers().removeAll(false);
    }
    
    // add the layers through MapJ
    for (Iterator it = parser.m_layers.iterator(LayerType.ALL); it.hasNext();)
    {
      // Layers are added in parse order through the map's own list; the parser's Layers only stage
      // them.
      AbstractLayer layer = (AbstractLayer) it.next();

      // when added to the map, the layer will fire the event
      mapJ.getLayers().addAndFire(layer, -1, false);
    } 
  }

  /**
   * Maps position 0 to 8 to alignment and offset: right alignment gives x -off, left +off; bottom
   * gives y -off, top +off; center gives 0. Example: position 3 with offset 4 gives bottom-left
   * and (4, -4). Other values leave the alignment unchanged but still set the offset to the newly
   * constructed point.
   */
  private static void setAlignment(
                                   BaseLabelProperties lp,
                                   int pos,
                                   int off)
  {
    final DoublePoint offset = new DoublePoint();
    switch (pos)
    {
      case 0:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_CENTER);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_CENTER);
        break;
      case 1:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_BOTTOM);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_RIGHT);
        offset.set(-off, -off);
        break;
      case 2:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_BOTTOM);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_CENTER);
        offset.set(0, -off);
        break;
      case 3:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_BOTTOM);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_LEFT);
        offset.set(off, -off);
        break;
      case 4:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_CENTER);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_RIGHT);
        offset.set(-off, 0);
        break;
      case 5:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_CENTER);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_LEFT);
        offset.set(off, 0);
        break;
      case 6:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_TOP);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_RIGHT);
        offset.set(-off, off);
        break;
      case 7:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_TOP);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_CENTER);
        offset.set(0, off);
        break;
      case 8:
        lp.setVerticalAlignment(BaseLabelProperties.VERT_ALIGN_TOP);
        lp.setHorizontalAlignment(BaseLabelProperties.HORIZ_ALIGN_LEFT);
        offset.set(off, off);
        break;
    }
    lp.setOffset(offset);
  }
  
  /**
   * Reads a single line from the source.<br>
   * Also sets boolean m_bEOF for the instance of GeosetParser.<br>
   * Also you should check the return value from this method for EOF state as well. 
   * @return String either the String line or null if EOF. 
   * @throws IOException
   */
  private final String readLine() throws IOException
  {
    // Every read in the parser goes through here, so m_bEOF always describes the most recent read;
    // mark and reset do not change it.
    String line = m_reader.readLine();
    m_bEOF = (line == null);
    return line;
  }  
}
