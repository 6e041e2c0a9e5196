package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;

/**
 * A bar between sibling components of its parent. While it is dragged, a temporary window follows
 * the mouse. On release the bar moves, and the siblings it passes over are hidden or shown again.
 */
public class Divider extends Panel implements DraggableComponent
{
    public static final Cursor northResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    public static final Cursor eastResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    public static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    
    /** 0 moves the divider up and down, 1 moves it left and right */
    public int orientation = 0;
    public boolean dragging = false;
    public Rectangle originBounds = null;
    public Window dragWindow;
    public boolean highlighted = false;
  
    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }
    
    /*—<beginHover>———————————————————————————————*/
    
    /**
    *   Does mouse hover over splitter logic.
    */
    public void beginHover(MouseEvent evt)
    {
        // While any divider is being dragged, hover changes are ignored, so only the dragged bar
        // keeps its look.
        if(DragState.active != null)
            return;
        
        // Orientation 0 moves the bar vertically, hence the north resize cursor.
        setCursor((orientation == 0) ? northResizeCursor : eastResizeCursor);
        highlighted = true;
        invalidate();
        validate();
        repaint();
    }
    
    /*—<moveSiblings>—————————————————————————————*/
    
    /**
    *   This method migrates the contents of the panel based on where a splitter
    *   has been moved.
    */
    private void moveSiblings()
    {
        // Called after the divider has been relocated, so getBounds() is the new position and
        // originBounds is where the drag began. The parent's component order is taken as the
        // visual order, and this divider must be among its siblings.
        Rectangle bounds = getBounds();
        Component siblings[] = getParent().getComponents();
        Insets parentInsets = getParent().getInsets();
        Rectangle parentBounds = getParent().getBounds();
        
        int myIndex = 0, adjacentIndex;
        boolean insertSiblingFound;
        
        // Determine the index of this Divider.
        for(; myIndex < siblings.length; myIndex ++)
        {
            if(siblings[myIndex] == this)
                break;
        }
        // adjacentIndex keeps the dragged divider's own index, while myIndex moves on to each
        // divider it pushes into.
        adjacentIndex = myIndex;
        
        if(orientation == 0)
        {
            // Hiding leading splits.
            if(bounds.y < originBounds.y)
            {
                insertSiblingFound = false;
                // Find previous sibling by walking backward in the array.
                for(int i = myIndex - 1; !insertSiblingFound && i > -1; i --)
                {
                    if(siblings[i] instanceof Divider)
                    {
                        Rectangle siblingBounds = siblings[i].getBounds();
                        // A previous divider is pushed once the moved bar's top reaches its bottom
                        // edge. For example, a bar moved from y 100 to y 40 meets a divider at y
                        // 50 with height 5, since 40 <= 55. That divider goes to y 35 and the
                        // components between them are hidden. The walk stops at the first divider
                        // that still fits, so only a contiguous run collapses.
                        if(bounds.y <= siblingBounds.y + siblingBounds.height)
                        {
                            // Move the sibling splitter to meet the one being moved.
                            siblings[i].setLocation(
                                siblingBounds.x,
                                (bounds.y - siblingBounds.height));
                            
                            // Hide all the components between.
                            for(int k = myIndex - 1; k > i; k --)
                                siblings[k].setVisible(false);
                            
                            // Later checks continue from the pushed divider, so a whole chain of
                            // dividers can fold together.
                            myIndex = i;
                            bounds = siblings[i].getBounds();
                        }
                        else
                            insertSiblingFound = true;
                    }
                }
        
                // Check to see if the splitter's moved beyond the top of the panel.
                if(bounds.y <= parentInsets.top)
                {
                    // Here offset is zero or negative, so subtracting it moves the stacked
                    // dividers down. For example, a top inset of 4 and bounds.y of -6 give an
                    // offset of -10, and the bars move down 10 pixels.
                    int offset = bounds.y - parentInsets.top;
                    
                    // Hide all the components above.
                    for(int i = myIndex - 1; i > -1; i --)
                        siblings[i].setVisible(false);
                    
                    // Shift the splitters back inside the panel.
                    insertSiblingFound = false;
                    // Shifts every divider from the outermost pushed one up to the dragged one. It
                    // stops at the first visible non-divider, which is not part of the collapsed
                    // stack.
                    for(int i = myIndex; !insertSiblingFound && i <= adjacentIndex; i ++)
                    {
                        if(siblings[i] instanceof Divider)
                        {
                            Point location = siblings[i].getLocation();
                            location.y -= offset;
                            siblings[i].setLocation(location);
                        }
                        else
                            insertSiblingFound = siblings[i].isVisible();
                    }
                }
                
                // Show the hidden components between here and the split being moved.
                for(int i = adjacentIndex + 1; i < siblings.length && !siblings[i].isVisible(); i ++)
                    siblings[i].setVisible(true);
            }
            // Hiding trailing splits.
            else if(bounds.y > originBounds.y)
            {
                insertSiblingFound = false;
                // Find next sibling by walking forward in array.
                for(int i = myIndex + 1; !insertSiblingFound && i < siblings.length; i ++)
                {
                    if(siblings[i] instanceof Divider)
                    {
                        Rectangle siblingBounds = siblings[i].getBounds();
                        // Mirror of the upward case: the next divider is pushed once the moved
                        // bar's bottom edge reaches its top.
                        if(bounds.y + bounds.height >= siblingBounds.y)
                        {
                            // Move the sibling splitter to meet the one being moved.
                            siblings[i].setLocation(
                                siblingBounds.x,
                                (bounds.y + bounds.height));
                            
                            // Hide all the components between.
                            for(int k = myIndex + 1; k < i; k ++)
                                siblings[k].setVisible(false);
                            
                            myIndex = i;
                            bounds = siblings[i].getBounds();
                        }
                        else
                            insertSiblingFound = true;
                    }
                }
                
                // Check to see if the divider's gone beyond the bottom of the panel.
                if(bounds.y + bounds.height >= parentBounds.height - parentInsets.bottom)
                {
                    // Here offset is positive. For example, a parent height of 300 with no bottom
                    // inset and a bar at y 290 with height 20 give an offset of 10, and the bars
                    // move up 10 pixels.
                    int offset = bounds.y + bounds.height - (parentBounds.height - parentInsets.bottom);
                        
                    // Hide all the components below.
                    for(int i = myIndex + 1; i < siblings.length; i ++)
                        siblings[i].setVisible(false);
                        
                    // Move prior visible splitters up.
                    insertSiblingFound = false;
                    // Walks back from the outermost pushed divider to the dragged one.
                    for(int i = myIndex; !insertSiblingFound && i >= adjacentIndex; i --)
                    {
                        if(siblings[i] instanceof Divider)
                        {
                            Point location = siblings[i].getLocation();
                            location.y -= offset;
                            siblings[i].setLocation(location);
                        }
                        else insertSiblingFound = siblings[i].isVisible();
                    }
                }
                
                // Restore hidden components between here and the split being moved.
                for(int i = adjacentIndex - 1; i > -1 && !siblings[i].isVisible(); i --)
                    siblings[i].setVisible(true);
            }
        }
        else
        {
             // Hiding leading splits.
            if(bounds.x < originBounds.x)
            {
                insertSiblingFound = false;
                // Find previous sibling by walking backward in the array.
                for(int i = myIndex - 1; !insertSiblingFound && i > -1; i --)
                {
                    if(siblings[i] instanceof Divider)
                    {
                        Rectangle siblingBounds = siblings[i].getBounds();
                        // Same rules as the vertical case, applied along x and width.
                        if(bounds.x <= siblingBounds.x + siblingBounds.width)
                        {
                            // Move the sibling splitter to meet the one being moved.
                            siblings[i].setLocation(
                                (bounds.x - siblingBounds.width),
                                siblingBounds.y);
                            
                            // Hide all the components between.
                            for(int k = myIndex - 1; k > i; k --)
                                siblings[k].setVisible(false);
                            
                            myIndex = i;
                            bounds = siblings[i].getBounds();
                        }
                        else
                            insertSiblingFound = true;
                    }
                }
        
                // Check to see if the splitter's moved beyond the left of the panel.
                if(bounds.x <= parentInsets.left)
                {
                    // Zero or negative, so the dividers shift right.
                    int offset = bounds.x - parentInsets.left;
                    
                    // Hide all the components to the left.
                    for(int i = myIndex - 1; i > -1; i --)
                        siblings[i].setVisible(false);
                    
                    // Shift the splitters back inside the panel.
                    insertSiblingFound = false;
                    for(int i = myIndex; !insertSiblingFound && i <= adjacentIndex; i ++)
                    {
                        if(siblings[i] instanceof Divider)
                        {
                            Point location = siblings[i].getLocation();
                            location.x -= offset;
                            siblings[i].setLocation(location);
                        }
                        else
                            insertSiblingFound = siblings[i].isVisible();
                    }
                }
                
                // Show the hidden components between here and the split being moved.
                for(int i = adjacentIndex + 1; i < siblings.length && !siblings[i].isVisible(); i ++)
                    siblings[i].setVisible(true);
            }
            // Hiding trailing splits.
            else if(bounds.x > originBounds.x)
            {
                insertSiblingFound = false;
                // Find next sibling by walking forward in array.
                for(int i = myIndex + 1; !insertSiblingFound && i < siblings.length; i ++)
                {
                    if(siblings[i] instanceof Divider)
                    {
                        Rectangle siblingBounds = siblings[i].getBounds();
                        if(bounds.x + bounds.width >= siblingBounds.x)
                        {
                            // Move the sibling splitter to meet the one being moved.
                            siblings[i].setLocation(
                                (bounds.x + bounds.width),
                                siblingBounds.y);
                            
                            // Hide all the components between.
                            for(int k = myIndex + 1; k < i; k ++)
                                siblings[k].setVisible(false);
                            
                            myIndex = i;
                            bounds = siblings[i].getBounds();
                        }
                        else
                            insertSiblingFound = true;
                    }
                }
                
                // Check to see if the divider's gone beyond the right of the panel.
                if(bounds.x + bounds.width >= parentBounds.width - parentInsets.right)
                {
                    // Positive, so the dividers shift left by the overshoot.
                    int offset = bounds.x + bounds.width - (parentBounds.width - parentInsets.right);
                        
                    // Hide all the components to the right.
                    for(int i = myIndex + 1; i < siblings.length; i ++)
                        siblings[i].setVisible(false);
                        
                    // Move prior visible splitters left.
                    insertSiblingFound = false;
                    for(int i = myIndex; !insertSiblingFound && i >= adjacentIndex; i --)
                    {
                        if(siblings[i] instanceof Divider)
                        {
                            Point location = siblings[i].getLocation();
                            location.x -= offset;
                            siblings[i].setLocation(location);
                        }
                        else
                            insertSiblingFound = siblings[i].isVisible();
                    }
                }
                
                // Restore hidden components between here and the split being moved.
                for(int i = adjacentIndex - 1; i > -1 && !siblings[i].isVisible(); i --)
                    siblings[i].setVisible(true);
            }
        }
    }
    
    /*—<endHover>—————————————————————————————————*/
    
    /**
    *   Undoes mouse hover over splitter logic.
    */
    public void endHover(MouseEvent evt)
    {
        if(DragState.active != null)
            return;
        
        setCursor(defaultCursor);
        highlighted = false;
        invalidate();
        validate();
        repaint();
    }
    
    /*—<Divider>——————————————————————————————————*/
    
    public Divider()
    {
        setBackground(Color.lightGray);
        addMouseMotionListener(new MouseDragForwarder(this));
        addMouseListener(new MouseEventForwarder(this));
    }
    
    /*—<paint>————————————————————————————————————*/
    
    public void paint(Graphics g)
    {
        if(highlighted)
            g.setColor(Color.white);
        else g.setColor(Color.lightGray);
        
        Component components[] = getComponents();
        if(components != null && components.length > 0)
        {
            for(int i = 0; i < components.length; i++)
            {
                // With BlankComponent children, a grip is drawn centred in each one. Otherwise a
                // single grip is centred in the whole bar.
                if(components[i] instanceof BlankComponent)
                {
                    Rectangle bounds = components[i].getBounds();
                    if(orientation == 0)
                    {
                        // For a blank 100 wide and 6 high, the grip starts 2 in and 2 down and is
                        // 95 wide and 3 high.
                        g.fill3DRect(bounds.x + 2, (bounds.y + bounds.height/2 - 1),
                            (bounds.width - 5), 3, true);
                    }
                    else
                    {
                        g.fill3DRect((bounds.x + bounds.width/2 - 1),
                            (bounds.y + 2), 3, (bounds.y + bounds.height - 5), true);
                    }
                }
            }
        }
        else
        {
            Rectangle bounds = getBounds();
            if(orientation == 0)
            {
                g.fill3DRect(2, (bounds.height/2 - 1),
                    (bounds.width - 5), 3, true);
            }
            else
            {
                g.fill3DRect((bounds.width/2 - 1),
                    2, 3, (bounds.height - 5), true);
            }
        }
    }
    
    /*—<update>———————————————————————————————————*/
    
    public void update(Graphics g)
    {
        // Skips the background clear that update does by default, so the bar is not erased before
        // it is painted.
        paint(g);
    }
    
    /*—<finishDrag>———————————————————————————————*/
    
    /**
    *   Finish the drag operation.
    */
    public void finishDrag(MouseEvent evt)
    {
        if(dragging)
        {
            // Only the divider that owns DragState.active may finish the drag.
            if(DragState.active != this)
                return;
            DragState.active = null;
                
            dragWindow.setVisible(false);
            dragWindow.dispose();
            dragWindow = null;
            dragging = false;
                
            Rectangle bounds = getBounds();
            // Mouse coordinates are relative to this divider, so only the offset along the drag
            // axis is added. The drop is not clamped here; moveSiblings handles overshoot past the
            // edges.
            bounds.x += (orientation == 1) ? evt.getX() : 0;
            bounds.y += (orientation == 0) ? evt.getY() : 0;
                
            // set the bounds in the parent, causing it to relayout
            setLocation(bounds.x, bounds.y);
            setCursor(defaultCursor);
            // Must follow setLocation, because moveSiblings reads the new bounds and compares them
            // with originBounds.
            moveSiblings();
            highlighted = false;
            invalidate();
            // Validating the parent lays out again the siblings whose visibility changed.
            getParent().validate();
            DragState.active = null;
        }
    }
    
    /*—<dragSplitter>—————————————————————————————*/
    
    /**
    *   Drag the splitter to a new location.
    */
    public void dragSplitter(MouseEvent evt)
    {
        // Ignores all mouse drags, save the one that started.
        if(DragState.active == null)
            DragState.active = this;
        else if(DragState.active != this)
            return;
            
        // find the top-level window that encloses this component
        Component parent = getParent();
        // Read before the parent variable is replaced by the top-level container.
        Point parentLocation = parent.getLocationOnScreen();
            
        // The top-level container is cast to Frame to own the drag window, so this divider must
        // sit inside a Frame.
        while(parent.getParent() != null)
            parent = parent.getParent();

        if(!dragging)
        {
            // Recorded only on the first drag event; moveSiblings later compares the drop position
            // against it.
            originBounds = getBounds();
            // create a temporary window and set it to have
            // a darker color than the splitter bar
            dragWindow = new Window((Frame)parent);
            dragWindow.setBackground(getBackground().darker());
        }
            
        Container parentContainer = getParent();
        Dimension parentSize = parentContainer.getSize();
        Point screenLocation = getLocationOnScreen();
        Insets parentInsets = parentContainer.getInsets();
        
        // deflate to get an accurate extent across the container
        
        if(orientation == 0)
            parentSize.width -= (parentInsets.right + parentInsets.left);
        else
            parentSize.height -= (parentInsets.top + parentInsets.bottom);
        
        Rectangle bounds = getBounds();
        
        // follow the mouse, but keep the drag window inside the container
        int x = screenLocation.x + ((orientation == 1) ? evt.getX() : 0);
        int y = screenLocation.y + ((orientation == 0) ? evt.getY() : 0);
        
        // The near edge is clamped on both axes. On the axis that does not move, the value is the
        // divider's own screen position. For orientation 1, a parent at screen x 100 and 400 wide
        // with a bar 6 wide keeps x within 100 to 494.
        if(x < parentLocation.x + parentInsets.left)
        {
            x = parentLocation.x + parentInsets.left;
        }
        else if((orientation == 1))
        {
            if(x > parentLocation.x + parentSize.width - bounds.width)
                x = parentLocation.x + parentSize.width - bounds.width;
        }
        
        if(y < parentLocation.y + parentInsets.top)
        {
            y = parentLocation.y + parentInsets.top;
        }
        else if((orientation == 0))
        {
            if(y > parentLocation.y + parentSize.height - bounds.height)
                y = parentLocation.y + parentSize.height - bounds.height;
        }
        // The window spans the deflated container across the drag axis and matches the bar's
        // thickness along it.
        dragWindow.setBounds(x, y,
            (orientation == 1) ? bounds.width : parentSize.width,
            (orientation == 0) ? bounds.height : parentSize.height);
            
        // Shown only once its bounds are set, so it never appears at a default location.
        if(!dragging)
        {
            dragWindow.setVisible(true);
            dragging = true;
        }
    }
}
