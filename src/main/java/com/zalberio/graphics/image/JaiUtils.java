package com.zalberio.graphics.image;

import com.zalberio.dp.jai.AlphaBandedPlanarImage;
import com.zalberio.graphics.RasterRendition;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PackedColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedOp;
import javax.media.jai.iterator.RectIterFactory;
import javax.media.jai.iterator.WritableRectIter;

/**
 * Set of utility methods making life easier when working with JAI.
 */
public final class JaiUtils {
	private JaiUtils() {}

	private static final Number DEFAULT_TRANSLUCENCY = new Double(1);

	/**
	 * Returns the path part of a file: location, in either the triple-slash or single-slash form.
	 */
	private static String fileLocationPath(String filename) {
		return filename.startsWith("file:///") ? filename.substring(8) : filename.substring(5);
	}

	/**
	 * Creates a new RenderedImage with an alpha channel (1 band) added.
	 * The alpha band is set to the specified value at every pixel location.
	 * @param input the img to add the alpha channel to.
	 * @param value the value to set the alpha channel to.
	 * @return  a new RenderedOp that'll contain the image with the alpha-band.
	 */
	public static RenderedImage addAlphaBand(RenderedImage input, byte value) {
		// create Constant node (unscaled)
		int width = input.getWidth(); int height = input.getHeight();
		// The alpha plane is a single gray byte band; its color model is opaque so the Constant op
		// yields one plain band.
		ColorSpace alphaCs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
		ComponentColorModel alphaCcm = new ComponentColorModel(alphaCs, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		ParameterBlock constPb = new ParameterBlock();
		constPb.add((float)width);
		constPb.add((float)height);
		constPb.add(new Byte[] { new Byte(value) });
		ImageLayout l = new ImageLayout();
		l.setColorModel(alphaCcm);
		// The constant image must share the input's origin, or BandMerge would combine misaligned
		// tiles.
		l.setMinX(input.getMinX());
		l.setMinY(input.getMinY());
		RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l);

		RenderedOp constOp = JAI.create("Constant", constPb, hints);
		// end create Constant node

		// create BandMerge node
		ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		// The merged result is described as sRGB plus alpha, so the input is expected to carry
		// exactly three color bands.
		ComponentColorModel bandCcm = new ComponentColorModel(cs, true, false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		ParameterBlock bandMergePb = new ParameterBlock();
		bandMergePb.addSource(input);
		bandMergePb.addSource(constOp);
		l = new ImageLayout();
		l.setColorModel(bandCcm);
		hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l);

		return JAI.create("BandMerge", bandMergePb, hints);
	}

	/**
	 * Converts the specified input to a RGB image.
	 * @param img the img to convert to RGB.
	 * @return a new RGB rendered image whose pixels are equivalent to the input's.
	 */
	public static RenderedImage toRgb(RenderedImage img) {
		int width = img.getWidth();
		int height = img.getHeight();

		// Conversion targets sRGB, so callers that test isCS_sRGB afterwards will see an sRGB
		// space.
		ColorSpace rgbCs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		ColorModel rgbCm = new ComponentColorModel(rgbCs, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		SampleModel rgbSm = rgbCm.createCompatibleSampleModel(width,height);

		ImageLayout l1 = new ImageLayout();
		l1.setSampleModel(rgbSm);
		RenderingHints hints1 = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l1);

		ParameterBlock colorConvertPb = new ParameterBlock();
		colorConvertPb.addSource(img);
		colorConvertPb.add(rgbCm);
		return JAI.create("ColorConvert", colorConvertPb, hints1);
	}

