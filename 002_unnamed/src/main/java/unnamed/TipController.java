package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/** Allows any component to display a tip when hovering over the component's area.
 */

public class TipController implements MouseListener, MouseMotionListener
{    
    public Component host;                 // host component
    public TipWindow popup;                // popup window if displayable
    public String text;                    // tip text 
    public GlobalRegistry context;
    
	// Preset colors used in painting
	public static final Color BACKGROUND = new Color(255,255,231);
	public static final Color TEXT_COLOR = new Color(0,0,0);
	public static final Color LIGHT_BORDER = new Color(214,211,206);
	public static final Color DARK_BORDER = new Color(0,0,0);

    public TipController(GlobalRegistry aContext, Component h, String t)
    {
        super();
        text = "";
        host = h;
        popup = null;
        context = aContext;
        setText(t);
    }

   	public Color getBackgroundColor()
	{
		return BACKGROUND;
	}

	public Color getTextColor()
	{
		return TEXT_COLOR;
	}

	public Color getLightBorderColor()
	{
		return LIGHT_BORDER;
	}

	public Color getDarkBorderColor()
	{
		return DARK_BORDER;
	}

    public int getPadding()
    {
        return 2;
    }

    public int getGap()
    {
        return 2;
    }

    public Component getOwner()
    {
        return host;
    }

    public double getDelay()
    {
        return 0.4;  // seconds before the tip shows
    }

    public String getText()
    {
        return text;
    }

	public void setText(String newText)
	{
		// Fails with a NullPointerException on null text; blank text counts as no tip.
		String newString = newText.trim();
		if (newString.length() == 0)
		{
			// Already empty: nothing to hide.
			if (text.length() == 0)
			{
				return;
			}
			hidePopup();
            text = "";
		}
		else
		{            
			text = newString;

			// A showing popup is resized to fit the new text.
			if (popup != null)
            {
                // Cause the popup to redisplay its contents
                popup.refresh();
            }
		}
	}

    private Frame findFrame()
    {
        Component c = getOwner().getParent();
        // Walks up the container chain; returns null when the host is not inside a Frame.
        while (c != null && (!(c instanceof Frame)))
        {
            c = c.getParent();
        }
        return (Frame) c;
    }

   /**
    * Show the tip window if it is not showing. Assumes current location of the
    * associated component that owns this window.
    */
    private void showPopup(int offsetX, int offsetY)
    {
        // Embedded applications show the tip in the status area instead of a window.
        if (context.getAppMain().isEmbedded()) {
            context.getStatusManager().setMessage(text);
            return;
        }        
        // Ignore if popup is already shown
        if (popup != null)
        {
            return;
        }
        if (text.length() == 0)
        {
            return;
        }

        // Find a Frame object to attach the window to
        Frame owner = findFrame();
        if (owner == null)
        {
            return;
        }

        // Create window and display it
        popup = new TipWindow(this, owner, this);
        popup.scheduleShow(offsetX, offsetY);        
    }

   /**
    * Hide the tip window if it is already showing.
    */
    private void hidePopup()
    {
        if (context.getAppMain().isEmbedded()) {
            context.getStatusManager().clearMessage();
            return;
        }            
        if (popup != null)
        {
            popup.dispose();
            popup = null;
        }
    }

   /**
    * Method is called whenever the cursor moves within the host component.
    * The current behavior presumes the tip display is first disabled then
    * enabled depending on whether the cursor is within the component's bounds.
    * @param mouseX The x location of the mouse in the host component. A
    * value of 0 is on the left edge.
    * @param mouseY The y location of the mouse in the host component. A
    * value of 0 is on the top edge.
    */
    public void handleHover(int mouseX, int mouseY)
    {
        // Ignore call if this window already has a window created
        if (popup == null)
        {
            // Get the size of this host
            Dimension size = getOwner().getSize();

            // Points on the edges, where x or y is 0 or equals the size, do not start a tip.
            if (mouseX > 0 && mouseX < size.width && mouseY > 0 && mouseY < size.height)
            {
                // Show window that will display the tip
                showPopup(mouseX, mouseY);                
            }
        }
        else
        {
            // Reposition target location of tip
            popup.setOffset(mouseX, mouseY);            
        }
    }

   /**
    * Cancel any showing of the pop-up. Enqueued requests to show the pop-up will
    * be destroyed. If the pop-up is current showing, it will be hidden, as well.
    */
    public void cancelPopup()
    {
        if (popup != null)
        {
            // Hides without disposing, so popup stays set and later hovers only move it until the
            // mouse exits.
            popup.cancelTip();            
        }
    }

   /**
    * Method called to dismiss the tip arbitrarily. Current behavior will hide
    * the tip. Subclasses may override this behavior to be more or less drastic.
    */
    public void dismiss()
    {
        hidePopup();        
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        handleHover(e.getX(), e.getY());        
    }
    
    public void mouseExited(MouseEvent e)
    {
        dismiss();        
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
        // Cancel any further display of the tip in case it has not yet been shown.
        cancelPopup();        
    }

    public void mouseMoved(MouseEvent e)
    {
        // Intentionally mimic code in mouseEntered.
        handleHover(e.getX(), e.getY());        
    }

    public void mouseDragged(MouseEvent e)
    {
    }
}
