package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The session state the server reports (session id, user, versions, compatibility) and the start
 * of a session: the client's variables, the handshake and "Start". Once the server has named the
 * session, its id goes to the connection so that tunnelled packets carry it.
 */
public class EventLog
{
    public DropletApp app;
    public String sessionId = "";
    public String userName = "";
    public int protocolVersion;
    public int dropletVersion;
    public String compat = "";
    public String serverVersion = "";
    public String defaultPrinter = "";
    public Hashtable clientParams = new Hashtable();

    // An AREQ or ATKT that arrives before the session id waits for it.
    public String pendingUser;
    public String pendingMessage;
    public String pendingAuthUrl;

    // True for servers that escape newlines as form feeds; backslash escaping otherwise.
    public boolean legacyEscapes = false;

    public EventLog(DropletApp app)
    {
        this.app = app;
    }

    /**
     * Sends the client's variables, the application name, the user, the calc instance and the
     * security plugin's parameters as CV lines, then the handshake and "Start", in one packet.
     */
    public void startSession()
    {
        // Working on a clone keeps the added entries out of clientParams.
        Hashtable session = (Hashtable)clientParams.clone();
        session.put("AppName", app.getCalc());
        session.put("UserName", app.getParam("user"));
        session.put("CalcInstance", app.getParam("calcinstance"));
        // The security parameters go in last, so any key they share with the entries above
        // replaces it.
        if (CommandSender.translator != null && CommandSender.translator.security != null)
        {
            Hashtable params = CommandSender.translator.security.GetConnectionParams();
            for (Enumeration e = params.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                session.put(key, params.get(key));
            }
        }
        CommandSink comms = app.getComms();
        // Everything sent between increaseDepth and decreaseDepth, flushPending included, goes out
        // in the one packet.
        comms.increaseDepth();
        comms.sendVariables(session);
        comms.handshake();
        app.flushPending();
        comms.decreaseDepth();
    }

    public void addClientParams(Hashtable params)
    {
        // This replaces the table rather than merging into it. The caller's table is held, so
        // later changes to it are sent too.
        clientParams = params;
    }

    public void setSessionId(String id)
    {
        // Null is treated as no session id.
        sessionId = id == null ? "" : id;
        updateSession();
        // Without an id, pending requests keep waiting.
        if (sessionId.equals(""))
            return;
        if (pendingUser != null)
        {
            // The waiting request is replayed once and then cleared, so a later id does not repeat
            // it.
            app.getMenuHandler().onAuthenticationRequest(pendingUser, pendingMessage);
            pendingUser = null;
        }
        if (pendingAuthUrl != null)
        {
            app.getMenuHandler().handleUrl(pendingAuthUrl);
            pendingAuthUrl = null;
        }
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setUserName(String name)
    {
        userName = name;
        updateSession();
    }

    public String getUserName()
    {
        return userName;
    }

    public void setProtocolVersion(int version)
    {
        protocolVersion = version;
        updateSession();
    }

    // Hands the session to the connection once the server has named it.
    private void updateSession()
    {
        // Every change of user or protocol version sends the session again once the id is known.
        if (!sessionId.equals(""))
            app.sendMessage(sessionId, app.getParam("user"), app.getCalc(), userName, protocolVersion);
    }

    public void setDropletVersion(int version)
    {
        dropletVersion = version;
    }

    /**
     * The server's verdict on this client (ok, xc, ad, xa or xf) picks what UpgradeDialog offers.
     */
    public void setCompat(String compat)
    {
        this.compat = compat == null ? "" : compat;
        // Each call opens a new UpgradeDialog; null is treated as "".
        new UpgradeDialog(app, app.getFrame(), UtilityEvent.parseStatusCode(this.compat));
    }

    public void setDsvt(String dsvt)
    {
        serverVersion = dsvt;
    }

    public String getServerVersion()
    {
        return serverVersion;
    }

    public void setDefaultPrinter(String printer)
    {
        defaultPrinter = printer;
    }

    public void putNameValue(String user, String message)
    {
        // A later request replaces one still waiting, so only the last waits.
        pendingUser = user;
        pendingMessage = message;
    }

    public void setAuthUrl(String url)
    {
        pendingAuthUrl = url;
    }

    public void logDeferred()
    {
        DropletApp.logTimestamp("Upgrade deferred");
    }

    public void logDismissed()
    {
        DropletApp.logTimestamp("Upgrade dismissed");
    }

    public boolean getEncoding()
    {
        return legacyEscapes;
    }

    /**
     * This reports the same flag as getEncoding.
     */
    public boolean getDefaults()
    {
        return legacyEscapes;
    }

    public boolean isEscapeEnabled()
    {
        // The opposite of getEncoding.
        return !legacyEscapes;
    }
}
