/*
 * Base for point markers drawn at pixel coordinates, holding a fill colour and an optional outline
 * colour; subclasses decide the shape in draw.
 */
package org.renmefen.tg;

import java.awt.Color;
import java.awt.Graphics;

public abstract class CustomSymbol extends VisibleObject {
   protected Color bodyColor = Color.green;
   protected boolean drawOutline = true;
   protected Color outlineColor = Color.black;

   public CustomSymbol() {
   }

   public CustomSymbol(Color aBodyColor) {
      // The single-colour constructor turns the outline off; the no-argument and two-colour
      // constructors leave it on.
      drawOutline = false;
      bodyColor = aBodyColor;
   }

   public CustomSymbol(Color aBodyColor, Color aOutlineColor) {
      bodyColor = aBodyColor;
      outlineColor = aOutlineColor;
   }

   /**
    * CircleSymbol treats (x, y) as the centre of the drawn shape.
    */
   public abstract void draw(Graphics g, int x, int y, boolean force);

   public void setBodyColor(Color aBodyColor) {
      bodyColor = aBodyColor;
   }

   public Color getBodyColor() {
      return bodyColor;
   }

   public void setDrawOutline(boolean aDrawOutline) {
      drawOutline = aDrawOutline;
   }

   public boolean isDrawOutline() {
      return drawOutline;
   }

   public void setOutlineColor(Color aOutlineColor) {
      outlineColor = aOutlineColor;
   }

   public Color getOutlineColor() {
      return outlineColor;
   }
}
