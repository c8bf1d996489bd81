package com.zalberio.beans.util;

import java.awt.Graphics;
import java.awt.Container;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Segment;
import javax.swing.text.Utilities;
import javax.swing.text.WrappedPlainView;

/**
* A wrapped plain view that draws its text with a halo when its container
* is a haloed HaloedTextArea: the text is first drawn in the halo color one
* pixel off in each of the eight directions, then in the normal color.
**/
public class HaloedWrappedPlainView extends WrappedPlainView {

	/**
	* @param elem the element underlying the view
	* @param wordWrap true to break lines at word boundaries, false at any character
	*/
	public HaloedWrappedPlainView(Element elem, boolean wordWrap) {
		super(elem, wordWrap);
	}

	/**
	 * The halo passes only paint; the returned position comes from the normal draw, so layout is
	 * the same with or without a halo.
	 */
	protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1)
		throws BadLocationException {
		Container c = getContainer();
		if (c instanceof HaloedTextArea && ((HaloedTextArea) c).isHaloed()) {
			Segment text = new Segment();
			// The same document range p0 to p1 is drawn in all nine passes.
			getDocument().getText(p0, p1 - p0, text);
			g.setColor(((HaloedTextArea) c).getHaloColor());
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					if (dx != 0 || dy != 0) {
						Utilities.drawTabbedText(text, x + dx, y + dy, g, this, p0);
					}
				}
			}
		}
		// The normal-color text is drawn last so it sits on top of the halo.
		return super.drawUnselectedText(g, x, y, p0, p1);
	}
}
