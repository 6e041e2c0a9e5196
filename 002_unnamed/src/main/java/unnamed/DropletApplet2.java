package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Hashtable;

/**
 * Shows a launch icon inside the droplet client and opens the droplet in its
 * own frame window.
 */
public class DropletApplet2 implements AppWindow, WindowHolder, MouseListener
{
    /**
     * Host client that holds the launch icon; its parameters supply the title, icon and image
     * locations.
     */
    public DcDropletClient client;
    public boolean opened;
    public AppletFrame window;
    public GlobalRegistry context;
    public DropletApp droplet;
    public ImagePanel imagePanel;
    public ImagePanel iconPanel;
    public ConnectionPanel statusPanel;
    public Panel bottomPanel;
    public final DmiButton helpMenu = new DmiButton();

    /**
     * getPanel
     *
     * @return StatusComponent
      */
    public StatusComponent getPanel()
    {
        return(statusPanel.getDisplayPanel());
    }

    public DropletApplet2( DcDropletClient client)
    {
        opened = false;
        
        this.client = client;

        // One registry is created per instance and is reused by every window this instance opens.
        context = new GlobalRegistry(0);
        context.setDripline(new Dripline());
        context.setAppContext(this.client);
    }


    public void showWindow() {
    }

    /**
     * Builds a fresh frame and droplet on each call. Returns false when the droplet cannot
     * connect, and the frame is left unshown.
     */
    private boolean createWindow()
    {
        // get title
        String title = client.getPageParam("title");

        // construct frame
        window = new AppletFrame( this, this, title );
        window.attachListener();
        window.setLayout(new BorderLayout());

        // create image panel
        imagePanel = new ImagePanel();
        window.add(imagePanel, BorderLayout.CENTER );

        // create the droplet, keeping the previous user name and password
        String name = "";
        String password = "";
        AuthenticationManager manager = null;
        // A droplet left from an earlier window hands on its user name and password, so reopening
        // does not ask for them again.
        if (droplet != null)
        {
            manager = droplet.getMenuHandler();
            name = manager.getUserName();
            password = manager.getPassword();
        }

        // Replaces any previous droplet. The credentials had to be read before this line, because
        // afterwards they are gone.
        droplet = new DropletApp(client, null, imagePanel,
                                 context );

        manager = droplet.getMenuHandler();
        manager.setUserName(name);
        manager.setPassword(password);

        client.setHost(droplet);

        statusPanel = new ConnectionPanel( context);

        // create bottom panel
        bottomPanel = new Panel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(statusPanel, BorderLayout.CENTER );
        bottomPanel.add(helpMenu, BorderLayout.WEST );
        // Stays hidden until pack decides whether the droplet shows a status bar.
        bottomPanel.setVisible(false);
        window.add(bottomPanel, BorderLayout.SOUTH );

        // refresh font
        client.adjustFont();

        // set frame image
        if (client.getEventHandler().getOsName() != "OS_SOLARIS")
        {
            Image image = client.loadSkinImage("frameicon32");

            // The small icon is tried only when the 32-pixel one fails to load. A loaded 32-pixel
            // image that fails validation does not fall back to it.
            if (image != null)
            {
                image = UtilityEvent.validateImage(image);

                if (image != null)
                {
                    window.setIconImage(image);
                }
            }
            else
            {
                image = client.loadSkinImage("frameicon");
                if (image != null)
                {
                    image = UtilityEvent.validateImage(image);

                    if (image != null)
                    {
                        window.setIconImage(image);
                    }
                }
            }
        }

        if (!droplet.connect())
        {
            return(false);
        }


        return(true);
    }



    // ==================== AppWindow interface =====================

    /**
     * getFrame
     *
     * @return Frame
     */
    public Frame getFrame()
    {
        // While the droplet frame exists it is the answer. Otherwise the host client's containers
        // are walked up to the first Frame, and null means none was found.
        if (window != null)
        {
            return(window);
        }

        Component comp = client.getParent();
        while ((!(comp instanceof Frame)) && (comp != null))
        {
            comp = comp.getParent();
        }
        if (comp == null)
        {
            return(null);
        }
        else
        {
            return((Frame)comp);
        }
    }

    /**
     * isVisible
     *
     * @return boolean
     */
    public boolean isVisible()
    {
        return(opened);
    }

    public void disposeWindow()
    {
        // The droplet is stopped and released before the frame is disposed. Because droplet
        // becomes null, createWindow starts the next droplet with empty credentials.
        if (droplet != null)
        {
            droplet.onStop();
            droplet.onAppletReady();
            droplet = null;
            context.clearAppMain();
        }


        imagePanel = null;
        bottomPanel = null;
        statusPanel = null;
        if (window != null)
        {
            window.dispose();
            window = null;
        }
        opened = false;
    }

    public void openWindow()
    {
        // if already open, bring the window to the front instead of opening another
        if (opened)
        {
            window.show();
            return;
        }

        // On a failed connect, opened stays false, so the next open builds everything again.
        if (!createWindow())
        {
            return;
        }

        helpMenu.loadImages( droplet, client );

        // The menu lives in a final field that outlives each window, so its items are added once.
        if (helpMenu.getMenu().getItemCount() == 0)
        {
            helpMenu.getMenu().add("About Droplets...");
            helpMenu.getMenu().add("Help");
            helpMenu.getMenu().add("Help With This Droplet");
            helpMenu.getMenu().addSeparator();
            helpMenu.getMenu().add("Add to Webpage...");
        }

        opened = true;

        // start the droplet
        droplet.onStart();
    }

