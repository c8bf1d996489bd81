package com.zalberio.example;

import com.zalberio.graphics.LocalRenderer;
import com.zalberio.graphics.image.ImageUtil;
import com.zalberio.graphics.svg.SvgRenderer;
import com.zalberio.mapj.MapJ;
import com.zalberio.util.DoubleRect;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Renders a map definition to an image file: the toolkit's start.
 * <pre>
 *   java com.zalberio.example.RenderMap example/sites.mdf map.png
 *   java com.zalberio.example.RenderMap example/sites.mdf          (opens a window, see MapViewer)
 * </pre>
 * The output format follows the file's extension: .png, .gif, .jpg (or .jpeg) through
 * {@link LocalRenderer}, .svg through {@link SvgRenderer}. The image has the map's device size.
 */
public class RenderMap
{
	public static void main(String[] args) throws Exception
	{
		// With one argument, main returns right away and the event thread keeps the program
		// running.
		if (args.length == 1)
		{
			// no output file: show the map in a window (see MapViewer)
			MapViewer.show(args[0]);
			return;
		}
		if (args.length != 2)
		{
			System.err.println("usage: RenderMap <map definition file> [<output .png|.gif|.jpg|.svg>]");
			// exit does not return, so zero arguments, or three or more, stop here.
			System.exit(2);
		}
		String out = args[1];
		// The extension is lower-cased, so map.PNG works. With no dot, lastIndexOf gives -1 and
		// the whole name is taken, which then fails the format check.
		String ext = out.substring(out.lastIndexOf('.') + 1).toLowerCase();

		MapJ map = new MapJ();
		map.loadMapDefinition(args[0]);
		DoubleRect device = map.getDeviceBounds();
		// Fractional device sizes truncate, e.g. 512.9 becomes 512.
		int width = (int) device.width();
		int height = (int) device.height();

		if (ext.equals("svg"))
		{
			SvgRenderer renderer = new SvgRenderer();
			map.render(renderer);
			renderer.toFile(out);
		}
		else
		{
			// jpeg is folded into jpg so that both spellings take the same path.
			String format = ext.equals("jpeg") ? "jpg" : ext;
			if (!format.equals("png") && !format.equals("gif") && !format.equals("jpg"))
				throw new IllegalArgumentException("unknown output format: " + out);
			// JPEG has no alpha channel
			BufferedImage image = new BufferedImage(width, height,
				format.equals("jpg") ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
			map.render(new LocalRenderer(image));
			OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
			try
			{
				if (format.equals("gif"))
					ImageUtil.toStreamAsGif(os, image);
				else if (format.equals("jpg"))
					ImageUtil.toStreamAsJpg(os, image, ImageUtil.DEFAULT_JPEG_QUALITY);
				else
					ImageUtil.toStreamAsMime(os, image, "image/png");
			}
			finally
			{
				// The stream is closed even when encoding throws.
				os.close();
			}
		}
		System.out.println("wrote " + out + " (" + width + "x" + height + ")");
	}
}
