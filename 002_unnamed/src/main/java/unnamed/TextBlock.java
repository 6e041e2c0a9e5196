/*
 * Holds text split into lines at newlines and draws it in one font and colour. Lines are stacked
 * by the font's line height and aligned left, right or centred within the widest line. splitLines
 * must run again whenever text changes; the String constructor runs it once.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

public class TextBlock 
 {
  public Vector lines = new Vector();
  public String text;
  public Font font = Font.decode("serif");
  public Color color = Color.black;
  // 1 = left, 2 = right, 3 = centered
  public int alignment = 1;

  /**
   * y is the top of the block, and the first baseline sits one ascent below it.
   */
  public void draw(Graphics g,int x,int y){
    g.setFont(font);
    g.setColor(color);
    FontMetrics fm = g.getFontMetrics();
    int w = getTextWidth(g);
    int h = getTextHeight(g);
    int ypos = fm.getAscent();
    int lh = fm.getHeight();
    int xpos;
    String line;
    for(int j=0;j<lines.size();j++){
      line = (String)lines.elementAt(j);
      switch(alignment){
        case 1 :
          xpos = 0;
        break;

        case 2 :
          // Alignment measures each line against the widest one: with widths 80 and 50, a centred
          // short line starts 15 pixels in.
          xpos = w - fm.stringWidth(line);
        break;

        case 3 :
          xpos = (w - fm.stringWidth(line))/2;
        break;

        default :
          xpos = 0;
        break;
      }
      g.drawString((String)lines.elementAt(j),x+xpos,y+ypos);
      ypos += lh ;
    }
  
  }

  public TextBlock(){
    super();
  }

  public TextBlock(String text){
    this();
    this.text = text;
    splitLines();
  }

  public void setFont(Font font) {
    this.font = font ;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void splitLines() {
    String line;
    lines.removeAllElements();
    // StringTokenizer skips empty tokens, so blank lines are dropped.
    StringTokenizer tokenizer =  new StringTokenizer(text,"\n");
    while (tokenizer.hasMoreTokens()) {
      line = tokenizer.nextToken();
      lines.addElement(line);
    }
  }  
  public int getTextHeight(Graphics g)  {
    FontMetrics fm = g.getFontMetrics(font);
    // The last line's leading is not counted: 3 lines of height 12 with leading 2 give 34.
    return fm.getHeight()*lines.size() - fm.getLeading();
  }

  public int getTextWidth(Graphics g)  {
    // An empty block returns Integer.MIN_VALUE.
    int tw = Integer.MIN_VALUE;
    FontMetrics fm = g.getFontMetrics(font);
    int w;
    for(int j=0;j<lines.size();j++){
      w = fm.stringWidth((String)lines.elementAt(j));
      if(w>tw) tw=w;
    }
    return tw ;
  }
}
