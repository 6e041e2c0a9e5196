package org.renmefen.tg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <b>Graph</b> is a container for axes, plots, legends and titles, something
 * in a few parts like <i>axis + plot + legend + title</i>. Graph can have axes,
 * plots, legends and titles but not series. Graph is a kind of a <i>view</i>
 * of data.
 * <p>
 * In order to keep all these <i>things</i> in sync this class is using
 * <i>Observer</i>-like pattern: it listens to changes of its parts and
 * forwards them to its own listeners.
 */
public class Graph extends GraphObject implements GraphChangeListener {
	//
	// Graph area consist of following parts:
	// 1. margins;
	// 2. title area (can be smaller than necessary);
	// 3. axes;
	// 4. plot area;
	//
	// We allow axes to use their own space (management of plot area).
	//
	private Vector series = new Vector();

	/** List of axes. */
	private Vector axes = new Vector();

	/** List of plots. */
	private Vector plots = new Vector();

	/** List of titles. */
	private Vector titles = new Vector();

	/** List of legends. */
	private Vector legends = new Vector();

	private int leftMargin = 1;

	private int rightMargin = 1;

	private int topMargin = 1;

	private int bottomMargin = 1;

	private Color bgColor = java.awt.Color.white;

	/** Title area height. */
	private int titleHeight = 24;

	/**
	 * Bounding rectangle of drawing area of last <i>draw</i> operation. Used by
	 * axes to check whether labels fit into the drawing area.
	 */
	private Rectangle lastDrawArea;

	private boolean updateMode = false;

	/**
	 * Events received in {@link #beginUpdates() update mode}.
	 */
	private Vector eventsPending = new Vector();

	/**
	 * L & F: locale to use for formatting of labels that show numbers.
	 */
	private static Locale locale = Locale.getDefault();

	/**
	 * L & F: timezone to use for formatting of labels that show dates.
	 */
	private static TimeZone timeZone = TimeZone.getDefault();

	private Rectangle plotArea;

	private int axesLayoutIterationCount = 2;

	/**
	 * Creates a graph with no axes, plots, legends and titles.
	 */
	public Graph() {
	}

	/**
	 * A simple constructor - creates a graph with horizontal and vertical axes
	 * and adds given series to both of them.
	 */
	public Graph(XYDataSeries ds) {
		if (ds == null)
			throw new IllegalArgumentException("null values are not allowed");

		HorizontalAxis ha = new HorizontalAxis(this);
		VerticalAxis va = new VerticalAxis(this);

		addAxis(ha);
		addAxis(va);

		ha.addDataSeries(ds);
		va.addDataSeries(ds);
	}

	/**
	 * Draws contents of this graph to given graphics object within given
	 * bounding rectangle.
	 * 
	 * @param measureOnly
	 *            if set nothing is painted; parts are only measured (laid
	 *            out).
	 * @exception IllegalArgumentException
	 *                if specified rectangle is not big enough to contain this
	 *                grapth.
	 */
	public void draw(Graphics g, final Rectangle r, boolean measureOnly) {
		draw(g, r, measureOnly, 0.0, 1.0, 0.0, 1.0);
	}

