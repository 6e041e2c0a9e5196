/*
 * Draws a Graph into an offscreen image that is rebuilt only when imageValid is false, and copies
 * that image to the screen on each paint. Resizing, a graph change or a zoom change clears
 * imageValid. Dragging inside the plot area draws a selection rectangle, and on release it narrows
 * the zoom window; the window is given as fractions from 0.0 to 1.0 of the full range on each
 * axis, and a double click resets it. For plots registered through addPlot, mouse moves collect
 * the nearest data points within each plot's hint distance and draw labelled boxes over the image.
 * A hinted point within 3 pixels can be dragged vertically to change its value, and zoom changes
 * are passed to ActionListeners such as ZoomPanel.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Light-weight, double-buffered canvas.
 */

public class GraphCanvas2 extends java.awt.Component implements MouseListener,
        MouseMotionListener, ComponentListener, ChangeListener, KeyListener {
    public Graph graph;

    /**
     * True between mouseEntered and mouseExited; hints are drawn only while it is set.
     */
    public boolean hovering = false;

    /**
     * Last pointer position, stored by grabHint and collectHints; paint replays it to rebuild
     * hints after the image is redrawn.
     */
    public int mouseX, mouseY; // processed by mouseMove

    /**
     * Offscreen copy of the drawn graph, created at the component's size; paint reuses it while
     * imageValid is true.
     */
    public Image offscreen;

    /**
     * Cleared by resize, graph changes and zoom changes; paint then recreates the image at the
     * current size.
     */
    public boolean imageValid = false;

    /**
     * Plots registered by addPlot, in registration order; hint grabbing takes the first match in
     * this order.
     */
    public Vector plots = new Vector();

    /**
     * Plot area seen by the previous containsPoint call, used to decide whether the graph must be
     * laid out again.
     */
    public Rectangle lastBounds;

    /**
     * Maps each registered plot to the DisplaySettings that control whether and how its hints are
     * shown.
     */
    public Hashtable plotHints = new Hashtable();

    /**
     * The press point is kept only for non-meta presses, and the drag point is clamped to the plot
     * area in mouseDragged.
     */
    public int pressX, pressY, dragX, dragY; // used to draw zooming rectangle

    public HintList hints = new HintList(this);

    public boolean zoomEnabled = true; // allow/deny zooming

    public boolean selecting = false; // rectangle for zoom is being selected

    public boolean zoomedIn = false; // currently display zoomed area

    /**
     * Set by mousePressed when grabHint found a point; while set, drags move that point instead of
     * selecting a zoom area.
     */
    public boolean draggingHint = false;

    /**
     * Plot and index of the point being dragged; they are cleared on release, with -1 meaning
     * none.
     */
    public XYRenderer hintPlot;

    public int hintIndex = -1;

    /**
     * Y value derived from the pointer during the last drag step, passed to fireEvent on release.
     */
    public double hintValue;

    public Color selectionColor = new Color(3381759); // hex: 33, 99, ff

    /**
     * Visible window as fractions of the full axis range: left and right for x, bottom and top for
     * y, with 0.0 to 1.0 meaning unzoomed.
     */
    public double leftZoom = 0.0;

    public double rightZoom = 1.0;

    public double topZoom = 1.0;

    public double bottomZoom = 0.0;

    /**
     * A zoom request is ignored unless 1 divided by the window width stays below this ratio, so a
     * window must be wider than 0.002 of the full range.
     */
    public int maxHorizontalZoomRatio = 500;

    public int maxVerticalZoomRatio = 500;

    public GraphCanvas2(Graph graph_) {
        // Registers this canvas for its own resize, mouse and key events and for graph changes, so
        // all interaction is handled here.
        addComponentListener(this); // we listen to it: when user
                                        // resizes us
        graph_.addListener(this); // we listen for changes in graph:
                                    // when diagram changes
        graph = graph_;
        this.addMouseListener(this);
        this.addMouseMotionListener(this);
        this.addKeyListener(this);
    }

    public void paint(Graphics g) {
        // True when the image is rebuilt below; hints then need recollecting, since point
        // positions may have moved.
        boolean CameByHoveringHint = !imageValid;
        // the graph has changed at least: update on-screen image
        if (!imageValid) {

            // If creation throws or yields null, paint returns without drawing and imageValid
            // stays false, so the next paint tries again.
            try {
                offscreen = createImage(getSize().width, getSize().height);
            } catch (Throwable ee) {
                return;
            }

            if (offscreen == null) {
                System.out
                        .println("strange: this.createImage() returned null");
                return;
            }

            Graphics og = offscreen.getGraphics();
            // Renders the graph over the full component size using the current four zoom factors.
            graph.drawGraph(og, new Rectangle(0, 0, getSize().width,
                    getSize().height), false, leftZoom, rightZoom, bottomZoom,
                    topZoom);

            og.dispose();
            imageValid = true;
        }
        // The selection rectangle is drawn straight onto the screen graphics over the image, so
        // moving it never requires redrawing the graph.
        g.drawImage(offscreen, 0, 0, this);
        if (selecting) {
            g.setColor(selectionColor);
            // Min and abs normalize the rectangle, so dragging up or left still gives a positive
            // width and height.
            g.drawRect(Math.min(dragX, pressX), Math.min(dragY, pressY), Math
                    .abs(dragX - pressX), Math.abs(dragY - pressY));
        }

        if (hovering && !selecting) {
            // Replays a move at the stored pointer position; if the hints change it calls
            // repaintNow, which finds imageValid already true and does not rebuild again.
            if (CameByHoveringHint) // we have to "recollect" hints
            {
                mouseMoved(new MouseEvent(this, MouseEvent.MOUSE_MOVED, 0, 0,
                        mouseX, mouseY, 0, false));
            }
            drawHints(g);
        }
    }

    /**
     * Tells our minimum size
     */

    public java.awt.Dimension getMinimumSize() {
        return new Dimension(298, 140);
    }

    public java.awt.Dimension getPreferredSize() {
        return new Dimension(298, 140);
    }

    public void mouseClicked(MouseEvent e) {
        // A double click only acts while zoomed; it restores the full range on both axes without
        // repainting after each, then repaints once.
        if (e.getClickCount() == 2 && zoomedIn) {
            setHorizontalZoom(0.0, 1.0, false);
            setVerticalZoom(0.0, 1.0, false);
            // set this for proper mouseMoved() behavior
            zoomedIn = false;
            imageValid = false;
            repaintNow();
            // Recomputes hints at the click position for the unzoomed image.
            mouseMoved(e);
        }
    }

    public void mousePressed(MouseEvent e) {
        if (!e.isMetaDown()) { // it isn't popup menue 'trigger'
            pressX = e.getX();
            pressY = e.getY();
        }
        // A press near a hinted point starts a point drag, and mouseDragged then skips selection
        // for the whole drag.
        if (grabHint(e))
            draggingHint = true;
    }

    public void mouseReleased(MouseEvent e) {
        // The x value passed is read from series 0 at the dragged index; the y value is the one
        // written during the last drag step.
        if (draggingHint) {
            // set new current value
            hintPlot.fireEvent(hintIndex, hintPlot.getDataSeries()
                    .getDoubleValueAt(0, hintIndex), hintValue);
            hintPlot = null;
            hintIndex = -1;
            draggingHint = false;
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

        // A selection with zero width or height changes nothing, which also keeps the zoom setters
        // from rejecting equal bounds.
        if (zoomEnabled && selecting) { // we were drawing selected region
            // suppose the selection rectangle is always fully enclosed in the
            // plot area

            if (pressX == dragX || pressY == dragY) {
            }
            else {
                // coordinates refferenced to upper left corner
                int left = pressX - graph.getPlotArea().x;
                int right = dragX - graph.getPlotArea().x;
                int top = pressY - graph.getPlotArea().y;
                int bottom = dragY - graph.getPlotArea().y;

                // The selection is mapped into the current window; with width 200, window 0.25 to
                // 0.75 and a selection from 0 to 100 pixels, the result is 0.25 + 0 × 0.5 = 0.25
                // to 0.25 + 0.5 × 0.5 = 0.5. Vertically the offsets are flipped: with height 100,
                // window 0 to 1 and a selection 20 to 60 pixels below the top, bottom becomes 1 −
                // 0.6 = 0.4 and top becomes 1 − 0.2 = 0.8.
                setHorizontalZoom(leftZoom + (double) Math.min(left, right)
                        / (double) graph.getPlotArea().width
                        * (rightZoom - leftZoom), leftZoom
                        + (double) Math.max(left, right)
                        / (double) graph.getPlotArea().width
                        * (rightZoom - leftZoom), false);
                // screen y grows downwards, zoom factors grow upwards
                setVerticalZoom(bottomZoom + (1.0
                        - (double) Math.max(top, bottom)
                        / (double) graph.getPlotArea().height)
                        * (topZoom - bottomZoom), bottomZoom + (1.0
                        - (double) Math.min(top, bottom)
                        / (double) graph.getPlotArea().height)
                        * (topZoom - bottomZoom), false);

                // set this zoomedIn to active for proper mouseMoved() behavior
                zoomedIn = true;
                imageValid = false;
            }
            // Selection ends before mouseMoved and repaintNow, so paint drops the rectangle and
            // shows hints again.
            selecting = false;
            mouseMoved(e);
            repaintNow();
        }
    }

    public void mouseEntered(MouseEvent e) {
        hovering = true;
    }

    public void mouseExited(MouseEvent e) {
        // Repaints only when some plot shows hints, so those hints are removed now that hovering
        // is false.
        hovering = false;
        if (hasHintedPlots())
            repaintNow();
    }

    /**
     * Focus hint, so that it can be dragged
     */

    public boolean grabHint(MouseEvent e) {
        mouseX = e.getX();
        mouseY = e.getY();

        Point P;
        int proximity = 3;

        // Points outside the plot area never grab; containsPoint may first lay out the graph
        // again.
        if (!containsPoint(mouseX, mouseY))
            return false;

        // The first plot in registration order with a point within proximity wins; plots that are
        // disabled, empty or have fewer than two series are skipped.
        for (int i = 0; i < plots.size(); i++) {
            XYRenderer r = (XYRenderer) plots.elementAt(i);
            if (!(r instanceof XYRenderer)) // skip null entries
                continue;
            XYRenderer plot = r;
            if (!(plot.isEnabled3()))
                continue;

            MultiDataSeries mds = plot.getDataSeries();
            if (plot.getDataSeries().getCount() == 0
                    || mds.getSeriesCount() < 2)
                continue;

            P = new Point();

            // get nearest point's screen coordinates
            int dataIndex = nearestHintIndex(plot, mouseX, mouseY, P);

            // Squared distances avoid a square root: proximity 3 means at most 9, so an offset of
            // (2, 2) grabs and (3, 1), at 10, does not.
            if ((P.x - mouseX) * (P.x - mouseX) + (P.y - mouseY)
                    * (P.y - mouseY) <= proximity * proximity) {
                // mouse pointer is at hinted point position
                hintPlot = plot;
                hintIndex = dataIndex;
                return true;
            }
        }
        return false;
    }

    public void mouseDragged(MouseEvent e) {
        boolean updateHints = false;

        // While a point is dragged only its y value changes: the pointer's y is mapped through the
        // plot's Y scale and written to series 1, so the next paint shows the point moved.
        if (draggingHint) {
            // convert the mouse position to a data value
            hintValue = hintPlot.getYScale().pixelToValue(e.getY());
            hintPlot.getDataSeries().setDoubleValueAt(1, hintIndex, hintValue);
            updateHints = true;
            setCursor(new Cursor(Cursor.N_RESIZE_CURSOR)); // feedback for users
        }
        else {
            if (!zoomEnabled)
                return;

            // A selection starts only if the press was inside the plot area; otherwise the drag is
            // ignored.
            if (graph.getPlotArea().contains(pressX, pressY))
                selecting = true;
            else
                return;
        }
        // avoid dragging zooming rectangle outside plot area,
        dragX = e.getX();
        // With the plot area starting at x 40 and 200 wide, a pointer at x 300 is held at 240.
        if (dragX < graph.getPlotArea().x)
            dragX = graph.getPlotArea().x;
        else if (dragX > graph.getPlotArea().x + graph.getPlotArea().width)
            dragX = graph.getPlotArea().x + graph.getPlotArea().width;
        dragY = e.getY();
        if (dragY < graph.getPlotArea().y)
            dragY = graph.getPlotArea().y;
        else if (dragY > graph.getPlotArea().y + graph.getPlotArea().height)
            dragY = graph.getPlotArea().y + graph.getPlotArea().height;

        // Repaints on a drag step only when a point moved or some plot has hints enabled.
        if (updateHints || hasHintedPlots())
            repaintNow();
    }

    /**
     * Tells if the point (relative to this component) is on the plot area
     */

    public boolean containsPoint(int x, int y) {
        // for performance reasons, we try not to call graph.drawGraph()
        // each time this method is called; so we store boundaries of last
        // used plotArea (so we may see whether it changed or not)
        Graphics g;
        Rectangle r;
        r = graph.getPlotArea();

        // On the first call, or when the plot area differs from the last one seen, drawGraph runs
        // on the component's own graphics with the flag set to true, where paint passes false.
        if (lastBounds == null || !lastBounds.equals(r)) {
            g = this.getGraphics();
            graph.drawGraph(g, new Rectangle(0, 0, getSize().width,
                    getSize().height), true, leftZoom, rightZoom, bottomZoom,
                    topZoom);

            g.dispose();
        }
        // The rectangle read before that call is the one stored and tested; a null area contains
        // no point.
        lastBounds = r;
        if (r != null && r.contains(x, y))
            return true;
        else
            return false;
    }

    /**
     * Collects the hints to show near the mouse position
     */

    public void collectHints(MouseEvent e) {
        // Clearing first means an early return outside the plot area leaves no hints, so they
        // disappear when the pointer leaves it.
        hints.removeAllElements();
        mouseX = e.getX();
        mouseY = e.getY();

        if (!containsPoint(mouseX, mouseY))
            return;

        Point p;

        int preferredLength = 3;

        // Unlike grabHint, this loop does not check isEnabled3, and each plot adds at most one
        // hint, for its nearest point.
        for (int i = 0; i < plots.size(); i++) {
            XYRenderer renderer = (XYRenderer) plots.elementAt(i);
            if (!(renderer instanceof XYRenderer)) // skip null entries
                continue;
            XYRenderer plot = renderer;

            MultiDataSeries mds = plot.getDataSeries();
            if (plot.getDataSeries().getCount() == 0
                    || mds.getSeriesCount() < 2)
                continue;
            p = new Point();

            // get nearest point's screen coordinates
            int dataIndex = nearestHintIndex(plot, mouseX, mouseY, p);

            int distance = (p.x - mouseX) * (p.x - mouseX) + (p.y - mouseY)
                    * (p.y - mouseY);
            // The threshold comes from the settings that addPlot creates for each plot; a max
            // length of 10 admits points within 100 in squared pixels.
            preferredLength = ((DisplaySettings) plotHints.get(plot))
                    .getMaxLength();
            if (distance <= preferredLength * preferredLength) {
                // Stores the series 0 and 1 values and the screen position; drawHints later
                // formats every series at that index.
                hints.addElement(new HintEntry(this, plot, mds.getValueAt(
                        0, dataIndex), mds.getValueAt(1, dataIndex), p.x,
                        p.y, dataIndex));
            }
        }
    }

    /**
     * Finds hint point in this plot nearest from given screen point
     */

    public int nearestHintIndex(XYRenderer plot, int x, int y, Point p) {
        int distance;
        int minDistance = Integer.MAX_VALUE;
        // With no points the loop never runs, so the result is index 0 with p at (0, 0); both
        // callers skip empty series first.
        int nearestIndex = 0;

        MultiDataSeries mds = plot.getDataSeries();

        p.x = 0;
        p.y = 0;

        for (int i = 0; i < mds.getCount(); i++) {
            // Each point is converted to pixels through the plot's own X and Y scales.
            int xPixel = plot.getXScale().valueToPixel(mds.getDoubleValueAt(0, i));
            int yPixel = plot.getYScale().valueToPixel(mds.getDoubleValueAt(1, i));

            // For bars, a pointer along the bar's length is measured only across the bar: with
            // orientation 1 and a bar end at (100, 50), a pointer at (40, 53) is left of the end
            // and gets distance 9, not 3609.
            if (plot instanceof BarRenderer) {
                if (((BarRenderer) plot).getOrientation() == 1) {
                    if (x < xPixel)
                        distance = (yPixel - y) * (yPixel - y);
                    else
                        distance = (xPixel - x) * (xPixel - x) + (yPixel - y)
                                * (yPixel - y);
                }
                else {
                    // In the other orientation, a pointer below the bar's top (larger screen y) is
                    // measured horizontally only.
                    if (y > yPixel)
                        distance = (xPixel - x) * (xPixel - x);
                    else
                        distance = (xPixel - x) * (xPixel - x) + (yPixel - y)
                                * (yPixel - y);
                }
            }
            else
                distance = (xPixel - x) * (xPixel - x) + (yPixel - y)
                        * (yPixel - y);

            // Strict comparison keeps the first of several equally near points.
            if (distance < minDistance) {
                minDistance = distance;
                nearestIndex = i;
                p.x = xPixel;
                p.y = yPixel;
            }
        }
        return nearestIndex;
    }

    public void mouseMoved(MouseEvent e) {
        if (!hasHintedPlots()) // no plots have hints enabled; we won't do
            // anything
            return;

        // The clone is taken before collectHints clears the list in place.
        HintList lastHints = (HintList) hints.clone();
        collectHints(e);
        // grabHint runs after collectHints on the same position; both call containsPoint and store
        // the pointer position again.
        if (grabHint(e)) // there is a hint to grab; give feedback by setting
            // appropriate cursor
            setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
        else
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        if (!hints.equals(lastHints)) // repaint only if hints change
            repaintNow();
    }

    /**
     * Draws the collected hints over the graph image, in screen coords. Each
     * hint box is moved up or down while it overlaps an earlier drawn one.
     */

    public void drawHints(Graphics g) {
        try {
            if (hints.size() == 0)
                return;

            // Boxes already placed, indexed like hints; entries for disabled hints stay null and
            // are ignored in overlap checks.
            Rectangle[] r = new Rectangle[hints.size()];

            HintEntry e;
            boolean overlap;

            for (int i = 0; i < hints.size(); i++) {
                e = (HintEntry) hints.elementAt(i);
                // get graphics for hint (related to plot that has this hint),
                // font and shape
                DisplaySettings ds = (DisplaySettings) plotHints.get(e.plot);

                if (ds.isEnabled() == false)
                    continue;

                int pixelX = e.pixelX;
                int pixelY = e.pixelY;

                // For bars the pointer target moves toward the mouse: orientation 1 uses the
                // smaller of point and mouse x, and orientation 2 uses the larger y.
                if (e.plot instanceof BarRenderer) {
                    BarRenderer bar = (BarRenderer) e.plot;
                    if (bar.getOrientation() == 1)
                        pixelX = Math.min(pixelX, mouseX);
                    else if (bar.getOrientation() == 2)
                        pixelY = Math.max(pixelY, mouseY);
                }

                g.setFont(ds.getFont());
                g.getFontMetrics();

                String s = new String();

                // Text without a brace is shown as is; otherwise it is a MessageFormat pattern
                // whose arguments are all series values at the point.
                if (ds.getHintText().indexOf("{") >= 0) {
                    int indices[] = new int[3];
                    // Position of the first {0, {1 and {2 in the pattern, or -1 when absent.
                    indices[0] = ds.getHintText().indexOf("{0");
                    indices[1] = ds.getHintText().indexOf("{1");
                    indices[2] = ds.getHintText().indexOf("{2");

                    MultiDataSeries mds = e.plot.getDataSeries();
                    Object[] arguments = new Object[mds.getSeriesCount()];

                    for (int j = 0; j < arguments.length; j++) {
                        arguments[j] = mds.getValueAt(j, e.pointIndex);
                    }

                    MessageFormat format = new MessageFormat(ds.getHintText());

                    // Sub-formats in MessageFormat are numbered by order of appearance, so k
                    // counts placeholders {0}..{2} that occur earlier in the text. Only the first
                    // three series get formats, and only series that exist are formatted.
                    for (int j = 0; j < Math.min(indices.length, arguments.length); j++) {
                        // String values keep MessageFormat's default handling, and a missing
                        // placeholder needs no format.
                        if (!(arguments[j] instanceof String)
                                && (indices[j] != -1)) {
                            // For example, in "y={1} at {0}" the {1} is at 2 and the {0} at 9, so
                            // series 0 gets k = 1 and series 1 gets k = 0.
                            int k = 0;
                            for (int i1 = 0; i1 < indices.length; i1++) {
                                if (i1 != j && indices[i1] != -1)
                                    if (indices[i1] < indices[j])
                                        k++;
                            }
                            // Formats in the settings are looked up by k, the placeholder's order
                            // in the text, not by series number.
                            Format f;
                            if (ds.getFormat(k) == null) // no format set: use the axis default
                                switch (j) {
                                case 0:
                                    f = e.plot.getXAxis().getTickCalculator()
                                            .getFormat();
                                    break;
                                default:
                                    f = e.plot.getYAxis().getTickCalculator()
                                            .getFormat();
                                }
                            else
                                f = ds.getFormat(k);
                            format.setFormat(k, f);
                        }
                    }

                    s = format.format(arguments);
                }
                else
                    s = ds.getHintText();

                TextBlock txt = new TextBlock(s);
                txt.setFont(ds.getFont());
                txt.setColor(ds.getShadowColor());

                int hTextSize = txt.getTextWidth(g);
                int vTextSize = txt.getTextHeight(g);

                overlap = false;

                // vertical shift of the hint box, counted in box heights
                int hintLineLength = 0;

                // Each pass that ends in an overlap moves to the next vertical shift and tries
                // again; the horizontal position is the same on every pass.
                while (true) {
                    int boxWidth = hTextSize + 2 * ds.getPaddingX();
                    int boxHeight = vTextSize + 2 * ds.getBorderWidth();

                    // the box goes right of the point if there is no room on
                    // its left
                    boolean fromLeft = boxWidth + ds.getGapX() > pixelX;
                    // A 50-pixel box with gap 5 beside a point at x 30 needs 55 > 30 pixels, so it
                    // goes right at x 35; beside a point at x 200 it goes left at x 145.
                    int lx1 = fromLeft ? (pixelX + ds.getGapX()) : (pixelX
                            - ds.getGapX() - boxWidth);
                    // Boxes are then pulled back inside the right and bottom edges, one pixel
                    // short of them.
                    if (lx1 + boxWidth > getSize().width)
                        lx1 = getSize().width - boxWidth - 1;

                    int baseY = pixelY + ds.getGapY();
                    if (baseY + boxHeight > getSize().height)
                        baseY = getSize().height - boxHeight - 1;

                    int ly1;
                    boolean fits;
                    int attempts = 0;
                    do {
                        if (overlap) { // try alternative location
                            // Shifts go 1, -1, 2, -2, 3 when gapY is 0 or less, and -1, 2, -2, 3,
                            // -3 when gapY is positive, so rows near the base position are tried
                            // first.
                            if (hintLineLength == 0)
                                hintLineLength = ds.getGapY() > 0 ? -1 : 1;
                            else if (hintLineLength > 0)
                                hintLineLength = -hintLineLength;
                            else
                                hintLineLength = 1 - hintLineLength;
                        }
                        ly1 = baseY + hintLineLength * (boxHeight + 1);
                        // A position fits if the box lies inside the canvas height; after an
                        // overlap up to three further shifts are tried, and the last is kept even
                        // if it does not fit.
                        fits = ly1 + boxHeight <= getSize().height && ly1 > 0;
                    } while (attempts++ < 2 && !fits);

                    Rectangle box = new Rectangle(lx1, ly1, boxWidth, boxHeight);

                    // check for overlap with hints drawn before
                    overlap = false;
                    // Only earlier hints' boxes are checked, so the first hint always stays at its
                    // base position.
                    for (int j = 0; j < i; j++) {
                        if (r[j] != null && r[j].intersects(box)) {
                            overlap = true;
                            break;
                        }
                    }

                    if (!overlap) {
                        // The pointer starts on the box's inner edge nearest the point: the left
                        // padding edge when the box is right of the point, otherwise the right
                        // edge of the text.
                        int x1 = fromLeft ? (lx1 + ds.getPaddingX()) : (lx1
                                + ds.getPaddingX() + hTextSize);
                        int y1 = ly1 + ds.getBorderWidth();

                        // pointer from the hint box to the highlighted point
                        g.setPaintMode();
                        g.setColor(ds.getBackgroundColor());
                        // The triangle is filled and outlined before the box, so the box covers
                        // its base and only the part reaching the point stays visible.
                        g
                                .fillPolygon(new int[] { x1, x1, pixelX },
                                        new int[] { y1, y1 + vTextSize,
                                                pixelY }, 3);
                        g.setColor(ds.getTextColor());
                        g
                                .drawPolygon(new int[] { x1, x1, pixelX },
                                        new int[] { y1, y1 + vTextSize,
                                                pixelY }, 3);

                        // then, we draw the hint
                        g.setColor(ds.getBackgroundColor());
                        // Corner arcs come from padding and border width, so wider padding gives
                        // rounder corners.
                        g.fillRoundRect(box.x, box.y, box.width, box.height,
                                2 * ds.getPaddingX(), 2 * ds.getBorderWidth());
                        g.setColor(ds.getTextColor());
                        g.drawRoundRect(box.x, box.y, box.width, box.height,
                                2 * ds.getPaddingX(), 2 * ds.getBorderWidth());
                        txt.draw(g, lx1 + ds.getPaddingX(), ly1
                                + ds.getBorderWidth());
                        // Recording the box makes later hints avoid it.
                        r[i] = box;
                        break;
                    }
                }
            }

        } catch (Throwable ee) {
            // Any failure stops drawing of the remaining hints but does not propagate out of
            // paint.
            System.out.println("throw in GraphComponent.drawHints");
            ee.printStackTrace(System.out);
        }
    }

    /*
     * This method is called when this canvas is resized: We respond on this
     * event by invalidating the offscreen image.
     */

    public void componentResized(ComponentEvent e) {
        imageValid = false;
    }

    public void componentMoved(ComponentEvent e) {
    }

    public void componentShown(ComponentEvent e) {
    }

    public void componentHidden(ComponentEvent e) {
    }

    /*
     * Something has changed in the graph
     */

    public void stateChanged(ChangeEvent e) {
        // Graph changes always invalidate the image; autoRepaint only decides whether to redraw
        // now or at the next paint.
        imageValid = false;
        if (this.autoRepaint)
            repaintNow();
    }

    /**
     * Show pop-up info for plot
     */

    public void addPlot(XYRenderer r) {
        // The plot must be one of the graph's plots by identity; registering it again appends a
        // second entry and replaces its settings with new defaults.
        for (int i = 0; i < graph.getPlotCount(); i++) {
            if (graph.getPlot(i) == r) {
                plots.addElement(r);
                plotHints.put(r, new DisplaySettings());
                return;
            }
        }
        throw new IllegalArgumentException(
                "graph does not contain the plot passed");
    }

    /**
     * Returns the properties set, defining the visual appearance of hints for a
     * plot
     */

    public DisplaySettings getPlotHint(XYRenderer r) {
        DisplaySettings ds = (DisplaySettings) plotHints.get(r);
        if (ds == null)
            throw new IllegalArgumentException(
                    "no such plot among regestered hinted plots");
        return ds;
    }

    /**
     * Turn on/off zooming
     */

    public void setZoomEnabled(boolean ze) {
        zoomEnabled = ze;
    }

    public void repaintNow() {
        // Paints synchronously on the component's graphics instead of queuing repaint(); nothing
        // happens while getGraphics returns null, as before the component is displayable.
        Graphics g = this.getGraphics();

        if (g != null) {
            this.paint(g);
            g.dispose();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // Escape cancels a selection without zooming; replaying a move at the clamped drag point
        // refreshes the hints, which paint shows again once selecting is false.
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE && selecting) {
            selecting = false;
            mouseMoved(new MouseEvent(this, MouseEvent.MOUSE_MOVED, 0, 0,
                    dragX, dragY, 0, false));
            repaintNow();

        }
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Tells whether any of the plots have hints displayed for them
     */

    private boolean hasHintedPlots() {

        // Registered plots whose settings are disabled don't count; with none registered this is
        // false and hint handling is skipped.
        Enumeration e = plotHints.keys();
        while (e.hasMoreElements())
            if (((DisplaySettings) plotHints.get(e.nextElement())).isEnabled())
                return true;

        return false;
    }

    /*
     * Add a zoom on x-axis, i.e. set zoom factors; 0.0 <=
     * leftZoomFactor < rightZoomFactor <= 1.0
     */

    public void setHorizontalZoom(double leftZoomFactor, double rightZoomFactor) {
        setHorizontalZoom(leftZoomFactor, rightZoomFactor, true);
    }

    /**
     * @param repaint
     *            tells whether we must repaint canvas
     */

    public void setHorizontalZoom(double leftZoomFactor,
            double rightZoomFactor, boolean repaint) {
        // Bounds are checked before the ratio, so invalid input throws, while a valid but too
        // narrow window is ignored with no event or repaint: 0.1 to 0.1015 gives 1 / 0.0015, about
        // 667, which is not below 500.
        if (leftZoomFactor < 0.0 || leftZoomFactor > 1.0
                || rightZoomFactor < 0.0 || rightZoomFactor > 1.0
                || leftZoomFactor >= rightZoomFactor)
            throw new IllegalArgumentException(
                    "inequality violation: 0.0 <= leftZoomFactor < rightZoomFactor <= 1.0");

        // avoid extreme zooming
        if (1.0 / (rightZoomFactor - leftZoomFactor) < maxHorizontalZoomRatio) {
            leftZoom = leftZoomFactor;
            rightZoom = rightZoomFactor;

            // Listeners are told before the image is invalidated and repainted; ZoomPanel uses
            // this to update its scrollbar.
            fireZoomChanged(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                    "GR_HOR_ZOOMFACTOR_CHANGED"));

            imageValid = false;
            if (repaint)
                repaintNow();
        }
    }

    public double getRightZoom() {
        return rightZoom;
    }

    public double getLeftZoom() {
        return leftZoom;
    }

    /*
     * Add a zoom on y-axis, i.e. set zoom factors; 0.0 <=
     * bottomZoomFactor < topZoomFactor <= 1.0
     */

    public void setVerticalZoom(double bottomZoomFactor, double topZoomFactor) {
        setVerticalZoom(bottomZoomFactor, topZoomFactor, true);
    }

    /**
     * @param repaint
     *            tells whether we must repaint canvas
     */

    public void setVerticalZoom(double bottomZoomFactor,
            double topZoomFactor, boolean repaint) {
        // Same checks and ratio limit as horizontally, with bottom required to be below top.
        if (bottomZoomFactor < 0.0 || bottomZoomFactor > 1.0
                || topZoomFactor < 0.0 || topZoomFactor > 1.0
                || bottomZoomFactor >= topZoomFactor)
            throw new IllegalArgumentException(
                    "inequality violation: 0.0 <= bottomZoomFactor < topZoomFactor <= 1.0");

        if (1.0 / (topZoomFactor - bottomZoomFactor) < maxVerticalZoomRatio) // avoid
            // extreme
            // zooming
            {
                topZoom = topZoomFactor;
                bottomZoom = bottomZoomFactor;

                fireZoomChanged(new ActionEvent(this,
                        ActionEvent.ACTION_PERFORMED,
                        "GR_VERT_ZOOMFACTOR_CHANGED"));

                imageValid = false;
                if (repaint)
                    repaintNow();
            }
    }

    public double getTopZoom() {
        return topZoom;
    }

    public double getBottomZoom() {
        return bottomZoom;
    }

    // action listener interface support stuff

    public transient Vector listeners;

    synchronized public void addActionListener(ActionListener l) {
        // Copy-on-write: a new vector replaces the field, so a firing loop already running keeps
        // its old vector; duplicate listeners are ignored.
        Vector v = listeners == null ? new Vector(2) : (Vector) listeners
                .clone();
        if (!v.contains(l)) {
            v.addElement(l);
            listeners = v;
        }
    }

    public void fireZoomChanged(ActionEvent ev) {
        if (listeners != null) {
            // Reads the field once, so listeners added during firing are not called for this
            // event; no events go out before the first listener is added.
            Vector listeners2 = listeners;
            int count = listeners2.size();
            for (int i = 0; i < count; i++)
                ((ActionListener) listeners2.elementAt(i))
                        .actionPerformed(ev);
        }
    }

    // repaint automatically when the underlying graph has changed
    public boolean autoRepaint = true;
}
