/*
 * A MultiDataSeries whose getSecondDataSeries returns null.
 */
package unnamed;

public class SimpleMultiDataSeries extends MultiDataSeries   {

  public SimpleMultiDataSeries(int[] dataType) {
    super(dataType);
  }

  public DataSeries getSecondDataSeries() {
    return null;
  }
}
