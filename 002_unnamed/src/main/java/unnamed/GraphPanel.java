/*
 * Wraps one chart, its legend and a zooming canvas as a widget. The chart is built lazily by
 * getChart with the x and y types held at that moment, so g__xt and g__yt change it only if they
 * arrive before any attribute or series that touches the chart. getChart also adds a hidden legend
 * and puts a ZoomPanel around the chart into the view. addSeries, setSeriesLabel and the g_zoom
 * attribute then work through that panel's canvas. applyAttribute handles the chart attributes and
 * passes the rest on to Widget.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Panel;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The chart widget (GrP). Its line, bar and annotation widgets share one chart, built on first use
 * with the x and y types current then (g__xt and g__yt: D dates in milliseconds, N numbers), so
 * those come first. Other attributes: glv legend shown, glhpos and glvpos legend placement
 * ("basis TAB offset"), g_xtl category labels for the x axis, g_zoom mouse zoom.
 */
public class GraphPanel extends Widget {
    /**
     * 1 and 2 are the codes toType gives for "D" and "N", so x starts as dates and y as numbers.
     */
    public int xType = 1;
    public int yType = 2;
    public Graph chart;
    public ZoomPanel zoom;
    public ChartView view = new ChartView();

    /**
     * The panel that shows the chart; it leads back to the widget.
     */
    public class ChartView extends Panel implements ComponentHolder {
        public ChartView() {
            super(new BorderLayout());
        }

        public Widget getComponentBase() {
            return GraphPanel.this;
        }
    }

    public GraphPanel(GlobalRegistry context, String name, CommandSink sink) {
        super(context, sink, "Graph", name);
    }

    public int getXType() {
        return xType;
    }

    public int getYType() {
        return yType;
    }

    public Graph getChart() {
        // Built once; later changes to xType or yType do not reach an existing chart.
        if (chart == null) {
            chart = new Graph(new MultiDataSeries(xType, yType));
            chart.addLegend(new Legend());
            chart.getLegend().setEnabled2(false);
            zoom = new ZoomPanel(chart);
            view.add(zoom, BorderLayout.CENTER);
        }
        return chart;
    }

    public void addSeries(XYRenderer r) {
        getChart().addPlot(r);
        // getChart runs first, so zoom is set here; the renderer goes onto both the chart and the
        // zoom canvas.
        zoom.getCanvas().addPlot(r);
    }

    public void setSeriesLabel(XYRenderer r, String text) {
        zoom.getCanvas().getPlotHint(r).hintText = text;
    }

    public Component getComponent2() {
        return view;
    }

    public String getCurrentValue() {
        return "";
    }

    public void setCurrentValue(String val) {
    }

    public void activate() {
    }

    // "D" is a date in milliseconds (1), "N" a number (2), anything else -1.
    private static int toType(String type) {
        return type.equals("D") ? 1 : type.equals("N") ? 2 : -1;
    }

    public boolean applyAttribute(String name, String value) {
        try {
            if (name.equals("g__xt")) {
                xType = toType(value);
            } else if (name.equals("g__yt")) {
                yType = toType(value);
            } else if (name.equals("glv")) {
                // Only "1" shows the legend; any other value, the empty string included, hides it.
                getChart().getLegend().setEnabled2(value.equals("1"));
            } else if (name.equals("glhpos") || name.equals("glvpos")) {
                // The value is a basis and an offset split at the tab, e.g. "2\t10" gives 2 and
                // 10; fewer than two parts leave the legend unchanged and still count as handled.
                String[] v = StringUtil.split(value, '\t');
                if (v.length >= 2) {
                    Legend legend = getChart().getLegend();
                    boolean shown = legend.isEnabled2();
                    try {
                        // The legend is hidden while it is placed, and its earlier state comes
                        // back in finally, also when a part is not a number.
                        legend.setEnabled2(false);
                        if (name.equals("glhpos")) {
                            legend.setHorizontalPlacement(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
                        } else {
                            legend.setVerticalPlacement(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
                        }
                    } finally {
                        legend.setEnabled2(shown);
                    }
                }
            } else if (name.equals("g_xtl")) {
                setXTickLabels(value);
            } else if (name.equals("g_zoom")) {
                // Built here only so that zoom is set.
                getChart();
                zoom.getCanvas().setZoomEnabled(value.equals("1"));
            } else {
                return super.applyAttribute(name, value);
            }
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    // The x axis becomes categories: tick n shows the n-th tab-separated label.
    private void setXTickLabels(String value) {
        final String[] tokens = StringUtil.split(value, '\t');
        // Set before getChart, so a chart first built here gets a number x axis.
        xType = 2;
        TimeAxis axis = getChart().getDateAxis();
        axis.setAutoMinMax(false);
        axis.setMinValue(new Double(0));
        // With n labels the axis spans 0 to n-1, e.g. three labels give ticks 0, 1 and 2.
        axis.setMaxValue(new Double(tokens.length - 1));
        axis.setMinTickSize(1);
        axis.setPrecision(0);
        axis.setTickCalculator(new NumericTickCalculator() {
            public double transform(double minSize) {
                // Each step is one more than the size asked for.
                return minSize + 1;
            }

            public Format getFormat() {
                return new Format() {
                    public StringBuffer format(Object obj, StringBuffer buffer, FieldPosition pos) {
                        int i = ((Double) obj).intValue();
                        // Values outside the label range get no text.
                        if (i >= 0 && i < tokens.length) {
                            buffer.append(tokens[i]);
                        }
                        return buffer;
                    }

                    public Object parseObject(String source, ParsePosition pos) {
                        int n = 0;
                        // A label that is not found gives tokens.length, one past the last index.
                        while (n < tokens.length && !source.equals(tokens[n])) {
                            n++;
                        }
                        return new Integer(n);
                    }
                };
            }
        });
    }
}
