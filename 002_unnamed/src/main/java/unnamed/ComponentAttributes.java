/*
 * Applies named string attributes to widgets. applyAttribute first optionally decodes the value,
 * then gives the widget itself the first chance to handle the name. Only if the widget declines
 * does it fall back to generic handling: enabled state, visibility, font, three colour families,
 * GridBag constraints, focus, text, hint, cursor and the encryption flag. Colour, font and
 * constraint values are comma-separated lists parsed here. GridBag changes are written back to the
 * layout and the component is invalidated so the next layout pass picks them up.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

public class ComponentAttributes {

	/**
	 * Maps the numeric "curs" attribute value to an AWT cursor type by index. The string "0" is
	 * handled before this table is consulted.
	 */
	public static final int[] CURSOR_TYPES = {
		10011,
		Cursor.DEFAULT_CURSOR,
		Cursor.CROSSHAIR_CURSOR,
		Cursor.E_RESIZE_CURSOR,
		Cursor.HAND_CURSOR,
		Cursor.MOVE_CURSOR,
		Cursor.N_RESIZE_CURSOR,
		Cursor.NE_RESIZE_CURSOR,
		Cursor.NW_RESIZE_CURSOR,
		Cursor.S_RESIZE_CURSOR,
		Cursor.SE_RESIZE_CURSOR,
		Cursor.SW_RESIZE_CURSOR,
		Cursor.TEXT_CURSOR,
		Cursor.W_RESIZE_CURSOR,
		Cursor.WAIT_CURSOR,
		};

/**
 * Optional decoder for attribute values. While it is null, values pass through unchanged, even for
 * widgets marked encrypted.
 */
