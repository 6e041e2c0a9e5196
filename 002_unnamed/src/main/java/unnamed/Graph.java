package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
  * Class encapsulating an entire graph. Contains a collection of the 
  * elements that make up the graph including the Axis, Renderer
  * and Legend objects.
  */
public class Graph extends EventSource implements ChangeListener {
	/* These are vectors because there can be multiple of each type attached: */
	public Vector axes = new Vector(); // Contains objects of type Axis
	public Vector plots = new Vector(); // Contains objects of type XYRenderer
	public Vector titles = new Vector();
	public Vector legends = new Vector();

	public int leftMargin = 1, rightMargin = 1, topMargin = 1, bottomMargin = 1;
	public Color background = Color.white;

	public int titleHeight = 24;
	public Rectangle area;
	public boolean batching = false;
	/**
	 * Filled during a batch but never replayed; endBatch sends one summary event.
	 */
	public Vector pendingEvents = new Vector();
	public static Locale defaultLocale = Locale.getDefault();
	public static TimeZone defaultTimeZone = TimeZone.getDefault();

	public Rectangle plotArea;

	/**
	 * This caps the axis layout passes in drawGraph; a value of 1 allows no correction pass.
	 */
	public int maxIterations = 2; /* The number of layout passes used to
							arrange the placement of graph elements. */

	/** 
	  * Create an instance of a <i>&quot;standard&quot;</i> Graph. That means
	  * an instance that has a horizontal date axis and a vertical Value
	  * axis.
	  * @param values The data series added to both axes.
	  */
	public Graph (MultiDataSeries values) {
		if ( values == null )
			throw new IllegalArgumentException("null values are not allowed");

		Axis dateAxis = new TimeAxis(this);
		ValueAxis valueAxis = new ValueAxis(this);

		addAxis(dateAxis);
		addAxis(valueAxis);
		dateAxis.addDataSeries(values);
		valueAxis.addDataSeries(values);
	}

