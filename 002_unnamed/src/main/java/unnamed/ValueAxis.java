/*
 * Draws a vertical value axis with ticks, grid, labels, axis line and markers, then records the
 * rectangle it occupies. Each draw call lays out the value range, maps values to pixels upward
 * from the area bottom, and widens tick spacing until labels fit. Only multi-series data is
 * accepted as input.
 */
package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

public class ValueAxis extends Axis {

    public ValueAxis(Graph chart)
    {
        super(chart);
    }

    public void draw( Graphics g, Rectangle area, boolean vertical, double minVal, double maxVal, double newMinValue, double newMaxValue )
    {
        // When vertical is set or enabled2 is off, every drawing step below is skipped, but label
        // widths and the bounds are still computed.
        boolean alignCenter = vertical || !this.enabled2;
        
        if (g == null || area == null)
            throw new IllegalArgumentException("no null parameters allowed");
        if (dataSeries == null)
            throw new IllegalStateException("could not draw an axis before dataSeries is binded");
        
        g.setFont(labelFont);
        FontMetrics fm = g.getFontMetrics();
        pixelsPerTick = defaultPixelsPerTick;
        boolean success;
        int loopCount = 0;
        // Retry the layout with a larger tick spacing until the labels fit between two ticks.
        do {
            layout(area.height, area.width, minVal, maxVal, newMinValue, newMaxValue);

            // minValue maps to the bottom edge area.y + area.height, and larger values move up by
            // area.height / (maxValue - minValue) pixels per unit.
            pixelMapper = new AxisScale(1, this.minValue, area.y + area.height, area.height / (maxValue - minValue));

            success = pixelMapper.pixelSpan(firstTick, firstTick + tickStep)
                        >= (fm.getAscent() + fm.getDescent() + labelPadding);
            // On failure the spacing becomes the label height plus padding; the test loopCount++ <
            // 4 allows at most five layout passes, after which the last layout stands.
            if (!success) pixelsPerTick = fm.getAscent() + fm.getDescent() + labelPadding;
        } while (!success && loopCount++ < 4);
        

        // labelMaxWidth is read as a percentage of the width reserved right of the axis, so width
        // 200 with 25 puts the axis at area.x + 150.
        int axisPos = area.x + area.width - area.width * labelMaxWidth / 100;
        
        int maxLabelWidth = 0;
        for (double tick = firstTick; tick <= maxValue; tick += tickStep) {
            int pixel = pixelMapper.valueToPixel(tick);
 
            if (!alignCenter) {
                if (showGrid && pixel < area.y + area.height
                    && pixel > area.y) {
                    g.setColor(gridColor);
                    gridLine.draw(g, area.x, pixel, area.x + area.width, pixel, alignCenter);
                }
                g.setColor(tickColor);
                g.drawLine(axisPos - tickLength / 2, pixel, axisPos + tickLength / 2, pixel);
            }             
             
            // Non-numeric axes treat tick values as milliseconds and format them as Date objects.
            Object tickLabel = (numericData) ? (Object) new Double(tick) : (Object)new java.util.Date((long)tick);
             
            String label = labelFormat.format(tickLabel);
            int curLabelWidth = fm.stringWidth(label);
            if (maxLabelWidth < curLabelWidth) maxLabelWidth = curLabelWidth;
             
            int y = pixel + fm.getAscent() / 2;
            // labelAlignment 1 places the label left of the tick, ending at it; any other value
            // places it to the right.
            int x = (labelAlignment == 1)
                ? axisPos - tickLength / 2 - labelPosition - curLabelWidth
                : (axisPos + tickLength / 2 + labelPosition);
             
            // Labels whose descent would pass the area bottom are skipped, though their widths
            // still count.
            if (!alignCenter && y + fm.getDescent() <= area.y + area.height) {
                g.setColor(titleColor);
                g.drawString(label, x, y);
            }
        }

        if (!alignCenter) {
            g.setColor(color);
            g.drawLine(axisPos, area.y, axisPos, area.y + area.height);
            Shape oldClip = g.getClip();
            g.setClip(chart.getPlotArea());
            for (int i = 0; i < markers.size(); i++) {
                ValueMarker m = (ValueMarker)markers.elementAt(i);
                m.draw(g, area, pixelMapper, alignCenter);
            }
            g.setClip(oldClip);
        }

        // The bounds cover the half tick, padding and widest label on the label side, over the
        // full area height.
        this.bounds = (labelAlignment == 1)
            ? new Rectangle(axisPos - tickLength / 2 - labelPosition - maxLabelWidth,
                    area.y, tickLength / 2 + labelPosition + maxLabelWidth, area.height) 
            : new Rectangle(axisPos, area.y, 
                tickLength / 2 + labelPosition + maxLabelWidth, area.height);
    }


    public void addDataSeries(DataSeries _dataSeries)
    {
        // The axis is bound only to the second series of the multi-series input, through the base
        // class.
        if (!(_dataSeries instanceof MultiDataSeries))
            throw new IllegalArgumentException("cannot use series that does not implement XYDataSeries: need Y data");
        MultiDataSeries dataSeries = (MultiDataSeries) _dataSeries;
        super.addDataSeries(dataSeries.getSecondDataSeries());
    }


}
