package com.zalberio.beans.tools;

import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class RadiusRubberband extends Rubberband implements Serializable {

    // Draw last rubber band to new Graphics
    public void drawLast (Graphics g) {
        drawCircle (g, getAnchorPt (), getLastPt ());
    }

    // Draw current rubber band to new Graphics
    public void drawCurrent (Graphics g) {
		drawCircle (g, getAnchorPt (), getStretchedPt ());
    }

	// Draw the circle to the new Graphics
	private void drawCircle (Graphics g, DoublePoint anchor, DoublePoint stretch) {
		//-----------------------
		// Save the color of the
		// current graphics
		//-----------------------
		Color oldcolor = g.getColor ();

		//----------------------
		// Draw the outline in black
		//----------------------

		g.setColor (Color.black);
		int width = (int)(stretch.x - anchor.x);
		int height = (int)(stretch.y - anchor.y);
		// Radius is the screen distance from anchor to stretch point; a 3 by 4 pixel drag gives
		// radius 5. Both deltas are truncated to int before squaring.
		int radius = (int)java.lang.Math.sqrt (width * width + height * height);
		// drawOval takes the bounding box, so the corner sits one radius up and left of the anchor
		// and each side is twice the radius.
		g.drawOval ((int)anchor.x - radius,
					(int)anchor.y - radius,
					2 * radius,
					2 * radius);

		//-----------------------
		// Restore the graphics
		// color
		//-----------------------
		g.setColor (oldcolor);
	}
}
