/*
 * Stand-in for javax.media.jai.ImageLayout of the Java Advanced Imaging API, which no registry
 * serves. A replacement written from this project's callers, holding only what they use.
 */
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;

/**
 * The layout asked of an operation's result: its origin, size, sample model and colour model.
 * Each part is used only once it has been set; otherwise the operation chooses it.
 */
public class ImageLayout implements Cloneable
{
	public static final int MIN_X_MASK = 0x1;
	public static final int MIN_Y_MASK = 0x2;
	public static final int WIDTH_MASK = 0x4;
	public static final int HEIGHT_MASK = 0x8;
	public static final int SAMPLE_MODEL_MASK = 0x100;
	public static final int COLOR_MODEL_MASK = 0x200;

	private int m_valid;
	private int m_minX;
	private int m_minY;
	private int m_width;
	private int m_height;
	private SampleModel m_sampleModel;
	private ColorModel m_colorModel;

	public ImageLayout()
	{
	}

	/** @return true if all the parts named by the mask are set */
	public boolean isValid(int mask)
	{
		return (m_valid & mask) == mask;
	}

	public ImageLayout setMinX(int minX)
	{
		m_minX = minX;
		m_valid |= MIN_X_MASK;
		return this;
	}

	public ImageLayout setMinY(int minY)
	{
		m_minY = minY;
		m_valid |= MIN_Y_MASK;
		return this;
	}

	public ImageLayout setWidth(int width)
	{
		m_width = width;
		m_valid |= WIDTH_MASK;
		return this;
	}

	public ImageLayout setHeight(int height)
	{
		m_height = height;
		m_valid |= HEIGHT_MASK;
		return this;
	}

	public ImageLayout setSampleModel(SampleModel sampleModel)
	{
		m_sampleModel = sampleModel;
		m_valid |= SAMPLE_MODEL_MASK;
		return this;
	}

	public ImageLayout setColorModel(ColorModel colorModel)
	{
		m_colorModel = colorModel;
		m_valid |= COLOR_MODEL_MASK;
		return this;
	}

	/** @return the set minimum x, else the fallback image's, else 0 */
	public int getMinX(RenderedImage fallback)
	{
		return isValid(MIN_X_MASK) ? m_minX : fallback != null ? fallback.getMinX() : 0;
	}

	/** @return the set minimum y, else the fallback image's, else 0 */
	public int getMinY(RenderedImage fallback)
	{
		return isValid(MIN_Y_MASK) ? m_minY : fallback != null ? fallback.getMinY() : 0;
	}

	/** @return the set width, else the fallback image's, else 0 */
	public int getWidth(RenderedImage fallback)
	{
		return isValid(WIDTH_MASK) ? m_width : fallback != null ? fallback.getWidth() : 0;
	}

	/** @return the set height, else the fallback image's, else 0 */
	public int getHeight(RenderedImage fallback)
	{
		return isValid(HEIGHT_MASK) ? m_height : fallback != null ? fallback.getHeight() : 0;
	}

	/** @return the set sample model, else the fallback image's, else null */
	public SampleModel getSampleModel(RenderedImage fallback)
	{
		return isValid(SAMPLE_MODEL_MASK) ? m_sampleModel : fallback != null ? fallback.getSampleModel() : null;
	}

	/** @return the set colour model, else the fallback image's, else null */
	public ColorModel getColorModel(RenderedImage fallback)
	{
		return isValid(COLOR_MODEL_MASK) ? m_colorModel : fallback != null ? fallback.getColorModel() : null;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
