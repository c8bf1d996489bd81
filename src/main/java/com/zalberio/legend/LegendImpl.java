package com.zalberio.legend;

import com.zalberio.beans.util.MultilineLabel;
import com.zalberio.dp.Attribute;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.util.ControlsUtil;
import com.zalberio.util.Verify;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class LegendImpl extends JPanel implements Legend {
    private static final String MIME_TYPE_GIF = "image/gif";
    private static final int JPEG_QUALITY = 75;
    private GridBagConstraints m_gbc = new GridBagConstraints();
    private MultilineLabel m_titleLabel = new MultilineLabel();
    protected MultiRowKeyPanel m_keyPanel;

    private Hashtable m_initParams;

    /**
     * Creates a new <code>Legend</code> with the specified title and a default key panel.
     *
     * @param title the title of the <code>Legend</code>
     */
    protected LegendImpl(String title) {
        super(new GridBagLayout());

        m_gbc.anchor = GridBagConstraints.CENTER;
        m_gbc.gridwidth = GridBagConstraints.REMAINDER;

        setBackground(Color.white);

        // The key panel is added before the title, so the title is later inserted at index 0 above
        // it.
        setupKeyPanel();

        m_titleLabel = new MultilineLabel();

        setTitle(title);
        setTitleFont(new Font("SansSerif", Font.BOLD, 10));
        setTitleInsets(new Insets(5, 5, 3, 5));
    }

    /**
     * Creates a new <code>Legend</code> with the specified title and a key panel for
     * the specified geometry type.
     *
     * @param title the title of the <code>Legend</code>
     * @param geomtype the geometry type of the key panel
     */
    protected LegendImpl(String title, int geomtype) {
        this(title);
        // Adds a second key panel after the default one from this(title), and m_keyPanel then
        // points at the new one.
        setupKeyPanel(geomtype);
    }

    protected LegendImpl(String title, Hashtable initParams) {
        this(title);
        this.m_initParams = initParams;

        // With no geometry type given the key panel is created with -1.
        int geom_type = -1;
        if (initParams != null && initParams.containsKey(Legend.GEOMETRY_TYPE)) {
            // The value must be an Integer, or this cast fails.
            geom_type = ((Integer) initParams.get(Legend.GEOMETRY_TYPE)).intValue();
        }
        setupKeyPanel(geom_type);

        if (initParams != null && initParams.containsKey(Legend.LABEL_ORDER)) {
            m_keyPanel.setRowOrderTopToBottom(initParams.get(Legend.LABEL_ORDER).equals(Legend.ORDER_ASCENDING));
        }
    }

    public Hashtable getInitParams() {
        return this.m_initParams;
    }

    private void setupKeyPanel(int geom_type) {
        m_keyPanel = new MultiRowKeyPanel(geom_type);
        m_keyPanel.setOpaque(false);
        setLegendKeyInsets(new Insets(3, 5, 5, 5));
        add(m_keyPanel);
    }

    private void setupKeyPanel() {
        m_keyPanel = new MultiRowKeyPanel();
        m_keyPanel.setOpaque(false);
        setLegendKeyInsets(new Insets(3, 5, 5, 5));
        add(m_keyPanel);
    }

    /**
     * Every child is placed with the shared constraints: centered and each on its own row.
     */
    public Component add(Component component) {
        super.add(component, m_gbc);
        return component;
    }
    public Component add(Component component, int index) {
        super.add(component, m_gbc, index);
        return component;
    }

    /**
     * Returns the title of this <code>Legend</code>.
     *
     * @return the title of this <code>Legend</code>
     */
    public String getTitle() {
        return m_titleLabel.getText();
    }

    /**
     * Sets the <code>Legend</code> title.
     *
     * @param title the title of this <code>Legend</code>
     */
    public void setTitle(String title) {
        // The title label is only a child while its text is non-empty: it is inserted at index 0
        // when text first appears and removed when text is cleared. Both checks run before the new
        // text is set.
        if(m_titleLabel.getText().length() == 0 && title != null && title.length() != 0) {
            add(m_titleLabel, 0);
        } else if(m_titleLabel.getText().length() != 0 && (title == null || title.length() == 0)) {
            remove(0);
        }
        m_titleLabel.setText(title);
    }

    /**
     * Returns the 'title' font for the <code>Legend</code>.
     *
     * @return the 'title' font for the <code>Legend</code>
     */
    public Font getTitleFont() {
        return m_titleLabel.getFont();
    }

    /**
     * Sets the 'title' font for the <code>Legend</code>.
     *
     * @param font the 'title' font for the <code>Legend</code>
     */
    public void setTitleFont(Font font) {
        Verify.notNull(font, "font");
        m_titleLabel.setFont(font);
    }

    /**
     * Returns the <code>Insets</code> for the <code>Legend</code> title.
     *
     * @return the <code>Insets</code> for the <code>Legend</code> title
     */
    public Insets getTitleInsets() {
        return m_titleLabel.getInsets();
    }

    /**
     * Sets the <code>Insets</code> for the <code>Legend</code> title.
     *
     * @param titleInsets the <code>Insets</code> for the <code>Legend</code> title
     */
    public void setTitleInsets(Insets titleInsets) {
        Verify.notNull(titleInsets, "insets");
        m_titleLabel.setBorder(new EmptyBorder(titleInsets));
    }

    /**
     * Returns the font for the descriptions (labels) within the <code>Legend</code> key (pairs of
     * theme attribute samples and descriptions).
     *
     * @return the font
     */
    public Font getLegendKeyFont() {
        return m_keyPanel.getDescriptionsFont();
    }

    /**
     * Sets the font for the descriptions (labels) within the <code>Legend</code> key (pairs of
     * theme attribute samples and descriptions).
     *
     * @param font the font
     */
    public void setLegendKeyFont(Font font) {
        m_keyPanel.setDescriptionsFont(font);
    }

    /**
     * Returns the <code>Insets</code> for the <code>Legend</code> key panel.
     *
     * @return the key panel insets
     */
    public Insets getLegendKeyInsets() {
        return m_keyPanel.getInsets();
    }

    /**
     * Sets the <code>Insets</code> for the <code>Legend</code> key panel.
     *
     * @param keyPanelInsets the key panel insets
     */
    public void setLegendKeyInsets(Insets keyPanelInsets) {
        Verify.notNull(keyPanelInsets, "insets");
        m_keyPanel.setBorder(new EmptyBorder(keyPanelInsets));
    }

    /**
     * Adds a row to the <code>Legend</code>.
     *
     * @param rendition the attribute swatch style to apply to this entry
     * @param description the description displayed for the specified attribute style
     */
    public void addRow(Rendition rendition, String description) {
        m_keyPanel.addRow(rendition, description);
    }

    /**
     * Removes a row from the <code>Legend</code>.
     *
     * @param rowIndex the row index
     */
    public void removeRow(int rowIndex) {
        m_keyPanel.removeRow(rowIndex);
    }

    /**
     * Gets the number of rows for this <code>Legend</code>.
     *
     * @return the number of rows
     */
    public int getRowCount() {
        return m_keyPanel.getRowCount();
    }

    /**
     * Gets the <code>Rendition</code> at the specified <code>rowIndex</code>
     *
     * @param rowIndex the index of the requested <code>Rendition</code>
     * @return The <code>Rendition</code> at the specified <code>rowIndex</code>
     */
    public Rendition getRenditionAt(int rowIndex) {
        return m_keyPanel.getRenditionAt(rowIndex);
    }

    /**
     * Sets the <code>Rendition</code> at the specified <code> rowIndex</code> with
     * the specified <code>Rendition</code>
     *
     * @param rendition the <code>Rendition</code> to set
     * @param rowIndex the index
     */
    public void setRenditionAt(Rendition rendition, int rowIndex) {
        m_keyPanel.setRenditionAt(rendition, rowIndex);
    }

    /**
     * Gets the <code>String</code> description of the specified rowIndex.
     *
     * @param rowIndex the index of the requested description
     * @return the description
     */
    public String getDescriptionAt(int rowIndex) {
        return m_keyPanel.getDescriptionAt(rowIndex);
    }

    /**
     * Sets the <code>String</code> description of the specified rowIndex.
     *
     * @param description the description to set for the specified rowIndex
     * @param rowIndex the row index
     */
    public void setDescriptionAt(String description, int rowIndex) {
        m_keyPanel.setDescriptionAt(description, rowIndex);
    }

    /**
     * Writes the <code>Legend</code> to the specified file in the specified image format.
     *
     * @param fileName the name of the file.
     * @param mimeType the image format of the file.
     */
    public void toFile(String fileName, String mimeType)
        throws IOException {
        Verify.notNull(fileName, "fileName");

        OutputStream fos = null;
        try {
            // The stream is closed in finally even when writing fails; any failure is rethrown as
            // an IOException naming the file, with the original cause.
            fos = new BufferedOutputStream(new FileOutputStream(fileName));
            toStream(fos, mimeType);
        } catch(Exception e) {
            IOException ie = new IOException("Unable to save to: " + fileName);
            ie.initCause(e);
            throw ie;
        } finally {
            if(fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Writes the <code>Legend</code> to the specified stream in the specified type.
     * @param os the OutputStream.
     * @param mimeType the type of the file to write the <code>Legend</code> into.
     */
    public void toStream(OutputStream os, String mimeType) {
        Verify.notNull(os, "outStream");

        if(mimeType == null) {
            // A null type writes a GIF.
            mimeType = MIME_TYPE_GIF;
        }

        // The legend is laid out and painted off screen, without a window, so that it also
        // renders where there is no display (a headless server).
        Dimension size = getPreferredSize();
        // The image is at least 95 pixels wide even when the legend's preferred width is smaller.
        int width = Math.max(size.width, 95);
        setSize(width, size.height);
        layOut(this);
        BufferedImage bufferedImage = new BufferedImage(width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = bufferedImage.getGraphics();

        paint(g);
        g.dispose();
        g = null;

        try {
            if(mimeType.equalsIgnoreCase(MIME_TYPE_GIF)) {
                ImageUtil.toStreamAsGif(os, bufferedImage);
            } else if (mimeType.equalsIgnoreCase("image/jpeg") || mimeType.equalsIgnoreCase("image/jpg")) {
                // Both jpeg spellings are accepted and written at quality 75; any other type is
                // passed on by MIME name.
                ImageUtil.toStreamAsJpg(os, bufferedImage, JPEG_QUALITY);
            } else {
                ImageUtil.toStreamAsMime(os, bufferedImage, mimeType);
            }
        } catch(Exception e) {
            // Encoding failures are rethrown unchecked; the finally block still releases the image.
            throw new RuntimeException(e);
        } finally {
            bufferedImage.flush();
            bufferedImage = null;

            if(g != null) {
                g.dispose();
                g = null;
            }
        }
    }

    /** Lays out the container and, below it, every container it holds. */
    private static void layOut(Container container) {
        container.doLayout();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof Container) {
                layOut((Container)c);
            }
        }
    }

    protected String getDisplayString(Attribute attribute) {
        String s = null;
        // Numbers use the shared number format; other values use their string form.
        if (attribute.isNumeric()) {
            double value = attribute.getDouble();
            s = ControlsUtil.NUMBER_FORMAT.format(value);
        } else {
            s = attribute.getString();
        }
        return s;
    }
}
