/*
 * Shows the image of its owning item and turns mouse activity into link behaviour. Entering while
 * a non-empty link is set swaps the cursor and shows the link in the desktop message line. A press
 * then release with no drag in between opens the link in a "_blank" target. All state lives on the
 * owning item: image, measured size, saved cursor, drag flag and off-screen buffer. So setElement
 * must run before any event, layout or paint call.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageCanvas extends Canvas
  implements ComponentHolder, MouseListener, MouseMotionListener
{
  public LinkImageItem owner;

  public ImageCanvas()
  {
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void setElement(Widget element) {
    owner = ((LinkImageItem)element);
  }

  public Widget getComponentBase() {
    return owner;
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e) {
    if ((owner.linkUrl != null) && (!owner.linkUrl.equals(""))) {
      owner.savedCursor = getCursor();

      setCursor(Cursor.getPredefinedCursor(12));

      owner.client.getDesktopInfo().setMessage(owner.linkUrl);
    }
  }

  public void mouseExited(MouseEvent e) {
    setCursor(owner.savedCursor);
    owner.client.getDesktopInfo().setMessage(null);
  }

  public void mousePressed(MouseEvent e)
  {
    // Cleared on every press, so only a drag during this press cancels the link on release.
    owner.dragging = false;
  }

  public void mouseReleased(MouseEvent e) {
    if ((owner.linkUrl == null) || (owner.linkUrl.equals("")))
      return;
    URL url = null;
    if (owner.dragging)
      return;
    try {
      url = new URL(owner.linkUrl);
    }
    catch (MalformedURLException mue)
    {
      // A link that is not a valid URL is silently ignored.
      return;
    }
    owner.client.showUrl(url, "_blank");
  }

  public void mouseDragged(MouseEvent e)
  {
    owner.dragging = true;
  }

  public void mouseMoved(MouseEvent e) {
  }

  public Dimension getMinimumSize() {
    int width = owner.fixedWidth;
    // The use-image-size flag or a negative fixed size (the -1 default) falls back to the image's
    // measured size; with fixed width 200 and useImageSize false, the width is 200.
    if ((owner.useImageSize) || (width < 0)) {
      width = owner.imageSize.width;
    }
    int height = owner.fixedHeight;
    if ((owner.useImageSize) || (height < 0)) {
      height = owner.imageSize.height;
    }
    return new Dimension(width, height);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public void paint(Graphics g) {
    if ((isVisible()) && (owner.image != null)) {
      // A wider canvas centres the image horizontally: canvas width 300 and image width 100 draw
      // it at x 100. The image is always top-aligned.
      if (getSize().width > owner.imageSize.width)
        g.drawImage(owner.image, (getSize().width - owner.imageSize.width) / 2, 0, null);
      else
        g.drawImage(owner.image, 0, 0, null);
    }
  }

  public void update(Graphics g)
  {
    // The buffer is recreated only when it is missing or no longer matches the canvas size; it is
    // then cleared and fully repainted before one copy to the screen.
    if ((owner.offscreenImage == null) || (owner.offscreenImage.getWidth(this) != getSize().width) || (owner.offscreenImage.getHeight(this) != getSize().height)) {
      owner.offscreenImage = createImage(getSize().width, getSize().height);
    }
    Graphics osGraphics = owner.offscreenImage.getGraphics();
    osGraphics.clearRect(0, 0, getSize().width, getSize().height);
    paint(osGraphics);
    g.drawImage(owner.offscreenImage, 0, 0, this);
  }
}
