/*
 * Drop-down list that reports its owning ChoiceWidget so Widget.findWidget can map it back.
 */
package unnamed;

import java.awt.Choice;

public class ChoiceView extends Choice implements ComponentHolder {
   public ChoiceWidget widget;

   public ChoiceView(ChoiceWidget base) {
      this.widget = base;
      widget = base;
   }

   public Widget getComponentBase() {
      return widget;
   }
}
