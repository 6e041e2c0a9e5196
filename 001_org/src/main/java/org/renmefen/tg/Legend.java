package org.renmefen.tg;

import com.dalvavik.util.awt.UtFontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Vector;

/**
 * Box of labelled samples (LinePlot, BarPlot or ConstLine entries), placed relative to a corner of
 * the work area given to draw(). The objects and descriptions vectors are kept parallel: index i
 * in one pairs with index i in the other.
 */
public class Legend extends VisibleObject
{
    // constants used to interpret basis values in various legend positioners
    public static final int LEFT   = 1;
    /**
     * RIGHT and BOTTOM share the value 2, and LEFT and TOP share 1, so each basis is read only by
     * its own switch in draw().
     */
    public static final int RIGHT  = 2;
    public static final int TOP    = 1;
    public static final int BOTTOM = 2;

    // position stuff
    private int  horPosition = -20;
    /**
     * Measured upwards: draw() subtracts it from y, so -20 places the box 20 pixels below the top
     * edge.
     */
    private int  vertPosition = -20;
    /**
     * Any value other than LEFT or RIGHT makes draw() throw IllegalStateException.
     */
    private int  horBasis = RIGHT;
    private int  vertBasis = TOP;

    private Vector objects = new Vector();
    private Vector descriptions = new Vector();

    private Color  bgColor    = new Color(0xFFFFFF);
    private Font   font       = UtFontFactory.getFont("Arial", Font.PLAIN, 10);
    private int    objWidth   = 20;
    private int    horMargin  = 2;
    private int    vertMargin = 2;
    /**
     * -1 is a sentinel that draw() replaces with the font height. Other values are used as given.
     */
    private int    lineHeight = -1; // default to font height
    private int    textIndent = 2;


    // border stuff
    private Color      borderColor    = Color.black;
    private CustomLine border = new CustomLine(1, 1);

    // font stuff
    private Color  fontColor = Color.black;


