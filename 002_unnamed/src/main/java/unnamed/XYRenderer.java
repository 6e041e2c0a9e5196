/*
 * Base for renderers plotting multi-series data against a time axis and a value axis, holding
 * pixel scales built from both axes and a list of GraphControl listeners. Subclasses implement
 * draw; getXScale and getYScale return null until updateScales has run.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

public abstract class XYRenderer extends Toggle {

    public TimeAxis xAxis;
    public ValueAxis yAxis;
    public AxisScale xScale;
    public AxisScale yScale;
    public MultiDataSeries dataSeries;
    public boolean enabled3;
    public Vector listeners2;

    public abstract void draw( Graphics g, Rectangle area, boolean isVertical );

    public XYRenderer()
    {
    }

    public XYRenderer(MultiDataSeries dataSeries, TimeAxis xAxis,
                      ValueAxis yAxis)
    {
        this();
        enabled3 = (false);
        this.dataSeries = dataSeries;
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public void updateScales( Graphics g, Rectangle area, boolean isVertical )
    {
        double curMinPos = xAxis.getMin(), curMaxPos = xAxis.getMax();
        double oldMinValue = yAxis.getMin(), oldMaxValue = yAxis.getMax();
        // The x scale puts the axis minimum at area.x; the y scale puts its minimum at the area
        // bottom, growing upward.
        xScale = new AxisScale(2, curMinPos, area.x, area.width / (curMaxPos - curMinPos));
        yScale = new AxisScale(1, oldMinValue, area.y + area.height,
                              area.height / (oldMaxValue - oldMinValue));
    }

    public TimeAxis getXAxis() {
        return xAxis;
    }

    public ValueAxis getYAxis() {
        return yAxis;
    }

    public AxisScale getXScale() {
        return xScale;
    }

    public AxisScale getYScale() {
        return yScale;
    }

    public MultiDataSeries getDataSeries() {
        return dataSeries;
    }

    public void setEnabled3(boolean enabled3) {
        this.enabled3 = enabled3;
    }

    public boolean isEnabled3() {
        return enabled3;
    }

    public void fireEvent(int type, double x, double y)
    {
        // Reading the field once gives the loop a stable list, since addListener replaces the
        // vector instead of changing it.
        Vector listeners = this.listeners2;
        if (listeners != null) {
            int count = listeners.size();
            // A single DataPoint is built and sent to every listener.
            DataPoint dataPoint = new DataPoint(this, type, x, y);
            for (int i = 0; i < count; i++) {
                ((GraphControl)listeners.elementAt(i)).sendPoint(dataPoint);
            }
        }
    }

    public void addListener(GraphControl listener) {
        // Copy-on-write: a cloned list gets the new listener and replaces the field, while a
        // listener already present leaves everything unchanged.
        Vector newList = (listeners2 == null) ? new Vector(2) :
            (Vector)listeners2.clone();
        if (newList.contains(listener));
        else {
            newList.addElement(listener);
            listeners2 = newList;
        }
    }

}
