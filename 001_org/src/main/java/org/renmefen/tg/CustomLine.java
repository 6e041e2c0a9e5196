/*
 * Draws a straight segment between two pixel points as either a solid line or a run of dashes, at
 * a thickness given in pixels or scaled by a per-call factor in axis units. The segment is walked
 * in steps of one dash period along its unit direction; each dash is drawn as a single line, a
 * bundle of parallel lines, or a filled quadrilateral depending on thickness.
 */
package org.renmefen.tg;

import java.awt.Graphics;

public class CustomLine extends VisibleObject {
   public static final int SOLID_LINE  = 1;
   public static final int DASHED_LINE = 2;

   private int    style            = DASHED_LINE;
   private double thickness        = 2;
   public static final int    UNITS_PIXELS    = 1;
   public static final int    UNITS_AXIS      = 2;
   private int    thicknessUnits   = UNITS_PIXELS;
   /**
    * A period is one dash plus its gap; with 6 and 50 the dash and the gap are each 3 pixels.
    */
   private int    dashPeriod       = 6;//in pixels
   private int    dashPorosity     = 50;//in percents

   public CustomLine() {
   }

   public CustomLine(int aStyle, int aThickness) {
      if ((aStyle != SOLID_LINE) && (aStyle != DASHED_LINE)) {
         throw new IllegalArgumentException("type of line must be either SOLID_LINE or DASHED_LINE");
      }
      style = aStyle;
      if (aThickness < 1) {
         throw new IllegalArgumentException("thickness should be greater than 0");
      }
      thickness = aThickness;
   }

   public void draw(Graphics g, int x1, int y1, int x2, int y2) {
      draw(g, x1, y1, x2, y2, 1);
   }

   public void draw(Graphics g, int x1, int y1, int x2, int y2, boolean force) {
      draw(g, x1, y1, x2, y2, 1, force);
   }

   public void draw(Graphics g, int x1, int y1, int x2, int y2, double thickFactor) {
      draw(g, x1, y1, x2, y2, thickFactor, false);
   }

   public void draw(Graphics g, int x1, int y1, int x2, int y2, double thickFactor, boolean force) {
      if (force || !visible) return;
      // The fractional part of thickness is dropped; in UNITS_AXIS it is multiplied by thickFactor
      // first and kept at least 1, e.g. 0.5 times 8 gives 4.
      int thick = (int)thickness;
      if (thicknessUnits == UNITS_AXIS) {
         thick = (int)(thickFactor*thickness);
         if (thick < 1) thick = 1;
      }
      if ((style == SOLID_LINE) && (thick == 1)) {//faster
         g.drawLine(x1, y1, x2, y2);
         return;
      }

      double xx1 = x1, yy1 = y1, xx2 = x2, yy2 = y2;
      double length = Math.sqrt((xx2-xx1)*(xx2-xx1) + (yy2-yy1)*(yy2-yy1));
      int dashCount = 1;
      double period = dashPeriod, dashLength;
      if (style == SOLID_LINE) {
         // A solid line is treated as one dash as long as the whole segment.
         dashLength = period = length;
      } else {
         // Whole periods that fit, e.g. length 20 and period 6 give 3 full dashes plus a remainder
         // dash at i = 3.
         dashCount = (int)Math.floor(length/period);
         dashLength = (period*dashPorosity/100);
      }
      // sina uses y1 - y2 because screen y grows downward, so it is positive for segments rising
      // on screen.
      double cosa = (xx2-xx1)/length, sina = (yy1-yy2)/length;
      // direction in which thick lines are widened: vertically by default, horizontally for steep lines
      int xPropXMult = 0, xPropYMult = 1;
      if ((cosa > -0.5224985647159489) &&
          (cosa < 0.7604059656000309)) {
         xPropXMult = 1; xPropYMult = 0;
      }

      double xStep = (period*cosa), xDash = (dashLength*cosa);
      double yStep = (period*sina), yDash = (dashLength*sina);
      double halfThick = (thick/2.0);
      // A solid line runs only i = 0; a dashed line runs i = 0 to dashCount inclusive, the last
      // pass covering the leftover length.
      for (int i = 0; (i <= dashCount) && (i < dashCount || style == DASHED_LINE); i++) {
         double cx = xx1+i*xStep, cy = yy1-i*yStep;
         // The final dash is cut to end at (x2, y2) only when its start has smaller x and smaller
         // y than the end point.
         if ((i == dashCount) && (cx < xx2) && (cy < yy2)) {
            xDash = xx2 - cx; yDash = cy - yy2;
         }
         if (thick == 1) {
            g.drawLine((int)Math.round(cx), (int)Math.round(cy), (int)Math.round(cx+xDash),
                       (int)Math.round(cy-yDash));
         } else if (thick < 7) {
            int x = (int)Math.round(cx), y = (int)Math.round(cy);
            int newx = (int)Math.round(cx+xDash), newy = (int)Math.round(cy-yDash);
            g.drawLine(x, y, newx, newy);
            int sign = 1;
            // Extra copies alternate sides, e.g. thickness 4 draws offsets 0, +1, -1, +2 along the
            // widening direction.
            for (int j = 1, mult = 0; j < thick; j++, sign = -sign) {
               if (sign > 0) mult++;
               g.drawLine(x + sign*mult*xPropXMult, y + sign*mult*xPropYMult,
                          newx + sign*mult*xPropXMult, newy + sign*mult*xPropYMult);
            }
         } else {//use polygon
            double px1, px2, py1, py2;
            // Corners are shifted by half the thickness along (sina, cosa), the screen
            // perpendicular to the segment direction.
            px1 = cx+halfThick*sina; px2 = cx-halfThick*sina;
            py1 = cy+halfThick*cosa; py2 = cy-halfThick*cosa;
            g.fillPolygon(new int[] { (int)Math.round(px1), (int)Math.round(px2),
                                      (int)Math.round(px2+xDash), (int)Math.round(px1+xDash)
                          },
                          new int[] { (int)Math.round(py1), (int)Math.round(py2),
                                      (int)Math.round(py2-yDash), (int)Math.round(py1-yDash)
                          }, 4);
         }
      }
   }

   public int getStyle() {
      return style;
   }

   public void setStyle(int aStyle) {
      style = aStyle;
   }

   public void setThickness(double aThickness) {
      thickness = aThickness;
   }

   public double getThickness() {
      return thickness;
   }

   public void setThicknessUnits(int aThicknessUnits) {
      thicknessUnits = aThicknessUnits;
   }

   public int getThicknessUnits() {
      return thicknessUnits;
   }

   public void setDashPeriod(int val) {
      dashPeriod = val;
   }

   public int getDashPeriod() {
      return dashPeriod;
   }

   public void setDashPorosity(int val) {
      dashPorosity = val;
   }

   public int getDashPorosity() {
      return dashPorosity;
   }
}
