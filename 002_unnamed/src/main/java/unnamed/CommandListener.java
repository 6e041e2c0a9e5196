/*
 * Forwards each AWT action event's command string to the held sink's click method, always passing
 * false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CommandListener
  implements ActionListener
{
  public CommandSink handler;

  public CommandListener(CommandSink commandHandler)
  {
    handler = commandHandler;
  }

  public void actionPerformed(ActionEvent event) {
    handler.click(event.getActionCommand(), false);
  }
}
