package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.net.URL;

/**
 * The client's own images ("dc.rsrcmgr"), loaded from its class path; null for a missing one.
 */
public class ImageLoader
{
  public Image loadImage(String base)
    throws IOException
  {
    Image result = null;
    URL url = ImageLoader.class.getResource(base);
    if (url != null)
      result = Toolkit.getDefaultToolkit().getImage(url);

    return result;
  }
}
