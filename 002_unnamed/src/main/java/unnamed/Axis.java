/*
 * Computes the value range and tick spacing for one chart axis from its data series, its markers
 * and any user-set bounds. The first series passed to addDataSeries decides whether the axis is
 * numeric and picks a date or numeric tick calculator. layout must run before drawing, and it
 * needs at least one series while autoMinMax is on. It fills minValue, maxValue, tickStep,
 * labelFormat and firstTick, which the subclasses' draw implementations then read. Setting min,
 * max or autoMinMax fires a change event on this axis, and each added series or marker gets the
 * chart registered as its listener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.Format;
import java.util.Date;
import java.util.Vector;

public abstract class Axis extends Toggle
 {
  public Graph chart;
  public Vector dataSeries;
  public int defaultPixelsPerTick;
  public int pixelsPerTick;

  /**
   * Distance between ticks in axis units, recomputed by every layout call.
   */
  public double tickStep;
  /**
   * Bounds from setMinValue and setMaxValue, with dates stored as epoch milliseconds; both are 0
   * until set.
   */
  public double userMinValue;
  public double userMaxValue;
  public boolean userMaxSet = false;

  public boolean userMinSet = false;
  /**
   * Range after layout, including the margin and the reserved space, so it is wider than the data.
   */
  public double minValue;
  public double maxValue;
  public double firstTick;

  public boolean autoMinMax;
  public AxisTransform tickCalculator;
  public int tickLength;
  public Color color = Color.black;
  public AxisScale pixelMapper;
  public Format labelFormat;
  public Font labelFont;
  public int labelPosition;
  public int labelMaxWidth;
  public int labelPadding;
  public Color gridColor;
  public Color titleColor;
  public Color tickColor ;

  public LineStyle gridLine;
  public Vector markers ;
  /**
   * Each end of the range is pushed out by this percentage of the span: a 0..100 range with 8
   * becomes -8..108.
   */
  public int marginPercent = 8;
  /**
   * Set from the first series added, so it is false for a date series and for a String series.
   */
  public boolean numericData;
  /**
   * 0 means no lower limit on tickStep, and setMinTickSize accepts only positive values.
   */
  public double minTickSize;
  /**
   * -1 means unset; a value of 0 or more is passed to the numeric tick calculator in layout.
   */
  public int precision;
  public Format userFormat;

  public boolean showGrid;
  public int labelAlignment;
  public Rectangle bounds;


  public Axis(Graph chart) {
    super();
    this.dataSeries = new Vector();
    this.precision = -1;
    this.defaultPixelsPerTick = 10;
    this.pixelsPerTick = defaultPixelsPerTick;
    // with autoMinMax set, layout takes min and max from the data series and the enabled markers.
    this.autoMinMax = true;
    this.tickLength = 5;
    this.labelFont = FontFactory.getFont("Arial",0,10);
    this.labelPosition = 2;
    this.labelMaxWidth = 100;
    this.labelPadding = 3;
    this.gridColor = Color.gray;
    this.titleColor = Color.blue;
    this.tickColor = Color.black;
    this.gridLine = new LineStyle(2,1);
    this.markers = new Vector();
    precision = -1;
    showGrid = true;
    labelAlignment = 1;
    // The null check runs only after all defaults are set, but the constructor still fails as a
    // whole.
    if (chart==null ) throw new IllegalArgumentException("no null parameters allowed");
    this.chart = chart;
  }

  public Graph getChart() {
    return chart;
  }

  /**
   * bounds is the axis length in pixels. The reserve factors are fractions of the widened span: a
   * TimeAxis uses the After pair, a ValueAxis the Before pair, and other subclasses use neither.
   * For example, with a span of -8..108 (116 wide), a min factor of 0 and a max factor of 1, the
   * result is -8 + 0*116 = -8 and -8 + 1*116 = 108, so the range is unchanged.
   */
  public void layout(double bounds,double decorationSize,double reserveSpaceAfterMin,double reserveSpaceAfterMax,double reserveSpaceBeforeMin,double reserveSpaceBeforeMax){
    if (this.dataSeries.size()==0 && this.autoMinMax) {
      throw new IllegalStateException("cannot configure axis before dataSeries is supplied; turn minMaxAutoValues off");
    }
    minValue = userMinValue;
    maxValue = userMaxValue;
    if(autoMinMax){
      // When no series holds a value, min and max keep the user values, and enabled markers alone
      // can stretch them.
      boolean hasValues = UtilityEvent.sumCounts(dataSeries)>0;
      if (hasValues) {
        minValue = UtilityEvent.minValue(dataSeries);
        maxValue = UtilityEvent.maxValue(dataSeries);
      }
      for(int j = 0; j<markers.size(); j++){
        ValueMarker marker = (ValueMarker)markers.elementAt(j);
        if((marker.isEnabled2())){
          double markerValue = Graph.toDouble(marker.getValue());
          if(minValue>markerValue) minValue=markerValue;
          if(maxValue<markerValue) maxValue=markerValue;
        }
      }
      // A zero-width range is widened: numeric by 10 percent each way, with 0 to 10 when max is 0;
      // dates by one minute around the value, or the current time when no series holds values.
      if (minValue==maxValue) {
        // A user-set bound wins over the widening, even inside the automatic path.
        if (userMinSet==true) minValue = userMinValue;
        else if (numericData==true) minValue = minValue - Math.abs(minValue/10);
        else minValue = (hasValues ? minValue : new Date().getTime()) - 60000;
        if (userMaxSet==true) maxValue = userMaxValue;
        else if (numericData==true) {
          if(maxValue==0) maxValue = 10;
          else maxValue = maxValue + Math.abs(maxValue/10);
        }
        else maxValue = (hasValues ? maxValue : new Date().getTime()) + 60000;
      }
    }
    double diff = (maxValue-minValue)*marginPercent/100;
    minValue = minValue-diff;
    maxValue = maxValue+diff;
    // tempMin and tempMax keep the widened span, so both reserve formulas use the same base after
    // minValue has already changed.
    double tempMin = minValue;
    double tempMax = maxValue;
    if(this instanceof TimeAxis ){
      minValue = minValue + reserveSpaceAfterMin*(tempMax-tempMin);
      maxValue = tempMin + reserveSpaceAfterMax*(tempMax-tempMin);
    }
    else if (this instanceof ValueAxis ) {
      minValue = minValue + reserveSpaceBeforeMin*(tempMax-tempMin);
      maxValue = tempMin + reserveSpaceBeforeMax*(tempMax-tempMin);
    }
    // The tick count is the pixel length divided by pixelsPerTick: 200 pixels at 10 per tick gives
    // 20. Anything under 10 pixels gives 0, which is raised to 1 so the step stays finite.
    int num_ticks = (int)bounds/pixelsPerTick;
    if(num_ticks==0) num_ticks = 1;
    double rough_step = (maxValue-minValue)/num_ticks;
    // The rough step goes through the tick calculator's transform, with precision when it is set
    // on numeric data; that branch casts, so it requires a NumericTickCalculator.
    tickStep = numericData && precision>=0 ?  ((NumericTickCalculator)tickCalculator).transform(rough_step,precision) : tickCalculator.transform(rough_step);
    // A positive minTickSize replaces any smaller step, and that value is also passed through the
    // calculator.
    if(minTickSize>0 && tickStep<minTickSize) tickStep = tickCalculator.transform(minTickSize);
    // A user format takes priority over the calculator's own format.
    labelFormat= userFormat==null ? tickCalculator.getFormat():userFormat;
    // The first tick is the smallest multiple of tickStep not below minValue.
    // (ceil of a small negative is -0.0, which would be labelled "-0"; adding 0.0 makes it 0)
    firstTick = Math.ceil(minValue/tickStep)*tickStep + 0.0;
  }

  public abstract void draw(Graphics g,Rectangle bounds,boolean override,double reserveSpaceAfterMin,double reserveSpaceAfterMax,double reserveSpaceBeforeMin,double reserveSpaceBeforeMax);

  /**
   * The first series fixes numericData and chooses the tick calculator by date or number; a String
   * series leaves the calculator unchanged. Later series are checked only on whether they are
   * numeric, and each is added in order with the chart as its listener.
   */
  public void addDataSeries(DataSeries dataSeries) {
    if(this.dataSeries.size()==0) {
      numericData = dataSeries.isNumber();
      if (dataSeries.isDate()) {
        this.setTickCalculator(new DateTickCalculator());
      }
      else if(dataSeries.isNumber()) this.setTickCalculator(new NumericTickCalculator());
    }
    else if(dataSeries.isNumber()!=numericData) throw new IllegalArgumentException("a dataseries of different type has already been added to this axis");
    this.dataSeries.addElement(dataSeries);
    dataSeries.addListener(getChart());
  }

  /**
   * Dates become epoch milliseconds so they share the double range with numbers. layout uses this
   * bound when autoMinMax is off, when no series holds values, or for a zero-width automatic
   * range.
   */
  public void setMinValue(Object obj) {
    if(obj instanceof Number){
      userMinValue = ((Number)obj).doubleValue();
      
    }
    else if(obj instanceof Date){
      userMinValue = ((Date)obj).getTime();
    }
    else throw new IllegalArgumentException("only Date or Number please");
    userMinSet = true;
    this.fireEvent(new ChangeEvent(this,20));
  }

  public double getMin() {
    return minValue;
  }

  /**
   * Same conversion and event as setMinValue, applied to the upper bound.
   */
  public void setMaxValue(Object obj) {
    if(obj instanceof Number){
      userMaxValue = ((Number)obj).doubleValue();
    }
    else if(obj instanceof Date){
      userMaxValue = ((Date)obj).getTime();
    }
    else throw new IllegalArgumentException("only Date or Number please");
    userMaxSet = true;
    this.fireEvent(new ChangeEvent(this,20));
  }

  public double getMax() {
    return maxValue ;
  }

  /**
   * Turning this off lets layout run with no series, using only the user bounds.
   */
  public void setAutoMinMax(boolean autoMinMax) {
    this.autoMinMax = autoMinMax;
    this.fireEvent(new ChangeEvent(this,20));
  }

  public void setTickCalculator(AxisTransform tickCalculator) {
    this.tickCalculator = tickCalculator;
  }

  public AxisTransform getTickCalculator() {
    return tickCalculator;
  }

  /**
   * In layout, enabled markers stretch the automatic range so that their values stay on the axis.
   */
  public void addMarker(  ValueMarker marker) {
    markers.addElement(marker);
    marker.addListener(this.chart);
  }

  public void setMinTickSize( double tickSize){
    if(tickSize<=0) throw new IllegalArgumentException("minTickSize should be positive");
    minTickSize = tickSize;
  }

  /**
   * Negative values, the default -1 among them, leave the step to the calculator's own transform.
   */
  public void setPrecision( int precision){
    this.precision = precision;
  }

  public Rectangle getBounds(){
    return bounds;
  }
}
