/*
 * Wraps a LinePlot built on the host chart's date and value axes as a graph control, and maps the
 * gllrgb and glsrgb attributes to the line colour and to a five-unit point marker.
 */
package unnamed;

public class DcLineGraph extends GraphControl
{
  public LinePlot graph;

  public DcLineGraph(GlobalRegistry context, String key, CommandSink sink, GraphPanel host)
  {
    super(context, key, "LineGraph", sink, host);
    
    graph = new LinePlot(dataModel, parent.getChart().getDateAxis(), parent.getChart().getValueAxis());
    attach();
  }

  public XYRenderer getTarget()
  {
    return this.graph;
  }

  public boolean applyAttribute(String name, String value)
  {
    // Superclass attributes take priority; only names it rejects reach the two graph cases, and
    // false means neither side handled the name.
    if (super.applyAttribute(name, value)) {
      return true;
    }
    if (name.equals("gllrgb")) {
      this.graph.setColor(ComponentAttributes.parseColor(null, name, value, "gll"));
      return true;
    }
    if (name.equals("glsrgb")) {
      this.graph.setMarker(new PointMarker(ComponentAttributes.parseColor(null, name, value, "gls"), 5));
      return true;
    }
    return false;
  }
}
