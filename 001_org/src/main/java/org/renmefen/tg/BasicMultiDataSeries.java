/*
 * Bundles several equally long series, one per dimension, where dimension 0 is this object itself
 * and each later dimension is a separate BasicDataSeries. Values are added or cleared across all
 * dimensions at once; each member's own change event is switched off during the update and a
 * single event is then fired on this object. Per-dimension reads and writes forward to the
 * matching member series.
 */
package org.renmefen.tg;

import java.util.Vector;

public class BasicMultiDataSeries extends BasicDataSeries implements MultiDataSeries {
  /**
   * series[0] is this object, so dimension 0 calls reach the inherited single-series methods.
   */
  protected BasicDataSeries[] series;

	private transient Vector graphChangeListeners;

	/**
	 * Needs at least one type; e.g. {DATE_SERIES, NUMBER_SERIES} makes this object hold dates and
	 * series[1] numbers, and any UNKNOWN_SERIES entry throws from the BasicDataSeries constructor.
	 */
	public BasicMultiDataSeries(int[] dataTypes) {
		super(dataTypes[0]);
		series = new BasicDataSeries[dataTypes.length];
		series[0] = this;
		for (int i = 1; i < dataTypes.length; i++) {
			series[i] = new BasicDataSeries(dataTypes[i]);
		}
	}

	/**
	 * Each row is one dimension; every row must be non-empty and as long as row 0, and its kind is
	 * inferred from its first value.
	 */
	public BasicMultiDataSeries(Object[][] xyValues) {
		super(xyValues[0]);
		series = new BasicDataSeries[xyValues.length];
		series[0] = this;
		int valueCount = series[0].getValueCount();
		for (int i = 1; i < xyValues.length; i++) {
			if (xyValues[i].length != valueCount) {
				throw new IllegalArgumentException("all dimensions must have equal value count");
			}
			series[i] = new BasicDataSeries(xyValues[i]);
		}
	}

	public void addValue(Object aValue) {
		// Blocked so that no dimension can grow without the others; this throws an Error, not an
		// exception.
		throw new IllegalAccessError("addValue(Object) could not be invoked at MultiDataSeries level; use addValue(Object[]) instead");
	}

	public void addValue(Object[] aXYValues) {
		// Silences the inherited event so super.addValue does not fire before the other dimensions
		// are filled; one event with code 1 follows at the end.
		boolean bkp = graphChangeEventEnabled;
		graphChangeEventEnabled = false;
		super.addValue(aXYValues[0]);
		graphChangeEventEnabled = bkp;
		// aXYValues needs one value per dimension, in dimension order.
		for (int i = 1; i < series.length; i++) {
			bkp = series[i].isGraphChangeEventEnabled();
			series[i].setGraphChangeEventEnabled(false);
			series[i].addValue(aXYValues[i]);
			series[i].setGraphChangeEventEnabled(bkp);
		}
		fireGraphChanged(new GraphChangeEvent(this, 1));
	}

	public void clear() {
		// Same silencing pattern as addValue(Object[]): every dimension is emptied quietly, then a
		// single code 2 event fires.
		boolean bkp = graphChangeEventEnabled;
		graphChangeEventEnabled = false;
		super.clear();
		graphChangeEventEnabled = bkp;
		for (int i = 1; i < series.length; i++) {
			bkp = series[i].isGraphChangeEventEnabled();
			series[i].setGraphChangeEventEnabled(false);
			series[i].clear();
			series[i].setGraphChangeEventEnabled(bkp);
		}
		fireGraphChanged(new GraphChangeEvent(this, 2));
	}

	public double getDoubleValue(int dimension, int idx) {
		return series[dimension].getDoubleValue(idx);
	}

	public void setDoubleValue(int dimension, int idx, double val) {
		series[dimension].setDoubleValue(idx, val);
		// The member series fires nothing on setDoubleValue, so this object reports the change
		// with code 255.
		fireGraphChanged(new GraphChangeEvent(this, 255));
	}

	public void setValue(int dimension, int idx, Object aValue) {
		series[dimension].setValue(idx, aValue);
		fireGraphChanged(new GraphChangeEvent(this, 255));
	}

	public double getMaxValue(int dimension) {
		return series[dimension].getMaxValue();
	}

	public double getMinValue(int dimension) {
		return series[dimension].getMinValue();
	}

	public Object getValue(int dimension, int idx) {
		return series[dimension].getValue(idx);
	}

	public boolean isDateSeries(int dimension) {
		return (series[dimension].isDateSeries());
	}

	public boolean isNumberSeries(int dimension) {
		return (series[dimension].isNumberSeries());
	}

	public int getDimensionCount() {
		return series.length;
	}
}
