/*
 * Places a GraphCanvas2 in the center with a horizontal scrollbar below and a vertical one on the
 * right. Both bars work on a 0 to 1000 scale that mirrors the canvas zoom window. Zoom events from
 * the canvas resize and move the bars, and each bar is shown only while its axis is zoomed. Moving
 * a bar sets the canvas zoom from the bar's value and visible amount, and the adjusting flag stops
 * the event the canvas fires during that update from writing back to the bar.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Adds scrollbars to a graph canvas, so that user can navigate within
 * zoomed graph
 */

public class ZoomPanel extends Panel implements ActionListener,
        AdjustmentListener {

    public GraphCanvas2 canvas;

    public BorderLayout layout = new BorderLayout();

    public Scrollbar horizontalBar = new Scrollbar(Scrollbar.HORIZONTAL);

    public Scrollbar verticalBar = new Scrollbar(Scrollbar.VERTICAL);

    public boolean adjusting = false;

    public ZoomPanel(Graph graph_) {
        init(graph_);
    }

    public void init(Graph graph_) {
        // Null is rejected before any component is built.
        if (graph_ == null)
            throw new IllegalArgumentException("no null arguments please");

        this.setLayout(layout);

        canvas = new GraphCanvas2(graph_);
        this.add(canvas, BorderLayout.CENTER);

        horizontalBar.setMinimum(0);
        horizontalBar.setMaximum(1000);
        // Clicking the trough moves a tenth of the range; the arrows move a hundredth.
        horizontalBar.setBlockIncrement(Math.max(1, 1000 / 10));
        horizontalBar.setUnitIncrement(Math.max(1, 1000 / 100));
        horizontalBar.setVisible(false);

        verticalBar.setMinimum(0);
        verticalBar.setMaximum(1000);
        verticalBar.setBlockIncrement(Math.max(1, 1000 / 10));
        verticalBar.setUnitIncrement(Math.max(1, 1000 / 100));
        verticalBar.setVisible(false);

        horizontalBar.addAdjustmentListener(this);
        verticalBar.addAdjustmentListener(this);

        this.add(horizontalBar, BorderLayout.SOUTH);
        this.add(verticalBar, BorderLayout.EAST);

        // Listening to the canvas keeps the bars in step with zooms made by selection, double
        // click or code.
        canvas.addActionListener(this);
    }

    public GraphCanvas2 getCanvas() {
        return canvas;
    }

    public void actionPerformed(ActionEvent e) {
        if (adjusting)
            return;

        if (e.getActionCommand().equals("GR_HOR_ZOOMFACTOR_CHANGED")) {
            // The bar is shown only while the window is narrower than the full range; validate
            // makes the layout give or take back its space.
            if (canvas.getLeftZoom() == 0.0 && canvas.getRightZoom() == 1.0) {
                // no reason to expose horizontal bar
                if (horizontalBar.isVisible()) {
                    horizontalBar.setVisible(false);
                    validate();
                }
            }
            else {
                // A window from 0.25 to 0.75 gives a thumb of 500 at value 250.
                horizontalBar.setVisibleAmount((int) Math.round(1000
                        * (canvas.getRightZoom() - canvas.getLeftZoom())));
                horizontalBar.setValue((int) Math.round(1000 * canvas
                        .getLeftZoom()));
                if (!horizontalBar.isVisible()) {
                    horizontalBar.setVisible(true);
                    validate();
                }
            }
        }
        else if (e.getActionCommand().equals(
                "GR_VERT_ZOOMFACTOR_CHANGED")) {
            if (canvas.getBottomZoom() == 0.0 && canvas.getTopZoom() == 1.0) {
                if (verticalBar.isVisible()) {
                    verticalBar.setVisible(false);
                    validate();
                }
            }
            else {
                verticalBar.setVisibleAmount((int) Math.round(1000
                        * (canvas.getTopZoom() - canvas.getBottomZoom())));
                // The vertical bar runs top-down, so its value is measured from topZoom: a window
                // from 0.4 to 0.8 gives a thumb of 400 at value 200.
                verticalBar.setValue((int) Math.round(1000 * (1.0 - canvas
                        .getTopZoom())));
                if (!verticalBar.isVisible()) {
                    verticalBar.setVisible(true);
                    validate();
                }
            }
        }
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        adjusting = true;
        if (e.getSource() == horizontalBar) {
            // Converts back: value 250 with thumb 500 gives 0.25 to 0.75.
            canvas.setHorizontalZoom(((double) horizontalBar.getValue())
                    / ((double) 1000), ((double) (horizontalBar.getValue() + horizontalBar
                    .getVisibleAmount()))
                    / ((double) 1000));
        }
        else {
            // Inverts the vertical mapping: value 200 with thumb 400 gives bottom (1000 − 200 −
            // 400) / 1000 = 0.4 and top 0.8.
            canvas.setVerticalZoom(((double) (1000 - verticalBar.getValue() - verticalBar
                    .getVisibleAmount()))
                    / ((double) 1000), ((double) (1000 - verticalBar.getValue()))
                    / ((double) 1000));
        }
        adjusting = false;
    }
}
