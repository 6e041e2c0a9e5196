package org.renmefen.tg;

/**
 * Base class for graph objects that can be shown or hidden.
 *
 */
public class VisibleObject extends GraphObject {
    protected boolean visible = true;

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        // The change event (code 30) fires only on an actual change, so setting the same value
        // twice causes no redraw.
        boolean redraw = (visible != this.visible);
        this.visible = visible;
        if (redraw)
            fireGraphChanged(new GraphChangeEvent(this, 30));
    }
}
