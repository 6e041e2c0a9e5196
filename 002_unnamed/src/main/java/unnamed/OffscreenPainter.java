/*
 * Double-buffers painting of one component: paintBuffered paints the component into an offscreen
 * image of its current size over a background fill, then copies the image to the given Graphics in
 * one drawImage. The inpaint flag makes a re-entrant call during that paint skip drawing. It
 * returns true in every case.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class OffscreenPainter {
  public Component component = null;
  public Image buffer = null;
  public int bufferWidth = -1, bufferHeight = -1;
  public boolean inpaint = false;
  
  public OffscreenPainter(Component c) {
    component = c;
  }
  
  public boolean paintBuffered(Graphics bg) {
    if (!inpaint) {
	  synchronized (this) {
	    Graphics ofg = null;
	    try {
		  inpaint = true;
	      Dimension d = component.getSize();
	      // The buffer is recreated only when the size changes; the initial -1 values force
	      // creation on the first call.
	      if (d.width != bufferWidth || d.height != bufferHeight) {
	        buffer = component.createImage(d.width, d.height);
	        bufferWidth = d.width;
	        bufferHeight = d.height;
	      }	     
          ofg = buffer.getGraphics();
	      ofg.setColor(component.getBackground());
          ofg.fillRect(0, 0, d.width + 1, d.height + 1);
          ofg.setColor(component.getForeground());
	      component.paint(ofg);
          ofg.dispose();
	      ofg = null;
	      bg.drawImage(buffer, 0, 0, null);
	    } finally {
	      // Releases the offscreen Graphics only when painting threw before the normal dispose;
	      // inpaint is reset either way.
	      if (ofg != null) {
            ofg.dispose(); 
		    ofg = null;
		  }
		  inpaint = false;
        }
	  }
	}
	return true;
  }	
}
