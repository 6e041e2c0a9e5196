/*
 * Wraps an AWT Choice list as a Widget whose value is the text of the selected item. Items come
 * from the constructor or from the "items" attribute, and each load replaces the old list and
 * preselects the first entry. Each user selection calls notifyStateChanged(false), so the
 * dispatcher syncs the field without delay. activate pushes the current text under the widget's
 * key, along with its encryption flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

public class ChoiceWidget extends Widget implements ItemListener {
   public ChoiceView choice;

   public ChoiceWidget(GlobalRegistry context, String key, String[] items, CommandSink dispatcher, boolean custom) {
      super(context, dispatcher, "Choice", key);
      choice = new ChoiceView(this);
      // Listen for selection changes
      choice.addItemListener(this);
      populateItems(items);
      setFocusable(true);
   }

   public Component getComponent2() {
      return choice;
   }

   /**
    * Clearing first makes a repeated "items" attribute replace the list rather than add to it; an
    * empty array leaves the list empty with nothing selected.
    */
   private void populateItems(String[] items) {
      choice.removeAll();
      for (int i = 0; i < items.length; i++) {
         choice.addItem(items[i]);
      }
      if (items.length > 0) {
         choice.select(items[0]);
      }
   }

   public void applyForeground(Color color) {
      super.applyForeground(color);
      // set the Foreground on the choice
      choice.setForeground(color);
   }

   public void activate() {
      getDispatcher().setValue(getKey(), getCurrentValue(), isEncrypted());
   }

   public String getCurrentValue() {
      return choice.getSelectedItem();
   }

   public void setCurrentValue(String val) {
      choice.select(val);
   }

   public boolean applyAttribute(String name, String val) {
      if (name.equals("items")) {
         populateItems(StringUtil.split(val, ',', true));
      } else {
         return super.applyAttribute(name, val);
      }
      return true;
   }


   /**
    * Overrides the base default of false, so a choice list always reports having a selection.
    */
   public boolean hasSelection() {
      return true;
   }


   public void itemStateChanged(ItemEvent ie) {
      // Did an item become selected?
      if (ie.getStateChange() == ItemEvent.SELECTED) {
         // Tell the dispatcher right away
         notifyStateChanged(false);
      }
   }

   /**
    * Only key presses count: the four arrow keys are reported as handled without consuming the
    * event, and every other key returns false.
    */
   public boolean handleKey(KeyEvent e) {
      if (e.getID() != KeyEvent.KEY_PRESSED) {
         return false;
      }
      int keyCode = e.getKeyCode();
      switch (keyCode) {
         case KeyEvent.VK_UP:
         case KeyEvent.VK_DOWN:
         case KeyEvent.VK_LEFT:
         case KeyEvent.VK_RIGHT:
            return true;
      }
      return false;
   }
}
