/*
 * A menu item that joins its owner's refresher list and enables itself only while the focused
 * widget reports it can paste from the application clipboard.
 */
package unnamed;

import java.awt.MenuItem;

public class PasteMenuItem extends MenuItem implements EnableRefresher {


    public PasteMenuItem(MenuBarComponent owner) {
        this.owner = owner;
        owner.refreshers.addElement(this);
    }

    public void updateEnabled() {
        Widget w = owner.app.getFocusedTarget();
        if(w == null) {
            setEnabled(false);
        } else {
            setEnabled(w.canPaste(owner.app.getClipboard()));
        }
    }

    public MenuBarComponent owner;
}
