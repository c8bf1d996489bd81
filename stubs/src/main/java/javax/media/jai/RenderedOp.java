/*
 * Stand-in for javax.media.jai.RenderedOp of the Java Advanced Imaging API, which no registry
 * serves. A replacement written from this project's callers, holding only what they use. The
 * operation is carried out when the node is created; see JAI for the operations known.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.Vector;

/**
 * The result of an operation: its name, its parameters and the image it made.
 */
public class RenderedOp extends PlanarImage
{
	private final String m_opName;
	private final ParameterBlock m_args;
	private final RenderingHints m_hints;
	private final WritableRaster m_data;

	/**
	 * Carries out operation <code>opName</code> on the sources and parameters of
	 * <code>args</code>, with the ImageLayout of <code>hints</code> (key JAI.KEY_IMAGE_LAYOUT),
	 * if any.
	 * @throws IllegalArgumentException for an unknown operation or bad parameters
	 */
	public RenderedOp(String opName, ParameterBlock args, RenderingHints hints)
	{
		super(null, args != null ? args.getSources() : null, null);
		m_opName = opName;
		m_args = args != null ? args : new ParameterBlock();
		m_hints = hints;

		ImageLayout layout = hints != null ? (ImageLayout) hints.get(JAI.KEY_IMAGE_LAYOUT) : null;
		// The operation runs here, so bad parameters throw from the constructor; real JAI defers
		// rendering until the image is first used.
		Object[] result = Operations.run(opName, m_args, layout);
		m_data = (WritableRaster) result[0];
		minX = m_data.getMinX();
		minY = m_data.getMinY();
		width = m_data.getWidth();
		height = m_data.getHeight();
		sampleModel = m_data.getSampleModel();
		colorModel = (ColorModel) result[1];
	}

	public String getOperationName()
	{
		return m_opName;
	}

	public ParameterBlock getParameterBlock()
	{
		return m_args;
	}

	public RenderingHints getRenderingHints()
	{
		return m_hints;
	}

	/** @return this node, whose image is already made */
	public PlanarImage getRendering()
	{
		return this;
	}

	public Raster getTile(int tileX, int tileY)
	{
		if (tileX != 0 || tileY != 0)
			return null;
		return m_data;
	}

	/** @return the source images */
	public Vector getSources()
	{
		return super.getSources();
	}

	/** @return source <code>index</code> as a rendered image */
	public RenderedImage getSourceImage(int index)
	{
		return (RenderedImage) m_args.getSource(index);
	}
}
