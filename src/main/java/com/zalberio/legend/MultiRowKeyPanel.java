package com.zalberio.legend;

import com.zalberio.beans.util.MultilineLabel;
import com.zalberio.beans.util.RenditionBox;
import com.zalberio.dp.Geometry;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.StackGraphics;
import com.zalberio.util.Verify;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * MultiRowKeyPanel holds the rows of a legend.  Each row shows a symbol and a description.
 * Each row is made up by three components: the symbol, a horizontal strut (for the gap between
 * the symbol and the description), and the descriptionTextLabel.  MultiRowKeyPanel allows for
 * retrieving, adding, and deleting rows from the legend, and for retrieving the Rendition and the
 * descriptionTextLabel that together make up the given row.
 */
public class MultiRowKeyPanel extends JPanel
{
    /**
     * Each row occupies three consecutive components: the symbol box at row*3, the strut at
     * row*3+1 and the description label at row*3+2. Every index calculation in this class depends
     * on that layout. For example, row 2 is components 6, 7 and 8.
     */
    private static final int CONTROLS_PER_ROW = 3;

    /**
     * One constraints object is reused for every add. GridBagLayout copies the constraints when a
     * component is added, so changing these fields later does not move rows that are already
     * placed.
     */
    private GridBagConstraints m_gbc = new GridBagConstraints();
    private static final Insets m_rendInsets = new Insets(2, 5, 2, 0);
    private static final Insets m_descInsets = new Insets(2, 0, 2, 5);
    private static final int m_boxToTextGap = 10;
    private static final int m_symbolAnchor = GridBagConstraints.CENTER;
    private static final int m_descriptionAnchor = GridBagConstraints.WEST;
    private int m_geomType = 0;
    private boolean m_bOrderTopToBottom;
    private Font m_font = new Font("SansSerif", Font.PLAIN, 9);
    private int m_numRows = 0;
    /**
     * These three counters count components, not rows, in steps of three. Only the three-argument
     * addRow increases them, and they mark where each geometry group ends.
     */
    private int m_pointIndex = 0;
    private int m_lineIndex = 0;
    private int m_regionIndex = 0;

    /**
     * Creates and returns a MultiRowKeyPanel with no rows for the given geometry type.
     * @param geomType The geometry type for the MultiRowKeyPanel.
     */
    protected MultiRowKeyPanel(int geomType)
    {
        this();
        m_geomType = geomType;
    }
    /**
     * Creates and returns a MultiRowKeyPanel.
     */
    protected MultiRowKeyPanel()
    {
        super(new GridBagLayout());
        m_bOrderTopToBottom = true;
    }
    /**
     * Returns geometry type for the MultiRowKeyPanel in relation to the features whose legend entries
     * are in the MultiRowKeyPanel.
     * @return geometry type for the MultiRowKeyPanel.
     */
    protected int getGeometryType()
    {
        return m_geomType;
    }
    /**
     * Sets the geometry type for the MultiRowKeyPanel.
     * @param geomType Geometry type for the MultiRowKeyPanel.
     */
    protected void setGeometryType(int geomType)
    {
        m_geomType = geomType;
    }
    /**
     * Reports whether the rows in MultiRowKeyPanel are in top-to-bottom order with the first row on top.
     * @return true if the rows in the MultiRowKeyPanel are in top-to-bottom order; otherwise, false.
     */
    protected boolean isRowOrderTopToBottom()
    {
        return m_bOrderTopToBottom;
    }
    /**
     * Sets whether the rows are in top-to-bottom order.  The default is top-to-bottom.
     * @param b Determines whether to make the rows have top-to-bottom order.
     */
    protected void setRowOrderTopToBottom(boolean b)
    {
        m_bOrderTopToBottom = b;
    }