	/**
	 * Draws contents of this graph to given graphics object within given
	 * bounding rectangle.
	 * 
	 * @param measureOnly
	 *            if set nothing is painted; parts are only measured (laid
	 *            out).
	 * @exception IllegalArgumentException
	 *                if specified rectangle is not big enough to contain this
	 *                grapth.
	 */
	public void draw(Graphics g, final Rectangle r, boolean measureOnly,
			double minPos, double maxPos, double zoomMinPos, double zoomMaxPos) {
		// Only the margins are checked; the title height is not included, so the plot area can
		// still come out with a negative height.
		if (r.width < leftMargin + rightMargin
				|| r.height < topMargin + bottomMargin)
			throw new IllegalArgumentException(
					"draw area is not big enough to draw the graph");

		// The rectangle is stored by reference. Axes read it through getLastDrawArea() to decide
		// whether tick labels fit horizontally.
		lastDrawArea = r;

		if (!measureOnly) {
			//
			// Only if we are not in measureOnly mode - we need drawing.
			//
			g.setColor(bgColor);
			g.fillRect(r.x, r.y, r.width, r.height);
		}

		drawTitles(g, r, measureOnly);

		//
		// Here we try to put axes so they are fully visible.
		// For example, some labels may have gone out of bounds. So, we
		// measure all axes, find out how far they stick out on each side,
		// shrink the plot area accordingly and measure again until
		// everything fits or the iteration limit is reached.
		//
		int l = 0, r1 = 0, t = 0, b = 0;
		// The plot area starts as the draw rectangle minus the margins and the title height, with
		// all four axis offsets at zero. For example, r = (0,0,400,300) with 1-pixel margins and a
		// 24-pixel title gives (1,25,398,274).
		final Rectangle initialPlotArea = (plotArea = new Rectangle(r.x + leftMargin + l, r.y
				+ topMargin + this.titleHeight + t, r.width - leftMargin
				- rightMargin - l - r1, r.height - topMargin - titleHeight
				- bottomMargin - t - b));

		// Each pass measures every axis against the current plot area, then grows the offsets by
		// how far the union of the axis rectangles sticks out past the initial area. The loop
		// stops when that union equals the initial area, or after axesLayoutIterationCount passes.
		for (int i = 0;; i++) {
			//
			// Rectangle that contain all axes.
			//
			Rectangle allAxesUnion = null;

			//
			// Measure only (we pass true in measureOnly argument).
			//
			for (int j = 0; j < axes.size(); j++) {
				Axis a = (Axis) axes.elementAt(j);
				a.draw(g, plotArea, true /*measureOnly*/, minPos, maxPos,
						zoomMinPos, zoomMaxPos);

				//
				// Measured axis rectangle.
				//
				final Rectangle axisRectangle = a.getAxisRectangle();

				allAxesUnion = (allAxesUnion == null) ? axisRectangle
						: allAxesUnion.union(axisRectangle);
			}

			//
			// We update plot area offsets only if there are axes.
			//
			if (allAxesUnion != null) {
				// The offsets accumulate over passes. If the axes reach 30 pixels left of the
				// initial area on the first pass, l becomes 30 and the plot area shrinks by 30
				// pixels on the left. A negative overhang enlarges the area instead.
				l += initialPlotArea.x - allAxesUnion.x;
				r1 += (allAxesUnion.x + allAxesUnion.width)
						- (initialPlotArea.x + initialPlotArea.width);

				t += initialPlotArea.y - allAxesUnion.y;
				b += (allAxesUnion.y + allAxesUnion.height)
						- (initialPlotArea.y + initialPlotArea.height);
			}

			// Offsets larger than the area can make the width or height negative; nothing here
			// guards against that.
			plotArea = new Rectangle(initialPlotArea.x + l, initialPlotArea.y
					+ t, initialPlotArea.width - l - r1, initialPlotArea.height
					- t - b);

			// The comparison is made against the initial area, not the shrunk one. With no axes
			// the union is null and never equal, so the loop ends only through the iteration
			// limit.
			if (initialPlotArea.equals(allAxesUnion)) {
				//
				// Area hasn't changed - the axes fit in the graph's area.
				//
				break;
			}

			//
			// We execute only several iterations to prevent locks.
			//
			if (i + 1 >= axesLayoutIterationCount)
				break;
		}

		// The title drawing left a clip set to the title area, so it is reset to the whole draw
		// rectangle before the axes are drawn.
		g.setClip(r);

		//
		// Position of plot area may have changed, so axes are drawn
		// one more time.
		//
		for (int j = 0; j < axes.size(); j++) {
			((Axis) axes.elementAt(j)).draw(g, plotArea, measureOnly, minPos,
					maxPos, zoomMinPos, zoomMaxPos);
		}

		//
		// Do not draw outside of plot area.
		//
		g.setClip(plotArea.x + 1, plotArea.y + 1, plotArea.width - 1,
				plotArea.height - 1);

		//
		// Draw plots - be sure that they don't draw outside of plot area.
		//
		for (int j = 0; j < plots.size(); j++) {
			Plot p = (Plot) plots.elementAt(j);

			// configure() is called before draw() for each plot, in the order the plots were
			// added.
			p.configure(g, plotArea, measureOnly);
			p.draw(g, plotArea, measureOnly);
		}

		//
		// Draw legends (many).
		//
		g.setClip(r);
		for (int i = 0; i < legends.size(); i++) {
			final Legend l1 = (Legend) legends.elementAt(i);
			l1.draw(g, plotArea, measureOnly);
		}
	}

	/**
	 * Draws contents of this graph to given graphics object within given
	 * bounding rectangle.
	 */
	public void draw(Graphics g, Rectangle r) {
		draw(g, r, false /* measureOnly */);
	}

	/**
	 * Draws title(s).
	 */
	protected void drawTitles(Graphics g, final Rectangle r, boolean measureOnly) {
		// In measure-only mode titles are skipped entirely, so the title area keeps its fixed
		// height whatever the titles contain.
		if (measureOnly)
			return;

		final Rectangle titleArea = new Rectangle(r.x + leftMargin, r.y
				+ topMargin, r.width - leftMargin - rightMargin, titleHeight);
		g.setClip(titleArea);

		for (int i = 0; i < titles.size(); i++) {
			((Title) titles.elementAt(i)).draw(g, titleArea, measureOnly);
		}
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}

