package com.zalberio.graphics;

import com.zalberio.util.DoublePoint;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The LinearGradientPaintContext class provides the implementation for
 * LinearGradients
 */
public class LinearGradientPaintContext extends AbstractGradientPaintContext
{
		/**
		 * Cached end colors, used when alpha falls before the first stop offset or at or after the
		 * last.
		 */
		private Color m_lastColor;
		private Color m_firstColor;
		
        /*
        *The dev Point representing the start point of the line along which the
        *gradients are drawn
        */
        private Point2D m_p1;

         /*
        *The dev Point representing the end point of the line along which the
        *gradients are drawn
        */
        private Point2D m_p2;

        /*
        *The length of the vector connecting m_p1 to m_p2
        */
        private double m_lengthOfVector ;

        /*
         * This is the difference between m_lastOffset and m_firstOffset.
         * It is used to scale an offset into the color map.
         */
        private double m_lengthOfGradient;

         /*
          * The first offset used to define the line
          */
        private double m_firstOffset;

        /*
          * The last offset used to define the line
          */
        private double m_lastOffset;

        /*
        *Transformation from device coordinates to normalised coordinates.
        */
        private AffineTransform m_deviceToNDC;

         /**
           * Constructor
         */
        public LinearGradientPaintContext(LinearGradient linearGradient,
                 Rectangle2D bounds, AffineTransform at)
        {
        	super(linearGradient);
        	
            DoublePoint dp1 = linearGradient.getStartPoint();
            DoublePoint dp2 = linearGradient.getEndPoint();
            m_p1 = new Point2D.Double (dp1.x, dp1.y);
            m_p2 = new Point2D.Double (dp2.x, dp2.y);

            // Start and end must differ. A zero length makes calculateAlpha divide by zero.
            m_lengthOfVector = m_p1.distance(m_p2);

            // At least one stop is required, since index 0 is read.
            ColorStop[] colorStopArray = getSortedColorStops();
            
            m_firstOffset = colorStopArray[0].getOffset();
            m_lastOffset = colorStopArray[
                    colorStopArray.length - 1].getOffset();

            m_firstColor = colorStopArray[0].getColor();
            m_lastColor = colorStopArray[
                    colorStopArray.length - 1].getColor();

            // Zero when all offsets are equal. The interpolating branch is then never reached,
            // because alpha is either below the first offset or at or above the last.
            m_lengthOfGradient = m_lastOffset - m_firstOffset;
            
            //bbox
            Rectangle2D bbox = at.createTransformedShape(bounds).getBounds2D();
            double w = bbox.getWidth();
            if (w == 0.0)
            {
                // A zero size would make the scale matrix singular. A tiny size keeps it
                // invertible for degenerate, line-like bounds.
                w = 0.00001;
            }
            double h = bbox.getHeight();
            if (h == 0.0)
            {
                h = 0.00001;
            }
            // Maps the unit square onto the box: dev = w*u + minX, dev = h*v + minY. Its inverse
            // turns pixels into unit coordinates. For example, with a box of x 100..300, pixel x
            // 200 gives u 0.5.
            m_deviceToNDC = new AffineTransform(
            		w, 
            		0.0,
                    0.0, 
                    h, 
                    bbox.getMinX(), 
                    bbox.getMinY());
            try
            {
                m_deviceToNDC = m_deviceToNDC.createInverse();
            }
            catch(NoninvertibleTransformException e)
            {
                throw new RuntimeException(e);
            }

        }

        /**
         * Spread method is PAD.
         * @param pixels - the pixel buffer to fill
         * @param rasterPos - the starting index in the pixel buffer
         * @param rasterAdjust - the amount added to the index at the end of each row
         * @param rasterWidth - the width of the raster
         * @param rasterHeight - the height of the raster
         * @param devX - the starting x coordinate in device coordinates
         * @param devY - the starting y coordinate in device coordinates.
         */
        protected void fillRasterPad(int[] pixels, int rasterPos, int rasterAdjust,
                                  int rasterWidth, int rasterHeight,
                                  int devX, int devY)
        {
            Point2D devPoint = null;
            int rgb;

            double alphaForDevPoint;
            double offset;
            for(int rasterY=0; rasterY<rasterHeight; rasterY++)
            {
                for(int rasterX=0; rasterX<rasterWidth; rasterX++)
                {
                    //translate raster coordinates(rasterX,rasterY)
                    //into absolute device coordinates(devX + rasterX, devY + rasterY)
                    devPoint = new Point2D.Double (devX + rasterX,
                                                 devY + rasterY);

                    //translate devPoint into NDC
                    devPoint = m_deviceToNDC.transform(devPoint, devPoint);
                    //calculate alpha using the method
                    alphaForDevPoint = calculateAlpha(devPoint);
                    //do some interpolation to find offsets on the gradient line
                    
					if (alphaForDevPoint < m_firstOffset)
					{
						rgb = m_firstColor.getRGB();
					}
					else if (alphaForDevPoint < m_lastOffset)
					{
						// Rescales to 0..1 between the stops. For example, offsets 0.2..0.8 with
						// alpha 0.5 give 0.5.
						offset = (alphaForDevPoint - m_firstOffset)
								/ (m_lengthOfGradient);
						// The offset is below 1 here, so the index stays below getMaxColorIndex().
						int colorMapIndex = (int) (offset * getMaxColorIndex());

						rgb = getColor(colorMapIndex);
					}
					else
					{
						rgb = m_lastColor.getRGB();
					}
                    
                  pixels[rasterPos++] = rgb;
                }
                rasterPos += rasterAdjust;
            }
        }
       
