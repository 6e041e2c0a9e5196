/*
 * Stand-in for the web browser that hosts the client applet (JDK 17 has no appletviewer). It does
 * the browser's part and no more: it puts com.zennobex.droplet.client.DcDropletClient in a Frame,
 * gives it the page's parameters (name=value arguments, names in any case) and a code base, prints
 * the documents the applet asks to show, and runs init, start, stop and destroy.
 *   java -cp target/classes standin.AppletHost address=127.0.0.1 port=8194 calc=Demo width=400 height=300
 */
package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class AppletHost implements AppletStub, AppletContext {
    public final Hashtable params = new Hashtable();
    public final Hashtable streams = new Hashtable();
    public Applet applet;
    public Frame frame;
    /** Every document the applet asked to show, as "target url". */
    public final Vector shown = new Vector();

    public AppletHost(String[] args) {
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            if (eq > 0)
                params.put(args[i].substring(0, eq).toLowerCase(), args[i].substring(eq + 1));
        }
    }

    /** Builds the applet in its frame and shows it; init and start follow in run(). */
    public Applet open() throws Exception {
        applet = (Applet) Class.forName("com.zennobex.droplet.client.DcDropletClient").getDeclaredConstructor().newInstance();
        applet.setStub(this);
        String title = getParameter("title");
        frame = new Frame(title == null ? "Droplet" : title);
        frame.setLayout(new BorderLayout());
        frame.add(applet, BorderLayout.CENTER);
        frame.setSize(intParam("width", 400), intParam("height", 300) + 40);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                new Thread(new Runnable() {
                    public void run() {
                        close();
                        System.exit(0);
                    }
                }).start();
            }
        });
        frame.setVisible(true);
        return applet;
    }

    /** init blocks until the client is connected, so this runs off the event thread. */
    public void run() {
        applet.init();
        applet.start();
        frame.validate();
    }

    public void close() {
        applet.stop();
        applet.destroy();
        frame.dispose();
    }

    private int intParam(String name, int defaultValue) {
        String value = getParameter(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public String getParameter(String name) {
        return (String) params.get(name.toLowerCase());
    }

    public URL getCodeBase() {
        try {
            String codebase = getParameter("codebase");
            return new URL(codebase != null ? codebase : "http://127.0.0.1/");
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Gives the code base; a browser gives the URL of the page holding the applet.
     */
    public URL getDocumentBase() {
        return getCodeBase();
    }

    /**
     * Always true here; in a browser an applet is active only between start and stop.
     */
    public boolean isActive() {
        return true;
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        Vector v = new Vector();
        v.addElement(applet);
        return v.elements();
    }

    public void showDocument(URL url) {
        showDocument(url, "_self");
    }

    /**
     * Only records and prints the request; a browser would load the document.
     */
    public void showDocument(URL url, String target) {
        shown.addElement(target + " " + url);
        System.out.println("showDocument " + target + " " + url);
    }

    public void showStatus(String status) {
    }

    public void setStream(String key, InputStream stream) {
        if (stream == null)
            streams.remove(key);
        else
            streams.put(key, stream);
    }

    public InputStream getStream(String key) {
        return (InputStream) streams.get(key);
    }

    public Iterator getStreamKeys() {
        return streams.keySet().iterator();
    }

    public static void main(String[] args) throws Exception {
        AppletHost host = new AppletHost(args);
        host.open();
        host.run();
    }
}
