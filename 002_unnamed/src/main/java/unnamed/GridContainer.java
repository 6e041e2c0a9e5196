/*
 * AWT panel that hosts a GridWidget's layout and reports that widget to Widget.findWidget.
 */
package unnamed;

import java.awt.Panel;

public class GridContainer extends Panel implements ComponentHolder {
   public GridWidget widget;

   public Widget getComponentBase() {
      return widget;
   }

   public GridContainer(GridWidget base) {
      widget = base;
      this.widget = base;
   }
}
