package unnamed;

import java.awt.event.MouseEvent;

/**
 * A component that the mouse forwarders drive: dragging, the end of a drag and hovering.
 */
public interface DraggableComponent
{
    public void dragSplitter(MouseEvent evt);

    public void finishDrag(MouseEvent evt);

    public void beginHover(MouseEvent evt);

    public void endHover(MouseEvent evt);
}
