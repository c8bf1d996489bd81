package com.zalberio.graphics.image;

import com.zalberio.graphics.ImageTracker;
import com.zalberio.mapj.MXJLog;
import com.zalberio.util.Base64;
import com.zalberio.util.FileUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.RasterFactory;
import javax.media.jai.RenderedOp;

import org.apache.commons.logging.Log;

/**
 * Utilities for producing specific output images.
 */
public class ImageUtil {

	private final static Log LOG = MXJLog.getLog();
	private final static Toolkit TOOLKIT = Toolkit.getDefaultToolkit();
	/**
	 * Band indices for BandSelect: keeps bands 0 to 2 and drops a fourth band such as alpha.
	 */
	private final static int [] RGB_BANDS = new int[] { 0, 1, 2 };

	/**
	 * Maps alternate MIME names to the names ImageIO plugins register. Keys are lowercase because
	 * mapMimeType lowercases before lookup, so "image/JPG" becomes "image/jpeg".
	 */
	private final static Map MIME_TYPE_MAP = new HashMap(5);
	
	static {
		MIME_TYPE_MAP.put("image/x-bmp","image/bmp");
		MIME_TYPE_MAP.put("image/jpg", "image/jpeg");
		MIME_TYPE_MAP.put("image/wbmp", "image/vnd.wap.wbmp");
	}
	
	/** Default JPEG compression quality (100 = highest quality). */
	public static final int DEFAULT_JPEG_QUALITY = 100;

	/**
	 * WBMP binarization method using simple comparison to a threshold.
	 */
	public static final int WBMP_TYPE_THRESHOLD = 0;

	/** WBMP binarization method using Floyd-Steinberg dithering. */
	public static final int WBMP_TYPE_DITHERFS = 1;

	/** Default WBMP conversion type. */
	public static final int WBMP_TYPE_DEFAULT = WBMP_TYPE_THRESHOLD;

	/*
	 * Default WBMP binarization threshold.
	 */
	public static final int WBMP_DEFAULT_THRESHOLD = 127;
	

	/**
	 * Constructor (no instances allowed; static class).
	 */
	private ImageUtil() {
		super();
	}

	/**
	 * Ensures that the image argument is completely loaded.
	 * @param image the image to load
	 * @return the <code>image</code> argument
	 */
	public static Image waitForImage(Image image) {
		ImageTracker it = new ImageTracker(TOOLKIT);
		if (it.waitForImage(image)) {
			return image;
		}
		else {
			throw new RuntimeException("Unable to load image.");
		}
	}

	/**
	 * Returns an Image loaded via the class loader, or null if not found.
	 * @param resourcePath see {@link #getImage(InputStream)}
	 * @param siblingClass providing the class loader
	 * @return loaded image
	 * @see #getImage(InputStream)
	 */
	public static Image getImage(String resourcePath, Class siblingClass) {
		InputStream in = siblingClass.getResourceAsStream(resourcePath);
		// A missing resource gives null rather than an exception, the same as a read failure
		// below.
		if (in == null)
			return null;

		try {
			// ImageIO.read returns null when no reader recognises the data, so null can also come
			// back this way.
			BufferedImage img = getImage(in);
			in.close();
			return img;
		}
		catch (IOException x) {
			return null;
		}
	}

	/**
	 * Converts the given image to a BufferedImage of the given image type.
	 * @param image the image to convert
	 * @param imageType the type of BufferedImage to return,
	 *    e.g.<code> BufferedImage.TYPE_INT_BGR</code>
	 * @return a new buffered image sharing the same pixel as the given
	 *    <code>image</code>
	 * @throws Exception upon any kind of error on loading the pixels from
	 *    <code>image</code>
	 */
	public static BufferedImage toBufferedImage(Image image, int imageType) throws Exception {
		if (image instanceof BufferedImage) {
			BufferedImage bi = (BufferedImage) image;
			// When the type already matches, the same object is returned, so later changes to the
			// result also change the input.
			if (bi.getType() == imageType) {
				return bi;
			}
		}
		final int W = image.getWidth(null);
		final int H = image.getHeight(null);
		int[] pix = new int[W * H];
		// Pixels come back as default ARGB ints row by row with scan width W; pixel (x,y) is at
		// y*W + x.
		PixelGrabber pixelGrabber = new PixelGrabber(image, 0, 0, W, H, pix, 0, W);
		pixelGrabber.grabPixels();
		BufferedImage bufImg = new BufferedImage(W, H, imageType);
		// setRGB converts each ARGB value into the target type; types without alpha drop the alpha
		// byte.
		bufImg.setRGB(0, 0, W, H, pix, 0, W);
		return bufImg;
	}

