/*
 * Placeholder canvas of fixed 50 by 50 size, cyan with a black outline and both diagonals drawn.
 * CustomControlComponent shows it when no control could be loaded.
 */
package unnamed;

import java.awt.Color;

 public class BoxCanvas extends java.awt.Canvas {

	public BoxCanvas() {
		setBackground(Color.cyan);
		setForeground(Color.black);
	}

	public java.awt.Dimension getMinimumSize() {
		return new java.awt.Dimension(50, 50);
	}
	public java.awt.Dimension getPreferredSize() {
		return getMinimumSize();
	}

	public void paint(java.awt.Graphics g) {
		// Uses size minus one so the right and bottom lines fall inside the canvas.
		java.awt.Dimension d = getSize();
		int x1 = 0;
		int y1 = 0;
		int x2 = d.width - 1;
		int y2 = d.height - 1;

		g.drawLine(x1, y1, x2, y1);
		g.drawLine(x2, y1, x2, y2);
		g.drawLine(x2, y2, x1, y2);
		g.drawLine(x1, y2, x1, y1);
		g.drawLine(x1, y1, x2, y2);
		g.drawLine(x1, y2, x2, y1);
	}
}
