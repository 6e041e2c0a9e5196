/*
 * Base for widgets built on an AWT text component, adding clipboard copy, cut and paste. Copy and
 * cut work on the current selection. Cut and paste both go through replaceSelection, which
 * rebuilds the whole text with the selected range swapped for new text and puts the caret after
 * the inserted part. Subclasses supply the component and setCurrentValue.
 */
package unnamed;

import java.awt.TextComponent;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

public abstract class TextItem extends Widget
{
  public abstract TextComponent getTextComponent();

  public TextItem(GlobalRegistry ctx, CommandSink commandHandler, String comTag, String key)
  {
    super(ctx, commandHandler, comTag, key);
  }

  public boolean canCopy(Clipboard cb) {
    boolean result = true;
    String temp = getTextComponent().getSelectedText();
    if (temp.equals("")) {
      result = false;
    }
    return result;
  }

  private boolean copySelection(Clipboard cb) {
    if (canCopy(cb)) {
      StringSelection tempCopy = new StringSelection(getTextComponent().getSelectedText());
      // The selection object also serves as its own clipboard owner.
      cb.setContents(tempCopy, tempCopy);
      return true;
    }
    return false;
  }

  public void copy(Clipboard cb)
  {
    copySelection(cb);
  }

  /**
   * canCut is the same test as canCopy.
   */
  public boolean canCut(Clipboard cb) {
    return canCopy(cb);
  }

  public void replaceSelection(String str) {
    // Offsets are read before the text is replaced through setCurrentValue.
    int start = getTextComponent().getSelectionStart();
    int end = getTextComponent().getSelectionEnd();

    String text = getTextComponent().getText();
    // For text "hello world", selection 6 to 11 and str "there", temp is "hello there" and the
    // caret ends at 11.
    String temp = new StringBuffer(String.valueOf(text.substring(0, start))).append(str).toString();
    setCurrentValue(new StringBuffer(String.valueOf(temp)).append(text.substring(end)).toString());
    getTextComponent().setCaretPosition(temp.length());
  }

  /**
   * Cut copies the selection to the clipboard and then removes it from the text.
   */
  public void cut(Clipboard cb) {
    // Text is removed only when something was actually copied, so an empty selection leaves the
    // text untouched.
    if (copySelection(cb))
      replaceSelection("");
  }

  public String getClipboardText(Clipboard cb) {
    String result = null;
    try {
      Transferable temp = cb.getContents(getTextComponent());
      if (temp != null)
        result = (String)temp.getTransferData(DataFlavor.stringFlavor);
    }
    catch (Throwable x) {
    }
    return result;
  }

  public boolean canPaste(Clipboard cb) {
    boolean result = true;
    String stringSel = getClipboardText(cb);
    if (stringSel == null) {
      result = false;
    }
    return result;
  }

  /**
   * Paste puts the clipboard text in place of the selection.
   */
  public void paste(Clipboard cb) {
    String stringSel = getClipboardText(cb);
    if (stringSel != null)
      replaceSelection(stringSel);
  }
}
