/*
 * Draws a dashed reference line at one fixed axis value across a plotting strip: vertical on a
 * HorizontalAxis, horizontal on a VerticalAxis. The value, a Number or a Date, is cached as a
 * double that the rasterizer turns into a pixel position.
 */
package org.renmefen.tg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

public class ConstLine extends VisibleObject {
   /**
    * Default look: dashed, one unit thick, drawn in red.
    */
   private CustomLine line = new CustomLine(CustomLine.DASHED_LINE, 1);
   private Color lineColor = Color.red;
   private Object value;
   private double doubleValue;
   private Axis axis;

   /**
    * doubleValue stays 0 until setValue is called.
    */
   public ConstLine(Axis _axis) {
      axis = _axis;
   }

   public ConstLine(Axis _axis, Object val) {
      axis = _axis;
      setValue(val);
   }

   public void draw(Graphics g, Rectangle stripRect, ScaleRasterizer rasterizer,
                    boolean force) {
      boolean f = force || !visible;
      if (f) return;
      // The rasterizer maps the cached double to a pixel coordinate along the axis.
      int pixelVal = rasterizer.getPixelValue(doubleValue);
      g.setColor(lineColor);
      if (axis instanceof HorizontalAxis) {
         line.draw(g, pixelVal, stripRect.y, pixelVal, stripRect.y + stripRect.height,
                   rasterizer.getPixelDistance(doubleValue, doubleValue + 1), f);
      } else if (axis instanceof VerticalAxis) {
         line.draw(g, stripRect.x, pixelVal, stripRect.x + stripRect.width, pixelVal,
                   rasterizer.getPixelDistance(doubleValue, doubleValue + 1), f);
      } else throw new IllegalStateException("can only be used with HorizontalAxis and VerticalAxis");
   }

   public CustomLine getLine() {
      return line;
   }

   public void setLine(CustomLine aLine) {
      line = aLine;
   }

   public void setLineColor(Color lineColor) {
      this.lineColor = lineColor;
   }

   public Color getLineColor() {
      return lineColor;
   }

   public void setValue(Object aValue) {
      if (aValue instanceof Date) {
         value = aValue;
         doubleValue = ((Date)value).getTime();
      } else if (aValue instanceof Number) {
         value = aValue;
         doubleValue = ((Number)value).doubleValue();
      } else throw new IllegalArgumentException("value should be instance of Number or Date");
      // Code 30 tells graph listeners the constant value moved.
      fireGraphChanged(new GraphChangeEvent(this, 30));
   }

   public Object getValue() {
      return value;
   }

   public void setAxis(Axis axis) {
      this.axis = axis;
   }

   public Axis getAxis() {
      return axis;
   }

   public boolean isUnderAxis() {
      // True when thickness is in axis units or is at least 4 pixels; e.g. a 2-pixel line gives
      // false, a 5-pixel line true.
      return ((getLine().getThicknessUnits() != CustomLine.UNITS_PIXELS) ||
              !(getLine().getThickness() < 4));
   }
}
