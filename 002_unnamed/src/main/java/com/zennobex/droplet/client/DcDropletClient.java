package com.zennobex.droplet.client;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Properties;

import unnamed.AppWindow;
import unnamed.AppletKiller;
import unnamed.DropletApp;
import unnamed.DropletApplet;
import unnamed.DropletApplet2;
import unnamed.FontFactory;
import unnamed.LruCache;
import unnamed.PlatformAdapter;
import unnamed.ResourceArchive;
import unnamed.ServerMessage;
import unnamed.StatusComponent;
import unnamed.WindowHolder;

/**
 * Applet host for a Droplets panel. Most WindowHolder callbacks below are fixed answers or no-ops,
 * and saving shows an error because the applet cannot reach the desktop.
 */
public class DcDropletClient extends Applet implements Runnable, WindowHolder
{
	/* Get the value of a parameter from the webpage this applet is embedded in.
	 * param is the name of the parameter of interest
	 * Returns the value of the parameter, or null if not specified
	 */
	public String getPageParam(String param)
	{
		return getParameter(param);
	}

	public String [][] getParameterInfo()
	{
		String [][] info = {{"calc", "String", "name of the Droplets application (required)"},
				{"address", "IP", "hostname or IP of Droplets server (required)"},
						{"port", "int", "socket port of Droplets server (default: " + Integer.toString(8194) + ")"},
						{"imagedir", "url", "complete url or directory on server containing skin files"},
				{"imagejar", "String", "name of file in root directory of server containing compressed skin files from imagedir (optional performance enhancement)"},
						{"height", "int", "height of applet panel"},
						{"width", "int", "width of applet panel"},
						{"MainPanelOff", "boolean", "whether the page starts off hidden (true) or visible (false)"},
						{"bgrgb", "0-255,0-255,0-255", "rgb color of main panel background"},
				{"title", "String", "title of main window"},
				{"icon", "boolean", "true if you want the applet to be an icon in the page, and the application launches in a separate window"},
				{"autostart", "boolean", "if true, launch an iconized application immediately.  If false, user must double click icon to launch the application."},
				{"image", "String", "name of the background image or icon to show"},
						{"iconrgb", "0-255,0-255,0-255", "rgb color of icon"},
						{"vars", "String", "vertical bar (|) delimited list of application variables (name1|val1|name2|val2|...)"},
						{"config-user", "String", "user name to put in login dialog"},
						{"config-password", "String", "password to put in login dialog"},
						{"config-autologin", "boolean", "if true, attempt to log in automatically using the given user name and password"},
		};
		return info;
	}

	public String getAppletInfo()
	{
		return "Name: Droplets Client\r\n" +
			   "Author: Example Corp.\r\n" + "Copyright (c) 2003";
	}

	public DcDropletClient()
	{
        new ServerMessage(null, null);      // constructed for its side effects only
		// imageCache serves loadImage, keyed by relative path. loadedImages serves loadSkinImage,
		// keyed by image id. The two never share entries.
		imageCache = new LruCache(5);
        loadedImages = new Hashtable();
		imageJarChecked = false;

		linkHandler = new PlatformAdapter(this);
		// Stays APPLET_UNKNOWN when java.vendor is missing or matches none of the checks. The
		// vendor is lowercased first, and the first matching substring wins.
		appletType = "APPLET_UNKNOWN";
		String vendor = System.getProperty("java.vendor");
		if (vendor != null)
		{
			vendor = vendor.toLowerCase();
			if (vendor.indexOf("netscape") >= 0)
				appletType = "APPLET_NETSCAPE";
			else if (vendor.indexOf("microsoft") >= 0)
				appletType = "APPLET_IE";
			else if (vendor.indexOf("sun") >= 0)
				appletType = "APPLET_IE";
		}
	}
	
	public void adjustFont()
	{
		Font font = getFont();
		FontMetrics fm = getFontMetrics(font);
		// Only a font whose ascent is exactly 12 is shrunk by one point; other fonts are left
		// alone.
		if (fm.getAscent() == 12)
			setFont(FontFactory.getFont(font.getName(), font.getStyle(), font.getSize() - 1));
	}

	public void init()
	{
		// Builds the panel only when none exists, so destroy() followed by start() creates a new
		// one. A missing "icon" parameter or "false" selects DropletApplet; any other value
		// selects DropletApplet2.
		if (panel == null)
		{
			String sk = getParameter("icon");
			if (sk == null || sk.equalsIgnoreCase("false"))
				panel = new DropletApplet(this);
			else
				panel = new DropletApplet2(this);
			setVisible(true);
			panel.showWindow();
		}
	}

