package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A container widget: its children sit in a grid-bag layout at the cell and stretch the server
 * gives, Tab and the arrow keys move through them in ChildOrder, and the panel may show a
 * background image (imagef, imageu, imagem, imager, imagesize).
 */
public class GridPanel extends Widget {
   public GridView view;
   public DropletApp app;
   public ChildOrder chain;
   public BackgroundImage background;
   public boolean logClicks = false;
   public boolean clickSave = false;

   public GridPanel(GlobalRegistry context, String key, DropletApp app, CommandSink sink) {
      // A plain panel has the type name "Panel" and a fresh view.
      this(context, "Panel", new GridView(), key, app, sink);
   }

   public GridPanel(GlobalRegistry context, String typeName, GridView view, String key, DropletApp app, CommandSink sink) {
      super(context, sink, typeName, key);
      this.view = view;
      this.app = app;
      view.setLayout(new GridBagLayout());
      // The view points to this panel before the background exists, so the view must allow for a
      // null background.
      view.setGridPanel(this);
      background = new BackgroundImage(this, app);
      view.addMouseListener(new MouseAdapter() {
         public void mouseClicked(MouseEvent e) {
            panelClicked(e);
         }
      });
   }

   public Component getComponent2() {
      return view;
   }

   public Container getPanel() {
      return view;
   }

   /**
    * Puts c at column x and row y; a positive stretch gives it that weight and fills the cell in
    * that direction.
    */
   public void addComponent(Component c, int x, int y, int stretchx, int stretchy, String anchor) {
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = x;
      gbc.gridy = y;
      // The weight is the stretch itself; with a stretch of zero or less, the fill stays NONE.
      gbc.weightx = stretchx;
      gbc.weighty = stretchy;
      if (stretchx > 0 && stretchy > 0) {
         gbc.fill = GridBagConstraints.BOTH;
      } else if (stretchx > 0) {
         gbc.fill = GridBagConstraints.HORIZONTAL;
      } else if (stretchy > 0) {
         gbc.fill = GridBagConstraints.VERTICAL;
      }
      ComponentAttributes.setAnchor(gbc, anchor);
      getPanel().add(c, gbc);
   }

   public ChildOrder getChain() {
      if (chain == null) {
         chain = new ChildOrder(this);
      }
      return chain;
   }

   /**
    * The widget after current (before it when backwards) in this panel's order; past the end the
    * search goes on in the enclosing panel, and the outermost panel wraps round.
    */
   public Widget findNext(Widget current, boolean backwards, boolean allowParent) {
      if (current == null) {
         // With no current widget, the search starts at this panel's first child, or its last when
         // going backwards.
         return backwards ? getChain().last() : getChain().first();
      }
      Widget next = getChain().neighbor(current, backwards);
      // When the search may not leave this panel, running off the end gives null.
      if (next != null || !allowParent) {
         return next;
      }
      Widget parent = getParentWidget();
      // If the search comes back to this panel, because there is no parent or the parent wrapped
      // round to it, it goes on from this panel's own first or last child.
      next = parent == null ? this : parent.findNext(this, backwards, true);
      if (next == this) {
         next = backwards ? getChain().last() : getChain().first();
      }
      return next;
   }

   public void setLogClicks(boolean logClicks) {
      this.logClicks = logClicks;
   }

   private void panelClicked(MouseEvent e) {
      if (logClicks) {
         // The click is sent as "x,y" in the panel's own pixels.
         getDispatcher().click(getKey(), e.getX() + "," + e.getY(), isEncrypted());
      }
      if (clickSave) {
         background.openImageLink();
      }
   }

   public String getCurrentValue() {
      return "";
   }

   public void setCurrentValue(String val) {
   }

   public void activate() {
   }

   public boolean applyAttribute(String name, String val) {
      // Background attributes are tried first; a match invalidates and repaints the view, since
      // the image can change the panel's size.
      if (background.setProperty(name, val)) {
         view.invalidate();
         view.repaint();
         return true;
      }
      if (name.equals("clicksave")) {
         clickSave = val.equals("1");
         return true;
      }
      return super.applyAttribute(name, val);
   }
}
