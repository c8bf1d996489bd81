/*
 * Stand-in for javax.media.jai.iterator.RectIter of the Java Advanced Imaging API, which no
 * registry serves. A replacement written from this project's callers, holding only what they use.
 */
package javax.media.jai.iterator;

/**
 * Reads the pixels of a rectangle line by line, left to right. Start of use: the iterator is on
 * the first pixel of the first line; startPixels() goes back to the first pixel of the line.
 */
public interface RectIter
{
	/** Goes to the first line. */
	void startLines();

	/** Goes to the next line. */
	void nextLine();

	/** @return true once the iterator has passed the last line */
	boolean finishedLines();

	/** Goes to the first pixel of the line. */
	void startPixels();

	/** Goes to the next pixel of the line. */
	void nextPixel();

	/** @return true once the iterator has passed the last pixel of the line */
	boolean finishedPixels();

	/** @return band 0 of the pixel */
	int getSample();

	/** @return band <code>b</code> of the pixel */
	int getSample(int b);

	/**
	 * @return the samples of the pixel, in <code>iArray</code> if it is not null
	 */
	int[] getPixel(int[] iArray);
}
