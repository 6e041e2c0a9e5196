package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class DropletWindow implements WindowHolder, WindowListener {

  public WindowHolder windowHolder;
  public DropletApp droplet;
  public boolean focused;
  public Panel contentPanel;
  public String name;

  /**
   * constructor
   */
  public DropletWindow(DropletApp droplet, String name, boolean asFrame,
                       String appTitle,
                       int left, int top, int width, int height)
  {
    this.droplet = droplet;
    this.name = name;

    try
    {
      initWindow(asFrame, appTitle, left, top, width, height);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }
 
  /**
   * Only logs that the object has been collected.
   */
  public void finalize()
  {
    System.out.println("DcWindow.finalize");
  }

  /**
   * InitWindow - create window elements
   *
   */
  private void initWindow(boolean asFrame, String appTitle,
                  int left, int top, int width, int height)
       throws Exception
  {
    if (asFrame)
    {
      // Frame windows borrow the droplet frame's icon, while dialog windows are owned by that
      // frame instead.
      windowHolder = new HandleAwareFrame( this, appTitle, droplet.getFrame().getIconImage());
    }
    else
    {
      windowHolder = new DialogWindow( this, appTitle, droplet.getFrame() );
    }
    getWindow().addWindowListener(this);
    getWindow().setLayout(new BorderLayout());
    // The size is fitted, but centring below uses the requested width and height.
    getWindow().setSize(droplet.fitDimension(new Dimension(width, height)));
    getWindow().setBackground(droplet.getFrame().getBackground());

    // calculate location - if none given, center in screen
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Minus one for either coordinate means centre on that axis. For example, a 400-wide window on
    // a 1024 screen gets left 312.
    if (left == -1)
    {
      left = (screenDim.width - width) / 2;
    }
    if (top == -1)
    {
      top = (screenDim.height - height) / 2;
    }
    getWindow().setLocation(left, top);

    // add components
    contentPanel = new Panel();
    getWindow().add(contentPanel, BorderLayout.CENTER );

    Thread t = new Thread(new ShowWindowTask(this));

    t.setDaemon(true);
    t.start();
  }

  /**
  * get the AWT window object
  *
  */
  public Window getWindow()
  {
    return(windowHolder.getWindow());
  }

  public boolean isFocused()
  {
     return(focused);
  }

  public void disposeWindow()
  {
    getWindow().dispose();
  }

  public Panel getContentPanel()
  {
    return(contentPanel);
  }

  /**
   * this window has been closed from the client.  Remove it from the droplet.
   *
   */
  public void removeFromDroplet()
  {
  	try
  	{
		// This order is kept: notify the poll, dispose, download, then remove the window from the
		// droplet. Any failure is only logged, so the later steps are skipped.
		droplet.forwardToPoll(name);
		
        disposeWindow();
        droplet.getComms().download(name);
        droplet.closeWindow(name);
    }
  	catch (Throwable t)
	{
		// handle errors
		System.out.println("ERROR! ERROR! ERROR!");
		t.printStackTrace();
	}    
  }

  //  WindowListener methods

  /**
   * activated - the window has gained focus.
   *
   * @param event WindowEvent
   */
  public void windowActivated(WindowEvent event)
  {
     focused = true;
  }

  /**
   * closed
   *
   * @param event WindowEvent
   */
  public void windowClosed(WindowEvent event)
  {
  }

  /**
   * closing
   * <p>
   * @param event WindowEvent
   */
  public void windowClosing(WindowEvent event)
  {
    removeFromDroplet();
  }

  /**
   * deactivated - the window has lost focus.
   *
   * @param event WindowEvent
   */
  public void windowDeactivated(WindowEvent event)
  {
    focused = false;
  }

  /**
   * deiconified
   *
   * @param event WindowEvent
   */
  public void windowDeiconified(WindowEvent event)
  {
  }

  /**
   * iconified
   *
   * @param event WindowEvent
   */
  public void windowIconified(WindowEvent event)
  {
  }

  /**
   * opened
   *
   * @param event WindowEvent
   */
  public void windowOpened(WindowEvent event)
  {
     // Each time the window opens, a delayed repaint cycle starts to catch a late layout.
     Thread t = new Thread(new RepaintTask(this));
     t.setDaemon(true);
     t.start();
  }
}
