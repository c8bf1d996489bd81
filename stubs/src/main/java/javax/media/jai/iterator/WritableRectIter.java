/*
 * Stand-in for javax.media.jai.iterator.WritableRectIter of the Java Advanced Imaging API, which
 * no registry serves. A replacement written from this project's callers, holding only what they
 * use.
 */
package javax.media.jai.iterator;

/**
 * A RectIter that can also change the pixels it visits.
 */
public interface WritableRectIter extends RectIter
{
	/** Sets band <code>b</code> of the pixel. */
	void setSample(int b, int s);

	/** Sets all bands of the pixel. */
	void setPixel(int[] iArray);
}
