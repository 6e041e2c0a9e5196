/*
 * A fixed 17x17 AWT canvas that draws an image loaded from the registry's resource manager. Clicks
 * reach it through LockClickAdapter, which calls the static handleClick. On a double click, if the
 * app has an auth context, it constructs a ConnectionInfoDialog with that context's description.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.IOException;

public class LockCanvas
   extends Canvas
{
   public GlobalRegistry context;
   public Image lockImage;


   public LockCanvas(GlobalRegistry registry)
   {
      super();

      this.context = registry;

      try
      {
         // A failed load is only printed, and construction goes on with the image unset.
         this.lockImage = this.context.getResourceManager().loadImage("/lock.gif");
      }
      catch (IOException e)
      {
         e.printStackTrace(System.out);
      }

      SyncImageLoader.loadSync(this.lockImage);

      this.addMouseListener(new LockClickAdapter(this));
   }


   public Dimension getMinimumSize()
   {
      return new Dimension(17, 17);
   }


   public Dimension getPreferredSize()
   {
      return this.getMinimumSize();
   }


   public void paint(Graphics g)
   {
      Dimension d = this.getSize();

      // The image is drawn at its own size from the top-left corner, not scaled to the canvas.
      g.drawImage(this.lockImage, 0, 0, this.lockImage.getWidth(null), this.lockImage.getHeight(null), null);
   }


   private void openSelectedItem(MouseEvent me)
   {
      // Single clicks do nothing, and so do double clicks when there is no auth context.
      if ((me.getClickCount() == 2) &&
          (this.context.getAppMain().getAuthContext() != null))
      {
         new ConnectionInfoDialog(this.context, this.context.getAppMain().getAuthContext().getDescription());
      }
   }


   public static void handleClick(LockCanvas canvas, MouseEvent me)
   {
      canvas.openSelectedItem(me);
   }
}