    /**
     * Draws the legend in the specified rectangle.
     * 
     * @param g graphics context
     * @param workArea rectangle in which the legend is positioned
     * @param hide if true don't draw anything (overrides setVisible(true))
     */
    public void draw(Graphics g, Rectangle workArea, boolean hide)
    {
        // Once hide is true it stays true for every nested draw call below, so the border and
        // sample lines also see hidden=false only when visible.
        hide = hide || !visible;
        if (hide) return;

        g.setFont(font);

        FontMetrics fm = g.getFontMetrics();
        // Row height: the explicit line height, or the font height when it is -1.
        int lineHeight0 = (lineHeight == -1) ? fm.getHeight() : lineHeight;
        // Centres the glyph box in the row. For example, a 20-pixel row with ascent 9 and descent
        // 3 gives (20-9-3)/2 = 4, so the baseline is at 4+9 = 13.
        int descentOffset = (lineHeight0 - fm.getAscent() - fm.getDescent()) / 2;
        int textVertOffset = fm.getAscent() + descentOffset;

        // get width and height of text and widget
        int maxStringLen = 0;
        for (int i=0; i<descriptions.size(); i++)
        {
            String s = (String) descriptions.elementAt(i);
            int stringLen = fm.stringWidth(s);
            if (stringLen > maxStringLen) maxStringLen = stringLen;
        }
        // Layout is margin, sample column, indent, the widest description, margin. The defaults
        // give 2*2+20+2+max = 26+max pixels.
        int width = 2*horMargin + objWidth + textIndent + maxStringLen;
        // Height depends only on the number of entries, so an empty legend is still drawn as a
        // 2*vertMargin-high box.
        int height = 2*vertMargin + objects.size()*lineHeight0;

        // determine where to display legend
        int x = -1;
        switch (horBasis)
        {
        case LEFT:
            x = workArea.x + horPosition;
            break;
        case RIGHT:
            x = workArea.x + horPosition + workArea.width;
            break;
        default:
            throw new IllegalStateException("couldn't happen");
        }
        // A negative offset anchors the box's right edge instead of its left. For example, RIGHT
        // with -20 puts the right edge 20 pixels inside the work area.
        if (horPosition < 0) x -= width;

        int y = -1;
        switch (vertBasis)
        {
        case TOP:
            // Positive positions move the box up, so the offset is subtracted from y.
            y = workArea.y - vertPosition;
            break;
        case BOTTOM:
            y = workArea.y - vertPosition + workArea.height;
            break;
        default:
            throw new IllegalStateException("couldn't happen");
        }
        // A non-negative position anchors the box's bottom edge at the point. A negative one
        // anchors its top edge, so the default -20 hangs the box 20 pixels below the top.
        if (vertPosition >= 0) y -= height;

        // fill background
        g.setColor(bgColor);
        g.fillRect(x, y, width, height);

        // draw border
        if (border != null)
        {
            g.setColor(borderColor);
            // The four sides are drawn clockwise as separate segments so that the CustomLine
            // pattern applies to each edge.
            border.draw(g, x, y, x+width, y,        hide); // top
            border.draw(g, x+width, y,        x+width, y+height, hide); // right
            border.draw(g, x+width, y+height, x,       y+height, hide); // bottom
            border.draw(g, x,       y+height, x,       y,        hide); // left
        }

        // draw objects/descriptions
        Shape oldClip = g.getClip();
        for (int i=0; i<objects.size(); i++)
        {
            // draw object
            Rectangle objWorkArea = new Rectangle(x + horMargin, y + vertMargin + i*lineHeight0,
                                                  objWidth, lineHeight0);
            // The clip keeps each sample inside its own row cell. It is replaced for the text cell
            // and the caller's clip is restored once every entry is drawn.
            g.setClip(objWorkArea);
            Object obj = objects.elementAt(i);
            if (obj instanceof LinePlot)
            {
                LinePlot lp = (LinePlot) obj;

                // draw line
                g.setColor(lp.getLineColor());
                int centerY = objWorkArea.y + (objWorkArea.height/2);
                lp.getLine().draw(g, 
                                  objWorkArea.x,            centerY,
                                  objWorkArea.x + objWidth, objWorkArea.y + (objWorkArea.height/2), hide);

                // draw symbol
                lp.getSymbol().draw(g, objWorkArea.x + objWorkArea.width/2, centerY, hide);
            } else if (obj instanceof BarPlot)
            {
                BarPlot bp = (BarPlot) obj;

                // draw bar
                g.setColor(bp.getBarColor());
                // The fill is inset by one pixel so that the outline drawn next surrounds it
                // without overlap.
                g.fillRect(objWorkArea.x + 1, objWorkArea.y + 1,
                           objWorkArea.width - 2, objWorkArea.height - 2);

                // draw outline
                g.setColor(bp.getOutlineColor());
                // drawRect covers width+1 pixels, hence the -1 to stay inside the clipped cell.
                g.drawRect(objWorkArea.x, objWorkArea.y,
                           objWorkArea.width - 1, objWorkArea.height - 1);
            } else if (obj instanceof ConstLine)
            {
                ConstLine cl = (ConstLine) obj;
                
                g.setColor(cl.getLineColor());
                // ConstLine samples use the overload with a scale argument. Dividing 1 by the
                // thickness renders the line about one pixel thick whatever its configured thickness.
                cl.getLine().draw(g, 
                                  objWorkArea.x,           objWorkArea.y + (objWorkArea.height/2),
                                  objWorkArea.x + objWidth, objWorkArea.y + (objWorkArea.height/2),
                                  1.0/cl.getLine().getThickness(), // closest approximation to 1 pixel thickness...
                                  hide);
            }

            // display object description
            Rectangle textWorkArea = new Rectangle(x + horMargin + objWidth + textIndent, y + vertMargin + i*lineHeight0,
                                                   maxStringLen, lineHeight0);
            // Clipping to the widest description keeps every label within the computed box width.
            g.setClip(textWorkArea);
            String text = (String) descriptions.elementAt(i);
            g.setColor(fontColor);
            g.drawString(text, textWorkArea.x, textWorkArea.y+textVertOffset);
        }
        g.setClip(oldClip);
    }


    /**
     * Returns the legend's horizontal position (relative to basis anchor point)
     */
    public int getHorPosition()
    {
        return horPosition;
    }

    /**
     * Sets the legend's horizontal position
     * 
     * @param hBasis      legend horizontal anchor point (LEFT, RIGHT)
     * @param hPosition   horizontal position (relative to hbasis anchor point)
     */
    public void setHorPosition(int hBasis, int hPosition)
    {
        horBasis    = hBasis;
        horPosition = hPosition;
    }

    /**
     * Returns the legend's vertical position measured upwards from anchor pos 
     */
    public int getVertPosition()
    {
        return vertPosition;
    }

    /**
     * Sets the legend's vertical position
     * 
     * @param vBasis     legend vertical anchor point (TOP, BOTTOM)
     * @param vPosition   vertical position (relative to vbasis anchor point)
     */
    public void setVertPosition(int vBasis, int vPosition)
    {
        vertBasis    = vBasis;
        vertPosition = vPosition;
    }

