/*
 * Calls setOnWindowClose(false) on the owning MainPanel once its window has been closed.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class WindowCloseAdapter extends WindowAdapter
{
  public final MainPanel owner;

  public void windowClosed(WindowEvent e)
  {
    owner.setOnWindowClose(false);
  }

  public WindowCloseAdapter(MainPanel owner)
  {
    this.owner = owner;
  }
}
