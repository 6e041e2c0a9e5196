package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import standin.AppServer;
import standin.AppletHost;

/** Starts the client as the host example does, against the stand-in server, and finds its parts. */
public class ClientTestSupport {
    public AppServer server;
    public AppletHost host;
    /** The stand-in's web folder and port, when a test asks for them before start. */
    public File web;
    public int httpPort;

    /** Makes a web folder with images/params.txt and returns the imagedir parameter for it. */
    public String web() throws Exception {
        web = java.nio.file.Files.createTempDirectory("web").toFile();
        new File(web, "images").mkdir();
        write("images/params.txt", "title=Test\n");
        httpPort = freePort();
        return "imagedir=http://127.0.0.1:" + httpPort + "/images";
    }

    public void write(String path, String text) throws Exception {
        FileWriter w = new FileWriter(new File(web, path));
        w.write(text);
        w.close();
    }

    /** Writes a small one-colour GIF into the web folder. */
    public void gif(String path, int w, int h) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "gif", new File(web, path));
    }

    public static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    public void start(String app, String... params) throws Exception {
        startAt("127.0.0.1", app, params);
    }

    /** Starts with an SSL port beside the plain one, so the session moves there. */
    public void startSecure(String app, String... params) throws Exception {
        secure = true;
        startAt("127.0.0.1", app, params);
    }

    boolean secure;

    public void startAt(String address, String app, String... params) throws Exception {
        File file = File.createTempFile("app", ".app");
        FileWriter w = new FileWriter(file);
        w.write(app);
        w.close();
        int port = freePort();
        server = server(file.getPath(), port);
        if (web != null)
            server.serveHttp(httpPort, web.getPath());
        if (secure)
            server.serveSecure(freePort());
        new Thread(server).start();
        String[] args = new String[params.length + 5];
        args[0] = "address=" + address;
        args[1] = "port=" + port;
        args[2] = "calc=Demo";
        args[3] = "width=400";
        args[4] = "height=300";
        System.arraycopy(params, 0, args, 5, params.length);
        host = new AppletHost(args);
        host.open();
        new Thread(new Runnable() {
            public void run() {
                host.run();
            }
        }).start();
    }

    /** The stand-in server for the application file; a test may have it answer in another form. */
    public AppServer server(String file, int port) throws Exception {
        return new AppServer(file, port);
    }

    public void stop() throws Exception {
        if (host != null && host.frame.isDisplayable())
            host.close();
        server.close();
        // a box the client showed as it went down goes too, so no later test finds it
        java.awt.Window[] windows = java.awt.Window.getWindows();
        for (int i = 0; i < windows.length; i++)
            windows[i].dispose();
    }

    /** Waits until the server has received a packet holding the given text. */
    public String awaitPacket(String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (int p = 0; p < server.packets.size(); p++)
                if (((String) server.packets.elementAt(p)).indexOf(text) >= 0)
                    return (String) server.packets.elementAt(p);
            Thread.sleep(100);
        }
        throw new AssertionError("no packet with " + text + " in " + server.packets);
    }

    /** Waits until the server has received a packet holding exactly this line. */
    public void awaitLine(String line) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (int p = 0; p < server.packets.size(); p++)
                if (("\n" + server.packets.elementAt(p) + "\n").indexOf("\n" + line + "\n") >= 0)
                    return;
            Thread.sleep(100);
        }
        throw new AssertionError("no line " + line + " in " + server.packets);
    }

    /** Waits until a component of the class is showing in the frame, and returns the first. */
    public Component await(Class type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Component c = find(host.frame, type);
            if (c != null && c.isShowing())
                return c;
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " showing");
    }

    /** The client application the host started. */
    public DropletApp app() {
        return ((com.zennobex.droplet.client.DcDropletClient) host.applet).getHost();
    }

    /** Waits until the named window's screen is built, and returns its widget registered as key. */
    public Widget widget(String window, String key) throws Exception {
        for (int i = 0; i < 100; i++) {
            PacketDispatcher d = app() == null ? null : app().pollTimer;
            MainPanel panel = d == null ? null : (MainPanel) d.droplets.get(window);
            if (panel != null && panel.getComponentByKey(key) != null)
                return panel.getComponentByKey(key);
            Thread.sleep(100);
        }
        throw new AssertionError("no widget " + key + " in " + window);
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEventThread(Runnable r) throws Exception {
        java.awt.EventQueue.invokeAndWait(r);
    }

    /** Delivers an event to a component on the event thread, as AWT would. */
    public static void post(final Component c, final java.awt.AWTEvent e) throws Exception {
        onEventThread(new Runnable() {
            public void run() {
                c.dispatchEvent(e);
            }
        });
    }

    public static java.awt.event.KeyEvent key(Component c, int id, int code, char ch) {
        return new java.awt.event.KeyEvent(c, id, System.currentTimeMillis(), 0, code, ch);
    }

    public static java.awt.event.MouseEvent mouse(Component c, int id, int x, int y, int clicks) {
        return new java.awt.event.MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, clicks, false);
    }

    /**
     * A modal dialog shown from a worker thread is visible just before its modal loop starts, and a
     * close in between leaves that thread blocked; so the test, like a user, acts a moment later.
     */
    public static java.awt.Window settled(java.awt.Window w) throws InterruptedException {
        Thread.sleep(300);
        return w;
    }

    /** Waits until a window of the class is showing, and returns it. */
    public java.awt.Window awaitWindow(Class type) throws Exception {
        for (int i = 0; i < 100; i++) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (type.isInstance(windows[w]) && windows[w].isShowing())
                    return settled(windows[w]);
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName() + " showing");
    }

    /** The first label of the container with this text, or null. */
    public static Component findLabel(Container parent, String text) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof java.awt.Label && ((java.awt.Label) children[i]).getText().equals(text))
                return children[i];
            if (children[i] instanceof Container) {
                Component c = findLabel((Container) children[i], text);
                if (c != null)
                    return c;
            }
        }
        return null;
    }

    public static Component find(Container parent, Class type) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]))
                return children[i];
            if (children[i] instanceof Container) {
                Component c = find((Container) children[i], type);
                if (c != null)
                    return c;
            }
        }
        return null;
    }
}
