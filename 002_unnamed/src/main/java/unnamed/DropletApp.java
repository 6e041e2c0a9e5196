/*
 * Runs one droplet client session. It reads launch parameters from the page, plus an optional
 * params.txt on the server. It then tries each configured server address in turn until parameters
 * load and the application initializes, and wires a new transceiver, dispatcher and command sender
 * onto the resulting connection. Parameters, skin variables, open windows and connection objects
 * live in fields shared by every method, so connect() has to run before anything that uses gComms,
 * gConnection, pollTimer or reconnector. Menu commands, windows, dialogs, clipboard, skins and
 * stored credentials are routed through here to the client object given to the constructor, and
 * stop, restart and reconnect reset those fields before going back through the address list.
 */
package unnamed;

import com.dalvavik.client.security.DcSecurity;
import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements TaskQueue by handing runnables to the client's invokeLater in enqueue, while postTask
 * uses the separate taskQueue runner instead.
 */
public class DropletApp implements TaskQueue 
{
    /**
     * Set by setupScreen only after comms, skin variables and the event log session all started;
     * resetComms clears it so the next initApp runs setupScreen again.
     */
    public boolean init = false;
    /**
     * Set by disconnect during onStop; onStart reconnects only while it is true, and a successful
     * reconnectComms clears it.
     */
    public boolean commsStopped = false;
    /**
     * onStop clears this for the length of its teardown so a restartComms triggered meanwhile
     * returns at once, then sets it back to true.
     */
    public boolean running = true;
    public String skinName = "";
    /**
     * Once params.txt has been read, fetchParams returns immediately, so later addresses and
     * reconnects reuse the parameters already in gParams.
     */
    public boolean gParamsLoaded = false;
    public GlobalRegistry appHost;
    public String installDir = "";
    /**
     * Remembered after the first SecurityException so getClipboard stops asking for the system
     * clipboard and hands out a private Clipboard instead.
     */
    public boolean gClipboardDenied = false;
    public AuthenticationManager menuHandler;
    /**
     * Filled lazily by getSkins from skins.txt; stays null if brandedskin is "true" or reading and
     * parsing failed.
     */
    public AuthRecord[] skins;
    /**
     * Held by setPendingMessage until flushPending starts the command sender and shows it with a
     * zero timeout.
     */
    public boolean hasPendingMessage = false;
    public String pendingTitle = "";
    public String pendingText = "";

    public String getHttpScheme()
    {
        return httpProtocol;
    }

    public int getHttpPort()
    {
        return httpPort;
    }

    /**
     * Always records the secure endpoint; the plain endpoint takes the same port and scheme only
     * while httpAddr is still null. An empty host or one equal to the resolved host name leaves
     * httpAddr unchanged, so setServer(getHostName(), 8443, "https") with no prior httpAddr sets
     * both pairs to https:8443.
     */
    public void setServer(String host, int port, String scheme)
    {
        if( host != null && !host.equals("") && ! host.equals(getHostName()) )
            httpAddr = host;
        httpsPort = port;
        httpsProtocol = scheme;
        if( httpAddr == null )
        {
            httpPort = port;
            httpProtocol = scheme;
        }
    }
   
    public String getSecureScheme()
    {
        return httpsProtocol;
    }

    /**
     * Falls back to the resolved address host when setServer never stored a different host.
     */
    public String getHost()
    {
        if( httpAddr == null )
            return getHostName();
        return httpAddr;
    }

    public int getSecurePort()
    {
        return httpsPort;
    }

    /**
     * Builds helpers that hold a back-reference to this object and registers it with the host
     * registry and its dripline; no connection is opened here, that waits for connect(). The
     * client must already have an event handler, since cacheHandler takes its handle.
     */
    public DropletApp(DcDropletClient client, ModalManager settings, Panel parent, GlobalRegistry handle)
    {
        launchSettings = settings;
        menuHandler = new AuthenticationManager(this);
        menuHandler.setCallback(new HostCallbackAdapter(this));
        eventLog = new EventLog(this);
        gClient = client;
        gContainer = parent;
        statusHandler = new PollTimer(this);
        cacheHandler = new CacheHandler(client.getEventHandler().getHandle());
        appHost = handle;
        appHost.setAppMain(this);
        appHost.getDripline().register(this);
        windowRegistry = new DragHandler(this);
    }

    public void enqueue(Runnable r)
    {
        gClient.invokeLater(r);
    }

    public void postTask(Runnable r)
    {
        taskQueue.enqueue(r);
    }

    public GlobalRegistry getAppHost()
    {
        return appHost;
    }

    public GlobalRegistry getHostHandle()
    {
        return appHost;
    }

    public Connection getAuthContext()
    {
        return authContext;
    }

    public void setAuthContext(Connection authContext)
    {
        this.authContext = authContext;
    }
   
    public boolean isVisible()
    {
        return true;
    }

    public Frame getFrame()
    {
        return gClient.getFrame();
    }

    public ModalManager getLaunchSettings()
    {
        return launchSettings;
    }

    public static long getPollInterval()
    {
        return 100L;
    }

    /**
     * Logs the message, repaints the skin unless m2 starts with "!bringtofront;" in any case, then
     * sends a Dripline Invoke event. Its payload is the part of m1 after the second '$' (see
     * extractPayload), a newline and m2, escaped in the event log's encoding; for m1 "h$c$d" the
     * unescaped text is the decoded "d", then "\n", then m2.
     */
    public void sendInvoke(String m1, String m2)
    {
        System.out.println((new StringBuffer("*** Dripline Message: ")).append(m1).append(": ").append(m2).toString());
        if( !m2.toLowerCase().startsWith("!bringtofront;") )
            getClient().repaintSkin();
        sendEvent("Dripline", "Invoke", StringUtil.escape((new StringBuffer(String.valueOf(extractPayload(m1)))).append('\n').append(m2).toString(), getEventLog().getEncoding()), false);
    }

    /**
     * Same payload shape as sendInvoke, but m2 is URL-decoded first, and nothing is logged or
     * repainted.
     */
    public void sendTokenChange(String m1, String m2)
    {
        sendEvent("Dripline", "TokenChange", StringUtil.escape((new StringBuffer(String.valueOf(extractPayload(m1)))).append('\n').append(UtilityEvent.urlDecode(m2)).toString(), getEventLog().getEncoding()), false);
    }

    /**
     * Looks for the focus owner in the main frame first, then in each registered DropletWindow
     * until one reports focus, and climbs parents to the nearest ComponentHolder to return its
     * widget. Returns null when nothing has focus, no ancestor is a ComponentHolder, or any step
     * throws.
     */
    public Widget getFocusedTarget()
    {
        Widget w = null;
        try
        {
            Component f = getFrame().getFocusOwner();
            if( f == null )
            {
                // The loop condition stops at the first window that reports a focus owner.
                for( Enumeration e = windows.elements(); f == null && e.hasMoreElements(); f = ((DropletWindow)e.nextElement()).getWindow().getFocusOwner());
            }
            for(; f != null && !(f instanceof ComponentHolder); f = f.getParent());
            if( f != null )
                w = ((ComponentHolder)f).getComponentBase();
        }
        catch( Throwable t ) { }
        return w;
    }

