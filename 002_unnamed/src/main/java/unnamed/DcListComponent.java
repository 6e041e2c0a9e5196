/*
 * Presents a string list as a single-select AWT list whose selected item is the widget's current
 * value. activate sends that value to the dispatcher under the widget's key. When sendpreview is
 * on, each new selection also reports a state change.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DcListComponent extends Widget
  implements ItemListener
{
  public ListView awtList;
  public boolean previewEnabled = false;

  public DcListComponent(GlobalRegistry context, String key, int numRows, String[] itemList, CommandSink sink, boolean multipleSelect)
  {
    super(context, sink, "List", key);
    setNavigable(true);

    // The list is created single-select; the multipleSelect argument is not passed on.
    this.awtList = new ListView(this, numRows, false);
    this.awtList.addItemListener(this);

    setFocusable(true);
    setItems(itemList);
  }

  public Component getComponent2()
  {
    return this.awtList;
  }

  private void setItems(String[] itemList) {
    // Existing entries are removed first, so a new items attribute replaces the whole list.
    this.awtList.removeAll();
    for (int i = 0; i < itemList.length; i++)
      this.awtList.addItem(itemList[i]);
  }

  public String getCurrentValue()
  {
    String s = this.awtList.getSelectedItem();
    // With no selection the value is the empty string, not null.
    if (s == null) {
      s = "";
    }
    return s;
  }

  public void setCurrentValue(String value)
  {
    String current = new String();
    int n;
    // Linear search for the first item equal to value; when none matches, n stops at the item
    // count and that index is passed to select.
    for (n = 0; n < this.awtList.getItemCount(); n++) {
      current = this.awtList.getItem(n);
      if (current.equals(value)) {
        break;
      }
    }
    this.awtList.select(n);
  }

  public void activate()
  {
    getDispatcher().setValue(getKey(), getCurrentValue(), isEncrypted());
  }

  public boolean applyAttribute(String name, String value)
  {
    if (name.equals("items")) {
      setItems(StringUtil.split(value, ',', true));
      return true;
    }if (name.equals("hc"))
      setSelectionColor(ComponentAttributes.parseColor(Color.black, name, value, "hc"));
    else if (name.equals("sendpreview")) {
      if (value.equals("1"))
        this.previewEnabled = true;
      else
        this.previewEnabled = false;
      return true;
    }
    return super.applyAttribute(name, value);
  }

  public boolean hasSelection()
  {
    return true;
  }

  public void itemStateChanged(ItemEvent e)
  {
    // Only selections on this widget's own list react (state change 1, ItemEvent.SELECTED), and
    // only while preview is on; deselections are ignored.
    if ((e.getSource() == this.awtList) && 
      (e.getStateChange() == 1) && 
      (this.previewEnabled))
      notifyStateChanged(false);
  }
}