public static EncryptionHelper nameTranslator = null;

	/**
	 * Decodes the value (not the name) through nameTranslator only when the widget reports it is
	 * encrypted and a translator is set; otherwise returns the input as is.
	 */
	public static String translateName(Widget source, String in) {
		if (source.isEncrypted() && nameTranslator != null) {
			return nameTranslator.decrypt(in);
		}
		return in;
	}

	/**
	 * The widget's own applyAttribute runs first and wins when it returns true. Only names it
	 * declines are matched below, and any name matched nowhere is reported on standard output.
	 */
	public static void applyAttribute(Widget self, String name, String rawValue) {
		String value = translateName(self, rawValue);
		if (!self.applyAttribute(name, value)) {
			if (name.equals("enabled")) {
				setEnabledState(self, value);
			}
			else if (name.equals("visible")) {
				setVisibility(self, value);
			}
			else if (name.equals("fn")) {
				setFont(self, value);
			}
			else if (name.equals("bgrgb") || name.equals("bc") || name.equals("bgred") ||
					name.equals("bggreen") || name.equals("bgblue")) {
				setBackgroundColor(self, name, value);
			}
			else if (name.equals("fc") || name.equals("fgrgb") || name.equals("fgred") ||
					name.equals("fggreen") || name.equals("fgblue")) {
				setForegroundColor(self, name, value);
			}
			else if (name.equals("hc") || name.equals("hirgb") || name.equals("hired") ||
					name.equals("higreen") || name.equals("hiblue")) {
				setHighlightColor(self, name, value);
			}
			else if (name.equals("insets") || name.equals("in") ||
					name.equals("gridx") || name.equals("gx") ||
					name.equals("gridy") || name.equals("gy") ||
					name.equals("gridheight") || name.equals("gh") ||
					name.equals("gridwidth") || name.equals("gw") ||
					name.equals("weightx") || name.equals("weighty") ||
					name.equals("wx") || name.equals("wy") ||
					name.equals("anchor") || name.equals("a") ||
					name.equals("fill") || name.equals("f") ||
					name.equals("ipadx") || name.equals("ipady") ||
					name.equals("gbc")
					) {
				setGridBagConstraint(self, name, value);
			}
			else if (name.equals("rfoc")) {
				self.focus();
			}
			else if (name.equals("$n")) {
				self.setText(value);
			}
			else if (name.equals("ttip")) {
				self.setHint(value);
			}
			else if (name.equals("curs")) {
				setCursor(self, value);
			}
			else if (name.equals("ft")) {
				setFocusable(self, value);
			}
			else if (name.equals("ency")) {
				self.setEncrypted((value.equals("1")));
			}
			else {
				System.out.println("ERROR: Unknown attribute: [" + name + "] on component: " + self.getKey());
			}
		}
	}

	/**
	 * Starts from the existing colour's channels so a single-channel name changes only that
	 * channel. For example, "bgred" with value 200 on a background of (10,20,30) yields
	 * (200,20,30). A null starting colour starts from black. The value "null" returns null.
	 */
	public static Color parseColor(Color c2, String name, String value, String prefix) {
		int r = 0;
		int g = 0;
		int b = 0;
		if (c2 != null) {
			r = c2.getRed();
			g = c2.getGreen();
			b = c2.getBlue();
		}
		String rgb = prefix + "rgb";
		// Short form of the prefix: "bg" gives "bc", "fg" gives "fc" and "hi" gives "hc", matching
		// the names routed here by applyAttribute.
		String c = prefix.charAt(0) + "c";
		String red = prefix + "red";
		String blue = prefix + "blue";
		String green = prefix + "green";

		Color newColor = null;
		try {
			if (value.equals("null")) {
				newColor = null;
			}
			else {
				if (name.equals(rgb) || name.equals(c)) {
					String[] parts = StringUtil.split(value, ',');
					r = Integer.parseInt(parts[0]);
					g = Integer.parseInt(parts[1]);
					b = Integer.parseInt(parts[2]);
				}
				else if (name.equals(red)) {
					r = Integer.parseInt(value);
				}
				else if (name.equals(green)) {
					g = Integer.parseInt(value);
				}
				else if (name.equals(blue)) {
					b = Integer.parseInt(value);
				}
				// Channels must be 0 to 255. Color rejects other values with
				// IllegalArgumentException, which is not caught here.
				newColor = new Color(r,g,b);
			}
		}
		catch (NumberFormatException nfe) {
			System.out.println(name + ": NumberFormat: " + value);
			newColor = c2;
		}
		return newColor;
	}

	private static void setBackgroundColor(Widget self, String name, String value) {
		self.applyBackground(parseColor(self.getComponent2().getBackground(), name, value, "bg"));
	}

	private static void setHighlightColor(Widget self, String name, String value) {
		self.setSelectionColor(parseColor(self.getSelectionColor(), name, value, "hi"));
	}

	private static void setForegroundColor(Widget self, String name, String value) {
		self.applyForeground(parseColor(self.getComponent2().getForeground(), name, value, "fg"));
	}

	private static void setEnabledState(Widget self, String value) {
		if (value.equals("1")) {
			self.getComponent2().setEnabled(true);
		}
		else {
			self.getComponent2().setEnabled(false);
		}
	}

	private static void setFont(Widget self, String value) {
		self.applyFont(parseFont(value));
		invalidateTree(self.getComponent2());
	}

	/**
	 * Invalidates children depth-first before their container, so a font change marks the whole
	 * subtree for relayout.
	 */
	private static void invalidateTree(java.awt.Component component) {
		if (component instanceof java.awt.Container) {
			java.awt.Container container = (java.awt.Container) component;
			java.awt.Component[] components = container.getComponents();
			for (int i = 0; i < components.length; i++) {
				invalidateTree(components[i]);
			}
			component.invalidate();
		}
		else {
			component.invalidate();
		}
	}

	private static void setFocusable(Widget self, String value) {
		self.setFocusable(value.equals("1"));
	}

	public static Font parseFont(String value) {
		if (value != null && !value.equals("") && !value.equals("null")) {
			String[] parts = StringUtil.split(value, ',');
			int fontWeight = 0;
			switch (parts[1].charAt(0)) {
				case 'P':
					fontWeight = Font.PLAIN;
					break;
				case 'B':
					fontWeight = Font.BOLD;
					break;
				case 'I':
					fontWeight = Font.ITALIC;
					break;
				case 'O':
					// 3 is Font.BOLD | Font.ITALIC.
					fontWeight = 3;
					break;
			}
			return FontFactory.getFont(parts[0], fontWeight, Integer.parseInt(parts[2]));
		}
		else {
			return null;
		}
	}

	/**
	 * When the widget sits inside a BorderWrapper, the wrapper's panel is shown or hidden too, so
	 * the border strips follow the component. Any value other than "1" hides.
	 */
	private static void setVisibility(Widget self, String value) {
		Component x2 = self.getComponent2();
		BorderWrapper parWrap = null;
		if (self.getParentWidget() != null && self.getParentWidget() instanceof BorderWrapper) {
			parWrap = (BorderWrapper) self.getParentWidget();
		}
		Component wr2 = null;
		if (parWrap != null) {
			wr2 = parWrap.getComponent2();
		}
		if (value.equals("1")) {
			x2.setVisible(true);
			if (wr2 != null) {
				wr2.setVisible(true);
			}
		}
		else {
			x2.setVisible(false);
			if (wr2 != null) {
				wr2.setVisible(false);
			}
		}
		x2.invalidate();
	}

	/**
	 * Constraints must be read and written on the component that the GridBag container actually
	 * holds. For a widget inside a BorderWrapper, the direct parent is the wrapper's BorderLayout
	 * panel. The loop therefore moves the target up to that panel and the container to its parent.
	 * If the layout found is not a GridBagLayout, only a warning is printed and nothing changes.
	 */
	private static void setGridBagConstraint(Widget self, String name, String value) {
		Container c1 = self.getComponent2().getParent();
		Component xtarget = self.getComponent2();
		Widget parented = Widget.findWidget(c1);
		// skip border wrappers so the constraint lands on the component the layout actually holds
		while (parented != null && parented instanceof BorderWrapper) {
			xtarget = c1;
			c1 = c1.getParent();
			parented = Widget.findWidget(c1);
		}

		LayoutManager lm = c1.getLayout();
		if (!(lm instanceof GridBagLayout)) {
			System.out.println("WARNING: Expecting GridBagLayout for " + self.getKey() + ":" + name);
			return;
		}
		GridBagLayout gridbaglayout = (GridBagLayout) lm;
		// GridBagLayout.getConstraints returns a copy, which is why setConstraints must be called
		// below for the edit to take effect.
		GridBagConstraints gbc = gridbaglayout.getConstraints(xtarget);
		try {
			if (name.equals("insets") || name.equals("in")) {
				setInsets(gbc, value);
			}
			else if (name.equals("gridx") || name.equals("gx")) {
				setGridX(gbc, value);
			}
			else if (name.equals("gridy") || name.equals("gy")) {
				setGridY(gbc, value);
			}
			else if (name.equals("gridwidth") || name.equals("gw")) {
				setGridWidth(gbc, value);
			}
			else if (name.equals("gridheight") || name.equals("gh")) {
				setGridHeight(gbc, value);
			}
			if (name.equals("weightx") || name.equals("wx")) {
				setWeightX(gbc, value);
			}
			else if (name.equals("weighty") || name.equals("wy")) {
				setWeightY(gbc, value);
			}
			else if (name.equals("ipadx")) {
				setIpadX(gbc, value);
			}
			else if (name.equals("ipady")) {
				setIpadY(gbc, value);
			}
			else if (name.equals("anchor") || name.equals("a")) {
				setAnchor(gbc, value);
			}
			else if (name.equals("fill") || name.equals("f")) {
				setFill(gbc, value);
			}
			else if (name.equals("gbc")) {
				setGridBagShorthand(gbc, value);
			}
		}
		catch (NumberFormatException e) {
			System.out.println(name + ": NumberFormat: " + self.getKey() + ":" + value);
			return;
		}
		gridbaglayout.setConstraints(xtarget, gbc);
		self.getComponent2().invalidate();
	}

	/**
	 * Value is "top,left,bottom,right", matching the Insets constructor order.
	 */
	private static void setInsets(GridBagConstraints gbc, String value) throws NumberFormatException {
		String[] parts = StringUtil.split(value, ',');
		int top = Integer.parseInt(parts[0]);
		int left = Integer.parseInt(parts[1]);
		int bottom = Integer.parseInt(parts[2]);
		int right = Integer.parseInt(parts[3]);
		gbc.insets = new Insets(top, left, bottom, right);
	}

	private static void setGridX(GridBagConstraints gbc, String value) throws NumberFormatException {
		int gridx = Integer.parseInt(value);
		gbc.gridx = gridx;
	}

	private static void setGridY(GridBagConstraints gbc, String value) throws NumberFormatException {
		int gridy = Integer.parseInt(value);
		gbc.gridy = gridy;
	}

	/**
	 * Weights are parsed as integers, so a value such as "0.5" raises NumberFormatException and
	 * the constraint is left unchanged.
	 */
	private static void setWeightX(GridBagConstraints gbc, String value) throws NumberFormatException {
		int weightx = Integer.parseInt(value);
		gbc.weightx = weightx;
	}

	private static void setWeightY(GridBagConstraints gbc, String value) throws NumberFormatException {
		int weighty = Integer.parseInt(value);
		gbc.weighty = weighty;
	}

	private static void setGridWidth(GridBagConstraints gbc, String value) throws NumberFormatException {
		int gridwidth = Integer.parseInt(value);
		gbc.gridwidth = gridwidth;
	}

	private static void setGridHeight(GridBagConstraints gbc, String value) throws NumberFormatException {
		int gridheight = Integer.parseInt(value);
		gbc.gridheight = gridheight;
	}

	private static void setIpadX(GridBagConstraints gbc, String value) throws NumberFormatException {
		int ipadx = Integer.parseInt(value);
		gbc.ipadx = ipadx;
	}

	private static void setIpadY(GridBagConstraints gbc, String value) throws NumberFormatException {
		int ipady = Integer.parseInt(value);
		gbc.ipady = ipady;
	}

	/**
	 * Accepts full or abbreviated compass names. Any other value leaves the anchor unchanged.
	 */
	public static void setAnchor(GridBagConstraints gbc, String value) {
		if (value.equals("NORTHWEST") || value.equals("NW")) {
			gbc.anchor = GridBagConstraints.NORTHWEST;
		}
		else if (value.equals("NORTH") || value.equals("N")) {
			gbc.anchor = GridBagConstraints.NORTH;
		}
		else if (value.equals("NORTHEAST") || value.equals("NE")) {
			gbc.anchor = GridBagConstraints.NORTHEAST;
		}
		else if (value.equals("WEST") || value.equals("W")) {
			gbc.anchor = GridBagConstraints.WEST;
		}
		else if (value.equals("CENTER") || value.equals("C")) {
			gbc.anchor = GridBagConstraints.CENTER;
		}
		else if (value.equals("EAST") || value.equals("E")) {
			gbc.anchor = GridBagConstraints.EAST;
		}
		else if (value.equals("SOUTHWEST") || value.equals("SW")) {
			gbc.anchor = GridBagConstraints.SOUTHWEST;
		}
		else if (value.equals("SOUTH") || value.equals("S")) {
			gbc.anchor = GridBagConstraints.SOUTH;
		}
		else if (value.equals("SOUTHEAST") || value.equals("SE")) {
			gbc.anchor = GridBagConstraints.SOUTHEAST;
		}
	}

	/**
	 * Here "N" means NONE, unlike in setAnchor where it means NORTH. Unknown values leave fill
	 * unchanged.
	 */
	private static void setFill(GridBagConstraints gbc, String value) {
		if (value.equals("BOTH") || value.equals("B")) {
			gbc.fill = GridBagConstraints.BOTH;
		}
		else if (value.equals("HORIZONTAL") || value.equals("H")) {
			gbc.fill = GridBagConstraints.HORIZONTAL;
		}
		else if (value.equals("VERTICAL") || value.equals("V")) {
			gbc.fill = GridBagConstraints.VERTICAL;
		}
		else if (value.equals("NONE") || value.equals("N")) {
			gbc.fill = GridBagConstraints.NONE;
		}
	}

	/**
	 * Expects 14 comma-separated integers: gridx, gridy, gridwidth, gridheight, weightx, weighty,
	 * ipadx, ipady, then four inset fields, then fill and anchor as raw GridBagConstraints
	 * constants. Insets take fields 8, 11, 10 and 9 as top, left, bottom and right, so the string
	 * lists them as top, right, bottom, left.
	 */
	private static void setGridBagShorthand(GridBagConstraints gbc, String value) throws NumberFormatException {
		String[] gbcValues = StringUtil.split(value, ',');
		gbc.gridx = Integer.parseInt(gbcValues[0]);
		gbc.gridy = Integer.parseInt(gbcValues[1]);
		gbc.gridwidth = Integer.parseInt(gbcValues[2]);
		gbc.gridheight = Integer.parseInt(gbcValues[3]);
		gbc.weightx = Integer.parseInt(gbcValues[4]);
		gbc.weighty = Integer.parseInt(gbcValues[5]);
		gbc.ipadx = Integer.parseInt(gbcValues[6]);
		gbc.ipady = Integer.parseInt(gbcValues[7]);
		gbc.insets = new Insets(Integer.parseInt(gbcValues[8]),
						Integer.parseInt(gbcValues[11]),
						Integer.parseInt(gbcValues[10]),
						Integer.parseInt(gbcValues[9]));
		gbc.fill = Integer.parseInt(gbcValues[12]);
		gbc.anchor = Integer.parseInt(gbcValues[13]);
	}

	/**
	 * "0" selects the default cursor. Other values index CURSOR_TYPES. A bad number or an
	 * out-of-range index is swallowed, leaving the cursor as it was.
	 */
	private static void setCursor(Widget compAdapter, String value) {
		try {
			Cursor cursor = null;
			if (value.equals("0")) {
				cursor = Cursor.getDefaultCursor();
			}
			else {
				cursor = Cursor.getPredefinedCursor(CURSOR_TYPES[Integer.parseInt(value)]);
			}
			compAdapter.applyCursor(cursor);
		}
		catch (Throwable t) {
			// ignore
		}
	}
}