	public int getTitleHeight() {
		return titleHeight;
	}

	public void addAxis(Axis a) {
		axes.addElement(a);

		a.addGraphChangeListener(this);
	}

	public void removeAxis(Axis a) {
		a.removeGraphChangeListener(this);

		axes.removeElement(a);
	}

	public void removeAllAxes() {
		for (int i = 0; i < axes.size(); i++) {
			((Axis) axes.elementAt(i)).removeGraphChangeListener(this);
		}

		axes.removeAllElements();
	}

	public int getAxisCount() {
		return axes.size();
	}

	public Axis getAxis(int index) {
		return (Axis) axes.elementAt(index);
	}

	public void addPlot(Plot p) {
		plots.addElement(p);

		p.addGraphChangeListener(this);
	}

	/**
	 * Removes plot from graph and stops listening to its changes.
	 */
	public void removePlot(Plot p) {
		p.removeGraphChangeListener(this);

		plots.removeElement(p);
	}

	/**
	 * Removes all plots from graph.
	 */
	public void removeAllPlots() {
		for (int i = 0; i < plots.size(); i++) {
			((Plot) plots.elementAt(i)).removeGraphChangeListener(this);
		}

		plots.removeAllElements();
	}

	public int getPlotCount() {
		return plots.size();
	}

	public Plot getPlot(int index) {
		return (Plot) plots.elementAt(index);
	}

	/**
	 * Adds given title to list of titles. Title will be drawn at the top of the
	 * graph, below top margin area. No title is provided by default.
	 */
	public void addTitle(Title t) {
		titles.addElement(t);

		t.addGraphChangeListener(this);
	}

	public void addTitle(String t) {
		addTitle(new Title(this /* graph */, t));
	}

	public void removeTitle(Title t) {
		// Unlike the other remove methods, this one removes the title from the list before it
		// unsubscribes from the title.
		titles.removeElement(t);
		t.removeGraphChangeListener(this);
	}

	public void removeAllTitles() {
		for (int i = 0; i < titles.size(); i++) {
			((Title) titles.elementAt(i)).removeGraphChangeListener(this);
		}

		titles.removeAllElements();
	}

	public void addLegend(Legend l) {
		legends.addElement(l);

		l.addGraphChangeListener(this);
	}

	public void removeLegend(Legend l) {
		l.removeGraphChangeListener(this);

		legends.removeElement(l);
	}

	public void removeAllLegends() {
		for (int i = 0; i < legends.size(); i++) {
			((Legend) legends.elementAt(i)).removeGraphChangeListener(this);
		}

		legends.removeAllElements();
	}

	public int getLegendCount() {
		return legends.size();
	}

	public Legend getLegend(int index) {
		return (Legend) legends.elementAt(index);
	}

	/**
	 * Returns the first legend of graph. Just a wrapper for legend[0].
	 */
	public Legend getLegend() {
		if (legends.size() == 0)
			throw new IllegalStateException(
					"there are no legends in this graph");

		return (Legend) legends.elementAt(0);
	}

	/**
	 * Returns first axis, which is instance of <b>HorizontalAxis</b>.
	 */
	public HorizontalAxis getHorizontalAxis() {
		for (int i = 0; i < axes.size(); i++) {
			if (axes.elementAt(i) instanceof HorizontalAxis) {
				return (HorizontalAxis) axes.elementAt(i);
			}
		}

		return null;
	}

	/**
	 * Returns first axis, which is instance of <b>VerticalAxis</b>.
	 */
	public VerticalAxis getVerticalAxis() {
		for (int i = 0; i < axes.size(); i++) {
			if (axes.elementAt(i) instanceof VerticalAxis) {
				return (VerticalAxis) axes.elementAt(i);
			}
		}

		return null;
	}

	public synchronized void removeGraphChangeListener(
			GraphChangeListener listener) {
		if (graphChangeListeners == null
				|| !graphChangeListeners.contains(listener)) {
			return;
		}
		// The listener list is replaced by a copy rather than changed in place, so a
		// fireGraphChanged() loop that is already running keeps iterating the old list.
		Vector v = (Vector) graphChangeListeners.clone();
		v.removeElement(listener);
		graphChangeListeners = v;
	}

	public void graphChanged(GraphChangeEvent ce) {
		// In update mode, events from parts are only queued. endUpdates() fires a single
		// GRAPH_CHANGED event instead of replaying the queue.
		if (updateMode) {
			eventsPending.addElement(ce);
			return;
		}

		fireGraphChanged(ce);
	}

