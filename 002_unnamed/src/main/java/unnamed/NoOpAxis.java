/*
 * Subclass of Toggle whose draw method paints nothing, ignoring its graphics, area and
 * orientation.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.Rectangle;

public class NoOpAxis extends Toggle {

    public void draw( Graphics g, Rectangle area, boolean isVertical ) { }

}
