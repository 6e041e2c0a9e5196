/*
 * Text field item that completes typed text inline and reports text to a dispatcher. After an
 * in-limit key release the text is saved and, with previews on, typedText is updated and a
 * completion is sought, first in the current completion and then in the autocomplete list. A match
 * is shown with its untyped tail selected; otherwise non-empty text goes out as a preview choice.
 * An action event from the text box submits the text, swapping in the matched entry and then
 * clearing completion state. A maximum length is kept by blocking key presses, restoring saved
 * text on release and trimming pastes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.TextComponent;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

public class AutoCompleteTextField extends TextItem implements ActionListener {
    public TipTextField textBox;
    public int width;
    public boolean widthSet;
    public boolean useForeground = true;
    public boolean sendPreview = false;
    public Color foreground = Color.black;
    public Color altForeground;
    public Color background = Color.white;
    public Color textColor = Color.black;
    public String caption = "";

    public static Color grayColor = Color.gray;
    public static Color blackColor = Color.black;

    public String typedText = "";
    /**
     * Shown suggestion: the typed prefix in the user's casing plus the rest of a candidate, or
     * null when there is none.
     */
    public String completion;
    public String matchedEntry; // if match was in a list of entries
    public String[] completionList;

    public int maxLength;
    public String savedText; // text state in case client tries to exceed max length

public AutoCompleteTextField(GlobalRegistry context, int width, String caption, CommandSink dispatcher) {
    super(context, dispatcher, "TextField", caption);
    setNavigable(true);
    setFocusable(true);
    this.textBox = new TipTextField(this, width);
    textBox.addActionListener(this);
    widthSet = false;
    foreground = Color.black;
    textBox.setBackground(Color.white);
    background = textBox.getBackground();
    }

public Component getComponent2() {
    return textBox;
    }

public TextComponent getTextComponent() {
    return textBox;
    }

public void focus() {
    textBox.selectAll();
    super.focus();
}

/**
 * Shows the completion and selects the part beyond the typed text, e.g. typed "ja" with completion
 * "java" selects 2 to 4, so the next keystroke overwrites the suggested tail.
 */
private void applyCompletion() {
    textBox.setText(completion);
    textBox.select(typedText.length(), completion.length());
}

/**
 * Case-insensitive prefix test that keeps the user's casing: prefix "JA" against "java" gives
 * "JAva"; an empty prefix or one longer than the candidate gives null.
 */
private static String completeMatch(String candidate, String prefix) {
    if(prefix.length() == 0 || prefix.length() > candidate.length())
        return null;
    String lowerPrefix = prefix.toLowerCase();
    if(candidate.toLowerCase().startsWith(lowerPrefix))
        return prefix + candidate.substring(prefix.length());
    else
        return null;
}

/**
Looks for a completion of the typed text, first in the current
completion, then in the completion list.
*/
private boolean findCompletion() {
    // Extending the current completion first keeps one suggestion while the user types more of it;
    // matchedEntry keeps the list entry found earlier.
    if(completion != null) {
        completion = completeMatch(completion, typedText);
        if(completion != null)
            return true;
    }
    if(completionList != null) {
        for(int i=0; i<completionList.length; i++) {
            String c = completeMatch(completionList[i], typedText);
            if(c != null) {
                completion = c;
                matchedEntry = completionList[i];
                return true;
            }
        }
        return false;
    }
    else
        return false;
}

/**
 * With no match, non-empty text is sent as a preview choice under this item's key; empty text
 * sends nothing.
 */
private synchronized void updateCompletion() {
    if(findCompletion())
        applyCompletion();
    else if(!typedText.equals(""))
        getDispatcher().addChoice(getKey(), "preview", typedText, isEncrypted());
}

private void saveText() {
    savedText = textBox.getText();
    }

private void restoreText() {
    textBox.setText(savedText);
    }

/**
 * The shown text becomes the matched entry, in the list's own casing, before the superclass call;
 * completion state is cleared afterwards so the next input starts fresh.
 */
public void notifyStateChanged(boolean send) {
    
    /* If a completion is showing, submit the matched entry text. */
    if(completion != null)
        textBox.setText(matchedEntry);
    super.notifyStateChanged(send);
    
    completion = matchedEntry = null;
    completionList = null;
}

public void applyForeground(Color color) {
    foreground = color;
    applyForeground();
    }

private void applyForeground() {
    if(useForeground) {
        textBox.setForeground(foreground);
    }
    else if(altForeground != null)
        textBox.setForeground(altForeground);
    }

public void activate() {
    getDispatcher().setValue(getKey(), getCurrentValue(), isEncrypted());
}

public String getCurrentValue() {
   return textBox.getText();
}

public void setCurrentValue(String value) {
   textBox.setText(value);
}

