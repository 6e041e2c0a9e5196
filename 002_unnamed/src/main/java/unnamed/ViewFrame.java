/*
 * A GridView that keeps one panel as both its controller and grid panel, and focuses the panel's
 * first component when a hidden frame is shown.
 */
package unnamed;

public class ViewFrame extends GridView
{
  public MainPanel controller;

  public void setGridPanel(Widget local)
  {
    controller = ((MainPanel)local);
    gridPanel = ((GridPanel)local);
  }

  public void setVisible(boolean value)
  {
    if ((value) && (!isVisible()))
    {
      super.setVisible(true);
      controller.focusFirstComponent();
    } else {
      super.setVisible(value);
    }
  }
}