    /**
     * Gets the font used to display the row descriptions.
     * @return font used to display the row descriptions.
     */
    protected Font getDescriptionsFont()
    {
        return m_font;
    }
    /**
     * Sets the font to be used to display the row descriptions.
     * @param f Font to set for the row descriptions.
     */
    protected void setDescriptionsFont(Font f)
    {
        Verify.notNull(f, "font");
        m_font = f;
        // Row i's description label is component (i+1)*3-1: row 0 is component 2, and row 4 is
        // component 14.
        for (int i = 0; i < m_numRows; i++)
            getComponent(((i + 1) * CONTROLS_PER_ROW) - 1).setFont(f);
    }
    /**
     * Gets the size of the symbol based on the current attributes of the Rendition.
     * @return size of the symbol based on the current attributes of the Rendition.
     */
    private static Dimension getSymbolBounds(Rendition rendition)
    {
        // A 1x1 scratch image supplies a Graphics2D, so the symbol can be measured before it is
        // shown anywhere.
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB); 
        Graphics2D g = img.createGraphics();
        StackGraphics sg = new StackGraphics(g);
        Rectangle2D bounds = null;
        try
        {
            bounds = sg.computeSymbolBounds(g, rendition);
        }
        catch (Exception e)
        {
            // Fall back to a fixed size when the bounds cannot be computed
            bounds = new Rectangle2D.Float(0, 0, 11.0F, 11.0F);
        }
        finally
        {
            sg.dispose();
            img.flush();
        }
        // The casts truncate, so a width of 10.7 becomes 10.
        Dimension dim = new Dimension((int)bounds.getWidth(), (int)bounds.getHeight());
        return dim;
    }
    /**
     * Adds a new row to MultiRowKeyPanel with the specified Rendition and descriptionTextLabel.
     * @param rendition Rendition for the symbol in the new row.
     * @param description Text of the descriptionTextLabel to accompany the symbol.
     */
    protected void addRow(Rendition rendition, String description)
    {
        Verify.notNull(rendition, "rendition");
        // An index of -1 appends, so rows appear in the order they are added. An index of 0
        // inserts ahead of every other component, so the newest row appears on top.
        addRowInLegend(rendition, description, m_geomType, 
            (m_bOrderTopToBottom) ? -1 : 0);
    }
    /**
     * Removes the row with the given index.
     * @param index The index of the row to be removed.
     * @exception IllegalArgumentException If the given index is invalid with respect to the current
     * number of rows in the MultiRowKeyPanel.
     */
    protected void removeRow(int index)
    {
        verifyIndex(index);
        // This turns the row index into its first component index. Each removal shifts the later
        // components down, so removing at the same index three times takes out the symbol, the
        // strut and the label.
        index *= CONTROLS_PER_ROW;
        for (int i = 0; i < CONTROLS_PER_ROW; i++)
            remove(index);
        m_numRows--;
    }
    /**
     * Retrieves the number of rows in the MultiRowKeyPanel.
     * @return The number of rows in the MultiRowKeyPanel.
     */
    protected int getRowCount()
    {
        return m_numRows;
    }
    /**
     * Retrieves the Rendition for the symbol in the row with the given index.
     * @return Rendition for the symbol in the row with the given index.
     * @exception IllegalArgumentException If the given index is invalid with respect to the current
     * number of rows in the MultiRowKeyPanel.
     */
    protected Rendition getRenditionAt(int index)
    {
        verifyIndex(index);
        return ((RenditionBox)getComponent(index * CONTROLS_PER_ROW)).getRendition();
    }
    /**
     * Sets the Rendition for the row with the given index.  This allows replacing the rendition for an
     * existing symbol, or assigning a new symbol to an existing row.
     * @param rendition Rendition to replace the Rendition for the symbol in the indicated row.
     * @param index The index of the row for which to replace the Rendition.
     * @exception IllegalArgumentException If the index is invalid with respect to the current number
     * of rows in the MultiRowKeyPanel.
     */
    protected void setRenditionAt(Rendition rendition, int index)
    {
        Verify.notNull(rendition, "rendition");
        verifyIndex(index);
        ((RenditionBox)getComponent(index * CONTROLS_PER_ROW)).setRendition(rendition);
    }
    /**
     * Gets the descriptionTextLabel for the row with the given index.
     * @param index The index of the row whose descriptionTextLabel is to be retrieved.
     * @return descriptionTextLabel for the row with the given index.
     * @exception IllegalArgumentException If the index is invalid with respect to the current number
     * of rows in the MultiRowKeyPanel.
     */
    protected String getDescriptionAt(int index)
    {
        verifyIndex(index);
        return ((MultilineLabel)getComponent(((index + 1) * CONTROLS_PER_ROW) - 1)).getText();
    }
    /**
     * Sets the descriptionTextLabel for the row with the given index.
     * @param description descriptionTextLabel for the row with the given index.
     * @param index The index of the row for which to set the new descriptionTextLabel.
     * @exception IllegalArgumentException If the index is invalid with respect to the current number
     * of rows in the MultiRowKeyPanel.
     */
    protected void setDescriptionAt(String description, int index)
    {
        verifyIndex(index);
        ((MultilineLabel)getComponent(((index + 1) * CONTROLS_PER_ROW) - 1)).setText(description);
    }

    /**
     * Only indexes at or past the row count are rejected here, so an empty panel rejects every
     * non-negative index.
     */
    private void verifyIndex(int index)
    {
        if (index >= m_numRows)
            throw new IllegalArgumentException("index must be less than the number of rows in the legend" +
                                               " (" + m_numRows + ").");
    }
    /**
     * Adds a new row with the specified Rendition and description at the position belonging to
     * the specified geometry type (points first, then lines, then regions).
     * @param rendition Rendition for the symbol in the new row.
     * @param description Text of the descriptionTextLabel to accompany the symbol.
     * @param geomType The geometry type for which the new row is added.
     * @exception RuntimeException If an unknown geometry type is passed in.
     */
    protected void addRow(Rendition rendition, String description, int geomType)
        throws IllegalArgumentException
    {
        Verify.notNull(rendition, "rendition");
        int legendOrder = 0;
        // Rows are grouped as points, then lines, then regions, and legendOrder is the component
        // index at the end of the chosen group. With 2 point rows (6) and 1 line row (3), a new
        // line row goes in at 9, and a new region row also goes in at 9 while there are no regions
        // yet.
        switch(geomType)
        {
            case Geometry.TYPE_POINT:
                legendOrder = m_pointIndex;
                m_pointIndex += CONTROLS_PER_ROW;
                addRowInLegend(rendition, description, geomType, legendOrder);
                break;
            case Geometry.TYPE_LINE:
                legendOrder = m_pointIndex + m_lineIndex;
                m_lineIndex += CONTROLS_PER_ROW;
                addRowInLegend(rendition, description, geomType, legendOrder);
                break;
            case Geometry.TYPE_REGION:
                legendOrder = m_pointIndex + m_lineIndex + m_regionIndex;
                m_regionIndex += CONTROLS_PER_ROW;
                addRowInLegend(rendition, description, geomType, legendOrder);
                break;
            case Geometry.TYPE_TEXT:
                // No row is added for this geometry type.
                break;
            default:
                throw new RuntimeException("Unknown geometry");
        }
    }

    private void addRowInLegend(Rendition rendition, String description, int geomType,
                                int legendOrder)
    {
        m_gbc.gridwidth = 1;
        m_gbc.insets = m_rendInsets;
        m_gbc.anchor = m_symbolAnchor;
        add(new RenditionBox(rendition.getCopy(), getSymbolBounds(rendition), geomType), m_gbc,
            legendOrder);
        // When appending, all three components use -1. Otherwise the strut and the label follow
        // the symbol at legendOrder+1 and legendOrder+2.
        int orderIndex = (legendOrder != -1) ? legendOrder + 1 : legendOrder;
        add(Box.createHorizontalStrut(m_boxToTextGap), orderIndex);
        // REMAINDER makes the label the last cell of its grid row, so the next symbol starts a new
        // row.
        m_gbc.gridwidth = GridBagConstraints.REMAINDER;
        m_gbc.insets = m_descInsets;
        m_gbc.anchor = m_descriptionAnchor;
        MultilineLabel descriptionTextLabel = new MultilineLabel(description);
        descriptionTextLabel.setFont(m_font);
        add(descriptionTextLabel, m_gbc, (orderIndex != -1) ? orderIndex + 1 : orderIndex);
        // The row count must stay equal to the component count divided by three for verifyIndex
        // and setDescriptionsFont to hit the right components.
        m_numRows++;
    }
}