public synchronized boolean applyAttribute(String name, String value) {
    if(name.equals("width") || name.equals("w"))
        {
        widthSet = true;
        width = Integer.parseInt(value);
        return true;
        }
    else if(name.equals("usefgcolor"))
        {
        useForeground = value.equals("1");
        applyForeground();
        return true;
        }
    else if(name.equals("sendpreview"))
        {
        sendPreview = value.equals("1");
        return true;
        }
    else if(name.equals("autocomplete"))
        {
        // The list only takes effect when previews are on, so sendpreview must arrive before
        // autocomplete or the value is dropped; a match is shown straight away.
        if(sendPreview) {
            completionList = StringUtil.split(value, ',');
            if(findCompletion())
                applyCompletion();
            }
        return true;
        }
    else if(name.equals("pwm"))
        {
        if(value.equals("1"))
            textBox.setEchoChar('*');
        else            
            textBox.setEchoChar((char)0);
        refreshTextField();
        return true;
        }
    else if(name.equals("seltxt")) {
        // Expects "start,end"; anything but two numeric parts is ignored yet still reported as
        // handled.
        String[] values = StringUtil.split(value, ',');
        if (values.length == 2) {
            try {
                int istart = Integer.parseInt(values[0]);
                int iend = Integer.parseInt(values[1]);
                textBox.select(istart, iend);
                repaintUnlessNetscape();
            } catch(NumberFormatException ex) {
                // ignoring it
            }
        }
        return true;
        }
    else if(name.equals("selatxt")) {
        textBox.selectAll();
        repaintUnlessNetscape();
        return true;
        }
    else if(name.equals("maxlength")) {
        maxLength = Integer.parseInt(value);
        textBox.setColumns(maxLength);
        return true;
        }
    else
        return super.applyAttribute(name,value);
}

private void repaintUnlessNetscape() {
    if (getContext().getAppContext().getAppletType() != "APPLET_NETSCAPE") {
        this.repaintRegion();
    }
}

// forces the text field to show a changed echo character
private void refreshTextField() {
    String mode = getContext().getAppContext().getAppletType();
    if (mode == "APPLET_NETSCAPE" || mode == "APPLET_IE") {
        if (textBox.isVisible())
        {
            textBox.setVisible(false);
            textBox.setVisible(true);
        }
    } else {
        repaintRegion();
    }
}

/**
 * Returns true when the event was consumed here and false to let AWT handle it. Presses are
 * screened for paste shortcuts and the length limit; releases check the limit again and drive
 * previews.
 */
public boolean handleKey(KeyEvent evt)
    {
    if (evt.isActionKey() || evt.getKeyCode() == KeyEvent.VK_DELETE) return false;  // let awt handle this
    if(evt.getID() == KeyEvent.KEY_PRESSED)
        {
        int code = evt.getKeyCode();
        // Control characters and modified keys do not count as typing; a paste shortcut is routed
        // to the application's Paste menu action instead of the native paste.
        if(code < KeyEvent.VK_SPACE || evt.isAltDown() ||
                evt.isControlDown() || evt.isMetaDown() ) {
            if(isPasteKey(code, evt.getModifiers())) {
                getContext().getAppMain().handleMenuAction(
                        this, "Paste");
                evt.consume();
                return true;
            }
            return false;
        }

        // check for overrun, but ignore if there's a selection
        if(maxLength > 0 && textBox.getText().length() >= maxLength
            && textBox.getSelectionEnd() <= textBox.getSelectionStart()) {
            evt.consume();
            return true;
            }
        }
    else if(evt.getID() == KeyEvent.KEY_RELEASED)
        {
        // if the text exceeds the maximum length, restore the saved text
        if(maxLength > 0 && textBox.getText().length() > maxLength) {
            restoreText();
            textBox.select(maxLength, maxLength);
            evt.consume();
            return true;
        } else { // process key release normally
            saveText();
            if(sendPreview)
                handleTextChange(evt);
        }
    }
    
    return false; // go ahead and allow native handling
    }

/**
 * Ctrl+V is taken over only on Windows and Meta+V only on Mac; any other combination or platform
 * is left to AWT.
 */
private boolean isPasteKey(int keyCode, int modifiers) {
    if((modifiers & KeyEvent.CTRL_MASK) != 0
            && keyCode == KeyEvent.VK_V) {
        if(System.getProperty("os.name").indexOf("Windows") >= 0)
            return true; // directly handle control V
        }
    else if((modifiers & KeyEvent.META_MASK) != 0
            && keyCode == KeyEvent.VK_V) {
        if(System.getProperty("os.name").indexOf("Mac") >= 0)
            return true;
        }
    return false;
    }

/**
 * Shorter text means something was deleted, so the old completion is dropped and the next search
 * uses the list. Backspace, Tab, Delete and Escape still update typedText but never start a
 * completion, so deleting does not refill the text at once.
 */
private void handleTextChange(KeyEvent evt) {
    int lenOld = typedText.length();
    typedText = textBox.getText();
    if(typedText.length() < lenOld) {
        completion = null;
        }
    int kc = evt.getKeyCode();
    if(kc == KeyEvent.VK_BACK_SPACE || kc == KeyEvent.VK_TAB
            || kc == KeyEvent.VK_DELETE || kc == KeyEvent.VK_ESCAPE)
        return;
    updateCompletion();
    }


/**
 * With a limit, pasted text is cut to the room left once the selection is removed: limit 10 and 8
 * characters with 2 selected leave 6, so a 6-character paste keeps its first 4; no room means no
 * paste.
 */
public void paste(Clipboard cp) {
    if(maxLength == 0)
        super.paste(cp);
    else {
        String text = getClipboardText(cp);
        if(text != null) {
            int curLen = textBox.getText().length()
                    - (textBox.getSelectionEnd()
                        - textBox.getSelectionStart());

            int addLen = text.length();
            if(curLen + addLen > maxLength) {
                addLen = maxLength - curLen;
                if(addLen <= 0)
                    return;
                }
            replaceSelection(text.substring(0, addLen));
            }
        }
    saveText();
}

public boolean hasSelection() {
    return true;
    }

public boolean handleFocus(FocusEvent evt, boolean hasFocus) {
    if(hasFocus)
        textBox.selectAll();
    else
        textBox.select(0, 0);
    return false;
    }

public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == textBox) {
    
        notifyStateChanged(true);
    }
}

}
