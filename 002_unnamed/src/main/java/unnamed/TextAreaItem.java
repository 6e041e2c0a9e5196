/*
 * Text widget backed by a multi-line text area. Named attributes set its rows, columns, foreground
 * colour and selection. When activated, it reports its text to the dispatcher. Up, down and enter
 * key presses are kept inside the area. The foreground follows fgColor while useFgColor is on;
 * otherwise it uses the alternate colour when one is set.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.TextComponent;
import java.awt.event.KeyEvent;

public class TextAreaItem extends TextItem
{
  public TextAreaComponent textArea;
  public boolean useFgColor;
  public Color fgColor;
  public Color altFgColor;

  public TextAreaItem(GlobalRegistry ctx, String key, int rowCount, int columnCount, int scrollbars, CommandSink commandHandler)
  {
    super(ctx, commandHandler, "TextArea", key);

    useFgColor = true;
    fgColor = Color.black;
    setFocusable(true);
    textArea = new TextAreaComponent(this, rowCount, columnCount, scrollbars);
    textArea.setBackground(Color.white);
  }

  public Component getComponent2() {
    return textArea;
  }

  public TextComponent getTextComponent() {
    return textArea;
  }

  public String getCurrentValue() {
    return textArea.getText();
  }

  public void setCurrentValue(String val) {
    textArea.setText(val);

    try
    {
      // Moves the caret to the start after replacing the text. If the area cannot accept that yet,
      // the exception is printed and the new text stays.
      textArea.setCaretPosition(0);
    } catch (IllegalComponentStateException ex) {
      ex.printStackTrace(System.out);
    }
  }

  public void applyForeground(Color c2) {
    super.applyForeground(c2);
    fgColor = c2;

    applyFgColor();
  }

  public void applyFgColor() {
    // With useFgColor off and no alternate colour, the foreground is left unchanged.
    if (useFgColor)
      textArea.setForeground(fgColor);
    else if (altFgColor != null)
      textArea.setForeground(altFgColor);
  }

  public void activate()
  {
    getDispatcher().setValue(getKey(), getCurrentValue(), isEncrypted());
  }

  public boolean applyAttribute(String aname, String aval)
  {
    if ((aname.equals("height")) || (aname.equals("h"))) {
      textArea.setRows(Integer.parseInt(aval));
      return true;
    }

    if ((aname.equals("width")) || (aname.equals("w"))) {
      textArea.setColumns(Integer.parseInt(aval));
      return true;
    }

    if ((aname.equals("fgred")) || (aname.equals("fgblue")) || (aname.equals("fggreen")))
    {
      // The current fgColor is passed in along with the name and value, and the result becomes the
      // new foreground.
      fgColor = ComponentAttributes.parseColor(fgColor, aname, aval, "fg");

      applyFgColor();
      return true;
    }if (aname.equals("usefgcolor")) {
      if (aval.equals("1"))
        useFgColor = true;
      else
        useFgColor = false;

      applyFgColor();
      return true;
    }

    if (aname.equals("seltxt")) {
      // Expects "start,end" such as "3,8". A wrong count or a non-number is ignored but still
      // reported as handled.
      String[] numbers = StringUtil.split(aval, ',');
      if (numbers.length != 2)
      {
        return true;
      }
      try {
        int s = Integer.parseInt(numbers[0]);
        int e = Integer.parseInt(numbers[1]);

        // The selection is refreshed on screen after changing it, except for one applet type.
        textArea.select(s, e);
        refreshSelection();
      } catch (NumberFormatException nfe) {
      }
      return true;
    }
    if (aname.equals("selatxt")) {
      textArea.selectAll();
      refreshSelection();
      return true;
    }

    return super.applyAttribute(aname, aval);
  }

  private void refreshSelection()
  {
    if (getContext().getAppContext().getAppletType() != "APPLET_NETSCAPE")
      repaintRegion();
  }

  public boolean hasSelection() {
    return true;
  }

  public boolean handleKey(KeyEvent ke) {
    // up, down and enter stay inside the text area
    if (ke.getID() == 401) {
      int code = ke.getKeyCode();
      if ((code == 38) || (code == 40) || (code == 10)) {
        return true;
      }
    }
    return false;
  }
}
