/*
 * Window listener whose activation handler, like every inherited handler, does nothing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class ActivationWindowListener extends WindowAdapter
{


  public void windowActivated( WindowEvent evt )
  {
  }

}
