/*
 * Data series whose rows hold an x value, a y value and a text label, each row added as one
 * three-element array; addValueXY stores an empty label.
 */
package com.zennobex.droplet.client.components;

import org.renmefen.tg.BasicMultiDataSeries;
import org.renmefen.tg.DataSeries;
import org.renmefen.tg.XYDataSeries;

	public class DcXYLabelDataSeries extends BasicMultiDataSeries implements XYDataSeries {
	
		public DcXYLabelDataSeries(int xType, int yType) {
			// The label column always gets type code 3; the x and y types come from the caller.
			super(new int[] { xType, yType, 3 });
		}
	
		public void addValueXYLabel(Object xValue, Object yValue, String sLabel) {
			super.addValue(new Object[] {xValue, yValue, sLabel} ); 
		}
	
		public void addValueXY(Object xValue, Object yValue) {
			addValueXYLabel(xValue, yValue, "");
		}
	
		public DataSeries getYDataSeries() {
			return series[1];
		}
	
		public Object getXValue(int index){ return getValue(index); }
		public Object getYValue(int index){ return super.getValue(1, index); }
	
		public String getLabel(int n) {
			return (String)super.getValue(2, n); 
		}
	
		public void setLabel(int n, String v) {
			setValue(2, n, v); 
		}
	
	}
