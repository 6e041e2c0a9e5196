/*
 * Routes server messages by their state code to window panels, the host and its helpers.
 * queuePacket wraps a message and its responder in a TaskRunner handed to the host, and the static
 * dispatchPacket is the only path into the private handlePacket, which runs the first branch whose
 * code matches and logs any code it does not know. The droplets table, keyed by window or
 * page-target name, is shared by the handlers: state 6 adds a panel, 24 adds a found panel under
 * another name, 7 removes one, and the bulk methods walk every entry. Many branches also hide the
 * host's busy indicator or store values in its event log.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Panel;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class PacketDispatcher
{
	/**
	 * Only passed on to ScreenBuilder when a window panel is created.
	 */
	public DcDropletClient client;
	public DropletApp host;

	// Droplet hash table; Key is the name of the droplet.
	public Hashtable droplets = new Hashtable();

	public PacketDispatcher(DcDropletClient client, DropletApp host)
	{
		this.client = client;
		this.host = host;
	}

	/**
	 * Returns null when no panel is stored under the name; Hashtable throws NullPointerException
	 * for a null name.
	 */
	private MainPanel getDroplet(String paramString)
	{
		return (MainPanel) this.droplets.get(paramString);
	}

	private void putDroplet(String paramString, MainPanel c)
	{
		// A second put under the same name replaces the earlier panel; Hashtable rejects a null
		// name or null panel with NullPointerException.
		this.droplets.put(paramString, c);
	}

	public void removeDroplet(String paramString)
	{
		this.droplets.remove(paramString);
	}

	/**
	 * Panels stay in the table; only their state is changed, in the Hashtable's unspecified
	 * enumeration order.
	 */
	public void hideAllDroplets()
	{
		Enumeration e = this.droplets.elements();
		while (e.hasMoreElements())
		{
			MainPanel c = (MainPanel) e.nextElement();
			c.notifyStateChanged(false);
		}
	}

	/**
	 * Unknown names are ignored.
	 */
	public void hideDroplet(String windowName)
	{
		MainPanel c = getDroplet(windowName);
		if (c != null)
			c.notifyStateChanged(false);
	}

	private void refreshAllDroplets()
	{
		Enumeration e = this.droplets.elements();
		while (e.hasMoreElements())
		{
			// Each panel is refreshed before finishLoading is called on it; states 17 and the
			// end-response code both come here.
			MainPanel c = (MainPanel) e.nextElement();
			c.refreshWindow();
			c.finishLoading();
		}
	}

	public void queuePacket(ServerMessage packet, CommTransceiver responder)
	{
		// Hand the packet to the host, which runs it later through a TaskRunner.
		host.enqueue(new TaskRunner(responder, packet, this));
	}

	// ──────────────────────────────────────────────────────────────────────────
	// Droplet Message Handling
	// ──────────────────────────────────────────────────────────────────────────

	private void handlePacket(ServerMessage m) throws IOException
	{
		MainPanel c;
		PrefixedStore cStore;
		Panel paneX;
		int state;

		// Every branch below returns, so a code matching two constants is handled by the first one
		// only, and a code matching none reaches the log line at the end.
		state = m.getState();

		// State 6 builds a window from the message's name, title and bounds, creates its panel
		// with a PrefixedStore scoped to the window name, and stores it under that name, replacing
		// any panel already there.
		if (state == 6)
		{
			// 'paneX' is the window's panel.
			paneX = host.createWindow(m.getWindowName(), m.getWindowTitle(), m.getX(), m.getY(),
					m.getWidth(), m.getHeight());

			// Instantiate the utility.
			c = ScreenBuilder.createScreen(this.client, host, host.getWindow(m.getWindowName()),
					paneX, new PrefixedStore(host.getComms(), m.getWindowName()), host
							.isMainPanelOff(), m.getWindowFields());

			// Save in the droplet table.
			putDroplet(m.getWindowName(), c);

			c.refreshWindow();
			this.host.validateWindow(m.getWindowName());
			c.focusFirstComponent();
			return;
		}
		else if (state == 24)
		{
			// The panel is looked up by window name but the panel it finds is stored under the
			// page target, using a store prefixed by that target; with no panel for the window
			// nothing is stored.
			c = getDroplet(m.getWindowName());
			cStore = new PrefixedStore(this.host.getComms(), m.getPageTarget());
			if (c != null)
			{
				MainPanel newCdr = c.findPanel(m, cStore);
				putDroplet(m.getPageTarget(), newCdr);
			}
			return;
		}
		else if (state == 7)
		{
			// The panel is read before removal; when the host reports it did not dispose the
			// window, the loop only stops at the first stored panel whose containsPanel accepts it
			// and takes no further action. The entry is removed in both cases.
			c = getDroplet(m.getWindowName());

			if (!this.host.disposeWindow(m.getWindowName()))
			{
				Enumeration e = this.droplets.elements();
				while (e.hasMoreElements())
					if (((MainPanel) e.nextElement()).containsPanel(c))
						break;
			}
			removeDroplet(m.getWindowName());
			return;
		}
		else if (state == 1)
		{
			// Commands for windows with no stored panel are dropped without notice.
			c = getDroplet(m.getWindowName());
			if (c != null)
			{
				c.handleCommand(m);
				return;
			}
			return;
		}
		else if ((state == 14) || (state == 8))
		{
			// Ignored.
			return;
		}
		else if (state == 19)
		{

			// With a message box, title and message are joined and escaped with the event log's
			// encoding for the close listener, while the dialog itself shows the raw text; without
			// one the message only sets the reconnector status and clears the busy indicator.
			if (m.hasMsgBox())
			{
				String safetyNarrative;
				safetyNarrative = StringUtil.escape(new StringBuffer().append(m.getDialogTitle())
						.append(m.getDialogMessage()).toString(), this.host.getEventLog().getEncoding());

				// Display the message and title in a dialog.
				new MessageDialog(this.host, this.host.getFrame(), m.getDialogMessage(), m
						.getDialogTitle(), null, null, true, true, new MsgDialogCloseListener(
						safetyNarrative, this));

			}
			else
			{
				this.host.getReconnector().setStatus(m.getDialogMessage());
				this.host.getReconnector().hideBusy();
			}
			return;
		}
		else if (state == 15)
		{
			this.host.setCalcInstance(m.getInstanceIdCopy());
			return;
		}
		else if (state == 25)
		{
			this.host.getEventLog().setSessionId(m.getInstanceId());
			return;
		}
		else if (state == 28)
		{
			// Save the user name.
			this.host.getEventLog().setUserName(m.getFormName());

			// The name is read back from the event log rather than from the message, so the auth
			// context gets whatever value the log holds after setUserName.
			this.host.getAuthContext().setUser(UtilityEvent.forName(this.host.getEventLog().getUserName()));

			return;
		}
		else if (state == 29)
		{
			// Store the protocol version in the event log.
			this.host.getEventLog().setProtocolVersion(m.getProtocolVersion());
			return;
		}
		else if (state == 21)
		{
			this.host.openUrl(m.getTargetUrl(), m.getShowDocTarget());
			return;
		}
		else if (state == 22)
		{
			this.host.getReconnector().hideBusy();
			this.host.showPage(m.getWindowName());
			return;
		}
		else if (state == 23)
		{
			this.host.getComms().uploadFile(m.getWindowName(), m.getServerPath(), m.getPort(),
					m.getDialogKey());
			return;

		}
		else if ((state == 11) ||
				(state == 10) || (state == 9))
		{
			// States 9, 10 and 11 are only printed here, never acted on.
			System.out.println(new StringBuffer().append(
					"ERROR: Confirmation arrived at dispatcher.").append(m.toString()).toString());
			return;

		}
		else if (state == 17)
		{
			refreshAllDroplets();
			return;
		}
		else if (state == ServerMessage.endResponseCode)
		{
			// Same refresh as state 17, plus hiding the busy indicator.
			refreshAllDroplets();
			this.host.getReconnector().hideBusy();
			return;
		}
		else if (state == 20)
		{
			// Ignored.
			return;
		}
		else if (state == 26)
		{
			// Store the droplet version.
			this.host.getEventLog().setDropletVersion(m.getDropletVersion());
			return;
		}
		else if (state == 27)
		{
			this.host.getEventLog().setCompat(m.getCompat());
			return;
		}
		else if (state == 30)
		{
			// Pass the status value scaled by ten.
			this.host.updateStatus(m.getPt() * 10);
			return;
		}
		else if (state == 31)
		{
			this.host.getEventLog().setDsvt(m.getDsvt());
			return;
		}
		else if (state == 32)
		{
			// Store the skin name.
			this.host.setSkinName(m.getDvt());
			return;
		}
		else if (state == 33)
		{
			// getSessionId must not be null here, since equals is called on it; an empty id routes
			// the pair to the event log, any other id to the menu handler.
			this.host.getReconnector().hideBusy();
			// Store the name and value in the event log while it has no
			// session id, otherwise in the menu handler.
			if (this.host.getEventLog().getSessionId().equals(""))
				this.host.getEventLog().putNameValue(m.getDmName(), m.getDmValue());
			else
				this.host.getMenuHandler().onAuthenticationRequest(m.getDmName(), m.getDmValue());
			return;
		}
		else if (state == 34)
		{
			// Store the URL in the event log while it has no session id,
			// otherwise in the menu handler.
			if (this.host.getEventLog().getSessionId().equals(""))
				this.host.getEventLog().setAuthUrl(m.getAurl());
			else
				this.host.getMenuHandler().handleUrl(m.getAurl());
			return;
		}
		else if (state == ServerMessage.authExpiredCode)
		{
			this.host.getMenuHandler().setBaseUrl(m.getAurlCopy2());
			return;
		}
		else if (state == 35)
		{
			// Map the menu key to its caption.
			String tempString = null;
			// Matching is exact and case-sensitive, and any key not listed ends the branch with no
			// action. Example: "Exit" yields the caption "Exit", while "exit" yields nothing.
			if (m.getSvUrl().equals("About"))
				tempString = "About Droplets...";
			else if (m.getSvUrl().equals("Settings"))
				tempString = "Settings...";
			else if (m.getSvUrl().equals("Email"))
				tempString = "Send to a Friend...";
			else if (m.getSvUrl().equals("ToWebtop"))
				tempString = "Save to vendor.example...";
			else if (m.getSvUrl().equals("GoWebtop"))
				tempString = "Go to vendor.example";
			else if (m.getSvUrl().equals("Help"))
				tempString = "Help";
			else if (m.getSvUrl().equals("DropletHelp"))
				tempString = "Help With This Droplet";
			else if (m.getSvUrl().equals("Exit"))
				tempString = "Exit";
			else if (m.getSvUrl().equals("LogOffExit"))
				tempString = "Log Off and Exit";
			else if (m.getSvUrl().equals("Skin"))
				tempString = "Change Skin";
			else if (m.getSvUrl().equals("AddToWebpage"))
				tempString = "Add to Webpage...";
			else if (m.getSvUrl().equals("CopyToClipboard"))
				tempString = "Copy";
			else if (m.getSvUrl().equals("CutToClipboard"))
				tempString = "Cut";
			else if (m.getSvUrl().equals("PasteFromClipboard"))
				tempString = "Paste";

			if (tempString != null)
			{
				// Run it on its own thread at a raised priority.
				Thread tempThread = new Thread(new MessageDialogRunner(tempString, this));
				// A new thread inherits the dispatching thread's priority, so the runner gets one
				// step more than that thread.
				tempThread.setPriority(tempThread.getPriority() + 1);
				tempThread.start();
				return;
			}
			return;
		}
		else if (state == 36)
		{
			this.host.getMenuHandler().setUrls(m.getDocumentUrl(), m.getSecondaryUrl());
			return;
		}
		else if (state == 37)
		{
			this.host.getReconnector().hideBusy();

			// The dialog key is passed as the target name for opening the URL.
			this.host.openUrlWithTarget(m.getTargetUrl(), m.getDialogKey());
			return;
		}
		else if (state == 38)
		{
			this.host.getReconnector().hideBusy();

			String droplet = m.getWindowName();
			// Names beginning with a dot go to the host together with the grid data; other names
			// print through their stored panel and are skipped when none exists.
			if (droplet.startsWith("."))
			{
				// Names starting with '.' are handled by the host.
				this.host.storeWindowType(droplet, m.getGridData());
			}
			else
			{
				MainPanel dcUtil = getDroplet(droplet);

				if (dcUtil != null)
					dcUtil.printPage(m.getGridData());
			}
			return;
		}
		else if (state == ServerMessage.fpErrCode)
		{
			// Store the name of the default printer.
			this.host.getEventLog().setDefaultPrinter(m.getPrintTarget());
			return;
		}
		else if (state == ServerMessage.swdsCode)
		{
			this.host.setPendingMessage(m.getDialogTitle(), m.getDmValueCopy());
			return;
		}
		else if (state == ServerMessage.showWorkDialogCode)
		{
			this.host.showMessage(m.getDialogTitle(), m.getDmValueCopy(), m.isShowFlag());
			return;
		}
		else if (state == ServerMessage.closeWorkDialogCode)
		{
			this.host.getReconnector().closeDialog();
			return;
		}
		else if (state == ServerMessage.showErrorDialogCode)
		{
			// Set the user visible content.
			String mesBuf = m.getDialogMessage();

			// Open the error dialog.
			this.host.showError("Error", mesBuf, new ErrorDialogCloser(mesBuf, this), true);
			return;
		}
		else if (state == ServerMessage.secureCode)
		{
			this.host.requireSsl(m.getSequence());
			return;
		}
		else if (state == ServerMessage.cdaCode)
		{
			// Argument 0 becomes a key through the host, argument 4 is translated by the host, the
			// user name comes from the menu handler, and the remaining arguments pass unchanged.
			this.host.getAppHost().getDripline().sendCda(this.host.getClientVersion(),
					this.host.buildKey(m.getArgumentAlias(0)), m.getArgumentAlias(1), m
							.getArgumentAlias(2), m.getArgumentAlias(3), translateText(m
							.getArgumentAlias(4)), m.getArgumentAlias(5), this.host.getMenuHandler().getUserName());
			return;
		}
		else if (state == ServerMessage.awiCode)
		{
			// Arguments 1 and 3 go through resolveUrl; 2 and 4 pass unchanged.
			this.host.getAppHost().getDripline().sendAwi(this.host.buildKey(m.getArgumentAlias(0)),
					resolveUrl(m.getArgumentAlias(1)), m.getArgumentAlias(2), resolveUrl(m
							.getArgumentAlias(3)), m.getArgumentAlias(4));
			return;
		}
		else if (state == ServerMessage.awaiCode)
		{
			// Argument 1 is a tab-separated list resolved entry by entry, argument 4 a single URL.
			this.host.getAppHost().getDripline().sendAwai(this.host.buildKey(m.getArgumentAlias(0)),
					resolveUrlList(m.getArgumentAlias(1)), m.getArgumentAlias(2), m
							.getArgumentAlias(3), resolveUrl(m.getArgumentAlias(4)), m
							.getArgumentAlias(5));
			return;
		}
		else if (state == ServerMessage.dlhiCode)
		{
			this.host.getAppHost().getDripline().sendDlhi(this.host.buildKey(m.getArgumentAlias(0)));
			return;
		}
		else if (state == ServerMessage.awpCode)
		{
			// Arguments 1, 2 and 5 go through resolveUrl; the others apart from the key pass
			// unchanged.
			this.host.getAppHost().getDripline().sendAwp(this.host.buildKey(m.getArgumentAlias(0)),
					resolveUrl(m.getArgumentAlias(1)), resolveUrl(m.getArgumentAlias(2)), m
							.getArgumentAlias(3), m.getArgumentAlias(4), resolveUrl(m
							.getArgumentAlias(5)), m.getArgumentAlias(6), m.getArgumentAlias(7));
			return;
		}
		else if (state == ServerMessage.awbtfCode)
		{
			this.host.getAppHost().getDripline().sendAwbtf(this.host.buildKey(m.getArgumentAlias(0)),
					resolveUrl(m.getArgumentAlias(1)));
			return;
		}
		else if (state == ServerMessage.dlsiCode)
		{
			this.host.getAppHost().getDripline().sendDlsi(this.host.buildKey(m.getArgumentAlias(0)),
					resolveUrl(m.getArgumentAlias(1)), m.getArgumentAlias(2), m
							.getArgumentAlias(3));
			return;
		}
		else if (state == 54)
		{
			this.host.sendInvoke(m.getArgumentAlias(0), m.getArgumentAlias(1));
			return;
		}
		else if (state == 55)
		{
			this.host.sendTokenChange(m.getArgumentAlias(0), m.getArgumentAlias(1));
			return;
		}
		else if (state == 56)
		{
			this.host.getAppHost().getDripline().sendDoubi(this.host.buildKey(m.getArgumentAlias(0)),
					m.getArgumentAlias(1));
			return;
		}
		else if (state == 57)
		{
			// Debug is on only for the exact string "ON"; "on" or any other value turns it off.
			this.host.setDebug(m.getArgumentAlias(1).equals("ON"));
			return;
		}
		else if (state == 58)
		{
			this.host.getMenuHandler().setMessage(m.getAurlCopy());

			this.host.getMenuHandler().setTokens(m.getSvUrl());
			return;
		}
		else if (state == 59)
		{

			int portNumber;
			// When argument 1 is not a valid integer the port stays -1 and connectTunnel is still
			// called with it. Example: "8080" gives 8080, "80a" gives -1.
			portNumber = -1;
			try
			{
				portNumber = Integer.parseInt(m.getArgumentAlias(1));
			}
			catch (NumberFormatException e)
			{
			}

			this.host.connectTunnel(m.getArgumentAlias(0), portNumber, m.getArgumentAlias(2), m
					.getArgumentAlias(3), m.getArgumentAlias(4), m.getArgumentAlias(5));
			return;
		}
		// Reached only when no branch matched; the message is printed and otherwise dropped.
		System.out.println(new StringBuffer().append(
				"ERROR: Unknown packet arrived at dispatcher. (").append(m.toString()).append(")")
				.toString());
	}

	// ──────────────────────────────────────────────────────────────────────────
	// Operations
	// ──────────────────────────────────────────────────────────────────────────

	public void stopAllDroplets()
	{
		// Sets the wait cursor on every stored panel; startAllDroplets undoes it with
		// restoreCursor.
		Enumeration e = this.droplets.elements();
		while (e.hasMoreElements())
		{
			MainPanel c = (MainPanel) e.nextElement();
			c.showWaitCursor();
		}
	}

	public void startAllDroplets()
	{
		Enumeration e = this.droplets.elements();
		while (e.hasMoreElements())
		{
			MainPanel c = (MainPanel) e.nextElement();
			c.restoreCursor();
		}
	}

	private String translateText(String paramString)
	{
		return this.host.translateText(paramString);
	}

	private String resolveUrl(String paramString)
	{
		// Non-empty values that do not start with "http://" are resolved by the host.
		String str = paramString;
		if (!str.startsWith("http://") && !str.equals(""))
			str = this.host.resolveImageUrl(str, true);
		return str;
	}

	private String resolveUrlList(String paramString)
	{
		StringBuffer sb = new StringBuffer();
		String[] strs = StringUtil.split(paramString, '\t');
		for (int i = 0; i < strs.length; i++)
		{
			if (i > 0)
				sb.append('\t');
			strs[i] = resolveUrl(strs[i]);
			sb.append(strs[i]);
		}
		return sb.toString();
	}


	/**
	 * Lets callers outside the class reach the private handlePacket; an IOException from a handler
	 * propagates unchanged.
	 */
	public static void dispatchPacket(PacketDispatcher d, ServerMessage m)
			throws IOException
	{
		d.handlePacket(m);
	}
}
