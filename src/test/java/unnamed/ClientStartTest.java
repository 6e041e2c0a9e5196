/*
 * Drives one client session end to end against a server running the DEMO script. It checks that
 * the Start packet names the app and that the label, text field and button show. It then edits the
 * field and presses the button, checking each packet the server receives and each label text the
 * server sends back. Closing the host last must produce a SUSPEND packet.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import org.junit.After;
import org.junit.Test;

public class ClientStartTest {
    static final String DEMO =
        "CreateWindowType:Demo\n:lbl:L:Hello:0,0:1,0:WEST\n:name:E::0,1:1,0:WEST\n:ok:B:OK:0,2:0,0:CENTER\nEND_OF_FIELDS\n"
        + "CreateWindow:Demo:MainWindow:C,C:300,200:Demo\nYES:MainWindow:lbl:=:Welcome\n"
        + "@on A|MainWindow|ok\nYES:MainWindow:lbl:=:Pressed\n";

    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    @Test
    public void firstWindowEventsAndSuspend() throws Exception {
        client.start(DEMO);
        assertTrue(client.awaitPacket("Start").indexOf("CV|AppName|Demo") >= 0);
        final TextField field = (TextField) client.await(TextField.class);
        final Button ok = (Button) client.await(Button.class);
        DcTextLabel label = (DcTextLabel) client.await(DcTextLabel.class);
        // The label text arrives from the server asynchronously, so this polls up to 50 times at
        // 100 ms (five seconds) before asserting.
        for (int i = 0; i < 50 && !"Welcome".equals(label.state.text2); i++)
            Thread.sleep(100);
        assertEquals("Welcome", label.state.text2);

        // Focus gain, new text and focus loss run on the event thread as a user's edit would; the
        // VC packet awaited next must carry the typed text.
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
                field.setText("typed text");
                field.dispatchEvent(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
        client.awaitPacket("VC|MainWindow|name|typed text");
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
            }
        });
        client.awaitPacket("A|MainWindow|ok");
        for (int i = 0; i < 50 && !"Pressed".equals(label.state.text2); i++)
            Thread.sleep(100);
        assertEquals("Pressed", label.state.text2);

        // Closing the host ends the session, and the server must then log a SUSPEND packet.
        client.host.close();
        client.awaitPacket("SUSPEND");
    }
}
