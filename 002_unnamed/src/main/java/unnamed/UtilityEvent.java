package unnamed;

import com.dalvavik.client.security.DcSecurity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

public class UtilityEvent extends ActionEvent {
	// Fields
	public transient int eventType;
	public transient boolean handled;
	public transient Object payload;
	public transient Component source;

	/**
	 * Creates a new event carrying the given payload.
	 *
	 * @param source
	 * @param id
	 * @param command
	 * @param mod
	 * @param payload
	 */
	public UtilityEvent(Component source, int id, int command, int mod, Object payload) {
		super(source, id, null, 0);
		this.eventType = 0;
		this.handled = false;
		this.payload = null;
		this.source = null;
		this.eventType = mod;
		this.payload = payload;
	}

	/**
	 * Returns the payload of this event.
	 *
	 * @return Object
	 */
	public Object getPayload() {
		return payload;
	}

	/**
	 * Sets the component stored with this event.
	 *
	 * @param source void
	 */
	public void setSource(Component source) {
		this.source = source;
	}

	/**
	 * Returns whether this event has been handled.
	 *
	 * @return boolean
	 */
	public boolean isHandled() {
		return handled;
	}

	/**
	 * Sets whether this event has been handled.
	 *
	 * @param handled boolean
	 */
	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	/**
	 * Returns the modified UTF-8 bytes of the given string, without the
	 * two-byte length prefix written by writeUTF.
	 */
	public static byte[] toUtfBytes(String input)
	{
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(bo);
			outp.writeUTF(input);
			byte[] rs;
			rs = bo.toByteArray();
			// Now remove length bytes manually
			ByteArrayInputStream bi = new ByteArrayInputStream(rs);
			DataInputStream inp = new DataInputStream(bi);
			// Reads back the two-byte length writeUTF wrote and copies just that many bytes, e.g.
			// "ab" is written as 00 02 61 62 and {0x61, 0x62} is returned.
			int len = inp.readShort();
			byte ba[] = new byte[len];
			inp.readFully(ba);
			return ba;
		}
		catch (IOException ie) {
			// Any IOException, including a string whose encoded form exceeds 65535 bytes, surfaces
			// as an OutOfMemoryError.
			throw new OutOfMemoryError("string2UtfBytes");
		}
	}

	/**
	 * Builds a Java string from the given modified UTF-8 bytes (without a
	 * length prefix).
	 */
	public static String fromUtfBytes(byte[] buf)
	{
		return fromUtfBytes(buf, buf.length);
	}

	/**
	 * Builds a Java string from the given number of modified UTF-8 bytes
	 * (without a length prefix).
	 */
	public static String fromUtfBytes(byte[] buf, int len)
	{
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(bo);
			// Prepends the two-byte length prefix that readUTF requires. Malformed input makes
			// readUTF throw, which surfaces as an OutOfMemoryError.
			outp.writeShort((short) len);
			outp.write(buf, 0, len);
			byte ba[] = bo.toByteArray();
			ByteArrayInputStream bi = new ByteArrayInputStream(ba);
			DataInputStream inp = new DataInputStream(bi);
			return inp.readUTF();
		}
		catch (IOException ie) {
			throw new OutOfMemoryError("utfBytes2String");
		}
	}

	/**
	 * Loads the class with the given name, logging the attempt and any
	 * failure.
	 */
	public static Class loadClass(String name)
			throws ClassNotFoundException {
		System.out.println("Loading class by name: " + name);
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			System.out.println("*** FAILED TO LOAD CLASS ***");
			throw e;
		}
	}

	/**
	 * URL encodes the given byte array and returns the result in a new byte
	 * array. The byte array will change in length potientially.
	 */
	public static byte[] urlEncodeBytes(byte[] buf)
	{
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			DataOutputStream outp = new DataOutputStream(bo);
			for (int i = 0; i < buf.length; i++) {
				int ch = (int) buf[i];
				// Bytes are signed. Adding 256 maps -128..-1 to 128..255 so the hex form has two
				// digits, e.g. -1 becomes "%ff".
				if (ch < 0) ch += 256; // Up cast to foil sign extension
				// Space becomes '+', and ASCII digits and letters pass through. Everything else
				// becomes '%' plus lowercase hex, padded to two digits below 16 (10 becomes
				// "%0a").
				if ((char) 32 == ch)
					outp.writeByte((int) '+');
				else if (((char) ch >= (char) 48 && (char) ch <= (char) 57) || ((char) ch >= (char) 65 && (char) ch <= (char) 90) || ((char) ch >= (char) 97 && (char) ch <= (char) 122))
					outp.writeByte(ch);
				else if (ch < 16)
					outp.writeBytes("%0" + Integer.toString(ch, 16));
				else outp.writeBytes("%" + Integer.toString(ch, 16));
			}
			return bo.toByteArray();
		}
		catch (IOException ie) {
			throw new OutOfMemoryError("EncodeBytes");
		}
	}

	/**
	 * URL encodes the given String and returns the result.
	 */
	public static String urlEncode(String toEncode)
	{
		if (toEncode == null)
			return null;
		// The one-argument URLEncoder.encode uses the platform default charset.
		return URLEncoder.encode(toEncode);
	}

	/**
	 * The user name a Form message carries, which is URL encoded.
	 */
	public static String forName(String formName)
	{
		return urlDecode(formName);
	}

	/**
	 * URL decodes the given string and returns the result.
	 */
	public static String urlDecode(String toDecode)
	{
		if (toDecode == null)	return null;
		StringBuffer b = new StringBuffer();
		int len = toDecode.length();
		for (int i = 0; i < len; ) {
			char ch = toDecode.charAt(i);
			if (ch == '%') {
				i++;
				// Needs two characters after '%'. A trailing "%" or "%4" throws
				// IllegalArgumentException.
				if (i + 1 < len) {
					try {
						// Each %XX escape yields one char with that code (0 to 255). Multi-byte
						// sequences are not combined, so "%c3%a9" gives two chars.
						ch = (char) Integer.parseInt(toDecode.substring(i, i + 2), 16);
						i += 2;
					}
					catch (NumberFormatException ne) {
						throw new IllegalArgumentException("Not URL Encoded: " + toDecode);
					}
				}
				else
					throw new IllegalArgumentException("Not URL Encoded: " + toDecode);
			}
			else if (ch == '+') {
				ch = ' ';
				i++;
			}
			else // Not an interesting char
				i++;
			b.append(ch);
		}
		return b.toString();
	}

	/**
	 * Decodes the given base64 text, decrypts it with the given DES key and
	 * returns the result as base64.
	 */
	public static String cipherString(String text, String key)
	{
		return cipherString(text, key, true);
	}

	/**
	 * Decodes the given base64 text and decrypts it with the given DES key.
	 * The base64 flag indicates whether the output should be base64 (true)
	 * else it is raw data (false). Returns "@" on failure or for an empty
	 * result.
	 */
	public static String cipherString(String text, String key, boolean base64)
	{
		try {
			char[] encChars = new char[text.length()];
			text.getChars(0, text.length(), encChars, 0);
			byte[] inp = Base64.decodeChars(encChars);
			inp = decryptBytes(inp, key);
			String result;
			if (base64) {
				encChars = Base64.encodeToChars(inp);
				result = new String(encChars);
			}
			else
				result = new String(inp);
			// An empty result and any failure (null text, bad base64, digest mismatch) both return
			// "@", so callers cannot tell them apart.
			if (result.length() == 0)
				result = "@";
			return result;
		}
		catch (Throwable t) { }
		return "@";
	}

	/**
	 * Helper method, and public possibly usefull. This makes the server
	 * authorization string <p>md5("DcDropletClient"+user+password)</p>
	 */
	public static String makeSignature(String user, String password)
	{
		return makeSignatureWith("md5 ( \"DcDropletClient\" + user + password )", user, password);
	}

	/**
	 * Helper method, and public possibly usefull. This makes the server
	 * authorization string <p>specifiedAuthExpression</p>
	 */
	public static String makeSignatureWith(String sigExpr, String user, String password)
	{
		try {
			// A null expression falls back to makeSignature, which calls back with a non-null
			// expression, so the recursion is one level deep. Any failure returns "".
			if (sigExpr != null)
				return new AuthExpression(sigExpr).evaluate(user, password);
			return makeSignature(user, password);
		}
		catch (Throwable t) { }
		return "";
	}

	/**
	 * Helper method, and public possibly usefull. This makes the server
	 * login token for a particular account.
	 */
	public static String buildToken(String user, String sig)
	{
		try {
			// getBytes uses the platform default charset.
			byte[] ua = ("DropletClient" + user + sig + "<TOKEN_SALT>").getBytes();
			ua = encryptBytes(ua, "<DES_KEY>");
			char[] base64ua = Base64.encodeToChars(ua);
			return new String(base64ua);
		}
		catch (Throwable t) { }
		return "@";
	}

	/**
	 * Helper method, and public possibly usefull. This performs an opensesame
	 * test.
	 */
	public static boolean isValidKey(String base64)
	{
		// cipherString never returns null, so a failed decryption simply compares unequal.
		base64 = cipherString(base64, "<DES_KEY>", false);
		return base64.equals("OpenSesame");
	}

	/**
	 * Parses the given status code string into its int value and returns
	 * it. If the code string isnt known, -1 is returned.
	 */
	public static int parseStatusCode(String codeString)
	{
		if (codeString.equalsIgnoreCase("ok"))
			return 1;
		else if (codeString.equalsIgnoreCase("xc"))
			return 2;
		else if (codeString.equalsIgnoreCase("ad"))
			return 3;
		else if (codeString.equalsIgnoreCase("xa"))
			return 4;
		else if (codeString.equalsIgnoreCase("xf"))
			return 5;
		else
			return -1;
	}

	/**
	 * This centers the given dialog over the given window and 2/5's down
	 * from its top, or over the screen if the window is unusable or yc is
	 * set.  If wid or hgt is -1 then the existing size is used.  If xc is
	 * false the dialog is not moved.  The dialog is sized and validated.
	 */
	public static void centerDialog(Dialog dlg, Window rect, int wid, int hgt, boolean xc, boolean yc)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgs = dlg.getSize();
		final int PAD = 25;
		boolean moveOk = true;
		if (wid == -1)
			wid = dlgs.width;
		if (hgt == -1)
			hgt = dlgs.height;
		int mx = 0, my = 0;
		if (xc) {
			Dimension wins = rect == null ? null : rect.getSize();
			Point winp = rect == null ? null : rect.getLocation();
			// Falls back to the screen when there is no window, the window has no size, or it sits
			// at or beyond the left or top edge. A window at exactly (0, 0) therefore centres the
			// dialog on the screen.
			if (rect == null || yc || wins.width <= 0 || wins.height <= 0 || winp.x <= 0 || winp.y <= 0) {
				mx = (screen.width - wid) / 2;
				// Places the dialog two fifths down, e.g. screen height 1000 and dialog height 200
				// give y 320.
				my = 2 * (screen.height - hgt) / 5;
			}
			else {
				mx = winp.x + (wins.width - wid) / 2;
				my = winp.y + (2 * (wins.height - hgt) / 5);
				// Keeps the dialog at least PAD (25) pixels below the window's top edge.
				if (my < winp.y + PAD)
					my = winp.y + PAD;
			}
		}
		else
			moveOk = false;
		if (moveOk) {
			// The right edge is clamped before the left, so a dialog wider than the screen ends up
			// at x 0. The same holds vertically.
			if (mx + wid > screen.width)
				mx = screen.width - wid; // Move left to keep in screen area
			if (mx < 0)
				mx = 0;
			if (my + hgt > screen.height)
				my = screen.height - hgt; // Move up to keep in screen area
			if (my < 0)
				my = 0;
			dlg.setLocation(mx, my);
		}
		// The size is applied even when xc is false and the dialog is not moved.
		dlg.setSize(wid, hgt);
		dlg.validate();
	}

	/**
	 * Waits for the given image and returns it if it could be loaded, else
	 * this returns null.
	 */
	public static Image inspectImage(Image img)
	{
		if (img == null)
			return null;
		ImageWaiter t = new ImageWaiter();
		t.prepareAndWait(img);
		if (!t.hasNoImage())
			return img;
		return null;
	}

	/**
	 * Validates the given image. Returns the image if it can be loaded,
	 * null otherwise or if the image is null.
	 */
	public static Image validateImage(Image img)
	{
		if (img == null)
			return null;
		SyncImageLoader sl = new SyncImageLoader(img);
		if (sl.waitUntilLoaded())
			return img;
		else
			return null;
	}

	/**
	 * Converts the given integer to a hex string.
	 */
	public static String toHex(int n)
	{
		return Integer.toHexString(n);
	}

	/**
	 * Converts the given hex string to a number.
	 */
	public static int parseHex(String n)
	{
		return Integer.parseInt(n, 16);
	}

	/**
	 * Formats the given version int to a string
	 */
	public static String formatVersion(int build)
	{
		// Bits 16 to 23 are the major number, 8 to 15 the minor and 0 to 7 the revision. For
		// example, 0x010203 gives "1.2.3" and 0x010200 gives "1.2". A zero revision is omitted and
		// higher bits are ignored.
		int mjm = (build & 0xff0000) >> 16;
		int mnm = (build & 0xff00) >> 8;
		int rev = build & 0xff;
		String r = "";
		if (rev > 0)
			r = "." + rev;
		return mjm + "." + mnm + r;
	}

	/**
	 * Decrypts the given data with the given DES key and checks the leading
	 * MD5 sum. The input array is overwritten.
	 *
	 * @param inData byte[]
	 * @param key String
	 * @return byte[]
	 * @exception DropletException
	 */
	public static byte[] decryptBytes(byte[] inData, String key)
			throws DropletException {
		byte[]
		outData = null;
		CryptoBase hash = null;
		byte digest[] = null;
		DesKey kw;
		try {
			hash = CryptoBase.createAlgorithm("MD5");
			kw = (DesKey) CryptoBase.parseCall("DESKey(" + key + ")");
		}
		catch (CryptoException ce) {
			throw new DropletException("Encryption");
		}
		BlockDecryptor bc = new BlockDecryptor(kw);
		// Only whole 8-byte blocks are decrypted, in place, so the caller's array is overwritten.
		// Trailing bytes beyond a multiple of 8 are passed through unchanged, matching
		// encryptBytes.
		for (int i = 0; i < inData.length / 8; i++) {
			byte[] block = bc.update3(inData, i * 8, 8);
			for (int j = 0; j < 8; j++) {
				inData[i * 8 + j] = block[j];
			}
		}
		// The first 16 plaintext bytes hold the MD5 of the rest. Input shorter than 16 bytes fails
		// here with a runtime exception rather than a DropletException.
		byte[] hashSum = new byte[16]; // MD5-sized (only)
		for (int i = 0; i < hashSum.length; i++) {
			hashSum[i] = inData[i];
		}
		outData = new byte[inData.length - 16]; // Dont include hash sum
		for (int i = 0; i < inData.length - 16; i++) {
			outData[i] = inData[i + 16];
		}
		// Now, check the hash sum
		hash.update(outData, 0, outData.length);
		digest = hash.getEngine().getDigest();
		for (int i = 0; i < digest.length; i++) {
			if (hashSum[i] != digest[i]) {
				// Any digest mismatch is reported as DropletException. cipherString catches it and
				// returns "@".
				throw new DropletException("Encrypt");
			}
		}
		return outData;
	}

	/**
	 * Prepends the MD5 sum to the given data and encrypts the result with
	 * the given DES key. Returns null on failure.
	 *
	 * @param inData byte[]
	 * @param key String
	 * @return byte[]
	 * @exception CryptoException
	 */
	public static byte[] encryptBytes(byte[] inData, String key)
			throws CryptoException {
		byte[]
		outData = null, tempData;
		CryptoBase hash = null;
		byte digest[] = null;
		// A failure to create the hash propagates as CryptoException. Failures after this point
		// are printed and give null.
		hash = CryptoBase.createAlgorithm("MD5");
		try {
			hash.update(inData, 0, inData.length);
			digest = hash.getEngine().getDigest();
			// Layout is the 16-byte digest followed by the data, the form decryptBytes expects.
			// For example, 5 data bytes give 21 bytes, of which the first 16 are encrypted and the
			// last 5 are left as they are.
			tempData = new byte[digest.length + inData.length];
			for (int i = 0; i < digest.length; i++)
				tempData[i] = digest[i];
			for (int i = 0; i < inData.length; i++)
				tempData[i + digest.length] = inData[i];
			DesKey kw = null;
			BlockEncryptor bc = null;
			kw = (DesKey) CryptoBase.parseCall("DESKey(" + key + ")");
			bc = new BlockEncryptor(kw);
			for (int i = 0; i < tempData.length / 8; i++) {
				byte[] block = bc.update2(tempData, i * 8, 8);
				for (int k = 0; k < 8; k++) {
					tempData[i * 8 + k] = block[k];
				}
			}
			outData = tempData;
		}
		catch (Exception e) {
			System.out.println(e.getMessage());
			outData = null;
		}
		return outData;
	}

	/**
	 * Converts the given encoding name to a constant version.
	 */
	public static int encodingCode(String encoding)
	{
		if (encoding.equals("ASCII"))
			return 1;
		else if (encoding.equals("UTF-8"))
			return 0;
		else
			throw new IllegalArgumentException("Invalid encoding: " + encoding);
	}

	/**
	 * Opens a connection to the given host, first by socket (unless proxied)
	 * and then over HTTP or HTTPS tunneling. Retries every 10 seconds until
	 * a connection is made and returns it.
	 */
	public static Connection openConnection(GlobalRegistry global,
											String user, String host,
											String pass, int port, boolean ssl,
											String proxy, int pport,
											boolean proxied,
											int firewall, boolean zips,
											StatusListener v,
											String cgipath, String sslcgipath)
			throws IOException {
		Connection conn = null;
		// Never gives up: it returns only once a connection is made and sleeps 10 seconds after
		// each failed round.
		while (conn == null) {
			// Now, connect to it.
			if (!proxied) {
				try {
					v.onTrying("Trying Socket connect to " + host);
					if (!ssl) {
						conn = new SocketConnection(global, v);
					}
					else {
						conn = connectSsl(global, v);
					}
					conn.connect(host, port);
				}
				catch (IOException ioe) {
					conn = null;
					v.onConnectFailed("Error connecting: " +
										  ioe.getMessage());
					// After one failed socket attempt, every later round uses HTTP or HTTPS
					// tunnelling. Direct sockets are not tried again.
					proxied = true; // Try using http next
					continue;
				}
			}
			else {
				int defaultPort = 80;
				if (ssl) {
					// For SSL the firewall port is forced to 443, so the port suffix below is
					// never shown for HTTPS.
					firewall = 443;
					defaultPort = 443;
				}
				String port2 = "";
				// The suffix appears only for a non-default port, e.g. firewall 8080 over HTTP
				// shows "host:8080".
				if (firewall != defaultPort)
					port2 = ":" + Integer.toString(firewall);
				String http =
						(ssl ? "HTTPS" : "HTTP");
				v.onTrying("Trying " + http + " connect to " + host +
							   port2);
				if (!ssl) {
					conn = connectHttp(global,
									   user, host, pass, port, firewall, proxy,
									   pport, zips, v, cgipath);
				}
				else {
					// When HTTPS is unsupported, connectHttps throws. That IOException is not
					// caught here, so openConnection exits with it instead of retrying.
					conn = connectHttps(global, user, host, pass, port,
										firewall, proxy, pport, zips, v,
										sslcgipath);
				}
				if (conn != null)
					v.onConnected("Connected via " + http + " to " +
									  host + port2);
			}
			if (conn == null) {
				try {
					// Wait 10 seconds before retrying
					Thread.sleep(10 * 1000);
				}
				catch (InterruptedException ie) { }
			}
		}
		System.out.println(conn.getDescription());
		return conn;
	}

	private static Connection
			connectHttp(GlobalRegistry global, String user,
						String host, String pass,
						int port, int firewall, String proxy,
						int pport, boolean zip, StatusListener v,
						String cgipath)
			throws IOException {
		if (cgipath.equals(""))
			cgipath = "/DropletSupport/DropletHttpTunnel.dll";
		Connection conn = new HttpConnection(global, host, firewall,
											 cgipath, v);
		try {
			conn.connect(host, port);
		}
		catch (IOException ioe) {
			// A failed connect gives null so the caller's loop waits and tries again.
			conn = null;
		}
		return conn;
	}

	private static Connection connectHttps(GlobalRegistry global,
										   String user, String host,
										   String pass, int port,
										   int firewall, String proxy,
										   int pport, boolean zip,
										   StatusListener v, String cgipath)
			throws IOException {
		if (global.getAppMain().supportsHttps()) {
			if (cgipath.equals(""))
				cgipath = "/SecureDropletSupport/DropletHttpTunnel.dll";
			Connection conn = new SecureHttpConnection(global, host, firewall,
												  cgipath, v);
			try {
				conn.connect(host, port);
			}
			catch (IOException ioe) {
				conn = null;
			}
			return conn;
		}
		throw new IOException("HTTPS Communicator not supported");
	}

	/**
	 * Creates an SSL socket connection through a dynamically loaded class.
	 */
	private static Connection connectSsl(GlobalRegistry global,
										 StatusListener view)
			throws IOException {
		try {
			// Any Throwable here (missing class, failed cast, constructor error) becomes an
			// IOException, which openConnection treats as a failed socket attempt.
			return ((ConnectionFactory)loadClass("com.zennobex.droplet.client.network.DcSslJaxHack").newInstance()).createRenderer(global, view);
		}
		catch (Throwable t) {
			t.printStackTrace(System.out);
			throw new IOException("SSL Required");
		}
	}

	/**
	 * Loads and instantiates the security implementation class, from the
	 * classpath or else from the given security archive.
	 */
	public static DcSecurity loadSecurity(GlobalRegistry global,
										  String security, String main) {
		// Try to find it in the classpath first
		Class cls = null;
		try {
			// Looks on the classpath first. Any Throwable, including linkage errors, is ignored
			// and the security archive is tried next.
			cls = Class.forName(main);
		}
		catch (Throwable ht) { }
		if (cls == null) {
			ClassLoader loader = null;
			try {
				loader = ClassLoaderCache.getInstance(global).getClassLoader2(security, "Security");
			}
			catch (FileNotFoundException fex) {
				global.getAppMain().logMessage("SecurityManager", "Cannot load " +security);
				// Every failure path returns null, so callers must handle a null result.
				return null;
			}
			try {
				cls = loader.loadClass(main);
			}
			catch (Throwable t) {
				t.printStackTrace(System.out);
				global.getAppMain().logMessage("SecurityManager", "Could not load class: " + main);
				return null;
			}
		}
		try {
			// The class needs an accessible no-argument constructor.
			return (DcSecurity)cls.getConstructor().newInstance();
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
			global.getAppMain().logMessage("SecurityManager", "Could not load class: " + main);
			return null;
		}
	}

	/**
	 * Returns the MD5 digest of the given data.
	 */
	public static byte[] md5Digest(byte[] data) {
		CryptoBase hash;
		try {
			hash = CryptoBase.createAlgorithm("MD5");
			hash.update(data);
			return hash.getEngine().getDigest();
		}
		catch (CryptoException ce) {
			throw new IllegalStateException("Bad CDS");
		}
	}

	/**
	 * Returns the number of segments the string splits into at the given
	 * character (occurrences plus one).
	 */
	public static int countChar(String str, char c) {
		// Counts segments, not occurrences: "a,b" gives 2 and "" gives 1.
		int count = 1;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == c)
				count++;
		}
		return count;
	}

	/**
	 * Needs at least segments - 1 separators, otherwise indexOf returns -1 and substring throws.
	 * Empty pieces are kept, so "a,,b" gives {"a", "", "b"}.
	 */
	public static String[] splitString(String str, char split, int segments) {
		String[] strA = new String[segments];
		int check = 0;
		for (int i = 0; i < segments; i++) {
			if (i + 1 < segments) {
				int pos = str.indexOf(split, check);
				strA[i] = str.substring(check, pos);
				check = pos + 1;
			}
			else {
				// The last segment takes the rest, including further separators: "a,b,c" split
				// into 2 gives {"a", "b,c"}.
				strA[i] = str.substring(check, str.length());
			}
		}
		return strA;
	}

	public static String[] splitString(String str, char split) {
		return splitString(str, split, countChar(str, split));
	}

	/**
	 * Returns the string without leading white space.
	 */
	public static String trimLeading(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isWhitespace(str.charAt(i))) {
				return str.substring(i);
			}
		}
		return "";
	}

	public static String[] splitOnce(String str, char split) {
		// Splits at the first separator only. If there is none, a one-element array holding the
		// whole string is returned.
		int pos = str.indexOf(split);
		if (pos == -1)
			return new String[] {
					str};
		else {
			return new String[] {
					str.substring(0, pos), str.substring(pos + 1)};
		}
	}

	/**
	 * Returns the total count of all data series in the set.
	 *
	 * @param dataSeriesSet Vector
	 * @return int
	 */
	public static int sumCounts(Vector dataSeriesSet) {
		int total = 0;
		for (int s = 0; s < dataSeriesSet.size(); s++) {
			DataSeries ser = (DataSeries)dataSeriesSet.elementAt(s);
			total += ser.getCount();
		}
		return total;
	}

	/**
	 * quickSort the elements in a[left..right].<p>
	 * @param a the list of integers to sort
	 * @param left
	 * @param right
	 */
	private static void sortRange(int[] a, int left, int right)
	{
		int i, j, x, y;

		i = left;
		j = right;
		// Hoare partition around the middle element. Equal keys on both sides are swapped, so runs
		// of duplicates still split.
		x = a[(left + right) / 2];

		do {
			while (a[i] < x) i++;
			while (a[j] > x) j--;
			if (i <= j) {
				y = a[i];
				a[i] = a[j];
				a[j] = y;
				i++;
				j--;
			}
		}
		while (i <= j);

		if (left < j)
			sortRange(a, left, j);
		if (i < right)
			sortRange(a, i, right);
	}
	/**
	 * quickSort the elements in a.<p>
	 * @param a the list of integers to sort
	 */
	public static void sort(int[] a) {
		sortRange(a, 0, a.length - 1);
	}

	/**
	 * Returns the smallest value of all non-empty data series in the set.
	 *
	 * @param dataSeriesSet Vector
	 * @return double
	 * @exception IllegalArgumentException
	 */
	public static double minValue(Vector dataSeriesSet) {
		double min = Double.MAX_VALUE;
		for (int s = 0; s < dataSeriesSet.size(); s++) {
			DataSeries ser = (DataSeries)dataSeriesSet.elementAt(s);
			if (ser.getCount() != 0) {
				double val = ser.getMinValue();
				if (val < min) {
					min = val;
				}
			}
		}
		// Also thrown for an empty vector.
		if (min == Double.MAX_VALUE) {
			throw new IllegalArgumentException("all dataseries in " +
				"dataSeriesSet are empty");
		}
		return min;
	}

	/**
	 * Returns the largest value of all non-empty data series in the set.
	 */
	public static double maxValue(Vector dataSeriesSet) {
		// Double.MIN_VALUE is the smallest positive value, so -MAX_VALUE serves as the lowest
		// starting point.
		double max = -Double.MAX_VALUE;
		for (int s = 0; s < dataSeriesSet.size(); s++) {
			DataSeries ser = (DataSeries)dataSeriesSet.elementAt(s);
			if (ser.getCount() != 0) {
				double val = ser.getMaxValue();
				if (val > max) {
					max = val;
				}
			}
		}
		if (max == -Double.MAX_VALUE) {
			throw new IllegalArgumentException("all dataseries in " +
				"dataSeriesSet are empty");
		}
		return max;
	}

	public static void drawTwoToneBorder(Graphics g, Rectangle r, Color dark,
										 Color light) {
		int ex = r.x + r.width - 1, ey = r.y + r.height - 1;
		g.setColor(light);
		g.drawLine(r.x, r.y, r.x, ey);
		g.drawLine(r.x, r.y, ex, r.y);
		g.setColor(dark);
		g.drawLine(r.x, ey, ex, ey);
		g.drawLine(ex, r.y, ex, ey);
		// Shrinks r in place by one pixel on each side so repeated calls draw nested rings. A side
		// of 2 or less is no longer shrunk.
		if (r.width > 2) {
			r.x++;
			r.width -= 2;
		}
		if (r.height > 2) {
			r.y++;
			r.height -= 2;
		}
	}

	/**
	 * Returns the packed upper (even) or lower level colour codes, three
	 * bits per level, for the given border style.
	 */
	public static final int lookupCodeValue(final int border_bits, boolean even) {
		// If any of bits 15 to 17 is set, the style carries its own codes: the lower 15 bits are
		// the upper levels and bits 15 to 29 are the lower levels. Otherwise the low six bits pick
		// a preset, and indexes above 60 take the default.
		if ((border_bits & 0x38000) != 0) {
			return even ? (border_bits & 0x00007fff) :
					((border_bits >> 15) & 0x00007fff);
		}
		switch (border_bits & 0x0000003f) {
			case 0:
				return 0;
			case 1:
				return 7;
			case 2:
				return 1;
			case 3:
				return 33;
			case 4:
				return 1433;
			case 5:
				return 125649;
			case 6:
				return 342387;
			case 7:
				return 22211345;
			case 8:
				return 175304025;
			case 9:
				return 500914385;
			case 10:
				return 175304107;
			case 11:
				return (even ? 1 : 6);
			case 12:
				return (even ? 2 : 5);
			case 13:
				return (even ? 17 : 37);
			case 14:
				return (even ? 209 : 373);
			case 15:
				return (even ? 1681 : 2997);
			case 16:
				return (even ? 145041 : 159148);
			case 17:
				return (even ? 42796 : 155060);
			case 18:
				return (even ? 4718545 : 10223603);
			case 19:
				return (even ? 440401617 : 635436971);
			case 20:
				return (even ? 301801425 : 788488174);
			case 21:
				return (even ? 6 : 1);
			case 22:
				return (even ? 5 : 2);
			case 23:
				return (even ? 38 : 10);
			case 24:
				return (even ? 302 : 83);
			case 25:
				return (even ? 2421 : 659);
			case 26:
				return (even ? 14708 : 5347);
			case 27:
				return (even ? 117676 : 145033);
			case 28:
				return (even ? 1277939 : 393163);
			case 29:
				return (even ? 635436971 : 174063186);
			case 30:
				return (even ? 905928693 : 184332234);
			case 31:
				return (even ? 42 : 21);
			case 32:
				return (even ? 49 : 14);
			case 33:
				return (even ? 409 : 94);
			case 34:
				return (even ? 3289 : 734);
			case 35:
				return (even ? 19801 : 6004);
			case 36:
				return (even ? 157986 : 84276);
			case 37:
				return (even ? 1267921 : 342388);
			case 38:
				return (even ? 10180817 : 2739124);
			case 39:
				return (even ? 81152209 : 21907828);
			case 40:
				return (even ? 651577553 : 175262644);
			case 41:
				return (even ? 21 : 42);
			case 42:
				return (even ? 14 : 49);
			case 43:
				return (even ? 94 : 409);
			case 44:
				return (even ? 734 : 3289);
			case 45:
				return (even ? 6004 : 19801);
			case 46:
				return (even ? 84276 : 157986);
			case 47:
				return (even ? 342388 : 1267921);
			case 48:
				return (even ? 2739124 : 10180817);
			case 49:
				return (even ? 21907828 : 81152209);
			case 50:
				return (even ? 175262644 : 651577553);
			case 51:
				return (even ? 640899281 : 214251892);
			case 52:
				return (even ? 510188825 : 197961524);
			case 53:
				return (even ? 695515545 : 221615987);
			case 54:
				return (even ? 624105881 : 226968371);
			case 55:
				return (even ? 881216801 : 211436326);
			case 56:
				return (even ? 649271577 : 194046324);
			case 57:
				return (even ? 647185185 : 210135348);
			case 58:
				return (even ? 882524961 : 210128166);
			case 59:
				return (even ? 649173273 : 175331637);
			case 60:
				return (even ? 482035297 : 175000998);
			default:
				return (even ? 1267921 : 342388);
		}
	}

	public static void drawStyledBorder(Graphics g, Rectangle r,
			int style, Color neutral) {
		drawBorderLevels(g, r,
						 lookupCodeValue(style, true),
						 lookupCodeValue(style, false),
						 7 & (((style & 0x38000) == 0) ? (style >>> 8) : (style >>> 30)), neutral);
	}

	public static void drawBorderLevels(Graphics g, Rectangle r,
			int upperLvls, int lowerLvls,
			int levelsMode, Color neutral) {
		if (r == null || upperLvls == 0)
			return;
		int lvlRatio = levelsMode + 1; // 1, 2, 3... = 2px, 3px, 4px
		// With no Graphics, nothing is drawn and r is only shrunk by the border thickness, so
		// callers can find the interior area first.
		if (g == null) { // Adjusting rect
			int levels = 1;
			// Shifting before the test means this counts the first level plus each further level
			// whose upper and lower codes are both non-zero, up to 10. That matches the levels the
			// drawing loop would paint.
			while (((upperLvls >>= 3) & 7) != 0 && ((lowerLvls >>= 3) & 7) != 0 && ++levels < 10) {
			}
			int adjust = levels * lvlRatio;
			// Caps the inset at half the width and half the height so the adjusted rectangle never
			// gets a negative size.
			if (adjust > r.width >>> 1)
				adjust = r.width >>> 1;
			if (adjust > r.height >>> 1)
				adjust = r.height >>> 1;
			r.x += adjust;
			r.y += adjust;
			r.width -= adjust << 1;
			r.height -= adjust << 1;
			return;
		}
		if (neutral == null)
			neutral = Color.lightGray; // Fallback
		// Find the basic system palette bits
		int components[] = new int[3];
		// Pulls each neutral channel 3/8 of the way toward 170 to get the base colour, e.g. red
		// 255 becomes 170 + (85*5 >> 3) = 223.
		int oRS = (170) +
				(((((components[0] = neutral.getRed()) - 170) * 5) >> 3));
		int oGS = (170) +
				(((((components[1] = neutral.getGreen()) - 170) * 5) >> 3));
		int oBS = (170) +
				(((((components[2] = neutral.getBlue()) - 170) * 5) >> 3));
		// Now, make the palette (by using the system palette)
		int colors[] = new int[6];
		// 0:= lowest light/shadow
		// 1:= lower..
		// 2:= pure neutral
		// 3:= middle top/bottom
		// 4:= upper top/bottom
		// 5:= topmost full white
		for (int apply = 0; apply < 6; apply++) {
			components[0] = oRS;
			components[1] = oGS;
			components[2] = oBS;
			for (int i = 0; i <= 2; i++) {
				switch (apply) {
					case 0:
						components[i] = 0;
						break;
					case 1:
						components[i] = ((components[i] * 3) >>> 2);
						break;
					case 2:
						break;
					case 3:
						components[i] += ((255 - components[i]) << 1) / 6;
						break;
					case 4:
						components[i] += ((255 - components[i]) << 3) / 11;
						break;
					case 5:
						components[i] = 255;
						break;
				}
			}
			colors[apply] = (components[0] << 16) | // RGB
					(components[1] << 8) | components[2];
		} // for 6 colors
		// Now draw the upper and lower components, up to 10 levels
		for (int level = 0; level < 10; level++) {
			int cu = upperLvls & 7;
			int cl = lowerLvls & 7;
			// A 3-bit code of 0 on either side ends the border. Codes 1 to 6 pick palette entries
			// 0 to 5 after the decrement, and code 7 (6 after the decrement) uses the neutral
			// colour itself.
			if (cu-- == 0 || cl-- == 0)
				return;
			for (int tc = 0; tc < lvlRatio && r.width >= 2 && r.height >= 2; tc++)
				drawTwoToneBorder(g, r,
								  (cu == 6) ? neutral : new Color(colors[cu]),
								  (cl == 6) ? neutral : new Color(colors[cl]));
			upperLvls >>= 3;
			lowerLvls >>= 3;
		}
	}

	public static void drawDotGrid(Graphics g, int x, int y, int wid, int hgt) {
		final int
				odwidth = 1 & wid, // Odd width
				odhgta = 1 & hgt; // Odd height
		int lx = x + wid, ty = y + hgt, t;
		// Dots go on every other pixel starting one pixel in from each corner. The right and
		// bottom rows shift by one when the size is odd so that all four sides keep the same
		// checkerboard phase.
		for (t = y - 1; (t += 2) <= ty; ) {
			g.drawLine(x, t, x, t); // Left dots
			if (t + odwidth <= ty)
				g.drawLine(lx, t + odwidth, lx, t + odwidth); // Right dots
		}
		for (t = x - 1; (t += 2) <= lx; ) {
			g.drawLine(t, y, t, y); // Top dots
			if (t + odhgta <= lx)
				g.drawLine(t + odhgta, ty, t + odhgta, ty); // Bottom dots
		}
	}

	public static void drawCornerMarks(Graphics g, Rectangle r,
									   Color shadow, Color squeeze,
									   int offs, int len) {
		if (offs <= 0 || r == null)
			return;
		if (len > r.width)
			len = r.width;
		if (len > r.height)
			len = r.height;
		if (len <= 0)
			return;
		r.width -= len;
		r.height -= len;
		if (g != null) {
			final int t = offs & 1, b = (offs + 1) & 1;
			g.setColor(squeeze);
			g.fillRect(r.x + t * r.width, r.y, len, len);
			g.fillRect(r.x + b * r.width, r.y + r.height, len, len);
			{
				final int tx = (2 - (offs & 0x2)) / 2, ty = (4 - offs) / 2;
				g.setColor(shadow);
				g.fillRect(r.x + tx * len, r.y + ty * r.height, r.width, len);
				g.fillRect(r.x + tx * r.width, r.y + ty * len, len, r.height);
			}
		}
		if (offs > 2)
			r.y += len;
		if ((offs & 2) != 0)
			r.x += len;
	}

	/**
	 * Returns a spreadsheet-style column label for the given zero-based
	 * index (0 is A, 25 is Z, 26 is AA).
	 */
	public static final String toColumnLabel(int n) {
		String v = "";
		// Bijective base 26: 27 gives 'B' and then n becomes 0, which gives "AB". A negative n
		// gives "".
		for (; n >= 0; n = ((n) / 26) - 1)
			v = ((char) (65 + (n) % 26)) + v;
		return v;
	}

	public static final Color shadeColor(Color c, int opaq) {
		if (c == null)
			return Color.gray; // Fallback
		int components[] = new int[3];
		components[2] = c.getRGB(); // ARGB
		// The loop must visit index 2 last: components[2] holds the packed ARGB until the final
		// pass, which reads it before overwriting it with the red byte. Indexes 0, 1 and 2 end up
		// holding blue, green and red.
		for (int i = -1; i++ < 2; ) {
			components[i] = (components[2] >> (i * 8)) & 0xff; // B, G, R
			// The result is always opaque. opaq 0 scales each channel by 4/5 (200 becomes 160). A
			// positive opaq scales by 2/(opaq+2) (opaq 4 turns 200 into 66). A negative opaq moves
			// the channel toward 255 by |opaq|/8 (opaq -4 turns 100 into 177).
			if (opaq == 0) // Dark
				components[i] = (components[i] << 2) / 5;
			else if (opaq > 0) // Light
				components[i] = (components[i] << 1) / (opaq + 2);
			else // negative
				components[i] += ((((components[i]) - 255)) * opaq) >> 3;
		}
		return new Color((components[2] << 16) | (components[1] << 8) |
						 (components[0]));
	}

	// Draw check box
	public static final void drawCheckbox(Graphics g, Color fill, int x, int y,
										  boolean checked, boolean flat) {
		// Check fill color
		if (fill == null)
			fill = Color.white;
		// Draw topleft up to the interior white area
		g.setColor(Color.gray);
		// The post-increments move x and y in by one for everything drawn after the 13x13 gray
		// square.
		g.fillRect(x++, y++, 13, 13);
		g.setColor(fill);
		g.fillRect(x + 1, y + 1, 9, 9);
		if (!flat) { // Add highlignts
			g.setColor(Color.white); // Highlight
			g.drawLine(x + 11, y, x + 11, y + 11);
			g.drawLine(x, y + 11, x + 11, y + 11);
			g.setColor(Color.darkGray); // Shadow
			g.drawLine(x, y, x + 10, y);
			g.drawLine(x, y, x, y + 10);
			g.setColor(shadeColor(fill, 0)); // Darker (antialias)
			g.drawLine(x + 10, y + 1, x + 10, y + 10);
			g.drawLine(x + 1, y + 10, x + 10, y + 10);
		}
		if (!checked)
			return;
		x += 2;
		y += 2;
		// Draw check
		g.setColor(Color.black);
		g.drawLine(x, y + 2, x + 2, y + 4);
		g.drawLine(x, y + 3, x + 2, y + 5);
		g.drawLine(x, y + 4, x + 2, y + 6);
		x += 2;
		g.drawLine(x, y + 4, x + 4, y);
		g.drawLine(x, y + 5, x + 4, y + 1);
		g.drawLine(x, y + 6, x + 4, y + 2);
	}

	public static final void drawArrowButton(Graphics g, Color fill, Color lite,
			int x, int y, int size, int kind) {
		if (size < 2 || fill == null)
			return;
		Polygon p = null;
		// Get best neutral characteristics
		int internal = (kind >> 4) & 0xf;
		// The low three bits minus one select directions 1 to 4. Any other value draws the down
		// icon. Bits 4 to 7 choose the shading when lite is not given.
		int diRect = (kind & 7) - 1;
		if (diRect < 1 || diRect > 4)
			diRect = 0; // Down icon
		// Adjust fill and lite if not provided
		if (lite == null) {
			int k;
			if ((internal & 4) != 0)
				k = 0;
			else if (diRect == 0)
				k = (internal & 1) == 0 ? -6 : 4;
			else if ((internal & 2) == 0)
				k = -(6 + (2 * (internal & 1)));
			else
				k = (-7 + (9 * (internal & 1)));
			lite = shadeColor(fill, k);
			fill = shadeColor(fill, (diRect == 0) ?
					((internal & 1) == 0 ? 4 : -6) :
					(3 - (2 + ((internal & 2) * 4)) * (internal & 1)));
		}
		if (diRect != 0) {
			// Generate shape if different from down icon
			final int polysize = (size + 1) & 0xfe; // Even
			final int lshadow = 2; // Lite shadow offs
			p = new Polygon(new int[4], new int[4], 4);
			p.xpoints[0] = p.xpoints[1] = p.ypoints[0] = p.ypoints[1] = 0;
			p.xpoints[2] = p.ypoints[2] = polysize;
			if ((diRect & 1) == 1) {
				p.ypoints[2] -= lshadow;
				p.xpoints[1] = p.xpoints[2] = p.ypoints[0] = p.ypoints[2] >>> 1;
			}
			else {
				p.xpoints[2] -= lshadow;
				p.ypoints[1] = p.ypoints[2] = p.xpoints[0] = p.xpoints[2] >>> 1;
			}
			p.xpoints[3] = p.xpoints[0];
			p.ypoints[3] = p.ypoints[0];
			// Round it out
			if (diRect == 3) {
				p.xpoints[3] = p.xpoints[2] + 1;
				p.xpoints[1] = p.xpoints[2] = p.xpoints[0] + 1;
				p.xpoints[0] = p.xpoints[3];
			}
			else if (diRect == 4) {
				p.ypoints[3] = p.ypoints[2] + 1;
				p.ypoints[1] = p.ypoints[2] = p.ypoints[0] + 1;
				p.ypoints[0] = p.ypoints[3];
			}
			for (int i = 0; i < 4; i++) { // Place poly
				p.xpoints[i] += x;
				p.ypoints[i] += y;
			}
			// Draw poly
			g.setColor(fill);
			g.drawPolygon(p);
			g.fillPolygon(p);
			if (polysize < 6)
				return; // Too small for an edge
			g.setColor(lite); // Any lite edge
			if (diRect < 3) {
				g.drawLine(p.xpoints[1], p.ypoints[1], p.xpoints[0], p.ypoints[0]);
				g.drawLine(p.xpoints[2], p.ypoints[2], p.xpoints[0], p.ypoints[0]);
			}
			else
				g.drawLine(p.xpoints[1], p.ypoints[1], p.xpoints[2], p.ypoints[2]);
			return;
		}
		// Draw down icon
		g.setColor(lite);
		g.drawLine(x, y, x + size - 2, y);
		g.drawLine(x, y, x, y + size - 2);
		int oin = ((size - 4) >>> 1);
		int inRadius = (size - oin - 1) / 2;
		g.drawLine(x + 1 + 1, y + inRadius, (x + 1 + oin) + oin, y + inRadius);
		inRadius++;
		g.drawLine(x + 1 + 1, y + inRadius, (x + 1 + 1) + oin,
				   (y + inRadius) + oin);
		g.setColor(fill);
		g.drawLine(x + 1, y + size - 1, x + size - 1, y + size - 1);
		g.drawLine(x + size - 1, y + 1, x + size - 1, y + size - 1);
		int sx = x + (1 + 1 + oin);
		int sy = y + inRadius;
		g.drawLine(sx, sy + oin, sx + oin, sy);
		g.drawLine(sx + 1, sy + oin, sx + oin, sy + 1);
	}

	/**
	 * Draws the text word-wrapped into the given rectangle and returns the
	 * number of lines drawn. di selects the alignment (1 center, 2 right,
	 * else a left margin); the last line is cut off with "..." if needed.
	 */
	public static int drawWrappedText(Graphics g, String title, Rectangle r,
									  int di, boolean centered, int flags) {
		if (title == null)
			return 0;
		int ts = title.length();
		if (ts == 0)
			return 0;
		FontMetrics fm = g.getFontMetrics();
		int fp = 0, breakpnt = -1, wrapped = -1, tail = 0;
		final int dotwid = fm.charWidth('.');
		final int maxwid = fm.charWidth('W');
		int mvht = r.height + 1;
		final int fh = fm.getHeight();
		final int descent = fm.getDescent();
		final boolean
				bottomAlign = (flags & 0x00010000) != 0;
		int lineHgt;
		// Bits 0 to 7 and 20 and above of flags give the line height. 0 uses the font height and 1
		// uses the font height without descent, which also trims the usable height. Bit 16 (bottom
		// align) is excluded by the mask.
		if ((lineHgt = (flags & ~0xfff00)) <= 0)
			lineHgt = fh;
		else if (lineHgt == 1) {
			lineHgt = fh - descent;
			mvht -= descent;
		}
		if (r.width < dotwid || dotwid < 1)
			return 0; // Too small
		int
				lines = mvht > lineHgt ? (mvht / lineHgt) : 1, minwid = r.width,
				measure = ((r.width * lines) / dotwid);
		// Cuts input longer than the rectangle could hold at dot width. One extra character is
		// allowed when the font is nearly fixed width.
		if (ts > measure) { // Large input, limit
			if (maxwid <= dotwid + 1)
				measure++;
			ts = measure;
			title = title.substring(0, measure);
		}
		if (di > 2) // Left margin
			minwid -= di;
		// Characters that fit even at the widest glyph width. Text is only measured once a line
		// gets longer than this.
		int wablk = minwid / maxwid; // Characters that surely fit
		// Sized for all lines, after which lines becomes the index of the last line.
		String txl[] = new String[lines--];
		int nl = 0;
		char ch = '\0';
		while (true) {
			if (fp + 1 < ts && title.charAt(fp) <= ' ') { // Skip leading white space
				fp++;
				continue;
			}
			int lineBeg = wrapped == 0 ? fp : 0;
			int limit = wablk;
			while (++fp < ts) {
				ch = title.charAt(fp);
				if (ch < ' ') {
					breakpnt = fp;
					if (ch != '\t')
						break; // Control char ends the line
					// A tab becomes three spaces and the position steps back so the expanded text
					// is scanned again.
					title = title.substring(0, fp) + "   " + title.substring(fp + 1); // Expand tab
					ts += 2;
					fp--;
				}
				tail = 1;
				if (fp + 1 < ts && title.charAt(fp + 1) < ' ')
					tail = 0;
				// Check to see if wrap is required
				boolean tooWide = fp >= limit;
				if (tooWide) {
					measure = fm.stringWidth(title.substring(lineBeg, fp + tail)) + 2;
					tooWide = measure >= minwid;
					if (!tooWide) // See if we can squeeze in a bit more
						limit = fp + tail - lineBeg + (minwid - measure) / maxwid;
				}
				if (!tooWide) {
					if (ch == ' ')
						breakpnt = fp;
					continue;
				}
				if (di > 2 && fp == 1 && nl == 0)
					fp = 0;
				break;
			}
			if (nl == lines) { // Last line, cut it off
				if (fp != ts) {
					boolean noRoom = measure + dotwid * 3 > minwid; // Room for "..."
					// For a nearly fixed-width font, three characters are removed to make room for
					// "...", otherwise two.
					int cut = maxwid <= dotwid + 1 ? 3 : 2;
					if (fp > cut && noRoom) {
						fp -= cut;
						noRoom = false;
					}
					title = title.substring(0, fp);
					if (!noRoom)
						title += "...";
					fp = ts = title.length();
				}
			}
			else if (fp < ts && breakpnt > 0) { // Break at the last white space
				fp = breakpnt;
			}
			else if (ts > fp && fp > lineBeg + 1 && Character.isLetter(ch)) { // Word too long, do hyphenate
				if (fm.stringWidth(title.substring(lineBeg, fp) + '-') + 2 > minwid)
					fp--; // Adjust for hyphen
				tail = -1;
			}
			String s1 = title.substring(lineBeg, fp);
			if (tail < 0)
				s1 += '-';
			// Now, remove all trailing spaces
			for (tail = fp - lineBeg; tail > 1 && s1.charAt(tail - 1) <= ' '; tail--)
				;
			if (tail + lineBeg != fp)
				s1 = s1.substring(0, tail);
			txl[nl++] = s1;
			// The left margin applies to the first line only.
			minwid = r.width;
			if (nl <= lines && fp < ts) {
				title = title.substring(fp);
				ts = title.length();
				wrapped = 0;
				fp = 0;
				breakpnt = 0;
				if (fp < ts)
					continue; // Parse more
			}
			break;
		}
		if (di > 2) // Left margin
			minwid -= di;
		int runAt = fh - descent;
		// A line taller than the rectangle is centred on it. Otherwise the spare height is split
		// for centred text, or the last line sits on the bottom edge.
		if (lineHgt >= r.height)
			runAt -= (lineHgt - r.height + 1) / 2;
		else if (centered) {
			int spare;
			if ((spare = r.height - nl * lineHgt) > 1)
				runAt += spare >>> 1;
		}
		else if (bottomAlign && r.height > fh) { // Bottom align
			runAt = r.height - ((lineHgt * (nl - 1)) + descent);
		}
		int i = 0;
		while (i < nl) {
			String s2 = txl[i++];
			int swid = fm.stringWidth(s2);
			int sx;
			if (di == 1) // Center
				sx = r.x + ((minwid - swid) >> 1);
			else if (di == 2) // Right
				sx = r.x + (minwid - swid - 3);
			else {
				sx = r.x + (1 + di);
				di = 0; // Margin on the first line only
			}
			g.drawString(s2, sx, runAt + r.y);
			minwid = r.width;
			runAt += lineHgt;
		}
		return i;
	}
}
