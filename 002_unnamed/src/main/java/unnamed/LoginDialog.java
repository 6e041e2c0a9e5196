package unnamed;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyListener;

/** The login dialog.
 *
 * Prompts for a user name, a password and, when the authentication manager supplies a label for it,
 * an account choice.  The "Remember my password" and "Automatically log in" checkboxes are only
 * enabled when remembering passwords is allowed and the application is not embedded.
 *
 * <p>Call {@link #promptLogin(String, String)} to show the dialog and process the login; when
 * auto-login is set, the stored credentials are submitted without showing the dialog.</p>
 */

public class LoginDialog extends BaseDialog implements ItemListener, KeyListener
{
	public TextField					oNameField, oPasswordField;
	public Choice						oAcctChoice;
	public AuthenticationManager		oAuthMgr;
	public Label						oMessageLabel;
	public Checkbox						oRememberPasswordCheckbox, oAutoLoginCheckbox;
	public DialogFocusListener			oFocusListener;

	public boolean						bRememberPassword		= false,
										bBuilt					= false,
										bInProgress				= false;

	public Button						oOkButton,
										oCancelButton,
										oNewUserButton,
										oForgotPasswordButton;

	/**
	 * Builds the widgets and loads the stored name, password and account from the authentication
	 * manager; the layout itself is deferred to buildLayout.
	 */
	public LoginDialog (DropletApp droplet, boolean rememberPassword) {
		super(droplet, "Login");

		bRememberPassword = rememberPassword;

		oNameField = createTextField();
		oPasswordField = createTextField();
		oPasswordField.setEchoChar('*');

		oMessageLabel = createLabel("");
		oRememberPasswordCheckbox = new Checkbox("Remember my password for this application", false);
		oAutoLoginCheckbox = new Checkbox("Automatically log in", false);
		oAcctChoice = new Choice();

		// The authentication manager is the object returned by getMenuHandler; every account
		// choice comes from its token list.
		oAuthMgr = droplet.getMenuHandler();
		for (int i = 0; i < oAuthMgr.getTokenCount(); i++)
			oAcctChoice.add(oAuthMgr.getToken(i));

		oNameField.setText(oAuthMgr.getUserName());
		oPasswordField.setText(oAuthMgr.getPassword());

		try {
			// Selecting a domain that is not in the list may throw, so failure leaves the choice
			// at its default selection.
			oAcctChoice.select(oAuthMgr.getDomain());
		} catch(Throwable t) {
			// do nothing...
		}

		// Run after the password field is filled, since the remember checkbox is only preset when
		// a password is already stored.
		updateState();

		oNameField.addKeyListener(this);
		oPasswordField.addKeyListener(this);
		addKeyListener(this);
	}

	public void buildLayout () {
		// Guard so the panel and buttons are added only once, even though promptLogin calls this
		// on every visible prompt.
		if (bBuilt) return;
		bBuilt = true;

		Panel panel = new Panel();
		int row = 0;

		addRow(panel, row, oMessageLabel);
		row++;

		addLabeledRow(panel, row, "User Name", oNameField);
		row++;

		// An empty message means no account choice row is shown; the choice still supplies its
		// selected item on submit.
		String s = oAuthMgr.getMessage();
		if (!s.equals("")) {
			addLabeledRow(panel, row, s, oAcctChoice);
			row++;
		}

		addLabeledRow(panel, row, "Password", oPasswordField);
		row++;

		addRow(panel, row, oRememberPasswordCheckbox, 0, 4, 0, false);
		row++;

		oAutoLoginCheckbox.addItemListener(this);
		addRow(panel, row, oAutoLoginCheckbox, 0, 4, 0, false);
		row++;

		// buttons
		Button array[] = null;
		boolean forgot = true;
		int columns = 1;

		// The extra buttons need both URLs, because each opens one of them; either being null
		// gives only OK and Cancel.
		if (oAuthMgr.getLoginUrl() == null || oAuthMgr.getHelpUrl() == null)
			forgot = false;

		oOkButton = new Button("OK");
		oCancelButton = new Button("Cancel");
		oOkButton.addActionListener(this);
		oCancelButton.addActionListener(this);

		if (forgot) {
			oNewUserButton = new Button("New User...");
			oForgotPasswordButton = new Button("Forgot Password...");
			oNewUserButton.addActionListener(this);
			oForgotPasswordButton.addActionListener(this);
			array = new Button[] { oOkButton, oNewUserButton, oForgotPasswordButton, oCancelButton };
			// Four buttons go in two columns, two buttons in one.
			columns = 2;
		} else
			array = new Button[] { oOkButton, oCancelButton };

		layoutPanels(panel, buttonPanel(array, true, columns), true);

		pack();
		positionWindow(true);
		setModal(true);
	}

