package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;

// ///////////////////////////////////////////////////////////////////////
public class SyncImageLoader implements ImageObserver
// ///////////////////////////////////////////////////////////////////////
{
  public Image image;
  public Toolkit toolkit = Toolkit.getDefaultToolkit();;
  public Object lock = new Object();
  public boolean requireBoth = false;
  public int flags;

  public SyncImageLoader(Image image)
  {
    this(image, false);
  }

  public SyncImageLoader(Image image, boolean requireAll)
  {
    // Construction fails fast on a null image, so later checkImage calls always have an image.
    if (image == null)
      throw new NullPointerException("Trying to load a null image!");

    if (toolkit == null)
      throw new NullPointerException("Invalid image toolkit!");

    this.image = image;
    this.requireBoth = requireAll;
    flags = 0;
  }

  public boolean waitUntilLoaded()
  {
    // prepareImage runs under the lock, so a notify from imageUpdate cannot slip in between the
    // completion check and wait.
    synchronized (lock)
    {
      // Force the toolkit to know that we care about the image load
      toolkit.prepareImage(image, -1, -1, this);

      // Wait for the image to load
      try
      {
        if (!isComplete() && !hasError())
          lock.wait();
      }
      catch (InterruptedException ex)
      {
      }

      // check that the image was loaded successfully
      return isComplete();
    }
  }

  public boolean hasError()
  {
    return hasError(toolkit.checkImage(image, -1, -1, this));
  }

  public boolean hasError(int flags)
  {
    if ((flags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
      return true;

    return false;
  }

  public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height)
  // The ImageObserver method that will receive notifications.
  {
    flags |= infoflags;

    // is the image complete or lost?
    if (hasError(infoflags) || isComplete(infoflags))
    {
      synchronized (lock)
      {
        lock.notify();
      }

      return false;
    }

    // Wakes the waiter but keeps observing. The waiter still returns isComplete, which may be
    // false at that point.
    if (((flags & (ImageObserver.HEIGHT | ImageObserver.WIDTH)) == (ImageObserver.HEIGHT | ImageObserver.WIDTH)) && requireBoth)
    {
      synchronized (lock)
      {
        lock.notify();
      }

      return true;
    }

    return true;
  }

  public static boolean loadSync(Image image)
  // static version of constructing a synchronous image load
  {
    SyncImageLoader loader = new SyncImageLoader(image);

    return loader.waitUntilLoaded();
  }

  public boolean isComplete()
  // return TRUE if the image is complete
  {
    return isComplete(toolkit.checkImage(image, -1, -1, this));
  }

  /**
   * FRAMEBITS also counts as complete, so a multi-frame image is treated as loaded after its first
   * frame.
   */
  public boolean isComplete(int flags)
  {
    // a complete frame or the whole image counts as complete
    if (((flags & ImageObserver.ALLBITS) != 0) || ((flags & ImageObserver.FRAMEBITS) != 0))
    {
      return true;
    }

    return false;
  }
}
