package com.zalberio.legend;

import com.zalberio.graphics.Rendition;

import java.awt.Font;
import java.awt.Insets;
import java.io.OutputStream;

/**
 * The <code>Legend</code> contains the
 * information required to display a feature layer in a map.
 */
public interface Legend {
    /**
     * Key used in the init parameter table; its value must be an Integer geometry type.
     */
    static final String GEOMETRY_TYPE = "geomtype";
    static final Integer POINT_GEOMETRY   = new Integer(1);
    static final Integer LINE_GEOMETRY    = new Integer(2);
    static final Integer REGION_GEOMETRY  = new Integer(3);
    /**
     * Key used in the init parameter table; compared with ORDER_ASCENDING by equals, so the value
     * must be an Integer for ascending order.
     */
    static final String LABEL_ORDER        = "labelorder";
    static final Integer ORDER_DESCENDING  = new Integer(0);
    static final Integer ORDER_ASCENDING   = new Integer(1);
    /**
     * Returns the title of this <code>Legend</code>.
     * @return the title of this <code>Legend</code>
     */
    public String getTitle();

    /**
     * Sets the <code>Legend</code> title.
     * @param title the title of this <code>Legend</code>
     */
    public void setTitle(String title);

    /**
     * Returns the 'title' font for the <code>Legend</code>.
     * @return the 'title' font for the <code>Legend</code>
     */
    public Font getTitleFont();

    /**
     * Sets the 'title' font for the <code>Legend</code>.
     * @param titleFont the 'title' font for the <code>Legend</code>
     */
    public void setTitleFont(Font titleFont);

    /**
     * Returns the <code>Insets</code> for the <code>Legend</code> title.
     * @return the <code>Insets</code> for the <code>Legend</code> title
     */
    public Insets getTitleInsets();
    /**
     * Sets the <code>Insets</code> for the <code>Legend</code> title.
     * @param titleInsets the <code>Insets</code> for the <code>Legend</code> title
     */
    public void setTitleInsets(Insets titleInsets);

    /**
     * Returns the font for the descriptions (labels) within the <code>Legend</code> key (pairs of
     * theme attribute samples and descriptions).
     * @return the font
     */
    public Font getLegendKeyFont();

    /**
     * Sets the font for the descriptions (labels) within the <code>Legend</code> key (pairs of
     * theme attribute samples and descriptions).
     * @param descriptionsFont the font
     */
    public void setLegendKeyFont(Font descriptionsFont);

    /**
     * Returns the <code>Insets</code> for the <code>Legend</code> key panel.
     * @return the key panel insets
     */
    public Insets getLegendKeyInsets();

    /**
     * Sets the <code>Insets</code> for the <code>Legend</code> key panel.
     * @param keyPanelInsets the key panel insets
     */
    public void setLegendKeyInsets(Insets keyPanelInsets);

    /**
     * Writes the <code>Legend</code> to the specified file in the specified image format.
     * @param filename the name of the file.
     * @param imageFormat the image format of the file.
     */
    public void toFile(String filename, String imageFormat) throws Exception;

    /**
     * Writes the <code>Legend</code> to the specified stream in the specified type.
     * @param os the OutputStream.
     * @param type the type of the file to write the <code>Legend</code> into.
     */
    public void toStream(OutputStream os, String type) throws Exception;


    /**
     * Adds a row to the <code>Legend</code>.
     *
     * @param rendition the attribute swatch style to apply to this entry
     * @param description the description displayed for the specified attribute style
     */
    public void addRow(Rendition rendition, String description);

    /**
     * Removes a row from the <code>Legend</code>.
     *
     * @param rowIndex the row index
     */
    public void removeRow(int rowIndex);

    /**
     * Gets the number of rows for this <code>Legend</code>.
     *
     * @return the number of rows
     */
    public int getRowCount();

    /**
     * Gets the <code>Rendition</code> at the specified <code>rowIndex</code>
     *
     * @param rowIndex the index of the requested <code>Rendition</code>
     * @return The <code>Rendition</code> at the specified <code>rowIndex</code>
     */
    public Rendition getRenditionAt(int rowIndex);

    /**
     * Sets the <code>Rendition</code> at the specified <code> rowIndex</code> with
     * the specified <code>Rendition</code>
     *
     * @param rendition the <code>Rendition</code> to set
     * @param rowIndex the index
     */
    public void setRenditionAt(Rendition rendition, int rowIndex);

    /**
     * Gets the <code>String</code> description of the specified rowIndex.
     *
     * @param rowIndex the index of the requested description
     * @return the description
     */
    public String getDescriptionAt(int rowIndex);

    /**
     * Sets the <code>String</code> description of the specified rowIndex.
     *
     * @param description the description to set for the specified rowIndex
     * @param rowIndex the row index
     */
    public void setDescriptionAt(String description, int rowIndex);

}
