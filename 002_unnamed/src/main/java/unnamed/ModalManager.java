package unnamed;

import java.awt.Window;

/**
 *   Hooks for registering dialogs and changing their modality.  The methods do
 * nothing here.
 */
public class ModalManager
{
  /**
   * Does nothing here; ModalDialog calls it from its constructor when given a manager.
   */
  public synchronized void registerDialog( Window dlg )
  {
  }

  public synchronized void setDialogModal( Window dlg, boolean modal )
  {
  }

  /**
   *  Called when the dialog is disposed.
   */
  public synchronized void unregisterDialog( Window dlg )
  {
  }
}
