package com.zalberio.dp.shape;

import com.zalberio.coordsys.CoordSys;
import com.zalberio.dp.RenditionType;
import com.zalberio.dp.util.TableDescHelperImpl;
import com.zalberio.graphics.Rendition;

import java.io.Serializable;

/**
 * Table description for the ShapefileDataProvider.
 *
 */
public class ShapeTableDescHelper extends TableDescHelperImpl implements Serializable
{
    public ShapeTableDescHelper(String tableName, CoordSys coordSys, String charSet)
    {
        // No feature rendition, no label column and type none. This is the one combination the
        // full constructor accepts for a missing label column.
        this(tableName, coordSys, charSet, null, null, RenditionType.none);
    }
    
    public ShapeTableDescHelper(String tableName, CoordSys coordSys, String charset, 
        String labelRenditionColumn, RenditionType labelRenditionType)
    {
        this(tableName, coordSys, charset, null, labelRenditionColumn, labelRenditionType);
    }    
    
    /**
     * Constructor to be used for a table.
     * @param tableName Is the name of the table to be loaded (without the extension .shp)
     * @param charset is the name of the character encoding used to read the .dbf file
     * @param labelRenditionColumn Is the column in which the raw MapBasic/MapXtreme 
     * rendition is stored, optional argument
     * @param labelRenditionType Must be none when labelRenditionColumn is null,
     * otherwise mapbasic or mapxtreme
     * @param coordSys Should be one of the datum-defined coordinate systems, or null to
     * use the internal default of longlat with no Datum
     */
    public ShapeTableDescHelper(String tableName, CoordSys coordSys, String charset, 
        Rendition featureRendition, String labelRenditionColumn, RenditionType labelRenditionType)
    {
    	if (tableName == null)
        {
            throw new IllegalArgumentException("Required constructor argument tableName cannot be null.");
        }
        // With no label column, the type must be none. A null type also throws here, because null
        // does not equal none.
        if (labelRenditionColumn == null && !RenditionType.none.equals(labelRenditionType))
        {
            throw new IllegalArgumentException("Invalid renditionColumn/renditionType combination.");
        }
        // With a label column, the type may be neither none nor determine. For example, ("LBL",
        // mapbasic) passes and ("LBL", determine) throws.
        if (labelRenditionColumn != null 
            && (RenditionType.none.equals(labelRenditionType) ||
                RenditionType.determine.equals(labelRenditionType)))
        {
            throw new IllegalArgumentException("Invalid renditionColumn/renditionType combination.");
        }
    
        setTableName(tableName);
        // A null coordSys is replaced with longLatDatumless, so this constructor never stores
        // null.
        setCoordSys(coordSys == null ? CoordSys.longLatDatumless : coordSys);
        // charset is stored only when given. Otherwise getCharSet returns null.
        if (charset != null)
        {
            m_pl.put("charset",charset);
        }
        // The feature rendition may be null. It is stored without any check.
        m_featureRendition = featureRendition;
        setLabelRenditionColumn(labelRenditionColumn);
        setLabelRenditionColumnType(labelRenditionType);
    }
    
    /**
     * No-arg constructor for serialization.
     */
    public ShapeTableDescHelper()
    {
    }
    
    public String getCharSet()
    {
        return m_pl.getString("charset", null);
    }
    
    public Rendition getFeatureRendition()
    {
        return m_featureRendition;
    }
        
    Rendition m_featureRendition = null;
}
