/*
 * Feeds one data series of a chart owned by a GraphPanel from string attributes. The constructor
 * creates a MultiDataSeries typed by the panel's x and y types and registers it with the panel's
 * chart. attach then adds the subclass's renderer to the panel and registers this widget as its
 * listener. applyAttribute maps short keys to row appends, in-place row updates, clearing, axis
 * limits, labels and the enabled flag, and parses every value with the panel's types. sendPoint
 * works the other way: it sends a point as a tab-separated "DP" action through the dispatcher.
 */
package unnamed;

import java.awt.Component;
import java.util.Date;

public abstract class GraphControl extends Widget {
    public GraphPanel parent;
    public MultiDataSeries dataModel;

    public GraphControl(GlobalRegistry contextBase, String key, String name, CommandSink widgetBase, GraphPanel parent) {
        super(contextBase, widgetBase, name, key);
        this.parent = parent;
        // The series takes the panel's types here, and addRow and insertRow parse incoming text
        // with those same getXType and getYType values, so rows match the series columns.
        this.dataModel = new MultiDataSeries(parent.getXType(), parent.getYType());
        this.parent.getChart().addDataSeries2(this.dataModel);
    }

    /**
     * attach, setLocked and the "ght" and "glt" attributes each call this afresh, so each one acts
     * on whatever renderer it returns at that moment.
     */
    public abstract XYRenderer getTarget();

    public void attach() {
        this.parent.addSeries(getTarget());
        getTarget().addListener(this);
    }

    public Component getComponent2() {
        return this.parent.getComponent2();
    }

    public String getCurrentValue() {
        return "";
    }

    public void setCurrentValue(String value) {
    }

    public void activate() {
    }

    // Type 1 is a millisecond timestamp, type 2 a floating point number
    private Object parseValue(int dataType, String value) {
        // Any other type, or text that fails to parse, yields null. For example, "abc" with type 2
        // gives null. The row methods drop such rows, while the axis attributes pass the null
        // straight to the axis.
        try {
            if (dataType == 1) {
                return new Date(Long.parseLong(value));
            } else if (dataType == 2) {
                return Double.valueOf(value);
            }
        } catch (Throwable th) {
        }

        return null;
    }

    private void addRow(String line) {
        // A row is x TAB y, optionally followed by TAB and a url-encoded label. With types 1 and
        // 2, "1000\t2.5" gives Date(1000) and 2.5 with an empty label. Fields past the third are
        // ignored, and a line with fewer than two fields adds nothing.
        String[] split = StringUtil.split(line, '\t');
        if (split.length >= 2) {
            Object xObj = parseValue(this.parent.getXType(), split[0]);
            Object yObj = parseValue(this.parent.getYType(), split[1]);
            String urlDecoded = "";
            if (split.length >= 3) {
                urlDecoded = UtilityEvent.urlDecode(split[2]);
            }

            // A row with an unparsable coordinate is dropped without any signal to the sender.
            if (xObj != null && yObj != null) {
                this.dataModel.addValues(xObj, yObj, urlDecoded);
            }
        }
    }

    private void insertRow(String line) {
        try {
            // The format is index TAB x TAB y, optionally TAB label. It overwrites columns 0, 1
            // and 2 of an existing row rather than inserting a new one.
            String[] parts = StringUtil.split(line, '\t');
            if (parts.length >= 3) {
                int index = Integer.parseInt(parts[0]);
                Object xObj = parseValue(this.parent.getXType(), parts[1]);
                Object yObj = parseValue(this.parent.getYType(), parts[2]);
                String decoded = "";
                if (parts.length >= 4) {
                    decoded = UtilityEvent.urlDecode(parts[3]);
                }

                // Only an index below the current count reaches the update, and anything thrown
                // inside is swallowed by the outer catch.
                if (xObj != null && yObj != null && index < this.dataModel.getCount()) {
                    this.parent.getChart().beginBatch();
                    // The series is disabled during the three column writes, all inside a chart
                    // batch. The finally block restores the earlier enabled flag and ends the
                    // batch even if a write throws.
                    boolean wasEnabled = this.dataModel.isEnabled();

                    try {
                        this.dataModel.setEnabled(false);
                        this.dataModel.setValueAt(0, index, xObj);
                        this.dataModel.setValueAt(1, index, yObj);
                        this.dataModel.setValueAt(2, index, decoded);
                    } finally {
                        this.dataModel.setEnabled(wasEnabled);
                        this.parent.getChart().endBatch();
                    }
                }
            }
        } catch (Throwable th) {
        }

    }

    private void checkIndex(String index) {
        try {
            Integer.parseInt(index);
        } catch (Throwable th) {
            return;
        }

        this.dataModel.getCount();
    }

    private void clearData() {
        this.dataModel.clear();
    }

    public void setLocked(boolean value) {
        getTarget().setEnabled3(value);
    }

    /**
     * Returns true for each graph key it recognises, even when the value fails to parse, and false
     * otherwise so the caller can try other handlers. Flag keys treat only "1" as true.
     */
    public boolean applyAttribute(String key, String value) {
        if (key.equals("gdp")) {
            addRow(value);
            return true;
        } else if (key.equals("gcdp")) {
            insertRow(value);
            return true;
        } else if (key.equals("grdp")) {
            checkIndex(value);
            return true;
        } else if (key.equals("gradp")) {
            clearData();
            return true;
        } else if (key.equals("gxmx")) {
            this.parent.getChart().getDateAxis().setMaxValue(parseValue(this.parent.getXType(), value));
            return true;
        } else if (key.equals("gxmn")) {
            this.parent.getChart().getDateAxis().setMinValue(parseValue(this.parent.getXType(), value));
            return true;
        } else if (key.equals("gymx")) {
            this.parent.getChart().getValueAxis().setMaxValue(parseValue(this.parent.getYType(), value));
            return true;
        } else if (key.equals("gymn")) {
            this.parent.getChart().getValueAxis().setMinValue(parseValue(this.parent.getYType(), value));
            return true;
        } else if (key.equals("gaxmm")) {
            this.parent.getChart().getDateAxis().setAutoMinMax(value.equals("1"));
            return true;
        } else if (key.equals("gaymm")) {
            this.parent.getChart().getValueAxis().setAutoMinMax(value.equals("1"));
            return true;
        } else if (key.equals("ght")) {
            // Label and legend text arrive url-encoded and are decoded before use.
            this.parent.setSeriesLabel(getTarget(), UtilityEvent.urlDecode(value));
            return true;
        } else if (key.equals("gie")) {
            setLocked(value.equals("1"));
            return true;
        } else if (key.equals("glt")) {
            this.parent.getChart().getLegend().addEntry(getTarget(), UtilityEvent.urlDecode(value));
            return true;
        } else {
            return false;
        }
    }

    public void sendPoint(DataPoint point) {
        // The payload is the point's index, x value and y value joined by tabs, each in its string
        // form. For example, index 3 gives "3\t" followed by the two values.
        getDispatcher().addAction(getKey(), "DP", new StringBuffer().append(point.getIndex()).append("\t").append(point.getXValue()).append("\t").append(point.getYValue()).toString(), isEncrypted());
    }
}