	/**
	 * Quick boilerplate method for loading a photo.
	 * TIFF files are loaded through JAI, all other formats (including JPEG 2000) through ImageIO.
	 * @param filename the filename with path and extension to load as a RenderedOp.
	 * @return a RenderedImage containing the loaded image
	 */
	public static RenderedImage loadRaster(String filename) throws IOException {
		// With no dot, lastIndexOf gives -1 and the whole name becomes the extension.
		String ext = filename.substring(filename.lastIndexOf('.') + 1);
		ext = ext.toLowerCase();

		// Use JAI's default loader for TIFF format
		if ("tiff".equals(ext) || "tif".equals(ext)) {
			// fileload for file: locations, url otherwise
			return filename.startsWith("file:")
				? JAI.create("fileload", fileLocationPath(filename))
				: JAI.create("url", new URL(filename));
		}
		else {
			// Generic loading through ImageIO
			InputStream is = filename.startsWith("file:")
				? new FileInputStream(fileLocationPath(filename))
				: new URL(filename).openStream();
			ImageInputStream iis = ImageIO.createImageInputStream(is);

			Iterator itReader = null;
			// JPEG 2000 is chosen by format name because reader lookup by content may find no
			// match; next() throws NoSuchElementException when no reader exists.
			if("jp2".equals(ext))
				itReader = ImageIO.getImageReadersByFormatName("jpeg2000");
			else
				itReader = ImageIO.getImageReaders(iis);

			ImageReader reader = (ImageReader)itReader.next();
			reader.setInput(iis);
			// Only the first image in the stream is read, and the stream is left open for the
			// lazily rendered result.
			return reader.readAsRenderedImage(0, null);
		}
	}

	/**
	 * Makes a grayscale copy of the specified input.
	 * @param input the input to create a grayscale copy of.
	 * @return the new grayscale image.
	 */
	public static RenderedImage RgbToGrayscale(RenderedImage input) {
		// handle grayscale conversions
		RenderedOp alphaNode = null;
		// Band 3 is taken as alpha, so an alpha image is assumed to have four bands with alpha
		// last.
		if(input.getColorModel().hasAlpha()) {
			alphaNode = JAI.create("BandSelect", input, new int[] { 3 });
			input = JAI.create("BandSelect", input, new int[] { 0, 1, 2 });
		}
		// Each output band is the same luma weighting of R, G and B, giving three equal bands; the
		// fourth matrix column is the constant term, held at zero.
		RenderedOp node = JAI.create("BandCombine", input, new double[][] {
			{ .299, .587, .114, 0 },
			{ .299, .587, .114, 0 },
			{ .299, .587, .114, 0 }
		});
		if(alphaNode != null) {
			node = JAI.create("BandMerge", node, alphaNode);
		}

		return node;
	}

	/**
	 * Applies the specified rendition to the given image.
	 * @param input the image to be adjusted according to the rendition's parameters.
	 * @param rr the attribute containing the settings to apply to the image.
	 * @return the newly adjusted image.
	 */
	public static RenderedImage applyRasterRendition(RenderedImage input, RasterRendition rr) {
		// if a new attribute is added to RasterRendition, please be sure and process it here.
		Number brightness = (Number)rr.getValue(RasterRendition.BRIGHTNESS);
		Number contrast = (Number)rr.getValue(RasterRendition.CONTRAST);
		Boolean grayscale = (Boolean)rr.getValue(RasterRendition.GRAYSCALE);

		Boolean toggleTransparency = (Boolean)rr.getValue(RasterRendition.TRANSPARENCY_TOGGLE);
		Number transparencyColor = (Number)rr.getValue(RasterRendition.TRANSPARENCY);
		Number translucency = (Number)rr.getValue(RasterRendition.TRANSLUCENCY);

		// 50 is the neutral midpoint for brightness and contrast; a missing value means no change.
		int b = brightness == null ? 50 : brightness.intValue();
		int c = contrast == null ? 50 : contrast.intValue();
		boolean t = toggleTransparency == null ? false : toggleTransparency.booleanValue();
		if(translucency != null) {
			// Translucency arrives on a 0 to 255 scale and is rescaled to 0 to 1; for example 128
			// becomes about 0.502.
			translucency = new Double(translucency.doubleValue() / 255.0);
		}
		// A transparency color is used only when the toggle is on; white is the default color.
		Color color = t ? new Color(transparencyColor == null ? Color.WHITE.getRGB() : transparencyColor.intValue()) : null;

		RenderedImage output = input;
		// if transparency is specified
		if(translucency != null || color != null) {
			// Transparency runs first so the color match sees the original pixel values, before
			// grayscale or brightness change them.
			output = applyTransparency(output, translucency, color);
		}
		// if grayscale is turned on
		if(grayscale != null && grayscale.booleanValue() == true) {
			output = applyGrayscale(output);
		}
		// if brightness or contrast is specified,
		if(b != 50 || c != 50) {
			output = applyBrightnessAndContrast(b, c, output);
		}

		return output;
	}

