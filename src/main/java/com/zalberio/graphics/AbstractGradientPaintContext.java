/*
 * Renders gradient pixels for AWT painting. The constructor turns a gradient's sorted stops into a
 * lookup table of packed ARGB colors. getRaster then hands each requested tile to a subclass fill
 * method chosen by the spread method, and subclasses read colors through getColor with indices
 * from 0 to getMaxColorIndex. One raster is cached between calls and replaced when a request is
 * larger, and dispose drops it.
 */
package com.zalberio.graphics;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

public abstract class AbstractGradientPaintContext implements PaintContext {

    private static final int STEPS_PER_COLORSTOP = 256;
    private static final ColorModel COLOR_MODEL = ColorModel.getRGBdefault();

    private WritableRaster 	m_raster = null;

    private SpreadMethod m_spreadMethod;
    private int[] 		m_gradientArray;
    private ColorStop[] 	m_sortedColorStops;


    public AbstractGradientPaintContext(AbstractGradient gradient) {
        m_spreadMethod = gradient.getSpreadMethod();
        m_sortedColorStops = gradient.getSortedColorStops();
		m_gradientArray = createGradientArray(m_sortedColorStops);
    } //AbstractGradientPaintContext

    public void dispose() {
        if (m_raster != null) {
            m_raster = null;
        }
    } //dispose

    public ColorModel getColorModel() {
        return COLOR_MODEL;
    } //getColorModel

    public Raster getRaster(int xOffset, int yOffset, int w, int h) {
        // The cached raster is reused whenever it is at least w by h. A larger one keeps its own
        // size, so its rows can be wider than w.
        if (m_raster == null || m_raster.getWidth() < w || m_raster.getHeight() < h) {
            m_raster = getColorModel().createCompatibleWritableRaster(w, h);
        } //if

        final DataBufferInt dbi = (DataBufferInt) m_raster.getDataBuffer();
        final int[] data = dbi.getBankData()[0];
        final int offset = dbi.getOffset();
		// This is the number of ints to skip after writing w pixels of a row to reach the start of
		// the next row. For example, a reused 100-wide raster filled for w = 80 gives 20.
		final int scanSkip = ((SinglePixelPackedSampleModel)m_raster.getSampleModel()).getScanlineStride() - w;

        if (m_spreadMethod == SpreadMethod.PAD) {
            fillRasterPad(data, offset, scanSkip, w, h, xOffset, yOffset);
        } else if (m_spreadMethod == SpreadMethod.REFLECT) {
            fillRasterReflect(data, offset, scanSkip, w, h, xOffset, yOffset);
        } else if (m_spreadMethod == SpreadMethod.REPEAT) {
            fillRasterRepeat(data, offset, scanSkip, w, h, xOffset, yOffset);
        } else {
            throw new RuntimeException("Unknown spread method: " + m_spreadMethod);
        }

        return m_raster;

    } //getRaster

    public int getColor(int pos) {
        return m_gradientArray[pos];
    }

    public int getMaxColors() {
        return m_gradientArray.length;
    }

    public int getMaxColorIndex() {
        return getMaxColors() - 1;
    }

    protected abstract void fillRasterRepeat(int[] data, int offset, int dw, int w, int h, int xOffset, int yOffset);
    protected abstract void fillRasterPad(int[] data, int offset, int dw, int w, int h, int xOffset, int yOffset);
    protected abstract void fillRasterReflect(int[] data, int offset, int dw, int w, int h, int xOffset, int yOffset);

    public ColorStop[] getSortedColorStops() {
        return m_sortedColorStops;
    } //getSortedColorStops

    // Interpolates STEPS_PER_COLORSTOP ARGB colors between each pair of adjacent stops.
    private static final int[] createGradientArray(final ColorStop[] sortedColorStops) {
        // Each adjacent pair of stops gets 256 entries however far apart their offsets are, so
        // three stops give 512 colors.
        final int[] result = new int[(sortedColorStops.length - 1) * STEPS_PER_COLORSTOP];

        int i = 0;
        int j = 0;
        Color c;
        c = sortedColorStops[j].getColor();
        double a1 = c.getAlpha();
        double r1 = c.getRed();
        double g1 = c.getGreen();
        double b1 = c.getBlue();
        int a2, r2, g2, b2;
        double aStep, rStep, gStep, bStep;
        int j1 = 0;

        while (j < sortedColorStops.length - 1) {
            c = sortedColorStops[++j].getColor();
            a2 = c.getAlpha();
            r2 = c.getRed();
            g2 = c.getGreen();
            b2 = c.getBlue();
            // Steps are fractional doubles, and each channel is truncated when packed. Going from
            // red 0 to 255, the segment's last entry holds 254, and the next stop's exact value
            // only appears as the first entry of the following segment.
            aStep = (a2 - a1) / STEPS_PER_COLORSTOP;
            rStep = (r2 - r1) / STEPS_PER_COLORSTOP;
            gStep = (g2 - g1) / STEPS_PER_COLORSTOP;
            bStep = (b2 - b1) / STEPS_PER_COLORSTOP;
            for (i = 0; i < STEPS_PER_COLORSTOP; ++i, ++j1) {
                result[j1] = ((((int) a1) << 24) | (((int) r1) << 16) | (((int) g1) << 8) | ((int) b1));
                a1 += aStep;
                r1 += rStep;
                g1 += gStep;
                b1 += bStep;
            } //for i
            // Resetting to the stop's exact values keeps floating-point drift from carrying into
            // the next segment.
            a1 = a2;
            r1 = r2;
            g1 = g2;
            b1 = b2;
        } //while

        return result;

    } //createGradientArray

} //class AbstractGradientPaintContext
