/*
 * Groups several parallel series, with index 0 being this object itself, so points are added and
 * cleared across all of them at once. addValues and clear turn off each series' enabled flag while
 * it changes, restore the flag afterwards, and then fire one event from this object. The two-type
 * constructor adds a third String series to hold point labels.
 */
package unnamed;

public class MultiDataSeries extends DataSeries   {
  public DataSeries[] series;

  public Object getValueAt(  int series_index,  int value_index) {
    return series[series_index].getValue(value_index);
  }

  public int getSeriesCount() {
    return this.series.length;
  }

  public void setValueAt(  int series_index,  int value_index,  Object obj) {
    series[series_index].setValue(value_index,obj);
    fireEvent(new ChangeEvent(this,255));
  }

  /**
   * dataType[0] types this object, so the array needs at least one entry; every further code
   * creates a fresh DataSeries.
   */
  public MultiDataSeries(int[] dataType) {
    super(dataType[0]);
    this.series = new DataSeries[dataType.length];
    this.series[0] = this;
    for(int j=1;j<dataType.length;j++){
      this.series[j] = new DataSeries(dataType[j]);
    }
  }

  public double getDoubleValueAt(  int series_index,  int value_index) {
    return series[series_index].getDoubleValue(value_index);
  }

  /**
   * objs needs one value per series, in series order. A value one series rejects throws after the
   * earlier series have already grown.
   */
  public void addValues(Object[] objs){
    boolean old_enabled = this.enabled;
    this.enabled =false;
    super.addValue2(objs[0]);
    this.enabled =old_enabled;
    boolean this_enabled;
    for(int j = 1; j<objs.length; j++){
      this_enabled=series[j].isEnabled();
      series[j].setEnabled(false);
      series[j].addValue2(objs[j]);
      series[j].setEnabled(this_enabled);
    }
    fireEvent(new ChangeEvent(this,1));
  }

  public void setDoubleValueAt(  int series_index,  int value_index,  double value) {
    series[series_index].setDoubleValue(value_index,value);
    fireEvent(new ChangeEvent(this,255));
  }

  /**
   * Single values are refused; values must come through addValues, which extends every series
   * together.
   */
  public void addValue2(  Object obj) {
    throw new IllegalAccessError("addValue(Object) could not be invoked at MultiDataSeries level; use addValue(Object[]) instead");
  }

  public void clear() {
    boolean this_enabled;
    boolean old_enabled= this.enabled;
    this.enabled =false;
    super.clear();
    this.enabled =old_enabled;
    for(int j=1;j<series.length;j++){
      this_enabled =series[j].isEnabled();
      series[j].setEnabled(false);
      series[j].clear();
      series[j].setEnabled(this_enabled);
    }
    fireEvent(new ChangeEvent(this,2));
  }

  public MultiDataSeries(int datatype1,int datatype2){
    // the third series (type 3) holds the String label of each point
    this(new int[] {datatype1,datatype2,3});
  }

  /**
   * BarRenderer reads this series as the y values.
   */
  public DataSeries getSecondDataSeries()
  {
    return series[1];
  }

  public void addValues(Object x,Object y,String text){
    this.addValues(new Object[] {x,y,text});
  }
}
