/*
 * Paints label text for a LabelItem that holds its text, font, layout and colour state; this
 * component reads and writes that state rather than keeping its own. paint places the text block
 * by justification, margin and the item's extra offsets, centers it vertically and draws each line
 * with an optional black shadow. Mouse presses and drags either move the enclosing window or call
 * addComponent on the state. setState must run first, since setFont, getFont, paint and the mouse
 * handlers dereference state.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class DcTextLabel extends Component
  implements ComponentHolder, MouseListener, MouseMotionListener
{
  public LabelItem state;
  public boolean highlighted = false;

  public DcTextLabel() {
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  public void setFont(Font font)
  {
    super.setFont(font);
    this.state.font = font;
    // Clearing the cached size makes getMinimumSize measure again with the new font.
    this.state.size = null;
  }

  public Font getFont() {
    if (this.state.font == null) {
      return super.getFont();
    }
    return this.state.font;
  }

  public void setBackground(Color bg) {
    // The colour is kept in the state; setBaseBackground changes the painted colour without
    // touching that saved value.
    this.state.savedBgColor = bg;
    super.setBackground(bg);
  }

  public void setBaseBackground(Color bg)
  {
    super.setBackground(bg);
  }

  public void setState(Widget state) {
    this.state = ((LabelItem)state);
  }

  public Widget getComponentBase()
  {
    return this.state;
  }

  public void paint(Graphics g)
  {
    if (!isVisible()) {
      return;
    }
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    int width = this.state.textWidth;
    int startX = 0;
    // Only the first character counts. Example: code C, width 200 and textWidth 80 give startX 60;
    // an unknown code leaves startX at 0.
    char how = this.state.justification.charAt(0);
    if (how == 'C')
      startX = (getSize().width - width) / 2;
    else if (how == 'L')
      startX = this.state.margin;
    else if (how == 'R') {
      startX = getSize().width - width - this.state.margin;
    }

    int startY = fm.getAscent();
    // One line: baseline at (height + ascent) / 2, e.g. height 30 and ascent 12 give 21. Several
    // lines: the block of lineCount line heights is centered and the first baseline sits one
    // ascent below its top.
    if (this.state.lineCount <= 1) {
      startY = (getSize().height + startY) / 2;
    }
    else {
      int height = (fm.getAscent() + fm.getDescent() + fm.getLeading()) * this.state.lineCount;
      startY = (getSize().height - height) / 2 + startY;
    }

    startX += this.state.getExtraWidth();
    startY += this.state.getExtraHeight();

    // A highlighted label skips the background fill.
    if ((this.state.opaque) && (!this.highlighted)) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getSize().width, getSize().height);
    }

    // The shadow lands one pixel right of and one pixel below the foreground text, which is drawn
    // at startY - 1.
    if (this.state.shadow) {
      g.setColor(Color.black);
      drawText(g, startX + 1, startY);
    }
    g.setColor(getForeground());
    drawText(g, startX, startY - 1);
  }

  public void setHighlighted(boolean flag)
  {
    this.highlighted = flag;
  }

  private void drawText(Graphics g, int startX, int startY)
  {
    if (this.state.lineCount <= 1) {
      g.drawString(this.state.text2, startX, startY);
      return;
    }

    FontMetrics fm = g.getFontMetrics();
    int lineHeight = fm.getAscent() + fm.getDescent() + fm.getLeading();

    int line = 0;
    int end;
    // Lines split at each newline; the last line takes the rest of the text, then end becomes the
    // length and end + 1 ends the loop.
    for (String text = this.state.text2; line < text.length(); line = end + 1) {
      end = text.indexOf('\n', line);
      String aLine;
      if (end < 0) {
        aLine = text.substring(line);
        end = text.length();
      }
      else {
        aLine = text.substring(line, end);
      }

      int lineStart = startX;
      char how = this.state.justification.charAt(0);
      // Inside the block, centered and right-aligned lines shift by the gap between textWidth and
      // their own width; L adds nothing.
      if (how == 'C')
        lineStart += (this.state.textWidth - fm.stringWidth(aLine)) / 2;
      else if (how == 'R') {
        lineStart += this.state.textWidth - fm.stringWidth(aLine);
      }
      g.drawString(aLine, lineStart, startY);
      startY += lineHeight;
    }
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  public Dimension getMinimumSize()
  {
    // Size is computed lazily: a zero Dimension is cached and applyLabelFont is called with the
    // state and font, and that same object is returned until setFont clears it.
    if (this.state.size == null) {
      this.state.size = new Dimension(0, 0);
      LabelItem.applyLabelFont(this.state, getFont());
    }
    return this.state.size;
  }

  private Window getWindow()
  {
    Component c = this;
    while ((c != null) && (!(c instanceof Window))) {
      c = c.getParent();
    }
    if (c == null) {
      return null;
    }
    return (Window)c;
  }

  public void mouseClicked(MouseEvent e)
  {
  }

  public void mouseEntered(MouseEvent e)
  {
  }

  public void mouseExited(MouseEvent e)
  {
  }

  public void mousePressed(MouseEvent e)
  {
    // The press point is saved in prefWidth and prefHeight as the drag anchor.
    this.state.bordered = true;
    this.state.prefWidth = e.getX();
    this.state.prefHeight = e.getY();
  }

  public void mouseReleased(MouseEvent e)
  {
    this.state.bordered = false;
  }

  public void mouseDragged(MouseEvent e)
  {
    // Moving keeps the pressed point under the pointer: anchor (10,5) and pointer (14,8) shift the
    // window by (4,3).
    if (this.state.move) {
      Component window = getWindow();
      if (window == null)
        return;
      Point p = window.getLocation();
      window.setLocation(p.x - this.state.prefWidth + e.getX(), p.y - this.state.prefHeight + e.getY());
    }
    else if (this.state.bordered) {
      this.state.addComponent(this, this.state, "");
    }
    else {
      this.state.addComponent(null, this.state, null);
    }
  }

  public void mouseMoved(MouseEvent e)
  {
  }
}
