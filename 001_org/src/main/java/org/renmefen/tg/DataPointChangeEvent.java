package org.renmefen.tg;

/**
 * Every time when a <code>DataPoint</code> that is already present in a
 * <code>Plot</code> gets a new X/Y, a <code>DataPointChangeEvent</code> is
 * fired to notify the listeners of such change.
 */
public class DataPointChangeEvent {
   Plot2D plot;
   int dataPointIndex;
   double xValue;
   double yValue;

   /**
    * Constructs a DataPointChangeEvent for the data point with the given
    * index in the given Plot2D and its new X/Y values.
    *
    * @param aPlot a <code>Plot2D</code> that fires a DataPointChangeEvent
    */
   public DataPointChangeEvent(Plot2D aPlot, int aDataPointIdx, double aXValue, double aYValue) {
      // The indices and values are stored as passed, without checks.
      plot = aPlot;
      dataPointIndex = aDataPointIdx;
      xValue = aXValue;
      yValue = aYValue;
   }

   /**
    * Gets the Plot that fired this event.
    *
    * @return a <code>Plot</code>, the source of the <code>DataPointChangeEvent</code>
    */
   public Plot2D getPlot() {
      return plot;
   }

   public int getDataPointIndex() {
      return dataPointIndex;
   }

   public double getXValue() {
      return xValue;
   }

   public double getYValue() {
      return yValue;
   }
}
