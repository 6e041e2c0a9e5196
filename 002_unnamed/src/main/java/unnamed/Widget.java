package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.datatransfer.Clipboard;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * Base class for a form field: pairs one AWT component with a key, a value and a dispatcher, and
 * gives no-op defaults that subclasses override for keys, mouse, clipboard and focus.
 */
public abstract class Widget {
   public String typeName = "";
   public boolean navigable = false;
   public String key;
   public String value = "";
   public Color selectionColor;
   public GlobalRegistry context;
   public boolean focusable = false;
   public boolean encrypted = false;
   public CommandSink dispatcher;
   public String linkTarget = "";
   public String text = "";
   public TipController hoverHandler;

   // Find the widget of the nearest enclosing component holder; null if there is none.
   public static Widget findWidget(Component m) {
      Widget base = null;
      // Walks up the AWT parent chain; the first ComponentHolder found supplies the widget, so a
      // plain component nested inside a holder resolves to that holder's widget.
      while (m != null && !(m instanceof ComponentHolder)) {
         m = m.getParent();
      }
      if (m != null) {
         base = ((ComponentHolder) m).getComponentBase();
      }
      return base;
   }

   public Widget(GlobalRegistry context, CommandSink dispatcher,
                 String typeName, String key) {
      this.context = context;
      this.dispatcher = dispatcher;
      this.typeName = typeName;
      this.key = key;
   }

   public void setNavigable(boolean allow) {
      navigable = allow;
   }

   public void setFocusable(boolean allow) {
      focusable = allow;
   }

   public abstract Component getComponent2();

   /**
    * Starts from this widget's own component's parent, so the result is never this widget itself;
    * returns null once the chain runs out without reaching a holder.
    */
   public Widget getParentWidget() {
      Component m = getComponent2();
      Widget base;
      while (true) {
         if (m == null) {
            return null;
         }
         // Stepping up before looking is what skips our own holder; findWidget on the component
         // itself would return this widget.
         m = m.getParent();
         base = Widget.findWidget(m);
         if (base != null) {
            break;
         }
      }
      return base;
   }

   public MainPanel getForm() {
      // Each widget asks its parent, so the form comes from the first widget up the chain that
      // overrides getForm; null if the chain has no such widget.
      Widget cb = getParentWidget();
      if (cb == null) {
         return null;
      }
      return cb.getForm();
   }

   public CommandSink getDispatcher() {
      return dispatcher;
   }

   public String getKey() {
      return key;
   }    

   public String getTypeName() {
      return typeName;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String val) {
      value = val;
   }

   public abstract String getCurrentValue();

   public abstract void setCurrentValue(String val);

   // If it makes sense to, activate a button, checkbox, etc.
   public abstract void activate();

   /**
    * getForm() is called without a null check, so this widget must sit under a widget that
    * supplies a form.
    */
   public void focus() {
      Component m = getComponent2();
      if (m != null) {
         m.requestFocus();
      }
      // Change state to be our state
      getForm().setCurrentComponent(this);
   }

   // How this is used is:
   // if you want the next widget AFTER w, pass in w.
   // if you want the first field, pass in null.
   public Widget findNext(Widget next, boolean forward, boolean allowParent) {
      // No widget found yet: this one counts if it can take focus and is shown
      if (next == null) {
         if (isFocusable()) {
            Component m = getComponent2();
            // A widget that is hidden or disabled is not offered as the first focus target.
            if (m.isShowing() && m.isEnabled()) {
               return this;
            }
         }
         return null;
      } else if (!allowParent) {
         return null;
      }
      // With a widget already given, the search climbs to the parent, which decides what comes
      // after it; at the top, the given widget is returned unchanged.
      Widget parent = getParentWidget();
      if (parent == null) {
         return next;
      }
      // We have next set to the component AFTER this one, now return the
      // next one after the parent
      return parent.findNext(next, forward, true);
   }

   public Widget resolve() {
      return this;
   }

   public void applyForeground(Color color) {
      Component m = getComponent2();
      if (m != null) {
         m.setForeground(color);
      }
   }

