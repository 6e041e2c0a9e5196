package unnamed;

/**
  * Holds the index and the x and y values of a single point of a renderer.
  */
public class DataPoint {
	public int index;
	public double xValue;
	public double yValue;

	public double getXValue () {
		return xValue;
	}

	/**
	 * The plot argument is not stored.
	 */
	public DataPoint (XYRenderer plot, int index, double xValue, double yValue) {
		this.index = index;
		this.xValue = xValue;
		this.yValue = yValue;
	}

	public int getIndex () {
		return index;
	}

	public double getYValue () {
		return yValue;
	}

}
