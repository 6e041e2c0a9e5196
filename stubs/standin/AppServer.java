/*
 * Stand-in for the application server the client talks to, which can't be had. It listens on
 * 127.0.0.1 only, at the port given (default 8194), and plays an application file:
 *   java -cp target/classes standin.AppServer stubs/standin/demo.app [port [httpPort [folder [sslPort]]]]
 * The client's packets (LF-terminated lines up to a blank line) are printed. When the session
 * starts ("Start") the file's opening lines are sent; a section "@on <prefix>" is sent whenever a
 * client line starts with that prefix. Every packet is answered with ::ENDRESPONSE, and SUSPEND
 * with SUSPEND. Lines starting with '#' are comments.
 * A reply line "@close" closes the client's socket after the reply, as a server that drops it.
 * With an SSL port (keys from the JVM's javax.net.ssl settings), plain sessions are told to come
 * back secure ("SECURE:<port>") and the application is played there.
 * With an HTTP port it is also the web server beside it: it answers the HTTP tunnel with the same
 * replies and serves the files of the folder (page parameters, skins, images, query replies),
 * also when they are asked for through the image redirector.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Vector;

public class AppServer implements Runnable, HttpHandler {
    public final Vector opening = new Vector();
    public final Vector triggers = new Vector();
    public final Vector reactions = new Vector();
    public final ServerSocket socket;
    /** Every packet received, each as its lines joined by LF. */
    public final Vector packets = new Vector();
    public HttpServer http;
    public File folder;
    public ServerSocket secure;

    public AppServer(String appFile, int port) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(appFile), "ISO-8859-1"));
        Vector section = opening;
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("#") || line.length() == 0)
                continue;
            if (line.startsWith("@on ")) {
                triggers.addElement(line.substring(4));
                section = new Vector();
                reactions.addElement(section);
            } else {
                section.addElement(line);
            }
        }
        in.close();
        socket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
    }

    /** The reply to one packet from the client. */
    public String respond(Vector packet) {
        return respond(packet, true);
    }

    /** The reply to one packet; a plain session is sent to the SSL port when there is one. */
    public synchronized String respond(Vector packet, boolean plain) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < packet.size(); i++)
            text.append(i > 0 ? "\n" : "").append(packet.elementAt(i));
        packets.addElement(text.toString());
        System.out.println("packet:\n" + text);
        StringBuffer reply = new StringBuffer();
        for (int i = 0; i < packet.size(); i++) {
            String line = (String) packet.elementAt(i);
            if (line.equals("SUSPEND"))
                return "SUSPEND\n";
            if (line.equals("Start") && plain && secure != null)
                reply.append("SECURE:" + secure.getLocalPort() + "\n");
            else if (line.equals("Start"))
                append(reply, opening);
            for (int t = 0; t < triggers.size(); t++)
                if (line.startsWith((String) triggers.elementAt(t)))
                    append(reply, (Vector) reactions.elementAt(t));
        }
        return reply.append("::ENDRESPONSE\n").toString();
    }

    private static void append(StringBuffer reply, Vector lines) {
        for (int i = 0; i < lines.size(); i++)
            reply.append(lines.elementAt(i)).append('\n');
    }

    public void run() {
        accept(socket, true);
    }

    private void accept(ServerSocket server, final boolean plain) {
        try {
            while (true) {
                final Socket client = server.accept();
                new Thread(new Runnable() {
                    public void run() {
                        serve(client, plain);
                    }
                }, "AppServer.session").start();
            }
        } catch (IOException e) {
            // the server socket was closed
        }
    }

    /** Plays the application to SSL clients on the loopback port too. */
    public void serveSecure(int port) throws IOException {
        secure = javax.net.ssl.SSLServerSocketFactory.getDefault().createServerSocket(port, 10, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            public void run() {
                accept(secure, false);
            }
        }, "AppServer.ssl").start();
    }

    private void serve(Socket client, boolean plain) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            OutputStream out = client.getOutputStream();
            Vector packet = new Vector();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.length() > 0)
                    packet.addElement(line);
                // SUSPEND is sent on its own, without the blank line that ends other packets
                if (line.length() == 0 || line.equals("SUSPEND")) {
                    String reply = packet.size() > 0 ? respond(packet, plain) : "";
                    out.write(reply.replace("@close\n", "").getBytes("ISO-8859-1"));
                    out.flush();
                    packet = new Vector();
                    if (reply.indexOf("@close\n") >= 0)
                        break;
                }
            }
            client.close();
        } catch (IOException e) {
            System.out.println("session ended: " + e.getMessage());
        }
    }

    /** Serves HTTP on the loopback port from the folder, and the tunnel. */
    public void serveHttp(int port, String folder) throws IOException {
        this.folder = new File(folder);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10);
        http.createContext("/", this);
        http.start();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith("/DropletHttpTunnel.dll")) {
            // form fields server, port and request; the request is BG, header, packet, ENDTUNNEL, EG
            String form = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
            String request = URLDecoder.decode(form.substring(form.indexOf("request=") + 8), "ISO-8859-1");
            Vector packet = new Vector();
            String[] lines = request.split("\n");
            for (int i = 0; i < lines.length; i++)
                if (lines[i].length() > 0 && !lines[i].equals("BG") && !lines[i].equals("EG")
                        && !lines[i].equals("ENDTUNNEL") && !lines[i].equals("BEGINTUNNEL"))
                    packet.addElement(lines[i]);
            body = respond(packet).getBytes("ISO-8859-1");
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
        } else {
            // the redirector hands on images the page names by URL; the stand-in has only its own
            String query = exchange.getRequestURI().getRawQuery();
            if (path.endsWith("/DropletRedirector.dll") && query != null && query.startsWith("URL="))
                path = new java.net.URL(URLDecoder.decode(query.substring(4), "ISO-8859-1")).getPath();
            File file = new File(folder, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().add("Content-Type", path.endsWith(".gif") ? "image/gif"
                        : path.endsWith(".txt") || path.endsWith(".py") ? "text/plain" : "application/octet-stream");
            } else {
                status = 404;
                body = "not found".getBytes();
            }
            exchange.getRequestBody().readAllBytes();
        }
        System.out.println("http " + exchange.getRequestMethod() + " " + path + " " + status);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public void close() throws IOException {
        socket.close();
        if (secure != null)
            secure.close();
        if (http != null)
            http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8194);
        if (args.length > 2)
            server.serveHttp(Integer.parseInt(args[2]), args.length > 3 ? args[3] : ".");
        if (args.length > 4)
            server.serveSecure(Integer.parseInt(args[4]));
        System.out.println("Application server stand-in on 127.0.0.1:" + server.socket.getLocalPort());
        server.run();
    }
}
