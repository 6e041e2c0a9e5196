package org.renmefen.tg;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A <code>Plot2D</code> object is a plot that needs two axes to
 * display itself.
 */

public abstract class Plot2D extends Plot
{
    protected HorizontalAxis    horAxis;
    protected VerticalAxis      vertAxis;
    protected ScaleRasterizer   scaleRasterizerX;
    protected ScaleRasterizer   scaleRasterizerY;
    protected MultiDataSeries   dataSeries;

    // data point editing
    protected boolean           editable = false; // true if datapoints can be edited by the user
    protected Vector            dataPointChangeListeners = null;

    /**
     * Creates a Plot2D object for the specified DataSeries.
     *
     * @param ds dataSeries containing x,y, etc data
     * @param ay VerticalAxis object
     * @param ax HorizontalAxis object
     */
    public Plot2D(MultiDataSeries ds, HorizontalAxis ax, VerticalAxis ay)
    {
        this.dataSeries = ds;
        this.horAxis    = ax;
        this.vertAxis   = ay;
    }

    public void configure(Graphics g, Rectangle workArea, boolean hide)
    {
        // set pixel to real value ratio

        double xvalmin = horAxis.getRealMinValue(),
            xvalmax = horAxis.getRealMaxValue(),
            yvalmin = vertAxis.getRealMinValue(),
            yvalmax = vertAxis.getRealMaxValue();

        // Rebuilt on every configure, so axis range changes take effect at the next layout. For
        // example, width 400 over the range 0..100 gives 4 pixels per unit.
        scaleRasterizerX =
            new LinearRasterizer(LinearRasterizer.HORIZONTAL_AXIS,
                                 xvalmin,
                                 workArea.x,
                                 (workArea.width / (xvalmax - xvalmin)));

        scaleRasterizerY =
            new LinearRasterizer(LinearRasterizer.VERTICAL_AXIS,
                                 yvalmin,
                                 workArea.y + workArea.height,
                                 (workArea.height / (yvalmax - yvalmin)));
    }


    /**
     * This method draws the object Plot2D on the workarea.
     *
     * @param g        the graphics context
     * @param workArea the workarea
     * @param hide     if true don't draw anything (overrides setVisible(true))
     */
    public abstract void draw(Graphics g, Rectangle workArea, boolean hide);


    /**
     * Sets Horizontal Axis for this specific Plot2D object.
     *
     * @param hAxis      new HorizontalAxis object
     */
    public void setHorAxis(HorizontalAxis hAxis)
    {
        horAxis     = hAxis;
    }

    /**
     * Returns Horizontal Axis.
     *
     * @return HorizontalAxis object
     */
    public HorizontalAxis getHorAxis()
    {
        return horAxis;
    }        

    /**
     * Sets Vertical Axis for this specific Plot2D object.
     *
     * @param vAxis      new VerticalAxis object
     */
    public void setVertAxis(VerticalAxis vAxis)
    {
        vertAxis     = vAxis;
    }

    /**
     * Returns Vertical Axis.
     *
     * @return VerticalAxis object
     */
    public VerticalAxis getVertAxis()
    {
        return vertAxis;
    }     

    /**
     * Returns ScaleRasterizer mapping horizontal axis values onto pixel values.
     *
     * @return horizontal ScaleRasterizer object
     */
    public ScaleRasterizer getScaleRasterizerX()
    {
        return scaleRasterizerX;
    }

    /**
     * Returns ScaleRasterizer mapping vertical axis values onto pixel values.
     *
     * @return vertical ScaleRasterizer object
     */
    public ScaleRasterizer getScaleRasterizerY()
    {
        return scaleRasterizerY;
    }
    
    /**
     * Sets a new DataSeries object for this specific Plot2D object.
     *
     * @param ds      new DataSeries object to be plotted
     */
    public void setDataSeries(MultiDataSeries ds)
    {
        dataSeries = ds;
    }

    /**
     * Returns DataSeries object
     *
     * @return DataSeries object
     */
    public MultiDataSeries getDataSeries()
    {
        return dataSeries;
    }

    // data point editing
    /**
     * Sets whether individual datapoints of this plot can be edited by the user
     */
    public void setIsEditable(boolean editable)
    {
        this.editable = editable;
    }

    /**
     * Returns whether individual datapoints of this plot can be edited by the user
     */
    public boolean isEditable()
    {
        return editable;
    }

    // DataPoint editing notification method for subclasses and DataPointChangeListeners.
    // The listener vector is replaced on change, so the current one is read once.
    public void acceptDataPointChangeY(int idx, double oldVal, double newVal)
    {
        // A snapshot of the vector is taken so that listeners added or removed during dispatch do
        // not affect this pass. The add and remove methods install a fresh copy instead of
        // mutating the vector.
        if (dataPointChangeListeners != null)
        {
            Vector listeners = dataPointChangeListeners;
            int count = listeners.size();
            DataPointChangeEvent e = new DataPointChangeEvent(this, idx, oldVal, newVal);
            for (int i=0; i<count; i++)
                ((DataPointChangeListener) listeners.elementAt(i)).handleDataPointChange(e);
        }
    }

    /**
     * Sets DataPointChangeListener.
     * Does nothing if the listener is already added.
     * @param listener the DataPointChangeListener
     */
    public void addDataPointChangeListener(DataPointChangeListener listener)
    {
        // Copy-on-write: the shared vector is never modified in place, which keeps iteration in
        // acceptDataPointChangeY consistent.
        Vector v = (dataPointChangeListeners == null) 
            ? new Vector(2)
            : (Vector) dataPointChangeListeners.clone();
        if (!v.contains(listener))
        {
            v.addElement(listener);
            // The field is replaced only when something was added, so duplicates leave the current
            // vector untouched.
            dataPointChangeListeners = v;
        }
    }

    /**
     * Removes DataPointChangeListener.
     * Does nothing if the listener is not added.
     * @param listener the DataPointChangeListener
     */
    public void removeDataPointChangeListener(DataPointChangeListener listener)
    {
        if (dataPointChangeListeners != null)
        {
            if (dataPointChangeListeners.contains(listener))
            {
                // The copy is made only when the listener is present, so removing an absent
                // listener allocates nothing.
                Vector v = (Vector) dataPointChangeListeners.clone();
                v.removeElement(listener);
                dataPointChangeListeners = v;
            }
        }
    }
}