	public void destroy()
	{
		// Any AppletKiller left by stop() is cancelled and dropped before the panel is released.
		if (launcher != null)
			{launcher.cancel(); launcher = null;}
		// panel must be set here; a second destroy() without an init() in between throws.
		panel.hideWindow();
		panel = null;
	}

	public void start()
	{
		if (launcher != null)
			{launcher.cancel(); launcher = null;}
		if (panel == null)
			init();
		panel.enableInput();
	}

	public void stop()
	{
		// Each stop() starts a new AppletKiller, which start() and destroy() cancel.
		launcher = new AppletKiller(this, this);
		launcher.start();
		panel.disableInput();
	}

	public void run()
	{
		panel.validateLayout();
	}

	public Image loadImage(String relativePath, String docBase, boolean withProgress)
	{
		// The cache key is relativePath alone, so the same path requested with another docBase
		// returns the image cached first.
		Image val = (Image)imageCache.get(relativePath);
		if (val == null)
		{
			URL fullUrl = null;
			String shownUrl = "";
			try
			{
				if (docBase != null && !docBase.equals(""))
				{
					URL base = new URL(docBase);
					URL rawUrl = new URL(relativePath);
					if (base.getHost().equals(rawUrl.getHost()))
					{
						// same host -- use as is
						fullUrl = rawUrl;
					}
					else
					{
						// reformulate url to go through the docBase prefix
						shownUrl = docBase + URLEncoder.encode(relativePath);
						fullUrl = new URL(shownUrl);
					}
				}
				else
				{
					fullUrl = new URL(relativePath);
				}
				// A failure here, including an unset host, is caught below and leaves val null.
				val = host.getAppHost().getHttpManager().loadImage(fullUrl);
			}
			catch(MalformedURLException e)
			{
				System.out.print("Could not parse URL " + shownUrl);
				e.printStackTrace(System.out);
			}
			catch(Exception e)
			{
				System.out.print("Could not load " + shownUrl);
			}
			// Only successful loads are cached, so a failed path is tried again on the next call.
			if (val != null)
				imageCache.put(relativePath, val);
			else
				System.out.println("Could not get: " + fullUrl);
		}
		return val;
	}

    // load images from the droplet skin sheet
	public Image loadSkinImage(String imageid)
	{
        // does the image exist in cache?
        Image val = (Image)loadedImages.get(imageid);
        if (val != null)
            return val;

		// is there an imagejar available?
        if (getImageJar() != null)
			return getImageJar().loadImage(imageid + ".gif");

        // nope. load over network then
        String imageurl = panel.getProperty(imageid);
		try
		{
			if (imageurl.startsWith("http://"))
			 	val = host.getAppHost().getHttpManager().loadImage(new URL(imageurl));
	        else
	        	val = host.getAppHost().getHttpManager().loadImage(new URL(getCodeBase().toString() + imageurl));
		}
		catch(Throwable t)
		{
			return null;
		}
        if (val != null)
            loadedImages.put(imageid, val);
        return val;
	}

	public AudioClip loadAudioClip(String name)
	{
		return null;
	}

	public void showUrl(URL url, String target)
	{
		linkHandler.showDocument2(url, target);
	}

	public void playSound(URL url)
	{
		linkHandler.playSound(url);
	}

	public void reportFileAccessError(String url)
	{
		host.showError("Cannot access files from an Applet.");
	}

	public WindowHolder getCallbackHandler()
	{
		return panel.getLayoutInfo();
	}

	public StatusComponent getDesktopInfo()
	{
		return panel.getPanel();
	}

	public boolean isOffline()
	{
		return false;
	}

	public boolean isEnabledByDefault()
	{
		return true;
	}

	public boolean isLocal()
	{
		return false;
	}

	public String getAppletType()
		{ return appletType; }

	public DropletApp getHost()
		{ return host; }

	public void setHost(DropletApp host)
		{ this.host = host;	}

	/* Save an image file from a remote URL. */
	public void saveImage(String url, String withExtensions)
	{
		try
		{
			showUrl(new URL(url), "image");
		}
		catch(Throwable t)
		{
			host.showError("Cannot save invalid url:\n" + url);
		}
	}

