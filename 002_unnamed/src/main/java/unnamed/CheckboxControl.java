/*
 * Wraps an AWT Checkbox around a CheckBoxComponent widget, and getComponentBase hands that widget
 * back.
 */
package unnamed;

import java.awt.Checkbox;

public class CheckboxControl extends Checkbox implements ComponentHolder {
    public CheckBoxComponent control;

    public CheckboxControl(CheckBoxComponent checkbox) {
        this.control = checkbox;
        control = checkbox;
    }

    public Widget getComponentBase() {
        return control;
    }
}
