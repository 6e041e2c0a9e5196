/*
 * Contract for a single series of values: the kind codes, appending, reading values and min/max as
 * doubles, clearing, and change listener registration.
 */
package org.renmefen.tg;

public interface DataSeries {
   int NUMBER_SERIES  = 2;
   int DATE_SERIES    = 1;
   int STRING_SERIES  = 3;
   int UNKNOWN_SERIES = -1;
   void addValue(Object aXValue);
   boolean isNumberSeries();
   boolean isDateSeries();
   double getMinValue();
   double getMaxValue();
   int getValueCount();
   Object getValue(int idx);
   double getDoubleValue(int idx);
   void clear();
   void removeGraphChangeListener(GraphChangeListener listener);
   void addGraphChangeListener(GraphChangeListener listener);
}
