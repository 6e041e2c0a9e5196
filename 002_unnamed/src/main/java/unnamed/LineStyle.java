/*
 * Draws a straight line between two points, solid or dashed and of a given thickness, using only
 * drawLine and fillPolygon. A solid line one pixel thick goes straight to drawLine. Every other
 * case walks the line in blocks of dashLength pixels and draws gapPercent of each block: 6 and 50
 * give a 3-pixel dash every 6 pixels. Each piece is drawn as stacked one-pixel lines when
 * thickness is below 7, otherwise as a filled quadrilateral. Either the override flag or a
 * disabled toggle stops all drawing.
 */
package unnamed;

import java.awt.Graphics;

public class LineStyle extends Toggle   {
  // 1 = solid line, 2 = dashed line
  public int lineType = 2;
  public double thickness = 2;
  // 1 = fixed thickness, 2 = thickness scaled by the global scaling
  public int thicknessMode = 1;
  public int dashLength = 6;
  public int gapPercent = 50;

  public void setThickness(double thickness) {
    this.thickness = thickness;
  }

  public double getThickness() {
    return thickness;
  }

  public LineStyle(  int lineType,  int thickness) {
    super();
    if (lineType!=1&&lineType!=2) {
      throw new IllegalArgumentException("type of line must be either " + "SOLID_LINE or DASHED_LINE");
    }
    this.lineType = lineType;
    if (thickness <1 ) throw new IllegalArgumentException("thickness should be greater than 0");
    this.thickness = thickness ;

  }

  /**
   * A scaling of 1 makes thicknessMode 2 produce the same width as mode 1.
   */
  public void draw(Graphics g,int x1,int y1,int x2,int y2,boolean override){
    draw(g,x1,y1,x2,y2,1,override);
  }

  public void draw(Graphics g,int x1,int y1,int x2,int y2,double globalScaling,boolean override){
    if(override==true||enabled2==false) return ;
    // Fractional thickness is truncated, so 2.7 draws as 2. In mode 2 it is multiplied by
    // globalScaling first and kept at least 1.
    int thickness2 = (int)this.thickness;
    if (this.thicknessMode==2 ) {
      thickness2 = (int)(globalScaling*this.thickness);
      if(thickness2<1) thickness2 = 1;
    }
    if (this.lineType==1 && thickness2 ==1 ) {
      g.drawLine(x1,y1,x2,y2);
      return ;
    }
    double x1_ = x1;
    double y1_ = y1;
    double x2_ = x2;
    double y2_ = y2;
    double line_length = Math.sqrt((x2_-x1_)*(x2_-x1_)+(y2_-y1_)*(y2_-y1_));
    double block_size = dashLength;
    int num_blocks = 1 ;
    double gap_size = block_size ;
    if (this.lineType==1 ) {
      block_size = line_length;
      gap_size = block_size;
    }
    else{
      // Only whole blocks are counted: a 20-pixel line with dashLength 6 has 3.
      num_blocks = (int)Math.floor(line_length / block_size);
      gap_size = block_size * gapPercent / 100.0;
    }
    // The sine uses y1 minus y2 so that it points up on screen, which is why each step subtracts
    // dy and gy from y.
    double baseline_cos = (x2_ - x1_) / line_length ;
    double baseline_sin = (y1_ - y2_) / line_length ;
    double dx = block_size * baseline_cos;
    double gx = gap_size * baseline_cos;
    double dy = block_size * baseline_sin;
    double gy = gap_size * baseline_sin;
    // direction in which the extra one-pixel lines of a thick line are offset
    int do_x = 0;
    int do_y = 1;
    int td;
    double tx;
    double ty;
    double bx;
    double by;
    double ml = (double)(thickness2)/2 ;
    // When the line's cosine lies inside this range, the extra one-pixel lines are shifted along x
    // instead of y.
    if (baseline_cos>-0.5224985647159489&&baseline_cos<0.7604059656000309) {
      do_x = 1;
      do_y = 0;
    }
    // A solid line runs once. A dashed line also runs for j equal to num_blocks, to cover the
    // leftover stretch.
    for (int j = 0; j<=num_blocks && (j<num_blocks || this.lineType==2); ++j) {
      tx = x1_ + j * dx;
      ty = y1_ - j * dy;
      // When the endpoint lies right of and below the last piece's start, that piece is set to end
      // exactly at x2, y2.
      if (j==num_blocks && tx<x2_ && ty<y2_) {
        gx = x2_ - tx;
        gy = ty - y2_;
      }
      if (thickness2 ==1 ) {
        g.drawLine((int)Math.round(tx),(int)Math.round(ty),(int)Math.round(tx + gx),(int)Math.round(ty - gy));
      }
      else if (thickness2 <7 ) {
        int x_1 = (int)Math.round(tx);
        int y_1 = (int)Math.round(ty);
        int x_2 = (int)Math.round(tx + gx);
        int y_2 = (int)Math.round(ty - gy);
        g.drawLine(x_1,y_1,x_2,y_2);
        int sgn = 1;
        td = 0;
        // Extra lines alternate sides, moving out one pixel every second line: thickness 5 adds
        // offsets +1, -1, +2 and -2.
        for (int k = 1; k<thickness2 ; ++k) {
          if (sgn>0 ) ++td;
          g.drawLine(x_1 + sgn*td*do_x,y_1 + sgn*td*do_y,x_2 + sgn*td*do_x,y_2 + sgn*td*do_y);
          sgn = -sgn;
        }
      }
      else{
        // Thick pieces become a quadrilateral with its edges offset half the thickness to each
        // side, perpendicular to the line.
        bx = tx - ml*baseline_sin;
        tx = tx + ml*baseline_sin;
        by = ty - ml*baseline_cos;
        ty = ty + ml*baseline_cos;
        g.fillPolygon(new int[] {(int)Math.round(tx),(int)Math.round(bx),(int)Math.round(bx + gx),(int)Math.round(tx + gx)},new int[] {(int)Math.round(ty),(int)Math.round(by),(int)Math.round(by - gy),(int)Math.round(ty - gy)},4);
      }
    }

  }

  public void setLineType(int lineType) {
    this.lineType = lineType;
  }

  public void setThicknessMode(int thicknessMode) {
    this.thicknessMode = thicknessMode;
  }

  public int getThicknessMode() {
    return this.thicknessMode; 
  }
}
