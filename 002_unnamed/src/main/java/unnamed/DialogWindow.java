/*
 * Non-modal, resizable AWT dialog titled with the app title and owned by the given frame; as a
 * WindowHolder it returns itself.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

public class DialogWindow extends Dialog implements WindowHolder
{
  /**
  * constructor
  */
  public DialogWindow(DropletWindow window, String appTitle, Frame parent)
  {
     super( parent, false );

     setResizable(true);
     setTitle(appTitle);
  }

  public Window getWindow()
  {
      return( this );
  }

  public Component getFocusOwner()
  {
      return( super.getFocusOwner() );
  }

}// DialogWindow