    /**
     * An ImageButton source wins over the command and just fires its action. Otherwise command is
     * matched against fixed menu labels in order, so it must be non-null unless the source is an
     * ImageButton. Returns true when handled, false for unknown commands so the caller can pass
     * the event on. A source equal to the string "Change Skin:" means command is a skin name, and
     * the result comes from applySkin.
     */
    public boolean handleMenuAction(Object source, Object command)
    {
        URL url = null;
        Widget frame = null;
        if( source != null && (source instanceof Component) )
            frame = Widget.findWidget((Component)source);
        if( frame != null && (frame instanceof ImageButton) )
        {
            ((ImageButton)frame).fireAction();
            return true;
        }
        if( command.equals("About Droplets...") )
        {
            new AboutDialog(getFrame(), this);
            return true;
        }
        // Accepted and reported as handled, but takes no action.
        if( command.equals("Settings...") )
            return true;
        if( command.equals("Send to a Friend...") )
        {
            gClient.handleRestrictedAction();
            return true;
        }
        if( command.equals("Save to vendor.example...") )
        {
            gClient.handleRestrictedSave();
            return true;
        }
        if( command.equals("Go to vendor.example") )
        {
            try
            {
                openUrl(new URL("http://www.vendor.example"), "Fish");
            }
            catch( Throwable e ) {
                showError("Unexpected error");
            }
            return true;
        }
        if( command.equals("Help") )
        {
            try
            {
                openUrl(new URL("http://www.vendor.example/pages/Help.htm"), "Fish");
            }
            catch( Throwable e ) {
                showError("Unexpected error");
            }
            return true;
        }
        if( command.equals("Help With This Droplet") )
        {
            try
            {
                // Spaces in the calc name become underscores in the help path, so "My Calc" opens
                // /DropletConfig/Apps/My_Calc/help.html on the plain HTTP scheme and port.
                String calc = getParam("calc");
                calc = calc.replace(' ', '_');
                openUrl(new URL(getHttpScheme(), getHostName(), getHttpPort(),
                    (new StringBuffer("/DropletConfig/Apps/")).append(calc).append("/help.html").toString()), "Fish");
            }
            catch( Throwable e ) {
                showError("Unexpected error");
            }
            return true;
        }
        if( command.equals("Configure Proxy...") )
        {
            gClient.onStopped();
            return true;
        }
        if( command.equals("Exit") )
        {
            gClient.disposeMainPanel();
            return true;
        }
        if( command.equals("Log Off and Exit") )
        {
            // Credentials are cleared through the menu handler before the main panel is disposed.
            getMenuHandler().clearCredentials();
            gClient.disposeMainPanel();
            return true;
        }
        if( command.equals("Change Skin") )
        {
            if( gClient instanceof DcDropletClient )
                showError("You are running this Droplet from the Web, \nbut this feature works only in Droplets running from the PC desktop.\n\nTo run this Droplet from your desktop, \nfirst find the Droplet icon on the browser page \nthat contains this Droplet.  Then drag the icon onto \nyour desktop or click on it to save it.  \nLastly, run the Droplet by double-clicking its icon on the desktop.");
            else
                new SkinDialog(getFrame(), this);
            return true;
        }
        if( command.equals("Turn on alerts") )
        {
            getClient().setLocked(true);
            return true;
        }
        if( command.equals("Turn off alerts") )
        {
            getClient().setLocked(false);
            return true;
        }
        if( command.equals("Turn on sound") )
        {
            getClient().setSoundEnabled(true);
            return true;
        }
        if( command.equals("Turn off sound") )
        {
            getClient().setSoundEnabled(false);
            return true;
        }
        if( command.equals("Add to Webpage...") )
        {
            new AddToWebpageDialog(this);
            return true;
        }
        // Copy, Cut and Paste act on the focused widget with the system clipboard, or the private
        // one when access was denied; with no focused widget they do nothing but still report
        // handled.
        if( command.equals("Copy") )
        {
            Clipboard c = getClipboard();
            Widget fo = getFocusedTarget();
            if( fo != null )
                fo.copy(c);
            return true;
        }
        if( command.equals("Cut") )
        {
            Clipboard c = getClipboard();
            Widget fo = getFocusedTarget();
            if( fo != null )
                fo.cut(c);
            return true;
        }
        if( command.equals("Paste") )
        {
            Clipboard c = getClipboard();
            Widget fo = getFocusedTarget();
            if( fo != null )
                fo.paste(c);
            return true;
        }
        // Checked last, so a skin named like a menu label is still handled as that label when the
        // source is not this marker string.
        if( "Change Skin:".equals(source) )
            return applySkin(command.toString());
        return false;
    }

    /**
     * Returns null on success, when already loaded, or when imageDir is empty; in that last case
     * the address counts as good with page parameters alone. Otherwise it returns a message for
     * the connection dialog. An IOException is printed and treated like a missing file, and the
     * message names paramsUrl when loadParams got far enough to build it, else the host.
     */
    private String fetchParams()
    {
        if( gParamsLoaded )
            return null;
        boolean params = false;
        String imageDir = getParam("imageDir");
        try {
            params = loadParams(gParams, imageDir);
            // Only reached when loadParams did not throw, so the client sees gParams after a
            // completed read or an empty-directory return.
            gClient.setVariables(gParams);
        }
        catch( IOException ioe ) {
            ioe.printStackTrace();
        }
        String error = null;
        if( params )
            gParamsLoaded = true;
        else
        if( !imageDir.equals("") )
        {
            String url;
            if( paramsUrl != null )
                url = (new StringBuffer("Error fetching parameter file \"")).append(paramsUrl).append("\"").toString();
            else
                url = (new StringBuffer("Error fetching parameter file from HTTP server \"")).append(getHostName()).append("\"").toString();
            error = (new StringBuffer(String.valueOf(url))).append("\nYou may be experiencing network errors,\nplease check with your systems administrator.").toString();
        }
        return error;
    }

    /**
     * Shows the frame and a Connection Error dialog closed by CloseHandler, then defaults width
     * and height to 240 by 320 so the panel still has a size without parameters.
     */
    private void showConnectionError(String error)
    {
        getFrame().setVisible(true);
        new MessageDialog(this, getFrame(), error, "Connection Error", null, new CloseHandler(this));
        if( getParam("width").equals("") )
            setParam("width", "240");
        if( getParam("height").equals("") )
            setParam("height", "320");
        gClient.getDesktopInfo().setMessage("Error reading parameters");
    }

    /**
     * Applies colors, a size adjusted by the client for the browser, and optional fonts, then
     * activates the client and runs setupScreen unless init is already set. Always returns true;
     * failures reach tryAddress as exceptions.
     */
    private boolean initApp()
    {
        logTimestamp("ENTER About to init app...");
        gClient.setPanelForeground(getFgColor());
        gClient.setPanelBackground(getBgColor());
        gClient.setPanelSize(fitDimension(new Dimension(getWidth(), getHeight())));

        FontHolder lnf = getHostHandle().getLookAndFeel();
        String titleFontNm = getParam("defaultfont", "");
        String dialogFontNm = getParam("dialogfont", "");
        String messageFontNm = getParam("messagefont", "");
        // Empty font parameters leave the look and feel's existing fonts in place.
        if( !titleFontNm.equals("") )
            lnf.setTitleFont(ComponentAttributes.parseFont(titleFontNm));
        if( !dialogFontNm.equals("") )
            lnf.setBodyFont(ComponentAttributes.parseFont(dialogFontNm));
        if( !messageFontNm.equals("") )
            lnf.setLabelFont(ComponentAttributes.parseFont(messageFontNm));

        gClient.onActivate();
        gClient.repaintSkin();
        if( !init )
            setupScreen();
        logTimestamp("EXIT Done with init app.");
        return true;
    }

    /**
     * Runs only when a proxyAuth callback was set; its IOException becomes the error for the
     * current address in tryAddress.
     */
    private void applyProxyAuth()
        throws IOException
    {
        if( proxyAuth != null )
        {
            logTimestamp("ENTER about to figure out proxy auth");
            proxyAuth.onComplete(this);
            logTimestamp("EXIT done with proxy auth");
        }
    }

    /**
     * Makes address current and clears the cached host so getHostName resolves it again. Then it
     * runs proxy auth, parameter fetch, security setup and app init in that order, stopping at the
     * first error. Returns null on success.
     */
    private String tryAddress(String address)
    {
        String error = null;
        gAddress = address;
        gResolvedHost = null;
        try {
            applyProxyAuth();
        }
        catch( IOException ie ) {
            error = ie.getMessage();
        }
        if( error == null )
            error = fetchParams();
        if( error == null )
            try {
                initSecurity();
                initApp();
            }
            catch( Exception ex ) {
                error = (new StringBuffer("Could not initialize application\n")).append(ex.getMessage()).toString();
            }
        return error;
    }

    /**
     * Advances addressIndex through addresses and returns null once they are used up; connect
     * resets the cursor to 0.
     */
    private String nextAddress()
    {
        if( addressIndex < addresses.length )
            return addresses[addressIndex++];
        else
            return null;
    }

