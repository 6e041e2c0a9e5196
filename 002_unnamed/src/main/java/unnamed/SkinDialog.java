/*
 * Fills a list with each skin's userName and shows itself as a modal dialog, so the constructor
 * returns only once the dialog has been closed.
 */
package unnamed;

import java.awt.Button;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;

/**
 * Lists the application's skins; OK applies the selected one through the "Change Skin:" menu
 * action.
 */
public class SkinDialog extends BaseDialog
{
  public List skinList;
  public Button okButton;
  public Button cancelButton;

  public SkinDialog(Frame owner, DropletApp context)
  {
    super(owner, context, "Change Skin");
    skinList = new List(8);
    skinList.setFont(getDialogFont());
    AuthRecord[] skins = context.getSkins();
    // A null skin array leaves the list empty.
    for (int i = 0; skins != null && i < skins.length; i++)
      skinList.add(skins[i].userName);
    Panel content = new Panel();
    addRow(content, 0, skinList);
    okButton = new Button("OK");
    cancelButton = new Button("Cancel");
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    layoutPanels(content, buttonPanel(new Button[] { okButton, cancelButton }), true);
    pack();
    positionWindow(true);
    setModal(true);
    show();
  }

  public void onAction(Object source)
  {
    // With nothing selected, OK only closes the dialog.
    if (source == okButton && skinList.getSelectedItem() != null)
      getContext().handleMenuAction("Change Skin:", skinList.getSelectedItem());
    if (source == okButton || source == cancelButton)
      close();
  }
}
