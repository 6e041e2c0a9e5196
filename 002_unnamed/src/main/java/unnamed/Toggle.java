/*
 * Holds a boolean flag that starts true and fires a ChangeEvent only when setEnabled2 actually
 * changes its value.
 */
package unnamed;

/**
 * Encapsulates boolean status of the object
 */

public class Toggle extends EventSource {
    public boolean enabled2 = true;

    public Toggle() {
    }

    public void setEnabled2(boolean b) {
        boolean statusChanged = b != enabled2;

        enabled2 = b;
        if (statusChanged) {
            fireEvent(new ChangeEvent(this, 30));
        }
    }

    public boolean isEnabled2() {
        return enabled2;
    }
}
