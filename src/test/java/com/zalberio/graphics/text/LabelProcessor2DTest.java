/*
 * Drives LabelProcessor2D on a 300x200 ARGB image with labels built by label(), then reads back
 * the labels it kept through getProcessedLabels. Point labels check conflict resolution by
 * priority, line labels check the TextPathLayout laid along a PolyShape, and one computed
 * multi-line label checks line breaking. Each test creates its own StackGraphics and processor and
 * disposes the graphics at the end.
 */
package com.zalberio.graphics.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalberio.graphics.PolyShape;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;
import com.zalberio.graphics.StackGraphics;
import com.zalberio.labeltheme.LabelInfo;
import com.zalberio.mapj.LabelProperties;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.LabelInfoFactory;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * LabelProcessor2D keeps labels that do not overlap, a higher priority label pushing out a lower
 * one, and lays path labels along their line with TextPathLayout.
 */
public class LabelProcessor2DTest
{
	@Test
	public void placesLabelsWithoutOverlap() throws Exception
	{
		StackGraphics g = new StackGraphics(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB));
		LabelProcessor2D processor = new LabelProcessor2D(300, 200, g, new LabelInfoFactory());

		// The order of calls matters. Bravo is tested while Alpha is still kept, and Delta arrives
		// after Alpha so it can push Alpha out. Charlie, at y 150, is far from all the others.
		processor.processLabel(new LabelGeometryInfo(new DoublePoint(50, 50)), label("Alpha", 5));
		// overlaps Alpha with a lower priority: rejected
		processor.processLabel(new LabelGeometryInfo(new DoublePoint(55, 52)), label("Bravo", 1));
		processor.processLabel(new LabelGeometryInfo(new DoublePoint(50, 150)), label("Charlie", 1));
		// overlaps Alpha with a higher priority: Alpha goes
		processor.processLabel(new LabelGeometryInfo(new DoublePoint(52, 48)), label("Delta", 9));

		List kept = processor.getProcessedLabels();
		List names = new ArrayList();
		for (int i = 0; i < kept.size(); i++)
			names.add(((RenderLabelInfo2D) kept.get(i)).getLabelString());
		// The kept labels come out as Charlie then Delta: Delta, which replaced Alpha, follows
		// Charlie instead of taking Alpha's earlier place.
		assertEquals("[Charlie, Delta]", names.toString());

