package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Date;

/**
  * Class to represent a horizontal (date) axis.
  */
public class TimeAxis extends Axis {
	/**
	  * Construct an axis for a graph.
	  * @param chart The graph this axis is attached to.
	  */
	public TimeAxis (Graph chart) {
		super(chart);
	}

	/** 
	  * This function is responsible for rendering the horizontal date axis.
	  * @param g The Graphics context used for drawing.
	  * @param plotArea The area in which the plot is drawn. This is needed to
	  *        know where to draw the axis.
	  * @param visualTest True when non-visual (i.e. no Graphics object)
	  *        document structure processing is needed. It is set when the
	  *        graph area is evaluated to calculate the required size of
	  *        everything.
	  */
	public void draw (Graphics g, Rectangle plotArea, boolean visualTest, double min1, double max1, double min2, double max2) {
		// Nothing is painted during a visual test or while the axis is disabled.
		boolean skipDrawing = visualTest || enabled2 == false;

		// This is checked even when skipDrawing is set, so a visual test still needs a Graphics
		// object.
		if ( g == null || plotArea == null )
			throw new IllegalArgumentException("no null parameters allowed");

		// Pass 0 only measures and tunes pixelsPerTick; drawing happens from the first pass where
		// every label fits. The loop ends after two such passes.
		int iteration = 0; // Counts the passes in which all labels fit.

		g.setFont(labelFont);
		FontMetrics metrics = g.getFontMetrics();

		pixelsPerTick = defaultPixelsPerTick;

		do {
			layout(plotArea.width, plotArea.height, min1, max1, min2, max2);

			// A zero range would divide by zero, so the full width is used as the scale instead.
			if ( maxValue == minValue )
				pixelMapper = new AxisScale(2, minValue, plotArea.x, plotArea.width);
			else
				pixelMapper = new AxisScale(2, minValue, plotArea.x, plotArea.width/(maxValue-minValue));

			AxisScale pixelMapper = this.pixelMapper;

			// labelMaxWidth is used here as a percentage of the plot height from the top. For
			// example, height 200 and 100 give the bottom edge.
			int basePoint = plotArea.y + plotArea.height*labelMaxWidth/100;
			int pixel, labelPoint;
			double value = firstTick;

			if ( labelAlignment == 1 )
				labelPoint = basePoint+tickLength/2+labelPosition+metrics.getAscent();
			else
				labelPoint = basePoint-tickLength/2-labelPosition-metrics.getDescent();

			int tick = 0;
			boolean adjusted = true;

			String label;
			Object object;

			Shape clip = g.getClip();
			g.setClip(chart.getPlotArea());
	
			// Draw all constant lines and markers assigned to this axis:
			for (int index = 0; index < markers.size(); index++) {
				ValueMarker marker = (ValueMarker) markers.elementAt(index);

				// Visible markers are drawn before the ticks; hidden ones are handled after the
				// axis line below.
				if ( marker.isVisible() )
					marker.draw(g, plotArea, pixelMapper, skipDrawing || iteration == 0);
			}

			g.setClip(clip);

			// This is the loop drawing axis ticks and labels until the whole axis
			// time period is used up.
			while ( value <= maxValue ) {
				pixel = pixelMapper.valueToPixel(value);

				// Nothing is drawn in the first fitting pass either; the ticks and labels appear
				// only once iteration has passed zero.
				if ( iteration > 0 && skipDrawing == false ) {
					// Draw the axis ticks and labels.

					if ( showGrid ) {
						g.setColor(gridColor);
						gridLine.draw(g, pixel, plotArea.y+plotArea.height, pixel, plotArea.y, skipDrawing);
					}

					g.setColor(tickColor);
					g.drawLine(pixel, basePoint-tickLength/2, pixel, basePoint+tickLength/2);
				}

				if ( numericData == true )
					object = new Double(value);
				else
					object = new Date((long)value);

				label = labelFormat.format(object);
				int labelWidth = metrics.stringWidth(label);

				// A label wider than one tick step, padding included, stops the pass and sets
				// pixelsPerTick to that width so layout() can choose a wider step.
				if ( labelWidth+labelPadding > pixelMapper.pixelSpan(value, value+tickStep) ) {
					// The labels were too tight, adjust interval.

					// as soon as we find one label that's too big...
					adjusted = false;
					pixelsPerTick = labelWidth+labelPadding;
					// ...break
					break;
				}
				else if ( iteration > 0 && skipDrawing == false ) {
					// Labels that would cross either side of the chart area are skipped, though
					// their tick is still drawn.
					if ( pixel+labelWidth/2 <= chart.getArea().x+chart.getArea().width &&
							pixel-labelWidth/2 >= chart.getArea().x) {
						g.setColor(titleColor);
						g.drawString(label, pixel-labelWidth/2, labelPoint);
					}
				}

				value += tickStep;
				++tick;
			}

			// A pass stopped by a label that is too wide does not count, so the loop repeats until
			// two full passes succeed.
			if ( adjusted )
				++iteration; // We completely drew the axis => all labels fit.

			if ( iteration > 0 && skipDrawing == false ) {
				g.setColor(color);
				g.drawLine(plotArea.x, basePoint, plotArea.x+plotArea.width, basePoint);

				Shape clip2 = g.getClip();
				g.setClip(chart.getPlotArea());

				// Draw all constant lines and markers assigned to this axis:
				for (int index = 0; index < markers.size(); index++) {
					ValueMarker marker = (ValueMarker) markers.elementAt(index);

					if ( marker.isVisible() == false )
						marker.draw(g, plotArea, pixelMapper, skipDrawing);
				}

				g.setClip(clip2);
			}

			// Create a rectangle that indicates which part of the draw area would be
			// used by the entire axis.
			if ( labelAlignment == 1 )
				bounds = new Rectangle(plotArea.x, basePoint, plotArea.width, labelPoint-basePoint+metrics.getDescent());
			else
				bounds = new Rectangle(plotArea.x, labelPoint-metrics.getAscent(), plotArea.width, basePoint-labelPoint+metrics.getAscent());
		}
		while ( iteration < 2 );
	}

}
