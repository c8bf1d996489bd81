package com.zalberio.graphics;

import com.zalberio.util.Verify;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Renders to the view coordinate in the local ImageGraphics2D instance.
 * The user transform is only used to adjust line widths, font sizes and
 * such.
 */
public final class LocalRenderer extends AbstractLocalRenderer
{
    private Graphics2D m_graphics;

    private BufferedImage m_bufferedImage = null;

    /**
     * m_graphics stays null until setGraphics is called. getMapGraphics would otherwise pass null
     * on.
     */
    public LocalRenderer()
    {
    }

    public LocalRenderer(Graphics2D g)
    {
        Verify.notNull(g, "graphics");
        m_graphics = g;
    }

    /**
     * Constructs a LocalRenderer that draws into the given image.
     *
     * @param image the image to draw into
     */
    public LocalRenderer(BufferedImage image)
    {
        Verify.notNull(image, "bufferedImage");
        m_bufferedImage = image;
        // This Graphics2D is created here and belongs to the renderer. setGraphics disposes it
        // when it is replaced.
        m_graphics = (Graphics2D)image.getGraphics();
    }


    /**
     * Setter method for the current Graphics2D
     *
     * @param g is the current Graphics2D
     */
    public void setGraphics(Graphics2D g)
    {
        // Only disposes graphics the renderer created from its own image. After the first
        // replacement m_bufferedImage is null, so graphics passed in by callers are never disposed
        // here. Passing the same graphics again keeps them alive.
        if (m_bufferedImage != null && !m_graphics.equals(g))
        {
            m_bufferedImage.flush();
            m_bufferedImage = null;
            m_graphics.dispose();
        }

        m_graphics = g;
    }

    /**
     * Get the graphics2D for the last image.  There is no guarantee that the
     * graphics are disposed of, and the client shall not call the dispose
     * method on the graphics.
     *
     * @return the graphics instance for the last image rendered. null if no
     * image has been rendered yet.
     */
    public Graphics getGraphics()
    {
        return m_graphics;
    }

    /**
     * This renderer does not support the concept of an image format.
     * @return "".
     */
    public String getImageType()
    {
        // Empty string, never null.
        return "";
    }

    protected MapGraphics getMapGraphics(double metersPerPixel, double renderScale)
    {
        // When an image is held, StackGraphics is built from the image rather than from
        // m_graphics.
        return m_bufferedImage != null ?
            new StackGraphics(m_bufferedImage)
            : new StackGraphics(m_graphics);
    }
}