	/**
	 * Returns a buffered image of the specified input stream.
	 * @param in the input stream to load
	 * @return buffered image of the given input stream
	 * @throws IOException upon any kind of reading error
	 */
	public static BufferedImage getImage(InputStream in) throws IOException {
		return ImageIO.read(in);
	}

	/**
	 * Returns image generated by byte array
	 * @param bs the byte array
	 * @return image returned
	 */
	public static Image toImage(final byte[] bs) {
		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(bs);
			return getImage(bais);
		}
		catch (Exception x) {
			// Any failure surfaces unchecked; undecodable data may instead yield a null image.
			throw new RuntimeException(x);
		}
		finally {
			if (bais != null) {
				try {
					// Close failures are ignored so they cannot replace the result or the original
					// exception.
					bais.close();
				}
				catch (Exception x2) {
				}
			}
		}
	}

	/**
	 * Creates a GIF image from the given image and writes it to the given
	 * output stream.
	 *
	 * @param out the output stream of this image creation/conversion
	 * @param image the image to create the GIF image from
	 * @param pBgColor the color which transparent pixels should be converted to
	 * @throws IOException upon any kind of error
	 */
	public static void toStreamAsGif(OutputStream out, Image image,
			Color pBgColor) throws IOException, Exception {
		GIFEncoder enc = new GIFEncoder(image, pBgColor);
		enc.Write(out);
		// Flushes so the bytes reach the underlying stream; the stream is left open for the
		// caller.
		out.flush();
	}

	/**
	 * Similar to {@link #toStreamAsGif(OutputStream, BufferedImage, Color)}
	 * but with no background color.
	 * @param out
	 * @param image
	 * @throws IOException
	 */
	public static void toStreamAsGif(OutputStream out, BufferedImage image)
			throws IOException {
		// Because image is a BufferedImage, this call resolves to the BufferedImage, Color
		// overload, not the Image one.
		toStreamAsGif(out, image, null);
	}

	/**
	 * Creates a JPG image from the given image and writes it to the given
	 * output stream (converts image to RGB if needed).
	 * @param out the output stream for the JPEG file
	 * @param image source image
	 * @param jpegQuality quality of the output file
	 * @throws IOException upon any kind of error
	 */
	public static void toStreamAsJpg(OutputStream out, RenderedImage image, int jpegQuality)
			throws IOException, Exception {
		JPEGImageWriteParam param = new JPEGImageWriteParam(Locale.getDefault());
		// Explicit mode must be set before setCompressionQuality, which otherwise throws
		// IllegalStateException.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// Quality runs from 0 to 100 and ImageIO expects 0 to 1, so 100 gives 1.0 and 75 gives
		// 0.75.
		param.setCompressionQuality((float) jpegQuality / 100f);
		ImageUtil.toStreamViaMime(out, image, "image/jpeg", param);
	}

	/**
	 * Returns a WBMP (Wireless Bitmap File) stream of an image.
	 * @param stream where to stream the image to
	 * @param image the image to convert
	 * @param type ImageUtils constants such as {@link #WBMP_TYPE_DITHERFS}
	 * @param binarizationThreshold
	 * @throws IOException upon any error
	 */
	public static void toStreamAsWbmp(OutputStream stream, Image image, int type, int binarizationThreshold)
	throws IOException {
		// Extract image
		ParameterBlock pb = new ParameterBlock();
		pb.add(image);
		// The "AWTImage" operation wraps the AWT Image as a RenderedOp so the RenderedImage
		// overload can process it.
		RenderedOp renImage = JAI.create("AWTImage", pb);
		toStreamAsWbmp(stream, renImage, type, binarizationThreshold);
	}
		
	/**
	 * Returns a WBMP (Wireless Bitmap File) stream of an image.
	 * @param stream where to stream the image to
	 * @param image the image to convert
	 * @param type ImageUtils constants such as {@link #WBMP_TYPE_DITHERFS}
	 * @param binarizationThreshold
	 * @throws IOException upon any error
	 */
	public static void toStreamAsWbmp(OutputStream stream, RenderedImage image, int type, int binarizationThreshold)
			throws IOException {

		// The branches give an opaque colour image: non-sRGB data is converted, alpha is
		// flattened, and indexed colour is expanded to three bands.
		ColorModel cm = image.getColorModel();
		// Format RGB if needed
		if (!cm.getColorSpace().isCS_sRGB()) {
			image = JaiUtils.toRgb(image);
		}
		else if (cm.hasAlpha()) {
			// Flatten image onto an opaque RGB image
			final BufferedImage bufImg = new BufferedImage(image.getWidth(),
					image.getHeight(), BufferedImage.TYPE_INT_RGB);
			final Graphics2D g2d = bufImg.createGraphics();
			try {
				// A RenderedImage may start at a non-zero min X and Y; this translation moves its
				// origin to 0,0 of the buffer.
				AffineTransform atOrigin = AffineTransform.getTranslateInstance(
								-image.getMinX(), -image.getMinY());
				g2d.drawRenderedImage(image, atOrigin);
				image = bufImg;
			}
			finally {
				g2d.dispose();
			}
		}
		else if (cm instanceof IndexColorModel) {
			/*
			 * Filter out incompatible color models by reformatting to a
			 * banded three-band byte image
			 */
			ColorModel destCM = new ComponentColorModel(cm.getColorSpace(), false,
							false, ColorModel.OPAQUE, DataBuffer.TYPE_BYTE);
			SampleModel destSM = RasterFactory.createBandedSampleModel(
							DataBuffer.TYPE_BYTE, image.getWidth(), image.getHeight(), 3);
			ImageLayout il = new ImageLayout();
			il.setColorModel(destCM);
			il.setSampleModel(destSM);
			// The layout hint makes "format" produce three banded byte bands with an opaque
			// component model; without it only the data type would be set.
			RenderingHints rh = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, il);
			ParameterBlock pb;
			pb = new ParameterBlock();
			pb.addSource(image);
			// The format parameter is the target data type; 0 is DataBuffer.TYPE_BYTE.
			pb.add(0);
			image = JAI.create("format", pb, rh);
		}

		// Create grayscale image
		final RenderedImage grayImage = JaiUtils.RgbToGrayscale(image);
		// BandCombine needs one column per source band plus a constant column, so the source must
		// have exactly three bands; the offset here is 0. The weights sum to 1.0, so (255,255,255)
		// stays 255.
		final double[][] invert = new double[][] {{0.299, 0.587, 0.114, 0.0}};
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(grayImage);
		pb.add(invert);
		final RenderedOp colorCombined = JAI.create("BandCombine", pb, null);

		// Binarize
		RenderedOp binarized;
		switch (type) {
			case ImageUtil.WBMP_TYPE_THRESHOLD:
				pb = new ParameterBlock();
				pb.addSource(colorCombined);
				// Binarize sets samples at or above the threshold to 1 and the rest to 0; with the
				// default of 127, a sample of 127 becomes 1.
				pb.add((double) binarizationThreshold);
				binarized = JAI.create("Binarize", pb);
				break;
			case ImageUtil.WBMP_TYPE_DITHERFS:
				// Two output levels, 0 and -1 (byte 255). Error diffusion maps each pixel to the
				// nearer level and spreads the remainder with the Floyd-Steinberg kernel.
				final LookupTableJAI vLUT = new LookupTableJAI(new byte[]{0, -1});
				pb = new ParameterBlock();
				pb.addSource(colorCombined);
				pb.add(vLUT);
				pb.add(KernelJAI.ERROR_FILTER_FLOYD_STEINBERG);
				binarized = JAI.create("ErrorDiffusion", pb, null);
				break;
			default:
				throw new IllegalArgumentException("Unknown WBMP type: " + type);
		}

		final Iterator it = ImageIO.getImageWritersByMIMEType("image/vnd.wap.wbmp");
		ImageWriter imageWriter = null;
		while (it.hasNext()) {
			ImageWriter w = (ImageWriter) it.next();
			ImageWriterSpi wSPI = w.getOriginatingProvider();
			try {
				// Takes the first writer whose provider accepts this image. A provider that throws
				// while checking is skipped like one that declines.
				if (!wSPI.canEncodeImage(binarized)) {
					continue;
				}
			}
			catch (Throwable t) {
				continue;
			}
			imageWriter = w;
			break;
		}
		if (imageWriter == null) {
			throw new IOException("Unable to find an ImageIO ImageWriter" +
								  " to create WBMP files.");
		}
		ImageOutputStream imageOut = ImageIO.createImageOutputStream(stream);
		try {
			imageWriter.setOutput(imageOut);
			imageWriter.write(binarized);
		}
		finally {
			// Closing the ImageOutputStream leaves the caller's stream open; dispose runs even
			// when writing fails.
			imageOut.close();
			imageWriter.dispose();
		}

	}

	public static BufferedImage createCompatibleTranslucentImage(Graphics2D g, int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Throws a run-time exception if the given <code>image1</code> and
	 * <code>image2</code> do not have the same width, height and pixel data.
	 * @param image1 image 1 to compare
	 * @param image2 image 2 to compare
	 */
	public static void assertEquals(BufferedImage image1, BufferedImage image2) {
		final int W = image1.getWidth();
		if (W != image2.getWidth()) {
			throw new RuntimeException("Image widths are different: " + W + " vs. " + image2.getWidth());
		}

		final int H = image1.getHeight();
		if (H != image2.getHeight()) {
			throw new RuntimeException("Image heights are different: " + H + " vs. " + image2.getHeight());
		}

		int[] pix = new int[W * H];
		int[] pix2 = new int[W * H];
		// Both images are read as default ARGB, so images of different types but identical
		// colours, alpha included, compare equal.
		image1.getRGB(0, 0, W, H, pix, 0, W);
		image2.getRGB(0, 0, W, H, pix2, 0, W);
		if (!Arrays.equals(pix, pix2)) {
			throw new RuntimeException("Image data is different.");
		}
	}

	/**
	 * Reads an embedded data URI and returns the buffered image
	 * @param uri URI containing image encoded in Base64
	 * @return buffered image
	 * @throws IOException upon any kind of reading error
	 */
	public static BufferedImage getImageFromDataUri(URI uri) throws IOException {
		final String type = uri.getSchemeSpecificPart();
		// For "data:image/png;base64,...", the part here is "image/png;base64,...": sep1 is 9,
		// giving "image/png"; sep2 is 16, giving "base64". The search starts at index 5.
		final int sep1 = type.indexOf(';', 5);
		if (sep1 == -1) {
			throw new IllegalArgumentException(
					"MIME type of data URI not specified: " + uri.toString());
		}
		final String mimeType = type.substring(0, sep1);
		final int sep2 = type.indexOf(',', sep1 + 1);
		if (sep2 == -1) {
			throw new IllegalArgumentException(
					"Encoding format not found for data URI: " + uri.toString());
		}
		final String encodingFormat = type.substring(sep1 + 1, sep2);
		// Only base64 is accepted, in any letter case; other encodings are rejected.
		if ("base64".equalsIgnoreCase(encodingFormat)) {
			final byte[] data = Base64.decode(type.substring(sep2 + 1));
			InputStream in = new ByteArrayInputStream(data);
			try {
				return getImageByMimeType(in, mimeType);
			}
			finally {
				if (in != null) {
					try {
						in.close();
					}
					catch (Exception x2) {
					}
				}
			}
		}
		else {
			throw new IllegalArgumentException(
					"Unknown encoding format: " + encodingFormat);
		}
	}

	/**
	 * Gets the image at MIME type
	 * @param in the stream to read the image from
	 * @param mimeType the mime type of the image
	 * @return buffered image from specified stream
	 * @throws IOException upon any kind of error loading the image
	 */
	public static BufferedImage getImageByMimeType(InputStream in, String mimeType) throws IOException {
		// Aliases are resolved first, so "image/jpg" finds the JPEG readers.
		final String mimeType2 = mapMimeType(mimeType);
		final Iterator it = ImageIO.getImageReadersByMIMEType(mimeType2);
		if (it.hasNext()) {
			ImageInputStream iis = null;
			BufferedImage image = null;
			Exception x2 = null;
			iis = ImageIO.createImageInputStream(in);
			// Readers are tried in order until one returns an image. Each failure is logged, and
			// the last one becomes the cause of the thrown exception.
			while (image == null && it.hasNext()) {
				ImageReader reader = (ImageReader) it.next();
				reader.setInput(iis);
				try {
					image = reader.read(0);
				}
				catch (Exception x3) {
					LOG.error("Error loading image of MIME type " +
												  mimeType2, x3);
					x2 = x3;
				}
			}
			if (image == null) {
				IOException x4 = new IOException("Error loading image of MIME type: " + mimeType2);
				if (x2 != null) {
					x4.initCause(x2);
				}
				throw x4;
			}
			return image;
		}
		else {
			throw new IOException("Unknown MIME type: " + mimeType2);
		}
	}

	/**
	 * Creates a buffered image from the given URI.
	 * @param uri specific URI
	 * @return loaded image from the specified URI
	 * @throws IOException upon any kind of loading error
	 */
	public static BufferedImage getImage(URI uri)
	throws IOException {
		final String scheme = uri.getScheme();
		if ("data".equalsIgnoreCase(scheme)) {
			return getImageFromDataUri(uri);
		}
		// The scheme-specific part is URL-decoded as UTF-8 before it is used as a path or a URL
		// part.
		final String schemeSpecificPart = URLDecoder.decode(
				uri.getSchemeSpecificPart(), "UTF-8");
		InputStream in;
		if ("mires".equalsIgnoreCase(scheme)) {
			in = FileUtilities.getFileAsStream(schemeSpecificPart);
		}
		else if ("custsymb".equalsIgnoreCase(scheme)) {
			// A custsymb path that exists on disk is opened directly; otherwise only its file name
			// is looked up through FileUtilities.
			File temp = new File(schemeSpecificPart);
			if (temp.exists()) {
				in = new FileInputStream(temp);
			}
			else {
				in = FileUtilities.getFileAsStream(temp.getName());
			}
		}
		else {
			try {
				// Other schemes are rebuilt from the decoded part and opened as a URL. Any
				// failure, such as an unknown protocol, becomes a RuntimeException.
				final URL url = new URI(scheme, schemeSpecificPart, null).toURL();
				in = url.openStream();
			}
			catch (Throwable t) {
				throw new RuntimeException(t);
			}
		}
		try {
			// Read failures surface unchecked; the stream is closed in every case, with close
			// errors ignored.
			return getImage(in);
		}
		catch (Exception x) {
			throw new RuntimeException(x);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception x2) {
				}
			}
		}

	}

    public static void toStreamAsGif(OutputStream out, BufferedImage imageToSave, Color bgColor)
            throws IOException {
		GIFEncoder enc = new GIFEncoder(imageToSave, bgColor);
		enc.Write(out);
		out.flush();
	}
	/**
	 * Saves an image as a given MIME type.
	 * @param stream where to stream the image to
	 * @param image the image to convert
	 * @param mimeType the MIME type to convert the image to
	 * @throws IOException upon any error
	 */
	public static void toStreamAsMime(OutputStream stream, RenderedImage image, String mimeType) throws IOException {
		toStreamViaMime(stream, image, mimeType, null);
	}
	
	/**
	 * Saves an image as a given MIME type.
	 * @param stream where to stream the image to
	 * @param image the image to convert
	 * @param mimeType the MIME type to convert the image to
	 * @param writeParams write params to use, could be null
	 * @throws IOException upon any error
	 */
	public static void toStreamViaMime(OutputStream stream, RenderedImage image, String mimeType, ImageWriteParam writeParams) throws IOException {
		mimeType = mapMimeType(mimeType);
		
		if ("image/vnd.wap.wbmp".equalsIgnoreCase(mimeType)) {
			// WBMP always goes through the binarizing path with the default threshold; writeParams
			// are not used for it.
			toStreamAsWbmp(stream, image, WBMP_TYPE_DEFAULT, WBMP_DEFAULT_THRESHOLD);
			return;
		}
		else if ("image/bmp".equalsIgnoreCase(mimeType) || "image/jpeg".equalsIgnoreCase(mimeType)) {
			//For those formats that do not support alpha band, 
			//the alpha channel should be removed in case present.
			final ColorModel cm = image.getColorModel();
			// BandSelect of bands 0 to 2 removes alpha, on the basis that the colour bands come
			// first.
			if (cm.hasAlpha()) {
				ParameterBlock pb = new ParameterBlock();
				pb.addSource(image);
				pb.add(RGB_BANDS);
				image = JAI.create("BandSelect",pb);
			}
		

			if ("image/jpeg".equalsIgnoreCase(mimeType)) {
				//JPEG only supports RGB, CMYK and gray scale color space
				if(!image.getColorModel().getColorSpace().isCS_sRGB()) {
					image = JaiUtils.toRgb(image);
				}
			}
		}
		final Iterator writers = ImageIO.getImageWritersByMIMEType(mimeType);
		if(!writers.hasNext()) {
			throw  new IOException("Could not find a writer for MIME type " + mimeType + ".");
		}
		
		ImageOutputStream imageOut = null;
		// Only the first registered writer is used; unlike the WBMP path, canEncodeImage is not
		// checked.
		final ImageWriter writer = (ImageWriter)writers.next();
		try {
			imageOut = ImageIO.createImageOutputStream(stream);
			writer.setOutput(imageOut);
			if(writeParams == null) {
				writer.write(image);
			} else {
				// With params, the image is wrapped with no thumbnails and no metadata.
				writer.write(null, new IIOImage(image, null, null), writeParams);
			}
		} finally {
			if(imageOut != null){
				try {
					// Close errors are swallowed so that dispose still runs; the caller's stream
					// stays open.
					imageOut.close();
				} catch (Throwable t) {
				}
			}
			writer.dispose();
		}
	}

	private static String mapMimeType(String mimeType) {
		// The type is lowercased only for the lookup; unmapped types come back unchanged, in their
		// original case. A null type throws NullPointerException.
		final String mimeType2 = (String) MIME_TYPE_MAP.get(mimeType.toLowerCase());
		return mimeType2 != null ? mimeType2 : mimeType;
	}

	/**
	 * Fetch the image as a RenderedImage. This does not implement scaling,
	 * subsampling to bring the size down, or subregions to further reduce
	 * the size.
	 * This method assumes that the specified input stream is already
	 * positioned for reading the image.
	 * @param in input stream
	 * @param suffix file suffix, e.g. "jpeg", "gif", etc
	 * @return rendered image
	 * @throws IOException for most errors seen
	 */
	public static RenderedImage getImageBySuffix(InputStream in, String suffix) throws IOException {
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		final Iterator it = ImageIO.getImageReadersBySuffix(suffix);
		RenderedImage image = null;
		Exception x2 = null;
		// Suffix readers are tried in order on the shared stream; the last failure becomes the
		// cause if none yields an image.
		while (image == null && it.hasNext()) {
			try {
				ImageReader reader = (ImageReader) it.next();
				reader.setInput(iis);
				image = reader.readAsRenderedImage(0, null);
			}
			catch (Exception x3) {
				LOG.error("Error loading image of suffix " + suffix, x3);
				x2 = x3;
			}
		}
		if (image == null) {
			IOException x4 = new IOException("Error loading image of " +
							"suffix: " + suffix);
			if (x2 != null) {
				x4.initCause(x2);
			}
			throw x4;
		}
		return image;
	}
	
	/**
	 * Sets if image disk caching is used when loading images.
	 * @see javax.imageio.ImageIO#setUseCache(boolean)
	 */
	public static void setUseImageIOCache(boolean useCache) {
		// This is a JVM-wide ImageIO setting, so it affects all ImageIO use, not only this class.
		ImageIO.setUseCache(useCache);
	}

	/**
	 * @see javax.imageio.ImageIO#getUseCache()
	 */
	public static boolean getUseImageIOCache() {
		return ImageIO.getUseCache();
	}
}
