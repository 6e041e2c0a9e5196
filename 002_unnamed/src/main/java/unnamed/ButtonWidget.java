/*
 * AWT button that keeps a reference to its ButtonComponent, so code that holds the AWT button can
 * reach the widget through ComponentHolder.
 */
package unnamed;

import java.awt.Button;

public class ButtonWidget extends Button implements ComponentHolder {
   public ButtonComponent owner;
   
   public ButtonWidget(ButtonComponent parent, String label) {
      super(label);
      owner = parent;
      this.owner = parent;
   }
   
   public Widget getComponentBase() {
      return owner;
   }
}
