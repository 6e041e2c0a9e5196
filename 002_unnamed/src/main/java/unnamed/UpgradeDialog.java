/*
 * Builds a modal upgrade prompt from a mode number, the client's readiness, its online state and
 * whether it is embedded, and shows the prompt when there is something to say. The constructor
 * first collects message lines and picks which of the upgrade, remind and cancel buttons apply. If
 * no lines or no buttons remain, it logs a deferral and returns. Otherwise it lays out the image,
 * messages and buttons in three grid rows and shows the dialog. Button presses arrive in onAction,
 * which logs the outcome and closes.
 */
package unnamed;

import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.util.Vector;

public class UpgradeDialog extends BaseDialog
{
    /**
     * constructor
     *
     * @param droplet DropletApp
     * @param parent Frame
     * @param mode int
     */
    public UpgradeDialog(DropletApp droplet, Frame parent, int mode )
    {
        super( parent, droplet, "Droplet Upgrade" );

        try
        {
            Vector lines = new Vector();

            // These flags start false; each mode branch sets them, and the online and embedded
            // checks below adjust them.
            boolean needsConnection = false;
            boolean haveUpgradeButton = false;
            boolean haveRemindButton = false;
            boolean haveCancelButton = false;


            // determine initial set of settings
            if( mode == 1 )
            {
                // Mode 1 adds no lines and no buttons and checks online state only when the client
                // is ready, so an unready or offline client ends with no dialog.
                needsConnection = getClientContext().isClientReady();
            }
            else if( mode == 2 )
            {
                lines.addElement( "This application was designed for a more recent version of Droplets." );
                lines.addElement( "You must upgrade if you want to run this application." );
                needsConnection = true;
                haveUpgradeButton = true;
                haveCancelButton = true;
            }
            else if( mode == 4 )
            {
                // Mode 4 never checks the connection, so online stays false. The offline branch
                // then appends the no-update note, leaving Cancel as the only button.
                lines.addElement( "This application was designed for a version of Droplets" );
                lines.addElement( "that is no longer supported. This Droplet cannot be run." );
                haveCancelButton = true;
            }
            else if( mode == 3 )
            {
                lines.addElement( "This application was designed for a more recent version of Droplets." );
                lines.addElement( "Its performance and functionality may be degraded." );
                needsConnection = true;
                haveUpgradeButton = true;
                haveRemindButton = true;
                haveCancelButton = true;
            }
            else if( mode == 5 )
            {
                lines.addElement( "This client does not support a requirement of the droplet that you are trying to run." );
                lines.addElement( "The droplet cannot be run." );
                needsConnection = true;
                haveUpgradeButton = true;
                haveCancelButton = true;
            }
            else
            {
                // Any other mode, like mode 1, adds no lines here, so it shows a dialog only when
                // the online branch supplies one.
                needsConnection = true;
                haveUpgradeButton = true;
                haveCancelButton = true;
            }

            boolean online = false;
            if( needsConnection )
            {
                // determine if client is online
                online = getClientContext().isClientOnline();
            }

            // add status messages
            if( online )
            {
                // With no message yet, the online note becomes the whole prompt and offers Upgrade
                // and Remind but no Cancel; for example, mode 1 online ends with one line and two
                // buttons.
                if( lines.size() == 0 )
                {
                    lines.addElement( "Enhanced Droplet capabilities are available." );
                    haveUpgradeButton = true;
                    haveRemindButton = true;
                    haveCancelButton = false;
                }
                else
                {
                    // The empty string becomes a blank label that separates the mode's text from
                    // the availability note.
                    lines.addElement( "" );
                    lines.addElement( "Enhanced Droplet capabilities are available." );
                }
            }
            else if( lines.size() != 0 )
            {
                // Offline with a mode message, the note is appended and Upgrade is dropped, so
                // mode 2 offline shows four lines and only Cancel.
                lines.addElement( "" );
                lines.addElement( "No update is available at this time." );

                // no way to upgrade if offline
                haveUpgradeButton = false;
            }

            // when embedded, report a misconfigured server or drop the messages
            if( getClientContext().isEmbedded() && lines.size() != 0 )
            {
                // Remind is set only by mode 3 or by the online note on an empty prompt. In either
                // case embedding clears every line and ends in the no-UI path, while any other
                // prompt becomes a cancel-only misconfiguration notice.
                if( !haveRemindButton )
                {
                    // allow cancel only
                    lines.addElement( "The Droplet Server is incorrectly configured." );
                    lines.addElement( "The application is incompatible with the client software." );
                    lines.addElement( "" );
                    lines.addElement( "Please contact the DropletMaster for assistance." );

                    haveUpgradeButton = false;
                    haveCancelButton = true;
                }
                else
                {
                    lines.removeAllElements();
                }
            }

            // determine number of buttons we actually need
            int requiredButtons = 0;
            // The count sizes the button array exactly, and the fill below checks the flags in the
            // same order, so index ends equal to requiredButtons.
            if( haveUpgradeButton )
            {
                requiredButtons++;
            }
            if( haveRemindButton )
            {
                requiredButtons++;
            }
            if( haveCancelButton )
            {
                requiredButtons++;
            }

            // short-circuit if we have no UI to put up
            setResizable( false );
            // Returning from the constructor leaves the dialog built but never shown, and the
            // prompt is logged as deferred.
            if( requiredButtons == 0 || lines.size() == 0 )
            {
                getClientContext().getEventLog().logDeferred();
                return;
            }

            // lay out a simple dialog messagePanel

            // load the image
            String imageUrl = "http://" + getClientContext().getHostName() + "/DropletSupport/images/droplet.gif";
            // The banner image comes from the client's host; when it cannot be loaded, the top row
            // holds an empty panel.
            Image image = getClientContext().loadImageWithFlags( imageUrl, "", false );

            setBackground( Color.white );
            setForeground( Color.black );

            // create the top of the dialog
            Panel imagePanel = new Panel();
            if( image != null )
            {
                ImagePanel imagePanelControl = new ImagePanel();

                imagePanelControl.setImage(image);
                imagePanelControl.setUseImageWidth(false);
                imagePanelControl.setUseImageHeight(true);
                imagePanelControl.setLeftAligned();
                addGridItem( imagePanel, imagePanelControl, 0, 0, 17, 2, 100.0, 0.0);

                image = UtilityEvent.validateImage(image);
            }
            // Row 0 holds the image, row 1 the message labels and row 2 the buttons.
            addGridItem(this, imagePanel, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 100.0, 0.0, 0, 0, 2, 0 );

            // create the center of the dialog
            Panel labelPanel = new Panel();
            Label line;
            addGridItem( this, labelPanel, 0, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, 100.0, 100.0, 0, 7, 0, 7 );
            for( int i = 0; i < lines.size(); i++ )
            {
                // One Label per line, stacked in the label panel's rows 0 through lines.size() -
                // 1, with empty strings giving blank spacer rows.
                line = new Label( lines.elementAt( i ).toString() );
                addGridItem( labelPanel, line, 0, i, 10, 0, 100.0, 0.0 );
            }

            // create the bottom of the dialog
            Button buttons[] = new Button[requiredButtons];
            int index = 0;

            if( haveUpgradeButton )
            {
                upgradeButton = new Button( "Upgrade Now" );
                upgradeButton.addActionListener( this );
                buttons[index++] = upgradeButton;
            }

            if( haveRemindButton )
            {
                remindButton = new Button( "Remind Me Later" );
                remindButton.addActionListener( this );
                buttons[index++] = remindButton;
            }

            if( haveCancelButton )
            {
                cancelButton = new Button( "Cancel" );
                cancelButton.addActionListener( this );
                buttons[index++] = cancelButton;
            }

            Panel buttonPanel = buttonPanel( buttons, true, 1 );
            addGridItem( this, buttonPanel, 0, 2, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.NONE, 0.0, 0.0, 4, 7, 7, 7 );

            // show the dialog
            pack();
            positionWindow(true);
            // Setting modal before show makes show block until the dialog is hidden, so the
            // constructor does not return while the prompt is up.
            setModal( true );
            show();
        }
        catch( Throwable t )
        {
            // Any failure while building is reduced to this console line, and the constructor
            // still completes normally.
            System.out.println( "couldn't put up update dialog" );
        }
    }

    /**
    * if the user presses the upgrade button, run the update program.
    */
    public void onAction( Object component )
    {
        // decide what to do based on which button was pressed
        if( component == upgradeButton )
        {
            // Upgrade starts the installer and is logged as dismissed, like Cancel; only Remind
            // logs a deferral.
            getClientContext().runInstaller();
            getClientContext().getEventLog().logDismissed();
            close();
        }
        else if( component == remindButton )
        {
            getClientContext().getEventLog().logDeferred();
            close();
        }
        else if( component == cancelButton )
        {
            getClientContext().getEventLog().logDismissed();
            close();
        }
    }

    /**
     * Each stays null unless its flag put that button on the dialog; onAction compares the pressed
     * component against them.
     */
    public Button upgradeButton;
    public Button remindButton;
    public Button cancelButton;
}
