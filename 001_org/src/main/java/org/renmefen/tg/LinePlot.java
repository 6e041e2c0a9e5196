package org.renmefen.tg;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A <code>LinePlot</code> object draws a line chart of the given 
 * XYDataSeries.
 */

public class LinePlot extends Plot2D
{
    // line stuff
    protected Color       lineColor   = Color.red;
    /**
     * LinePlot draws each consecutive pair of data points as a CustomLine segment, with an
     * optional symbol at every point. Pixel positions come from configure() and are cached for
     * draw().
     */
    protected CustomLine   line       = new CustomLine(1, 3);
    protected boolean     drawSymbols = true;
    protected CustomSymbol symbol      = new CircleSymbol();


    // stuff needed to avoid repeated translation of (huge amounts of) data points
    protected int[] xCache     = null;
    protected int[] yCache     = null;

    DataSeries xData = null;
    DataSeries yData = null;

    /**
     * Creates a LinePlot object for the specified XYDataSeries.
     *
     * @param ds dataSeries containing x,y data
     * @param ay VerticalAxis object
     * @param ax HorizontalAxis object
     */
    public LinePlot(XYDataSeries ds, HorizontalAxis ax, VerticalAxis ay)
    {
        super(ds, ax, ay);
    }

    // Translates all data points to pixel coordinates once, so draw() can reuse them.
    public void configure(Graphics g, Rectangle workArea, boolean hide)
    {
        // This sets up the rasterizers that the translation below relies on, so it must run first.
        super.configure(g, workArea, hide);

        hide = hide || !visible;
        if (hide) return;

        xData = dataSeries;
        yData = ((XYDataSeries) dataSeries).getYDataSeries();

        // With no data the caches keep their previous contents. draw() repeats these checks so it
        // never reads the stale caches.
        if (xData.getValueCount() == 0) return;
        if (yData.getValueCount() == 0) return;

        int oldX = scaleRasterizerX.getPixelValue(  xData.getDoubleValue(0));
        int oldY = scaleRasterizerY.getPixelValue(  yData.getDoubleValue(0));

        xCache     = new int[xData.getValueCount()];
        // Both arrays are sized independently, but the loop indexes y by the x count, so the y
        // series must hold at least as many values as the x series.
        yCache     = new int[yData.getValueCount()];

        xCache[0] = oldX;
        yCache[0] = oldY;

        for (int i=1; i<xData.getValueCount(); i++)
        {
            xCache[i] = scaleRasterizerX.getPixelValue(xData.getDoubleValue(i));
            yCache[i] = scaleRasterizerY.getPixelValue(yData.getDoubleValue(i));
        }
    }


    public void draw(Graphics g, Rectangle workArea, boolean hide)
    {
        hide = hide || !visible;
        if (hide) return;

        // draw() uses xData, which is set only by configure(). configure must have run while the
        // plot was visible, otherwise this dereferences null.
        if (xData.getValueCount() == 0) return;
        if (yData.getValueCount() == 0) return;

        int oldX = xCache[0];
        int oldY = yCache[0];

        for (int i=1; i<xData.getValueCount(); i++)
        {
            int x = xCache[i];
            int y = yCache[i];

            // The colour is set inside the loop because line.draw may change the graphics colour.
            g.setColor(lineColor);
            line.draw(g, oldX, oldY, x, y, hide);

            oldX = x;
            oldY = y;
        }

        if (drawSymbols)
        {
            // Symbols are drawn after all segments so that they sit on top of the line.
            for (int i=0; i<xCache.length; i++)
            {
                symbol.draw(g, xCache[i], yCache[i], hide);
            }
        }
    }
    

    /**
     * Sets the color used to draw the line (default: red)
     */
    public void setLineColor(Color lineColor)
    {
        this.lineColor = lineColor;
    }

    /**
     * Gets the color used to draw the line
     */
    public Color getLineColor()
    {
        return lineColor;
    }

    /**
     * Sets symbol used to display the line
     */
    public void setLine(CustomLine line)
    {
        this.line = line;
    }

    /**
     * Gets symbol used to display the line
     */
    public CustomLine getLine()
    {
        return line;
    }

    /**
     * Sets whether data points should be represented as symbols on this line (default: true)
     */
    public void setDrawSymbols(boolean drawSymbols)
    {
        this.drawSymbols = drawSymbols;
    }

    /**
     * Returns whether data points will be represented as symbols on this line
     */
    public boolean isDrawSymbols()
    {
        return drawSymbols;
    }

    /**
     * Returns the symbol used to display a data point
     */
    public CustomSymbol getSymbol()
    {
        return symbol;
    }

    /**
     * Sets symbol used to display a data point
     */
    public void setSymbol(CustomSymbol symbol)
    {
        this.symbol = symbol;
    }
}
