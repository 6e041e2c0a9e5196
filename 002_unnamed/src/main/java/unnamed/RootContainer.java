package unnamed;

import java.awt.Panel;

/**
 * The panel of a BorderWrapper; it leads back to the wrapper.
 */
public class RootContainer extends Panel implements ComponentHolder {
   public BorderWrapper wrapper;

   public RootContainer(BorderWrapper wrapper) {
      this.wrapper = wrapper;
   }

   /**
    * Code that holds only the AWT panel uses this to get back to the wrapper widget.
    */
   public Widget getComponentBase() {
      return wrapper;
   }
}