    /**
     * The address parameter is comma separated, so "hostA,hostB" gives two attempts in that order,
     * starting over from the first on every call.
     */
    public boolean connect()
    {
        addresses = StringUtil.split(getParam("address"), ',');
        addressIndex = 0;
        return connectAll(null);
    }

   /**
    * Acts only when both securityjar and securityclass are set. One EncryptionHelper becomes the
    * static translator of both ComponentAttributes and CommandSender, so it affects every
    * instance; a null DcSecurity leaves both translators as they were.
    */
   public void initSecurity()
    {
        String scriptManagerJarStr = getParam("securityjar", "");
        if( !scriptManagerJarStr.equals("") )
        {
            String scripManagerClassNameStr = getParam("securityclass", "");
            if( !scripManagerClassNameStr.equals("") )
            {
                DcSecurity security = UtilityEvent.loadSecurity(getAppHost(), scriptManagerJarStr, scripManagerClassNameStr);
                if( security != null )
                {
                    EncryptionHelper encryptionHelper = new EncryptionHelper(security);
                    ComponentAttributes.nameTranslator = encryptionHelper;
                    CommandSender.translator = encryptionHelper;
                }
            }
        }
    }

   /**
    * Tries the addresses after addressIndex, clearing directConnect before each so the
    * direct-connect probe runs again for the new host. The first error wins: one passed in is kept
    * over any from the attempts. With no addresses at all the error is replaced by an
    * invalid-address message, and every failure ends in the connection dialog and false.
    */
   public boolean connectAll(String error)
    {
        for( String url = nextAddress(); url != null; url = nextAddress())
        {
            directConnect = null;
            String err = tryAddress(url);
            if( err == null )
                return true;
            if( error == null )
                error = err;
        }
        if( addresses.length == 0 )
            error = (new StringBuffer("Invalid address parameter setting: \"")).append(getParam("address")).append("\"").toString();
        showConnectionError(error);
        return false;
    }

    /**
     * Does not reset addressIndex, so only addresses after the one last used are retried, with
     * this network message taking precedence in the dialog.
     */
    public void reportNetworkError()
    {
        resetComms();
        connectAll((new StringBuffer("Error connecting to the Droplets server at ")).append(getHostName()).append("\nYou may be experiencing network errors,\nplease check with your systems administrator.").toString());
    }

    public boolean loadParams(Hashtable aParams, String imagedir)
        throws IOException, MalformedURLException
    {
        String imageDir = imagedir;
        if( imageDir != null && !imageDir.equals("") )
        {
            String server = getHostName();
            String portstr = "";
            String protocol = null;
            int defaultPort = 80;
            if( imageDir.startsWith("http://") )
            {
                protocol = "http";
                defaultPort = 80;
            } else
            if( imageDir.startsWith("https://") )
            {
                protocol = "https";
                defaultPort = 443;
            }
            int port = defaultPort;
            if( protocol != null )
            {
                // Skips the scheme and "://", e.g. index 7 for "http".
                int pos1 = protocol.length() + 3;
                int pos2 = imageDir.indexOf(":", pos1);
                int pos3 = imageDir.indexOf("/", pos1);
                if( pos3 > 0 && pos2 > pos3 )
                    pos2 = -1;
                String hostPart;
                String portPart;
                String directory;
                if( pos2 > 0 && pos3 > 0 )
                {
                    hostPart = imageDir.substring(pos1, pos2);
                    portPart = imageDir.substring(pos2 + 1, pos3);
                    directory = (new StringBuffer(String.valueOf(imageDir.substring(pos3)))).append("/").toString();
                } else
                if( pos2 > 0 )
                {
                    hostPart = imageDir.substring(pos1, pos2);
                    portPart = imageDir.substring(pos2 + 1);
                    directory = "/";
                } else
                if( pos3 > 0 )
                {
                    hostPart = imageDir.substring(pos1, pos3);
                    portPart = "";
                    directory = (new StringBuffer(String.valueOf(imageDir.substring(pos3)))).append("/").toString();
                } else
                {
                    hostPart = imageDir.substring(pos1);
                    portPart = "";
                    directory = "/";
                }
                if( !hostPart.equals("") )
                    server = hostPart;
                if( !portPart.equals("") )
                {
                    port = Integer.parseInt(portPart);
                    if( port != defaultPort )
                        portstr = (new StringBuffer(":")).append(Integer.toString(port)).toString();
                }
                imageDir = directory;
                setServer(server, port, protocol);
            } else
            {
                // A relative directory stays on the resolved host over http with port 80, and
                // setServer is not called; "/img" becomes "/img/".
                protocol = "http";
                imageDir = (new StringBuffer(String.valueOf(imageDir))).append("/").toString();
            }
            paramsUrl = (new StringBuffer(String.valueOf(protocol))).append("://").append(server).append(portstr).append(imageDir).append("params.txt").toString();
            logTimestamp("ENTER About to read params.txt...");
            InputStream stream = gClient.openUrlStream(protocol, server, port, imageDir, "params.txt", "text/plain");
            if( stream != null )
            {
                int rval = 0;
                byte abyte0[] = new byte[0x1000];
                StringBuffer strBuf = new StringBuffer();
                // Reads 4096-byte chunks until read returns 0 or -1, decoding each chunk
                // separately with the platform default charset.
                for( rval = stream.read(abyte0); rval > 0; rval = stream.read(abyte0) )
                    strBuf.append(new String(abyte0, 0, rval));

                stream.close();
                logTimestamp("EXIT Done reading  params.txt.");
                logTimestamp("ENTER About to parse params.txt...");
                String paramsStr = strBuf.toString();
                String params[] = StringUtil.split(paramsStr, '\n');
                for( int i = 0; i < params.length; i++ )
                {
                    String splitParm[] = StringUtil.split(params[i], '=');
                    // Only lines that split into exactly two pieces are kept; others are skipped
                    // without error.
                    if( splitParm.length == 2 )
                    {
                        // Drops the carriage return left by CRLF line endings.
                        if( splitParm[1].endsWith("\r") )
                            splitParm[1] = splitParm[1].substring(0, splitParm[1].length() - 1);
                        aParams.put(splitParm[0].toLowerCase(), splitParm[1]);
                    }
                }

                logTimestamp("EXIT Done parsing params.txt. - SUCCESS");
                return true;
            } else
            {
                logTimestamp("EXIT Done reading params.txt. - FAILURE");
                return false;
            }
        } else
        {
            return false;
        }
    }

    /**
     * Closes every window but the main one, clears init, marks the status as not secure, and drops
     * the connection references so startComms will build fresh ones.
     */
    private void resetComms()
    {
        closeAllWindows();
        init = false;
        // the dropped transceiver's loop ends, which releases a caller waiting on a sync reply,
        // and the lock goes with the connection
        if( gConnection != null )
            gConnection.stopping = true;
        getHostHandle().getStatusManager().setConnectionSecure(false);
        gConnection = null;
        gComms = null;
    }

    /**
     * Does nothing while onStop is tearing down. With isObjectReset it shows a reconnect message
     * and counts down two one-second ticks on the blocking calling thread before connect() starts
     * over from the first address. The countdown needs reconnector, which exists only after an
     * earlier startComms.
     */
    public void restartComms(boolean isObjectReset)
    {
        if( !running )
            return;
        resetComms();
        if( isObjectReset )
        {
            showMessage("Reconnecting", "Please wait while we reconnect to the Droplet Server", false);
            // Two passes of 1000 ms, so roughly two seconds before reconnecting; an interrupt ends
            // the wait early.
            int countdown = 2;
            try
            {
                for(; countdown > 0; countdown--)
                {
                    getReconnector().onError((new StringBuffer("Restarting in ")).append(countdown).append(" seconds").toString());
                    Thread.sleep(1000L);
                }

            }
            catch( Throwable t ) { }
            reconnector.closeDialog();
        }
        connect();
    }

    private void exitApp()
    {
        gClient.disposeMainPanel();
    }

    /**
     * Clears the comms references and then disposes the main panel.
     */
    public void shutdown()
    {
        gComms = null;
        gConnection = null;
        exitApp();
    }

    public void onAppletReady() {
    }

