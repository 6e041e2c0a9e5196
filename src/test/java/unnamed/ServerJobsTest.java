/*
 * Sends server commands that open client-side jobs and checks what the client shows and what it
 * reports back: login with a ticket, error, message and working boxes, the upgrade dialog, menu
 * commands and document shows, refusals of print, file and upload, and an encrypting security
 * plugin. Each test appends its command lines to FORM, a one-window form with a single edit field,
 * and may add @on rules so that the server answers a given packet. Dialogs are found among all
 * windows, allowed to settle, and closed through their first button.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.ClientTestSupport.*;

import java.awt.Label;
import org.junit.After;
import org.junit.Test;

public class ServerJobsTest {
    /**
     * Window type W holds one field registered as name, and MainWindow is built from W; the tests
     * look up that key.
     */
    static final String FORM = "CreateWindowType:W\n:name:E::0,0:1,0:WEST\nEND_OF_FIELDS\nCreateWindow:W:MainWindow:C,C:300,200:W\n";

    ClientTestSupport client = new ClientTestSupport();

    @After
    public void stop() throws Exception {
        client.stop();
    }

    /**
     * First Label anywhere inside c, searched depth first, or null when there is none.
     */
    static String label(java.awt.Container c) {
        Label l = (Label) find(c, Label.class);
        return l == null ? null : l.getText();
    }

    /** Closes the message box showing this text, by its first button. */
    MessageDialog answer(String text) throws Exception {
        // For about ten seconds, checks each showing MessageDialog for a label with exactly this
        // text, so that with several boxes open the intended one is answered.
        for (int i = 0; i < 100; i++) {
            java.awt.Window[] windows = java.awt.Window.getWindows();
            for (int w = 0; w < windows.length; w++)
                if (windows[w] instanceof MessageDialog && windows[w].isShowing()
                        && findLabel((java.awt.Container) windows[w], text) != null) {
                    MessageDialog dialog = (MessageDialog) settled(windows[w]);
                    // onAction is called directly with the button, rather than by posting an
                    // event.
                    dialog.onAction(dialog.buttons[0]);
                    return dialog;
                }
            Thread.sleep(100);
        }
        throw new AssertionError("no message " + text);
    }

    @Test
    public void loginSendsNameThenOpensTheTicket() throws Exception {
        // Encrypts the ticket with a key derived from the name and password, so the client can
        // open it only with the same pair.
        String key = UtilityEvent.makeSignature("alice", "secret");
        String ticket = Base64.encodeToString(UtilityEvent.encryptBytes("granted".getBytes(), key));
        client.start(FORM + "SessionId:7\nAURL:http%3A%2F%2Fexample.org%2Fnew:http%3A%2F%2Fexample.org%2Fhelp\nAREQ:alice:\n"
            + "@on ANAM|alice\nATKT:" + ticket + "\n");
        final LoginDialog login = (LoginDialog) client.awaitWindow(LoginDialog.class);
        assertNotNull(login.oNewUserButton);
        // An empty name must be refused in the dialog with a message before anything is sent.
        login.oNameField.setText("");
        login.onAction(login.oOkButton);
        for (int i = 0; i < 50 && !login.oMessageLabel.getText().equals("You must fill in a user name"); i++)
            Thread.sleep(100);
        assertEquals("You must fill in a user name", login.oMessageLabel.getText());
        // Typed with a capital, while the awaited ANAM line is all lowercase, so the name reaches
        // the server lowercased and matches the key made above.
        login.oNameField.setText("Alice");
        login.oPasswordField.setText("secret");
        login.onAction(login.oOkButton);
        client.awaitLine("ANAM|alice");
        // The client sends the opened ticket Base64-encoded, so this line shows it decrypted the
        // ticket with the typed password.
        client.awaitLine("ADTKT|" + Base64.encodeToString("granted".getBytes()));
    }

    @Test
    public void errorAndMessageBoxesReportTheirClosing() throws Exception {
        // the server doubles a backslash in its text, as StringUtil.escape does
        client.start(FORM + "ShErrDlg:Disk C:\\\\ full\nServerError:MsgBox:Notice:Hello there\nShWrkDlg:0:Busy:Working hard\n"
            + "@on A||MsgDlg|Closed\nClWrkDlg\n");
        // The script's two backslashes show as one in the box, and the closing report below
        // carries two again.
        assertEquals("Error", answer("Disk C:\\ full").getTitle());
        client.awaitLine("A||ErrorDlg|Closed|Disk C:\\\\ full");
        // Found before the message box is answered; the @on rule on MsgDlg|Closed sends ClWrkDlg,
        // and the loop below waits for the box to be done.
        WorkingDialog working = (WorkingDialog) client.awaitWindow(WorkingDialog.class);
        assertEquals("Notice", answer("Hello there").getTitle());
        // Title and text are joined without a separator: Notice then Hello there.
        client.awaitLine("A||MsgDlg|Closed|NoticeHello there");
        for (int i = 0; i < 50 && !working.isDone(); i++)
            Thread.sleep(100);
        assertTrue(working.isDone());
    }

    @Test
    public void compatibilityVerdictOpensTheUpgradeDialog() throws Exception {
        client.start(FORM + "Compat:xc\n");
        UpgradeDialog upgrade = (UpgradeDialog) client.awaitWindow(UpgradeDialog.class);
        assertNotNull(findLabel(upgrade, "The Droplet Server is incorrectly configured."));
        // The assertion follows at once, so cancel must hide the dialog before onAction returns.
        upgrade.onAction(upgrade.cancelButton);
        assertFalse(upgrade.isShowing());
    }

    @Test
    public void menuCommandsDocumentsAndScriptBridge() throws Exception {
        client.start(FORM + "DM:GoWebtop\nShowDocument:_blank:http://a.example/x\nSvUrl:side:http://b.example/y\n"
            + "StDrp:srv:1:type:name:title:yes\nDRIP:h$c$pane:hello\nDLHI:pane\nDM:About\n");
        AboutDialog about = (AboutDialog) client.awaitWindow(AboutDialog.class);
        about.close();
        client.awaitLine("A||Dripline|Invoke|pane\\nhello");
        // Each document shown is recorded as its target, a space, then its URL.
        java.util.Vector shown = client.host.shown;
        assertTrue(shown.toString(), shown.contains("Fish http://www.vendor.example"));
        assertTrue(shown.contains("_blank http://a.example/x"));
        assertTrue(shown.contains("side http://b.example/y"));
        // The StDrp fields srv, 1, type, name, title and yes fill the query as s, p, i, a, t and
        // v.
        assertTrue(shown.contains("_blank http://www.launcher.example/x.asp?s=srv&p=1&a=name&i=type&t=title&v=yes"));
        // The pane argument joins the host, Demo from calc=Demo, and pane, with each $ escaped as
        // %24.
        assertTrue(shown.toString(), shown.contains("_self javascript:dripline('DLHI','127.0.0.1%24Demo%24pane')"));
    }

    @Test
    public void printFilesAndUploadsAreRefusedInTheApplet() throws Exception {
        // Three commands the applet refuses: the first two boxes are answered in order, then the
        // upload's error box is checked.
        client.start(FORM + "Print:MainWindow:Report\nOpenDialog:report.txt\nSendFile:MainWindow:127.0.0.1:80,/upload/x\n");
        answer("Printing not allowed when the Droplet is in your browser.");
        answer("Cannot access files from an Applet.");
        MessageDialog upload = (MessageDialog) client.awaitWindow(MessageDialog.class);
        assertNotNull(findLabel(upload, "Error uploading file"));
    }

    @Test
    public void securityPluginEncryptsMarkedFields() throws Exception {
        // The YES lines mark field name for encryption and then give it the value [secret], which
        // the field shows unwrapped as secret.
        client.start(FORM + "YES:MainWindow:name:ency:1\nYES:MainWindow:name:=:[secret]\n",
            "securityjar=security.jar", "securityclass=com.dalvavik.softforum.client.SoftForumSecurity");
        final AutoCompleteTextField name = (AutoCompleteTextField) client.widget("MainWindow", "name");
        for (int i = 0; i < 50 && !"secret".equals(name.textBox.getText()); i++)
            Thread.sleep(100);
        assertEquals("secret", name.textBox.getText());
        // The text is changed on the event thread, and notifyStateChanged(false) makes the client
        // report it; the plugin wraps it as [typed].
        onEventThread(new Runnable() {
            public void run() {
                name.textBox.setText("typed");
                name.notifyStateChanged(false);
            }
        });
        client.awaitLine("VC|MainWindow|name|[typed]");
    }
}
