package unnamed;

import java.awt.Component;

/**
 * A line across the chart of a GraphPanel (GA): at an x value when vertical ("1"), otherwise at
 * a y value. Attributes: gapos value, gargb colour, gath thickness, gatu thickness units (1
 * pixels, 2 axis units), gasty style (1 solid, 2 dashed), galt legend label.
 */
public class AnnotationPanel extends Widget {
    public GraphPanel graph;
    public ValueMarker marker;

    public AnnotationPanel(GlobalRegistry context, String name, String vertical, CommandSink sink, GraphPanel graph) {
        super(context, sink, "GraphAnnotation", name);
        this.graph = graph;
        // "1" takes the date axis; any other value takes the value axis. vertical must not be
        // null.
        Axis axis = vertical.equals("1") ? (Axis) graph.getChart().getDateAxis() : graph.getChart().getValueAxis();
        marker = new ValueMarker(axis);
        // The marker is added to the axis once, here; attributes change it in place.
        axis.addMarker(marker);
    }

    public Component getComponent2() {
        return graph.getComponent2();
    }

    /**
     * An annotation has no value of its own; its position comes only through gapos.
     */
    public String getCurrentValue() {
        return "";
    }

    public void setCurrentValue(String val) {
    }

    public void activate() {
    }

    public boolean applyAttribute(String name, String value) {
        try {
            if (name.equals("galt")) {
                // The label arrives URL-encoded and is decoded before it goes to the legend.
                graph.getChart().getLegend().addEntry(marker, UtilityEvent.urlDecode(value));
            } else if (name.equals("gargb")) {
                marker.setColor(ComponentAttributes.parseColor(null, name, value, "ga"));
            } else if (name.equals("gath")) {
                marker.getLineStyle().setThickness(Double.parseDouble(value));
            } else if (name.equals("gatu")) {
                marker.getLineStyle().setThicknessMode(Integer.parseInt(value));
            } else if (name.equals("gapos")) {
                marker.setValue(Double.valueOf(value));
            } else if (name.equals("gasty")) {
                marker.getLineStyle().setLineType(Integer.parseInt(value));
            } else {
                // An unknown name returns false and fires no change.
                return false;
            }
            // the chart is drawn again with the change
            marker.fireEvent(new ChangeEvent(marker, 30));
            return true;
        } catch (Throwable t) {
            // A value that fails to parse, such as gath "abc", also returns false, the same as an
            // unknown name. No change is fired.
            return false;
        }
    }
}
