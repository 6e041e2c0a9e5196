/*
 * Mouse adapter that passes each click on its LockCanvas to LockCanvas.handleClick, which acts
 * only on double clicks.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class LockClickAdapter
   extends MouseAdapter
{
   public final LockCanvas owner;


   public void mouseClicked(MouseEvent e)
   {
      LockCanvas.handleClick(this.owner, e);
   }

   public LockClickAdapter(LockCanvas a)
   {
      super();
      this.owner = a;
   }
}
