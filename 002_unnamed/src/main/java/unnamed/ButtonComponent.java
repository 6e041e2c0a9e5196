/*
 * Wraps an AWT button as a form widget: a click, or a call to canAccept, clears the form's current
 * selection and sends a click for this widget's key through the dispatcher. Its value is always
 * the key, while setCurrentValue changes only the visible label.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ButtonComponent extends Widget implements ActionListener {
   public ButtonWidget button;
   
   public ButtonComponent(GlobalRegistry context, String label, String commandId, CommandSink sink) {
      super(context, sink, "Button", commandId);
      button = new ButtonWidget(this, label);
      button.addActionListener(this);
      setFocusable(true);
      setNavigable(true);
   }
   
   public Component getComponent2() {
      return button;
   }
   
   public void press() {
      getForm().deselectCurrent();
      getDispatcher().click(getKey(), isEncrypted());
   }
   
   public boolean canAccept(Widget widget) {
      press();
      return true;
   }
   
   public String getCurrentValue() {
      return getKey();
   }
   
   public void setCurrentValue(String text) {
      button.setLabel(text);
      // Invalidating and then refreshing the window lets the layout resize the button for the new
      // label.
      button.invalidate();
      getForm().refreshWindow();
   }
   
   public void activate() {
   }
   
   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == button) {
         press();
      }
   }
}
