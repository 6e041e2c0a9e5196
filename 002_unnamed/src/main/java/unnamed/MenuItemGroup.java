/*
 * Builds an AWT menu from a list whose first entry is the title, turning each later entry into
 * either a separator or an item that reports through one shared command listener.
 */
package unnamed;

import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuItem;

public class MenuItemGroup extends Widget {

    public MenuItemGroup(GlobalRegistry hostContext, String key, String[] list, CommandSink h) {
        super(hostContext, h, "Menu", key);
        menu = new Menu(list[0]);
        CommandListener l = new CommandListener(h);
        for (int i = 1; i < list.length; i++) {
            // A "-" entry becomes a separator instead of an item.
            if (list[i].equals("-")) {
                menu.addSeparator();
            } else {
                MenuItem item = new MenuItem(list[i]);
                // The command is the group key, a bar, then the label, so key "file" and item
                // "Open" give "file|Open".
                item.setActionCommand(new StringBuffer(String.valueOf(getKey())).append("|").append(list[i]).toString());
                item.addActionListener(l);
                menu.add(item);
            }
        }

    }

    /**
     * A Menu is not an AWT Component, so none is returned here; the menu is reached through
     * getMenu.
     */
    public Component getComponent2() {
        return null;
    }
    
    public Menu getMenu() {
        return menu;
    }

    public String getCurrentValue() {
        return "";
    }

    public void setCurrentValue(String s) {
    }

    public void activate() {
    }

    public boolean applyAttribute(String s, String s1) {
        return super.applyAttribute(s, s1);
    }

    public Menu menu;
}
