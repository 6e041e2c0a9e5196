/*
 * A reference line at a fixed value on an axis. setValue stores the Date or Number with its double
 * form and fires a change event. draw maps that double to a pixel and draws a line across bounds:
 * vertical on a TimeAxis, horizontal on a ValueAxis. The pixel span of one value unit is passed to
 * the line style as its scaling, which affects only thicknessMode 2.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

public class ValueMarker extends Toggle
 {
  public LineStyle lineStyle = new LineStyle(2,1);
  public Color color = Color.red;
  /**
   * value keeps the given object, and numericValue (dates as milliseconds) is what draw maps;
   * Axis.layout converts value itself.
   */
  public Object value;
  public double numericValue;
  public Axis axis;

  public ValueMarker(Axis axis) {
    super();
    this.axis = axis;
  }

  public void draw(Graphics g,Rectangle bounds,AxisScale mapper,boolean override){
    // A disabled marker is treated as overridden.
    override = override || (!enabled2);
    if(override==true) return ;
    int val_pixel = mapper.valueToPixel(this.numericValue);
    g.setColor(this.color);
    if (this.axis  instanceof TimeAxis) {
      lineStyle.draw(g,val_pixel,bounds.y,val_pixel,bounds.y
       + bounds.height,mapper.pixelSpan(this.numericValue, this.numericValue + 1),override);
    }
    else if (this.axis  instanceof ValueAxis) {
      lineStyle.draw(g,bounds.x,val_pixel,bounds.x + bounds.width,
      val_pixel,mapper.pixelSpan(this.numericValue, this.numericValue + 1),override);
    }
    else throw new IllegalStateException("can only be used with HorizontalAxis and VerticalAxis");
  }

  public LineStyle getLineStyle() {
    return lineStyle;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Color getColor() {
    return color;
  }

  /**
   * Anything other than a Date or Number throws, and value and numericValue are left unchanged.
   */
  public void setValue(Object value) {
    if(value instanceof Date){
      this.value = value;
      this.numericValue = ((Date)value).getTime();
    }
    else if(value instanceof Number) {
      this.value = value;
      this.numericValue = ((Number)value).doubleValue();
    }
    else throw new IllegalArgumentException("value should be instance of Number or Date");
    fireEvent(new ChangeEvent(this,30));
  
  }

  public Object getValue() {
    return value;
  }

  public boolean isVisible() {
    // a fixed-thickness line thinner than 4 pixels is not treated as visible
    if (getLineStyle().getThicknessMode()==1
     && getLineStyle().getThickness()<4) {
      return false;
    }
    return true;
  }
}