	/**
	  * Draw the graph using the specified Graphics context.
	  * @param g The <code>Graphics</code> object used for drawing the chart.
	  * @param area The <code>Rectangle</code> that defines the area used
	  *	        for drawing the graph.
	  * @param visualTest This parameter is set if the graph is reporting
	  *		required information, and no drawing is needed.
	  */
	public void drawGraph (Graphics g, Rectangle area, boolean visualTest,
								double min1, double max1, double min2, double max2) {
		// Only the margins are checked; the title strip can still leave a negative plot height.
		if ( area.width < leftMargin+rightMargin || area.height < topMargin+bottomMargin )
			throw new IllegalArgumentException("draw area is not big enough to draw the graph");

		this.area = area;

		if ( visualTest == false ) {
			g.setColor(background);
			g.fillRect(area.x, area.y, area.width, area.height);
		}

		drawTitles(g, area, visualTest);

		// Calculate the size of the rectangle inside which the plot is drawn.
		// If we use no axis, then this rectangle would coincide with the area
		// parameter of the drawGraph() method. 
		int leftSaved = 0, rightSaved = 0, topSaved = 0, bottomSaved = 0;
		// baseArea keeps the first rectangle; the saved amounts below always adjust relative to
		// it.
		Rectangle baseArea = plotArea = new Rectangle(area.x+leftMargin+leftSaved, area.y+topMargin+titleHeight+topSaved,
			area.width-leftMargin-rightMargin-leftSaved-rightSaved,
			area.height-topMargin-titleHeight-bottomMargin-topSaved-bottomSaved);

		// This loop obtains the size of the surrounding areas used by each axis.
		// The only important parameter returned by the draw() method of an axis
		// is the area it used. We will be concerned whether an axis used up more
		// space on the edge of the graph in which it is drawn than we planned for
		// it. If so, we will shrink the available area for the plot and the next
		// iteration will generate new layout parameters for all axis taking the
		// smaller plot area into account.
		int iteration = 0;

		do {
			Rectangle areaUsed = null;

			// Draw every axis:
			for (int i = 0; i < axes.size(); i++) {
				Axis a = (Axis) axes.elementAt(i);

				// The axes are drawn as a visual test here, only to measure their bounds.
				a.draw(g, plotArea, true, min1, max1, min2, max2);

				Rectangle areaUsed2 = a.getBounds();
				areaUsed = areaUsed == null ? areaUsed2 : areaUsed.union(areaUsed2);
			}

			if ( areaUsed != null ) { // not defined because it wasn't used
				// Remove automatic parts of the margins already existing on the plot area:
 				leftSaved += baseArea.x-areaUsed.x;
				rightSaved += areaUsed.x+areaUsed.width - baseArea.x - baseArea.width;

				topSaved += baseArea.y-areaUsed.y;
				bottomSaved += areaUsed.y+areaUsed.height - baseArea.y - baseArea.height;
			}

			// Now calculate the plotArea with vertical axis:
			plotArea = new Rectangle(baseArea.x+leftSaved, baseArea.y+topSaved,
								baseArea.width-leftSaved-rightSaved, baseArea.height-topSaved-bottomSaved);

			// The loop stops early only when the axes used exactly the base area.
			if ( baseArea.equals(areaUsed) )
				break; // All Axes were drawn wholly and completely.
		}
		while ( ++iteration < maxIterations );

		g.setClip(area);

		// All auto space around the plot area has been eliminated. We draw
		// the axis again with the final area available to the plot.
		for (int i = 0; i < axes.size(); i++) 
			((Axis) axes.elementAt(i)).draw(g, plotArea, visualTest, min1, max1, min2, max2);

		// The clip is inset by one pixel so that the plots do not paint over the axis lines.
		g.setClip(plotArea.x+1, plotArea.y+1, plotArea.width-1, plotArea.height-1);

		// Draw all plots:
		for (int i = 0; i < plots.size(); i++) {
			XYRenderer p = (XYRenderer) plots.elementAt(i);

			// updateScales must run before draw, because draw uses the pixel arrays it fills.
			p.updateScales(g, plotArea, visualTest);
			p.draw(g, plotArea, visualTest);
		}

		g.setClip(area);

		// Draw all legends:
		for (int i = 0; i < legends.size(); i++) 
			((Legend) legends.elementAt(i)).drawLegend(g, plotArea, visualTest);
	}


	/**
	  * Draws the titles in the strip above the plot area.
	  */
	public void drawTitles (Graphics g, Rectangle area, boolean visualTest) {
		if ( !visualTest ) {
			Rectangle tArea = new Rectangle(area.x+leftMargin, area.y+topMargin,
				area.width-leftMargin-rightMargin, titleHeight);
			g.setClip(tArea);

			// Draw all titles:
			for (int i = 0; i < titles.size(); i++) 
				((NoOpAxis) titles.elementAt(i)).draw(g, tArea, visualTest);
		}
	}


	/**
	  * Add an axis to this graph.
	  * @param axis The axis to add to this graph.
	  */
	public void addAxis (Axis axis) {
		axes.addElement(axis);
		// The graph listens to the axis so that its changes are passed on, or held back during a
		// batch.
		axis.addListener(this);
	}

	/**
	  * Add a renderer to this graph.
	  * @param renderer The renderer to add to this graph
	  */
	public void addPlot (XYRenderer renderer) {
		plots.addElement(renderer);
		renderer.addListener(this);
	}

	/**
	  * Determine how many renderers are currently part of this graph.
	  * @return The number of renderers used in this graph.
	  */
	public int getPlotCount () {
		return plots.size();
	}
 
	/**
	  * Retrieve a renderer currently used by this graph.
	  * @param idx The index of the renderer in this graph.
	  * @return The renderer at the specified index.
	  */
	public XYRenderer getPlot (int idx) {
		return (XYRenderer) plots.elementAt(idx);
	}

