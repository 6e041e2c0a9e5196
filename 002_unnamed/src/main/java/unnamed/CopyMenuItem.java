/*
 * A menu item that joins its owner's refresher list and enables itself only while the focused
 * widget reports it can copy to the application clipboard.
 */
package unnamed;

import java.awt.MenuItem;

public class CopyMenuItem extends MenuItem implements EnableRefresher {


    public CopyMenuItem(MenuBarComponent owner) {
        this.owner = owner;
        owner.refreshers.addElement(this);
    }

    public void updateEnabled() {
        Widget w = owner.app.getFocusedTarget();
        if(w == null) {
            setEnabled(false);
        } else {
            setEnabled(w.canCopy(owner.app.getClipboard()));
        }
    }

    public MenuBarComponent owner;
}