		protected void fillRasterRepeat(int[] pixels, int rasterPos, int rasterAdjust,
                                  int rasterWidth, int rasterHeight,
                                  int devX, int devY)
        {
            Point2D devPoint = null;

			double alphaForDevPoint;
			double fraction;
			int rgb;

			for (int rasterY = 0; rasterY < rasterHeight; rasterY++)
			{
				for (int rasterX = 0; rasterX < rasterWidth; rasterX++)
				{
					// translate raster coordinates(rasterX,rasterY)
					// into absolute device coordinates(devX + rasterX, devY +
					// rasterY)
					devPoint = new Point2D.Double(devX + rasterX, devY
							+ rasterY);

					// translate devPoint into NDC
					devPoint = m_deviceToNDC.transform(devPoint, devPoint);
					// calculate alpha using the method
					alphaForDevPoint = calculateAlpha(devPoint);

					// use only numbers between 0 and 1
					fraction = alphaForDevPoint - Math.floor(alphaForDevPoint);

					// do some interpolation to find offsets on the gradient
					// line

					if (fraction < m_firstOffset)
					{
						rgb = m_firstColor.getRGB();
					}
					else if (fraction < m_lastOffset)
					{
						fraction = (fraction - m_firstOffset)
								/ (m_lengthOfGradient);
						int colorMapIndex = (int) (fraction * getMaxColorIndex());

						rgb = getColor(colorMapIndex);
					}
					else
					{
						rgb = m_lastColor.getRGB();
					}

					pixels[rasterPos++] = rgb;

				}
				rasterPos += rasterAdjust;
			}

        }

        /**
         * Spread method is REFLECT.
         * @param pixels - the pixel buffer to fill
         * @param rasterPos - the starting index in the pixel buffer
         * @param rasterAdjust - the amount added to the index at the end of each row
         * @param rasterWidth - the width of the raster
         * @param rasterHeight - the height of the raster
         * @param devX - the starting x coordinate in device coordinates
         * @param devY - the starting y coordinate in device coordinates.
         */
        protected void fillRasterReflect(int[] pixels, int rasterPos, int rasterAdjust,
                                  int rasterWidth, int rasterHeight,
                                  int devX, int devY)
        {
            Point2D devPoint = null;
            
            int rgb;

			double alphaForDevPoint;
			double fraction;
			int wholeNum;

			for (int rasterY = 0; rasterY < rasterHeight; rasterY++)
			{
				for (int rasterX = 0; rasterX < rasterWidth; rasterX++)
				{
					// translate raster coordinates(rasterX,rasterY)
					// into absolute device coordinates(devX + rasterX, devY +
					// rasterY)
					devPoint = new Point2D.Double(devX + rasterX, devY
							+ rasterY);

					// translate devPoint into NDC
					devPoint = m_deviceToNDC.transform(devPoint, devPoint);
					// calculate alpha using the method
					alphaForDevPoint = calculateAlpha(devPoint);

					// The cast truncates toward zero, and abs gives the distance into the period.
					// For example, -1.25 gives wholeNum -1 and fraction 0.25.
					wholeNum = (int) alphaForDevPoint;

					fraction = Math.abs(alphaForDevPoint - wholeNum);

					// odd periods run backwards
					if (wholeNum % 2 != 0)
					{
						fraction = 1.0 - fraction;
					}

					// do some interpolation to find offsets on the gradient
					// line

					if (fraction < m_firstOffset)
					{
						rgb = m_firstColor.getRGB();
					}
					else if (fraction < m_lastOffset)
					{

						fraction = (fraction - m_firstOffset)
								/ (m_lengthOfGradient);
						int colorMapIndex = (int) (fraction * getMaxColorIndex());

						rgb = getColor(colorMapIndex);
					}
					else
					{
						rgb = m_lastColor.getRGB();
					}

					pixels[rasterPos++] = rgb;

				}
				rasterPos += rasterAdjust;
			}


        }

       /**
        * Position along p1→p2: 0 at p1 and 1 at p2, found by projecting onto the vector and
        * dividing by its squared length. For example, with p1 (0,0) and p2 (1,0), the point (0.25,
        * 0.9) gives 0.25.
        */
       private double calculateAlpha(Point2D devPoint)
        {
            double dpx = devPoint.getX();
            double dpy = devPoint.getY();
            
            double p1x = m_p1.getX();
            double p1y = m_p1.getY();
            
            double p2x = m_p2.getX();
            double p2y = m_p2.getY();

            // projection of the point onto the gradient vector
            double tmp = ( (dpx - p1x) * (p2x - p1x) + (dpy - p1y) * (p2y - p1y) );
            return tmp / (m_lengthOfVector * m_lengthOfVector);
        }

}
