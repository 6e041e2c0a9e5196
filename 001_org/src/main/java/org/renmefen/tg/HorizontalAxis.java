package org.renmefen.tg;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Date;

/**
 * A primitive class for horizontal axis that displays numbers (or dates) and
 * allows zooming it in (and out).
 * <p>
 * This class uses <i>setClip()</i> to limit drawing of constant lines to the
 * plot area.
 */
public class HorizontalAxis extends Axis {
	public HorizontalAxis(Graph g) {
		super(g);
	}

	public void draw(Graphics g, Rectangle r, boolean measureOnly,
			double minPos, double maxPos, double zoomMinPos, double zoomMaxPos) {
		if (g == null || r == null)
			throw new IllegalArgumentException("no null parameters allowed");

		// An invisible axis is still laid out so that it has an axis rectangle, but nothing is
		// painted.
		measureOnly = measureOnly || !visible;

		g.setFont(labelFont);

		//
		// Used multiple iterations here. Passes whose labels don't fit
		// enlarge the tick spacing and are repeated; nothing is painted
		// until the labels have fitted once.
		//
		FontMetrics fm = g.getFontMetrics();

		tickRealPixelSize = tickPixelSize;
		// The counter i advances only on passes where every label fitted. Painting happens only
		// while i > 0, and the loop ends once i reaches 2. A pass that does not fit widens
		// tickRealPixelSize and retries, which could repeat indefinitely if the labels never fit.
		for (int i = 0;;) {
			configureAxis(r.width, r.height, minPos, maxPos, zoomMinPos,
					zoomMaxPos);

			//
			// Degenerate range - avoid division by zero.
			//
			if (realMaxValue == realMinValue) {
				// With an empty value range, the plain width is used as the scale in place of
				// width divided by zero.
				scaleRasterizer = new LinearRasterizer(2,
						realMinValue, r.x, r.width);
			} else {
				scaleRasterizer = new LinearRasterizer(2,
						realMinValue, r.x, r.width
								/ (realMaxValue - realMinValue));
			}

			boolean fits = true;

			// positionPercent places the axis line inside r. For example, a value of 100 with r.y
			// 10 and height 200 gives y = 210.
			int y = r.y + r.height * positionPercent / 100;
			int labelY;
			double v = firstTickValue;
			final int labelsPos = labelsPosition;

			if (labelsPos == 1) {
				// labelsPosition 1 puts labels below the line, with the baseline offset by half
				// the tick, the gap and the ascent. Any other value puts them above.
				labelY = y + tickHeight / 2 + labelGap + fm.getAscent();
			} else {
				labelY = y - tickHeight / 2 - labelGap
						- fm.getDescent();
			}

			int j = 0;

			final Shape clip = g.getClip();
			g.setClip(graph.getPlotArea());
			{
				//
				// Draw all constant lines that are under axis.
				//
				for (int k = 0; k < constLines.size(); k++) {
					final ConstLine cl = (ConstLine) constLines.elementAt(k);
					if (cl.isUnderAxis()) {
						cl.draw(g, r /* plotArea */, scaleRasterizer,
								measureOnly || i == 0);
					}
				}
			}
			g.setClip(clip);

			while (v <= realMaxValue) {
				int pivotX = scaleRasterizer.getPixelValue(v);

				if (i > 0 && !measureOnly) {
					if (showGrid) {
						g.setColor(gridColor);
						gridLine.draw(g, pivotX, r.y + r.height, pivotX, r.y,
								measureOnly);
					}

					g.setColor(tickColor);
					g.drawLine(pivotX, y - tickHeight / 2, pivotX, y
							+ tickHeight / 2);
				}

				Object o;
				if (numberAxis)
					o = new Double(v);
				else
					o = new Date((long) v);
				String tickLabel = tickLabelFormat.format(o);
				final int labelWidth = fm.stringWidth(tickLabel);
				// The check for whether a label fits compares its width plus a gap against the
				// pixel distance between neighbouring ticks. On failure, the needed width becomes
				// the new tick spacing for the next pass.
				if (labelWidth + tickLabelGap > scaleRasterizer.getPixelDistance(v, v + tickSize))
				{
					fits = false;
					tickRealPixelSize = labelWidth + tickLabelGap;
					break;
				}

				//
				// Draw label only if it fits within the last draw area.
				//
				if (i > 0
						&& pivotX + labelWidth / 2 <= graph.getLastDrawArea().x
								+ graph.getLastDrawArea().width
						&& pivotX - labelWidth / 2 >= graph.getLastDrawArea().x
						&& !measureOnly) {
					g.setColor(labelColor);
					g.drawString(tickLabel, pivotX - labelWidth / 2, labelY);
				}

				v += tickSize;
				j++;
			}

			if (fits)
				i++;

			if (i > 0 && !measureOnly) {
				g.setColor(lineColor);
				g.drawLine(r.x, y, r.x + r.width, y);

				final Shape clip1 = g.getClip();
				g.setClip(graph.getPlotArea());
				{
					//
					// Draw all constant lines that are over axis.
					//
					for (int k = 0; k < constLines.size(); k++) {
						final ConstLine cl = (ConstLine) constLines
								.elementAt(k);
						if (!cl.isUnderAxis()) {
							cl
									.draw(g, r /* plotArea */, scaleRasterizer,
											measureOnly);
						}
					}
				}
				g.setClip(clip1);
			}

			//
			// Rectangle for axis area.
			//
			axisRectangle = 
				(labelsPos == 1)?
				new Rectangle(r.x, y, r.width, labelY - y + fm.getDescent())
				:
				new Rectangle(r.x, labelY - fm.getAscent(), r.width, y - labelY + fm.getAscent());

			if (i >= 2)
				break;
		}
	}
}
