/*
 * A minimal ComponentAdapter whose only AWT component is one button. A custom attribute named
 * "label" sets its caption. Each press sends a "pressed" custom action carrying the current
 * caption and sets custom attribute "count" to "1".
 */
package unnamed;

import com.dalvavik.client.ComponentAdapter;
import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A custom control as a third party writes it: a button whose label the server sets. */
public class ExampleControl extends ComponentAdapter implements ActionListener {
    public Button button = new Button("?");

    public boolean canStart(String variant, String os, boolean javaAvailable) {
        return true;
    }

    /**
     * The listener is added here, not at construction, so presses are reported only once the
     * adapter has been started.
     */
    public void start() {
        button.addActionListener(this);
    }

    public Component getAwtComponent() {
        return button;
    }

    public void onCustomAttributeChanged(String name, String value) {
        if (name.equals("label"))
            button.setLabel(value);
    }

    public void actionPerformed(ActionEvent e) {
        sendCustomAction("pressed", button.getLabel());
        setCustomAttribute("count", "1");
    }
}
