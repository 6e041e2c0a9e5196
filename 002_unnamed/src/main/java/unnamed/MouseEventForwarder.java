/*
 * Mouse listener forwarding release, enter and exit events to the owner's finishDrag, beginHover
 * and endHover; presses and clicks do nothing here.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class MouseEventForwarder extends MouseAdapter
{
	public DraggableComponent owner;
	
	public MouseEventForwarder(DraggableComponent owner)
	{
		this.owner = owner;
	}
	
	public void mouseReleased(MouseEvent e)
	{
		owner.finishDrag(e);
	}

	public void mouseEntered(MouseEvent e)
	{
		owner.beginHover(e);
	}
	
	public void mouseExited(MouseEvent e)
	{
		owner.endHover(e);
	}
}