	// ItemListener
	public void itemStateChanged (ItemEvent e) {
		// Only the auto-login box drives the remember box; changes to the remember box itself need
		// no reaction.
		if (e.getSource() == oAutoLoginCheckbox)
			updateRememberState();
	}

	public void updateState () {
		boolean rememberOK = false,
				remember = false,
				autoLoginOK = false,
				autoLogin = false;

		// Embedded use always turns off remembering, and this overwrites the constructor flag for
		// the rest of the dialog's life.
		if (getContext().isEmbedded())
			bRememberPassword = false;

		// remember password?
		if (bRememberPassword) {
			rememberOK = true;
			autoLoginOK = true;

			if (!oPasswordField.getText().equals("")) remember = true;

			// auto-login?
			autoLogin = oAuthMgr.isAutoLogin();
		}

		oRememberPasswordCheckbox.setEnabled(rememberOK);
		oRememberPasswordCheckbox.setState(remember);
		oAutoLoginCheckbox.setEnabled(autoLoginOK);
		oAutoLoginCheckbox.setState(autoLogin);

		// Applied last so auto-login can override the remember box state and enabling set just
		// above.
		updateRememberState();
	}

	public void updateRememberState () {
		// Auto-login implies a remembered password, so the remember box is forced on and locked
		// while auto-login is checked.
		if (oAutoLoginCheckbox.getState()) {
			oRememberPasswordCheckbox.setState(true);
			oRememberPasswordCheckbox.setEnabled(false);
		} else
			oRememberPasswordCheckbox.setEnabled(bRememberPassword);
	}

	// button actions
	public void onAction (Object source) {
		if (source == oOkButton)
			submit();
		else if (source == oCancelButton)
			close();
		else if (source == oNewUserButton)
			getContext().openUrl(oAuthMgr.getLoginUrl(), "_blank");
		else if (source == oForgotPasswordButton)
			getContext().openUrl(oAuthMgr.getHelpUrl(), "_blank");
	}

	/**
	 * Only one prompt runs at a time; a call made while one is in progress returns at once and its
	 * arguments are ignored.
	 */
	public void promptLogin (String messageText, String pass) {
		synchronized(this) {
			if (bInProgress) return;

			bInProgress = true;
		}

		boolean auto = oAuthMgr.isAutoLogin();
		oAutoLoginCheckbox.setState(auto);
		updateRememberState();

		// Auto-login submits the stored credentials without ever building or showing the dialog.
		if (auto)
			submit();							// auto-login
		else {
			buildLayout();
			oMessageLabel.setText(messageText);
			oMessageLabel.invalidate();
			pack();
			positionWindow(false);
			showNonBlocking();

			// With a name already filled in, a focus listener puts focus past the name field; it is
			// added once.
			if (!oNameField.getText().equals("") && oFocusListener == null)
				// username not empty
				addWindowListener(oFocusListener = new DialogFocusListener(this));
		}
	}

	/**
	 * Clears the in-progress flag before the manager handles the credentials, so a prompt raised
	 * from within onDialogOk, such as for an empty user name, is shown.
	 */
	private void submit () {
		hide();

		synchronized(this) {
			bInProgress = false;
		}

		// The user name is lower-cased before submission; the password is passed unchanged.
		oAuthMgr.onDialogOk(oNameField.getText().toLowerCase(), oPasswordField.getText(),
		 oAcctChoice.getSelectedItem());
	}

	public void close () {
		hide();

		oAuthMgr.onDialogCancel();

		synchronized(this) {
			bInProgress = false;
		}
	}

	public boolean isRememberPassword () {		return oRememberPasswordCheckbox.getState();	}
	public boolean isAutoLogin () {				return oAutoLoginCheckbox.getState();			}

	// KeyListener
	public void keyPressed (java.awt.event.KeyEvent e) {
		if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
			// Enter and Escape are left to a focused button so its own action runs instead.
			if (!(getFocusOwner() instanceof Button)) {
				e.consume();
				submit();
			}
		} else if (e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE)
			if (!(getFocusOwner() instanceof Button)) {
				e.consume();
				close();
			}
	}

	public void keyReleased (java.awt.event.KeyEvent e) {		/* empty */			}
	public void keyTyped (java.awt.event.KeyEvent e) {			/* empty */			}
}
