package com.zalberio.graphics.text;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

public class TextUtil {

    /**
     * Get a bounding rectangle for a string, with the origin on the baseline.
     *
     * @param font Font of the string.
     * @param g2d Graphics context used for the metrics.
     * @param srctext String to examine the height of.
     * @return Rectangle2D for string.
     */
    public static final Rectangle2D getStringBounds(
        Font font,
        Graphics2D g2d,
		String srctext)
    {
		FontMetrics fm = g2d.getFontMetrics(font);
		LineMetrics lmet = fm.getLineMetrics(srctext, g2d);
		int ascent = (int)lmet.getAscent();
		int sWidth = fm.stringWidth(srctext);
		// MapInfo fonts subtract the descent from the height instead of adding it.
		int sHeight = ((font.getFontName().regionMatches(true, 0, "MapInfo", 0, 7))?
															ascent-(int)lmet.getDescent():
															ascent+(int)lmet.getDescent());
		// The origin is on the baseline, so the box starts at -ascent. Metrics are truncated to
		// int: ascent 12.7 and descent 3.4 give height 15, or 9 for fonts matching the name
		// prefix.
		Rectangle2D r2d = new Rectangle2D.Double(0, -ascent, sWidth, sHeight);

        return r2d;
    }
    
    
}
