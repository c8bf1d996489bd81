package com.zalberio.graphics.image;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an image as a .gif file.
 */
public final class GIFEncoder {

    /**
     * maximum number of colors in a gif file
     */
    private static final int MAX_COLORS = 256;

    /**
     * Width of the image,
     */
    private int m_width;

    /**
     * Height of the image,
     */
    private int m_height;

    /**
     * Number of colors in the gif.
     */
    private int m_numColors;

    /**
     * Array contains the index into the colormap for every pixel in the
     * image. Pixels are stored in raster order. A pixel's z, or color index, is
     * in the range 0 to numColors-1
     */
    private byte[] m_pixels;

    /**
     * palette for the image
     */
    private byte[] m_palette = new byte[3 * MAX_COLORS];

    /**
     * The distinct colors found so far, used for a fast lookup while the
     * image has no more than MAX_COLORS distinct values.
     * The pixel values are stored as an integer.
     */
    private int[] m_fastcolor = new int[MAX_COLORS];

    /**
     * transparent color
     */
    private Color m_transparentColor;

    /**
     * index for transparent color, -1 if no transparent color defined
     */
    private int m_transparentColorIndex = -1;

    /**
     * construct an encoder for <code>image</code>
     */
    public GIFEncoder(Image image, Color transparentColor)
    throws AWTException
    {
        int w = image.getWidth(null);
        int h = image.getHeight(null);

        // need to grab pixels
        int[] pixels = new int[w * h];
        // Grabs the whole image as default ARGB ints, one row every w entries.
        PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h,
                                           pixels, 0,  w);
        try
        {
            if (!pg.grabPixels())
            {
                throw new AWTException("Grabber returned false: " +
                                       pg.status());
            }
        }
        catch (InterruptedException ie) { }

        // set transparent color
        m_transparentColor = transparentColor;

