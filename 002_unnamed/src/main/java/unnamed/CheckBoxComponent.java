/*
 * Wraps an AWT checkbox as a form widget whose value is "1" when checked and "0" otherwise.
 * Toggling it only reports a state change through notifyStateChanged(false); the value reaches the
 * dispatcher when activate() runs.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CheckBoxComponent extends Widget implements ItemListener {
   public CheckboxControl checkBox = new CheckboxControl(this);
   
   public CheckBoxComponent(GlobalRegistry context, String name, String displayName, CommandSink sink) {
      super(context, sink, "CheckBox", name);
      checkBox.setLabel(displayName);
      checkBox.addItemListener(this);
      setFocusable(true);
   }
   
   public Component getComponent2() {
      return checkBox;
   }
   
   public void applyForeground(Color color) {
      super.applyForeground(color);
      // The widget's own foreground handling is kept, and the color is also set on the checkbox so
      // its label text matches.
      getComponent2().setForeground(color);
   }
   
   public void activate() {
      CommandSink dispatcher = getDispatcher();
      dispatcher.setValue(getKey(), getCurrentValue(), isEncrypted());
   }
   
   public String getCurrentValue() {
      String value = new String();
      value = (checkBox.getState() ? "1" : "0");
      return value;
   }
   
   public void setCurrentValue(String value) {
      // Any value other than "1", including "true", clears the box; a null value throws
      // NullPointerException.
      if (value.equals("1")) {
         checkBox.setState(true);
      } else {
         checkBox.setState(false);
      }
   }
   
   public boolean hasSelection() {
      return true;
   }
   
   public void itemStateChanged(ItemEvent event) {
      notifyStateChanged(false);
   }
}
