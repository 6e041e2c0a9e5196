package unnamed;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

/**
 * Extends java.awt.Frame to support use of Window Handles where applicable.
 * The class implements WindowHolder in order to provide window access
 * to Java code
 */
public class HandleAwareFrame extends Frame implements WindowHolder
{
  /**
   * Stays null until fetched after the frame is first shown.
   */
  public String windowHandle = null;

  /**
   * Resolver for window handles, or null if none is available.
   */
  public static PlatformAdapter handleResolver = null;
  public DropletWindow focusGate;


  /**
   * Default frame constructor
   */
  public HandleAwareFrame()
  {
    pack();
  }


  /**
   * Implemented in order to get the window handle for this frame when shown
   */
  public void show()
  {
      // The native window exists only after show, so the handle is fetched afterwards.
      super.show();
      fetchWindowHandle();
  }


  /**
   * Fetches Java Frame's window handle if possible
   */
  private void fetchWindowHandle()
  {
    // Fetched once; a failed lookup leaves the field null so a later show retries.
    if (( windowHandle == null ) && (handleResolver != null))
    {
      windowHandle = handleResolver.getWindowHandle(this);
      // The resolver reports "0" when no handle is available yet.
      if (( windowHandle != null ) && (windowHandle.equals( "0" )))
      {
          System.out.println( "DcWindowHandleFrame unable to get window handle at this time." );
          windowHandle = null;
      }
    }
  }


  public HandleAwareFrame( DropletWindow focusGate, String title, Image icon )
  {
      this();

      this.focusGate = focusGate;
      this.setResizable(true);
      this.setTitle(title);

      if (icon != null)
      {
          this.setIconImage(icon);
      }
  }


  public Window getWindow()
  {
      return this;
  }


  public Component getFocusOwner()
  {
    // focusGate must be set, by the second constructor; the no-argument constructor leaves it
    // null.
    if ( focusGate.isFocused() )
    {
        return super.getFocusOwner();
    }
    else
    {
        return null;
    }
  }

}
