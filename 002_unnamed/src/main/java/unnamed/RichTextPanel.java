/*
 * A panel that links back to its RichTextItem so the owning widget can be found from the
 * component.
 */
package unnamed;

import java.awt.Panel;

public class RichTextPanel extends Panel implements ComponentHolder {

    public Widget getComponentBase() {
        return item;
    }

    public RichTextPanel(RichTextItem item) {
        this.item = item;
    }

    public RichTextItem item;
}
