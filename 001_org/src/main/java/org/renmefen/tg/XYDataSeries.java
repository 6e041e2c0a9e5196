/*
 * Declares a data series that holds paired X and Y values and can expose its Y values as a
 * separate series.
 */
package org.renmefen.tg;

public interface XYDataSeries extends MultiDataSeries {
    public void addValueXY(Object x, Object y);

    public DataSeries getYDataSeries();

    public Object getXValue(int index);

    public Object getYValue(int index);
}
