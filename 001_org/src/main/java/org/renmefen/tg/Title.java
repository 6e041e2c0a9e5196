package org.renmefen.tg;

import com.dalvavik.util.awt.UtFontFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/** Class that represents the title of the graph.
 * Graph title can consist of one or multiple lines.
 */
public class Title extends VisibleObject
{
    // constants used to interpret basis values in various title positioners
    public static final int LEFT   = 1;
    /**
     * CENTER and MIDDLE share 2, and LEFT and TOP share 1. Only the matching alignment switch
     * reads each value.
     */
    public static final int CENTER = 2;
    public static final int RIGHT  = 3;
    public static final int TOP    = 1;
    public static final int MIDDLE = 2;
    public static final int BOTTOM = 3;


    // font stuff
    private Font   font       = UtFontFactory.getFont("Arial", Font.BOLD, 11);
    private Color  fontColor = Color.red;

    private Graph        graph;
    private String       text;
    /**
     * Derived from text by init(), and must be refreshed whenever text changes, as setText does.
     */
    private String[]     lines;

    /**
     * Copied once in the constructor, so a later change to the graph background does not reach the
     * title.
     */
    private Color      bgColor;           // defaults to the graph background

    private int        horMargin       = 2;
    private int        vertMargin      = 2;

    // title side-by-side alignment (vertical, horizontal)
    // must be TOP, MIDDLE, BOTTOM || LEFT, CENTER, RIGHT
    private int        textVAlign    = MIDDLE;
    private int        textHAlign    = CENTER;


    /**
     * Creates a new graph title for the specified graph.
     * Title defaults to font bold red.
     *
     * @param g           graph to contain the title
     */
    public Title(Graph g)
    {
        graph     = g;
        setText("Graph");
        // setText has already fired a change event before bgColor is assigned here.
        bgColor = graph.getBgColor();
    }


    /**
     * Creates a new graph title for the specified graph.
     * Title defaults to font bold red.
     *
     * @param g           graph to contain the title
     * @param text        text of title
     */
    public Title(Graph g, String text)
    {
        graph     = g;
        setText(text);
        bgColor = graph.getBgColor();
    }


    private void init()
    {
        // Empty segments are dropped, so "A\n\nB" gives two lines and an all-newline text gives
        // none. A null text throws here.
        StringTokenizer st = new StringTokenizer(text, "\n", false);
        lines = new String[st.countTokens()];
        for (int i=0; i<lines.length; i++)
        {
            lines[i] = st.nextToken();
        }
    }


    /**
     * Draws (and paints) the title in the specified rectangle.
     *
     * @param g                     graphics context
     * @param workArea rectangle where the title will be drawn
     * @param hide     if true don't draw anything (overrides setVisible(true))
     */
    public void draw(Graphics g, Rectangle workArea, boolean hide)
    {
        hide = hide || !visible;
        if (hide) return;

        // first off clear background
        g.setColor(bgColor);
        g.fillRect(workArea.x, workArea.y, workArea.width, workArea.height);

        FontMetrics fm = null;

        g.setFont(font);
        fm = g.getFontMetrics();

        int lineHeight   = fm.getHeight();
        // The total block height, used to centre or bottom-align all lines as a unit.
        int stringHeight = lineHeight*lines.length;

        g.setColor(fontColor);

        // draw paragraphs one line at a time
        for (int i=0; i<lines.length; i++)
        {
            // calculate width and height and x, y location of this line
            int stringLen = fm.stringWidth(lines[i]);

            int x = workArea.x + horMargin;
            // The TOP placement. The margins apply only to TOP, LEFT and RIGHT; CENTER and MIDDLE
            // ignore them.
            int y = workArea.y + vertMargin + i*lineHeight;

            switch (textHAlign)
            {
            case LEFT:
                // do nothing
                break;
            case CENTER:
                // This can be negative when the line is wider than the area, so the text overhangs
                // on both sides.
                x = workArea.x + (workArea.width - stringLen) / 2;
                break;
            case RIGHT:
                x = workArea.x + workArea.width - horMargin - stringLen;
                break;
            default:
                // do nothing
                break;
            }
            switch (textVAlign)
            {
            case TOP:
                // do nothing
                break;
            case MIDDLE:
                // For example, three 14-pixel lines in a 60-pixel area start at (60-42)/2 = 9
                // pixels from the top.
                y = workArea.y + (workArea.height - stringHeight) / 2 + i*lineHeight;
                break;
            case BOTTOM:
                y = workArea.y + workArea.height - vertMargin - stringHeight + i*lineHeight;
                break;
            default:
                // do nothing
                break;
            }

            // drawString takes the baseline, so the top-based y is shifted down by the ascent and
            // the leading.
            g.drawString(lines[i], x, y + fm.getAscent() + fm.getLeading());
        }
    }

    /**
     * Returns font used to draw title
     */
    public Font getFont()
    {
        return font;
    }

    /**
     * Sets font used to draw title
     */
    public void setFont(Font f)
    {
        this.font = f;
        // Every setter fires a GraphChangeEvent with code 10 so the graph can redraw. The change
        // is applied before the event fires.
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Sets font color used to draw title
     */
    public void setFontColor(Color col)
    {
        this.fontColor = col;
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Returns font color used to draw title
     */
    public Color getFontColor()
    {
        return fontColor;
    }

    /**
     * Returns Graph object to which Title belongs.
     *
     * @return     Graph
     */
    public Graph getGraph()
    {
        return graph;
    }
        
    /**
     * Sets title text (can be multiple lines, delimited with \n)
     *
     * @param txt                     title text
     */
    public void setText(String txt)
    {
        text = txt;
        // lines must be rebuilt before the event fires, or listeners that repaint would draw the
        // old text.
        init();
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Return the title text
     *
     * @return String title text
     */
    public String getText()
    {
        return text;
    }

    /**
     * Sets color used to draw title background (default: graph background)
     */
    public void setBgColor(Color bgColor)
    {
        this.bgColor = bgColor;
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }


    /**
     *  Gets color used to draw title background
     */
    public Color getBgColor()
    {
        return bgColor;
    }

    /**
     * Sets horizontal margin between border and title text (default: 2)
     */
    public void setHorMargin(int horMargin)
    {
        this.horMargin = horMargin;
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Returns the horizontal margin between border and title text
     */
    public int getHorMargin()
    {
        return horMargin;
    }


    /**
     * Sets vertical margin between border and title text (default: 2)
     */
    public void setVertMargin(int vertMargin)
    {
        this.vertMargin = vertMargin;
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Returns the vertical margin between border and title text
     */
    public int getVertMargin()
    {
        return vertMargin;
    }


    /**
     * Sets vertical text alignment.
     *
     * @param align     TOP, MIDDLE or BOTTOM
     */
    public void setTextVAlign(int align)
    {
        this.textVAlign = align;
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Returns vertical text alignment (TOP, MIDDLE or BOTTOM)
     */
    public int getTextVAlign()
    {
        return textVAlign;
    }

    /**
     * Sets horizontal text alignment.
     *
     * @param align     LEFT, CENTER or RIGHT
     */
    public void setTextHAlign(int align)
    {
        this.textHAlign = align;
        fireGraphChanged(new GraphChangeEvent(this, 10));
    }

    /**
     * Returns horizontal text alignment (LEFT, CENTER or RIGHT)
     */
    public int getTextHAlign()
    {
        return textHAlign;
    }
}