   public void setSelectionColor(Color color) {
      selectionColor = color;
   }

   public Color getSelectionColor() {
      return selectionColor;
   }

   public void applyBackground(Color color) {
      Component m = getComponent2();
      if (m != null) {
         m.setBackground(color);
      }
   }

   public void applyFont(Font font) {
      Component m = getComponent2();
      if (m != null) {
         m.setFont(font);
      }
   }

   public void setHighlighted(boolean highlight) {

   }

   public void applyCursor(Cursor cursor) {
      Component m = getComponent2();
      if (m != null) {
         m.setCursor(cursor);
      }
   }


   // Determine if this component *can* take part in focus navigation
   public boolean isFocusable() {
      return focusable;
   }

   // If you recognize the named attribute, apply its value and return true.
   // Otherwise, return false.
   public boolean applyAttribute(String name, String val) {
      // Returning false lets a subclass fall back to its own attributes; only the value "1" turns
      // encryption on, any other value turns it off.
      if (name.equals("eb")) {
         linkTarget = val;
      } else if (name.equals("ency")) {
         encrypted = val.equals("1");
      } else {
         return false;
      }
      return true;
   }

   public String getText2() {
      return text;
   }

   public void setText(String text2) {
      text = text2;
   }

   // If this component has a secondary target for it, then look it up and return
   // it. If None is found here, then search up the parental hierarchy.
   // Note that if navigation is disabled for this widget,
   // then just return null immediately.
   // If none are found anywhere, then null is eventually returned.
   public Widget findLinkTarget() {
      // See if we are not capable of click-ness
      if (navigable == false) {
         return null;
      }
      Widget cb = null;
      // See if we have a local click target
      if (linkTarget.length() != 0) {
         // Get the form, then the click target
         return getForm().getComponentByKey(linkTarget);
      }
      // See if our parents are clickable
      cb = getParentWidget();
      if (cb == null) {
         return null;
      }
      return cb.findLinkTarget();
   }

   public GlobalRegistry getContext() {
      return context;
   }

   public void setHint(String hint) {
      if (supportsHover()) {
         // Add a hover listener for the stuff
         if (hoverHandler == null) {
            hoverHandler = new TipController(context, getComponent2(), hint);
            getComponent2().addMouseListener(hoverHandler);
            getComponent2().addMouseMotionListener(hoverHandler);
         } else {
            hoverHandler.setText(hint);
         }
      }
   }

   public boolean canAccept(Widget dropee) {
      return false;
   }

   public void notifyStateChanged(boolean delay) {
      getDispatcher().syncField(this, delay);
   }

   public boolean hasSelection() {
      return false;
   }

   public boolean supportsHover() {
      return true;
   }

   public boolean onMousePress(DragHandler drag) {
      return false;
   }

   public void onMouseDrag(DragHandler drag, int x, int y) {
   }

   public void onMouseRelease() {
   }

   public void onMouseMove(DragHandler drag, int x, int y) {
   }

   /* ********************************* Clipboard Management Behavior ****************************** */
   public boolean canCopy(Clipboard clipboard) {
      return false;
   }

   public boolean canPaste(Clipboard clipboard) {
      return false;
   }

   public boolean canCut(Clipboard clipboard) {
      return false;
   }

   public void copy(Clipboard clipboard) {

   }

   public void paste(Clipboard clipboard) {

   }

   public void cut(Clipboard clipboard) {

   }

   public void repaintRegion() {
      // Delayed repaint using the poll interval as its time limit, so repeated requests within
      // that window can be merged.
      getComponent2().repaint(DropletApp.getPollInterval());
   }

   public void repaint2() {
      getComponent2().repaint();
   }

   public boolean handleKey(KeyEvent e) {
      return false;
   }

   /**
    * Returning false leaves focus handling to the caller.
    */
   public boolean handleFocus(FocusEvent e, boolean lup) {
      // Decide whether to allow the focus lost to operate
      return false;
   }

   public boolean isEncrypted() {
      return encrypted;
   }

   public void setEncrypted(boolean b) {
      encrypted = b;
   }
}
