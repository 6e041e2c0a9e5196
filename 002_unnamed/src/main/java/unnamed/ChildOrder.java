/*
 * Keeps a GridPanel's child widgets in a list ordered by layout position, and walks that list
 * forwards or backwards to find the next widget. The list is built lazily: ensureBuilt scans the
 * panel's components once, sorting them by grid row then column when the panel uses a
 * GridBagLayout, while reset and addItem fill it by hand instead. The built flag says the list is
 * in place, and dirty records that it was last filled by hand rather than from the container.
 * first, last and neighbor all call ensureBuilt and then delegate to scanFrom.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.util.Vector;

public class ChildOrder {
    public ChildOrder(GridPanel owner) {
        this.owner = owner;
        this.built = false;
        this.dirty = false;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void reset() {
        items = new Vector();
        built = true;
        dirty = true;
    }

    /**
     * When no list has been built yet a fresh one is started, so items added by hand stop
     * ensureBuilt from later collecting the container's children.
     */
    public void addItem(Widget item) {
        if (!built) {
            items = new Vector();
        }
        items.addElement (item);
        built = true;
        dirty = true;
    }
    
    public Widget first() {
        ensureBuilt();
        // Starting at -1 makes the first step land on index 0.
        return scanFrom(-1, false);
    }

    public Widget last() {
        ensureBuilt();
        // Starting one past the end makes the first backward step land on the last index.
        return scanFrom(items.size(), true);
    }
    
    /**
     * A null current starts from the matching end of the list; a widget that is not in the list
     * yields null.
     */
    public Widget neighbor(Widget current, boolean prev) {
        ensureBuilt();
        if (current == null) {
            if (prev) {
                return last();
            } else {
                return first();
            }
        } else {
            int rc = items.indexOf (current);
            if (rc < 0) {
                return null;
            } else {
                return scanFrom (rc, prev);
            }
        }
    }

    public void ensureBuilt() {
        if (built) {
            return;
        }
        // NOTE:
        //  Ensures that "items" contains all of the 
        //  child Widgets, in the order that they
        //  appear within the container.
        //
        items = new Vector();
        collectChildren (owner, items);
        built = true;
        dirty = false;
    }

    /**
     * Steps from index rc one place at a time in the chosen direction and asks each element's
     * findNext for a widget; it stops at the first non-null answer, or returns null once the index
     * leaves the list, so with three items scanFrom(0, false) tries index 1, then 2, then returns
     * null.
     */
    public Widget scanFrom(int rc, boolean prev) {
        if (items.size() == 0) {
            return null;
        }
        Widget last = null;
        int delta = prev ? -1 : 1;
        do {
            rc += delta;
            if (rc < 0 || rc >= items.size()) {
                last = null;
                break;
            }
            last = (Widget) items.elementAt (rc);
            last = last.findNext (null, prev, false);
        } while (last == null);
        return last;
    }
    
    public static void collectChildren(GridPanel gp, Vector children) {
        // NOTE:
        //  Finds all children Widgets, and organizes them 
        //  according to the layout of the container.
        //
        Container cont = gp.getPanel();
        // Clearing first lets callers pass in a reused vector.
        children.removeAllElements();
        children.ensureCapacity (cont.getComponentCount());
        Component[] comps = cont.getComponents();
        for (int i=0; i < comps.length; i++) {
            Widget w = Widget.findWidget (comps[i]);
            if (w != null && w != gp) {
                // skip the owner itself
                children.addElement (w);
            }
        }
        int count = children.size();
        Widget[] warray = new Widget [count];
        children.copyInto (warray);

        LayoutManager lm = cont.getLayout();
        if (lm instanceof GridBagLayout) {
            GridBagLayout gbl = (GridBagLayout)lm;
            GridBagConstraints[] glist = new GridBagConstraints [count];
            for (int i=0; i < count; i++) {
                Component comp = warray[i].getComponent2();
                glist[i] = ((comp != null) 
                    ? gbl.getConstraints (comp) 
                    : null);
            }
            sortByGrid (warray, glist, 0, count-1);
        }
        children.removeAllElements();
        for (int i=0; i < count; i++) {
            // Each sorted widget is replaced by whatever its resolve method returns before it is
            // stored.
            Widget w = warray[i].resolve();
            children.addElement (w);
        }
    }
    
    // quicksort to organize an awt.GridBagLayout's 
    // children in continuous sequence.
    private static void sortByGrid(Widget[] warr, GridBagConstraints[] garr, int left, int right) {
        // Quicksort around the middle element that swaps widgets and constraints together, so each
        // widget keeps its own constraints; cells (1,0), (0,1), (0,0) given as (gridx,gridy) end
        // up ordered (0,0), (1,0), (0,1).
        int i = left, j = right;
        if (j > i) {
            GridBagConstraints scan = garr[(i+j)/2];
            while (i <= j) {
                while (i < right && precedes (garr[i], scan)) {
                    i++;
                }
                while (j > left && precedes (scan, garr[j])) {
                    j--;
                }
                if (i <= j) {
                    Widget w = warr[i];
                    warr[i] = warr[j];
                    warr[j] = w;
                    
                    GridBagConstraints g = garr[i];
                    garr[i] = garr[j];
                    garr[j] = g;
                    
                    i++;
                    j--;
                }
            }
            if (left < j) {
                sortByGrid (warr, garr, left, j);
            }
            if (i  < right) {
                sortByGrid (warr, garr, i, right);
            }
        }
    }
    
    /**
     * Orders by row first, then by column; two constraints in the same cell precede neither way.
     */
    private static boolean precedes(GridBagConstraints left, GridBagConstraints right) {
        if (left.gridy < right.gridy) {
            return true;
        }
        if (left.gridy == right.gridy && left.gridx < right.gridx) {
            return true;
        }
        return false;
    }
    
    public GridPanel owner;
    public Vector items;
    public boolean built;
    public boolean dirty;
}
