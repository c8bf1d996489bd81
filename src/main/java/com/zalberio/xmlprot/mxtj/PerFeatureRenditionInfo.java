package com.zalberio.xmlprot.mxtj;

import com.zalberio.dp.RenditionType;

/**
 * Says where a layer's features take their own renditions from: the column holding each
 * feature's style, and how that style is encoded. Read from a FeatureRenditionAction element
 * (e.g. LabelStyleColumn) by {@link Utils#createPerFeatureRenditionInfo}.
 */
public class PerFeatureRenditionInfo
{
    /**
     * Both fields are set once in the constructor, so an instance never changes after it is built.
     */
    private final String m_renditionColumn;
    private final RenditionType m_renditionType;

    /**
     * @param renditionColumn the name of the column holding the styles, or null when the data
     *        provider is to find its style column itself or there is none
     * @param renditionType the encoding of the styles (RenditionType.mapbasic or .mapxtreme), determine to let the
     *        data provider find out, or none for no per-feature renditions
     */
    public PerFeatureRenditionInfo(String renditionColumn, RenditionType renditionType)
    {
        // Values are stored as given with no checks, so a null column or type passes straight
        // through to the getters.
        m_renditionColumn = renditionColumn;
        m_renditionType = renditionType;
    }

    /**
     * @return the name of the style column, or null if none was named
     */
    public String getRenditionColumn()
    {
        return m_renditionColumn;
    }

    /**
     * @return the encoding of the per-feature styles
     */
    public RenditionType getRenditionType()
    {
        return m_renditionType;
    }
}
