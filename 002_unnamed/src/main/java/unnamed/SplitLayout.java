/*
 * A weight comes from the Integer constraint given when the component is added. It is 1000 when
 * there is none, and 0 for a missing or hidden component. layoutContainer first checks whether the
 * divider was moved since its last placement, then splits the free length by weight. Preferred and
 * minimum sizes add up the children's lengths along the axis and take the largest breadth across
 * it.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Lays out a SplitPane: its first and second components share the length of the panel in the
 * ratio of their weights, with the divider between them. Orientation 0 stacks them, 1 puts them
 * side by side. Once the divider has been dragged, the weights are the lengths on either side of
 * it, and the pane reports the new ratio.
 */
public class SplitLayout implements LayoutManager2 {
    public static final int THICKNESS = 6;

    public SplitPane splitPane;
    public int orientation = 0;
    /**
     * Maps each component to its Integer weight; constraints of any other type are ignored.
     */
    public Hashtable constraints = new Hashtable();
    // Where the divider was last put, along the axis; -1 before the first layout.
    public int dividerPosition = -1;

    public void setSplitPane(SplitPane splitPane) {
        this.splitPane = splitPane;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        Divider divider = findDivider(splitPane.getPanel());
        if (divider != null) {
            divider.setOrientation(orientation);
        }
        // Reset so that the divider's place on the old axis is not read as a drag at the next
        // layout.
        dividerPosition = -1;
    }

    private Divider findDivider(Container parent) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Divider) {
                return (Divider) children[i];
            }
        }
        return null;
    }

    public void addLayoutComponent(Component comp, Object constraint) {
        if (constraint instanceof Integer) {
            constraints.put(comp, constraint);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private int weight(Component comp) {
        if (comp == null || !comp.isVisible()) {
            return 0;
        }
        Integer w = (Integer) constraints.get(comp);
        return w == null ? 1000 : w.intValue();
    }

    private int along(Dimension d) {
        return orientation == 1 ? d.width : d.height;
    }

    private int across(Dimension d) {
        return orientation == 1 ? d.height : d.width;
    }

    private Dimension size(Container parent, boolean preferred) {
        int length = 0, breadth = 0;
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            // A divider counts as a THICKNESS square whichever way the pane runs.
            Dimension d = children[i] instanceof Divider ? new Dimension(THICKNESS, THICKNESS)
                    : preferred ? children[i].getPreferredSize() : children[i].getMinimumSize();
            length += along(d);
            breadth = Math.max(breadth, across(d));
        }
        Insets in = parent.getInsets();
        return orientation == 1 ? new Dimension(length + in.left + in.right, breadth + in.top + in.bottom)
                                : new Dimension(breadth + in.left + in.right, length + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0.5f;
    }

    public void invalidateLayout(Container parent) {
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        Dimension size = parent.getSize();
        int length = along(size) - (orientation == 1 ? in.left + in.right : in.top + in.bottom);
        int breadth = across(size) - (orientation == 1 ? in.top + in.bottom : in.left + in.right);
        Component first = splitPane.firstComponent;
        Component second = splitPane.secondComponent;
        Divider divider = findDivider(parent);
        if (divider != null) {
            divider.setOrientation(orientation);
        }

        // A dividerPosition below 0 means there was no earlier layout, so there is nothing to
        // compare.
        if (divider != null && first != null && second != null && dividerPosition >= 0) {
            // A difference from the last placement means the divider was dragged, and the weights
            // become the pixel lengths on each side. With length 406 and the divider at 150, first
            // gets 150 and second 406 - 150 - 6 = 250, each clamped at 0.
            int moved = orientation == 1 ? divider.getX() - in.left : divider.getY() - in.top;
            if (moved != dividerPosition) {
                constraints.put(first, new Integer(Math.max(moved, 0)));
                constraints.put(second, new Integer(Math.max(length - moved - THICKNESS, 0)));
                splitPane.updateRatio(constraints);
            }
        }

        int room = divider == null ? length : length - THICKNESS;
        int w1 = weight(first), w2 = weight(second);
        // The long product keeps room times a weight from overflowing int. With room 400 and
        // weights 1000 and 3000, 400 * 1000 / 4000 = 100, so the divider spans 100 to 106 and
        // second gets 300.
        int firstLength = w1 + w2 == 0 ? 0 : (int) ((long) room * w1 / (w1 + w2));
        place(first, in, 0, firstLength, breadth);
        if (divider != null) {
            place(divider, in, firstLength, THICKNESS, breadth);
            place(second, in, firstLength + THICKNESS, room - firstLength, breadth);
            // Remembered so that the next layout can tell whether the divider was moved.
            dividerPosition = firstLength;
        }
    }

    private void place(Component c, Insets in, int offset, int length, int breadth) {
        if (c == null) {
            return;
        }
        if (orientation == 1) {
            c.setBounds(in.left + offset, in.top, length, breadth);
        } else {
            c.setBounds(in.left, in.top + offset, breadth, length);
        }
    }
}