    /**
     * Adds an object to the legend. These should be LinePlot, BarPlot or ConstLine objects.
     *
     * @param obj      LinePlot, BarPlot or ConstLine object
     * @param desc     description of object
     */
    public void addObject(Object obj, String desc)
    {
        // Only these three types can be drawn by draw(). Anything else is rejected here rather
        // than being silently skipped when drawing.
        if(!(  (obj instanceof LinePlot)
          || (obj instanceof BarPlot)
          || (obj instanceof ConstLine)
          )
            )
        {
            throw new IllegalArgumentException("can only add LinePlot, BarPlot or ConstLine objects");
        }
        objects.addElement(obj);
        descriptions.addElement(desc);
    }

    /**
     * Removes an object from the legend.
     *
     * @param toRemove       object to remove
     */
    public void removeObject(Object toRemove)
    {
        // If the object is not present, indexOf returns -1 and removeElementAt throws. Only the
        // first match is removed, and its description goes with it.
        int idx = objects.indexOf(toRemove);
        objects.removeElementAt(idx);
        descriptions.removeElementAt(idx);
    }

    /**
     * Remove all objects from legend
     */
    public void removeAllObjects()
    {
        objects.removeAllElements();
        descriptions.removeAllElements();
    }

    /**
     * Returns the number of object/description pairs
     */
    public int getObjectCount()
    {
        return objects.size();
    }

    /**
     * Returns the description at the specified index
     */
    public String getObjectDescription(int idx)
    {
        return (String) descriptions.elementAt(idx);
    }

    /**
     * Sets the object description at the specified index
     */
    public void setObjectDescription(int idx, String newDesc)
    {
        descriptions.setElementAt(newDesc, idx);
    }

    /**
     * Sets the description of the first object
     */
    public void setObjectDescription(String newDesc)
    {
        // Guarded so that an empty legend produces a clear message instead of an index exception.
        if (objects.size() == 0)
            throw new IllegalStateException("there are no objects in this legend");
        descriptions.setElementAt(newDesc, 0);
    }

    /**
     * Sets color used as background for Legend (default: 0xFFFFFF)
     */
    public void setBgColor(Color bgColor)
    {
        this.bgColor = bgColor;
    }

    /**
     *  Gets color used to draw legend background (default: 0xFFFFFF)
     */ 
    public Color getBgColor()
    {
        return bgColor;
    }

    /**
     * Sets font to be used to display legend text
     */
    public void setFont(Font font)
    {
        this.font = font;
    }

    /**
     * Gets font to be used to display legend text
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * Sets width of LinePlot/BarPlot symbols of the legend (default: 20)
     */
    public void setobjWidth(int width)
    {
        objWidth = width;
    }

    /**
     * Returns the width of LinePlot/BarPlot symbols of the legend
     */
    public int getobjWidth()
    {
        return objWidth;
    }

    /**
     * Sets horizontal margin between border and objects (default: 2)
     */
    public void setHorMargin(int horMargin)
    {
        this.horMargin = horMargin;
    }

    /**
     * Returns the horizontal margin between border and objects
     */
    public int getHorMargin()
    {
        return horMargin;
    }

    /**
     * Sets vertical margin between border and object (default: 2)
     */
    public void setVertMargin(int vertMargin)
    {
        this.vertMargin = vertMargin;
    }

    /**
     * Returns the vertical margin between border and objects
     */
    public int getVertMargin()
    {
        return vertMargin;
    }

    /**
     * Sets object line height (default: -1 -> font height)
     */
    public void setLineHeight(int lineHeight)
    {
        this.lineHeight = lineHeight;
    }

    /**
     * Returns the object line height
     */
    public int getLineHeight()
    {
        return lineHeight;
    }

    /**
     * Sets text indent (default: 2)
     */
    public void setTextIndent(int textIndent)
    {
        this.textIndent = textIndent;
    }

    /**
     * Returns the text indent
     */
    public int getTextIndent()
    {
        return textIndent;
    }

    /**
     * Sets the border color of the legend
     */
    public void setBorderColor(Color borderColor)
    {
        this.borderColor = borderColor;
    }

    /**
     * Returns the border color of the legend
     */
    public Color getBorderColor()
    {
        return borderColor;
    }

    /**
     * Sets line used to display the border of this legend (null: no border)
     */
    public void setBorder(CustomLine border)
    {
        this.border = border;
    }

    /**
     * Gets line used to display the border of this legend
     */
    public CustomLine getBorder()
    {
        return border;
    }

    /**
     * Sets color used to draw text (default: black)
     */
    public void setFontColor(Color fontColor)
    {
        this.fontColor = fontColor;
    }

    /**
     * Gets color used to draw text
     */ 
    public Color getFontColor()
    {
        return fontColor;
    }
}
