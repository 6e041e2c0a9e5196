package org.renmefen.tg;

import com.dalvavik.util.awt.UtFontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.Format;
import java.util.Date;
import java.util.Vector;

/**
 * This class encapsulates the general functionality of the graph's axis.
 */
public abstract class Axis extends VisibleObject
{
	public final static int LABELS_NORMAL_POSITION = 1;
	public final static int LABELS_REVERSE_POSITION = 2;

	protected Graph graph;

	protected Vector dataSeries = new Vector();

	/**
	 * The Axis tick pixel size is the size of the largest division scale.
	 */
	protected int tickPixelSize = 10;
	/**
	 * The axis tick real pixel size is initially set from tickPixelSize
	 * and is used by the configureAxis procedure.
	 */
	protected int tickRealPixelSize = tickPixelSize;
	/**
	 * This variable is initialized by <code>configureAxis</code>.
	 */
	protected double tickSize;

	/**
	 * Graph may automatically calculate minValue/maxValue (which is guessed from edges
	 * of the encapsulated data graphs).
	 *
	 * However user may choose his own minValue/maxValue. This is accomplished by
	 * setting minMaxAutoValues to false. Then minValue/maxValue become the values specified
	 * by the setMinValue/setMaxValue methods.
	 */
	private double minValue, maxValue;
	private boolean maxValueSet = false, minValueSet = false;


	/**
	 * Graph's setMinValue|setMaxValue methods affect only the "value" of the max|min tick values,
	 * but the actual configureAxis procedure may alter these values to some other more meaningful
	 * values that can be different. This fact is hidden from the user by providing the following
	 * functions getRealMinValue|getRealMaxValue.
	 */
	protected double realMinValue, realMaxValue;
	/**
	 * The value of the first tick, determined in the configureAxis
	 * algorithm by rounding realMinValue up to a multiple of tickSize.
	 * It is most useful for Date axis, where it points to a first
	 * tick's date, which is rarely equal to minValue.
	 */
	protected double firstTickValue;

	/**
	 * If false, then minor ticks are not drawn.
	 */
	private boolean showMinorTicks = true;

	/**
	 * If true, then minValue, maxValue and tickSize are recalculated
	 * automatically by the configureAxis function, according to the values
	 * supplied by the dataseries in the dataSeries vector.
	 */
	private boolean minMaxAutoValues = true;
	private TickSizeProducer tickSizeProducer;
	protected int tickHeight = 5;
	protected Color lineColor = Color.black;
	protected ScaleRasterizer scaleRasterizer;
	protected Format tickLabelFormat;

	protected Font labelFont = UtFontFactory.getFont ("Arial", Font.PLAIN, 10);
	protected int labelGap = 2;
	protected int positionPercent = 100; //axis positioned 100% up by default
	protected int tickLabelGap = 3;
	protected Color gridColor = Color.gray;
	protected Color labelColor = Color.blue;
	protected Color tickColor = Color.black;
	protected CustomLine gridLine = new CustomLine (2, 1);
	protected Vector constLines = new Vector();
	private int valueAutoIndent = 8;
	/**
	 * Specifies whether tick values/ticks use their value field as number values or as
	 * absolute time values (msecs of the <code>java.util.Date</code> class).
	 */
	protected boolean numberAxis;

	/**
	 * This say that axis should show no ticks which are less than minTickSize.
	 */
	protected double minTickSize = 0.;

	/**
	 * Total number of decimal places after ".".
	 */
	private int maxDecimalPlaceCount = -1;

	/**
	 * Default label format. If set, automatically calculated ones are not.
	 */
	private Format labelFormat = null;

	/**
	 * If false, then grid is not drawn.
	 */
	protected boolean showGrid = true;

	/**
	 * Value of 1 (or LABELS_NORMAL_POSITION) - labels position is
	 * normal. Draw "caveat" option is normal.
	 * Value of 2 (or LABELS_REVERSE_POSITION) - labels position is
	 * reverse. Draw "caveat" option is also reversed.
	 */
	protected int labelsPosition = LABELS_NORMAL_POSITION;


