/*
 * Checks a CC field whose spec names a jar and a control class. With ExampleControl, the server's
 * C-label attribute becomes the button caption, and a press sends an X-pressed action plus a
 * C-count attribute change. With a class that cannot be loaded, a MessageDialog reports it and the
 * widget is still registered under its key.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ClientTestSupport.*;

import java.awt.Button;
import java.awt.event.ActionEvent;
import org.junit.After;
import org.junit.Test;

public class CustomControlTest {
    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    @Test
    public void controlShowsServerValueAndSendsItsActions() throws Exception {
        // The server sends the attribute as C-label, while ExampleControl matches the name
        // "label".
        client.start(WidgetsTest.window(":cc:CC:controls.jar,unnamed.ExampleControl:0,0:1,1:CENTER\n",
            "YES:MainWindow:cc:C-label:Press me\n"));
        CustomControlComponent cc = (CustomControlComponent) client.widget("MainWindow", "cc");
        final Button button = ((ExampleControl) cc.adapter).button;
        assertTrue(button.isShowing());
        for (int i = 0; i < 50 && !"Press me".equals(button.getLabel()); i++)
            Thread.sleep(100);
        assertEquals("Press me", button.getLabel());
        post(button, new ActionEvent(button, ActionEvent.ACTION_PERFORMED, "Press me"));
        client.awaitLine("A|MainWindow|cc|X-pressed|Press me");
        client.awaitLine("AC|MainWindow|cc|C-count|1");
    }

    @Test
    public void unknownClassIsReported() throws Exception {
        client.start(WidgetsTest.window(":cc:CC:controls.jar,no.such.Control:0,0:1,1:CENTER\n", ""));
        MessageDialog dialog = (MessageDialog) client.awaitWindow(MessageDialog.class);
        assertEquals("Custom Control", dialog.getTitle());
        assertNotNull(findLabel(dialog, "Could not load class: no.such.Control"));
        // Dismisses the box through its first button before the widget lookup.
        dialog.onAction(dialog.buttons[0]);
        assertNotNull(client.widget("MainWindow", "cc"));
    }
}