        // read the image data
        processValues(pixels, w, h);
    }

    /**
     * construct an encoder for <code>image</code>
     */
    public GIFEncoder(BufferedImage img)
    {
        this(img, null);
    }

    /**
     * construct an encoder for <code>image</code>
     */
    public GIFEncoder(BufferedImage img, Color transparentColor)
    {
        int w = img.getWidth();
        int h = img.getHeight();
        m_transparentColor = transparentColor;

        int[] pixels;
        switch(img.getType())
        {
        case BufferedImage.TYPE_INT_ARGB:
        case BufferedImage.TYPE_INT_RGB:
            // For these types each int of the data buffer is already one packed pixel in raster
            // order.
            DataBuffer db = img.getData().getDataBuffer();
            pixels = ( (DataBufferInt) db).getData();
            break;
        case BufferedImage.TYPE_3BYTE_BGR:
        default:
            // need to grab pixels
            pixels = new int[w * h];
            // Any other type is converted to default ARGB ints here.
            img.getRGB(0, 0, w, h, pixels, 0, w);
            break;
        }

        // read the image data
        processValues(pixels, w, h);
    }

    /**
     * load pixel, GIFEncoder palette and m_fastcolor with data.
     * Switch to Octree encoding if necessary
     *
     * @param pixels
     * @param width
     * @param height
     */
    private void processValues(int[] pixels, int width, int height)
    {
        m_width = width;
        m_height = height;

        m_pixels = new byte[m_width * m_height];
        int colorCount = 0;
        int argb;
        byte r, g, b;

        // clear the fast color array
        for(int i=0, j = m_fastcolor.length; i < j; ++i)
            m_fastcolor[i] = 0;

        int valueIndex = 0;
        rows:
        for (int y = 0; y < m_height; ++y)
        {
            for (int x = 0; x < m_width; ++x, ++valueIndex)
            {
                // Colors are matched on the full int, so pixels that differ only in alpha get
                // separate entries even though the palette stores only r, g and b.
                argb =  pixels[valueIndex];
                r = (byte) (argb >> 16);
                g = (byte) (argb >> 8);
                b = (byte) argb;

                // try to find this color
                int colorIndex = 0;
                // Linear search over the colors found so far.
                for (; colorIndex < colorCount && colorIndex < MAX_COLORS;
                     colorIndex++)
                {
                    if ( argb == m_fastcolor[colorIndex] )
                        break;
                }

                // The index reaches 256 only when 256 colors are already stored and a new one
                // appears. The fast result is then dropped, and the whole image is quantized again
                // from the start.
                if (colorIndex > (MAX_COLORS - 1))
                {
                    // switch to the thorough approach
                    colorCount = quantize(m_width, m_height, pixels);
                    break rows;
                }

                // Indexes above 127 are stored as negative bytes. The bit pattern is still the
                // unsigned index.
                m_pixels[valueIndex] = (byte) colorIndex;

                if (colorIndex == colorCount)
                {
                    // add to fast lookup
                    m_fastcolor[colorIndex] = argb;

                    // update form of rgb for palette
                    colorIndex *= 3;
                    // Entry i takes palette bytes 3i to 3i+2.
                    m_palette[colorIndex++] = r;
                    m_palette[colorIndex++] = g;
                    m_palette[colorIndex] = b;

                    // new color, update colorCount
                    ++colorCount;
                }
            }
        }

        // round up to the nearest power of 2
        // numColors is the nearest power of 2 greater than the number of actual
        // colors used in the image
        m_numColors = 1 << BitUtils.BitsNeeded(colorCount);
    }

    /**
     * perform an octree quantization
     *
     * @return the number of colors in the palette
     */
    private int quantize( int width, int height, int[] pixels)
    {
        ImageQuantization iq = new ImageQuantization(MAX_COLORS);
        // m_palette and m_pixels are passed as destinations and then taken back from the
        // quantizer.
        iq.quantize( width, height, pixels, m_palette, m_pixels);

        m_palette = iq.getPalette();
        m_pixels = iq.getPixels();

        // update transparent color
        if ( m_transparentColor != null )
        {
            m_transparentColorIndex = iq.getColorIndex(
                m_transparentColor.getRGB());
            // If the color is not in the quantized palette, no transparency is written.
            if ( m_transparentColorIndex == -1 )
            {
                // transparent color not really defined
                m_transparentColor = null;
            }
        }

        return iq.getNumColors();
    }

    /**
     * Write the GIF image to the specified destination. This method will flush
     * the stream after writing.
     * @param dst Stream to write the GIF file into.
     * @throws IOException Thrown if there is an error writing to the
     * stream.
     */
    public void Write(OutputStream dst) throws IOException
    {
        if ((m_pixels[0] & 0xff) >= m_numColors)
            m_pixels[0] = 0;

        // write the GIF header
        BitUtils.writeString(dst, "GIF89a");

        // write the screen descriptor
        ScreenDescriptor sd = new ScreenDescriptor(m_width, m_height,
            m_numColors);
        sd.Write(dst);

        // write the palette
        dst.write(m_palette, 0, m_numColors * 3);

        // write transparent color info
        if ( m_transparentColor != null )
        {
            // On the fast path the index is never set, so it is looked up here by exact RGB. If no
            // entry matches, it stays -1.
            if (m_transparentColorIndex == -1)
            {
                // not in the palette
                // if transparent color is in GIFEncoder palette
                // calculate index
                byte tr = (byte)m_transparentColor.getRed();
                byte tg = (byte)m_transparentColor.getGreen();
                byte tb = (byte)m_transparentColor.getBlue();

                for (int indx = 0; indx < m_palette.length; indx+=3)
                {
                    byte r = m_palette[indx];
                    byte g = m_palette[indx+1];
                    byte b = m_palette[indx+2];

                    if (tr == r && tg == g && tb == b)
                    {
                        m_transparentColorIndex = (byte)(indx/3);

                        break;
                    }
                }
            }

            // This must come before the image descriptor it applies to. An index of -1 clears the
            // transparent flag and writes 0xFF as the index byte.
            writeGraphicControlExtention(dst, (byte) 0x0, false,
                                         m_transparentColorIndex, (short) 0);
        }

        // image descriptor
        ImageDescriptor id = new ImageDescriptor(m_width, m_height, ',');
        id.Write(dst);

        // write the code size
        // code size is # of bits to index the number of colors
        // except that bpp must be at least 2
        byte bpp = BitUtils.BitsNeeded(m_numColors);
        // GIF requires a minimum LZW code size of at least 2. So 2 colors give 1, raised to 2, and
        // 256 colors give 8.
        if (bpp == 1)
            bpp += 1;
        dst.write(bpp);

        // write out the data
        LZWCompressor.LZWCompress(dst, bpp, m_pixels);

        // terminate the data with a 0
        dst.write(0);

        // write GIF trailer
        new ImageDescriptor(0,0,';').Write(dst);
        dst.flush();
    }

    // write a graphic control extension
    // this is done as per the gif specification

    private static void writeGraphicControlExtention(OutputStream dst,
        byte disposalMethod, boolean inputFlag, int transparentColor,
        short duration)
    throws IOException
    {
        // introducer
        dst.write(0x21);

        // function code, set to Graphic Control Ext.
        dst.write(0xF9);

        // block size is 4 bytes
        dst.write(4);

        // Disposal goes in bits 2 to 4. For example, disposal 2 gives 0x08.
        byte b = (byte) ( disposalMethod << 2);

        if (inputFlag)
            b |= 0x02;

        if (transparentColor != -1)
            b |= 0x01;

        // 3 bits reserved, 3 bits disposal method, 1 bit input flag,
        // 1 bit transparent flag
        dst.write(b);

        // 2 bytes  - delay time hundredths of a second
        // appears to be in least significant byte form
        dst.write( (byte) (duration & 0xff) );
        // The high byte of the delay goes second.
        dst.write( (byte) ( (duration & 0xff00) >>> 8) );

        // 1 byte, index into palette
        dst.write( (byte) transparentColor);

        // 1 byte - block terminator
        dst.write(0);
    }
}
