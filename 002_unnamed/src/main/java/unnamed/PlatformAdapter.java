package unnamed;

import java.applet.Applet;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Platform helper with operating system detection, HTTP connection
 * helpers and applet services. The frame hooks are no-ops here.
 */
public class PlatformAdapter
{
	/**
	 * Matched as substrings of the lowercased os.name in order, so "Windows" wins before any later
	 * test.
	 */
	public String osName = "OS_UNKNOWN";

	/**
	 * Reference to the parent {@link Applet}.
	 */
	public Applet applet;

	/**
	 * Constructor, creates a platform adapter where there is no parent
	 * applet.
	 */
	public PlatformAdapter()
	{
		String sys = null;

		sys = System.getProperty("os.name");

		if (sys != null)
		{
			// Force to lowercase.
			sys = sys.toLowerCase();
			if (sys.indexOf("windows") >= 0) this.osName = "OS_WINDOWS";
			else if (sys.indexOf("sunos") >= 0) this.osName = "OS_SOLARIS";
			else if (sys.indexOf("linux") >= 0) this.osName = "OS_SOLARIS";
			else if (sys.indexOf("mac") >= 0) this.osName = "OS_MAC";
		}

		// Probe for SwingUtilities.invokeLater(Runnable).
		checkInvokeLater();
	}
	/**
	 * Constructor that creates a platform adapter associated with a
	 * parent {@link Applet}.
	 * @param paneX parent applet to associate with the platform adapter
	 */
	public PlatformAdapter(Applet paneX)
	{
		this();
		this.applet = paneX;
	}

	/**
	 * Returns the operating system as <code>"OS_WINDOWS"</code>,
	 * <code>"OS_SOLARIS"</code>, <code>"OS_MAC"</code> or
	 * <code>"OS_UNKNOWN"</code>.
	 * @return String representing the operating system
	 */
	public String getOsName()
	{
		return this.osName;
	}

	//****************************************
	// Swing probe
	//****************************************

	public static Class runnableClass;

	// Looks up SwingUtilities.invokeLater; the result is not kept.
	private void checkInvokeLater()
	{
		try
		{
			Class c = Class.forName("javax.swing.SwingUtilities");
			// Caches the Runnable class in a static field on first use.
			c.getMethod("invokeLater", new Class[] {(runnableClass != null) ? runnableClass :
				(runnableClass = loadClass("java.lang.Runnable"))});
		}
		catch (Throwable x)
		{
			// ignore
		}
	}

	/**
	 * Returns the default timeout to use for HTTP connections.
	 * @return The number of milliseconds
	 */
	public int getDefaultTimeout()
	{
		// Two seconds.
		return 2 * 1000;
	}

	//****************************************
	// URL/HTTP methods
	//****************************************

	public void setRequestMethod2(java.net.URLConnection urlConn, String method)
	{
		// Non-HTTP connections are left unchanged; an invalid method name is ignored.
		if (urlConn instanceof java.net.HttpURLConnection)
			try
			{
				((java.net.HttpURLConnection) urlConn).setRequestMethod(method);
			}
			catch (java.net.ProtocolException ignore)
			{
			}
	}

	public URLConnection openConnection2(URL url) throws IOException
	{
		return url.openConnection();
	}

	public int getResponseCode2(java.net.URLConnection urlConn)
				throws java.io.IOException
	{
		// Returns -1 for connections that are not HTTP.
		int respCode = -1;
		if (urlConn instanceof java.net.HttpURLConnection)
			respCode = ((java.net.HttpURLConnection) urlConn).getResponseCode();
		return respCode;
	}

	//****************************************
	//Windows methods
	//****************************************

	/**
	 * Returns the native window handle of the frame; an applet has none,
	 * so this implementation always returns an empty string.
	 * @param core Frame window
	 * @return An empty string
	 */
	public String getWindowHandle (Frame core)
	{
		return "";
	}

	//****************************************
	// Full screen methods
	//****************************************

	public boolean isFullScreenSupported()
	{
		return false;
	}
	public void applyFrameState(Frame f, boolean fullScreen)
	{
	}

	public void attachToFrame (Frame core)
	{
		// not implemented
	}

	/**
	 * The native window handle; an applet has none.
	 */
	public Object getHandle()
	{
		return null;
	}

	/**
	 * Whether check menu items must not report their toggles; the applet's do.
	 */
	public boolean suppressesItemListeners()
	{
		return false;
	}

	public boolean supports256Colors()
	{
		return java.awt.Toolkit.getDefaultToolkit().getColorModel().getPixelSize() >= 8;
	}

	public UrlEncoder createHelper()
	{
		return new UrlEncoder();
	}

	//****************************************
	//Sound methods
	//****************************************

	/**
	 * Plays the sound specified by the <code>url</code> parameter
	 * through the parent applet.
	 * @param url Url to a sound file
	 */
	public void playSound(URL url)
	{
		// Needs the applet constructor; with the no-argument constructor applet is null.
		applet.play(url);
	}

	//****************************************
	// Link methods
	//****************************************

	/**
	 * Shows an HTML document at the specified <code>url</code>. Specify
	 * the location to open the URL with <code>target</code>. Possible
	 * values for <code>target</code> include: <code>_self</code>,
	 * <code>_parent</code>, <code>_top</code>, <code>_blank</code>, and
	 * names as shown in HTML frames syntax.
	 * @param url Url to an HTML document
	 * @param target Name of the target frame to open
	 */
	public void showDocument2(java.net.URL url, String target)
	{
		// Also needs a parent applet and its context.
		applet.getAppletContext().showDocument(url, target);
	}

    private static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException x)
        {
        	// Converts the checked exception to an Error so callers need no try block.
        	throw new NoClassDefFoundError(x.getMessage());
        }
    }
}
