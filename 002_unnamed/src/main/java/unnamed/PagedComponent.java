/*
 * Stacks named pages in one grid-bag cell and shows one of them at a time. addPage builds each
 * page's screen into its own Panel, which it stores by key in panels, and stores the resulting
 * MainPanel under the same key in pages. showPage gives the chosen panel the full-cell constraints
 * and hides the rest, while selectedKey and activePage track the page shown. findNext keeps
 * non-wrapping focus travel inside that page.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Hashtable;

public class PagedComponent extends GridPanel {
   
   public Hashtable panels = new Hashtable();
   public Hashtable pages = new Hashtable();
   
   public DcDropletClient client;
   public GridBagLayout layout = new GridBagLayout();
   /**
    * Constraints for the visible page: cell 0,0, filling both ways with weight, so it takes all
    * the space.
    */
   public GridBagConstraints constraints = new GridBagConstraints();
   public String selectedKey = "";
   public MainPanel activePage;
   
   public PagedComponent(
      GlobalRegistry context,
      String name,
      DcDropletClient client,
      CommandSink sink) {
      super(context, name, client.getHost(), sink);
      this.client = client;
      getPanel().setLayout(layout);
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridheight = 1;
      constraints.gridwidth = 1;
      constraints.weightx = 100.0;
      constraints.weighty = 100.0;
   }
   
   /**
    * The matching panel gets the shared constraints and becomes activePage; all others get default
    * constraints and are hidden. A key with no page hides every panel and leaves activePage null,
    * but the key is kept, so a later addPage with that key shows its page.
    */
   public void showPage(String key) {
      Enumeration keys = panels.keys();
      selectedKey = key;
      activePage = null;
      while (keys.hasMoreElements()) {
         String pageKey = (String) keys.nextElement();
         Panel panel = (Panel) panels.get(pageKey);
         
         if (pageKey.equals(key)) {
            layout.setConstraints(panel, constraints);
            panel.setVisible(true);
            activePage = (MainPanel) pages.get(pageKey);
         } else {
            GridBagConstraints hiddenConstraints = new GridBagConstraints();
            layout.setConstraints(panel, hiddenConstraints);
            panel.setVisible(false);
         }
         
         panel.invalidate();
      }
   }
   
   public MainPanel addPage(String key, ComponentList components, CommandSink sink) {
      Panel panel = new Panel();
      panels.put(key, panel);
      MainPanel page =
         ScreenBuilder.createScreen(
            client,
            client.getHost(),
            null,
            panel,
            sink,
            true,
            components);
      pages.put(key, page);
      // New panels start hidden with default constraints; this local variable shadows the field.
      GridBagConstraints constraints = new GridBagConstraints();
      layout.setConstraints(panel, constraints);
      panel.setVisible(false);
      getPanel().add(panel);
      
      // With nothing selected, the page is shown only when it is the sole page. Otherwise it is
      // shown when its key is the one already requested, for example when showPage("b") arrived
      // before page "b" was added.
      if (selectedKey.equals("")) {
         if (panels.size() == 1) {
            showPage(key);
         }
      } else if (selectedKey.equals(key)) {
         showPage(key);
      }
      
      return page;
   }
   
   /**
    * A null page returns false and changes nothing; the key and page are not checked against each
    * other. The stored panel is walked up its parents to the direct child of this component's
    * panel, and that child is removed. Removing the active page clears the selection.
    */
   public boolean removePage(String key, MainPanel page) {
      if (page != null) {
         pages.remove(key);
         Component panel = (Component) panels.remove(key);
         
         while (panel != null && panel.getParent() != getPanel()) {
            panel = panel.getParent();
         }
         
         if (panel != null) {
            getPanel().remove(panel);
         }
         
         if (activePage == page) {
            activePage = null;
            selectedKey = "";
         }
         
         return true;
      }
      return false;
   }
   
   /**
    * Finds the key by identity and delegates; returns false when the page is not registered.
    */
   public boolean removePage(MainPanel searchPage) {
      Enumeration keys = pages.keys();
      while (keys.hasMoreElements()) {
         String key = (String) keys.nextElement();
         MainPanel candidate = (MainPanel) pages.get(key);
         if (candidate == searchPage) {
            return removePage(key, searchPage);
         }
      }
      return false;
   }
   
   public boolean applyAttribute(String name, String value) {
      // Attribute "p" switches the shown page by key.
      if (name.equals("p")) {
         showPage(value);
         return true;
      }
      return super.applyAttribute(name, value);
   }
   
   /**
    * When wrapping is allowed, the container's own navigation is used; otherwise navigation stays
    * inside the active page and returns null when no page is shown.
    */
   public Widget findNext(Widget current, boolean forward, boolean allowWrap) {
      if (allowWrap) {
         return super.findNext(current, forward, allowWrap);
      }
      
      if (activePage == null) {
         return null;
      }
      
      return activePage.findNext(current, forward, false);
   }
}
