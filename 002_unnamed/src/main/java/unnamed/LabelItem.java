/*
 * Holds a text label widget's text, colours, font and size and pushes them to its label component.
 * Text may span newline-separated lines; the line count and widest line drive the measured size.
 * That size is set to null whenever text, font or width changes and is rebuilt by the
 * font-measuring step. Named attributes arrive through applyAttribute, and pressed and hover state
 * choose which status text the enclosing border wrapper shows. It also acts as a drop target: a
 * press is accepted only for keys in addedItems, dragging switches to active colours, and a move
 * sends a Drop action to the dispatcher.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;

public class LabelItem extends Widget {
  public String justification;
  public DcTextLabel label;
  public boolean opaque;
  public boolean hasFixedWidth;
  public int width;
  public boolean useFgColor;
  public int margin;
  public Color fgColor;
  public boolean useAltFgColor;
  public Color altFgColor;
  public boolean shadow;
  public Font font;
  /**
   * Measured size; null means it must be recomputed before use.
   */
  public Dimension size;

  public boolean pressed;
  public boolean over;
  public Color activeFgColor;
  public Color activeBgColor;
  /**
   * Enclosing border wrapper, looked up from the parent widget on first use and then reused; stays
   * null while the parent is any other kind.
   */
  public BorderWrapper cachedItem;
  public String upText;
  public String downText;
  public String overText;
  /**
   * Background held while active colours are shown so it can be put back; null when not active.
   */
  public Color savedBgColor;

  public boolean move;

  /**
   * Keys of drag roots this item accepts, used as a set with Boolean.TRUE as every value.
   */
  public Hashtable addedItems;

  public int prefWidth;

  public int prefHeight;
  public boolean bordered;
  public String text2;
  /**
   * Number of newline-separated lines in text2, at least 1.
   */
  public int lineCount;
  /**
   * Pixel width of the widest line from the last measurement.
   */
  public int textWidth;

  public LabelItem(GlobalRegistry ctx, String key, String text,
      String just, CommandSink commandHandler) {
    this(ctx, "Label", new DcTextLabel(), key, text, just, commandHandler);
  }

  public LabelItem(GlobalRegistry ctx, String comTag,
      DcTextLabel lab, String key,
      String text, String just, CommandSink commandHandler) {
    super(ctx, commandHandler, comTag, key);
    opaque = true;
    hasFixedWidth = false;
    fgColor = Color.black;
    activeFgColor = new Color(0, 0, 0);
    activeBgColor = new Color(206, 206, 206);
    upText = "";
    downText = "";
    overText = "";
    move = false;
    prefWidth = -1;
    prefHeight = -1;
    addedItems = new Hashtable();
    bordered = false;
    useFgColor = true;
    pressed = false;
    over = false;
    shadow = false;
    useAltFgColor = false;
    label = lab;
    label.setState(this);
    text2 = text;
    lineCount = countLines(text2);
    justification = just;
    // Pushes the initial black foreground, since useFgColor is true and no alternate colour is
    // set.
    applyFgColor();
    setFocusable(false);
  }

  public Component getComponent2() {
    return label;
  }

  public int getExtraWidth() {
    return 0;
  }

  public int getExtraHeight() {
    return 0;
  }

  public void activate() {
  }

  private void applyFont2(Font f) {
    if (f == null)
      return;
    FontMetrics fm = label.getFontMetrics(f);
    if (fm == null) {
      return;
    }
    if (size == null) {
      size = new Dimension(0, 0);
    }
    // Guards the height formula so the label is always at least one line tall.
    if (lineCount < 1) {
      lineCount = 1;
    }
    // Each line is ascent plus descent plus leading; for example 12+3+1 over 2 lines gives 32,
    // plus getExtraHeight, which is 0 here.
    size.height = (fm.getMaxAscent() + fm.getMaxDescent() +
        fm.getLeading()) * lineCount +
        getExtraHeight();
    measureSize(fm);
  }

  /**
   * Falls back to the label's current font when no metrics are given. Height is only set here when
   * size was null; otherwise the earlier height is kept.
   */
  private void measureSize(FontMetrics fm) {
    if (fm == null) {
      fm = label.getFontMetrics(label.getFont());
      if (fm == null) {
        return;
      }
    }
    if (size == null) {
      size = new Dimension(0, 0);
      size.height = (fm.getMaxAscent() + fm.getMaxDescent() +
          fm.getLeading()) * lineCount +
          getExtraHeight();
    }
    // Multi-line text is measured line by line and the widest wins; for "ab\nabcd" the second line
    // sets textWidth.
    if (lineCount > 1) {
      int index = 0;
      textWidth = 0;
      while (index < text2.length()) {
        int dex2 = text2.indexOf('\n', index);
        if (dex2 < 0)
          dex2 = text2.length();
        int dim = fm.stringWidth(text2.substring(index, dex2));
        if (dim > textWidth) {
          textWidth = dim;
        }
        // Steps past the newline, so a trailing newline ends the loop without measuring an empty
        // line.
        index = dex2 + 1;
      }
    }
    else
      textWidth = fm.stringWidth(text2);

    // A fixed width replaces the measured one. Otherwise one pixel and the margin are added, so
    // text 50 wide with margin 4 gives width 55.
    if (hasFixedWidth)
      size.width = width;
    else
      size.width = textWidth + 1 + getExtraWidth() + margin;
  }

  public void setValue(String value) {
  }

  public String getCurrentValue() {
    return text2;
  }

  public void setCurrentValue(String aval) {
    text2 = aval;
    lineCount = countLines(text2);
    // Dropping the size makes the next measurement use the new text and line count.
    size = null;

    label.invalidate();

    repaintRegion();
  }

  /**
   * Returns one more than the number of newlines. Null or empty text counts as one line, and "a\n"
   * counts as two.
   */
  private int countLines(String aval) {
    int lc = 1;
    if (aval != null) {
      int index = 0;
      while (index < aval.length()) {
        int dex2 = aval.indexOf('\n', index);
        if (dex2 < 0) {
          return lc;
        }
        lc++;
        index = dex2 + 1;
      }
    }
    return lc;
  }

  public void focus() {
  }

  public void applyForeground(Color c2) {
    fgColor = c2;

    applyFgColor();
  }

  public void applyFgColor() {
    // Priority: the selection colour when highlighted and set, then fgColor when enabled, else
    // plain black.
    if (useAltFgColor && altFgColor != null)
      label.setForeground(altFgColor);
    else if (useFgColor)
      label.setForeground(fgColor);
    else
      label.setForeground(Color.black);

    repaintRegion();
  }

  public void applyBackground(Color c2) {
    label.setBackground(c2);
    repaintRegion();
  }

  public void setSelectionColor(Color altFg) {
    altFgColor = altFg;
    applyFgColor();
  }

  public Color getSelectionColor() {
    return altFgColor;
  }

  public void setHighlighted(boolean mask) {
    useAltFgColor = mask;
    applyFgColor();
  }

  public void applyFont(Font font) {
    label.setFont(font);
    size = null;
    label.invalidate();

    repaintRegion();
  }

  /**
   * Returns true for each name handled here and hands unknown names to the superclass. Numeric
   * values go through Integer.parseInt, so a non-number throws NumberFormatException to the
   * caller.
   */
  public boolean applyAttribute(String aname, String aval) {
    if ((aname.equals("width")) || (aname.equals("w"))) {
      width = Integer.parseInt(aval);
      // A negative width such as -1 turns fixed width off and lets measurement decide.
      hasFixedWidth = (width >= 0);
      size = null;
      label.invalidate();
      repaintRegion();
      return true;
    }

    if (aname.equals("usefgcolor")) {
      if (aval.equals("1"))
        useFgColor = true;
      else
        useFgColor = false;

      applyFgColor();
      return true;
    }

    if ((aname.equals("just")) || (aname.equals("j"))) {
      justification = aval;
      repaintRegion();
      return true;
    }

    if (aname.equals("margin")) {
      margin = Integer.parseInt(aval);
      repaintRegion();
      return true;
    }

    if (aname.equals("shadow")) {
      if (aval.equals("1"))
        shadow = true;
      else
        shadow = false;
      repaintRegion();
      return true;
    }

    // upb, dnb and ovb set the status text for the up, down and over states and reapply it at
    // once.
    if (aname.equals("upb")) {
      upText = aval;
      updateStatus();
      return true;
    }

    if (aname.equals("dnb")) {
      downText = aval;
      updateStatus();
      return true;
    }

    if (aname.equals("ovb")) {
      overText = aval;
      updateStatus();
      return true;
    }

    // addad and remad add or remove a key from the accepted-drop set; adding the same key twice
    // keeps one entry.
    if (aname.equals("addad")) {
      addedItems.put(aval, Boolean.TRUE);
      return true;
    }

    if (aname.equals("remad")) {
      addedItems.remove(aval);
      return true;
    }

    if (aname.equals("dtbg")) {
      // Expects "r,g,b" such as "200,200,255"; this is the colour shown while a drag is over the
      // label.
      String[] parts = splitCommas(aval, 3);

      int p1 = Integer.parseInt(parts[0]);
      int p2 = Integer.parseInt(parts[1]);
      int p3 = Integer.parseInt(parts[2]);
      setActiveBgColor(p1, p2, p3);
      return true;
    }

    if (aname.equals("dtfg")) {
      String[] parts = splitCommas(aval, 3);

      int p1 = Integer.parseInt(parts[0]);
      int p2 = Integer.parseInt(parts[1]);
      int p3 = Integer.parseInt(parts[2]);
      setActiveFgColor(p1, p2, p3);
      return true;
    }

    if (aname.equals("move")) {
      move = aval.equals("1");
      return true;
    }

    if (aname.equals("opaque")) {
      opaque = aval.equals("1");
      repaintRegion();
      return true;
    }

    return super.applyAttribute(aname, aval);
  }

  /**
   * Pressed and over are kept mutually exclusive: setting either true clears the other. An
   * unchanged value does nothing.
   */
  public void setPressed(boolean apressed) {
    if (pressed != apressed) {
      pressed = apressed;
      if (pressed)
        over = false;
      updateStatus();
    }
  }

  public void setOver(boolean aover) {
    if (over != aover) {
      over = aover;
      if (over)
        pressed = false;
      updateStatus();
    }
  }

  public boolean isPressed() {
    return pressed;
  }

  public boolean isFocusable() {
    return false;
  }

  /**
   * Chooses the status text. Pressed gives the down text. Hovering gives the up text when it is
   * set and the over text is empty; otherwise it gives the over text. The resting state gives the
   * up text. Does nothing without an enclosing border wrapper.
   */
  private void updateStatus() {
    BorderWrapper bi = getMessageItem();
    if (bi != null)
      if (pressed) {
        bi.applyStyle(downText);
      } else if (over) {
        if ((!upText.equals("")) && (overText.equals("")))
          bi.applyStyle(upText);
        else
          bi.applyStyle(overText);
      } else
        bi.applyStyle(upText);
  }

  /**
   * Only the first activation saves the background, so repeated drag events keep the original.
   * Deactivation restores it and reapplies the normal foreground.
   */
  private void applyActiveState(boolean active)
  {
    if (active) {
      if (savedBgColor == null)
        savedBgColor = label.getBackground();
      ((DcTextLabel)label).setBaseBackground(activeBgColor);
      label.setForeground(activeFgColor);
    }
    else {
      label.setBackground(savedBgColor);
      savedBgColor = null;
      applyFgColor();
    }
    repaint2();
  }

  private BorderWrapper getMessageItem() {
    if (cachedItem == null) {
      Widget parent = getParentWidget();
      if ((parent instanceof BorderWrapper))
        cachedItem = ((BorderWrapper)parent);
    }
    return cachedItem;
  }

  public void addComponent(Component component, Widget parent, Object orientation)
  {
    getContext().getAppMain().registerTarget(component, parent, orientation);
  }

  /**
   * Accepts a drag only when the dragged root part's key was registered through addad.
   */
  public boolean onMousePress(DragHandler handler) {
    return addedItems.containsKey(handler.getRootPart().getKey());
  }

  public void onMouseDrag(DragHandler handler, int x, int y) {
    applyActiveState(true);
  }

  public void onMouseRelease() {
    applyActiveState(false);
  }

  /**
   * Sends a Drop action to the dispatcher, carrying this item's key and the dragged root's key.
   */
  public void onMouseMove(DragHandler handler, int x, int y)
  {
    DragHandler dragHandler = ((DragHandler)handler);
    getDispatcher().addAction(getKey(), "Drop", dragHandler.getRootPart().getKey(), isEncrypted());
  }

  private void setActiveBgColor(int r, int g, int b)
  {
    activeBgColor = new Color(r, g, b);
  }

  private void setActiveFgColor(int r, int g, int b)
  {
    activeFgColor = new Color(r, g, b);
  }

  /**
   * Splits at the first elements-1 commas into exactly elements parts, and the last part keeps the
   * rest. So "1,2,3,4" with 3 gives "1", "2", "3,4". With too few commas, indexOf returns -1 and
   * substring throws.
   */
  private static String[] splitCommas(String theString, int elements)
  {
    int location = 0;
    int index = 0;
    String[] retVal = new String[elements];
    for (int i = 0; i < elements; i++) {
      if (i + 1 < elements) {
        index = theString.indexOf(',', location);
        retVal[i] = theString.substring(location, index);
        location = index + 1;
      } else {
        retVal[i] = theString.substring(location, theString.length());
      }
    }
    return retVal;
  }

  // measures the label's size for the given font
  public static void applyLabelFont(LabelItem item, Font font) {
    item.applyFont2(font);
  }
}
