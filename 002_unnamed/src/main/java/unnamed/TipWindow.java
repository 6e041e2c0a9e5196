package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;

/** The window that displays a tip. */

public class TipWindow extends Window implements Runnable
{
    public TipPanel content;       // content panel of window
	public TipController host;        // tracker that owns window	
	public int offsetX;            // x offset of tip relative to its tracker
	public int offsetY;            // y offset of tip relative to its tracker
    public Thread thread;          // tip count down thread    
	public boolean cancelled = false;

    public TipWindow(TipController aContext, Frame parent, TipController aTracker)
	{
		super(parent);

		host = aTracker;
        content = new TipPanel(aContext, host);
        offsetX = offsetY = 0;
		thread = null;

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        c.ipadx = 0;
        c.ipady = 0;
        c.weightx = 100;
        c.weighty = 100;

        add(content);
        setLayout(layout);
        layout.setConstraints(content, c);
	}

	public synchronized void refresh()
	{
		if (this.isVisible())
		{
			setSize(TipPanel.measureSize(content));
			// Asks for a repaint within 5 ms for both the window and its panel.
			repaint(5);
			content.repaint(5);
		}
	}

    public void setOffset(int x, int y)
	{
	    offsetX = x;
	    offsetY = y;
	}
	
	public synchronized void dispose()
	{
		cancelTip();
		
		super.dispose();
	}
	public synchronized void cancelTip()
	{
		// Set before hiding so a countdown still running in run sees it and does not show the tip.
		cancelled = true;
		setVisible(false);
	}
	private void showAtOffset()
	{
		int finalX, finalY;
		int offset = 20;  // minimum distance between mouse and tip

		// Get the size of this window, the position of the parent, and the
		// size of the screen.
		Dimension size = getSize();
		Point parentPos = host.getOwner().getLocationOnScreen();
		Dimension screen = getToolkit().getScreenSize();
		
        finalX = parentPos.x + offsetX;
        finalY = parentPos.y + offsetY + offset;

		// Move the tip to the other side of the mouse when it would come within
        // 50 pixels of the right or bottom edge of the screen.
        if (finalX + size.width > screen.width-50)
        {
            // Flips the tip to the left of the pointer, 3 pixels clear of it, when it would come
            // within 50 pixels of the right edge.
            finalX -= size.width + 3;
        }
		if (finalY + size.height > screen.height-50)
		{
			// Moves the tip above the pointer, undoing the 20-pixel downward offset as well.
			finalY -= offset + size.height;
		}
		setLocation(finalX, finalY);		        
		show();
	}

    public void scheduleShow(int offsetX, int offsetY)
    {
        setOffset(offsetX, offsetY);
        setSize(TipPanel.measureSize(content));
		// A new countdown thread starts on each call; the popup is shown from run, not here.
		thread = new Thread(this);
		thread.setDaemon(true);
		try
		{
			int priority = thread.getPriority();
			// Setting a priority can throw, for example above the allowed maximum; the default
			// priority is then kept.
			thread.setPriority(priority+1);
		}
		catch (Throwable e)
		{
			// a refused priority change is ignored
		}
		thread.start();
    }
    
	public void run()
	{
		Thread me = Thread.currentThread();
        int originalX = offsetX, originalY = offsetY;

		try
		{
            double delay = host.getDelay();

			// Wait out the delay in 100 ms steps, starting over whenever the
			// offset changes.
			for (int i = 0; i < Math.ceil(delay*10) && !cancelled; i++)
			{
				Thread.yield();
				Thread.sleep(100);

                if (offsetX != originalX || offsetY != originalY)
                {
                    originalX = offsetX;
                    originalY = offsetY;
                    i = 0;
                }
			}
			
			// Holds the lock so cancelTip or dispose cannot run between the cancel check and
			// showing the tip.
			synchronized (this)
			{
				// Thread.interrupted is static; it tests and clears the interrupt state of the
				// current thread.
				if (me.interrupted() || cancelled)
				{
					return;
				}
				else
				{
                    showAtOffset();
                }
			}
		}
		catch (InterruptedException e)
		{
            // interrupted: the tip is not shown
		}		
	}
}
