/*
 * Acts as the root form: keeps a key-to-widget table that server messages, tab order, printing and
 * lookups all use, and routes focus and key events from its components to those widgets.
 * handleCommand unescapes a property message and applyProperty either sets a widget's value or
 * passes an attribute on. Keys the focused widget does not handle fall back to tab, enter, escape,
 * arrow and print bindings. finishLoading prepares image buttons once, and printPage expands
 * [[key]] references before word-wrapping the text onto printer pages.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;

public class MainPanel
  extends GridPanel
  implements FocusListener, KeyListener
{
  /**
   * Cached focused widget; focusGained sets it and getCurrentComponent falls back to the
   * application's focused target while it is null.
   */
  public Widget currentComponent;
  /**
   * Set once finishLoading has run, so the image-button pass happens only once.
   */
  public boolean messagesSent = false;
  public Hashtable components;
  public CommandSink owner;
  public DcDropletClient client;
  public Cursor defaultCursor;

  /**
   * Counts shared by all instances; finalize increments the second on garbage collection and
   * prints both.
   */
  public static int createdCount;
  public static int finalizedCount;

  public void finalize()
    throws Throwable
  {
    MainPanel.finalizedCount++;
    System.out.println("DcMainPanelComponent.finalize: " + MainPanel.finalizedCount + "/" + MainPanel.createdCount);
    super.finalize();
  }

  public MainPanel(GlobalRegistry context, CommandSink sink, DcDropletClient client)
  {
    super(context, "MainPanel", new ViewFrame(), "MainPanel", client.getHost(), sink);
    MainPanel.createdCount++;
    this.client = client;
    this.owner = sink;
    this.components = new Hashtable();
    this.defaultCursor = Cursor.getDefaultCursor();
    getComponent2().addKeyListener(this);
  }

  private Window getWindow()
  {
    // Starts from the panel's parent and returns null when the panel is not inside any window.
    for (Component parent = getPanel().getParent(); parent != null; parent = parent.getParent()) {
      if ((parent instanceof Window)) {
        return (Window)parent;
      }
    }
    return null;
  }

  public void refreshWindow()
  {
    Window window = getWindow();
    if (window == null) {
      return;
    }
    window.validate();
    // The argument is the longest wait in milliseconds before the repaint.
    window.repaint(DropletApp.getPollInterval());
  }

  public void addComponent(Widget component)
  {
    // A duplicate key is logged and ignored, so the first widget registered under it stays.
    if (this.components.containsKey(component.getKey())) {
      System.out.println("ERROR: Adding name that already exists: " + component.getKey());
      return;
    }
    this.components.put(component.getKey(), component);
  }

  public void notifyStateChanged(boolean notify)
  {
    // Only the focused widget is synced through the command sink; notify passes through unchanged.
    Widget component = getCurrentComponent();
    if (component != null) {
      this.owner.syncField(component, notify);
    }
  }

  public Widget focusFirstComponent()
  {
    Widget component = findNext(null, false, false);
    if (component != null) {
      component.focus();
    }
    return component;
  }

  public GridPanel getPanelByKey(String name)
    {
    GridPanel panel = null;
    // Falls back to this panel when no widget has the key or when the stored widget is not a
    // GridPanel, since the failed cast is caught.
    try {
      panel = (GridPanel)this.components.get(name);
      if (panel == null) {
        panel = this;
      }
    }
    catch (Throwable e) {
      panel = this;
    }
    return panel;
  }

  public Widget getComponentByKey(String name)
  {
    return (Widget)this.components.get(name);
  }

  /**
   * Synchronized with setCurrentComponent so the lazy fallback and a focus update cannot
   * interleave.
   */
  public synchronized Widget getCurrentComponent()
  {
    if (this.currentComponent == null) {
      this.currentComponent = getContext().getAppMain().getFocusedTarget();
    }
    return this.currentComponent;
  }

  public MainPanel getForm()
  {
    return this;
  }

  public void deselectCurrent()
  {
    Widget current = getCurrentComponent();
    if (current != null) {
      current.notifyStateChanged(false);
    }
  }

  private void applyProperty(String key, String name, String value, boolean subsetOnly)
  {
    Widget component = (Widget)this.components.get(key);
    if (component == null) {
      System.out.println("ERROR: Didn't find component: '" + key + "':" + name);
      return;
    }
    // Unless subsetOnly is set, a message for the focused widget is dropped while its shown value
    // differs from its stored value, so an edit in progress is not overwritten.
    if (!subsetOnly && getCurrentComponent() == component && !component.getValue().equals(component.getCurrentValue()))
    {
      return;
    }
    // names not starting with a letter or '$' set the component's value instead of an attribute
    if (!Character.isLetter(name.charAt(0))) {
      if (name.charAt(0) != '$') {
        // The translated value is shown first and then read back as the stored value so both
        // agree; invalidate marks the AWT component for the next layout.
        component.setCurrentValue(ComponentAttributes.translateName(component, value));
        component.setValue(component.getCurrentValue());
        if (component.getComponent2() != null) {
          component.getComponent2().invalidate();
        }
        return;
      }
    }
    // Names starting with a letter or '$' are applied as attributes.
    ComponentAttributes.applyAttribute(component, name, value);
  }

  public synchronized void setCurrentComponent(Widget component)
  {
    this.currentComponent = component;
  }

  public void handleCommand(ServerMessage o)
  {
    // Only state 1 carries a property: the grid name is the attribute name, the grid path the
    // widget key, and the success flag becomes subsetOnly.
    if (o.getState() == 1) {
      String kind = o.getGridName();
      String identity = o.getGridPath();
      String resultName = StringUtil.unescape(o.getGridData(), this.client.getHost().getEventLog().getEncoding());
      applyProperty(identity, kind, resultName, o.isSuccess());
    }
  }

  public MainPanel findPanel(ServerMessage o, CommandSink sink)
  {
    MainPanel panel = null;
    // Only state 24 adds a page to the PagedComponent under the grid path; any other state returns
    // null.
    switch (o.getState()) {
    case 24:
      PagedComponent c = (PagedComponent)this.components.get(o.getGridPath());
      panel = c.addPage(o.getPageTarget(), o.getWindowFields(), sink);
      break;
    }

    return panel;
  }

  public boolean containsPanel(MainPanel xform)
  {
    // Each paged component is asked to remove xform and the loop stops at the first success, so
    // true means the page was removed.
    Enumeration mEnum = this.components.elements();
    while (mEnum.hasMoreElements()) {
      Object o = mEnum.nextElement();
      if ((o instanceof PagedComponent)) {
        PagedComponent component = (PagedComponent)o;
        if (component.removePage(xform)) {
          return true;
        }
      }
    }
    return false;
  }

  public String getKey()
  {
    return "MainPanel";
  }

  public String getCurrentValue()
  {
    return "MainPanel";
  }

  public void showWaitCursor()
  {
    // Predefined cursor 3 is Cursor.WAIT_CURSOR.
    getComponent2().setCursor(Cursor.getPredefinedCursor(3));
  }

  public void restoreCursor()
  {
    getComponent2().setCursor(this.defaultCursor);
  }

  public void applyCursor(Cursor value)
  {
    this.defaultCursor = value;
    getComponent2().setCursor(value);
  }

  public boolean applyAttribute(String name, String value)
  {
    // tbor rebuilds the tab chain in the order of a comma-separated key list; a key with no widget
    // adds null.
    if (name.equals("tbor")) {
      getChain().reset();
      String[] names = StringUtil.split(value, ',');
      for (int i = 0; i < names.length; i++) {
        Widget component = (Widget)this.components.get(names[i]);
        getChain().addItem(component);
      }
      return true;
    }if (name.equals("adrop")) {
      // Only the value "1" turns on the window-close handling; anything else turns it off.
      setOnWindowClose(value.equals("1"));
      return true;
    }
    return super.applyAttribute(name, value);
  }

  public void finishLoading()
  {
    // Two passes: all image buttons load and print any error first, and only then are all
    // refreshed.
    if (!this.messagesSent)
    {
      Enumeration cEnum = this.components.elements();
      while (cEnum.hasMoreElements()) {
        Object o = cEnum.nextElement();
        if ((o instanceof ImageButton)) {
          ImageButton pane = (ImageButton)o;
          pane.loadImages();
          String error = pane.getErrorMessage();
          if ((error != null) && (!error.equals("")))
            System.out.println(error);
        }
      }
      cEnum = this.components.elements();
      while (cEnum.hasMoreElements()) {
        Object o = cEnum.nextElement();
        if ((o instanceof ImageButton)) {
          ((ImageButton)o).refresh();
        }
      }
      this.messagesSent = true;
    }
  }

  public void printPage(String header)
  {
    DropletApp f = this.client.getHost();
    // Printing is refused with an error when the host is embedded.
    if (f.isEmbedded()) {
      f.showError("Printing not allowed when the Droplet is in your browser.\nDrag to your desktop and print from there.");
      return;
    }

    PrintJob job = null;
    try {
      // A null job means nothing is printed; job.end runs even if drawing throws, and any failure
      // shows an error message.
      job = Toolkit.getDefaultToolkit().getPrintJob(this.client.getFrame(), "Droplet Printjob", null);
      if (job != null)
        try {
          // References expand before unescaping, so inserted values are unescaped as well.
          drawText(job, StringUtil.unescape(expandReferences(header), f.getEventLog().getEncoding()));
        }
        finally
        {
          job.end();
        }
    }
    catch (Throwable t)
    {
      f.showError("Unable to print page at this time. \nPlease contact your system administrator for assistance.");
    }
  }

  // replaces each [[key]] with the current value of the component registered under that key
  private String expandReferences(String text)
  {
    StringBuffer buf = new StringBuffer();
    // Example: "a [[x]] b" with x holding 5 gives "a 5 b"; unknown keys expand to nothing, and a
    // missing "]]" makes the rest of the text the key.
    for (int n = 0; n < text.length(); ) {
      int start;
      if ((start = text.indexOf("[[", n)) == -1) {
        buf.append(text.substring(n));
        n = text.length();
      } else {
        buf.append(text.substring(n, start));
        int end;
        if ((end = text.indexOf("]]", start)) == -1) {
          end = text.length();
        }
        String id = text.substring(start + 2, end);
        Widget component = (Widget)this.components.get(id);
        if (component != null) {
          buf.append(component.getCurrentValue());
        }
        n = end + 2;
      }
    }
    return buf.toString();
  }

  /**
   * Word-wraps text onto printed pages: tokens cut at spaces and newlines join the current line,
   * the line is printed when the next token would pass the page width minus both margins, and a
   * new page starts when the next baseline would pass the bottom margin.
   */
  private void drawText(PrintJob job, String text)
  {
    int leftMargin = 20;
    int topMargin = 15;

    Graphics g = job.getGraphics();
    int y = topMargin;
    Dimension size = job.getPageDimension();

    Font font = g.getFont();
    // Without a font on the print graphics, one from FontFactory is set and read back.
    if (font == null) {
      font = FontFactory.getFont("Dialog", 0, 11);
      g.setFont(font);
      font = g.getFont();
    }
    FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
    int n = 0;
    StringBuffer line = new StringBuffer();
    while (n < text.length()) {
      int space = text.indexOf(' ', n);
      int newLine = text.indexOf('\n', n);
      String token;
      int marker;
      // The nearer of the next space or newline ends the token; marker records 32 for a space, 10
      // for a newline and 0 for the final token.
      if ((space != -1) && ((newLine == -1) || (space < newLine))) {
        token = text.substring(n, space);
        n = space + 1;
        marker = 32;
      }
      else if (newLine != -1) {
        token = text.substring(n, newLine);
        n = newLine + 1;
        marker = 10;
      }
      else {
        token = text.substring(n);
        n = text.length();
        marker = 0;
      }

      // Example: page width 600 leaves 560; a line of width 500 plus a token of 70 prints the line
      // first and the token starts a new one.
      if (metrics.stringWidth(line.toString()) + metrics.stringWidth(token) > size.width - leftMargin * 2)
      {
        g.drawString(line.toString(), leftMargin, y + metrics.getMaxAscent());
        line.setLength(0);
        y += metrics.getAscent() + metrics.getDescent();
      }
      if (y + metrics.getMaxAscent() > size.height - topMargin)
      {
        // A new page gets fresh graphics from the job and drawing resumes at y 0.
        g.dispose();
        g = job.getGraphics();
        y = 0;
      }
      line.append(token);
      if (marker == 32) {
        // A space is added only after a non-empty line.
        if (line.length() > 0) {
          line.append(' ');
        }
      }
      else if (marker == 10) {
        // A newline prints the line and moves down one line; the final token below prints without
        // moving.
        g.drawString(line.toString(), leftMargin, y + metrics.getMaxAscent());
        line.setLength(0);
        y += metrics.getAscent() + metrics.getDescent();
      }
      else if (marker == 0)
      {
        g.drawString(line.toString(), leftMargin, y + metrics.getMaxAscent());
        line.setLength(0);
      }
    }
  }

  public void setOnWindowClose(boolean value) {
    Window window = getWindow();
    PlatformAdapter adapter = this.client.getEventHandler();
    // Only a Frame is affected; each enabling call adds another close listener bound to this
    // panel.
    if ((window != null) && ((window instanceof Frame))) {
      Frame frame = (Frame)window;
      if (value) {
        adapter.applyFrameState(frame, value);
        frame.addWindowListener(new WindowCloseAdapter(this));
      }
      else {
        adapter.applyFrameState(frame, value);
      }
    }
  }

  public boolean handleTab(KeyEvent e, Widget t) {
    if (t == null) {
      return false;
    }
    // Shift reverses the search. If it comes back to t, a widget with a selection reports its
    // state and t is refocused; true is returned whenever t exists, even with no next widget.
    Widget next = t.findNext(t, e.isShiftDown(), true);
    if (next != null) {
      if (next == t) {
        if (t.hasSelection()) {
          t.notifyStateChanged(false);
        }
        t.focus();
      }
      else {
        next.focus();
      }
    }
    return true;
  }

  public boolean handleEnter(KeyEvent e, Widget t) {
    if (t == null) {
      return false;
    }
    Widget targetComponent = t.findLinkTarget();
    // t reports its state before its link target, if any, receives t through canAccept; only a
    // found target marks the key handled.
    t.notifyStateChanged(false);
    if (targetComponent != null) {
      targetComponent.canAccept(t);
      return true;
    }
    return false;
  }

  public boolean handleEscape(KeyEvent e, Widget t) {
    if (t == null) {
      return false;
    }
    // Escape reverts a selection-holding widget's shown value to its stored value.
    if (t.hasSelection()) {
      t.setCurrentValue(t.getValue());
      t.focus();
    }
    return true;
  }

  public boolean handleArrow(KeyEvent e, Widget t) {
    if (t == null) {
      return false;
    }
    Widget next = null;
    // Up moves backward through the order.
    switch (e.getKeyCode()) {
    case KeyEvent.VK_UP:
      next = t.findNext(t, true, true);
      break;
    case KeyEvent.VK_DOWN:
      next = t.findNext(t, false, true);
    }

    // Keys other than Up and Down leave next null, so the key stays unhandled.
    if (next != null) {
      next.focus();
      return true;
    }
    return false;
  }

  public void focusGained(FocusEvent e)
  {
    // Temporary focus changes, such as to another window, are ignored.
    if (e.isTemporary()) {
      return;
    }
    Component c = e.getComponent();
    if (c != null) {
      Widget t = Widget.findWidget(c);
      if (t != null) {
        setCurrentComponent(t);
        t.handleFocus(e, true);
      }
    }
  }

  public void focusLost(FocusEvent e)
  {
    if (e.isTemporary()) {
      return;
    }

    Component c = e.getComponent();
    if (c != null) {
      Widget t = Widget.findWidget(c);
      // A widget that does not handle the loss itself reports its state if it has a selection.
      if ((t != null) && 
        (!t.handleFocus(e, false)) && 
        (t.hasSelection()))
        t.notifyStateChanged(false);
    }
  }

  public void keyPressed(KeyEvent e)
  {
    Widget t = Widget.findWidget(e.getComponent());
    boolean handled = false;
    if (t != null) {
      // The widget sees the key first; only unhandled, unconsumed keys reach the built-in
      // bindings, and a binding that handles a key consumes it.
      handled = t.handleKey(e);
    }
    if ((!handled) && 
      (!e.isConsumed())) {
      switch (e.getKeyCode()) {
      case KeyEvent.VK_TAB:
        handled = handleTab(e, t);
        break;
      case KeyEvent.VK_ENTER:
        handled = handleEnter(e, t);
        break;
      case KeyEvent.VK_ESCAPE:
        handled = handleEscape(e, t);
        break;
      case KeyEvent.VK_UP:
      case KeyEvent.VK_DOWN:
        handled = handleArrow(e, t);
        break;
      // Key code 122 is KeyEvent.VK_F11, which prints with an empty header.
      case 122:
        printPage("");
        handled = true;
        break;
      }

      if (handled)
        e.consume();
    }
  }

  public void keyTyped(KeyEvent e)
  {
    // Typed keys go only to the widget, with no fallback bindings.
    Widget t = Widget.findWidget(e.getComponent());
    if (t != null)
      t.handleKey(e);
  }

  public void keyReleased(KeyEvent e)
  {
    // Released keys likewise go only to the widget.
    Widget t = Widget.findWidget(e.getComponent());
    if (t != null)
      t.handleKey(e);
  }
}