	/**
	 * Applies the specified brightness and contrast to the given image.
	 * @param b the brightness.
	 * @param c the contrast.
	 * @param input the image to adjust brightness and contrast on.
	 * @return a new image with the specified brightness and contrast.
	 */
	public static RenderedImage applyBrightnessAndContrast(int b, int c, RenderedImage input) {
		// Perform brightness modifications if specified
		if(!(b == 50 && c == 50)) {
			// Integer division happens before widening: b = 75 gives 256 * 25 / 50 = 128, and b =
			// 74 gives 122, not 122.88.
			double d = 256 * (b - 50) / 50;
			// 0.015708 is about pi / 200, so c = 50 gives tan(pi / 4) = 1, a slope of one, and c =
			// 100 approaches a vertical slope.
			double a = Math.tan(0.015708 * c);
			// The table starts at offset d and rises by slope a for each input level, clamped to
			// the range 0 to 255.
			double v = d;

			LookupTableJAI lut;

			// create a banded (format defaults to single band) image if image is packed
			ColorModel cm = input.getColorModel();
			if(cm instanceof PackedColorModel) {
				// Packed pixels are reformatted into bands so that the lookup and palette paths
				// below work per band.
				input = JAI.create("Format", input);
				cm = input.getColorModel();
			}

			if(cm instanceof IndexColorModel) {
				IndexColorModel icm = (IndexColorModel)cm;
				byte[] r = new byte[icm.getMapSize()];
				byte[] g = new byte[icm.getMapSize()];
				byte[] b1 = new byte[icm.getMapSize()];
				byte[] alpha = icm.hasAlpha() ? new byte[icm.getMapSize()] : null;
				icm.getReds(r);
				icm.getGreens(g);
				icm.getBlues(b1);
				if(icm.hasAlpha()) icm.getAlphas(alpha);

                // For a palette image only the palette entries are remapped, and pixel indices
                // stay unchanged.
                byte[] copy = new byte[256];
				for(int i = 0; i < copy.length; i++) {
                    copy[i] = (byte)Math.max(Math.min((int)v, 255), 0);
                    v += a;
                }
                for(int i = 0; i < icm.getMapSize(); i++) {
                    r[i] = copy[r[i]&0xff];
                    g[i] = copy[g[i]&0xff];
                    b1[i] = copy[b1[i]&0xff];
                }
                IndexColorModel newIcm = icm.hasAlpha()
                        ? new IndexColorModel(icm.getPixelSize(), icm.getMapSize(), r, g, b1, alpha)
                        : new IndexColorModel(icm.getPixelSize(), icm.getMapSize(), r, g, b1)
                        ;
                SampleModel sm = RasterFactory.createBandedSampleModel(
                        DataBuffer.TYPE_BYTE, input.getWidth(), input.getHeight(), 1);
                ImageLayout l = new ImageLayout();
                l.setColorModel(newIcm);
                l.setSampleModel(sm);
                RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l);
                ParameterBlock pb = new ParameterBlock();
                pb.addSource(input);
                pb.add(DataBuffer.TYPE_BYTE);
                return JAI.create("format", pb, rh);
            }
			else if(cm instanceof ComponentColorModel) {
				// check if need to perform alpha band processing
				if(input.getColorModel().hasAlpha()) {
					byte[][] lookupTables = new byte[4][];
					// initialize each table: each table requires 256 entries, 1 for each old value
					for(int i = 0; i < lookupTables.length; i++) {
						lookupTables[i] = new byte[256];
					}

					// set index value/byte data value on a per table basis for rgb
					for(int i = 0; i < 256; i++) {
						byte val = (byte)Math.max(Math.min((int)v, 255), 0);

                        for(int j = 0; j < 3; j ++) {
                            lookupTables[j][i] = val;
                        }
                        v += a;
                    }

                    // copy alpha over in default state
                    for(int i = 0; i < 256; i++) {
                        // An identity table leaves alpha values as they are.
                        lookupTables[3][i] = (byte)i;
                    }

					lut = new LookupTableJAI(lookupTables);
				}
				else {
					byte[] copy = new byte[256];
					for(int i = 0; i < copy.length; i++) {
						copy[i] = (byte)Math.max(Math.min((int)v, 255), 0);
						v += a;
					}
					lut = new LookupTableJAI(copy);
				}

				return JAI.create("lookup", input, lut);
			}
			else {
				// unknown colormodel
				throw new UnsupportedOperationException("Unknown ColorModel: " + cm);
			}
		}
		return input;
	}

	/**
	 * Applies a grayscale filter to the specified input.
	 * @param input the input to apply the grayscale filter to.
	 * @return a new grayscale copy of the specified image.
	 */
	public static RenderedImage applyGrayscale(RenderedImage input) {
		// grayscale
		ColorModel cm = input.getColorModel();
		// The reference test relies on getInstance returning the shared gray instance.
		if(cm.getColorSpace() == ColorSpace.getInstance(ColorSpace.CS_GRAY)) {
			return input;
		}
		else if(cm instanceof PackedColorModel) {
			input = JAI.create("Format", input);
			cm = input.getColorModel();
		}

		if(cm instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel)input.getColorModel();
			byte[] r = new byte[icm.getMapSize()];
			byte[] g = new byte[icm.getMapSize()];
			byte[] b = new byte[icm.getMapSize()];
			byte[] alpha = icm.hasAlpha() ? new byte[icm.getMapSize()] : null;
			icm.getReds(r);
			icm.getGreens(g);
			icm.getBlues(b);
			if(alpha != null) icm.getAlphas(alpha);

			for(int i = 0; i < icm.getMapSize(); i++) {
				// The luma sum is at most 255, so the byte cast never wraps.
				byte l = (byte)(((r[i]&0xff)*0.299) + ((g[i]&0xff)*0.587) + ((b[i]&0xff)*0.114));
				r[i] = l;
				g[i] = l;
				b[i] = l;
			}
			IndexColorModel newIcm = cm.hasAlpha()
					? new IndexColorModel(icm.getPixelSize(), icm.getMapSize(), r, g, b, alpha)
					: new IndexColorModel(icm.getPixelSize(), icm.getMapSize(), r, g, b)
					;
			SampleModel sm = RasterFactory.createBandedSampleModel(
					DataBuffer.TYPE_BYTE, input.getWidth(), input.getHeight(), 1);
			ImageLayout l = new ImageLayout();
			l.setColorModel(newIcm);
			l.setSampleModel(sm);
			RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l);
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(input);
			pb.add(DataBuffer.TYPE_BYTE);
			return JAI.create("format", pb, rh);
		}
		else if(cm instanceof ComponentColorModel) {
			// ensure colorspace is rgb, then convert to grayscale
			RenderedImage working = input;
			// Non-sRGB component images are converted first, because RgbToGrayscale needs the R,
			// G, B order.
			if(!cm.getColorSpace().isCS_sRGB()) {
				working = toRgb(working);
			}
			return RgbToGrayscale(working);
		}
		else {
			// unknown colormodel
			throw new UnsupportedOperationException("Unknown ColorModel: " + cm);
		}
	}

	/**
	 * Applies the specified transparency colour and alpha to the specified input.
	 * The translucency value and colour are ignored if they're null.
	 * @param input the image to apply the transparency to.
	 * @param translucency the translucency to make the image.
	 * @param transparencyColor the colour in the source to make transparent.
	 * @return a new image resulting from applying transparency to the specified input image.
	 */
	public static RenderedImage applyTransparency(RenderedImage input, Number translucency, Color transparencyColor) {

		// currently only supports identifying a single pixel color
		if((translucency == null || translucency.floatValue() == DEFAULT_TRANSLUCENCY.floatValue()) && transparencyColor == null) {
			// no-op
			return input;
		}

		// maps values between 0 and 1 to 0 -> 255;
		translucency = translucency != null ? translucency : DEFAULT_TRANSLUCENCY;
		// The value is clamped to the range 0 to 255 before the cast; 255 casts to byte -1, which
		// reads back as 255 when treated as unsigned.
		byte trans = (byte)Math.min(255.0, Math.max(0.0, 255.0 * translucency.doubleValue()));

		RenderedImage output;

		ColorModel cm = input.getColorModel();

		if(cm instanceof PackedColorModel) {
			input = JAI.create("Format", input);
			cm = input.getColorModel();
		}

		if(cm instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel)input.getColorModel();
			byte[] r = new byte[icm.getMapSize()];
			byte[] g = new byte[icm.getMapSize()];
			byte[] b = new byte[icm.getMapSize()];
			byte[] a = new byte[icm.getMapSize()];
			icm.getReds(r);
			icm.getGreens(g);
			icm.getBlues(b);
			// Every palette entry gets the same alpha, and any existing palette alpha is replaced.
			Arrays.fill(a, trans);
			if(transparencyColor != null) {
				// linear search on color table
				byte tr = (byte)transparencyColor.getRed();
				byte tg = (byte)transparencyColor.getGreen();
				byte tb = (byte)transparencyColor.getBlue();

				boolean foundIndex = false;

				for(int i = 0; i < icm.getMapSize(); i++) {
					// Only the first matching entry is made transparent, so duplicate palette
					// colors keep their alpha.
					if(r[i] == tr && g[i] == tg && b[i] == tb) {
						a[i] = (byte)0;
						foundIndex = true;
						break;
					}
				}

				if(!foundIndex) {
					// no exact match, try each component offset by 1 instead
					tr--; tg--; tb--;
					for(int i = 0; i < icm.getMapSize(); i++) {
						if(r[i] == tr && g[i] == tg && b[i] == tb) {
							a[i] = (byte)0;
							break;
						}
					}
				}
			}
			IndexColorModel newIcm = new IndexColorModel(icm.getPixelSize(), icm.getMapSize(), r, g, b, a);
			SampleModel sm = RasterFactory.createBandedSampleModel(
					DataBuffer.TYPE_BYTE, input.getWidth(), input.getHeight(), 1);
			ImageLayout l = new ImageLayout();
			l.setColorModel(newIcm);
			l.setSampleModel(sm);
			RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, l);
			ParameterBlock pb = new ParameterBlock();
			pb.addSource(input);
			pb.add(DataBuffer.TYPE_BYTE);
			output = JAI.create("format", pb, rh);
		}
		else if(cm instanceof ComponentColorModel) {
			// make sure color space is rgb
			ColorSpace cs = input.getColorModel().getColorSpace();
			RenderedImage t = input;
			if(!cs.isCS_sRGB()) {
				t = toRgb(t);
			}

			// drop an existing alpha band; a new one is added by AlphaBandedPlanarImage
			if(t.getColorModel().hasAlpha()) {
				// All bands except the last are kept, assuming alpha is the final band.
				int[] bits = new int[t.getSampleModel().getNumBands() - 1];
				for(int i = 0; i < bits.length; i++) { bits[i] = i; }
				ParameterBlock bPb = new ParameterBlock();
				bPb.addSource(t);
				bPb.add(bits);
				t = JAI.create("BandSelect", bPb);
			}

			// A plain RenderedImage (such as a BufferedImage) is wrapped; JAI op results are
			// PlanarImages already.
			output = new AlphaBandedPlanarImage(PlanarImage.wrapRenderedImage(t), trans);

			// apply trans to color specified, if any
			if(transparencyColor != null) {
				// copy pixel data, write out updated to a new writeable raster

				int tr = transparencyColor.getRed();
				int tg = transparencyColor.getGreen();
				int tb = transparencyColor.getBlue();

				int[] p = new int[4];

				WritableRaster wcopy = output.copyData(null);
				WritableRectIter writeIter = RectIterFactory.createWritable(wcopy, wcopy.getBounds());

				// pixel samples: r, g, b, alpha
				while(!writeIter.finishedLines()) {
					writeIter.startPixels();
					while(!writeIter.finishedPixels()) {
						p = writeIter.getPixel(p);
						// Pixels that are already fully transparent are skipped; a match needs all
						// three components exactly equal.
						if(p[3] != 0 && p[0] == tr && p[1] == tg && p[2] == tb) {
							// set alpha to 0
							writeIter.setSample(3, 0);
						}
						writeIter.nextPixel();
					}
					writeIter.nextLine();
				}

				WritableRaster wtcopy = RasterFactory.createWritableChild(wcopy,
						wcopy.getMinX(), wcopy.getMinY(), wcopy.getWidth(), wcopy.getHeight(), 0, 0, new int[] { 0,1,2,3 });
				// The whole image is copied into memory, so the result is no longer lazily tiled.
				output = new BufferedImage(output.getColorModel(), wtcopy, false, null);
			}
		}
		else {
			throw new UnsupportedOperationException("Unknown ColorModel: " + cm);
		}

		return output;
	}

}
