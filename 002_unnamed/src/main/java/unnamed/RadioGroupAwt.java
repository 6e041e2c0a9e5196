/*
 * An AWT checkbox group that links back to its RadioGroupItem, which is how fromGroup finds the
 * widget for a group.
 */
package unnamed;

import java.awt.CheckboxGroup;

public class RadioGroupAwt extends CheckboxGroup
    implements ComponentHolder {

    public Widget getComponentBase() {
        return item;
    }
    
    public RadioGroupAwt(RadioGroupItem item) {
        this.item = item;
    }
    
    public RadioGroupItem item;
}
