/*
 * Common view of any object that wraps an AWT Window.
 */
package unnamed;

import java.awt.Window;

public interface WindowHolder
{
    public Window getWindow();
}
