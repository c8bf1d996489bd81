package com.zalberio.graphics.image;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Reduce the number of values in an image.
 * The image can be read as an Image or an int array.
 */
public class ImageQuantization extends OctreeQuantization
{

    /**
     * The image data.
     * Each int holds the rgb color in its lower 24 bits; the upper byte is
     * ignored. Right shifting gives access to red, green and blue values.
     */
    int[] m_values;

    /**
     * A y line by x array describing the output image after quantization.
     * Each element is an index to the current palette describing the quantized
     * color of the pixel.  It is of type byte making the assumption that the
     * number of colors will be 256.
     */
    byte[] m_pixels;

    /**
     * A palette of colors represented in this image.
     * The colors are stored as a byte of red, green, blue.
     */
    byte[] m_palette;

    /**
     * number of colors in the palette
     */
    int m_numColor;

    /**
     * Create a quantizer; call quantize to process pixel data.
     * @param colorLimit num colors to quantize to
     */
    public ImageQuantization(int colorLimit)
    {
        // Only sets the limit. The getters return nothing useful until quantize runs.
        super(colorLimit);
    }

    /**
     * Quantize an Image object.  This will build the pixels array and the
     * palette array
     * @param colorLimit num colors to quantize to
     * @param img     The image.
     * @throws IllegalArgumentException if any arguments are invalid.
     * @throws AWTException if there is a problem with pixel grabber
     */
    public ImageQuantization(int colorLimit, Image img)
    throws AWTException
    {
        super(colorLimit);

        int w = img.getWidth(null);
        int h = img.getHeight(null);

        int[] pixels = new int[w * h];

        PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h,
                                           pixels, 0,  w);
        try
        {
            if (!pg.grabPixels())
            {
                throw new AWTException("Grabber returned false: " +
                                       pg.status());
            }
        }
        catch (InterruptedException e)
        {
        }

        quantize(w,h,pixels, null, null);
    }

    public ImageQuantization(int colorLimit, int width, int height,
                                                    int[] pixels)
    {
        this(colorLimit, width, height, pixels, null, null);
    }

    /**
     * Quantize an int array of pixel data according to the values in this object.
     * This will build the pixels array and the palette array
     * @param width width of the image
     * @param height height of the image
     * @param pixels pixel data
     * @throws IllegalArgumentException if any arguments are invalid.
     */
    public ImageQuantization(int colorLimit, int width, int height, int[] pixels,
                  byte[] palette, byte[] pixelData)
    {
        super(colorLimit);
        quantize(width, height, pixels, palette, pixelData);
    }

    /**
     * quantize the pixel data
     * @param destPixelData an array of pixel values darwn line by line
     * where each element is an index to destPalette, should be constructed as
     * width by height
     * @param destPalette the output palette values of RGB colors
     *   the first color of r,g,b is in first 3 elements, etc.
     */
    public void quantize( int width, int height, int[] pixels,
                          byte[] destPalette, byte[] destPixelData)
    {
        // Null destinations are allocated here. Arrays that are passed in are filled in place and
        // kept, so the caller's arrays become the results.
        if (destPalette == null)
        {
            // default palette to 768 bytes
            destPalette = new byte[256 * 3];
        }
        else if (destPalette.length < 256)
        {
            throw new IllegalArgumentException(
                "palette must be bigger than 256 * 3 (e.g. 768)");
        }

        m_palette = destPalette;

        // The pixel array needs one entry per pixel, laid out row by row with width entries per
        // row.
        if (destPixelData == null)
            destPixelData = new byte[width * height];
        else if ( destPixelData.length < (width * height) )
        {
            throw new IllegalArgumentException(
                "pixels must be bigger than width * height");
        }
        m_pixels = destPixelData;

        // getPixel and setPixel index by m_width and read m_values, so these must be set before
        // the tree is built.
        m_width = width;
        m_height = height;

        // The input array is kept by reference, not copied.
        m_values = pixels;

        // Build the OctTree that will generate the quantized data.
        buildTree();

        // make the palette
        m_numColor = fillPalette(m_palette);

        // Now map the original values into pixel indexes in the palette, this
        // uses the OctTree to find the closest color (in effect snaps data to
        // palette colors).
        mapColors();
    }

    /**
     * Reuses dst when one is given, so no object is created per pixel. For example, 0x80FF8000
     * gives red 0xFF, green 0x80 and blue 0 once the alpha is masked off.
     */
    protected OctColor getPixel( int x, int y, OctColor dst)
    {
        OctColor color = dst;
        if (color == null)
        {
            // create a new object
            color = new OctColor();
        }

        // Extract the 24-bit rgb value.
        int value = m_values[y*m_width + x] & 0x00FFFFFF;

        color.setRed( (byte) (value >>> 16) );
        color.setGreen( (byte) (value >>> 8) );
        color.setBlue( (byte) value );

        return color;
    }

    /**
     * set pixel. Consider this value to be an index into the palette
     * that will be generated
     */
    protected void setPixel( int x, int y, byte index)
    {
        // One palette index byte per pixel, in row-major order.
        m_pixels[y * m_width + x] = index;
    }


    /**
     * @return image width
     */
    public int getWidth()
    {
        return m_width;
    }


    /**
     * @return image height
     */
    public int getHeight()
    {
        return m_height;
    }


    /**
     * @return an array of pixel values darwn line by line where each element
     * is an index to getPalette(), should be constructed as
     * width by height
     */
    public byte[] getPixels()
    {
        return m_pixels;
    }

    /**
     * @return the output palette in byte values of RGB colors
     * the first color of r,g,b is in first 3 elements, etc.
     */
    public byte[] getPalette()
    {
        return m_palette;
    }


    /**
     * @return number of colors in the palette
     */
    public int getNumColors()
    {
        return m_numColor;
    }

    /**
     * @return the offset in the palette array of the color closest to the
     * given rgb values (each in the range 0 to 1)
     */
    public int findNearestEntry(float [] rgbValues)
    {

      // Returns a byte offset into the palette, a multiple of 3. Divide by 3 to get the color
      // index. On ties the earliest entry wins. With no colors the result is 0.
      int index = 0;
      double diffMin = Double.MAX_VALUE;
      int length = m_numColor * 3;
      for (int i = 0; i < length; i+=3)
      {
         double r = ((m_palette[i+0] & 0xFF)/255.0);
         double g = ((m_palette[i+1] & 0xFF)/255.0);
         double b = ((m_palette[i+2] & 0xFF)/255.0);

         double dr = rgbValues[0]-r;
         double dg = rgbValues[1]-g;
         double db = rgbValues[2]-b;

         double diff = Math.sqrt(dr*dr + dg*dg + db*db);
         if (diff < diffMin)
         {
            diffMin = diff;
            index = i;
         }
      }
      return index;
    }
}