	/**
	 * Calling this clears any queued events, so nested begin/end pairs are not counted. The first
	 * endUpdates() leaves update mode.
	 */
	public void beginUpdates() {
		updateMode = true;

		eventsPending.removeAllElements();
	}

	/**
	 * Ends update mode and fires a single 'graph changed' event.
	 */
	public void endUpdates() {
		// The flag is cleared before the event is sent so that graphChanged() forwards it instead
		// of queueing it again.
		updateMode = false;

		graphChanged(new GraphChangeEvent(this /* source */,
				GraphChangeEvent.GRAPH_CHANGED));
	}

	/**
	 * Returns the first title of this graph or null if there are no titles.
	 */
	public Title getTitle() {
		return (titles.size() == 0) ? null : (Title) titles.elementAt(0);
	}

	/**
	 * Utility method to convert values to <i>double</i> representation we can
	 * use in further calculations for tick and mapping position evaluation.
	 * 
	 * @exception IllegalArgumentException
	 *                on null values or if value is not Number or Date.
	 */
	public static double getDoubleValue(Object obj) {
		if (obj == null)
			throw new IllegalArgumentException("no null arguments please");
		if (obj instanceof Number)
			return ((Number) obj).doubleValue();
		// A Date becomes its milliseconds since the epoch, so date and number axes share the same
		// double scale.
		if (obj instanceof java.util.Date)
			return ((java.util.Date) obj).getTime();

		throw new IllegalArgumentException(
				"only Number and Date values are suitable");
	}

	/**
	 * Sets default locale to be used for formatting of labels showing numbers.
	 */
	public static void setLocale(Locale l) {
		// These are static, so the locale and time zone apply to every graph in the JVM, not just
		// this instance.
		locale = l;
	}

	public static Locale getLocale() {
		return locale;
	}

	/**
	 * Sets default time zone to be used for formatting of labels showing date.
	 */
	public static void setTimeZone(TimeZone tz) {
		timeZone = tz;
	}

	public static TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Returns <i>true</i> if graph is in 'update mode' (when changes to it do
	 * not cause fired notifications until endUpdates() is called).
	 */
	public boolean isUpdateMode() {
		return updateMode;
	}

	/**
	 * Returns rectangle that contains the main plots (most probably for
	 * internal use of axes classes only - or you may find other use).
	 */
	public Rectangle getPlotArea() {
		return plotArea;
	}

	/**
	 * Returns rectangle that has been used for last draw().
	 */
	public Rectangle getLastDrawArea() {
		return lastDrawArea;
	}

	/**
	 * Uses to add new data series to graph. Be aware - a reference to the
	 * series may be added to a number of places and changes to series in the
	 * future may effectively change many areas of graph simultaneously.
	 */
	public void addDataSeries(DataSeries ds) {
		// The same series instance is added to the first horizontal axis and the first vertical
		// axis; other axes do not receive it.
		Axis ha = getHorizontalAxis(), va = getVerticalAxis();
		if (ha == null || va == null)
			throw new IllegalStateException(
					"for addDataSeries() to work this graph should contain "
							+ "at least one horizontal axis and at least one vertical axis");

		ha.addDataSeries(ds);
		va.addDataSeries(ds);
	}

	/**
	 * Sets the number of iterations to execute for axes layout. Each time a
	 * draw() is called Graph.draw() tries to align axes and plot area so they
	 * all fit. Set 1 to execute draw() once, 2 (default value) to execute it
	 * twice.
	 */
	public void setAxesLayoutIterationCount(int count) {
		// Zero or negative counts are rejected because the layout loop in draw() always runs at
		// least one pass.
		if (count < 1)
			throw new IllegalArgumentException();

		axesLayoutIterationCount = count;
	}

	/**
	 * Returns number of iterations executed for axes layout.
	 */
	public int getAxesLayoutIterationCount() {
		return axesLayoutIterationCount;
	}

	/**
	 * Sets same font for all axes, legends and titles.
	 */
	public void setFont(Font f) {
		// Updates are grouped so that the per-part font changes reach listeners as one
		// GRAPH_CHANGED event. The finally block leaves update mode even if a setFont() call
		// throws.
		beginUpdates();
		try {
			for (Enumeration e = axes.elements(); e.hasMoreElements();) {
				Axis a = (Axis) e.nextElement();
				a.setFont(f);
			}

			for (Enumeration e = legends.elements(); e.hasMoreElements();) {
				Legend l = (Legend) e.nextElement();
				l.setFont(f);
			}

			for (Enumeration e = titles.elements(); e.hasMoreElements();) {
				Title t = (Title) e.nextElement();
				t.setFont(f);
			}
		} finally {
			endUpdates();
		}
	}
}
