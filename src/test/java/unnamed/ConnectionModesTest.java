/*
 * Exercises the client's ways of reaching the server against the in-process server that
 * ClientTestSupport starts: the HTTP tunnel, a poll timer, SSL with a trusted and with an
 * untrusted key, failover across an address list, reconnecting after a dropped socket, and page
 * parameters and a skin archive fetched from the web folder. Each test starts a client through the
 * support object, and the @After method closes it, its server and every window. Most checks poll
 * the server's received packets or the client's widgets every 100 ms for about ten seconds rather
 * than sleeping a fixed time. The SSL tests share JVM-wide key settings made once by standinKeys.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ClientTestSupport.*;

import java.awt.Button;
import java.awt.event.ActionEvent;
import java.io.File;
import java.security.KeyStore;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.junit.After;
import org.junit.Test;
import standin.AppServer;

public class ConnectionModesTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own support object; a
     * test may replace it before start, and stop then uses the replacement.
     */
    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    /**
     * widget waits until MainWindow's screen is built and the key is registered, and getComponent2
     * gives the AWT Button behind it.
     */
    void press(String key) throws Exception {
        press((Button) client.widget("MainWindow", key).getComponent2());
    }

    /**
     * The label is the action command, and dispatchEvent on the event thread delivers it to the
     * button's action listeners as a real click would.
     */
    static void press(Button b) throws Exception {
        post(b, new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    /**
     * Polls at most 100 times at 100 ms, about ten seconds; the assertEquals then reports the last
     * text seen if it never matched.
     */
    static void waitFor(DcTextLabel label, String text) throws Exception {
        for (int i = 0; i < 100 && !text.equals(label.state.text2); i++)
            Thread.sleep(100);
        assertEquals(text, label.state.text2);
    }

    @Test
    public void httpTunnelCarriesTheSession() throws Exception {
        // web() must run before start, so that startAt serves the folder over HTTP on httpPort;
        // the returned imagedir parameter points the client at it.
        String imagedir = client.web();
        client.start("SessionId:s1\n" + ClientStartTest.DEMO, "connect=http", imagedir);
        DcTextLabel label = (DcTextLabel) client.await(DcTextLabel.class);
        waitFor(label, "Welcome");
        press("ok");
        // once the server has named the session, each post carries it before the packet
        assertTrue(client.awaitPacket("A|MainWindow|ok").startsWith("CV|"));
        assertTrue(client.awaitPacket("A|MainWindow|ok").indexOf("CV|SessionId|s1") >= 0);
        // Seeing Pressed shows the tunnel's reply came back to the label, not only that the post
        // went out.
        waitFor(label, "Pressed");
    }

    @Test
    public void tunnelReplyEndingWithoutANewlineIsReadToItsEnd() throws Exception {
        // The field is replaced before start, so both start and the @After stop use the overriding
        // server.
        client = new ClientTestSupport() {
            public AppServer server(String file, int port) throws Exception {
                return new AppServer(file, port) {
                    // a web server may end the tunnel's reply without the newline after its last line
                    public String respond(java.util.Vector packet) {
                        String reply = super.respond(packet);
                        // Cuts the final character, so a reply of "X\nY\n" reaches the client as
                        // "X\nY".
                        return reply.substring(0, reply.length() - 1);
                    }
                };
            }
        };
        // client.web() is evaluated as an argument before start runs, so the web folder and
        // httpPort exist when startAt reads them.
        client.start(ClientStartTest.DEMO, "connect=http", client.web());
        waitFor((DcTextLabel) client.await(DcTextLabel.class), "Welcome");
        // the reply to the SUSPEND sent on close is its last line, and the close waits for it
        closeWithin20Seconds();
    }

    @Test
    public void pollTimerTicks() throws Exception {
        client.start("PT:5\n" + ClientStartTest.DEMO);
        // awaitLine matches a whole line within a packet, so a packet holding this line among
        // others passes, but a longer line that merely contains it does not.
        client.awaitLine("A||PollTimer|Tick");
    }

    /**
     * The generated keystore, null until standinKeys first runs.
     */
    static File keys;

    /**
     * The stand-in's key, made once, in the JVM's settings as README sets them; the JVM reads them
     * only once, for server and client alike.
     */
    static synchronized File standinKeys() throws Exception {
        // With the method synchronized, the key is made at most once per JVM; later calls return
        // the same file, since the JVM's SSL defaults have already read the properties.
        if (keys != null)
            return keys;
        keys = new File(java.nio.file.Files.createTempDirectory("tls").toFile(), "standin.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
            "standin", "-keyalg", "RSA", "-keystore", keys.getPath(), "-storepass", "changeit", "-dname", "CN=127.0.0.1",
            "-ext", "SAN=ip:127.0.0.1", "-validity", "2").inheritIO().start();
        // A nonzero keytool exit fails here, before any property points at a file that may not
        // exist.
        assertEquals(0, keytool.waitFor());
        // One file is both key store and trust store, so the client in this JVM trusts the
        // server's own certificate.
        System.setProperty("javax.net.ssl.keyStore", keys.getPath());
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        return keys;
    }

    /**
     * First line of the Connection Error box, awaited by the untrusted-key and wrong-port tests.
     */
    static final String UNREACHABLE = "Error connecting to the Droplets server at 127.0.0.1";

    /** Waits for the Connection Error box with this first line, and presses its OK. */
    static void awaitConnectionError(ClientTestSupport client, String line) throws Exception {
        // awaitWindow returns only after settled's pause, so the press below does not race the
        // dialog's modal loop.
        MessageDialog box = (MessageDialog) client.awaitWindow(MessageDialog.class);
        assertEquals("Connection Error", box.getTitle());
        assertNotNull(findLabel(box, line));
        press(box.buttons[0]);
    }

    @Test
    public void secureSessionShowsTheLockAndItsInformation() throws Exception {
        // Called before startSecure so that the system properties exist before SSL first reads
        // them.
        standinKeys();
        client.startSecure(ClientStartTest.DEMO);
        // Returning the ok widget shows the main window was built, so the session got through.
        client.widget("MainWindow", "ok");
        assertTrue(client.app().getAuthContext().isSecure());
        ConnectionPanel status = (ConnectionPanel) client.await(ConnectionPanel.class);
        // Waits up to five seconds for the lock to be placed into the status panel.
        for (int i = 0; i < 50 && status.securityIndicator.getParent() != status; i++)
            Thread.sleep(100);
        assertSame(status, status.securityIndicator.getParent());
        final LockCanvas lock = status.securityIndicator;
        // handleClick runs on its own thread, so that if it blocks while the dialog it opens is
        // showing, the test can still find and close that dialog.
        new Thread(new Runnable() {
            public void run() {
                // A double click, clicks = 2, at point 2,2 inside the lock.
                LockCanvas.handleClick(lock, mouse(lock, java.awt.event.MouseEvent.MOUSE_CLICKED, 2, 2, 2));
            }
        }).start();
        ConnectionInfoDialog info = (ConnectionInfoDialog) client.awaitWindow(ConnectionInfoDialog.class);
        // findLabel compares with equals, so the two leading spaces must match exactly.
        assertNotNull(findLabel(info, "  SSL connected to 127.0.0.1"));
        info.close();
    }

    @Test
    public void failoverPassesADeadFirstAddress() throws Exception {
        String imagedir = client.web();
        client.startAt("127.0.0.2,127.0.0.1", ClientStartTest.DEMO, imagedir);
        client.widget("MainWindow", "ok");
        assertEquals("127.0.0.1", client.app().getHostName());
    }

    @Test
    public void reconnectsAfterTheServerDropsTheSocket() throws Exception {
        // The appended @on rule ties a @close to the packet A|MainWindow|ok, so pressing ok makes
        // the server drop the socket.
        client.start(ClientStartTest.DEMO + "@on A|MainWindow|ok\n@close\n");
        Button b = (Button) client.widget("MainWindow", "ok").getComponent2();
        // only the first window's button is pressed: a press in the new window would drop that
        // socket too
        for (int i = 0; i < 100 && IconModeTest.count(client.server.packets, "Start") < 2; i++) {
            // Presses on every tenth poll, about once a second, until a second Start packet shows
            // a reconnect, for at most ten seconds.
            if (i % 10 == 0)
                press(b);
            Thread.sleep(100);
        }
        // Exactly two: a third Start would mean the new connection was dropped as well.
        assertEquals(2, IconModeTest.count(client.server.packets, "Start"));
    }

    @Test
    public void pageParametersAndSkinArchiveComeFromTheWebServer() throws Exception {
        String imagedir = client.web();
        // Replaces the params.txt that web() wrote, so bgrgb gives the green background checked at
        // the end.
        client.write("images/params.txt", "bgrgb=0,128,0\n");
        // A loose 10×10 image; the assertions expect 44 and 33, the archive's widths, so they show
        // the button's images came from the archive.
        client.gif("images/button.gif", 10, 10);
        File zip = new File(client.web, "skins.zip");
        ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip));
        java.io.ByteArrayOutputStream gif = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(44, 22, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        // stored, as zip tools write skin archives, so each entry's size is in its header
        ZipEntry entry = new ZipEntry("button.gif");
        // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, or it
        // throws.
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(gif.toByteArray());
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(gif.size());
        entry.setCrc(crc.getValue());
        out.putNextEntry(entry);
        out.write(gif.toByteArray());
        // deflated, as a streamed archive is written, so its size comes after the data
        gif.reset();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(33, 11, java.awt.image.BufferedImage.TYPE_INT_RGB), "gif", gif);
        // With no size or CRC set, the entry is deflated and ZipOutputStream writes those values
        // in a data descriptor after the data.
        out.putNextEntry(new ZipEntry("buttonOver.gif"));
        out.write(gif.toByteArray());
        out.close();
        // One window type with a single image button ib; codebase points at the HTTP root where
        // skins.zip lies.
        client.start("CreateWindowType:W\n:ib:I:button:0,0:0,0:CENTER\nEND_OF_FIELDS\nCreateWindow:W:MainWindow:C,C:300,200:W\n",
            imagedir, "imageJar=skins.zip", "codebase=http://127.0.0.1:" + client.httpPort + "/");
        ImageButton button = (ImageButton) client.widget("MainWindow", "ib");
        // An AWT Image reports width -1 until loaded, so the loop waits for a real width, up to
        // ten seconds.
        for (int i = 0; i < 100 && (button.normalImage == null || button.normalImage.getWidth(null) < 0); i++)
            Thread.sleep(100);
        assertEquals(44, button.normalImage.getWidth(null));
        for (int i = 0; i < 100 && (button.overImage == null || button.overImage.getWidth(null) < 0); i++)
            Thread.sleep(100);
        assertEquals(33, button.overImage.getWidth(null));
        // 0,128,0 comes from the bgrgb line written above.
        assertEquals(new java.awt.Color(0, 128, 0), client.host.applet.getBackground());
    }

    @Test
    public void untrustedKeyIsAFailedConnectWithoutTheLock() throws Exception {
        // The server side still presents the key that standinKeys made.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new java.io.FileInputStream(standinKeys()), "changeit".toCharArray());
        KeyManagerFactory held = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        held.init(store, "changeit".toCharArray());
        KeyStore none = KeyStore.getInstance("PKCS12");
        // load(null, null) makes an empty store, and trust managers built from it trust no
        // certificate.
        none.load(null, null);
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(none);
        // the server holds the key, and the client trusts none
        SSLContext untrusting = SSLContext.getInstance("TLS");
        untrusting.init(held.getKeyManagers(), trusted.getTrustManagers(), null);
        // The JVM's default context is kept and restored in finally, so later SSL tests get it
        // back.
        SSLContext settings = SSLContext.getDefault();
        SSLContext.setDefault(untrusting);
        try {
            client.startSecure(ClientStartTest.DEMO);
            ConnectionPanel status = (ConnectionPanel) client.await(ConnectionPanel.class);
            awaitConnectionError(client, UNREACHABLE);
            // The lock never joined the status panel.
            assertNotSame(status, status.securityIndicator.getParent());
        } finally {
            SSLContext.setDefault(settings);
        }
    }

    @Test
    public void closingWithTheTunnelGoneEnds() throws Exception {
        String imagedir = client.web();
        client.start(ClientStartTest.DEMO, "connect=http", imagedir);
        client.widget("MainWindow", "ok");
        // The HTTP side stops after the main window is built, so the tunnel is gone while the
        // session is still open.
        client.server.http.stop(0);
        // the suspend sent on close fails; its caller must not wait for a reply that can't come
        closeWithin20Seconds();
    }

    /**
     * Close runs on a separate thread; get throws TimeoutException after 20 seconds, so a hang
     * fails the test instead of stalling the run, though that thread keeps running.
     */
    void closeWithin20Seconds() throws Exception {
        FutureTask close = new FutureTask(new Runnable() {
            public void run() {
                client.host.close();
            }
        }, null);
        new Thread(close).start();
        close.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void wrongPortEndsInTheConnectionError() throws Exception {
        // This port= follows the real one in the host's arguments; a port that was just free has
        // no listener, so the connect fails with UNREACHABLE.
        client.start(ClientStartTest.DEMO, "port=" + freePort());
        awaitConnectionError(client, UNREACHABLE);
    }
}
