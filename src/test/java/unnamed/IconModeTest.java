/*
 * Runs the DEMO script in icon mode, where the client first shows an icon loaded from the web
 * folder. A double click on the icon opens an AppletFrame and starts a session, and closing that
 * frame sends SUSPEND. The tests also cover reopening the frame, the help menu dialogs, autostart,
 * and a failed parameter-file fetch after which a later click still opens the frame.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ClientTestSupport.*;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import org.junit.After;
import org.junit.Test;

public class IconModeTest {
    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    /**
     * Polls up to ten seconds for the client's panel to be a DropletApplet2 whose icon panel has
     * an image.
     */
    DropletApplet2 icon() throws Exception {
        for (int i = 0; i < 100; i++) {
            Object panel = ((com.zennobex.droplet.client.DcDropletClient) client.host.applet).panel;
            if (panel instanceof DropletApplet2 && ((DropletApplet2) panel).iconPanel != null
                    && ((DropletApplet2) panel).iconPanel.getImage() != null)
                return (DropletApplet2) panel;
            Thread.sleep(100);
        }
        throw new AssertionError("no icon");
    }

    /** Chooses a menu item from another thread, since the dialogs it opens are modal. */
    static void choose(final DmiButton button, final String item) {
        // The modal dialog would block its caller until closed, so the menu action runs on its own
        // thread and the test thread stays free to find and close it.
        new Thread(new Runnable() {
            public void run() {
                button.actionPerformed(new ActionEvent(button.getMenu(), ActionEvent.ACTION_PERFORMED, item));
            }
        }).start();
    }

    @Test
    public void iconOpensTheApplicationWindowAgainAndAgain() throws Exception {
        String imagedir = client.web();
        client.gif("images/AppIcon.gif", 32, 32);
        client.start(ClientStartTest.DEMO, "icon=true", imagedir);
        final DropletApplet2 applet = icon();
        assertNull(applet.window);
        // Counts are cumulative, so after the n-th opening exactly n Start and n SUSPEND lines
        // must have been logged.
        for (int open = 1; open <= 2; open++) {
            post(applet.iconPanel, mouse(applet.iconPanel, MouseEvent.MOUSE_CLICKED, 5, 5, 2));
            client.awaitWindow(AppletFrame.class);
            client.widget("MainWindow", "ok");
            assertEquals(open, count(client.server.packets, "Start"));
            if (open == 1) {
                choose(applet.helpMenu, "About Droplets...");
                ((BaseDialog) client.awaitWindow(AboutDialog.class)).close();
                choose(applet.helpMenu, "Add to Webpage...");
                ((BaseDialog) client.awaitWindow(AddToWebpageDialog.class)).close();
            }
            post(applet.window, new WindowEvent(applet.window, WindowEvent.WINDOW_CLOSING));
            for (int i = 0; i < 50 && count(client.server.packets, "SUSPEND") < open; i++)
                Thread.sleep(100);
            assertEquals(open, count(client.server.packets, "SUSPEND"));
        }
        // After both rounds the help menu must hold five items.
        assertEquals(5, applet.helpMenu.getMenu().getItemCount());
    }

    @Test
    public void autostartOpensWithoutAClick() throws Exception {
        String imagedir = client.web();
        client.gif("images/AppIcon.gif", 32, 32);
        client.start(ClientStartTest.DEMO, "icon=true", "autostart=true", imagedir);
        assertTrue(client.awaitWindow(AppletFrame.class).isShowing());
        client.awaitPacket("Start");
    }

    @Test
    public void connectionErrorBoxClosesAndALaterClickOpens() throws Exception {
        String imagedir = client.web();
        client.gif("images/AppIcon.gif", 32, 32);
        client.start(ClientStartTest.DEMO, "icon=true", imagedir);
        DropletApplet2 applet = icon();
        // With the HTTP server stopped, the click's fetch of params.txt fails.
        client.server.http.stop(0);
        // OK is pressed from another thread, as a box that blocked the click would hold it
        FutureTask ok = new FutureTask(new Callable() {
            public Object call() throws Exception {
                ConnectionModesTest.awaitConnectionError(client, "Error fetching parameter file \""
                    + imagedir.substring("imagedir=".length()) + "/params.txt\"");
                return null;
            }
        });
        new Thread(ok).start();
        post(applet.iconPanel, mouse(applet.iconPanel, MouseEvent.MOUSE_CLICKED, 5, 5, 2));
        ok.get();
        // The HTTP server is restarted on the same port and folder, so the next click succeeds;
        // exactly one Start means the failed attempt sent none.
        client.server.serveHttp(client.httpPort, client.web.getPath());
        post(applet.iconPanel, mouse(applet.iconPanel, MouseEvent.MOUSE_CLICKED, 5, 5, 2));
        client.widget("MainWindow", "ok");
        assertEquals(1, count(client.server.packets, "Start"));
    }

    /**
     * Wrapping both strings in newlines matches whole lines only, so "Start" does not count a line
     * such as "Started".
     */
    static int count(java.util.Vector packets, String line) {
        int n = 0;
        for (int i = 0; i < packets.size(); i++)
            if (("\n" + packets.elementAt(i) + "\n").indexOf("\n" + line + "\n") >= 0)
                n++;
        return n;
    }
}