	/**
	 * Contains the axis rectangle (the one returned by draw() method).
	 * This field is NULL if no draw operations came to the axis
	 * via draw method.
	 */
	protected Rectangle axisRectangle = null;

	/**
	 * Creates an axis belonging to the specified graph.
	 */
	public Axis (Graph graph)
	{
		if (graph == null) throw new IllegalArgumentException ("no null parameters allowed");
		this.graph = graph;
	}


	public Graph getGraph ()
	{
		return graph;
	}


	/**
	 * Algorithm:
	 * <ul>
	 * <li>form <code>minValue, maxValue</code> from the dataSeries
	 * <li>(!) auto-indent values
	 * <li>get <code>tickSize</code> from the calculation of
	 * 	how a maximum number of ticks will fit an available axis length.
	 * <li>align the first tick value to a multiple of the tick size.
	 * </ul>
	 *
	 * @param length number of pixels in the axis
	 * @param reserved not used
	 * @param hStart the fraction of the value range where the horizontal
	 * interval starts.
	 * @param hEnd the same for the end of the horizontal interval.
	 * @param vStart the fraction of the value range where the vertical
	 * interval starts.
	 * @param vEnd the same for the end of the vertical interval.
	 * NB: these parameters are <tt>double</tt>-s in the range [0;1],
	 * where 1 is all graph width and 0 - no width at all.
	 */
	protected void configureAxis (double length, double reserved, double hStart, double hEnd, double vStart, double vEnd)
	{
		// With automatic limits and no series there is nothing to derive the range from, so
		// configuration is refused rather than producing an empty range.
		if (dataSeries.size() == 0 && minMaxAutoValues)
			throw new IllegalStateException ("cannot configure axis before dataSeries is supplied; turn minMaxAutoValues off");

		// inheritance explanation
		realMinValue = minValue;
		realMaxValue = maxValue;


		// form minValue, maxValue automatically, if this is requested
		if (minMaxAutoValues)
		{
			boolean hasValues = Tools.dsGetValueCount(dataSeries) > 0;
			if (hasValues)
			{
				realMinValue = Tools.dsGetMinValue (dataSeries);
				realMaxValue = Tools.dsGetMaxValue (dataSeries);
			}

			// handle the ConstLine objects
			for (int i = 0; i < constLines.size(); i++)
			{
				ConstLine cl = (ConstLine)constLines.elementAt(i);
				if (!cl.isVisible()) continue;
				// Visible constant lines widen the range so they always fall inside the axis.
				double value = Graph.getDoubleValue (cl.getValue());
				if (realMinValue > value) realMinValue = value;
				if (realMaxValue < value) realMaxValue = value;
			}

			// A zero-width range would give a zero tick size. Number axes widen by a tenth of the
			// value on each side, e.g. 50 becomes 45..55, and 0 becomes 0..10. Date axes use one
			// minute either side of the value, or of the current time when the series have no values.
			if (realMinValue == realMaxValue)
			{
				if (minValueSet) realMinValue = minValue;
				else if (numberAxis)
					realMinValue -= Math.abs(realMinValue/10);
				else realMinValue = (hasValues ? realMinValue : new Date().getTime()) - 60000;

				if (maxValueSet) realMaxValue = maxValue;
				else if (numberAxis)
				{
					if (realMaxValue == 0) realMaxValue = 10;
					else realMaxValue += Math.abs(realMaxValue/10);
				}
				else realMaxValue = (hasValues ? realMaxValue : new Date().getTime()) + 60000;
			}
		}
		{
			// Pads both ends by valueAutoIndent percent of the span, e.g. 0..100 with the default
			// 8 becomes -8..108.
			double indent = (realMaxValue - realMinValue)*valueAutoIndent/100;
			realMinValue -= indent;
			realMaxValue += indent;

			double userMinValue = realMinValue;
			double userMaxValue = realMaxValue;

			// hStart/hEnd and vStart/vEnd cut a sub-interval out of the padded range as fractions
			// of it. For -8..108 with hStart 0.5 and hEnd 1 the result is 50..108.
			if (this instanceof HorizontalAxis)
			{
				realMinValue += hStart*(userMaxValue - userMinValue);
				realMaxValue = userMinValue + hEnd*(userMaxValue - userMinValue);
			}
			else if (this instanceof VerticalAxis)
			{
				realMinValue += vStart*(userMaxValue - userMinValue);
				realMaxValue = userMinValue + vEnd*(userMaxValue - userMinValue);
			}
		}


		// The length is truncated to whole pixels before dividing; a length shorter than one tick
		// still gets one tick so the division below stays finite.
		int maxTickCount = (int)length/tickRealPixelSize;
		if (maxTickCount == 0) maxTickCount = 1;
		// The raw value span per tick, e.g. 116 units over 10 ticks gives 11.6. The producer then
		// rounds it up to a tick size it supports.
		double axisStructure = (realMaxValue - realMinValue)/maxTickCount;



		// determine tick size
		tickSize = numberAxis && maxDecimalPlaceCount >= 0 ? ((NumberTickSizeProducer)tickSizeProducer).getNearestGreaterTickSize (axisStructure, maxDecimalPlaceCount)
								   : tickSizeProducer.getNearestGreaterTickSize (axisStructure);


		// minTickSize stays 0 unless set through setMinTickSize, which only accepts positive
		// values, so this bound applies only after an explicit call.
		if (minTickSize > 0 && tickSize < minTickSize)
			tickSize = tickSizeProducer.getNearestGreaterTickSize (minTickSize);

		// also set tickLabelFormat attribute
		tickLabelFormat = labelFormat == null ? tickSizeProducer.getLastTickLabelFormat() : labelFormat;

		// auto-indent left edge (make first tick a little bit later)
		// (ceil of a small negative is -0.0, which would be labelled "-0"; adding 0.0 makes it 0)
		firstTickValue = Math.ceil(realMinValue/tickSize)*tickSize + 0.0;
	}