    /**
     * Reconnects only after onStop left commsStopped set; gConnection must still be non-null then.
     * The result of reconnectComms is not used here.
     */
    public void onStart()
    {
        logTimestamp("App Start...");
        if( commsStopped )
            reconnectComms();
    }

    /**
     * The forced port makes every later startComms use SSL on that port; gConnection must be
     * non-null for the report line.
     */
    public void requireSsl(int port)
    {
        forcedPort = port;
        gConnection.reportLine("nodelay: SSL Required");
    }

    public void forwardToPoll(String dropletid)
    {
        pollTimer.hideDroplet(dropletid);
    }

    /**
     * Hides droplets, stops both timers and desktop info, suspends the command sender and
     * disconnects. Each step is skipped when its object is null, except gClient.
     */
    public void onStop()
    {
        running = false;
        logTimestamp("App Stop...");
        if( pollTimer != null )
            pollTimer.hideAllDroplets();
        if( statusHandler != null )
            statusHandler.stopTimer();
        if( cacheHandler != null )
            cacheHandler.stopTimer();
        if( gClient.getDesktopInfo() != null )
            gClient.getDesktopInfo().stop();
        if( gComms != null )
            gComms.suspend();
        disconnect();
        running = true;
    }

    /**
     * commsStopped is set even when there is no connection or disconnect throws, so the next
     * onStart still tries to reconnect.
     */
    private void disconnect()
    {
        try
        {
            if( gConnection != null )
                gConnection.disconnect();
        }
        catch( IOException ioe )
        {
            System.out.println("ERROR: Exception disconnecting comms.");
        }
        commsStopped = true;
    }

    /**
     * Returns false on IOException and leaves commsStopped true, so a later onStart tries again.
     */
    private boolean reconnectComms()
    {
        try
        {
            gConnection.reconnect();
        }
        catch( IOException ioe )
        {
            return false;
        }
        commsStopped = false;
        return true;
    }

    /**
     * Refuses to run while any connection object exists, so resetComms must come first. It
     * replaces the reconnector status worker, then loops until UtilityEvent.openConnection returns
     * a connection, with a two-second countdown between failures and no attempt limit. HTTPS
     * connect forces SSL and HTTP, a nonzero forcedPort replaces the port parameter and forces
     * SSL, and otherwise HTTP is used when isDirectConnect is true.
     */
    private void startComms()
        throws IOException
    {
        if( gConnection != null || gComms != null )
        {
            System.out.println("ERROR: Restart comms called when comms already active.");
            return;
        }
        if( reconnector != null )
            getHostHandle().getStatusManager().removeWorker(reconnector);
        reconnector = new StatusListener(gClient.getDesktopInfo(), this);
        Connection conn = null;
        do
        {
            if( conn != null )
                break;
            boolean useHttp = useHttpConnect();
            boolean useSSL = false;
            ConnectOptions options = new ConnectOptions();
            int port = getPort();
            if( useHttpsConnect() )
            {
                useSSL = true;
                useHttp = true;
            }
            if( forcedPort != 0 )
            {
                port = forcedPort;
                useSSL = true;
            }
            if( !useHttp )
                useHttp = isDirectConnect();
            conn = UtilityEvent.openConnection(getAppHost(), getCalc(), getHostName(), getUser(), port, useSSL, getCalcInstance(), getPullTime(), useHttp, getHttpPort(), true, reconnector, getHttpTunnel(), getHttpsTunnel());
            if( conn != null )
            {
                // Each connection gets a new dispatcher, transceiver and CommandSender; logger
                // wraps gComms with an empty prefix and is where sendEvent writes.
                pollTimer = new PacketDispatcher(gClient, this);
                CommTransceiver tunnel = new CommTransceiver(conn, pollTimer, this);
                CommandSender comms = new CommandSender(tunnel);
                gConnection = tunnel;
                gComms = comms;
                logger = new PrefixedStore(gComms, "");
            } else
            {
                try
                {
                    for( int countdown = 2; countdown > 0; countdown--)
                    {
                        // An interrupt ends the countdown early but not the retry loop.
                        getReconnector().onError((new StringBuffer("Restarting in ")).append(countdown).append(" seconds").toString());
                        Thread.sleep(1000L);
                    }

                }
                catch( Throwable t ) { }
            }
        } while( true );
    }
    
    /**
     * Null before the first startComms and after resetComms or shutdown.
     */
    public CommandSink getComms()
    {
        return gComms;
    }

    /**
     * An IOException from startComms, loadSkinVars or the session start returns with init still
     * false, so the next initApp calls this again.
     */
    private void setupScreen()
    {
        logTimestamp("ENTER About to SetupScreen...");
        if( init )
        {
            System.out.println("ERROR: Droplet already initialized in SetupScreen()");
            return;
        }
        try
        {
            startComms();
            loadSkinVars();
            getEventLog().startSession();
        }
        catch( IOException e )
        {
            return;
        }
        init = true;
        logTimestamp("EXIT Done with SetupScreen.");
    }

    /**
     * "MainWindow" reuses the container panel; any other id creates a DropletWindow registered
     * under that id, flagged true when the id starts with 'F', so the id must be non-empty.
     * Embedded clients add 18 pixels of height, and 34 more for the APPLET_NETSCAPE type, so a
     * requested 300 becomes 352.
     */
    public Panel createWindow(String windowid, String title, int x, int y, int width, int height)
    {
        if( windowid.equals("MainWindow") )
        {
            return gContainer;
        } else
        {
            if( isEmbedded() )
            {
                height += 18;
                if( gClient.getAppletType() == "APPLET_NETSCAPE" )
                    height += 34;
            }
            DropletWindow w = new DropletWindow(this, windowid, windowid.charAt(0) == 'F', title, x, y, width, height);
            registerWindow(windowid, w);
            return w.getContentPanel();
        }
    }
    
    private DropletWindow findWindow(String windowid)
    {
        return (DropletWindow)windows.get(windowid);
    }

    /**
     * The main window is served by the client's callback handler; other ids come from the
     * registry, or null when unknown.
     */
    public WindowHolder getWindow(String windowid)
    {
        if( windowid.equals("MainWindow") )
            return gClient.getCallbackHandler();
        else
            return (WindowHolder)windows.get(windowid);
    }

    private void registerWindow(String windowid, DropletWindow window)
    {
        windows.put(windowid, window);
    }

    /**
     * Removes the droplet from the dispatcher and the registry without disposing the window
     * object; pollTimer must be non-null.
     */
    public void closeWindow(String windowid)
    {
        pollTimer.removeDroplet(windowid);
        unregisterWindow(windowid);
    }

    private void unregisterWindow(String windowid)
    {
        if( windows.get(windowid) != null )
            windows.remove(windowid);
    }

    /**
     * Returns false for unknown ids, including "MainWindow", which is never registered.
     */
    public synchronized boolean disposeWindow(String windowid)
    {
        DropletWindow window = findWindow(windowid);
        if( window == null )
        {
            return false;
        } else
        {
            window.disposeWindow();
            unregisterWindow(windowid);
            return true;
        }
    }

    /**
     * Non-main ids must be registered, since findWindow's result is used directly.
     */
    public void validateWindow(String windowid)
    {
        Component window;
        if( windowid.equals("MainWindow") )
            window = gClient.getFrame();
        else
            window = findWindow(windowid).getWindow();
        window.validate();
    }

    public void showError(String body)
    {
        showErrorDialog("Error", body, null, null, false);
    }

    public void showError(String title, String body)
    {
        showErrorDialog(title, body, null, null, false);
    }

    /**
     * The Runnable is wrapped as a ChoiceCallback so the dialog can run it.
     */
    public void showError(String title, String body, Runnable onClose)
    {
        showErrorDialog(title, body, null, wrapRunnable(onClose), false);
    }

    public void showError(String title, String body, Runnable onClose, boolean showButton)
    {
        showErrorDialog(title, body, null, wrapRunnable(onClose), showButton);
    }