	/* Save a file from a remote URL. */
	public void download(URL url, String withExtensions)
	{
        showUrl(url, "download");
	}

	public void saveFile(java.io.InputStream input, String withExtensions) throws IOException
	{
		host.showError("Cannot save files from an Applet.");
	}

	// set the value of a configuration property
	public void onConfigChanged(String key, String value, boolean persist)
	{
	}

	public String getConfigParam(String key, String defaultValue, boolean persistent)
	{
		// Key "user" reads page parameter "config-user". The persistent flag is not used.
		return host.getParam("config-" + key, defaultValue);
	}

	// add the browser's vertical inset to the panel size: 48 for Netscape, 22 otherwise
	public Dimension adjustForBrowser(Dimension panelSize)
	{
		// The argument is changed in place and then returned, so a caller that keeps the same
		// Dimension sees the added height.
		if (getAppletType() == "APPLET_NETSCAPE")
			panelSize.height += 48;
		else
			panelSize.height += 22;
		return panelSize;
	}

	public void onAppletEvent(String name, String value)
	{
	}

	/*
	protocol     String protocol
	host         String hostname
	port         int port number
	path         String path prefix
	requestUrl   String appended to the path
	expectedType String content type prefix expected in the response, or empty for any
	*/
	public InputStream openUrlStream(String protocol, String host, int port, String path, String requestUrl, String expectedType)
    throws java.net.MalformedURLException, IOException
	{
		URL dataSource = new URL(protocol, host, port, path + requestUrl);
		URLConnection conn = this.host.getAppHost().getHttpManager().openConnection(dataSource);
		// An empty expectedType skips the check. Otherwise the content type must start with it, so
		// "image/" accepts "image/gif". A mismatch throws before any data is read.
		if (!expectedType.equals(""))
			if (!conn.getContentType().startsWith(expectedType))
				throw new IOException("Unexpected content type when loading URL " + dataSource.toString());
		return conn.getInputStream();
	}

	/* Restricted URLs are not opened by the applet; the user is told to
	   move the Droplet to the desktop instead.
	*/
	public void handleRestrictedUrl(URL uri, String target)
	{
		showRestrictedError();
	}

	/* Notification that application has stopped */
	public void onStopped()
	{
	}

	/* Get the default application window title; always empty for the applet */
	public String getDefaultTitle()
	{
		return "";
	}

	/* Set application properties; ignored by the applet */
	public void applyProperties(Properties props)
	{
	}

	/* Whether this window is read-only */
	public boolean isReadOnly()
	{
		return false;
	}

	/* Post data to a remote url; not supported by the applet */
	public String postData(String szUrl, String name, byte[] stream)
	{
		return null;
	}

	/* Process an array of bytes; not supported by the applet */
	public byte[] processBytes(byte[] bytes)
	{
		return null;
	}

	public void setLocked(boolean val)
	{
	}

	public void setSoundEnabled(boolean val)
	{
	}

	/* Apply a skin; the applet keeps the skin of its page */
	public void applyStyle(String skinFile, String skinVars)
	{
	}

	/* The applet keeps no cache of window types between sessions */
	public void setWindowType(String windowType, String definition)
	{
	}

	public Hashtable getCachedWindowTypes()
	{
		return new Hashtable();
	}

	public boolean isCacheEnabled()
	{
		return false;
	}

	public boolean isCacheReady()
	{
		return false;
	}

	public boolean isCacheOnline()
	{
		return false;
	}

	public void storeWindowType(String windowType, String data)
	{
	}

	/* Whether URLs are opened by the browser rather than through the client's own HTTP code */
	public boolean usesNativeConnections()
	{
		return false;
	}

	public void setActionHandled(boolean val)
	{
	}

	public void setDirty(boolean val)
	{
	}

	/* Push a list of variable values to the client
	   vars  Hashtable of String key, String value pairs of all variables which
	         are to be updated.
	*/
	public void setVariables(Hashtable vars)
	{
		// default -- apply to desktop
		panel.setProperties(vars);
	}

	/* Indicate that a client action is not allowed, and that the user
	   should be notified that they need to make a copy.*/
	public void handleRestrictedAction()
	{
		showRestrictedError();
	}

	/* Indicate that a client export-save is not allowed, and that the user
	   should be notified that they need to make a copy.*/
	public void handleRestrictedSave()
	{
		showRestrictedError();
	}

	// common message for restricted actions
	private void showRestrictedError()
	{
		host.showError("You must drag this Droplet to your Desktop to use this feature.");
	}

