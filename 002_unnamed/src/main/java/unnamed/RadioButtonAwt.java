/*
 * An AWT checkbox that links back to the RadioItem widget owning it.
 */
package unnamed;

import java.awt.Checkbox;

public class RadioButtonAwt extends Checkbox
    implements ComponentHolder {

    public RadioButtonAwt(RadioItem item) {
        this.item = item;
    }

    public Widget getComponentBase() {
        return item;
    }

    public RadioItem item;
}
