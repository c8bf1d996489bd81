package com.zalberio.beans.tools;

import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;

public class RectangleRubberband extends Rubberband implements Serializable {

    public RectangleRubberband () {
    }

    // Draw last rubber band to new Graphics
    public void drawLast (Graphics g) {
       // The rectangle is drawn from the anchor to the last stretch point.
       drawRectangle (g, getAnchorPt (), getLastPt ());
    }

    // Draw current rubber band to new Graphics
    public void drawCurrent (Graphics g) {
      drawRectangle (g, getAnchorPt (), getStretchedPt ());
    }

	// Draw the rectangle to the new Graphics
	private void drawRectangle (Graphics g, DoublePoint anchor, DoublePoint stretch) {
		//-----------------------
		// Save the color of the
		// current graphics
		//-----------------------
		Color oldcolor = g.getColor ();

		//----------------------
		// Draw the outline in black
		//----------------------

		g.setColor (Color.black);

		// Along the anchor's vertical edge
		g.drawLine ((int)anchor.x, (int)anchor.y, (int)anchor.x, (int)stretch.y);
		// Along the stretch point's horizontal edge
		g.drawLine ((int)anchor.x, (int)stretch.y, (int)stretch.x, (int)stretch.y);
		// Along the stretch point's vertical edge
		g.drawLine ((int)stretch.x, (int)stretch.y, (int)stretch.x, (int)anchor.y);
		// Along the anchor's horizontal edge
		g.drawLine ((int)stretch.x, (int)anchor.y, (int)anchor.x, (int)anchor.y);

		//-----------------------
		// Restore the graphics
		// color
		//-----------------------
		g.setColor (oldcolor);
	}
}
