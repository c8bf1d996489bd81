package com.zalberio.graphics;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

final public class ImageTracker implements ImageObserver
{
  private static final long WAIT_MILLISECONDS = 100l;
	
  private volatile boolean m_bDone;
  private volatile boolean m_bError;
  private final Toolkit m_toolkit;

  /**
   * Construct an ImageTracker that uses the default Toolkit.
   */
  public ImageTracker()
  {
    m_toolkit = Toolkit.getDefaultToolkit();
  }

  /**
   * Construct an ImageTracker.
   * @param toolkit   the Toolkit to use
   */
  public ImageTracker(Toolkit toolkit)
  {
    m_toolkit = toolkit;
  }

  /**
   * Tell this object to start tracking the progress of loading this image.
   * Wait until the image is done loading.
   *
   * @return whether image was loaded successfully
   */
  public boolean waitForImage(Image image)
  {
    m_bDone = false;
    m_bError = false;

    if(!m_toolkit.prepareImage(image, -1, -1, this))
    {
      try
      {
        while(!m_bDone)
        {
          Thread.sleep(WAIT_MILLISECONDS);
        }
      }
      catch(InterruptedException e)
      {
        m_bError = true;
      }
    }
    return !m_bError;
  }

  public boolean imageUpdate(Image image, int infoFlags, int x, int y, int width, int height)
  {
    if((infoFlags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0)
    {
      m_bError = true;
    }

    if((infoFlags & (ImageObserver.ABORT | ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0)
    {
      m_bDone = true;
    }
    return !m_bDone;
  }
}