	/* Open a remote application in a new browser window, passing the
	   given information as query parameters of the launcher URL.
	*/
	public void openRemoteApp(String tpapp, int option, String appType, String appName, String title, String sticky)
	{
		URL shellUrl;
		try
		{
			// write new url
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append("http://www.launcher.example/x.asp");
			urlBuffer.append("?s=");
			urlBuffer.append(java.net.URLEncoder.encode(tpapp));
			urlBuffer.append("&p=");
			urlBuffer.append(java.net.URLEncoder.encode(Integer.toString(option)));
			urlBuffer.append("&a=");
			urlBuffer.append(java.net.URLEncoder.encode(appName));
			urlBuffer.append("&i=");
			urlBuffer.append(java.net.URLEncoder.encode(appType));
			urlBuffer.append("&t=");
			urlBuffer.append(java.net.URLEncoder.encode(title));
			urlBuffer.append("&v=");
			urlBuffer.append(java.net.URLEncoder.encode(sticky));
			String szUrl = urlBuffer.toString();
			// The full URL, counted after encoding and including the fixed prefix, may be at most
			// 220 characters. Longer ones show an error and open nothing.
			if (szUrl.length() > 220)
			{
				host.showError("Failed to start Droplets application (URL too long)");
				return;
			}
			shellUrl = new URL(szUrl);
		}
		catch(MalformedURLException err)
		{
			host.showError("Failed to start Droplets application (malformed URL).");
			return;
		}
		showUrl(shellUrl, "_blank");
	}

    public Window getWindow()
    {
        return null;
    }

    public PlatformAdapter getEventHandler()
    {
        return linkHandler;
    }

    public void onVariableChanged(String key, String value)
    {
    }

    public Hashtable getVariables()
    {
        // default
        return new Hashtable();
    }

	// whether the window can be dragged
	public boolean allowsDrag()
	{
		return true;
	}

	// whether the window can be closed by an end user
	public boolean allowsClose()
	{
		return false;
	}

	// whether the window can be navigated by an end user
	public boolean allowsNavigation()
	{
		return true;
	}

	// pass in a runnable queueing item that will be run on main ui thread when safe to do so
	public void invokeLater(Runnable runner)
	{
		host.postTask(runner);
	}

	// return the top level frame window holding this panel
	public Frame getFrame()
	{
		return panel.getFrame();
	}

	public void repaintSkin()
	{
		panel.refresh();
	}

	public void onActivate()
	{
		panel.pack();
	}

    public void setPanelSize(Dimension size)
    {
        panel.setPreferredSize(size);
    }

    public void setPanelForeground(Color color)
    {
        panel.setForegroundColor(color);
    }

    public void setPanelBackground(Color color)
    {
        panel.setBackgroundColor(color);
    }

	public boolean isMainPanelVisible()
		{ return panel.isVisible(); }

    private ResourceArchive getImageJar()
    {
		if (imageJarChecked)
			return imageJar;
		else
		{
			String jarName = getParameter("imageJar");
			// With no host yet, the lookup is not remembered and is repeated on a later call. Once
			// host is set, the outcome is fixed, including having no archive.
			if (host == null)
				return null;
			try
			{
				if (jarName != null && !jarName.equals(""))
					imageJar = new ResourceArchive(getCodeBase(), jarName, host.getAppHost());
			}
			catch(Throwable t)
			{
				// A failed archive open is remembered as null, so skin images fall back to loading
				// over the network.
				imageJar = null;
            }
			imageJarChecked = true;
			return imageJar;
		}
    }

	public void disposeMainPanel()
	{
		panel.dispose();
	}

	// Open a URL in a new browser window
	public void openUrlInNewWindow(String windowName, String url)
		throws java.io.IOException
	{
		try
		{
			// A malformed url is ignored and nothing is shown to the user.
			URL shellUrl = new URL(url);
			showUrl(shellUrl, "_blank");
		}
		catch(MalformedURLException err)
		{
		}
	}

    public DropletApp host;
	public AppletKiller launcher;
	/**
	 * null before init() and after destroy(). Most methods here use it without a check.
	 */
	public AppWindow panel;
	public PlatformAdapter linkHandler;
    public LruCache imageCache;		// most recently accessed images
	public Dictionary loadedImages;	// constant images
    public boolean imageJarChecked;
    public ResourceArchive imageJar;
    public String appletType;
}
