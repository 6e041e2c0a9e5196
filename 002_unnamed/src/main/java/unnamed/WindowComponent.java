/*
 * Wraps a WindowHolder as a Widget so attribute messages can act on its AWT window. applyAttribute
 * raises the window through the PlatformAdapter, plays a sound through the app main object,
 * retitles the window or sets its modality, and passes unknown keys to the Widget base. The widget
 * holds no value, so its current value is always empty and setting it does nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class WindowComponent extends Widget
{
    public WindowHolder windowHolder;
    public PlatformAdapter frameHandler;

    public WindowComponent(GlobalRegistry context, String nodeID, CommandSink commandSink,
                           WindowHolder windowHolder,
                           PlatformAdapter adapter)
    {
        super(context, commandSink, "WindowComponent", nodeID );
        this.windowHolder = windowHolder;
        frameHandler = adapter;
    }

    public Component getComponent2()
    {
        return(windowHolder.getWindow());
    }

    public String getCurrentValue()
    {
        return("");
    }

    public void setCurrentValue( String value )
    {
    }

    @Override
  public void activate()
  {
  }

    /**
     * Keys: sa brings the window forward, ps plays a sound, t sets the title, and modal sets
     * modality only when the value is exactly "1". Any other key goes to the base class.
     */
    public boolean applyAttribute(String key, String value)
    {
        if (key.equals("sa"))
        {
            bringToFront();
        }
        else if (key.equals("ps"))
        {
            getContext().getAppMain().playSound(value);
        }
        else if (key.equals("t"))
        {
            applyTitle(value);
        }
        else if (key.equals("modal"))
        {
            // So values such as "true" or "0" both clear modality.
            applyModal(value.equals("1"));
        }
        else
            return( super.applyAttribute(key, value) );
            
        return( true );
    }

    public void bringToFront()
    {
        if (frameHandler == null)
        {
            return;
        }

        // getComponent2 returns the holder's Window, so this cast holds. Only a Frame is attached,
        // so a dialog is attached through the nearest Frame above it.
        Window window = (Window)getComponent2();
        Frame hostFrame;
        if (window instanceof Frame)
        {
            hostFrame = (Frame)window;
        }
        else
        {
            hostFrame = findParentFrame(window);
        }

        if (hostFrame == null)
        {
            return;
        }

        frameHandler.attachToFrame(hostFrame);
    }

    public Frame findParentFrame(Component component)
    {
        // Searches strictly above the given component, recursing one parent at a time; the first
        // Frame found wins.
        Container parent = component.getParent();

        if (parent == null)
        {
            System.out.println( "DcWindowComponent.GetParentFrame unable to find component parent." );
            return( null );
        }
        else if (parent instanceof Frame)
        {
            return((Frame)parent);
        }
        else
        {
            return(findParentFrame(parent));
        }
    }
    
    private void applyTitle( String title )
    {
        Window w = windowHolder.getWindow();
        // Window itself has no setTitle, so only dialogs and frames can be retitled; any other
        // window ignores the key.
        if( w instanceof Dialog )
        {
            ((Dialog)w).setTitle( title );
        }
        else if( w instanceof Frame )
        {
            ((Frame)w).setTitle( title );
        }
    }
    
    private void applyModal( boolean modal )
    {
        Window w = windowHolder.getWindow();
        // Only dialogs carry modality, so on a frame this key has no effect.
        if( w instanceof Dialog )
        {
            ((Dialog)w).setModal( modal );
        }
    }
}
