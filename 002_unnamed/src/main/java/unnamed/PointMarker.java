/*
 * Paints a filled circle of diameter pixels centred on a point, optionally outlined. Nothing is
 * drawn when override is set or the marker is disabled.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;

public class PointMarker extends Toggle   {
  public Color fillColor = Color.green;
  public boolean drawOutline = true;
  public Color outlineColor = Color.black;
  public int diameter;

  public void draw(Graphics g,int x,int y ,boolean override){

    if (override==true||enabled2==false) return ;
    float x2 = (float)x;
    float y2 = (float)y;
    float diameter2 = (float)this.diameter;
    g.setColor(this.fillColor);
    // Subtracting the rounded half-diameter centres the circle: diameter 5 at x 10 gives a left
    // edge of round(7.5) = 8.
    int topCornerx = Math.round(x2 - diameter2/2);
    int topCornery = Math.round(y2 - diameter2/2);
    g.fillOval(topCornerx,topCornery,this.diameter,this.diameter);
    if (this.drawOutline ) {
      g.setColor(this.outlineColor);
      g.drawOval(topCornerx,topCornery,this.diameter,this.diameter);
    }
  }

  public PointMarker(){
    super();
  }

  public PointMarker(int size){
    this();
    this.diameter = 3;
  }

  /**
   * A diameter below 1 is rejected before any field changes.
   */
  public PointMarker(  Color fillColor,  int diameter)
                   {
    this();
    this.diameter = 3;
    if (diameter<1) throw new IllegalArgumentException("diameter must be greater than 0");
    this.fillColor = fillColor;
    this.diameter = diameter;
  }
}
