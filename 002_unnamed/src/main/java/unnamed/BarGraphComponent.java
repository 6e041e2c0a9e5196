/*
 * Graph control that draws bars with a BarRenderer sharing the data model and the parent chart's
 * date and value axes, and maps the bar attributes onto that renderer.
 */
package unnamed;

public class BarGraphComponent extends GraphControl {
   /**
    * Field initializers run before the constructor body calls attach(), so getTarget() already
    * returns this renderer by then.
    */
   public BarRenderer graph = new BarRenderer(dataModel, parent.getChart().getDateAxis(), parent.getChart().getValueAxis());
   
   public BarGraphComponent(GlobalRegistry context, String name, CommandSink sink, GraphPanel panel) {
      super(context, name, "BarGraph", sink, panel);
      attach();
   }
   
   public XYRenderer getTarget() {
      return graph;
   }
   
   public boolean applyAttribute(String attrName, String attrValue) {
      // Superclass attributes take precedence; only names it rejects are tried here, and unknown
      // names return false.
      if (!super.applyAttribute(attrName, attrValue)) {
         if (attrName.equals("gbrrgb")) {
            graph.setFillColor(ComponentAttributes.parseColor(null, attrName, attrValue, "gbr"));
         } else if (attrName.equals("gborgb")) {
            graph.setOutlineColor(ComponentAttributes.parseColor(null, attrName, attrValue, "gbo"));
         } else if (attrName.equals("gbsz")) {
            // A non-numeric width is ignored and the previous width stays, but the attribute still
            // counts as handled.
            try {
               graph.setBarWidth(Integer.parseInt(attrValue));
            } catch (Throwable t) {
            }
         } else if (attrName.equals("gbasz")) {
            // Only the exact value "1" turns automatic width on; any other value turns it off.
            graph.setAutoWidth(attrValue.equals("1"));
         } else {
            return false;
         }
      }
      return true;
   }
}
