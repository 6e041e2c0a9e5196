/*
 * A GridPanel laid out by a SplitLayout that holds two components separated by a divider. The
 * split ratio arrives as an attribute and is passed to the layout as per-thousand constraints.
 * updateRatio reads the constraints back, and when the derived ratio changes it reports it to the
 * listener as a "ratio" choice.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Component;
import java.util.Hashtable;

public class SplitPane extends GridPanel{

    public SplitPane(GlobalRegistry host, String key, DcDropletClient client, CommandSink listener) {
        super(host, key, client.getHost(), listener);
        this.listener = listener;
        getPanel().setLayout(layout);
        layout.setSplitPane(this);
    }

    public boolean applyAttribute(String template, String value) {
        if (template.equals("ratio")) {
            // A value that is not a number throws NumberFormatException out of this method.
            setRatio(new Double(value).doubleValue());
        }
        else if (template.equals("orient")) {
            setOrientation(value.equals("H"));
        }
        // Both handled attributes also go on to the base class.
        return super.applyAttribute(template, value);
    }

    /**
     * Ignored until a first component exists; a ratio of 0.25 gives the first component constraint
     * 250 against 1000 for the second, and the panel is then laid out again at once.
     */
    private void setRatio(double r) {
        if (firstComponent != null) {
            ratio = r;
            layout.addLayoutComponent(firstComponent, new Integer((int)(ratio * 1000)));
            layout.addLayoutComponent(secondComponent, new Integer(1000));
            getPanel().invalidate();
            getPanel().validate();
        }
    }

    private void setOrientation(boolean horiz) {
        layout.setOrientation(horiz ? 1 : 0);
        getPanel().invalidate();
        getPanel().validate();
    }

    /**
     * The position, stretch and alignment arguments are not used; the first call sets the first
     * component, and each later call makes its component the second.
     */
    public void addComponent(Component comp, int x, int y, int stretchx, int stretchy, String align) {
        if (getPanel().getComponentCount() > 0) {
            // a divider goes between the first and second component
            getPanel().add(new Divider());
            secondComponent = comp;
        } else {
            firstComponent = comp;
        }
        getPanel().add(comp, new Integer(1000));
        comp.invalidate();
    }

    public void updateRatio(Hashtable constraints) {
        if (firstComponent == null || secondComponent == null) {
            return;
        }
        Integer con0 = (Integer)constraints.get(firstComponent);
        Integer con1 = (Integer)constraints.get(secondComponent);
        if (con0 == null || con1 == null) {
            return;
        }
        // A hidden first pane gives 0, a hidden second pane gives 500, and otherwise the ratio of
        // the two constraints is used, so 250 and 1000 give 0.25.
        double r = 0;
        if (!firstComponent.isVisible()) {
            r = 0;
        }
        else if (!secondComponent.isVisible()) {
            r = 500;
        }
        else {
            r = con0.doubleValue() / con1.doubleValue();
        }
        // The listener is told only when the ratio differs from the stored one.
        if (r != ratio) {
            ratio = r;
            listener.addChoice(getKey(), "ratio", Double.toString(ratio), isEncrypted());
        }
    }

    public double ratio = 1;
    public CommandSink listener;
    public SplitLayout   layout = new SplitLayout();
    public Component firstComponent, secondComponent;
}
