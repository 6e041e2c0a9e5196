/*
 * Records one hint to draw: its plot, the x and y values at the chosen point, the point's screen
 * position and its data index. Two entries are equal when the plot is the same object and every
 * value, coordinate and index matches.
 */
package unnamed;

/**
 * Vars for storing info about the hint that will actually be shown
 */

public class HintEntry {
    public XYRenderer plot;
    public Object xValue = "?";
    public Object yValue = "?";

    // location of point in screen coordinates
    public int pixelX;

    public int pixelY;

    public int pointIndex;

    public HintEntry(GraphCanvas2 canvas, XYRenderer plot_, Object x_,
            Object y_, int pixelX, int pixelY, int pointIndex) {
        plot = plot_;
        xValue = x_;
        yValue = y_;
        this.pixelX = pixelX;
        this.pixelY = pixelY;
        this.pointIndex = pointIndex;
    }

    public boolean equals(Object o) {
        if (!(o instanceof HintEntry))
            return false;
        HintEntry e = (HintEntry) o;
        if (plot != e.plot || !xValue.equals(e.xValue)
                || !yValue.equals(e.yValue) || pixelX != e.pixelX
                || pixelY != e.pixelY || pointIndex != e.pointIndex)
            return false;
        return true;
    }
}
