package com.zalberio.graphics.text;

import com.zalberio.concurrent.ConcurrentHashMap;
import com.zalberio.mapj.MXJLog;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Caches fonts by their attribute map; MapInfo Unicode fonts are loaded from the classpath when the system lacks them.
 */
public class FontCache {
    /**
     * Keyed by a copy of the caller's attribute map, so two requests with equal attribute maps
     * share one Font; the map is the package's own concurrent map type.
     */
    private static Map m_cache = new ConcurrentHashMap(53);
    private static Map m_miFontCache = new ConcurrentHashMap(11);
    /**
     * Lower-case family name to the TrueType resource name under the classpath root; only families
     * listed here get the classpath fallback.
     */
    private static Map m_mapInfoUnicodeFontMap = new HashMap(11);

    static {
        m_mapInfoUnicodeFontMap.put("map symbols unicode", "mapsymu.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo arrows unicode", "mapiau__.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo cartographic unicode", "mapicuc_.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo miscellaneous unicode", "mapimu__.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo oil&gas unicode", "mapiogu_.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo real estate unicode", "mapireu_.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo shields unicode", "mapisu__.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo streetpro unicode", "mapispu_.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo symbols unicode", "mapsu___.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo transportation unicode", "mapitu__.ttf");
        m_mapInfoUnicodeFontMap.put("mapinfo weather unicode", "mapiwu__.ttf");
    }

    /**
     * Returns the cached font for these attributes, building and caching it on a miss; attributes
     * must carry a String FAMILY, or toLowerCase throws.
     */
    public static Font getFont(Map attributes) {
        Font font = (Font) m_cache.get(attributes);
        if (font == null) {
            String fontFamilyName = (String) attributes.get(TextAttribute.FAMILY);
            String trueTypeName = (String) m_mapInfoUnicodeFontMap.get(fontFamilyName.toLowerCase());
            if (trueTypeName != null) {
                font = Font.getFont(attributes);
                // When the system lacks the family, Font.getFont substitutes another one, so a
                // family mismatch is what signals the font is not installed.
                if (!font.getFamily(Locale.US).equals(fontFamilyName)) { // if we don't have the font here try to load it from the class path
                    // since the font may not be recognized by the OS see if we've already loaded it.
                    Font cachedFont = (Font)m_miFontCache.get(fontFamilyName);
                    if (cachedFont == null) {
                        try {
                            // The resource is looked up at the classpath root; if it is absent,
                            // the null stream or createFont failure lands in the catch below.
                            Font tmpFont = Font.createFont(Font.TRUETYPE_FONT, FontCache.class.getResourceAsStream("/" + trueTypeName)); // create the font w/o a size
                            m_miFontCache.put(fontFamilyName, tmpFont);
                            // deriveFont applies the requested size and style to the unsized base
                            // font, which stays cached for reuse.
                            font = tmpFont.deriveFont(attributes);
                        } catch (Exception e) {
                            MXJLog.getLog().info("Unable to find font in classpath: " + trueTypeName);
                            // On failure the system substitute is used and cached, so the load is
                            // not retried for these attributes until clear().
                            font = Font.getFont(attributes);
                        }
                    } else {
                        font = cachedFont.deriveFont(attributes);
                    }
                }
            } else {
                font = Font.getFont(attributes);
            }
            
            // Two threads missing together may both build the font; the later put simply replaces
            // the earlier equal entry.
            m_cache.put(new HashMap(attributes), font); // we copy the attributes map so later changes
            // to the caller's map don't alter the cached key.
        }
        return font;
    }
    /**
     * Empties only the attribute cache; fonts loaded from the classpath stay in m_miFontCache.
     */
    public static void clear() {
        synchronized (m_cache) {
            m_cache.clear();
        }
    }
}
