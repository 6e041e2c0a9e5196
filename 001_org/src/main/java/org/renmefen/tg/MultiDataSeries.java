package org.renmefen.tg;

/** Provides an interface for a data series with one or more dimensions (field types).
 ** Each set of values entered in a multidataseries should match the field types.
 */
public interface MultiDataSeries extends DataSeries
{
    /** Adds a value to the series.
     ** @param v the new values to be added
     */
    public void addValue(final Object[] v);

    /** Returns the <code>index</code>-th numerical value of dimension <code>dim</code>.
     * @param dim dimension of desired value
     * @param index the index of the value
     * @return the <code>index</code>-th numerical value of the series
     */
    public double getDoubleValue(final int dim, final int index);

    /** Sets the <code>index</code>-th numerical value of dimension <code>dim</code>.
     * @param dim dimension of set value
     * @param index the index of the value
     * @param value the new value of the series
     */
    public void setDoubleValue(final int dim, final int index, final double value);

    /** Returns the maximum value of the <code>dim</code>-th dimension in this set.
     * @param dim dimension to examine
     * @return the maximum value of this set
     */
    public double getMaxValue(final int dim);

    /** Returns the minimum value of the <code>dim</code>-th dimension in this set.
     * @param dim dimension to examine
     * @return the minimum value of this set
     */
    public double getMinValue(final int dim);

    /** Returns the <code>index</code>-th data item in dimension <code>dim</code>.
     * @param dim dimension
     * @param index the index of the value
     * @return the <code>index</code>-th data item of dimension <code>dim</code>
     */
    public Object getValue(final int dim, final int index);

    /** Returns true if this series is a NumberSeries or DoubleSeries in dimension <code>dim</code>.
     * @param dim the dimension to check
     * @return true if this series is a NumberSeries or DoubleSeries
     */
    public boolean isNumberSeries(final int dim);

    /** Returns true if this series is a DateSeries in dimension <code>dim</code>.
     * @param dim the dimension to check
     * @return true if this series is a DateSeries
     */
    public boolean isDateSeries(final int dim);

    /** Returns the number of dimensions represented by this data series.
     ** @return the number of dimensions
     */
    public int getDimensionCount();
}
