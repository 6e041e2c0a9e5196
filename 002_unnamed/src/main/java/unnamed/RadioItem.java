/*
 * A radio button widget whose value is its label and whose checkbox joins its group's AWT checkbox
 * group. When the user selects it, it finds the owning RadioGroupItem through that checkbox group
 * and sets the group's value, which then reports the choice.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class RadioItem extends Widget implements ItemListener {

    public RadioItem(GlobalRegistry clientcontext, String k, String caption, RadioGroupItem group, CommandSink dispatcher) {
        super(clientcontext, dispatcher, "Radio", k);
        checkbox = new RadioButtonAwt(this);
        checkbox.setLabel(caption);
        checkbox.setCheckboxGroup(group.getGroup());
        checkbox.setState(false);
        checkbox.addItemListener(this);
        group.getKey();
        setFocusable(true);
    }

    public Component getComponent2() {
        return checkbox;
    }

    public String getCurrentValue() {
        return checkbox.getLabel();
    }

    /**
     * Changing the label changes the value, and invalidating makes the layout recompute the
     * checkbox size; the group's lookup table still holds the old label as its key.
     */
    public void setCurrentValue(String s) {
        checkbox.setLabel(s);
        checkbox.invalidate();
    }

    public void activate() {

    }

    public void applyForeground(Color color) {
        super.applyForeground(color);
        checkbox.setForeground(color);
    }

    public void itemStateChanged(ItemEvent itemevent) {
        // A state change of 1 is ItemEvent.SELECTED, so deselections are not reported.
        if (itemevent.getStateChange() == 1) {
            RadioGroupItem group = RadioGroupItem.fromGroup(checkbox.getCheckboxGroup());
            group.setCurrentValue(getCurrentValue());
        }
    }

    public RadioButtonAwt checkbox;
}
