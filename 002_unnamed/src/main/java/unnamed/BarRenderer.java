/*
 * Draws one bar per point of a MultiDataSeries: the first series gives x values, the second gives
 * y values, and the inherited scales map both to pixels. Orientation 2 draws vertical bars from
 * each point down to the bottom of bounds. Orientation 1 draws horizontal bars from the left edge
 * of bounds across to the point's x pixel. With autoWidth on, bar thickness follows the smallest
 * gap between the sorted positions along the axis the bars stand on.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class BarRenderer extends XYRenderer
 {
  public Color fillColor = Color.cyan;
  public int barWidth = 2;
  public boolean autoWidth = true;
  // 1 = bars grow from the left edge, 2 = bars grow from the bottom edge
  public int orientation = 2;
  public Color outlineColor = Color.black;

  public BarRenderer(MultiDataSeries multiDataSeries,TimeAxis xAxis, ValueAxis yAxis){
    super(multiDataSeries,xAxis,yAxis);
  }

  /**
   * A disabled renderer is treated as overridden and draws nothing, though pixel positions and
   * width are still worked out first.
   */
  public void draw(Graphics g,Rectangle bounds,boolean override){
    override = override || (!enabled2);
    int j;
    DataSeries dates = this.dataSeries ;
    DataSeries prices = ((MultiDataSeries)(this.dataSeries)).getSecondDataSeries();
    if(dates.getCount()==0 || prices.getCount()==0 ) return ;
    int level_width = barWidth;
    // Both arrays are indexed by the first series' count, so the second series must hold at least
    // as many values.
    int[] dates_abs = new int[dates.getCount()];
    int[] prices_abs = new int[prices.getCount()];
    for(j = 0; j<dates.getCount(); j++){
      dates_abs[j] = xScale.valueToPixel(dates.getDoubleValue(j));
      prices_abs[j] = yScale.valueToPixel(prices.getDoubleValue(j));
    }
    int[] levels = new int[dates_abs.length];
    // Vertical bars stand side by side along x, so gaps are measured between x pixels, otherwise
    // between y pixels. Sorting a copy keeps dates_abs and prices_abs paired by index.
    System.arraycopy((this.orientation == 2 ? dates_abs : prices_abs),0,levels,0,dates_abs.length);
    UtilityEvent.sort(levels);
    if(autoWidth) {
      level_width = Integer.MAX_VALUE;
      if(levels.length>1){
        for(int k=1;k<levels.length;k++){
          // Width becomes the smallest gap minus 2 pixels for separation; with levels 10, 20 and
          // 26 it becomes 4.
          if (levels[k]-levels[k-1]<level_width) level_width = levels[k]-levels[k-1]-2;
        }
        // Touching or one- or two-pixel-apart positions give zero or negative width (a gap of 2
        // gives 0), so 1 pixel is the floor.
        if(level_width<=0) level_width = 1;
      }
      // a single point has no neighbour to measure against, so the set bar width is used
      if(level_width==Integer.MAX_VALUE) level_width = barWidth;
    }
    if(override==true) return;
    for(j=0;j<levels.length;j++){
      // Orientation 2 centres the bar on the x pixel, puts its top at the y pixel and runs it down
      // to the bottom of bounds. Orientation 1 starts at bounds.x, runs to the x pixel and is
      // centred on the y pixel. With width 4 at x pixel 50, a vertical bar spans 48 to 52.
      Rectangle level_rect = new Rectangle((this.orientation == 2 ? dates_abs[j]-level_width/2 : bounds.x),(this.orientation == 2 ? prices_abs[j] : prices_abs[j]-level_width/2),(this.orientation == 2 ? level_width : dates_abs[j]-bounds.x),(this.orientation == 2 ? bounds.y+bounds.height-prices_abs[j] : level_width));
      // Bars wholly outside bounds are skipped; bars that only partly overlap are still drawn
      // whole.
      if(level_rect.intersects(bounds)){
        switch(this.orientation){
          case 1 :
            g.setColor(fillColor);
            // The fill goes first, inset one pixel at the left and right; the outline then leaves
            // the left (base) side open.
            g.fillRect(level_rect.x+1,level_rect.y,level_rect.width-2,level_rect.height);
            g.setColor(outlineColor);
            g.drawPolyline(new int[] {level_rect.x,level_rect.x+level_rect.width,level_rect.x+level_rect.width,level_rect.x},new int[] {level_rect.y,level_rect.y,level_rect.y+level_rect.height,level_rect.y+level_rect.height},4);
          break;

          case 2 :
            g.setColor(fillColor);
            // The fill is inset one pixel at the left, right and top, and the outline leaves the
            // bottom (base) open.
            g.fillRect(level_rect.x+1,level_rect.y+1,level_rect.width-2,level_rect.height-1);
            g.setColor(outlineColor);
            g.drawPolyline(new int[] {level_rect.x,level_rect.x,level_rect.x+level_rect.width,level_rect.x+level_rect.width},new int[] {level_rect.y+level_rect.height,level_rect.y,level_rect.y,level_rect.y+level_rect.height},4);
          break;

          default :
          break;
        }
      }
    }
  
  }

  public void setFillColor(Color fillColor) 
  {
    this.fillColor = fillColor;
  }

  public Color getFillColor() 
  {
    return fillColor;
  }

  public void setBarWidth(int barWidth) {
    this.barWidth = barWidth;
  }

  public void setAutoWidth(boolean autoWidth) {
    this.autoWidth = autoWidth;
  }

  public int getOrientation() {
    return orientation ;
  }

  public void setOutlineColor(Color outlineColor) {
    this.outlineColor = outlineColor;
  }

  public Color getOutlineColor() {
    return outlineColor;
  }
}
