/*
 * Draws an XY data series as bars, one per data point. Each x and y value is turned into a pixel
 * position by the plot's two scale rasterizers. Vertical bars are centred on the x pixel and run
 * from the y pixel down to the frame's bottom edge. Horizontal bars are centred on the y pixel and
 * run from the frame's left edge to the x pixel.
 */
package org.renmefen.tg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class BarPlot extends Plot2D
{
	public final static int HORIZONTAL = 1; //horizontal bar - along x-axis
	public final static int VERTICAL = 2; //vertical bar - along y-axis
	protected Color barColor = Color.cyan;
	private int barWidth = 2;
	private boolean autoBarWidth = true;
	private int orientation = VERTICAL;
	private Color outlineColor = Color.black;

	public BarPlot (XYDataSeries xyds, HorizontalAxis xAxis, VerticalAxis yAxis)
	{
		super (xyds, xAxis, yAxis);
	}

	public void draw (Graphics g, Rectangle frame, boolean useless)
	{
		// A set useless flag or a hidden plot suppresses painting, but the bar width is still
		// worked out first.
		boolean noDraw = useless || !visible;

		XYDataSeries xyds = (XYDataSeries)dataSeries;
		DataSeries xds = dataSeries;
		DataSeries yds = xyds.getYDataSeries();

		// An empty x or y series draws nothing.
		if (xds.getValueCount() == 0 || yds.getValueCount() == 0) return;

		int newBarWidth = barWidth;
		int[] xIntValues = new int[xds.getValueCount()];
		int[] yIntValues = new int[yds.getValueCount()];

		// Reads the y series at each index of the x series, so y needs at least as many values as
		// x.
		for (int i = 0; i < xds.getValueCount(); i++)
		{
			xIntValues[i] = scaleRasterizerX.getPixelValue(xds.getDoubleValue(i));
			yIntValues[i] = scaleRasterizerY.getPixelValue(yds.getDoubleValue(i));
		}

		// determine newBarWidth
		int[] sortedValues = new int[xIntValues.length];
		// Only positions along the bar-spacing direction are sorted, and only to measure gaps;
		// bars are drawn from the unsorted arrays.
		System.arraycopy (orientation == BarPlot.VERTICAL ? xIntValues : yIntValues, 0, sortedValues, 0, xIntValues.length);
		Tools.sort(sortedValues);

		if (autoBarWidth)
		{
			newBarWidth = Integer.MAX_VALUE;

			if (sortedValues.length > 1) for (int i = 1; i < sortedValues.length; i++)
			{
				// -2 leaves a gap between adjacent bars
				if (sortedValues[i]-sortedValues[i-1] < newBarWidth) newBarWidth = sortedValues[i]-sortedValues[i-1] - 2;
			}
			// a single value has no neighbour to measure against, so the set bar width is used
			if (newBarWidth == Integer.MAX_VALUE) newBarWidth = barWidth;
			// The width is the smallest gap between neighbouring sorted positions, minus 2.
			// Positions 10, 30 and 45 give gaps 20 and 15, so the width is 13. Duplicate positions
			// give a gap of 0, which this line clamps to 1.
			if (newBarWidth <= 0) newBarWidth = 1;
		}

		if (noDraw) return;

		for (int i = 0; i < sortedValues.length; i++)
		{
			Rectangle bar = new Rectangle (
				orientation == VERTICAL ? xIntValues[i] - newBarWidth/2 : frame.x,
				orientation == VERTICAL ? yIntValues[i] : yIntValues[i] - newBarWidth/2,
				orientation == VERTICAL ? newBarWidth : xIntValues[i] - frame.x,
				orientation == VERTICAL ? frame.y + frame.height - yIntValues[i] : newBarWidth);

			// Bars lying wholly outside the frame are skipped.
			if (!bar.intersects(frame)) continue;

			switch (orientation)
			{
				case HORIZONTAL:
					g.setColor  (barColor);
						// The fill is inset one pixel at each side. The outline covers the top,
						// right and bottom edges, leaving the edge at frame.x open.
						g.fillRect  (bar.x + 1, bar.y, bar.width - 2, bar.height);
					g.setColor  (outlineColor);
						g.drawPolyline (new int[]{bar.x, bar.x + bar.width, bar.x + bar.width, bar.x},
								new int[]{bar.y, bar.y, bar.y + bar.height, bar.y + bar.height}, 4);
					break;
				case VERTICAL:
					g.setColor  (barColor);
						// Inset by one pixel on the sides and top so the outline drawn next stays
						// visible. The outline covers the left, top and right edges, leaving the
						// bottom open.
						g.fillRect  (bar.x + 1, bar.y + 1, bar.width - 2, bar.height - 1);
					g.setColor  (outlineColor);
						g.drawPolyline (new int[]{bar.x, bar.x, bar.x + bar.width, bar.x + bar.width},
								new int[]{bar.y + bar.height, bar.y, bar.y, bar.y + bar.height}, 4);
					break;
			}
		}
	}

	public void setBarColor  (java.awt.Color  color) {barColor = color;}
	public java.awt.Color getBarColor () {return barColor;}
	public void setBarWidth    (int val) {barWidth = val;}
	public int  getBarWidth () {return barWidth;}
	public void setAutoBarWidth (boolean val) {autoBarWidth = val;}
	public boolean isAutoBarWidth () {return autoBarWidth;}
	public void setOrientation (int defor)
	{
		// Only the two constants are accepted, since draw's switch paints nothing for any other
		// value.
		if (defor != HORIZONTAL && defor != VERTICAL) throw new IllegalArgumentException ("invalid orientation");
		orientation = defor;
	}
	public int getOrientation () {return orientation;}
	public void setOutlineColor (java.awt.Color color) {outlineColor = color;}
	public java.awt.Color getOutlineColor () {return outlineColor;}
}
