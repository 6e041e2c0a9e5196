/*
 * Adapts a DcDropletClient container to the AppWindow interface. The constructor builds the shared
 * GlobalRegistry and ConnectionPanel, and showWindow builds an ImagePanel and a new DropletApp
 * controller. Most other methods use controller or imagePanel, so showWindow must run before them.
 * After it, enableInput starts the client's thread, validateLayout fetches the panel image from
 * the code base, and pack attaches the status toolbar.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.net.URL;
import java.util.Hashtable;

public class DropletApplet
     implements AppWindow
{
  public DropletApp controller;
  public Thread startThread;
  public DcDropletClient droplet;
  public ImagePanel       imagePanel;
  public GlobalRegistry services;
  public ConnectionPanel   toolBar;

  public DropletApplet (DcDropletClient app)
  {
    droplet = app;
    services = new GlobalRegistry (0);
    toolBar = new ConnectionPanel (services);

    services.setDripline (new Dripline());
    services.setAppContext (droplet);
  }

  public StatusComponent getPanel ()
  {
    return toolBar.getDisplayPanel ();
  }
  
  public void showWindow ()
  {
    droplet.setLayout (new BorderLayout ());
    imagePanel = new ImagePanel ();
    droplet.add ("Center", imagePanel);

    // Credentials default to empty strings. On a repeated call they are taken from the previous
    // controller's AuthenticationManager, so the replacement controller keeps them.
    String userName = "", password = "";
    AuthenticationManager oldMenuHandler = null;
    if (controller != null)
    {
      oldMenuHandler = controller.getMenuHandler ();
      userName = oldMenuHandler.getUserName ();
      password = oldMenuHandler.getPassword ();
    }

    controller = new DropletApp (droplet, null, imagePanel, services);
    AuthenticationManager newMenuHandler = controller.getMenuHandler ();
    newMenuHandler.setUserName (userName);
    newMenuHandler.setPassword (password);

    droplet.setHost (controller);

    controller.connect ();

    droplet.adjustFont ();
  }
  
  public void enableInput ()
  {
    if (startThread == null)
    {
      // startThread is never reset, so the thread is started and onStart is called at most once
      // per instance.
      startThread = new Thread (droplet, "DcInplaceApplet.StartApplet");
      try
      {
        // If the raised priority is above the thread maximum, setPriority throws, and the catch
        // leaves the thread at its default priority.
        int priority = startThread.getPriority ();
        // Run the start thread one step above the current priority.
        startThread.setPriority (priority + 1);
      }
      catch (Throwable e)
      {
      }
      startThread.start ();
      controller.onStart ();
    }
  }

  public void disableInput ()
  {
  }

  public void hideWindow ()
  {
    if (controller != null)
    {
      controller.onStop ();
      controller.onAppletReady ();
    }
  }
  
  public Frame getFrame ()
  {
    Component c = droplet;
    
    // Walks up the parent chain to the first enclosing Frame, and returns null when the client is
    // not inside one.
    while (!(c instanceof Frame) && c != null)
    {
      c = c.getParent ();
    }
    if (c == null) return null;
    return (Frame) c;
  }
  
  public boolean isVisible ()
  {
    return true;
  }

  public String getProperty (String key)
  {
    return controller.resolveGifUrl (key);
  }
  
  public void validateLayout ()
  {
    droplet.repaint (DropletApp.getPollInterval ());
    try
    {
      // An interrupted load is ignored, and the image can still be fetched on a later call.
      loadImage ();
    }
    catch (InterruptedException ex)
    {
    }
  }

  private void loadImage () throws InterruptedException
  {
    // Once an image is set, later calls skip the fetch.
    if (imagePanel.getImage () != null)
    {
      return ;
    }

    String imageName = controller.getImageParam ();
    if (imageName == null)
    {
      return ;
    }

    droplet.repaint (DropletApp.getPollInterval ());
    Image img = null;
    try
    {
      // The code base string and the image name are joined with no separator. Any failure is
      // swallowed, which leaves the panel empty so that a later validateLayout tries again.
      img = controller.getAppHost ().getHttpManager ().loadImage (
            new URL (droplet.getCodeBase ().toString () + imageName));
    }
    catch (Throwable ex)
    {
    }

    if (img != null)
    {
      imagePanel.setImage (img);
    }
  }
  
  /**
   * Copies a parameter from the container document to a table.
   *
   * @param name - the name of the parameter
   * @param properties - the table that will contain the parameter value
   */
  private void copyParameter (String name, Hashtable properties)
  {
    String value = droplet.getParameter (name);
    if (value != null)
    {
      properties.put (name, value);
    }
  }

  /**
   * Copies only width and height. A parameter the document lacks leaves any existing entry in the
   * table untouched.
   */
  public void setProperties(Hashtable properties)
  {
    // make sure the size properties get set
    copyParameter("width", properties);
    copyParameter("height", properties);
  }

  public void pack()
  {
    // see if the user has requested a status bar.
    if (!controller.isStatusBarHidden())
    {
      // The toolbar goes into the South slot, and validate lays out the container again so the
      // toolbar shows at once.
      droplet.add (toolBar, "South");
      droplet.validate();
    }
  }

  public void setPreferredSize(Dimension size)
  {
  }

  /**
   * Both colour setters apply the colour to the client and to the image panel, so the areas the
   * panel clears match its surroundings.
   */
  public void setBackgroundColor (Color color)
  {
    droplet.setBackground (color);
    this.imagePanel.setBackground (color);
  }

  public void setForegroundColor (Color color)
  {
    droplet.setForeground (color);
    this.imagePanel.setForeground (color);
  }
  public void refresh ()
  {
  }
  public WindowHolder getLayoutInfo ()
  {
    return droplet;
  }

  public void dispose ()
  {
  }
}
