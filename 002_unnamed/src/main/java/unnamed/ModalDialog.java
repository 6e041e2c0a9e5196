/*
 * Dialog that reports its creation, disposal and modality changes to a ModalManager when one is
 * given, and otherwise keeps the standard Dialog behavior.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * Extends java.awt.Dialog to hand registration and modality to a ModalManager
 * when one is given.
 */
public class ModalDialog extends Dialog
{
  public ModalManager modalManager;

  public void show()
  {
      super.show();
  }

  public ModalDialog( Frame parent )
  {
    super(parent);
    pack();
  }

  public ModalDialog( ModalManager manager, Frame parent, String title )
  {
    this( parent );
    modalManager = null;
    setTitle(title);
    modalManager = manager;
    if ( modalManager != null )
    {
      modalManager.registerDialog( this );
    }
  }

  public void dispose()
  {
    if ( modalManager != null )
    {
      // The manager is told before the window's resources are released.
      modalManager.unregisterDialog( this );
    }
    super.dispose();
  }

  public void setModal( boolean modal )
  {
    if ( modalManager != null )
    {
      // With a manager, the Dialog's own modal flag is left untouched.
      modalManager.setDialogModal( this, modal );
    }
    else
    {
      super.setModal( modal );
    }
  }
}
