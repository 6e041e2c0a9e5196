/*
 * Specialises the multi-dimension series to exactly two dimensions: x values live in this object
 * as dimension 0 and y values in series[1], kept in step by addValueXY.
 */
package org.renmefen.tg;

public class BasicXYDataSeries extends BasicMultiDataSeries implements XYDataSeries {

	public BasicXYDataSeries(int aXDataType, int aYDataType) {
		super(new int[]{aXDataType, aYDataType});
	}

	public BasicXYDataSeries(Object[] xValues, Object[] yValues) {
		super(new Object[][]{xValues, yValues});
	}

	public void addValueXY(Object aXValue, Object aYValue) {
		super.addValue(new Object[]{aXValue, aYValue});
	}

	public DataSeries getYDataSeries() {
		return series[1];
	}

	public Object getXValue(int anIdx) {
		return getValue(anIdx);
	}

	public Object getYValue(int anIdx) {
		return super.getValue(1, anIdx);
	}
}
