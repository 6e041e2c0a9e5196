package unnamed;

import java.util.Vector;

/**
 * The hints shown on a GraphCanvas2; as a Vector, two lists are equal when their hints are, one by
 * one, so the canvas repaints only when the hints change.
 */
public class HintList extends Vector {
    public GraphCanvas2 canvas;

    /**
     * Vector equality compares only the elements, never the canvas.
     */
    public HintList(GraphCanvas2 canvas) {
        this.canvas = canvas;
    }
}