	/**
	 * @param awareTicks whether, when drawing labels, we care of not overwriting each
	 * other by passing <tt>true</tt> to <code>drawTickLabels</code> procedure.
	 */
	public abstract void draw (Graphics g, Rectangle area, boolean awareTicks, double zoomMinValue, double zoomMaxValue, double vStart, double vEnd);

	/**
	 * The first series fixes the axis type and picks its tick size producer; later series must
	 * have the same number/date type or are rejected. A series that is neither date nor number
	 * leaves the producer unset.
	 */
	public void addDataSeries (DataSeries ds)
	{
		if (dataSeries.size() == 0)
		{
			numberAxis = ds.isNumberSeries();
			if (ds.isDateSeries())
				setTickSizeProducer (new DateTickSizeProducer());
			else if (ds.isNumberSeries())
				setTickSizeProducer (new NumberTickSizeProducer());
		}
		else if (ds.isNumberSeries() != numberAxis)
			throw new IllegalArgumentException ("a dataseries of different type has already been added to this axis");
		dataSeries.addElement(ds);
		// Changes in the series are reported to the owning graph.
		ds.addGraphChangeListener (getGraph());
	}


	public int getDataSeriesCount ()
	{
		return dataSeries.size();
	}
	public DataSeries getDataSeries (int i)
	{
		return (DataSeries)dataSeries.elementAt(i);
	}


