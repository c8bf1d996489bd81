package com.zalberio.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalberio.util.DoubleRect;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * With no licence key installed, an image drawn by StackGraphics carries the evaluation mark:
 * orange text along the bottom of the image.
 */
public class EvalWatermarkTest
{
	@Test
	public void unregisteredImageCarriesTheEvaluationMark()
	{
		// The assertions below hold only for an unregistered toolkit, so the test stops here if a
		// licence key is found.
		assertFalse("no licence key is installed in the tests", EvalWatermark.isRegistered());

		// A white background means every orange pixel counted below comes from the mark.
		BufferedImage img = new BufferedImage(300, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 300, 120);
		g.dispose();

		StackGraphics sg = new StackGraphics(img);
		sg.drawEvalWaterMark(new DoubleRect(0, 0, 300, 120));
		sg.dispose();

		int orange = Color.orange.getRGB();
		int top = 0;
		int bottom = 0;
		int minX = 300;
		int maxX = -1;
		for (int y = 0; y < 120; y++)
		{
			for (int x = 0; x < 300; x++)
			{
				// Only exact orange is counted: anti-aliased edge pixels blend with white and are
				// ignored.
				if (img.getRGB(x, y) == orange)
				{
					// Rows 0 to 39 are the top third of the 120-row image; any orange there fails
					// the test.
					if (y < 40)
						top++;
					else
						bottom++;
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
				}
			}
		}
		assertEquals("the mark stays at the bottom", 0, top);
		assertTrue("no mark drawn", bottom > 0);
		// the message is scaled to span most of the width
		assertTrue("mark spans " + minX + ".." + maxX, maxX - minX > 200);
	}
}
