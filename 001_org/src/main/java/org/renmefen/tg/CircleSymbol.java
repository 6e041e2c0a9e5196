package org.renmefen.tg;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Fills a circle of the given pixel diameter centred on (x, y) with bodyColor and optionally
 * outlines it. Half the diameter is computed in float before rounding, e.g. diameter 3 at x 10
 * gives left = round(8.5) = 9.
 */
public class CircleSymbol extends CustomSymbol {
   private int diameter = 3;

   public CircleSymbol() {
   }

   public CircleSymbol(Color aBodyColor, int aDiameter) {
      // Diameters below 1 are refused here, while setDiameter applies no such check.
      if (aDiameter < 1) {
         throw new IllegalArgumentException("diameter must be greater than 0");
      }
      bodyColor = aBodyColor;
      diameter = aDiameter;
   }

   public void draw(Graphics g, int x, int y, boolean force) {
      if (force || !visible) return;
      float _x = x, _y = y, _diameter = diameter;
      g.setColor(bodyColor);
      int left = Math.round(_x - _diameter/2);
      int top = Math.round(_y - _diameter/2);
      g.fillOval(left, top, diameter, diameter);
      if (drawOutline) {
         g.setColor(outlineColor);
         g.drawOval(left, top, diameter, diameter);
      }
   }

   public void setDiameter(int dia) {
      diameter = dia;
   }

   public int getDiameter() {
      return diameter;
   }
}
