package org.renmefen.tg;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Date;

/**
 * independent vertical axis. doesn't know about enclosed tg. will be drawed always VERTICALLY.        <br>
 */
public class VerticalAxis extends Axis {
    public VerticalAxis(Graph graph) {
        super(graph);
    }


    /**
     * draws axis. if <code>afterPlot == true</code> or the axis is not visible nothing is painted,
     * only the area occupied by the axis is computed. <br>
     *
     * @param g
     * @param plotArea
     * @param afterPlot
     */
    public void draw(Graphics g, Rectangle plotArea, boolean afterPlot, double visibleSeriesMinValue,
                     double visibleSeriesMaxValue, double visibleRealMinValue, double visibleRealMaxValue) {
        // drawSubstance is true when nothing should be painted; the loop still runs in that case
        // so that maxTickLabelWidth and axisRectangle are computed either way.
        boolean drawSubstance = afterPlot || !visible;
        if (g == null || plotArea == null) {
            throw new IllegalArgumentException("no null parameters allowed");
        }
        if (dataSeries == null) {
            throw new IllegalStateException("could not draw an axis before dataSeries is binded");
        }

        // setting font
        g.setFont(labelFont);
        FontMetrics fontMetrics = g.getFontMetrics();

        // define the strategy of how to remove the labels overlapping
        tickRealPixelSize = this.tickPixelSize;
        // The loop runs at most 5 times: the first pass plus up to 4 retries, because retries++ is
        // only evaluated while the labels still touch.
        int maxRetries = 4;
        int retries = 0;
        boolean tickLabelsAreTouching;
        do {
            // compute the new minimum and maximum values for this axis
            this.configureAxis(plotArea.height, plotArea.width, visibleSeriesMinValue, visibleSeriesMaxValue, visibleRealMinValue, visibleRealMaxValue);

            // this is the rasterizer that will be used for Y axis
            this.scaleRasterizer = new LinearRasterizer(1,
                    realMinValue,
                    plotArea.y + plotArea.height,
                    plotArea.height / (realMaxValue - realMinValue));

            // the method used for removing label overlapping is that described below.
            // it tries to set a fixed distance between ticks but if labels overlap,
            // it will increase that distance trying to remove the overlapping.
            tickLabelsAreTouching =
                    scaleRasterizer.getPixelDistance(firstTickValue, firstTickValue + tickSize) < (fontMetrics.getAscent() + fontMetrics.getDescent() + tickLabelGap);
            // Spacing is raised to one label height (ascent + descent + tickLabelGap), e.g. 11 + 3
            // + 2 = 16 pixels; configureAxis is expected to use tickRealPixelSize on the next
            // pass.
            if (tickLabelsAreTouching) {
                // compute tick size to remove the overlapping
                tickRealPixelSize = (fontMetrics.getAscent() + fontMetrics.getDescent() + tickLabelGap);
            }
        } while (tickLabelsAreTouching && retries++ < maxRetries);
        // positionPercent counts from the right edge: 0 puts the axis at x + width, 100 at x, 50
        // in the middle.
        int xPos = plotArea.x + plotArea.width - plotArea.width * positionPercent / 100;
        int labelYPos = 0;
        int maxTickLabelWidth = 0;

        // actual drawing
        for (double actualValue = this.firstTickValue; actualValue <= realMaxValue; actualValue += tickSize) {
            // get real coordinate of the actual value
            int actualPos = scaleRasterizer.getPixelValue(actualValue);

            // draw tick mark (not afetr plot paint)
            if (!drawSubstance) {
                // draw the grid line
                if (showGrid && actualPos < plotArea.y + plotArea.height && actualPos > plotArea.y) {
                    g.setColor(gridColor);
                    gridLine.draw(g, plotArea.x, actualPos, plotArea.x + plotArea.width, actualPos, drawSubstance);
                }

                g.setColor(tickColor);
                g.drawLine(xPos - tickHeight / 2, actualPos,
                        xPos + tickHeight / 2, actualPos);
            }

            // compute the cartesian value of this tick
            Object tickCoordinateValue;
            // Non-number axes treat the value as epoch milliseconds, so fractional parts are
            // truncated by the cast to long.
            if (!this.numberAxis)
                tickCoordinateValue = new Date((long) actualValue);
            else
                tickCoordinateValue = new Double(actualValue);

            // print the tick label and compute the first drawed label Y coordinate
            // and the maximum width occupied by tick labels (this is needed to properly
            // set the plotArea and the tickLabels area)
            String tickLabel = tickLabelFormat.format(tickCoordinateValue);
            // The widest label is tracked even when nothing is painted, since it sets the width of
            // axisRectangle.
            int tickLabelWidth = fontMetrics.stringWidth(tickLabel);
            if (maxTickLabelWidth < tickLabelWidth)
                maxTickLabelWidth = tickLabelWidth;

            // Adding half the ascent centres the text baseline on the tick, e.g. an ascent of 10
            // puts the baseline 5 pixels below it.
            labelYPos = actualPos + fontMetrics.getAscent() / 2;

            // compute label X position
            int labelXPos = (labelsPosition == 1) ?
                    (xPos - tickHeight / 2 - labelGap - tickLabelWidth) :
                    (xPos + tickHeight / 2 + labelGap);
            // Labels whose descent would fall below the plot bottom are not drawn, but they still
            // count toward maxTickLabelWidth.
            if (!drawSubstance && labelYPos + fontMetrics.getDescent() <= (plotArea.y + plotArea.height)) {
                g.setColor(labelColor);
                g.drawString(tickLabel, labelXPos, labelYPos);
            }
        } // end of vertical axis draw

        if (!drawSubstance) {
            g.setColor(lineColor);
            g.drawLine(xPos, plotArea.y, xPos, plotArea.y + plotArea.height);
            // Constant lines are clipped to the graph's plot area; the previous clip is put back
            // so later painting is not cut off.
            Shape oldClip = g.getClip();
            g.setClip(graph.getPlotArea());
            for (int i = 0; i < constLines.size(); i++)
                ((ConstLine) constLines.elementAt(i)).draw(g, plotArea, scaleRasterizer, drawSubstance);
            g.setClip(oldClip);
        }

        // compute areas occupied by this axis
        axisRectangle =
                (labelsPosition == 1) ?
                        (new Rectangle(xPos - tickHeight / 2 - labelGap - maxTickLabelWidth,
                                plotArea.y,
                                tickHeight / 2 + labelGap + maxTickLabelWidth,
                                plotArea.height
                        )) :
                        (new Rectangle(xPos,
                                plotArea.y,
                                tickHeight / 2 + labelGap + maxTickLabelWidth,
                                plotArea.height
                        ));
    }

    /**
     * Only the Y part of an XY series is bound, because a vertical axis scales Y values.
     */
    public void addDataSeries(DataSeries dataSeries) {
        if (!(dataSeries instanceof XYDataSeries)) {
            // Any series that is not an XYDataSeries is rejected here, before it reaches the
            // superclass.
            throw new IllegalArgumentException("cannot use series that does not implement XYDataSeries: need Y data");
        }
        XYDataSeries xySeries = (XYDataSeries) dataSeries;
        DataSeries ySubSeries = xySeries.getYDataSeries();
        super.addDataSeries(ySubSeries);
    }

}
