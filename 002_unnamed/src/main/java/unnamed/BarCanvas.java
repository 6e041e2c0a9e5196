/*
 * Canvas that paints one colored bar from its top-left corner, barSize pixels long: downward when
 * vertical, rightward otherwise, spanning the canvas in the other direction. Its minimum and
 * preferred sizes are 1 pixel across by barSize long, or zero while it is hidden, so layouts give
 * it no space.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class BarCanvas extends Canvas {
   public static Dimension EMPTY_SIZE = new Dimension();
   public boolean isVertical;
   public int barSize = 0;
   public Color barColor = null;
   
   public BarCanvas(boolean vertical) {
      isVertical = vertical;
   }
   
   public void paint(Graphics graphics) {
      // A size of 0 or less paints nothing and leaves the background showing.
      if (barSize > 0) {
         graphics.setColor(barColor);
         if (isVertical) {
            graphics.fillRect(0, 0, super.getSize().width, barSize);
         } else {
            graphics.fillRect(0, 0, barSize, super.getSize().height);
         }
      }
   }
   
   /**
    * Returns true only when the length differs from before; a change of color alone returns false.
    */
   public boolean setBar(int newSize, Color newColor) {
      int oldSize = barSize;
      barSize = newSize;
      barColor = newColor;
      return newSize != oldSize;
   }
   
   public Dimension getMinimumSize() {
      if (!isVisible()) {
         return EMPTY_SIZE;
      }
      return isVertical ? new Dimension(1, barSize) : new Dimension(barSize, 1);
   }
   
   public Dimension getPreferredSize() {
      if (!isVisible()) {
         return EMPTY_SIZE;
      }
      return isVertical ? new Dimension(1, barSize) : new Dimension(barSize, 1);
   }
}
