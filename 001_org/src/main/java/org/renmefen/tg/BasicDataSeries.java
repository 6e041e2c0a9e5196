/*
 * Keeps an ordered list of values that are all of one kind (Number, Date or String), chosen at
 * construction either explicitly or from the first value given. Each constructor and addValue
 * check every value with getDataTypeOfObject and reject mismatches, so the list stays uniform.
 * Dates are read as epoch milliseconds, which lets getMinValue, getMaxValue and getDoubleValue
 * treat date and number series alike as doubles. Appending and clearing notify graph listeners
 * through the inherited fireGraphChanged, with event codes 1 and 2.
 */
package org.renmefen.tg;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class BasicDataSeries extends GraphObject implements DataSeries, Serializable {
	/**
	 * Stays NUMBER_SERIES when the no-argument constructor is used, so an empty series built that
	 * way only accepts Number values.
	 */
	protected int dataType = NUMBER_SERIES;
	/**
	 * Holds elements of the kind named by dataType; index order is insertion order.
	 */
	protected Vector xValues = new Vector();

	private String title = "New DataSeries";

	public BasicDataSeries() {
	}

	public BasicDataSeries(int aDataType) {
		if (aDataType == UNKNOWN_SERIES)
			throw new IllegalArgumentException("unknown dataType: cannot be UNKNOWN_SERIES");
		dataType = aDataType;
	}

	public BasicDataSeries(int aDataType, Vector aXValues) {
		if (aDataType == UNKNOWN_SERIES)
			throw new IllegalArgumentException("unknown dataType: cannot be UNKNOWN_SERIES");
		if (aXValues == null) {
			throw new IllegalArgumentException("null arguments are not allowed");
		}
		dataType = aDataType;
		// getDataTypeOfObject with false yields UNKNOWN_SERIES for null or unsupported objects,
		// which can never equal the accepted aDataType, so those are rejected too.
		for (int i = 0; i < aXValues.size(); i++) {
			if (getDataTypeOfObject(aXValues.elementAt(i), false) != aDataType)
				throw new IllegalArgumentException("all values must be of the same type");
		}
		// Keeps the caller's Vector itself, so later changes the caller makes to it show up in
		// this series.
		xValues = aXValues;
	}

	public BasicDataSeries(Object[] aXValues) {
		if ((aXValues == null) || (aXValues.length == 0)) {
			throw new IllegalArgumentException("neither null nor empty values are allowed");
		}
		// The first element decides the series kind; passing true makes an unsupported first value
		// throw instead of yielding UNKNOWN_SERIES.
		dataType = getDataTypeOfObject(aXValues[0], true);
		xValues.addElement(aXValues[0]);
		for (int i = 1; i < aXValues.length; i++) {
			if (getDataTypeOfObject(aXValues[i], false) != dataType)
				throw new IllegalArgumentException("all values must be of the same type");
			xValues.addElement(aXValues[i]);
		}
	}

	//======================PUBLIC SERVICE METHODS ===============================

	/**
	 * Add a value to the end of the <code>Vector</code> of values of this series.
	 */
	public void addValue(Object aXValue) {
		if (aXValue == null)
			throw new IllegalArgumentException("null values are not allowed");
		if (getDataTypeOfObject(aXValue, false) != dataType)
			throw new IllegalArgumentException("new value must be of type " + getTypeName(dataType));
		xValues.addElement(aXValue);
		// Fired only after the append succeeds; code 1 marks an added value.
		fireGraphChanged(new GraphChangeEvent(this, 1));
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String aTitle) {
		title = aTitle;
	}

	public boolean isNumberSeries() {
		return (dataType == NUMBER_SERIES);
	}

	public boolean isDateSeries() {
		return (dataType == DATE_SERIES);
	}

	/**
	 * Scans every element and keeps the smallest as a double; for a date series the comparison is
	 * on getTime(), e.g. values 3, -1.5, 7 give -1.5.
	 */
	public double getMinValue() {
		double minValue;
		if (xValues.size() == 0)
			throw new IllegalStateException("cannot get min value: dataseries is empty");
		if (isDateSeries()) {
			minValue = ((Date) xValues.elementAt(0)).getTime();
			for (int i = 0; i < xValues.size(); i++) {
				if (((Date) xValues.elementAt(i)).getTime() < minValue)
					minValue = ((Date) xValues.elementAt(i)).getTime();
			}
		} else {
			minValue = ((Number) xValues.elementAt(0)).doubleValue();
			for (int i = 0; i < xValues.size(); i++) {
				if (((Number) xValues.elementAt(i)).doubleValue() < minValue)
					minValue = ((Number) xValues.elementAt(i)).doubleValue();
			}

		}
		return minValue;
	}

	public double getMaxValue() {
		double maxValue;
		if (xValues.size() == 0)
			throw new IllegalStateException("cannot get max value: dataseries is empty");
		if (isDateSeries()) {
			maxValue = ((Date) xValues.elementAt(0)).getTime();
			for (int i = 0; i < xValues.size(); i++) {
				if (((Date) xValues.elementAt(i)).getTime() > maxValue)
					maxValue = ((Date) xValues.elementAt(i)).getTime();
			}
		} else {
			maxValue = ((Number) xValues.elementAt(0)).doubleValue();
			for (int i = 0; i < xValues.size(); i++) {
				if (((Number) xValues.elementAt(i)).doubleValue() > maxValue)
					maxValue = ((Number) xValues.elementAt(i)).doubleValue();
			}
		}
		return maxValue;
	}

	public int getValueCount() {
		return xValues.size();
	}

	public Object getValue(int idx) {
		return xValues.elementAt(idx);
	}

	/**
	 * Converts by the element's runtime class rather than by dataType, so Numbers give
	 * doubleValue() and Dates give epoch milliseconds.
	 */
	public double getDoubleValue(int idx) {
		Object anObj = getValue(idx);
		if (anObj instanceof Number)
			return ((Number) anObj).doubleValue();
		else if (anObj instanceof Date)
			return ((Date) anObj).getTime();
		else
			throw new IllegalStateException("unknown type of value in dataseries");
	}

	/**
	 * Replaces the element with one of the same kind: a Number slot gets a Double, a Date slot
	 * gets a Date built from the truncated long, e.g. 1500.9 becomes 1500 ms.
	 */
	public void setDoubleValue(int idx, double val) {
		Object anObj = getValue(idx);
		if (anObj instanceof Number)
			setValue(idx, new Double(val));
		else if (anObj instanceof Date)
			setValue(idx, new Date((long) val));
		else
			throw new IllegalStateException("unknown type of value in dataseries");
	}

	/**
	 * Replaces in place without firing a change event; BasicMultiDataSeries fires its own event
	 * after calling this.
	 */
	public void setValue(int idx, Object aValue) {
		xValues.setElementAt(aValue, idx);
	}

//======================PRIVATE AND PROTECTED METHODS========================
	protected boolean isValidDataObject(Object anObject) {
		boolean valid = false;
		switch (dataType) {
			case DATE_SERIES :
				valid = (anObject instanceof Date);
				break;
			case NUMBER_SERIES :
				valid = (anObject instanceof Number);
				break;
			case STRING_SERIES :
				valid = (anObject instanceof String);
				break;
			default :
				throw new IllegalStateException("unknown dataType in DataSeries");
		}
		return valid;
	}

	/**
	 * Tests Number first, then Date, then String; the flag picks between throwing and returning
	 * UNKNOWN_SERIES for anything else, including null.
	 */
	protected static int getDataTypeOfObject(Object anObject, boolean throwExceptionIfInvalid) {
		if (anObject instanceof Number)
			return NUMBER_SERIES;
		else if (anObject instanceof Date)
			return DATE_SERIES;
		else if (anObject instanceof String)
			return STRING_SERIES;
		if (throwExceptionIfInvalid)
			throw new IllegalArgumentException("unknown value type:" + anObject.getClass());
		return UNKNOWN_SERIES;
	}

	/**
	 * Supplies the readable kind name used in addValue's rejection message.
	 */
	protected static String getTypeName(int aDataType) {
		switch (aDataType) {
			case NUMBER_SERIES :
				return "Number";
			case DATE_SERIES :
				return "Date";
			case STRING_SERIES :
				return "String";
			default :
				return "Unknown";
		}
	}

	public void clear() {
		xValues.removeAllElements();
		// Fired after removal with code 2, so listeners see an empty series.
		fireGraphChanged(new GraphChangeEvent(this, 2));
	}
}