    /**
     * The error icon always comes over http from the resolved host's /DropletSupport/images path.
     * Passing null buttons sets the dialog's default-button flag.
     */
    public void showErrorDialog(String title, String body, String buttons[], ChoiceCallback callback, boolean autoClose)
    {
        String errorIconUrl = (new StringBuffer("http://")).append(getHostName()).toString();
        Image errorIcon = gClient.loadImage((new StringBuffer(String.valueOf(errorIconUrl))).append("/DropletSupport/images/ErrorIcon.gif").toString(), "", false);
        MessageDialog dialog = new MessageDialog(this, getFrame(), body, title, errorIcon, buttons, buttons == null, autoClose, callback);
    }

    private ChoiceCallback wrapRunnable(Runnable act)
    {
        return new RunnableCallback(act);
    }

    /**
     * Lookups lowercase the name, while putSkinVar stores keys exactly as given.
     */
    public String getSkinVar(String varname, String defaultValue)
    {
        varname = varname.toLowerCase();
        if( skinVars.containsKey(varname) )
            return (String)skinVars.get(varname);
        else
            return defaultValue;
    }

    /**
     * Names are lowercased. Values from params.txt or setParam win over page parameters, and the
     * default applies only when neither has the name.
     */
    public String getParam(String paramname, String defaultValue)
    {
        paramname = paramname.toLowerCase();
        if( gParams.containsKey(paramname) )
            return (String)gParams.get(paramname);
        String rval = gClient.getPageParam(paramname);
        if( rval == null )
            rval = defaultValue;
        return rval;
    }

    /**
     * A missing or non-numeric value gives 0, e.g. "abc" returns 0.
     */
    public int getIntParam(String paramname)
    {
        Integer rval = new Integer(0);
        try
        {
            rval = Integer.valueOf(getParam(paramname, "0"));
        }
        catch( NumberFormatException e ) { }
        return rval.intValue();
    }

    /**
     * Only "true" in any case counts; every other value, including a missing one, is false.
     */
    public boolean getBoolParam(String paramname)
    {
        if( getParam(paramname, "false").equalsIgnoreCase("true") )
            return true;
        else
            return false;
    }

    /**
     * An unset or non-numeric port reads as 0 and falls back to 8194.
     */
    private int getPort()
    {
        int port = getIntParam("port");
        return port != 0 ? port : 8194;
    }

    public int getHeight()
    {
        return getIntParam("height");
    }

    public int getWidth()
    {
        return getIntParam("width");
    }

    public Color getBgColor()
    {
        String color = getParam("bgrgb", null);
        if( color != null )
            return ComponentAttributes.parseColor(null, "bgrgb", color, "bg");
        else
            return SystemColor.window;
    }

    /**
     * Without fgrgb, the three component parameters each default to 0, giving black; a component
     * outside 0 to 255 makes the Color constructor throw IllegalArgumentException.
     */
    public Color getFgColor()
    {
        String color = getParam("fgrgb", null);
        if( color != null )
            return ComponentAttributes.parseColor(null, "fgrgb", color, "fg");
        else
            return new Color(getIntParam("fgred"), getIntParam("fggreen"), getIntParam("fgblue"));
    }

    public boolean isMainPanelOff()
    {
        return getBoolParam("MainPanelOff");
    }

    /**
     * Resolves gAddress once and caches it until tryAddress clears it; an IOException caches "",
     * which canDirectConnect treats as unreachable.
     */
    public String getHostName()
    {
        if( gResolvedHost == null )
        {
            String url = gAddress;
            try
            {
                gResolvedHost = OeAddress.resolveOeAddress(url);
            }
            catch( IOException que )
            {
                gResolvedHost = "";
            }
        }
        return gResolvedHost;
    }

    public String getImageParam()
    {
        return getParam("image", null);
    }

    public String getCalc()
    {
        return getParam("calc", "");
    }

    private String getUser()
    {
        return getParam("user", "");
    }

    private int getPullTime()
    {
        return getIntParam("pullTime");
    }

    /**
     * Either httpconnect=true or connect=http selects HTTP; connect defaults to "native".
     */
    private boolean useHttpConnect()
    {
        if( getBoolParam("httpconnect") || getParam("connect", "native").equalsIgnoreCase("http") )
            return true;
        else
            return false;
    }

    private boolean useHttpsConnect()
    {
        if( getParam("connect", "native").equalsIgnoreCase("https") )
            return true;
        else
            return false;
    }

    public boolean isStatusBarHidden()
    {
        return getBoolParam("HideStatusBar");
    }

    public String getHttpTunnel()
    {
        return getParam("httptunnel", "");
    }

    public String getHttpsTunnel()
    {
        return getParam("httpstunnel", "");
    }

    public String getClientIdUrl()
    {
        return getParam("clientidmgr", "/DropletSupport/DropletHttpTunnel.dll?GetClientId");
    }

    /**
     * Cached after the first call. A non-empty calcinstance is prefixed with user and calc, so
     * user "u", calc "C" and id "7" give "u|C|7"; an empty one stays "". setCalcInstance overrides
     * the cache as given, with null stored as "".
     */
    private String getCalcInstance()
    {
        if( calcInstanceId == null )
        {
            calcInstanceId = getParam("calcinstance", "");
            if( !calcInstanceId.equals("") )
                calcInstanceId = (new StringBuffer(String.valueOf(getUser()))).append("|").append(getCalc()).append("|").append(calcInstanceId).toString();
        }
        return calcInstanceId;
    }

    public void setCalcInstance(String calcinstance)
    {
        if( calcinstance == null )
            calcinstance = "";
        calcInstanceId = calcinstance;
    }

    public String resolveImageUrl(String name, boolean always)
    {
        int lastDir = name.lastIndexOf('/');
        int lastDot = name.lastIndexOf('.');
        if( !always && lastDot > lastDir )
            return name;
        String imageDir = getParam("imageDir", "/images");
        if( imageDir.length() > 1 && imageDir.charAt(imageDir.length() - 1) == '/' )
            imageDir = imageDir.substring(0, imageDir.length() - 1);
        String url;
        if( imageDir.equals("") )
            url = name;
        else
        if( imageDir.equals("/") )
            url = (new StringBuffer(String.valueOf(imageDir))).append(name).toString();
        else
            url = (new StringBuffer(String.valueOf(imageDir))).append("/").append(name).toString();
        if( !url.startsWith("http://") && !url.startsWith("https://") )
            url = (new StringBuffer("http://")).append(getHostName()).append(url).toString();
        return url;
    }

    /**
     * "btn" becomes ".../btn.gif", while "btn.gif" already has an extension and is returned as is.
     */
    public String resolveGifUrl(String name)
    {
        String url = resolveImageUrl(name, false);
        if( !url.endsWith(".gif") )
            url = (new StringBuffer(String.valueOf(url))).append(".gif").toString();
        return url;
    }

    public void openUrl(URL url, String type)
    {
        gClient.showUrl(url, type);
    }

    /**
     * An absolute link is used directly; otherwise it is resolved through the image directory with
     * always set, and a link still malformed plays nothing.
     */
    public void playSound(String link)
    {
        URL url = null;
        try
        {
            url = new URL(link);
        }
        catch( MalformedURLException malurlex )
        {
            try
            {
                url = new URL(resolveImageUrl(link, true));
            }
            catch( MalformedURLException malurlex2 ) { }
        }
        if( url != null )
            gClient.playSound(url);
    }

    public void showPage(String pageName)
    {
        gClient.reportFileAccessError(pageName);
    }

    public StatusListener getReconnector()
    {
        return reconnector;
    }

    public void putSkinVar(String key, String varvalue)
    {
        skinVars.put(key, varvalue);
    }

    /**
     * Reads '|' separated key and value pairs from skinvars and then vars, so vars overrides equal
     * keys; "a|1|b" stores only a=1. If WindowsAuthContext is missing, a token from getAuthToken
     * is added, and the whole table then goes to the event log.
     */
    public void loadSkinVars()
    {
        String skinVarString = getParam("skinvars", "");
        if( !skinVarString.equals("") )
        {
            String skinVarPairs[] = StringUtil.split(skinVarString, '|');
            for( int i = 0; i + 1 < skinVarPairs.length; i += 2 )
                putSkinVar(skinVarPairs[i], skinVarPairs[i + 1]);

        }
        String varStr = getParam("vars", "");
        if( !varStr.equals("") )
        {
            String varElems[] = StringUtil.split(varStr, '|');
            for( int i = 0; i + 1 < varElems.length; i += 2 )
                putSkinVar(varElems[i], varElems[i + 1]);

        }
        if( getSkinVar("WindowsAuthContext", "").equals("") )
        {
            String authValue = getAuthToken(null);
            if( authValue != null )
                putSkinVar("WindowsAuthContext", authValue);
        }
        getEventLog().addClientParams(skinVars);
    }

