/*
 * Stand-in for javax.media.jai.KernelJAI of the Java Advanced Imaging API, which no registry
 * serves. A replacement written from this project's callers, holding only what they use.
 */
package javax.media.jai;

/**
 * A rectangular kernel of float weights with a key element (the origin).
 */
public class KernelJAI
{
	/**
	 * The Floyd-Steinberg error filter: of a pixel's error, 7/16 goes right, 3/16 below left,
	 * 5/16 below and 1/16 below right. The origin is the middle of the first row.
	 */
	public static final KernelJAI ERROR_FILTER_FLOYD_STEINBERG = new KernelJAI(3, 2, 1, 0,
		new float[] { 0F, 0F, 7F / 16F, 3F / 16F, 5F / 16F, 1F / 16F });

	private final int m_width;
	private final int m_height;
	private final int m_xOrigin;
	private final int m_yOrigin;
	private final float[] m_data;

	public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] data)
	{
		if (data == null || data.length != width * height)
			throw new IllegalArgumentException("kernel data must hold width * height values");
		m_width = width;
		m_height = height;
		m_xOrigin = xOrigin;
		m_yOrigin = yOrigin;
		m_data = data.clone();
	}

	public int getWidth()
	{
		return m_width;
	}

	public int getHeight()
	{
		return m_height;
	}

	public int getXOrigin()
	{
		return m_xOrigin;
	}

	public int getYOrigin()
	{
		return m_yOrigin;
	}

	public float[] getKernelData()
	{
		return m_data.clone();
	}

	public float getElement(int x, int y)
	{
		return m_data[y * m_width + x];
	}
}
