package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
  * Class displaying a box with legend entries.
  */
public class Legend extends Toggle {
	/**
	 * A negative offset puts the box inside the anchor edge, with its far side at the offset.
	 */
	public int offsetX = -20, offsetY = -20;
	/**
	 * The anchors are 1 for left or top and 2 for right or bottom; any other value throws when
	 * drawing.
	 */
	public int anchorX = 2, anchorY = 1;
	public Vector plots = new Vector();
	public Vector labels = new Vector();
	public Color background = new Color(0xffffff);
	public Font font = FontFactory.getFont("Arial", 0, 10);
	public int symbolWidth = 20;
	public int paddingX = 2, paddingY = 2;
	/**
	 * A value of -1 means the row height is taken from the font height.
	 */
	public int rowHeight = -1;
	public int textGap = 2;
	public Color borderColor = Color.black;
	public LineStyle borderStyle = new LineStyle(1, 1);
	public Color textColor = Color.black;

	/**
	 * The labels and plots vectors are read by the same index, so they must stay the same length.
	 */
	public void drawLegend (Graphics g, Rectangle plotArea, boolean visualTest) {
		if ( visualTest || enabled2 == false )
			return;

		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int rowHeight = (this.rowHeight == -1) ? fm.getHeight() : this.rowHeight;
		// This is the baseline that centres the text in a row. For example, a row of 20 with
		// ascent 10 and descent 4 gives (20-14)/2+10 = 13.
		int offset = (rowHeight - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();

		int textWidth = 0;

		for (int index = 0; index < labels.size(); index++) {
			String label = (String) labels.elementAt(index);
			int labelWidth = fm.stringWidth(label);

			if ( labelWidth > textWidth ) {
				textWidth = labelWidth;
			}
		}

		// For example, padding 2, symbol 20, gap 2 and a widest label of 50 give 2*2+20+2+50 = 76
		// pixels.
		int boxWidth = 2*paddingX + symbolWidth + textGap + textWidth;
		int boxHeight = 2*paddingY + plots.size()*rowHeight;
		int x, y;

		// Adapt x parameters
		switch ( anchorX ) {
			case 1:
				x = plotArea.x + offsetX;
				break;

			case 2:
				x = plotArea.x + offsetX + plotArea.width;
				break;

			default:
				throw new IllegalStateException("couldn't happen");
		}
		// With a negative offset the box is moved left by its own width, so its right edge ends at
		// the offset point.
		if ( offsetX < 0 )
			x -= boxWidth;

		// Adapt y parameters
		switch ( anchorY ) {
			case 1:
				// offsetY is subtracted, so with the default -20 the anchor lies 20 pixels below
				// the top edge.
				y = plotArea.y - offsetY;
				break;

			case 2:
				y = plotArea.y - offsetY + plotArea.height;
				break;

			default:
				throw new IllegalStateException("couldn't happen");
		}
		// For offsets of zero or more the box is moved up by its own height.
		if ( offsetY >= 0 )
			y -= boxHeight;

		// Draw background:
		g.setColor(background);
		g.fillRect(x, y, boxWidth, boxHeight);

		// Draw border:
		if ( borderStyle != null ) {
			g.setColor(borderColor);

			borderStyle.draw(g, x, y, x+boxWidth, y, visualTest);
			borderStyle.draw(g, x+boxWidth, y, x+boxWidth, y+boxHeight, visualTest);
			borderStyle.draw(g, x+boxWidth, y+boxHeight, x, y+boxHeight, visualTest);
			borderStyle.draw(g, x, y+boxHeight, x, y, visualTest);
		}

		// Draw the entries:
		Shape oldClip = g.getClip();
		for (int index = 0; index < plots.size(); index++) {
			Rectangle symbolArea = new Rectangle(x+paddingX, y+paddingY+index*rowHeight, symbolWidth, rowHeight);
			// Each row symbol is clipped to its own cell so that wide markers cannot overlap other
			// rows.
			g.setClip(symbolArea);

			Object entry = plots.elementAt(index);

			// If the entry was a LinePlot, then draw a symbol of a line with a
			// marker, using that line's properties.
			if ( entry instanceof LinePlot ) {
				LinePlot plot = (LinePlot) entry;
				g.setColor(plot.getColor());

				int lineY = symbolArea.y+symbolArea.height/2;

				plot.getLineStyle().draw(g, symbolArea.x, lineY, symbolArea.x+symbolWidth, symbolArea.y+symbolArea.height/2, visualTest);
				plot.getMarker().draw(g, symbolArea.x+symbolArea.width/2, lineY, visualTest);
			}
			// If it was a BarRenderer, draw a box (filled and with border) as
			// the entry's symbol.
			else if ( entry instanceof BarRenderer ) {
				BarRenderer barPlot = (BarRenderer) entry;
				g.setColor(barPlot.getFillColor());
				g.fillRect(symbolArea.x+1, symbolArea.y+1, symbolArea.width-2, symbolArea.height-2);

				g.setColor(barPlot.getOutlineColor());
				g.drawRect(symbolArea.x, symbolArea.y, symbolArea.width-1, symbolArea.height-1);
			}
			// If it was a ValueMarker, then draw a line with the style
			// and color of the ValueMarker.
			else if ( entry instanceof ValueMarker ) {
				ValueMarker constLine = (ValueMarker) entry;
				g.setColor(constLine.getColor());
				constLine.getLineStyle().draw(g, symbolArea.x, symbolArea.y+symbolArea.height/2,
					symbolArea.x+symbolWidth, symbolArea.y+symbolArea.height/2,
					1.0/constLine.getLineStyle().getThickness(), visualTest);
			}

			// Now draw the text label associated with the entry.
			Rectangle textArea = new Rectangle(x+paddingX+symbolWidth+textGap, y+paddingY+index*rowHeight, textWidth, rowHeight);
			// The caller's clip is restored once every entry is drawn.
			g.setClip(textArea);

			String label = (String) labels.elementAt(index);
			g.setColor(textColor);
			g.drawString(label, textArea.x, textArea.y+offset); 
		}
		g.setClip(oldClip);
	}

	/**
	  * Set the horizontal placement inside the plot area.
	  * @param alignment 1 for left or 2 for right alignment
	  * @param offset The pixel offset from that alignment.
	  */
	public void setHorizontalPlacement (int alignment, int offset) {
		anchorX = alignment;
		offsetX = offset;
	}

   /**
	  * Set the vertical placement inside the plot area.
	  * @param alignment 1 for top or 2 for bottom alignment
	  * @param offset The pixel offset from that alignment.
	  */
	public void setVerticalPlacement (int alignment, int offset) {
		anchorY = alignment;
		offsetY = offset;
	}

	/**
	  * Add another entry to the legend. A legend box can have multiple
	  * entries in it. To each of these an associated label is added.
	  * @param entry The LinePlot, BarRenderer or ValueMarker to add to the legend.
	  * @param label The text label associated with that entry.
	  */
	public void addEntry (Object entry, String label) {
		// Only these three types are accepted, because drawLegend knows how to draw only these.
		if ( entry instanceof LinePlot || entry instanceof BarRenderer || entry instanceof ValueMarker ) {
			plots.addElement(entry);
			labels.addElement(label);
		}
		else {
			throw new IllegalArgumentException("can only add LinePlot, BarPlot or ConstLine objects");
		}
	}

}