	/**
	  * Add a legend for this graph.
	  * @param legend The legend to be placed inside this graph.
	  */
	public void addLegend (Legend legend) {
		legends.addElement(legend);
		legend.addListener(this);
	}

	/**
	  * Retrieve a reference to the legend attached to this graph. It may be 
	  * used to modify display parameters of the legend.
	  * @return A reference to the legend used in this graph. It will throw an
	  *		IllegalStateException when there is no legend set.
	  */
	public Legend getLegend () {
		if ( legends.size() == 0 )
			throw new IllegalStateException("there are no legends in this graph");

		// When several legends exist, only the first is returned.
		return (Legend) legends.elementAt(0);
	}

	/**
	  * Retrieve a reference to the TimeAxis of the graph. Returns null if 
	  * none was found.
	  * @return A reference to the date axis of the graph; null if none was
	  *			 found.
	  */
	public TimeAxis getDateAxis () {
		for (int i = 0; i < axes.size(); i++) {
			if ( axes.elementAt(i) instanceof TimeAxis )
				return (TimeAxis) axes.elementAt(i);
		}

		return null;
	}

	/** 
	  * Retrieve a reference to the value axis of the graph. Null will be 
	  * returned if no value axis was found.
	  * @return A reference to the value axis of the graph.
	  */
	public ValueAxis getValueAxis () {
		for (int i = 0; i < axes.size(); i++) {
			if ( axes.elementAt(i) instanceof ValueAxis )
				return (ValueAxis) axes.elementAt(i);
		}

		return null;
	}

	// Implementation of ChangeListener.stateChanged():
	public void stateChanged (ChangeEvent evt) {
		if ( batching )
			pendingEvents.addElement(evt);
		else
			fireEvent(evt);
	}

	/**
	  * Start a batch of modifications. Calls to stateChanged will stay
	  * unanswered until the endBatch() method is called, because they
	  * will just be collected instead.
	  * @see #endBatch
	  */
	public void beginBatch () {
		batching = true;
		// Events gathered by an earlier batch that never ended are thrown away.
		pendingEvents.removeAllElements();
	}

	/**
	  * Manually end a batch of modifications. Since calls to stateChanged()
	  * aren't forwarded until this method is called, everybody can react to
	  * their effects at once by generating a ChangeEvent and forwarding it to
	  * all listeners of this Graph.
	  * @see #beginBatch
	  */
	public void endBatch () {
		batching = false;

		// ... any way it just marks the graph having changed:
		stateChanged(new ChangeEvent(this, 255));
	}

	/**
	  * Utility method to return a double representation of an arbitrary
	  * object. Only Instances of Number and Date are allowed.
	  * @param x The value whose double representation is returned.
	  */
	public static double toDouble (Object x) {
		if ( x == null )
			throw new IllegalArgumentException("no null arguments please");

		if ( x instanceof Number )
			return ((Number)x).doubleValue();
		else if ( x instanceof Date ) 
			return ((Date)x).getTime();
		else
			throw new IllegalArgumentException("only Number and Date values are suitable");
	}

	public Rectangle getPlotArea () {
		return plotArea;
	}

	public Rectangle getArea () {
		return area;
	}


	/**
	  * Adds a data series to the date axis and to the value axis of this graph.
	  * @param newValues The data series to be added to the time axis
	  *					  and the value axis of this graph.
	  */
	public void addDataSeries2 (DataSeries newValues) {
		Axis dateAxis = getDateAxis();
		Axis valueAxis = getValueAxis();

		if ( dateAxis == null || valueAxis == null )
			throw new IllegalStateException("for addDataSeries() to work this graph should contain at least one horizontal axis and at least one vertical axis");

		dateAxis.addDataSeries(newValues);
		valueAxis.addDataSeries(newValues);
	}

}