    /**
     * Starts the command sender, so startComms must have run, then shows any message left by
     * setPendingMessage.
     */
    public void flushPending()
    {
        gComms.start();
        if( hasPendingMessage )
            showMessage(pendingTitle, pendingText, false, 0);
    }

    /**
     * Any failure to start the installer under installDir, including a missing file, opens the
     * update page instead.
     */
    public void runInstaller()
    {
        try
        {
            String cmdInstaller = (new StringBuffer(String.valueOf(installDir))).append("\\Installer\\DropletInstaller.exe").toString();
            Runtime.getRuntime().exec(cmdInstaller);
        }
        catch( Throwable t )
        {
            openUpdatePage();
        }
    }

    private void openUpdatePage()
    {
        try
        {
            openUrl(new URL("http://platform.vendor.example/Client/Update/update.asp"), "UpgradeDropletClient");
        }
        catch( MalformedURLException malurlex ) { }
    }

    public void quit()
    {
        getMenuHandler().closeDialog();
        getFrame().dispose();
    }

    public void updateStatus(int status)
    {
        statusHandler.resetInterval(status);
    }

    /**
     * Dropped without notice until startComms has created logger.
     */
    public void sendEvent(String category, String event, String payload, boolean useSsl)
    {
        if( logger != null )
            logger.addAction(category, event, payload, useSsl);
    }

    /**
     * Does nothing before the first connection creates pollTimer.
     */
    public void pollTick()
    {
        if( pollTimer != null )
        {
            pollTimer.hideAllDroplets();
            sendEvent("PollTimer", "Tick", "", false);
        }
    }

    private String getPollPayload()
    {
        if( logger != null )
            return logger.buildAction("PollTimer", "Tick", "", false);
        else
            return "";
    }

    /**
     * A message containing this client's own poll tick action is not foreign. Before logger exists
     * the payload is "", and indexOf("") is 0, so every message counts as not foreign.
     */
    public boolean isForeignMessage(String m)
    {
        if( m.indexOf(getPollPayload()) != -1 )
            return false;
        else
            return true;
    }

    public void setSkinName(String skin)
    {
        skinName = skin;
    }

    public String getSkinName()
    {
        return skinName;
    }

    public String getInstallDir()
    {
        return installDir;
    }

    public String getParam(String name)
    {
        return getParam(name, "");
    }

    public void setParam(String name, String value)
    {
        gParams.put(name.toLowerCase(), value);
    }

    public Image loadImage(String rtcKey)
    {
        return gClient.loadSkinImage(rtcKey);
    }

    public Image loadImageWithFlags(String rtcKey, String name, boolean flag)
    {
        return gClient.loadImage(rtcKey, name, flag);
    }


    public EventLog getEventLog()
    {
        return eventLog;
    }

    public boolean isClientReady()
    {
        return gClient.isLocal();
    }

    public boolean isClientOnline()
    {
        return gClient.isOffline();
    }

    public boolean isEmbedded()
    {
        return gClient.isEnabledByDefault();
    }

    public void refreshSkins()
    {
        gComms.sendVariables(skinVars);
    }

    public void sendMessage(String eventName, String source, String dest, String value, int millis)
    {
        gConnection.reportEvent(eventName, source, dest, value, millis);
    }

    public void notifyClient(String eventName, String parameters)
    {
        gClient.onAppletEvent(eventName, parameters);
    }

    /**
     * The main window stays; every other registered window is disposed and unregistered.
     */
    public void closeAllWindows()
    {
        for( Enumeration e = windows.keys(); e.hasMoreElements();)
        {
            String window = (String)e.nextElement();
            if( !window.equals("MainWindow") )
                disposeWindow(window);
        }
    }
    public DcDropletClient getClient()
    {
        return gClient;
    }

    public void openUrlWithTarget(URL url, String target)
    {
        gClient.showUrl(url, target);
    }

    public AuthenticationManager getMenuHandler()
    {
        return menuHandler;
    }

    public void storeCredentials(String key, String value, boolean skinOnly)
    {
        gClient.onConfigChanged(key, value, skinOnly);
    }

    public String readCredential(String key, String defaultValue, boolean skinOnly)
    {
        return gClient.getConfigParam(key, defaultValue, skinOnly);
    }

    /**
     * Builds "user:password\nskin\nAutoLogin=1" or "=0", then three times Base64-encodes the
     * previous result's bytes in the platform charset and rotates the first three characters left,
     * so "abcd" becomes "bcad". The result is stored through the client's config under the
     * credential key.
     */
    public void saveCredentials(String user, String password, String skin, String credential, boolean rememberMe, boolean legacyMode)
    {
        String value = user + ":" + password + "\n" + skin;
        if( rememberMe ) {
            value += "\nAutoLogin=1";
        } else {
            value += "\nAutoLogin=0";
        }
        String output = "";
        // Encoded three times; each round rotates the first three characters
        for( int iteration = 0; iteration < 3; iteration++ )
        {
            char chars[] = Base64.encodeToChars(value.getBytes());
            if( chars.length > 2 )
            {
                char temp = chars[0];
                chars[0] = chars[1];
                chars[1] = chars[2];
                chars[2] = temp;
            }
            output = new String(chars);
            value = output;
        }
        storeCredentials(credential, output, legacyMode);
    }

    /**
     * Returns user, password, skin and the AutoLogin line, each "" when absent. It reverses
     * saveCredentials by rotating the first three characters right before each decode, and any
     * decode failure returns four empty strings. With nothing stored under the credential key, it
     * falls back to separate user, password, context and autologin entries, mapping "true" to
     * "AutoLogin=1" and "false" to "AutoLogin=0".
     */
    public String[] loadCredentials(String credential, boolean legacyMode)
    {
        String value = readCredential(credential, "", legacyMode);
        String returnValues[] = new String[4];
        returnValues[0] = "";
        returnValues[1] = "";
        returnValues[2] = "";
        returnValues[3] = "";
        if( !value.equals("") )
        {
            String raw = "";
            int iteration = 0;
            // Reverses the three rounds of saveCredentials
            while( iteration < 3 )
            {
                char buffer[] = new char[value.length()];
                value.getChars(0, value.length(), buffer, 0);
                if( buffer.length > 2 )
                {
                    char temp = buffer[2];
                    buffer[2] = buffer[1];
                    buffer[1] = buffer[0];
                    buffer[0] = temp;
                }
                try
                {
                    byte b1[] = Base64.decodeChars(buffer);
                    raw = new String(b1);
                    value = raw;
                    iteration++;
                }
                catch( Throwable tt ) {
                    return returnValues;
                }
            }
            // Splits at the first ':' and then at newlines, so "u:p\nskin\nAutoLogin=1" gives "u",
            // "p", "skin", "AutoLogin=1", and a value with no ':' becomes the user name alone.
            int pos = raw.indexOf(':');
            if( pos >= 0 )
            {
                returnValues[0] = raw.substring(0, pos);
                raw = raw.substring(pos + 1);
                pos = raw.indexOf('\n');
                if( pos >= 0 )
                {
                    returnValues[1] = raw.substring(0, pos);
                    raw = raw.substring(pos + 1);
                    pos = raw.indexOf('\n');
                    if( pos >= 0 )
                    {
                        returnValues[2] = raw.substring(0, pos);
                        returnValues[3] = raw.substring(pos + 1);
                    } else
                    {
                        returnValues[2] = raw;
                    }
                } else
                {
                    returnValues[1] = raw;
                }
            } else
            {
                returnValues[0] = raw;
            }
            return returnValues;
        }
        returnValues[0] = readCredential("user", "", false);
        returnValues[1] = readCredential("password", "", false);
        returnValues[2] = readCredential("context", "", false);
        String autoLogin = readCredential("autologin", "false", false);
        if( autoLogin.equalsIgnoreCase("true") ) {
            autoLogin = "1";
        } else if( autoLogin.equalsIgnoreCase("false") ) {
            autoLogin = "0";
        }
        returnValues[3] = "AutoLogin=" + autoLogin;
        return returnValues;
    }