    /**
     * Called when the host is ready: it shows the icon, applies the optional background colour,
     * then opens at once if autostart is "true" in any letter case.
     */
    public void enableInput()
    {
        // load and draw the launch icon
        try
        {
            loadIcon();
        }
        catch( InterruptedException e){}

        String iconRgb = client.getParameter("iconrgb");
        if (iconRgb != null)
        {
            Color color = ComponentAttributes.parseColor(null, "iconrgb", iconRgb, "icon");
            client.setBackground( color );
        }

        // determine whether or not we should autostart the display window
        String startup = client.getParameter( "autostart" );
        if ( startup != null && startup.toLowerCase().equals( "true" ) )
        {
            openWindow();
        }
    }

    public void disableInput()
    {
    }

    public void hideWindow()
    {
        disposeWindow();
    }

    /**
     * getProperty
     *
     * @param key String
     * @return String
     */
    public String getProperty( String key )
    {
       // Throws if no droplet window is open, because droplet is null then.
       return droplet.resolveGifUrl(key);
    }

    /**
     * validateLayout
     */
    public void validateLayout()
    {
    }

    /**
     * loadIcon - load and display the icon gif from the server.  The image
     * URL comes from the "iconImage" parameter, or else AppIcon.gif in the
     * "imageDir" directory.
     *
     * @throws InterruptedException
     */
    private void loadIcon() throws InterruptedException
    {
        String urlName = client.getPageParam( "iconImage" );
        if( urlName == null || urlName.equals( "" ) )
        {
            // With no imageDir parameter this joins "null" into the path, so the URL is unlikely
            // to load.
            urlName = client.getPageParam( "imageDir" ) + "/AppIcon.gif";
        }

        client.repaint( DropletApp.getPollInterval() );

        Image image = null;
        try
        {
            image = context.getHttpManager().loadImage(new URL(urlName));
        }
        catch( Throwable t )
        {
            t.printStackTrace();
        }

        iconPanel = new ImagePanel();
        client.setLayout(new BorderLayout());
        client.add( "Center", iconPanel );

        if ( image != null)
        {
            image = UtilityEvent.validateImage(image);
            iconPanel.setImage(image);
        }
        iconPanel.addMouseListener(this);
    }

    /**
     * setProperties
     *
     * @param properties Hashtable
     */
    public void setProperties(Hashtable properties)
    {
    }

    /**
     * getWindow
     *
     * @return Window
     */
    public Window getWindow()
    {
        return(window);
    }

    /**
     * refresh
     */
    public void refresh()
    {
        window.show();
    }

    /**
     * pack
     */
    public void pack()
    {
        // determine screen size
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

        // determine its width
        Dimension windowDim = window.getSize();
        // Clamps only a local copy, so the window keeps its size and only its placement uses the
        // clamped values. For example, a 1200 by 900 window on a 1024 by 768 screen is placed at
        // 0,0.
        if (windowDim.height > screenDim.height)
        {
            windowDim.height = screenDim.height;
        }
        if (windowDim.width > screenDim.width)
        {
            windowDim.width = screenDim.width;
        }

        // position deadcenter
        window.setLocation( (screenDim.width - windowDim.width) / 2,
                                 (screenDim.height - windowDim.height) / 2 );

        // show the status bar unless the droplet hides it
        bottomPanel.setVisible(!droplet.isStatusBarHidden());
    }

    /**
     * setPreferredSize - resize window to the requested dimensions.
     *
     * @param size Dimension
     */
    public void setPreferredSize( Dimension size )
    {
        window.setSize(size);
    }

    /**
     * setBackgroundColor - sets the window's background color
     *
     * @param color Color
     */
    public void setBackgroundColor( Color color )
    {
        window.setBackground(color);
    }


    /**
     * setForegroundColor - sets the window's foreground color
     *
     * @param color Color
     */
    public void setForegroundColor( Color color )
    {
        window.setForeground(color);
    }

    /**
     * getLayoutInfo
     *
     * @return WindowHolder
     */
    public WindowHolder getLayoutInfo()
    {
        return this;
    }

    /**
     * dispose
     *
     */
    public void dispose()
    {
        disposeWindow();
    }

    // begin MouseListener interface definition

    /**
     * mouseClicked - called when the icon is clicked.  Check to see if this
     * was a double-click.  If so, open the droplet window.
     *
     * @param e MouseEvent
     */
    public void mouseClicked( MouseEvent e)
    {
        // open the window if the iconPanel has been click twice in rapid
        // succession
        if ( e.getSource() == iconPanel && e.getClickCount() == 2 )
        {
            openWindow();
        }
    }

    /**
     * mouseEntered
     *
     * @param event MouseEvent
     */
    public void mouseEntered( MouseEvent event )
    {
    }

    /**
     * mouseExited
     *
     * @param event MouseEvent
     */
    public void mouseExited( MouseEvent event )
    {
    }

    /**
     * mousePressed
     *
     * @param event MouseEvent
     */
    public void mousePressed( MouseEvent event)
    {
    }

    /**
     * mouseReleased
     * <p>
     * @param e MouseEvent
     */
    public void mouseReleased( MouseEvent e )
    {
    }

}
