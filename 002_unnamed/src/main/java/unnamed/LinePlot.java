package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the second data series against the first as a connected line, with an optional marker at
 * each point.
 */
public class LinePlot extends XYRenderer {
	public Color color = Color.red;
	public LineStyle lineStyle = new LineStyle(1, 3);
	public boolean showMarkers = true;
	public int[] xPixels;
	public int[] yPixels;
	public DataSeries xValues;
	public DataSeries yValues;
	public PointMarker marker = new PointMarker(0);

	public LinePlot (MultiDataSeries values, TimeAxis timeAxis, ValueAxis valueAxis) {
		super(values, timeAxis, valueAxis);
	}

	/**
	  * Converts the values of both data series to pixel coordinates.
	  */
	public void updateScales (Graphics g, Rectangle plotArea, boolean visualTest) {
		// The parent scales must be set first, because xScale and yScale are read below.
		super.updateScales(g, plotArea, visualTest);

		if ( visualTest || enabled2 == false )
			return;
		
		xValues = dataSeries;
		yValues = ((MultiDataSeries)dataSeries).getSecondDataSeries();
		
		// When either series is empty, the pixel arrays keep their earlier content, or stay null.
		if ( xValues.getCount() == 0 || yValues.getCount() == 0 )
			return;

		int previousX = xScale.valueToPixel(xValues.getDoubleValue(0));
		int previousY = yScale.valueToPixel(yValues.getDoubleValue(0));

		// The pixel arrays are needed for the lines even without markers.
		xPixels = new int[xValues.getCount()];
		// It is sized from the y count, but the loop below runs over the x count, so both series
		// need the same length.
		yPixels = new int[yValues.getCount()];

		xPixels[0] = previousX;
		yPixels[0] = previousY;

		// The index starts at 1 because point 0 was filled above.
		for (int index = 1; index < xValues.getCount(); index++) {
			int x = xScale.valueToPixel(xValues.getDoubleValue(index));
			int y = yScale.valueToPixel(yValues.getDoubleValue(index));

			xPixels[index] = x;
			yPixels[index] = y;
		}
	}

	/**
	  * Draw the LinePlot
	  */
	public void draw (Graphics g, Rectangle plotArea, boolean visualTest) {
		// This relies on updateScales() having run on this pass; otherwise xValues or xPixels may
		// be null.
		if ( visualTest || enabled2 == false )
			return;

		if ( xValues.getCount() == 0 || yValues.getCount() == 0 )
			return;

		// A single point draws no line segments, only its marker.
		int previousX = xPixels[0], previousY = yPixels[0];

		for (int index = 1; index < xValues.getCount(); index++) {
			int x = xPixels[index];
			int y = yPixels[index];

			g.setColor(color);

			lineStyle.draw(g, previousX, previousY, x, y, visualTest);

			previousX = x;
			previousY = y;
		}

		// The markers are drawn after all lines so they sit on top.
		if ( showMarkers )
			for (int index = 0; index < xPixels.length; index++) 
				marker.draw(g, xPixels[index], yPixels[index], visualTest);
	}


	/**
	  * Adjust the color of the plotted line.
	  * @param color The color to use when drawing the line.
	  */
	public void setColor (Color color) {
		this.color = color;
	}

	/**
	  * Retrieve the color of the plotted line.
	  * @return The color that is used when drawing the line.
	  */
	public Color getColor () {
		return color;
	}

	/**
	  * Retrieve the currently used LineStyle object, that describes how
      * the line is drawn.
      * @return A reference to the currently used LineStyle object.
	  */
	public LineStyle getLineStyle () {
		return lineStyle;
	}

	/**
	  * Retrieve a reference to the currently used PointMarker object.
	  * @return A reference to the currently used marker.
	  */
	public PointMarker getMarker () {
		return marker;
	}

	/**
	  * Set a new marker object used to draw a marker at each point.
	  * @param marker The marker to use for drawing points.
	  */
	public void setMarker (PointMarker marker) {
		this.marker = marker;
	}

}