    public void pauseComms()
    {
        gConnection.pause();
    }

    public void resumeComms()
    {
       if(gConnection != null)
            gConnection.resume();
    }

    public Dimension fitDimension(Dimension d)
    {
        return gClient.adjustForBrowser(d);
    }

    /**
     * Skipped when brandedskin is exactly "true". Otherwise it reads skins.txt from
     * /DropletConfig/Apps/<calc with underscores>/ on the secure scheme, host and port, and turns
     * each line with exactly four '|' fields into an AuthRecord. No valid lines or any exception
     * is only printed, leaving skins as before.
     */
    public void loadSkins()
    {
        String parsedString[] = null;
        Vector skinConfigT = new Vector();
        InputStream stream = null;
        String urlString = "";
        String Host = "";
        String calcstr = "";
        if( getParam("brandedskin").equals("true") )
            return;
        logTimestamp("ENTER about to read and parse skins.txt");
        try
        {
            Host = getHost();
            String scheme = getSecureScheme();
            calcstr = getParam("calc");
            calcstr = calcstr.replace(' ', '_');
            logTimestamp("ENTER about to read skins.txt");
            stream = gClient.openUrlStream(scheme, Host, getSecurePort(), (new StringBuffer("/DropletConfig/Apps/")).append(calcstr).append("/").toString(), "skins.txt", "text/plain");
            if( stream != null )
            {
                int rval = 0;
                byte abyte0[] = new byte[0x1000];
                StringBuffer strBuf = new StringBuffer();
                for( rval = stream.read(abyte0); rval > 0; rval = stream.read(abyte0) )
                    strBuf.append(new String(abyte0, 0, rval));

                logTimestamp("EXIT done reading skins.txt");
                logTimestamp("ENTER About to parse...");
                StringBuffer splitString = strBuf;
                parsedString = StringUtil.split(splitString.toString(), '\n');
                for( int i = 0; i < parsedString.length; i++ )
                {
                    String fields[] = StringUtil.split(parsedString[i], '|');
                    if( fields.length == 4 )
                    {
                        if( fields[3].endsWith("\r") )
                            fields[3] = fields[3].substring(0, fields[3].length() - 1);
                        skinConfigT.addElement(new AuthRecord(this, fields[0], fields[1], fields[2], fields[3]));
                    }
                }

                if( skinConfigT.size() == 0 )
                    throw new IOException("Skin file absent or empty");
                AuthRecord skinConfig[] = new AuthRecord[skinConfigT.size()];
                for( int i = 0; i < skinConfigT.size(); i++ )
                    skinConfig[i] = (AuthRecord)skinConfigT.elementAt(i);

                skins = skinConfig;
            }
        }
        catch( MalformedURLException malurlex )
        {
            System.out.println((new StringBuffer("MalformedURLException trying to load the skin file from http://")).append(Host).append("/DropletConfig/Apps/").append(calcstr).append("/skins.txt").append("(").append(malurlex.getMessage()).append(")").toString());
        }
        catch( IOException ioex )
        {
            System.out.println((new StringBuffer("IOException trying to load the skin file from http://")).append(Host).append("/DropletConfig/Apps/").append(calcstr).append("/skins.txt").append("(").append(ioex.getMessage()).append(")").toString());
        }
        catch( Throwable e )
        {
            System.out.println((new StringBuffer("Unknown exception trying to load the skin file from http://")).append(Host).append("/DropletConfig/Apps/").append(calcstr).append("/skins.txt").append("(").append(e.getMessage()).append(")").toString());
        }
        finally
        {
            logTimestamp("EXIT Done reading and parsing skins.txt");
        }
    }

    /**
     * Uses the first record whose userName equals the name, passing its password and token fields
     * to the client's applyStyle; returns false when none matches.
     */
    private boolean applySkin(String skinName)
    {
        AuthRecord skins[] = getSkins();
        boolean applied = false;
        int skinIndex = 0;
        for( int i = 0; i < skins.length; i++ )
        {
            if( !skins[i].userName.equals(skinName) )
                continue;
            applied = true;
            skinIndex = i;
            break;
        }

        if( applied == false )
            return false;
        gClient.applyStyle(skins[skinIndex].password, skins[skinIndex].token);
        return true;
    }

    public AuthRecord[] getSkins()
    {
        if( skins == null )
            loadSkins();
        return skins;
    }

    public void setPendingMessage(String title, String text)
    {
        hasPendingMessage = true;
        pendingTitle = title;
        pendingText = text;
    }

    /**
     * Both overloads need reconnector, which exists only after startComms.
     */
    public void showMessage(String title, String text, boolean isButton)
    {
        reconnector.showDialog(title, text, isButton);
    }

    public void showMessage(String title, String text, boolean isButton, int timeout)
    {
        reconnector.showDialog(title, text, isButton, timeout);
    }

    public ConnectOptions getConnectionOptions()
    {
        return new ConnectOptions(getEventLog());
    }

    // Server text in the protocol's escaping, as shown to the user.
    public String translateText(String text)
    {
        return StringUtil.unescape(text, getEventLog().getEncoding());
    }

    // Classes a page names may come from the applet's own class path.
    public boolean allowsLocalClasses()
    {
        return isEmbedded();
    }

    public String getUserInterface()
    {
        return gClient.getAppletType();
    }

    public PlatformAdapter getDisplay()
    {
        return gClient.getEventHandler();
    }

    public boolean supportsHttps()
    {
        return true;
    }

    public void logMessage(String category, String message)
    {
        System.out.println(category + ": " + message);
    }

    public String getClientVersion()
    {
        return gClient.getDefaultTitle();
    }

    /**
     * Produces "host$calc$droplet" with each part URL-encoded; extractPayload reads the last part
     * back.
     */
    public String buildKey(String dropletname)
    {
        String hostname = getHostName();
        String calc = getParam("calc");
        hostname = UtilityEvent.urlEncode(hostname);
        calc = UtilityEvent.urlEncode(calc);
        dropletname = UtilityEvent.urlEncode(dropletname);
        return (new StringBuffer(String.valueOf(hostname))).append("$").append(calc).append("$").append(dropletname).toString();
    }

    /**
     * Needs exactly two '$' signs and returns the URL-decoded text after the second, so "h$c$d"
     * yields the decoded "d" while "h$c" or "a$b$c$d" yield "". A decoding exception also gives
     * "".
     */
    public String extractPayload(String address)
    {
        int pos1 = address.indexOf('$');
        int pos2 = address.indexOf('$', pos1 + 1);
        int pos3 = address.indexOf('$', pos2 + 1);
        if( pos1 == -1 || pos2 == -1 || pos3 != -1 )
            return "";
        String addr;
        String call;
        try
        {
            call = address.substring(pos2 + 1);
            addr = new String(UtilityEvent.urlDecode(call));
        }
        catch( Throwable t )
        {
            addr = "";
        }
        return addr;
    }

    /**
     * Returns null while gProperties is null, and setProp then ignores writes.
     */
    public String getProp(String property)
    {
        String propertyStr = null;
        if( gProperties != null )
            propertyStr = gProperties.getProperty(property);
        return propertyStr;
    }

    public void setProp(String property, String value)
    {
        if( gProperties != null )
            gProperties.put(property, value);
    }

    public void saveProps()
    {
        gClient.applyProperties(gProperties);
    }

    public boolean isDirectMode()
    {
        return gClient.isReadOnly();
    }

    public String signData(String sign, String context, byte data[])
    {
        return gClient.postData(sign, context, data);
    }

