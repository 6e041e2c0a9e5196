/*
 * Multi-line AWT text area that keeps a reference to the widget owning it, returned by
 * getComponentBase.
 */
package unnamed;

import java.awt.TextArea;

public class TextAreaComponent extends TextArea
  implements ComponentHolder
{
  public TextAreaItem owner;

  public TextAreaComponent(TextAreaItem item, int rows, int col, int scrollbars)
  {
    super("", rows, col, scrollbars);
    owner = item;
  }

  public Widget getComponentBase() {
    return owner;
  }
}