		Rectangle2D a = ((RenderLabelInfo2D) kept.get(0)).getBoundingRect();
		Rectangle2D b = ((RenderLabelInfo2D) kept.get(1)).getBoundingRect();
		// The two kept boxes must not overlap at all.
		assertFalse(a.intersects(b));
		g.dispose();
	}

	@Test
	public void laysPathLabelUprightAlongLine() throws Exception
	{
		StackGraphics g = new StackGraphics(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB));
		LabelProcessor2D processor = new LabelProcessor2D(300, 200, g, new LabelInfoFactory());

		// the line runs right to left, so the text must be laid along it reversed to stay upright
		PolyShape line = new PolyShape(new double[] { 280, 100, 20, 100 }, false);
		processor.processLabel(new LabelGeometryInfo(line), label("Main Street", 1));

		List kept = processor.getProcessedLabels();
		assertEquals(1, kept.size());
		TextPathLayout layout = ((RenderLabelInfo2D) kept.get(0)).getPathLayout();
		assertNotNull(layout);
		assertFalse(layout.isEmpty());
		// The first and last indices, 0 and 10 for the 11 characters, cover the whole string, so
		// no character falls off the 260-pixel line.
		assertEquals(0, layout.getFirstCharIndexOnPath());
		assertEquals("Main Street".length() - 1, layout.getLastCharIndexOnPath());

		// The line is horizontal, so each glyph's angle must be 0 within 1e-9. Text that was not
		// reversed would sit at 180 degrees instead.
		List angles = layout.getRotationAngles();
		for (int i = 0; i < angles.size(); i++)
			assertEquals(0.0, ((Double) angles.get(i)).doubleValue(), 1e-9);

		// centred on the line, on its baseline
		Rectangle2D bounds = layout.getPath().getBounds2D();
		// The line spans x 20..280 at y 100, so the centre checked within 8 pixels is x 150. With
		// baseline alignment the glyphs sit above y 100, with 4 pixels of slack for parts below
		// the baseline and 20 above for the 12-point font.
		assertTrue(bounds.toString(), bounds.getMinX() > 20 && bounds.getMaxX() < 280);
		assertEquals(150, bounds.getCenterX(), 8);
		assertTrue(bounds.toString(), bounds.getMaxY() <= 104 && bounds.getMinY() > 80);
		g.dispose();
	}

	@Test
	public void breaksALongLabelAfterAWordThatRunsPastTheLineLength() throws Exception
	{
		StackGraphics g = new StackGraphics(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB));
		LabelProcessor2D processor = new LabelProcessor2D(300, 200, g, new LabelInfoFactory());
		LabelInfo info = label("Little Stringfellow Hollingsworth Street", 1);
		// MULTILINE_TEXT_COMPUTE lets the processor choose the breaks; label() itself sets
		// MULTILINE_TEXT_OFF.
		info.setMultiLineTextMode(LabelProperties.MULTILINE_TEXT_COMPUTE);
		processor.processLabel(new LabelGeometryInfo(new DoublePoint(150, 100)), info);

		MultiLineText lines = ((RenderLabelInfo2D) processor.getProcessedLabels().get(0)).getMultiLineText();
		// "Little Stringfellow" stays together, while Hollingsworth and Street each take their own
		// line.
		assertEquals("[Little Stringfellow, Hollingsworth, Street]", Arrays.asList(lines.getTextLines()).toString());
		g.dispose();
	}

	@Test
	public void pathLabelBoundsHoldOnlyItsGlyphs() throws Exception
	{
		StackGraphics g = new StackGraphics(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB));
		LabelProcessor2D processor = new LabelProcessor2D(300, 200, g, new LabelInfoFactory());
		processor.processLabel(new LabelGeometryInfo(new PolyShape(new double[] { 20, 100, 280, 100 }, false)),
			label("Main Street", 1));

		RenderLabelInfo2D kept = (RenderLabelInfo2D) processor.getProcessedLabels().get(0);
		// outline is the bounds of the glyph path, logical is the kept label's box, and visual is
		// the glyph vector's visual bounds.
		Rectangle2D outline = kept.getPathLayout().getPath().getBounds2D();
		Rectangle2D logical = kept.getBoundingRect();
		Rectangle2D visual = kept.getPathLayout().getGlyphVector().getVisualBounds();
		// the glyphs lie around x 150, y 100: neither box stretches to the origin
		assertTrue(logical.toString(), logical.contains(outline) && logical.getMinX() > 100 && logical.getMinY() > 80);
		// getBounds rounds both boxes out to integer rectangles, so they must match only to whole
		// pixels.
		assertEquals(outline.getBounds(), visual.getBounds());
		g.dispose();
	}

	private static LabelInfo label(String text, int priority)
	{
		// Builds a 12-point SansSerif label of the given priority with a DoublePoint of (0, 0),
		// centred horizontally on its baseline, single-line, with default geometry. The remaining
		// flags are passed as they stand.
		RenditionImpl r = new RenditionImpl();
		r.setValue(Rendition.FONT_FAMILY, "SansSerif");
		r.setValue(Rendition.FONT_SIZE, new Integer(12));
		return new LabelInfo(r, new LabelPriority(priority), new DoublePoint(0, 0),
			LabelProperties.HORIZ_ALIGN_CENTER, LabelProperties.VERT_ALIGN_BASELINE,
			LabelProperties.MULTILINE_TEXT_OFF, LabelProperties.GEOMETRY_DEFAULT, null,
			false, true, false, false, text);
	}
}