	/**
	 * The Axis tick pixel size is the size of the largest division scale.
	 */
	public void setTickPixelSize (int value)
	{
		tickPixelSize = value;
		// Every visual setter fires a change event with code 20 so the graph redraws; setters
		// without it take effect only on the next redraw.
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public int getTickPixelSize ()
	{
		return tickPixelSize;
	}

	/**
	 * If false, then minor ticks are not drawn.
	 */
	public void setShowMinorTicks (boolean value)
	{
		showMinorTicks = value;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public boolean isShowMinorTicks ()
	{
		return showMinorTicks;
	}

	public void setMinValue (Object value)
	{
		// Dates are stored as epoch milliseconds so both axis types share one double range.
		if (value instanceof Number) minValue = ((Number)value).doubleValue();
		else if (value instanceof java.util.Date)
			minValue = ((java.util.Date)value).getTime();
		else throw new IllegalArgumentException ("only Date or Number please");
		// Marks the limit as explicit; configureAxis prefers it only when the data range is
		// zero-width.
		minValueSet = true;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public double getMinValue ()
	{
		return minValue;
	}
	public double getRealMinValue ()
	{
		return realMinValue;
	}
	public void setMaxValue (Object value)
	{
		if (value instanceof Number) maxValue = ((Number)value).doubleValue();
		else if (value instanceof java.util.Date)
			maxValue = ((java.util.Date)value).getTime();
		else throw new IllegalArgumentException ("only Date or Number please");
		maxValueSet = true;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public double getMaxValue ()
	{
		return maxValue;
	}
	public double getRealMaxValue ()
	{
		return realMaxValue;
	}


	/**
	 * If true, then minValue, maxValue and tickSize are recalculated
	 * automatically by the configureAxis function, according to the values
	 * supplied by the dataseries in the dataSeries vector.
	 */
	public void setMinMaxAutoValues (boolean set)
	{
		minMaxAutoValues = set;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public boolean isMinMaxAutoValues ()
	{
		return minMaxAutoValues;
	}

	public void setTickSizeProducer (TickSizeProducer tsp)
	{
		tickSizeProducer = tsp;
	}
	public TickSizeProducer getTickSizeProducer ()
	{
		return tickSizeProducer;
	}


	/**
	 * Sets the main ticks height.
	 */
	public void setTickHeight (int tickHeight)
	{
		this.tickHeight = tickHeight;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public int getTickHeight ()
	{
		return tickHeight;
	}

	public void setLineColor (Color lineColor)
	{
		this.lineColor = lineColor;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public Color getLineColor ()
	{
		return lineColor;
	}

	public void setLabelFont (Font font)
	{
		this.labelFont = font;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public Font getLabelFont ()
	{
		return labelFont;
	}

	/**
	 * Sets the label gap.
	 */
	public void setLabelGap (int labelGap)
	{
		this.labelGap = labelGap;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public int getLabelGap ()
	{
		return labelGap;
	}

	public void setPositionPercent (int positionPercent)
	{
		this.positionPercent = positionPercent;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public int getPositionPercent ()
	{
		return positionPercent;
	}

	/**
	 * Sets the TickLabelGap property
	 */
	public void setTickLabelGap (int tickLabelGap)
	{
		this.tickLabelGap = tickLabelGap;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	/**
	 * Returns the TickLabelGap property.
	 */
	public int getTickLabelGap ()
	{
		return tickLabelGap;
	}

	/**
	 * Sets the grid color of the axis ticks.
	 */
	public void setGridColor (Color gridColor)
	{
		this.gridColor = gridColor;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public Color getGridColor ()
	{
		return gridColor;
	}

	/**
	 * Sets the label color of the axis ticks.
	 */
	public void setLabelColor (Color labelColor)
	{
		this.labelColor = labelColor;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public Color getLabelColor ()
	{
		return labelColor;
	}

	/**
	 * Sets the tick color of the axis ticks.
	 */
	public void setTickColor (Color tickColor)
	{
		this.tickColor = tickColor;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public Color getTickColor ()
	{
		return tickColor;
	}


	/**
	 * Sets the grid lines property of the axis ticks (
	 * they are grid lines if <code>showGrid</code> is switched on).
	 */
	public void setGridLine (CustomLine gridLine)
	{
		this.gridLine = gridLine;
		fireGraphChanged (new GraphChangeEvent (this, 20));
	}
	public CustomLine getGridLine ()
	{
		return gridLine;
	}


	public void addConstLine (ConstLine cl)
	{
		constLines.addElement (cl);
		// The graph listens to the line so changes to it trigger a redraw. removeConstLine does
		// not remove this listener.
		cl.addGraphChangeListener (graph);
	}
	public ConstLine addConstLine (Object value)
	{
		ConstLine cl = new ConstLine (this, value);
		addConstLine (cl);
		return cl;
	}

	public void removeConstLine (ConstLine cl)
	{
		constLines.removeElement (cl);
	}

	public void removeAllConstLines ()
	{
		constLines.removeAllElements ();
	}

	public int getConstLineCount ()
	{
		return constLines.size();
	}

	public ConstLine getConstLine (int index)
	{
		return (ConstLine)constLines.elementAt (index);
	}

	public ConstLine getConstLine ()
	{
		// Returns the first constant line and fails on an empty list instead of returning null.
		if (constLines.size() == 0) throw new IllegalStateException ("there are no constlines associated with this axis (" + this + ")");
		return (ConstLine)constLines.elementAt(0);
	}


	/**
	 * Sets the percentage the solid line should indent from the value
	 * boundaries.
	 * The default value is 8.
	 */
	public void setValueAutoIndent (int valueAutoIndent)
	{
		this.valueAutoIndent = valueAutoIndent;
	}
	/**
	 * Returns the Value autoindent property which is the percentage value
	 * the solid line should indent from the value boundaries.
	 */
	public int getValueAutoIndent ()
	{
		return valueAutoIndent;
	}



	/**
	 * @return <tt>true</tt> if labels have numeric format (not time/date).
	 */
	public boolean isNumberAxis ()
	{
		return numberAxis;
	}

	public void setMinTickSize (double minTickSize)
	{
		// Only positive values are accepted; zero means no lower bound and can only be the initial
		// value.
		if (minTickSize <= 0)
			throw new IllegalArgumentException ("minTickSize should be positive");
		this.minTickSize = minTickSize;
	}
	public double getMinTickSize ()
	{
		return minTickSize;
	}


	/**
	 * A negative count, the default, means no limit on decimal places.
	 */
	public void setMaxDecimalPlaceCount (int maxPlaceCount)
	{
		this.maxDecimalPlaceCount = maxPlaceCount;
	}
	public int getMaxDecimalPlaceCount ()
	{
		return maxDecimalPlaceCount;
	}

	public void setLabelFormat (java.text.Format lf)
	{
		this.labelFormat = lf;
	}
	public java.text.Format getLabelFormat ()
	{
		return labelFormat;
	}


	/**
	 * If false, then grid is not drawn.
	 */
	public void setShowGrid (boolean showGrid)
	{
		this.showGrid = showGrid;
	}
	public boolean isShowGrid ()
	{
		return showGrid;
	}


	/**
	 * @param labelsPosition must be of values 1 or 2 (constants
	 * LABELS_NORMAL_POSITION and LABELS_REVERSE_POSITION).
	 * Labels position to be set.
	 */
	public void setLabelsPosition (int labelsPosition)
	{
		if (labelsPosition != LABELS_NORMAL_POSITION && labelsPosition != LABELS_REVERSE_POSITION)
			throw new IllegalArgumentException ("labels position should equal to one of LABELS_NORMAL_POSITION or LABELS_REVERSE_POSITION");
		this.labelsPosition = labelsPosition;
	}
	/**
	 * Value of 1 (or LABELS_NORMAL_POSITION) - labels position is
	 * normal. Draw "caveat" option is normal.
	 * Value of 2 (or LABELS_REVERSE_POSITION) - labels position is
	 * reverse. Draw "caveat" option is also reversed.
	 */
	public int getLabelsPosition ()
	{
		return labelsPosition;
	}


	/**
	 * Sets the label font like <code>setLabelFont</code>, but without
	 * firing a change event.
	 */
	public void setFont (Font labelFont)
	{
		this.labelFont = labelFont;
	}
	public Font getFont ()
	{
		return labelFont;
	}


	/**
	 * Returns the axis rectangle, if axis was draw and at least one
	 * draw operation was been performed.
	 * Returns NULL otherwise.
	 */
	public Rectangle getAxisRectangle ()
	{
		return axisRectangle;
	}
}
