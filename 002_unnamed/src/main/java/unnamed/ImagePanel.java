/*
 * Panel that draws one image, centred or pinned to the left edge, and can report the image's width
 * or height as its minimum and preferred size. setImage stores the image under the panel's lock
 * and schedules a repaint. paint repaints again whenever drawImage reports the image is not yet
 * fully drawn.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;

// ///////////////////////////////////////////////////////////////////////////
public class ImagePanel extends Panel
// A generic image panel. When the width or height flags are set, the
// the image panel will make its size equal to the size of the image.
// The image gravitates towards the center unless it is left aligned.
// ///////////////////////////////////////////////////////////////////////////
{
  public boolean useImageWidth = false;
  public boolean useImageHeight = false;
  public boolean leftAligned = false;
  public Image image;

  public void paint(Graphics g)
  {
    Image img = getImage();

    if (img != null)
    {
      Rectangle clipBounds = g.getClipBounds();
      g.clearRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);

      // A 100-pixel-wide image in a 300-pixel panel starts at x = 100. A larger image gets a
      // negative offset and is cropped evenly on both sides.
      int x = (getSize().width - img.getWidth(this)) / 2;
      int y = (getSize().height - img.getHeight(this)) / 2;

      if (leftAligned)
      {
        x = 0;
      }

      boolean complete = g.drawImage(img, x, y, null);

      // drawImage returns false while pixels are still arriving, so the panel asks for a repaint
      // within 10 ms until drawing completes.
      if (!complete)
        repaint(10);
    }
  }

  public Dimension getMinimumSize()
  {
    Dimension size = super.getMinimumSize();

    // When a use-image flag is set, getImage() must be non-null or this throws.
    return new Dimension(useImageWidth ? getImage().getWidth(null) : size.width,
          useImageHeight ? getImage().getHeight(null) : size.height);
  }

  public Dimension getPreferredSize()
  {
    Dimension size = super.getPreferredSize();

    return new Dimension(useImageWidth ? getImage().getWidth(null) : size.width,
          useImageHeight ? getImage().getHeight(null) : size.height);
  }

  synchronized public Image getImage()
  {
    return image;
  }

  synchronized public void setImage(Image img)
  {
    image = img;

    repaint(DropletApp.getPollInterval());
  }

  public void setSizeToImage(boolean flag)
  {
    useImageHeight = flag;
    useImageWidth = flag;
  }

  public void setUseImageWidth(boolean flag)
  {
    useImageWidth = flag;
  }

  public void setUseImageHeight(boolean flag)
  {
    useImageHeight = flag;
  }

  public void setLeftAligned()
  {
    leftAligned = true;
  }
}
