/*
 * Panel that hosts a table control and passes focus, background and font changes on to the table
 * it contains. A null font falls back to the parent container's font. With no parent either, the
 * table keeps its current font and a message is printed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;

public class TableComponent extends Panel
  implements ComponentHolder
{
  public TableControl element;

  public Widget getComponentBase()
  {
    return element;
  }

  public void requestFocus() {
    element.table.requestFocus();
  }

  public void setBackground(Color c) {
    super.setBackground(c);
    element.table.setBackground(c);
    element.table.setGridBgColor(c);
  }

  public void setFont(Font font) {
    if (font == null) {
      Component parent = getParent();
      if (parent != null) {
        font = parent.getFont();
      }
    }
    if (font != null)
      TableControl.applyFont(element, font);
    else
      System.out.println("table has no parent.  No font available; current font will be used");
  }

  public TableComponent(TableControl element)
  {
    this.element = element;
  }
}
