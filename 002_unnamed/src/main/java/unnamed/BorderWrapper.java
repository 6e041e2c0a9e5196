/*
 * Puts another widget's component in the center of a BorderLayout panel and can surround it with
 * coloured strips on its four edges. The strips are created lazily the first time a style or edge
 * is set. applyStyle parses a comma-separated style string and routes each edge letter through
 * setEdgeBorder to its strip. Most widget calls are forwarded to the wrapped widget, so code
 * holding the wrapper sees the inner widget's key, value and behaviour.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

public class BorderWrapper extends Widget {

	/**
	 * Edge letters checked after parsing a style; any letter absent from the style string has its
	 * strip cleared to width 0 with a null colour.
	 */
	public static final char[] DIRECTIONS = {'N', 'S', 'E', 'W'};

	public RootContainer panel;
	public Widget wrapped;

	public BarCanvas northStrip;
	public BarCanvas southStrip;
	public BarCanvas eastStrip;
	public BarCanvas westStrip;

	/**
	 * Guards createEdges so the four strips are built and added to the panel only once. The strip
	 * fields stay null until the first applyStyle or setEdgeBorder call.
	 */
	public boolean edgesCreated = false;

	public BorderWrapper(Widget component) {
		// Shares the wrapped widget's context and dispatcher. The placeholder type name given here
		// is not what callers see, because getTypeName is forwarded to the wrapped widget.
		super(component.getContext(), component.getDispatcher(), "faux_typename", "faux_name");
		setNavigable(true);
		this.panel = new RootContainer(this);
		panel.setLayout(new BorderLayout());
		// The wrapped component takes the center slot, so the edge strips added later by
		// createEdges surround it.
		panel.add(component.getComponent2(), "Center");
		this.wrapped = component;
	}

	public Component getComponent2() {
		return panel;
	}

	public Widget resolve() {
		return this.wrapped;
	}

	private final void createEdges() {
		if (!edgesCreated) {
			northStrip = new BarCanvas(true);
			southStrip = new BarCanvas(true);
			eastStrip = new BarCanvas(false);
			westStrip = new BarCanvas(false);
			panel.add(northStrip, "North");
			panel.add(southStrip, "South");
			panel.add(eastStrip, "East");
			panel.add(westStrip, "West");
			edgesCreated = true;
		}
	}

	public String getTypeName() {
		return wrapped.getTypeName();
	}

	/**
	 * The style is read as groups of five comma-separated fields: edge letters, width, red, green,
	 * blue. For example "NS,2,255,0,0,W,1,0,0,0" gives north and south a 2-pixel red bar and west
	 * a 1-pixel black bar, then clears east. The field count must be a multiple of five, or
	 * indexing past the end throws.
	 */
	public void applyStyle(String style) {
		createEdges();
		boolean anyBorders = false;
		String[] edges = StringUtil.split(style, ',');
		StringBuffer allEdges = new StringBuffer();
		for (int i = 0; i < edges.length; i += 5) {
			int width = 0;
			String direction = edges[i];
			String size = edges[i + 1];
			// Every letter in one group gets the same width and colour. Letters other than N, S, E
			// and W reach setEdgeBorder but change nothing.
			for (int j = 0; j < direction.length(); j++) {
				width = Integer.parseInt(size);
				Color newColor = parseColor(edges[i + 2], edges[i + 3], edges[i + 4]);
				if (setEdgeBorder(direction.charAt(j), width, newColor)) {
					anyBorders = true;
				}
			}
			allEdges.append(direction);
		}
		String directionsSeen = allEdges.toString();
		// edges not mentioned in the style are cleared
		for (int i = 0; i < DIRECTIONS.length; i++) {
			if (directionsSeen.indexOf(DIRECTIONS[i]) == -1 && setEdgeBorder(DIRECTIONS[i], 0, null)) {
				anyBorders = true;
			}
		}
		// Layout is redone only when some setBar call reported a change, but all four strips are
		// repainted either way.
		if (anyBorders) {
			panel.invalidate();
		}
		northStrip.repaint();
		southStrip.repaint();
		eastStrip.repaint();
		westStrip.repaint();
	}

	/**
	 * Sends one edge letter to its strip and returns what that strip's setBar reports. Unknown
	 * letters return false.
	 */
	private boolean setEdgeBorder(char direction, int width, Color newColor) {
		createEdges();
		if (direction == 'N') {
			return northStrip.setBar(width, newColor);
		}
		else if (direction == 'S') {
			return southStrip.setBar(width, newColor);
		}
		else if (direction == 'E') {
			return eastStrip.setBar(width, newColor);
		}
		else if (direction == 'W') {
			return westStrip.setBar(width, newColor);
		}
		return false;
	}

	private Color parseColor(String r, String g, String b) {
		return new Color(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));
	}

	public String getKey() {
		return wrapped.getKey();
	}

	public String getValue() {
		return wrapped.getValue();
	}

	public void setValue(String value) {
		wrapped.setValue(value);
	}

	public String getCurrentValue() {
		return wrapped.getCurrentValue();
	}

	public void setCurrentValue(String value) {
		wrapped.setCurrentValue(value);
	}

	public void activate() {
		wrapped.activate();
	}

	public void focus() {
		wrapped.focus();
	}

	public void applyForeground(Color color) {
		wrapped.applyForeground(color);
	}

	public void setSelectionColor(Color selectionColor) {
		wrapped.setSelectionColor(selectionColor);
	}

	public Color getSelectionColor() {
		return wrapped.getSelectionColor();
	}

	public void setHighlighted(boolean isHighlighted) {
		wrapped.setHighlighted(isHighlighted);
	}

	public boolean isFocusable() {
		return wrapped.isFocusable();
	}

	public boolean applyAttribute(String name, String value) {
		return wrapped.applyAttribute(name, value);
	}

}
