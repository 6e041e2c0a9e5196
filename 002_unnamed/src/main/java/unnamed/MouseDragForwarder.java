/*
 * Mouse-motion listener passing each drag event to its owner's dragSplitter; plain moves fall to
 * the adapter's empty default.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class MouseDragForwarder extends MouseMotionAdapter
{
	public DraggableComponent owner;
	
	public MouseDragForwarder(DraggableComponent owner)
	{
		this.owner = owner;
	}
	
	public void mouseDragged(MouseEvent e)
	{
		owner.dragSplitter(e);
	}
}
