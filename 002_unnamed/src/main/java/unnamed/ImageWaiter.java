package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

// /////////////////////////////////////////////////////////////////////
public class ImageWaiter
       implements ImageObserver
//
// An image observer that waits for the size of a single image to
// be known before continuing.
//
// /////////////////////////////////////////////////////////////////////
{
  public Image image = null;
  public int width = -1;
  public int height = -1;
  public Object lock = new Object ();

  /**
   * Counts as loaded when there is no image, when loading failed, or when both dimensions are
   * known.
   */
  public boolean isLoaded ()
  {
    if (image != null)
    {
      Toolkit toolkit = Toolkit.getDefaultToolkit ();
      int flags = toolkit.checkImage (image, -1, -1, this);

      // An error or abort is treated as finished, so a waiting caller is released instead of
      // blocking forever.
      if ((flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
      {
        return true;
      }

      if ((flags & (ImageObserver.HEIGHT | ImageObserver.WIDTH)) ==
            (ImageObserver.HEIGHT | ImageObserver.WIDTH))
      {
        return true;
      }

      return false;
    }

    return true;
  }

  public boolean hasNoImage ()
  {
    if (image == null)
    {
      return true;
    }

    return false;
  }

  public boolean imageUpdate (Image img, int flags,
                              int x, int y, int w, int h)
  // The ImageObserver method that will receive notifications.
  {
    try
    {
      // If there has been an error with the image, stop observing
      // the image.
      if ((flags & ImageObserver.ERROR) != 0)
      {
        // The image is cleared before notify so that isLoaded reports finished to any thread that
        // checks afterwards.
        image = null;
        synchronized (lock)
        {
          lock.notify ();
        }
        return false;
      }

      // Also for an abort.
      if ((flags & ImageObserver.ABORT) != 0)
      {
        image = null;
        synchronized (lock)
        {
          lock.notify ();
        }
        return false;
      }

      // Save the width field if its set.
      if ((flags & ImageObserver.WIDTH) != 0)
      {
        width = w;
      }

      // Save the height field if its set.
      if ((flags & ImageObserver.HEIGHT) != 0)
      {
        height = h;
      }

      // Save the height and width once a frame or the whole image
      // is complete.
      if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0)
      {
        width      = w;
        height     = h;
      }

      // Don't wait for the whole image to load, only until the width and
      // height are known.
      if ((width > -1) && (height > -1))
      {
        synchronized (lock)
        {
          lock.notify ();
        }
        return false;
      }

      //
      // If we are not done then continue.
      return true;
    }

    catch (Throwable e)
    {
      e.printStackTrace ();
    }

    //
    // Only reached after an exception
    return false;
  }

  public void prepareAndWait (Image img)
  // Load the image and wait until its size is known or loading fails.
  // Return immediately if img is null.
  {
    if (img == null)
    {
      return;
    }

    image         = img;
    try
    {
      // Force the toolkit to know that we care about the image load
      Toolkit toolkit = Toolkit.getDefaultToolkit ();
      toolkit.prepareImage (image, -1, -1, this);

      // Wait for the load process for the image that has been passed in. The check is made
      // under the lock, so a notify from imageUpdate can't come between it and the wait.
      synchronized (lock)
      {
        if (!isLoaded ())
        {
          lock.wait ();
        }
      }
    }
    catch (InterruptedException e)
    {
    }
  }

}
