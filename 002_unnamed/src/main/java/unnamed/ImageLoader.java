package unnamed;

import java.awt.Image;
import java.io.IOException;

public class ImageLoader
{
  public Image loadImage(String base)
    throws IOException
  {
    // Always returns null, whatever base is given.
    Image result = null;

    return result;
  }
}
