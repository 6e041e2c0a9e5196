package unnamed;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Frame that disposes its owner once, whether the window is closed by the user or closed directly.
 */
public class AppletFrame extends Frame implements WindowListener
{

	public DropletApplet2 owner;
	public boolean iconified;
	public boolean closing;
	
	public AppletFrame(DropletApplet2 inst, DropletApplet2 owner, String name)
	{
		super(name);
		// Both assignments use inst, so the owner parameter is never stored.
		this.owner = inst;
		this.owner = inst;
		closing = false;
		// listening starts in attachListener
	}

	public void windowClosing(WindowEvent e)
	{
		// Setting closing first means the windowClosed event that follows does not dispose the
		// owner a second time.
		closing = true;
		owner.dispose();
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void windowOpened(WindowEvent e)
	{
	}

	public void windowDeiconified(WindowEvent e)
	{
		iconified = false;
	}

	public void windowActivated(WindowEvent e)
	{
	}

	public void windowIconified(WindowEvent e)
	{
		iconified = true;
	}

	public void windowClosed(WindowEvent e)
	{
		if (!closing)
		{
			closing = true;
			owner.dispose();
		}
	}

	/**
	 * Calling this ensures that the window is being listened to
	 */
	
	public void attachListener()
	{
		// Events are only received after this call; the constructor does not register the
		// listener.
		addWindowListener(this);
	}
	
	/**
	 * tells whether current window is iconified (minimized) or not
	 */
	
	public boolean isIconified()
	{
		return iconified;
	}
}
