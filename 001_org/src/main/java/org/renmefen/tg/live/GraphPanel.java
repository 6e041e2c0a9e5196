/*
 * Wraps a GraphComponent in an AWT panel with a horizontal and a vertical scrollbar that both show
 * and control the component's zoom window. When the component reports a zoom change through an
 * action event, actionPerformed maps the 0..1 zoom factors onto a 0..scrollPrecision scrollbar
 * range, showing a bar only while the window is narrower than the full range. When the user moves
 * a bar, adjustmentValueChanged converts its position back into zoom factors and sets them on the
 * component. The userAjusting flag is shared by both paths: while it is set, zoom-change events
 * are ignored, so a bar is not repositioned from its own move.
 */
package org.renmefen.tg.live;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import org.renmefen.tg.BarPlot;
import org.renmefen.tg.BasicXYDataSeries;
import org.renmefen.tg.Graph;

/**
 * GraphPanel handle GraphComponent and Scroll bars.   <br>
 */
public class GraphPanel extends Panel implements ActionListener, AdjustmentListener {
    BorderLayout borderLayout1 = new BorderLayout();
    private Graph graph;
    private GraphComponent component;
    private Scrollbar horScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
    private Scrollbar vertScrollbar = new Scrollbar(Scrollbar.VERTICAL);
    private boolean userAjusting = false;
    /**
     * Integer resolution of both scrollbars; for example, a zoom factor of 0.25 becomes scrollbar
     * value 250.
     */
    private final int scrollPrecision = 1000;
    private int scrollBarsWidth = 6;

    /**
     * Builds a sample bar graph of four points titled "GraphPanel", so the panel shows something
     * without a caller-supplied graph.
     */
    public GraphPanel() {
        BasicXYDataSeries ds = new BasicXYDataSeries(new Object[]{new Integer(1), new Integer(2), new Integer(3), new Integer(4)},
                new Object[]{new Double(.4), new Double(.9), new Double(1.4), new Double(1)});

        Graph graph = new Graph(ds);
        graph.addPlot(new BarPlot(ds,
                graph.getHorizontalAxis(),
                graph.getVerticalAxis()));
        graph.addTitle("GraphPanel");
        this.configure(graph);
    }

    public GraphPanel(Graph graph) {
        configure(graph);
    }

    /**
     * Both bars span 0..1000 with block increment 100 and unit increment 10, and start hidden
     * until the zoom leaves the full range; this panel listens to both bars and to the component.
     */
    public void configure(Graph graph) {
        if (graph == null)
            throw new IllegalArgumentException("no null arguments please");

        this.graph = graph;
        this.setLayout(borderLayout1);
        component = new GraphComponent(graph);
        this.add(component, BorderLayout.CENTER);

        horScrollbar.setMinimum(0);
        horScrollbar.setMaximum(scrollPrecision);
        horScrollbar.setBlockIncrement(Math.max(1, scrollPrecision / 10));
        horScrollbar.setUnitIncrement(Math.max(1, scrollPrecision / 100));
        horScrollbar.setVisible(false);

        vertScrollbar.setMinimum(0);
        vertScrollbar.setMaximum(scrollPrecision);
        vertScrollbar.setBlockIncrement(Math.max(1, scrollPrecision / 10));
        vertScrollbar.setUnitIncrement(Math.max(1, scrollPrecision / 100));
        vertScrollbar.setVisible(false);


        horScrollbar.addAdjustmentListener(this);
        vertScrollbar.addAdjustmentListener(this);
        this.add(horScrollbar, BorderLayout.SOUTH);
        this.add(vertScrollbar, BorderLayout.EAST);

        component.addActionListener(this);
    }

    public Graph getGraph() {
        return graph;
    }

    public void reDraw() {
        component.reDraw();
    }

    public GraphComponent getComponent() {
        return component;
    }

    public void actionPerformed(ActionEvent e) {
        if (userAjusting)
            return;
        if (e.getActionCommand().equals("GR_HOR_ZOOMFACTOR_CHANGED")) {
            if (component.getLeftZoomFactor() == 0.0 && component.getRightZoomFactor() == 1.0) {
                    // full visible window
                if (horScrollbar.isVisible()) {
                    horScrollbar.setVisible(false);
                    // validate() is needed after showing or hiding a bar so the BorderLayout gives
                    // the freed or taken space back to the graph component.
                    this.validate();
                }
            } else {
                // Example: left 0.2 and right 0.5 give visible amount 300 and value 200.
                horScrollbar.setVisibleAmount((int) Math.round(scrollPrecision * (component.getRightZoomFactor() - component.getLeftZoomFactor())));
                horScrollbar.setValue((int) Math.round(scrollPrecision * component.getLeftZoomFactor()));
                if (!horScrollbar.isVisible()) {
                    horScrollbar.setVisible(true);
                    this.validate();
                }
            }
        } else if (e.getActionCommand().equals("GR_VERT_ZOOMFACTOR_CHANGED")) {
            // Vertical factors grow upward while scrollbar values grow downward, so the value
            // comes from 1 - top; for example, bottom 0.3 and top 0.8 give visible amount 500 and
            // value 200.
            if (component.getBottomZoomFactor() == 0.0 && component.getTopZoomFactor() == 1.0) {
                if (vertScrollbar.isVisible()) {
                    this.vertScrollbar.setVisible(false);
                    this.validate();
                }
            } else {
                vertScrollbar.setVisibleAmount((int) Math.round(scrollPrecision * (component.getTopZoomFactor() - component.getBottomZoomFactor())));
                vertScrollbar.setValue((int) Math.round(scrollPrecision * (1 - component.getTopZoomFactor())));
                if (!vertScrollbar.isVisible()) {
                    this.vertScrollbar.setVisible(true);
                    this.validate();
                }
            }
        }

    }

    /**
     * Reverses the mapping in actionPerformed; for example, vertical value 200 with amount 500
     * gives bottom (1000-200-500)/1000 = 0.3 and top (1000-200)/1000 = 0.8.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        userAjusting = true;
        if (e.getSource() == horScrollbar)
            component.setHorZoomFactor((double) horScrollbar.getValue() / scrollPrecision,
                    (double) (horScrollbar.getValue() + horScrollbar.getVisibleAmount()) / scrollPrecision);
        else
            component.setVertZoomFactor((double) (scrollPrecision - vertScrollbar.getValue() - vertScrollbar.getVisibleAmount()) / scrollPrecision,
                    (double) (scrollPrecision - vertScrollbar.getValue()) / scrollPrecision);
        // Cleared right after the zoom is set, so later zoom changes from the component update the
        // bars again.
        userAjusting = false;
    }

    public void setScrollBarsWidth(int scrollBarsWidth) {
        this.scrollBarsWidth = scrollBarsWidth;
    }

    public int getScrollBarsWidth() {
        return scrollBarsWidth;
    }

}
