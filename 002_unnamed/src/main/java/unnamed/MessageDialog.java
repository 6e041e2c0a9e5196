package unnamed;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;

/**
 * A message box: an optional icon, the message's lines and a row of buttons. It shows itself;
 * the label of the button that closes it (empty when the window is closed) goes to the callback.
 */
public class MessageDialog extends BaseDialog
{
  public ChoiceCallback callback;
  public Button[] buttons;
  public boolean chosen = false;

  public MessageDialog(DropletApp context, Frame owner, String message, String title, Image icon, ChoiceCallback callback)
  {
    this(context, owner, message, title, icon, null, true, true, callback);
  }

  /**
   * @param defaultButton add an OK button to the given ones
   * @param nonBlocking   show without blocking the caller, as the dispatcher's dialogs must
   */
  public MessageDialog(DropletApp context, Frame owner, String message, String title, Image icon,
                       String[] labels, boolean defaultButton, boolean nonBlocking, ChoiceCallback callback)
  {
    super(owner, context, title);
    this.callback = callback;

    Panel content = new Panel();
    if (icon != null)
    {
      ImagePanel iconPanel = new ImagePanel();
      iconPanel.setImage(icon);
      addGridItem(content, iconPanel, 0, 0, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, 0, 0, 0, 0, 0, 7);
    }
    Panel text = new Panel();
    // A null message is treated as empty.
    String[] lines = StringUtil.split(message == null ? "" : message, '\n');
    for (int i = 0; i < lines.length; i++)
      addRow(text, i, new Label(lines[i]));
    addGridItem(content, text, 1, 0, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, 100, 100, 0, 0, 0, 0);

    // With two labels and the default button, count is 3 and OK goes last.
    int count = (labels == null ? 0 : labels.length) + (defaultButton ? 1 : 0);
    buttons = new Button[count];
    for (int i = 0; labels != null && i < labels.length; i++)
      buttons[i] = new Button(labels[i]);
    if (defaultButton)
      buttons[count - 1] = new Button("OK");
    // Each button reports to this dialog, and onAction matches the source against the array.
    for (int i = 0; i < count; i++)
      buttons[i].addActionListener(this);
    layoutPanels(content, buttonPanel(buttons, true, 1), true);

    pack();
    positionWindow(true);
    // Modal is set only after packing and positioning. Whether show blocks the caller depends on
    // nonBlocking.
    setModal(true);
    if (nonBlocking)
      showNonBlocking();
    else
      show();
  }

  public void onAction(Object source)
  {
    for (int i = 0; i < buttons.length; i++)
      if (source == buttons[i])
        choose(buttons[i].getLabel());
  }

  public void close()
  {
    // Closing the window counts as a choice with an empty label.
    choose("");
  }

  private void choose(String label)
  {
    // The flag makes sure only the first choice is acted on. A button press and a window close
    // together report once. The callback runs outside the lock.
    synchronized (this)
    {
      if (chosen)
        return;
      chosen = true;
    }
    super.close();
    if (callback != null)
      callback.onChoice(label);
  }
}
