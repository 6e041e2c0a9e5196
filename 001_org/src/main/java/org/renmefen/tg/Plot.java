package org.renmefen.tg;

import java.awt.Graphics;
import java.awt.Rectangle;

/** Base class for all plots.
 ** A plot is any graphical entity the graph displays in its workarea.
 */
public abstract class Plot extends VisibleObject
{
    /**
     * Configures this plot for a specific workarea.
     *
     * @param g        the graphics context
     * @param workArea the workarea
     * @param hide     if true don't draw anything (overrides setVisible(true))
     */
    public abstract void configure(Graphics g, Rectangle workArea, boolean hide);


    /**
     * This method draws this plot on the workarea.
     *
     * @param g        the graphics context
     * @param workArea the workarea
     * @param hide     if true don't draw anything (overrides setVisible(true))
     */
    public abstract void draw(Graphics g, Rectangle workArea, boolean hide);
}
