/*
 * Wraps an AWT checkbox group as a widget whose value is the label of the selected radio. Radios
 * register through addRadio and are looked up by label. setCurrentValue checks the matching radio
 * and reports the value to the dispatcher.
 */
package unnamed;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

public class RadioGroupItem extends Widget {
    public RadioGroupItem(GlobalRegistry clientcontext, String k, CommandSink dispatcher) {
        super(clientcontext, dispatcher, "RadioGroup", k);
        group = new RadioGroupAwt(this);
    }

    public Component getComponent2() {
        return null;
    }

    public CheckboxGroup getGroup() {
        return group;
    }

    public void addRadio(RadioItem ri) {
        String key = ri.getCurrentValue();
        // Radios are keyed by label, so of two radios with the same label only the later one stays
        // reachable.
        radios.put(key, ri);
        // A value set before this radio arrived is applied now, so setCurrentValue and addRadio
        // may be called in either order.
        if (value2.equals(ri.getCurrentValue())) {
            ((Checkbox) ri.getComponent2()).setState(true);
        }
    }

    public String getCurrentValue() {
        // Any runtime exception during this lookup makes the value null.
        try {
            Checkbox cb = group.getSelectedCheckbox();
            Widget w = Widget.findWidget(cb);
            return w.getCurrentValue();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setCurrentValue(String s) {
        // The value is stored even when no radio matches, so a later addRadio can still select it.
        value2 = s;
        RadioItem ri = (RadioItem) radios.get(s);
        if (ri != null) {
            ((Checkbox) ri.getComponent2()).setState(true);
            getDispatcher().setValue(getKey(), ri.getCurrentValue(), isEncrypted());
        }
    }

    public void activate() {
        getDispatcher().setValue(getKey(), getCurrentValue(), isEncrypted());
    }

    public boolean applyAttribute(String attribute, String attrvalue) {
        // Only "enabled" is handled here, and it is applied to every registered radio: "1" enables
        // and any other value disables. Other attributes return false without reaching the base
        // class.
        if (attribute.equals("enabled")) {
            for (Enumeration e = radios.elements(); e.hasMoreElements();) {
                RadioItem ri = (RadioItem) e.nextElement();
                Component comp = ri.getComponent2();
                if (attrvalue.equals("1")) {
                    comp.setEnabled(true);
                } else {
                    comp.setEnabled(false);
                }
            }
            return true;
        }
        return false;
    }

    public RadioGroupAwt group;
    public String value2 = "";
    public Hashtable radios = new Hashtable();

    
    /**
     * Returns null unless the group is a holder whose widget is a RadioGroupItem.
     */
    public static RadioGroupItem fromGroup (CheckboxGroup grp) {
        if (grp instanceof ComponentHolder) {
            Widget w = ((ComponentHolder)grp).getComponentBase();
            if (w instanceof RadioGroupItem) {
                return (RadioGroupItem)w;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