    /**
     * Starts a ConnectionProbe thread and waits on the shared result array for up to the "timeout"
     * property, 3000 ms when unset or unparsable, then reads whatever the probe stored. Starting
     * the probe while holding the array's lock keeps a probe that synchronizes on it from
     * notifying before the wait begins. The next timeout is saved as 3000 after success and 1000
     * after failure, only when it changed, and an empty host returns false without probing.
     */
    private boolean canDirectConnect()
    {
        logTimestamp("ENTER About to DetermineConnectStrategy()...");
        String host = getHostName();
        int timeout = 3000;
        if( host.equals("") )
            return false;
        boolean connectResult[] = new boolean[1];
        connectResult[0] = false;
        Thread connector = new Thread(new ConnectionProbe(connectResult, host, this), "DcAppMain.CanDirectConnect");
        String timeoutStr = getProp("timeout");
        try
        {
            if( timeoutStr != null )
                timeout = Integer.parseInt(timeoutStr);
        }
        catch( Throwable t )
        {
            timeout = 3000;
        }
        boolean result;
        synchronized( connectResult )
        {
            try
            {
                connector.start();
                connectResult.wait(timeout);
            }
            catch( InterruptedException e ) { }
            result = connectResult[0];
        }
        int newTimeout = 3000;
        if( result == false )
            newTimeout = 1000;
        if( timeout != newTimeout )
        {
            setProp("timeout", Integer.toString(newTimeout));
            saveProps();
        }
        logTimestamp("EXIT Done with DetermineConnectStrategy().");
        return result;
    }

    /**
     * Cached inverse of the probe, true when the direct probe failed; connectAll clears it before
     * each address.
     */
    public boolean isDirectConnect()
    {
        if( directConnect == null )
            directConnect = new Boolean(!canDirectConnect());
        return directConnect.booleanValue();
    }

    public static void logTimestamp(String message)
    {
        System.out.println((new StringBuffer("TS:")).append(message).append(": ").append(gTimestampFormat.format(new Date())).toString());
    }

    public void setDebug(boolean flag)
    {
        getClient().setDirty(flag);
    }

    /**
     * When a security manager is installed, the clipboard permission is checked before the system
     * clipboard is touched. After a denial, each call returns a new private Clipboard.
     */
    public Clipboard getClipboard()
    {
        Clipboard clip = null;
        if( gClipboardDenied )
        {
            clip = new Clipboard("DropletClipboard");
        } else
        {
            try
            {
                SecurityManager security = System.getSecurityManager();
                if( security != null )
                    security.checkPermission(new java.awt.AWTPermission("accessClipboard"));
                clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            }
            catch( SecurityException ex )
            {
                gClipboardDenied = true;
                clip = new Clipboard("DropletClipboard");
            }
        }
        return clip;
    }

    public void copyToClipboard(String data)
    {
        copyToClipboard(getClipboard(), data);
    }

    public void copyToClipboard(Clipboard c, String data)
    {
        StringSelection s = new StringSelection(data);
        c.setContents(s, s);
    }

    public String resolveImageDir(String url)
    {
        if( !url.startsWith("http://") && !url.equals("") )
        {
            String imageDir = getParam("imagedir");
            if( !imageDir.startsWith("http://") )
            {
                String hostname = getHostName();
                url = (new StringBuffer("http://")).append(hostname).append("/").append(url).toString();
            } else
            {
                int slashPos = imageDir.indexOf('/', 7);
                String hostname = slashPos >= 0 ? imageDir.substring(7, slashPos) : imageDir.substring(7);
                url = (new StringBuffer("http://")).append(hostname).append("/").append(url).toString();
            }
        }
        return url;
    }

    public void connectTunnel(String address, int port, String droplet, String host, String auth, String attrib)
    {
        gClient.openRemoteApp(address, port, droplet, host, auth, attrib);
    }

    /**
     * Sets the drag handler's component, root widget and data together for the next drag.
     */
    public void registerTarget(Component frame, Widget fo, Object data)
    {
        windowRegistry.setComponent(frame);
        windowRegistry.setRootPart(fo);
        windowRegistry.setDragData(data);
    }

    public void setWindowType(String windowname, String wintype)
    {
        gClient.setWindowType(windowname, wintype);
    }

    public Hashtable getCachedWindowTypes()
    {
        logTimestamp("GetCachedWindowTypes: BEGIN");
        Hashtable table = gClient.getCachedWindowTypes();
        logTimestamp("GetCachedWindowTypes: END");
        return table;
    }

    /**
     * Joins entries as tab-separated atom and type pairs using the first element of each String[]
     * value, e.g. "a\tT1\tb\tT2", in Hashtable enumeration order.
     */
    public String listWindowTypes()
    {
        StringBuffer out = new StringBuffer();
        Hashtable table = getCachedWindowTypes();
        for( Enumeration iter = table.keys(); iter.hasMoreElements();)
        {
            String atom = (String)iter.nextElement();
            String Wintype[] = (String[])table.get(atom);
            if( out.length() != 0 )
                out.append("\t");
            out.append((new StringBuffer(String.valueOf(atom))).append("\t").append(Wintype[0]).toString());
        }

        return out.toString();
    }

    public boolean isCacheEnabled()
    {
        return gClient.isCacheEnabled();
    }

    public boolean isCacheReady()
    {
        return gClient.isCacheReady();
    }

    public boolean isCacheOnline()
    {
        return gClient.isCacheOnline();
    }

    public void storeWindowType(String windowType, String data)
    {
        try
        {
            gClient.storeWindowType(windowType, data);
        }
        catch( Throwable t ) { }
    }

    /**
     * A non-null context is Base64-decoded, processed by the client, and the returned bytes are
     * Base64-encoded again; a null result from the client gives null.
     */
    public String getAuthToken(String context)
    {
        byte contextBytes[] = null;
        if( context != null )
            contextBytes = Base64.decodeString(context);
        byte tokenBytes[] = gClient.processBytes(contextBytes);
        if( tokenBytes == null )
            return null;
        else
            return Base64.encodeToString(tokenBytes);
    }


    /**
     * Static access to the private exitApp and getPort for callers holding an instance.
     */
    public static void exitFor(DropletApp containerApp)
    {
        containerApp.exitApp();
    }

    public static int portFor(DropletApp context)
    {
        return context.getPort();
    }

    /**
     * Address list from connect and the cursor nextAddress advances through it.
     */
    public String addresses[];
    public int addressIndex = -100;
    /**
     * Nonzero after requireSsl; startComms then uses this port with SSL.
     */
    public int forcedPort;
    /**
     * Current transceiver and command sender; both null before startComms and after resetComms or
     * shutdown.
     */
    public CommTransceiver gConnection;
    public CommandSink gComms;
    /**
     * Address being tried and its resolved host, which getHostName caches and tryAddress clears.
     */
    public String gAddress;
    public String gResolvedHost;
    public DcDropletClient gClient;
    public Panel gContainer;
    /**
     * Lowercase-keyed values from params.txt and setParam, which take precedence over page
     * parameters.
     */
    public Hashtable gParams = new Hashtable();
    public String paramsUrl;
    public Hashtable skinVars = new Hashtable();
    /**
     * Plain endpoint used for help pages and secure endpoint used for skins.txt; both start as
     * http on port 80 until setServer changes them.
     */
    public String httpProtocol = "http";
    public int httpPort = 80;
    public String httpAddr;
    public String httpsProtocol = "http";
    public int httpsPort = 80;
    public String calcInstanceId;
    public PollTimer statusHandler;
    /**
     * Created anew for each connection in startComms; null before the first connection.
     */
    public PacketDispatcher pollTimer;
    public EventLog eventLog;
    public Hashtable windows = new Hashtable();
    public CacheHandler cacheHandler;
    public ModalManager launchSettings;
    /**
     * Wraps gComms for event reporting; sendEvent and getPollPayload check it for null.
     */
    public CommandSink logger;

    public TaskQueueRunner taskQueue = new TaskQueueRunner();
    public DragHandler windowRegistry;
    public Connection authContext;
    /**
     * Null means the direct-connect probe has not run for the current address.
     */
    public Boolean directConnect;

    public StatusListener reconnector;
    public Properties gProperties;
    public static final SimpleDateFormat gTimestampFormat = new SimpleDateFormat("-- MM.dd.yyyy @HH:mm:ss.SSS --");
    /**
     * Optional callback run before each address attempt.
     */
    public ResultCallback proxyAuth;

}
