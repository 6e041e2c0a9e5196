package unnamed;

import java.util.Vector;

/**
 * The hints shown on a GraphCanvas2; two lists are equal when their hints are, one by one, so the
 * canvas repaints only when the hints change.
 */
public class HintList extends Vector {
    public GraphCanvas2 canvas;

    public HintList(GraphCanvas2 canvas) {
        this.canvas = canvas;
    }

    public boolean equals(Object other) {
        if (!(other instanceof Vector)) {
            return false;
        }
        Vector v = (Vector) other;
        if (v.size() != size()) {
            return false;
        }
        for (int i = 0; i < size(); i++) {
            if (!elementAt(i).equals(v.elementAt(i))) {
                return false;
            }
        }
        return true;
    }
}
