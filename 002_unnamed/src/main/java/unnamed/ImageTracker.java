package unnamed;

import java.awt.Component;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;
import java.util.Date;

// ////////////////////////////////////////////////////////////////
public class ImageTracker
// ////////////////////////////////////////////////////////////////
{
  public Image image = null;
  public int width = -1;
  public int height = -1;
  public Component target;
  public Date nextRepaint = new Date();
  public static WatcherThread watcher = new WatcherThread();
  public Window window;
  public WindowListener windowListener;
  public boolean closed = false;
  public ImageUpdateObserver observer;

  // ////////////////////////////////////////////////////////////////
  public ImageTracker(TaskQueue app, Component comp, Image img)
  // ////////////////////////////////////////////////////////////////
  {
    this(app, comp, img, -1, -1);
  }

  // ////////////////////////////////////////////////////////////////
  public ImageTracker(TaskQueue app, Component comp, Image img, int w, int h)
  // ////////////////////////////////////////////////////////////////
  {
    observer = new ImageUpdateObserver(app, this);
    target = comp;

    // Only components inside a Window get a close listener and a place on the watcher; the others
    // are never polled for orphaning.
    for (Component c = target; c != null; c = c.getParent())
    {
      if (c instanceof Window)
      {
        window = (Window) c;
        break;
      }
    }

    if (window != null)
    {
      windowListener = new WindowCloseListener(this);
      window.addWindowListener(windowListener);
      watcher.addWatcher(this);
    }

    image = img;
    width = w;
    height = h;
  }

  // ////////////////////////////////////////////////////////////////
  public void startPreparing()
  // ////////////////////////////////////////////////////////////////
  {
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    // The image is prepared at the requested size; the default of -1, -1 means the image's own
    // size.
    toolkit.prepareImage(image, width, height, observer);
  }

  // ////////////////////////////////////////////////////////////////
  public void cancel()
  // ////////////////////////////////////////////////////////////////
  {
    // Setting closed makes the next update return false, so the toolkit stops delivering updates.
    closed = true;
    image = null;
    detachWindow();
  }

  // ////////////////////////////////////////////////////////////////
  public boolean handleUpdate(Image img, int flags, int x, int y, int w, int h)
  /*
   * Receives the image updates, repaints the target when a frame or the
   * whole image is complete and at most every 250 milliseconds while
   * further bits arrive. Returns whether the image should still be observed.
   */
  {
    try
    {
      // If the window has closed or if the image has errored or if
      // it was aborted, we do not care anymore

      if (closed || (flags & ImageObserver.ERROR) != 0 || (flags & ImageObserver.ABORT) != 0)
      {
        image = null;
        detachWindow();
        return false;
      }

      if ((flags & ImageObserver.WIDTH) != 0)
        width = w;

      if ((flags & ImageObserver.HEIGHT) != 0)
        height = h;

      if ((flags & (ImageObserver.FRAMEBITS | ImageObserver.ALLBITS)) != 0)
      {
        // Repaint the target if a frame or the image has completely loaded.

        if (target != null)
          target.repaint(DropletApp.getPollInterval());

        width = w;
        height = h;
      }

      if ((flags & ImageObserver.SOMEBITS) != 0)
      {
        if (target != null)
        {
          // Repaint at most every 250 milliseconds while more bits arrive.

          Date now = new Date();

          // Throttles partial-load repaints: with updates arriving every 50 ms, only about one in
          // five triggers a repaint.
          if (now.after(nextRepaint))
          {
            target.repaint(DropletApp.getPollInterval());

            nextRepaint.setTime(now.getTime() + 250);
          }
        }
      }

      // Determine whether we should continue to observe the image.
      boolean wantMore = (flags & ImageObserver.ALLBITS) == 0;

      if (!wantMore)
        detachWindow();

      return wantMore;

    }
    catch (Throwable e)
    {
      e.printStackTrace();
      // stop observing - we don't know what's happened!
      detachWindow();
    }

    return false;
  }

  // ////////////////////////////////////////////////////////////////
  private synchronized void detachWindow()
  // ////////////////////////////////////////////////////////////////
  {
    if (window != null && windowListener != null)
    {
      window.removeWindowListener(windowListener);
      windowListener = null;
      watcher.removeWatcher(this);
    }
  }

  // ////////////////////////////////////////////////////////////////
  public boolean isOrphaned()
  // ////////////////////////////////////////////////////////////////
  {
    Component frame = target;
    // if none of the components in the hierarchy is a window
    // invalidate this image
    while (frame != null && !(frame instanceof Window))
      frame = frame.getParent();
    
    if (frame == null)
    {
    	image = null;
    	detachWindow();
    	return true;
    }
    
    return false;
  }
}
