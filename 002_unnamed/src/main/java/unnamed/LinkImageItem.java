/*
 * Loads an image and shows it on its own canvas with an optional click-through link. The image
 * comes from a URL fetched through a redirector built from the client host's name, or from a named
 * skin image. Attribute updates choose the source and sizing, then updateImage starts loading. The
 * item observes the image, records its width and height as they become known, and asks the form to
 * re-layout when that size changes. The canvas reads the fields here directly.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.MalformedURLException;
import java.net.URL;

public class LinkImageItem extends Widget
  implements ImageObserver
{
  /**
   * Shared by all instances; counts partial-data updates to throttle full repaints.
   */
  public static int frameCount;
  public boolean dragging;
  public Image offscreenImage;
  public String linkUrl;
  public DcDropletClient client;
  public ImageCanvas canvas;
  /**
   * Starts at 10 by 10 until real image dimensions are reported.
   */
  public Dimension imageSize;
  public Image image;
  public String imageUrl;
  public String imageName;
  public String redirectorUrl;
  public boolean forceRedirector;
  public boolean useImageSize;
  public int fixedWidth;
  public int fixedHeight;
  public Cursor savedCursor;

  public LinkImageItem(GlobalRegistry ctx, String key, String text, DcDropletClient client, CommandSink commandHandler)
  {
    super(ctx, commandHandler, "LinkImage", key);
    imageSize = new Dimension(10, 10);

    forceRedirector = true;
    useImageSize = true;
    fixedWidth = -1;
    fixedHeight = -1;

    dragging = false;
    canvas = new ImageCanvas();
    canvas.setElement(this);
    this.client = client;

    // The default redirector prefix uses plain http and the client's host name.
    String serverName = this.client.getHost().getHostName();
    redirectorUrl = new StringBuffer("http://").append(serverName).append("/DropletSupport/DropletRedirector.dll?URL=").toString();
    setFocusable(false);
  }

  public Component getComponent2() {
    return canvas;
  }

  public void activate()
  {
  }

  public String getCurrentValue()
  {
    return "";
  }

  public void setCurrentValue(String aval)
  {
  }

  public void focus()
  {
  }

  public boolean applyAttribute(String aname, String aval) {
    String serverName;
    if (aname.equals("imageurl")) {
      // Empty values and the URL already held are ignored, so repeating an attribute does not
      // reload.
      if (aval.equals(""))
        return true;
      if (aval.equals(imageUrl)) {
        return true;
      }
      URL imageurl = null;
      try {
        imageurl = new URL(aval);
        imageUrl = aval;
        imageName = null;
        updateImage();
      } catch (MalformedURLException mue) {
        // An unparsable URL clears the stored URL but leaves the current image in place.
        imageUrl = null;
      }
      return true;
    }

    if (aname.equals("imagename")) {
      if (aval.equals(""))
        return true;
      if (aval.equals(imageName)) {
        return true;
      }
      // A skin name and a URL are exclusive: setting one clears the other.
      imageName = aval;
      imageUrl = null;
      updateImage();

      return true;
    }
    if (aname.equals("linktourl")) {
      linkUrl = aval;
      return true;
    }
    if (aname.equals("imageredirectorurl")) {
      try {
        serverName = client.getHost().getHostName();
        // The path is first checked as part of an http URL. On failure the redirector becomes
        // null, which stops URL images loading until a valid one arrives.
        new URL(new StringBuffer("http://").append(serverName).append(aval).toString());

        redirectorUrl = new StringBuffer("http://").append(serverName).append(aval).toString();

        updateImage();
      } catch (MalformedURLException mue) {
        redirectorUrl = null;
      }
      return true;
    }

    if (aname.equals("forceuseredirector")) {
      if (aval.equals("1"))
        forceRedirector = true;
      else {
        forceRedirector = false;
      }
      return true;
    }

    if (aname.equals("w")) {
      fixedWidth = Integer.parseInt(aval);
      canvas.invalidate();
      return true;
    }

    if (aname.equals("h")) {
      fixedHeight = Integer.parseInt(aval);
      canvas.invalidate();
      return true;
    }

    if (aname.equals("useimgsz")) {
      useImageSize = aval.equals("1");
      canvas.invalidate();

      return true;
    }

    return super.applyAttribute(aname, aval);
  }

  private void updateImage()
  {
    // Nothing loads when there is no skin name and either the URL or the redirector is missing.
    if ((imageName == null) && ((imageUrl == null) || (redirectorUrl == null)))
      return;
    int frameMask = 0;
    if (image != null) {
      frameMask = canvas.checkImage(image, null);
    }
    if (imageUrl != null)
      image = client.loadImage(imageUrl, redirectorUrl, forceRedirector);
    else if (imageName != null) {
      image = client.loadSkinImage(imageName);
    }
    if (image != null) {
      // Current status goes to imageUpdate straight away, so sizes already known apply without
      // waiting for a callback. prepareImage then starts any remaining loading.
      frameMask = canvas.checkImage(image, this);
      imageUpdate(image, frameMask, 0, 0, 0, 0);
      canvas.prepareImage(image, this);
      // The repaint is scheduled within the poll interval, in milliseconds.
      getComponent2().repaint(DropletApp.getPollInterval());
    }
  }

  public boolean imageUpdate(Image imageSrc, int flags, int x, int y, int width, int height)
  {
    // Returning false tells AWT to stop sending updates, so a hidden main panel or a replaced
    // image ends observation.
    if (!client.isMainPanelVisible())
      return false;
    if (imageSrc != image) {
      return false;
    }
    int iw = imageSize.width;
    int ih = imageSize.height;
    // The ImageObserver HEIGHT and WIDTH bits mean that dimension is now known.
    if ((flags & 0x2) != 0) {
      ih = imageSrc.getHeight(null);
    }
    if ((flags & 0x1) != 0) {
      iw = imageSrc.getWidth(null);
    }
    // full repaint when the image is complete, a frame is done, or on every 30th partial update
    if (((flags & 0x20) == 0) && ((flags & 0x10) == 0) && (
      (((flags & 0x8) == 0) || (++frameCount % 30 != 0))))
    {
      // For other updates, only a size change triggers re-layout and no repaint is requested.
      if ((iw != imageSize.width) || (ih != imageSize.height)) {
        imageSize = new Dimension(iw, ih);
        getComponent2().invalidate();
        getForm().refreshWindow();
      }
    }
    else
    {
      // Here iw holds the height and ih the width, so the new Dimension is still width by height.
      iw = imageSrc.getHeight(null);
      ih = imageSrc.getWidth(null);
      if ((ih != imageSize.width) || (iw != imageSize.height)) {
        imageSize = new Dimension(ih, iw);
        getComponent2().invalidate();
        getForm().refreshWindow();
      }
      // Repaints whenever this branch runs, even if the size is unchanged.
      getComponent2().repaint();
    }
    return true;
  }
}
