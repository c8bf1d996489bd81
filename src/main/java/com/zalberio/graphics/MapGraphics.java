/*
 * Declares the drawing surface that map rendering works against: a rendition set through push and
 * pop calls, drawing of shapes, points, rasters, text and labels, font queries, and scale,
 * background, overlay and rendering settings. It holds no code itself; the behavior, shared state
 * and call order belong to whatever class implements it. In this package, LocalRenderer hands out
 * a StackGraphics built over its BufferedImage or Graphics2D wherever a MapGraphics is needed.
 */
package com.zalberio.graphics;

import com.zalberio.dp.MIRaster;
import com.zalberio.dp.TextGeometry;
import com.zalberio.graphics.text.MultiLineText;
import com.zalberio.graphics.text.TextPathLayout;
import com.zalberio.unit.LinearUnit;
import com.zalberio.util.DoubleRect;
import com.zalberio.xmlprot.mxtj.Rendering;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Map;

public interface MapGraphics {

    public void dispose();

    /**
     * Takes a Rendition and may throw a checked Exception, while popRendition declares none, so a
     * caller can make the pop call from a finally block.
     */
    public void pushRendition(Rendition r) throws Exception;

    public void popRendition();


    public Object getRenditionValue(Rendition.Property property);

    /**
     * Three draw overloads are told apart only by argument type: an MIRaster, SVG content with
     * MultiLineText and overrides, or a TextPathLayout with contents.
     */
    public void draw(MIRaster raster);

    public void drawPoint(double devScaledSize, double devRotation)
             throws Exception;

    public void drawShape(Shape shape) throws Exception;

    public void fillAndDrawShape(Shape shape) throws Exception;

    public void drawString(TextLayout tl,
                                  String text,
                                  Rendition r,
                                  AffineTransform at);

    public Map getFontAttributes(Rendition r);

    public FontMetrics getFontMetrics(Font font);

    public FontRenderContext getFontRenderContext();

    public void draw(String svgContent, MultiLineText text, AffineTransform overrideTransform, Integer expectedWidth, Integer expectedHeight, Rendition overrideRendition) throws Exception;

    /**
     * Scale is passed as a LinearUnit rather than a plain double, and getMetersPerPixel returns
     * the same type.
     */
    public void setMetersPerPixel(LinearUnit metersPerPixel);

    public LinearUnit getMetersPerPixel();

    public void draw(TextPathLayout tpl, String contents, Rendition rendition) throws Exception;

    public void setDeferOverlayImages(boolean defer);

    public void setBackground(Color backgroundColor, double width, double height) throws Exception;

    public List getOverlayImages();

    public void drawEvalWaterMark(DoubleRect bounds) throws Exception;

    public void pushLayerRendition(String layerName, Rendition listRendition) throws Exception;

    public void popLayerRendition();

    public void drawLabel(String label, TextLayout tl,
                                  String color, Rendition r,
                                  AffineTransform at) throws Exception;

    public double getCurrentFontSizeInPoints();

    public Rendering getRendering();

    public void setRendering(Rendering rendering);

    public void drawText(TextGeometry geometry) throws Exception;
}
