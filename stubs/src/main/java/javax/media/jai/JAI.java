/*
 * Stand-in for javax.media.jai.JAI of the Java Advanced Imaging API, which no registry serves.
 * A replacement written from this project's callers, holding only what they use. The work is
 * done with java.awt.image; the operations known are those the callers name (see Operations).
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

/**
 * Creates operation nodes. Known operations (names ignore case): AWTImage, BandCombine,
 * BandMerge, BandSelect, Binarize, ColorConvert, Constant, ErrorDiffusion, FileLoad, Format,
 * Lookup, URL.
 */
public final class JAI
{
	/** Hint key whose value is the ImageLayout asked of an operation's result. */
	public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(101)
	{
		public boolean isCompatibleValue(Object value)
		{
			return value instanceof ImageLayout;
		}
	};

	private JAI()
	{
	}

	public static RenderedOp create(String opName, ParameterBlock args)
	{
		return create(opName, args, null);
	}

	public static RenderedOp create(String opName, ParameterBlock args, RenderingHints hints)
	{
		return new RenderedOp(opName, args, hints);
	}

	/** An operation on one source with no parameters. */
	public static RenderedOp create(String opName, RenderedImage src)
	{
		return create(opName, new ParameterBlock().addSource(src));
	}

	/** An operation with no source and one parameter. */
	public static RenderedOp create(String opName, Object param)
	{
		return create(opName, new ParameterBlock().add(param));
	}

	/** An operation on one source with one parameter. */
	public static RenderedOp create(String opName, RenderedImage src, Object param)
	{
		return create(opName, new ParameterBlock().addSource(src).add(param));
	}

	/** An operation on two sources with no parameters. */
	public static RenderedOp create(String opName, RenderedImage src0, RenderedImage src1)
	{
		return create(opName, new ParameterBlock().addSource(src0).addSource(src1));
	}
}
