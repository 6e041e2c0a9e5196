package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

public class TextView
extends Canvas
implements KeyListener
{
    /** this is the default font */
    public static Font defaultFont = FontFactory.getFont("Dialog", Font.PLAIN, 10);
    /** this is the default font color (black) */
    public static Color defaultColor = Color.black;
     
    /*—<selection>—————————————————————————————————*/
    
    public boolean selectionEnabled = true;
    
    /** these are the runs of text */
    public Vector lines;
    
    /** this is the listener that receives the copy events */
    public DropletApp copyListener;

    /** this is the current text style */
    public TextStyle style;
    /** used for double bufferring */
    public Graphics offscreenGraphics;
    /** the offscreen image, onto which we will do the dobule buffering */
    public Image offscreenImage;
    /** this is the total amount of laid-out textual content */
    public int contentHeight;
    
    /** the listener interested in knowing when the view's dimensions change */
    public ScrollPanel viewListener;
    
    /** this is the vertical scroll offset */
    public int scrollOffset;
    /** this is the point at which the next addition of text will be laid out at */
    public Point layoutPoint;
    /** this is the accumulated size of the content, used for layout */
    public Dimension layoutSize;
    /** if true, the view scrolls to the end when text is added or shown */
    public boolean autoLayout;
    /** this is the index of the first line drawn on the canvas */
    public int firstVisibleLine;
    public int selectionAnchor;
    public int caretIndex;
    
    /** this is the anchor point used for selections */
    public TextPosition selectionStart;
    /** this is the current position end of the selection */
    public TextPosition selectionEnd;
    
    public boolean modified;
    
    /** returned as both preferred and minimum size */
    public static Dimension emptySize = new Dimension(0, 0);
    
    /*—<TextView>——————————————————————————————————*/
    
    public TextView(DropletApp copyListener, boolean autoLayout)
    {
        layoutPoint = new Point(0, 0);
        layoutSize = new Dimension(0, 0);
        modified = false;
        this.autoLayout = autoLayout;
        lines = new Vector<TextRun>();
        this.copyListener = copyListener;
        style = new TextStyle(defaultFont, defaultColor);
        
        super.setFont(style.getFont());
        
        SelectionDragger dragger = new SelectionDragger(this);
        addMouseListener(dragger);
        addMouseMotionListener(dragger);
        addKeyListener(this);
    }
    
    /*—<TextView>——————————————————————————————————*/
    
    public TextView(boolean autoLayout)
    {
        this(null, autoLayout);
    }
    
    /*—<clear>———————————————————————————————————*/
    
    /**
    *   This discards all the buffered information and
    *   views.
    */
    
    public void clear()
    {
        lines.removeAllElements();
        style = new TextStyle(defaultFont, defaultColor);
        contentHeight = 0;
        scrollOffset = 0;
        layoutPoint = new Point(0, 0);
        layoutSize = new Dimension(0, 0);
        firstVisibleLine = 0;
        selectionAnchor = 0;
        caretIndex = 0;
        selectionStart = null;
        selectionEnd = null;
        modified = false;

        viewListener.updateRange();
    }
    
    /*—<setCopyListener>——————————————————————————*/
        
    public void setCopyListener(DropletApp copyListener)
    {
        this.copyListener = copyListener;
    }
    
    /*—<setViewListener>——————————————————————————*/
    
    /**
    *   Sets the listener that will listen for range updates.
    */
    
    public void setViewListener(ScrollPanel viewListener)
    {
        this.viewListener = viewListener;
    }
    
    /*—<getViewListener>——————————————————————————*/
    
    public ScrollPanel getViewListener() {
	return viewListener;
    }
    
    /*—<setFont>——————————————————————————————————*/
    
    /**
    *   This sets the font of the text view.
    */
    
    public void setFont(Font font)
    {
        super.setFont(font);
        style = new TextStyle(font, style.getColor());
    }
    
    /*—<setAutoLayout>————————————————————————————*/
    
    public void setAutoLayout(boolean autoLayout)
    {
        this.autoLayout = autoLayout;
    }
    
    /*—<append>———————————————————————————————————*/
    
    /**
    *   This prints a string to the text area, using
    *   the provided style.
    */
    
    public void append(String text, TextStyle style)
    {
        if(text.length() == 0)
            return;
        
        appendLine(new TextRun(text, style));
    }
    
    public void appendLine(TextRun run)
    {
        run.setPriority(lines.size());
        lines.addElement(run);
        
        layoutLine(run);
        
        if(viewListener != null)
        {
            viewListener.updateRange();

            if(autoLayout)
            {
                viewListener.scrollToEnd();
            }

            if(viewListener.isAutoMode())
            {
                invalidate();
            }
        }
        
        repaint();
    }
    
    /*—<append>———————————————————————————————————*/
    
    /**
    *   This prints a string to the text area, without
    *   changing the current style.
    */
    
    public void append(String text)
    {
        append(text, style);
    }
    
    /*—<setScrollOffset>—————————————————————————*/
    
    /**
    *   This sets the vertical scroll offset in pixels.
    */
    
    public void setScrollOffset(int offset)
    {
        scrollOffset = offset;
    }

    /*—<isFocusTraversable>——————————————————————*/
    
    /**
    *   Overidden from Component.
    */
    
    public boolean isFocusTraversable()
    {
        return true;
    }
    
    /*—<update>———————————————————————————————————*/
    
    public void update(Graphics g)
    {
        paint(g);
    }
    
    /*—<paint>————————————————————————————————————*/
    
    /**
    *   Paints the content through the offscreen buffer.
    */
    
    public void paint(Graphics g)
    {
        paintContent(g);
    }
    
    /*—<setVisible>———————————————————————————————*/
    
    /**
    *   This scrolls to the end when autolayout is on.
    */
    
    public void setVisible(boolean visible)
    {
        if(visible && autoLayout)
        {
            viewListener.scrollToEnd();
        }
        
        super.setVisible(visible);
    }
    
    /*—<setBounds>————————————————————————————————*/
    
    public void setBounds(int x, int y, int width, int height)
    {
        boolean boundsChanged = (getSize().width == width) ? false : true;
        super.setBounds(x, y, width, height);
        
        if(!createBuffer())
            return;
        
        if(boundsChanged)
            relayout();

        if(viewListener != null)
        {
            viewListener.updateRange();
        }
        
        repaint();
    }
    
    /*—<isContentOverflow>————————————————————————*/
    
    /**
    *   Return true if the painted content will exceed the canvas size.
    */
    
    public boolean isContentOverflow(int width, int height)
    {
        if(getSize().width != width)
        {
            relayout(width);
        }

        if(getContentHeight() <= height)
        {
            return false;
        }

        return true;
    }
    
    public boolean isContentOverflow() {
        if(getContentHeight() <= getBounds().height) {
            return false;
        } else return true;
    }
    
    /*—<createBuffer>—————————————————————————————*/
    
    /**
    *   Creates a backing buffer for the canvas.
    */
    
    public boolean createBuffer()
    {
        Dimension size = getSize();
        if(size.width <= 0 || size.height <= 0)
            return false;
        
        offscreenImage = createImage(size.width, size.height);
        if(offscreenImage == null)
            return false;
        
        if(offscreenGraphics != null)
            offscreenGraphics.dispose();
        
        offscreenGraphics = offscreenImage.getGraphics();
        return true;
    }
    
    /*—<getPositionAt>————————————————————————————*/
    
    /**
    *   This gets the layout position at the screen coordinate
    *   provided.  If outside the layout boundary, it always returns
    *   the last visible position in the last appopriate component.
    */
    
    public TextPosition getPositionAt(int x, int y)
    {
        if(firstVisibleLine == -1) return null;
        
        if(y <= 0)
        {
            x = 1;
            y = 1;
        }
        else if(y >= getSize().height)
        {
            x = getSize().width - 1;
            y = getSize().height - 1;
        }
        
        int lineCount = lines.size();
        
        // first attempt is to find the location that will
        // completely contain the position specified
        
        for(int i = firstVisibleLine; i < lineCount; i ++)
        {
            TextRun layoutLine = (TextRun)lines.elementAt(i);
            TextPosition foundPosition = layoutLine.hitTest(x, y, scrollOffset);
            if(foundPosition != null)
                return foundPosition;
        }
        
        // if we get here, no run contains the point, so we look
        // for the last run on the line at that height
        
        boolean linePositionFound = false;
        TextPosition lineStart = null;
        
        for(int i = firstVisibleLine; i < lineCount; i ++)
        {
            TextRun layoutLine = (TextRun)lines.elementAt(i);
            TextPosition foundPosition = layoutLine.findLinePosition(y, scrollOffset);
            if(foundPosition != null && !linePositionFound)
                linePositionFound = true;
            else if(foundPosition == null && linePositionFound)
                return lineStart;
            
            lineStart = foundPosition;
        }
        
        if(linePositionFound)
            return lineStart;
        
        return null;
    }
    
    /*—<getPreferredSize>—————————————————————————*/
    
    /**
    *   This is here so that we can make the preferred size
    *   anything we want.
    */
    
    public Dimension getPreferredSize()
    {
        return emptySize;
    }
    
    /*—<getMinimumSize>———————————————————————————*/
    
    public Dimension getMinimumSize()
    {
        return emptySize;
    }
    
    /*—<getContentHeight>—————————————————————————*/
    
    /**
    *   This returns the amount of laid out text content allocated.
    */
    
    public int getContentHeight()
    {
        return contentHeight;
    }
    
    /*—<layoutLine>———————————————————————————————*/
    
    /**
    *   Lays out the line in the viewable area.
    */
    
    private void layoutLine(TextRun line)
    {
        layoutLine(line, getSize().width);
    }
    
    /*—<layoutLine>———————————————————————————————*/
    
    private void layoutLine(TextRun line, int maxWidth)
    {
        int lastY = layoutPoint.y;
        Dimension tempSize = layoutSize;
        
        line.layout(maxWidth, tempSize, layoutPoint);
        
        contentHeight = lastY + tempSize.height;
    }
    
    /*—<relayout>—————————————————————————————————*/
    
    /**
    *   The relayout method is used to re-lay out all
    *   of the components.
    */
    
    public void relayout()
    {
        relayout(getSize().width);
    }
    
    public void relayout(int maxWidth)
    {
        layoutPoint.x = 0;
        layoutPoint.y = 0;
        
        Enumeration lineEnum = lines.elements();
        
        while(lineEnum.hasMoreElements())
            layoutLine((TextRun)(lineEnum.nextElement()), maxWidth);
    }
    
    /*—<hasSelection>—————————————————————————————*/
    
    /**
    *   This returns true if a selection is in progress.
    */
    
    public boolean hasSelection()
    {
        if(selectionStart == null)
            return false;
        if(selectionEnd == null)
            return false;
        
        return true;
    }
    
    /*—<paintContent>—————————————————————————————*/
    
    /**
    *   This is used to paint the content area
    *   of the canvas.
    */
    
    public void paintContent(Graphics g)
    {
        Dimension size = getSize();
        
        if(offscreenGraphics == null)
            if(!createBuffer())
                return;
        
        offscreenGraphics.setColor(getBackground());
        offscreenGraphics.fillRect(0, 0, size.width, size.height);
        
        int lineCount = 0;
        TextRun line = null;
        firstVisibleLine = -1;
        Highlight h;
        boolean tracking = false;
        TextPosition rangeStart = null;
        TextPosition rangeEnd = null;
        
        if(hasSelection())
        {
            TextPosition range[] = getOrderedSelection();
            rangeStart = range[0];
            rangeEnd = range[1];
        }
        
        Enumeration lineEnum = lines.elements();
        
        while(lineEnum.hasMoreElements())
        {
            line = (TextRun)(lineEnum.nextElement());
            
            if(hasSelection() && line == rangeStart.getRun())
            {
                int endIndex;
                if(line == rangeEnd.getRun())
                {
                    endIndex = rangeEnd.getOffset();
                    tracking = false;
                }
                else
                {
                    endIndex = -1;
                    tracking = true;
                }
                h = new Highlight(2, rangeStart.getOffset(), endIndex);
            }
            else if(tracking && line == rangeEnd.getRun())
            {
                h = new Highlight(2, 0, rangeEnd.getOffset());
                tracking = false;
            }
            else
            {
                if(tracking)
                    h = Highlight.ALL;
                else h = Highlight.NONE;
            }
            
            Rectangle bounds = line.getBounds();
            
            if((bounds.y - scrollOffset + bounds.height) >= 0)
            {
                if(firstVisibleLine == -1)
                    firstVisibleLine = lineCount;
                if((bounds.y - scrollOffset) > size.height)
                    break;
                
                line.paint(offscreenGraphics, -scrollOffset, h);
            }
            
            if(selectionEnd != null && line == selectionEnd.getRun())
            {
                h = Highlight.NONE;
            }
            
            lineCount ++;
        }
        
        g.drawImage(offscreenImage, 0, 0, this);
    }
    
    public TextPosition[] getOrderedSelection()
    {
        if(!hasSelection())
            return null;
        
        TextPosition range[] = new TextPosition[2];
        
        if(selectionEnd.isBefore(selectionStart))
        {
            range[0] = selectionEnd;
            range[1] = selectionStart;
        }
        else
        {
            range[0] = selectionStart;
            range[1] = selectionEnd;
        }
        return range;
    }
    
    public String getText()
    {
        StringBuffer buf = new StringBuffer();
        TextRun line;
        
        for(int i = 0; i < lines.size(); i ++)
        {
            line = (TextRun)(lines.elementAt(i));
            buf.append(line.getChars());
        }
        
        return buf.toString();
    }
    
    public String getSelectedText()
    {
        TextPosition range[] = getOrderedSelection();
        if(range == null) return null;
        
        TextPosition start = range[0];
        TextPosition end = range[1];
        int startIndex = lines.indexOf(start.getRun());
        int endIndex = lines.indexOf(end.getRun());
        TextRun startRun = (TextRun)(lines.elementAt(startIndex));
        TextRun endRun = (TextRun)(lines.elementAt(endIndex));
        StringBuffer buf = new StringBuffer();
        char chars[];
        int len;
        
        if(startIndex == endIndex)
        {
            chars = startRun.getChars();
            len = (end.getOffset() - start.getOffset()) + 1;
            buf.append(chars, start.getOffset(), len);
            return buf.toString();
        }
        
        chars = startRun.getChars();
        len = chars.length - start.getOffset();
        buf.append(chars, start.getOffset(), len);
        
        for(int i = startIndex + 1; i < endIndex; i ++)
            buf.append(((TextRun)lines.elementAt(i)).getChars());
        
        chars = endRun.getChars();
        len = end.getOffset() + 1;
        if(len > chars.length)
            len = chars.length;
        buf.append(chars, 0, len);
        
        return buf.toString();
    }
    
    public void keyPressed(KeyEvent e) { }
    
    public void keyReleased(KeyEvent e) { }
    
    public void keyTyped(KeyEvent e)
    {
        if(e.isControlDown())
        {
            // Ctrl+A
            if(e.getKeyChar() == '\u0001')
            {
                selectAll();
                return;
            }
            // Ctrl+C
            else if(e.getKeyChar() == '\u0003')
            {
                if(copyListener != null)
                    copyListener.copyToClipboard(getSelectedText());
            }
        }
    }
    
    private TextPosition getEndPosition()
    {
        TextRun lastRun = (TextRun)lines.elementAt(lines.size() - 1);
        return new TextPosition(lastRun, (lastRun.getText().length() - 1));
    }
    
    public void selectAll()
    {
        if(lines.size() > 0)
        {
            selectionStart = new TextPosition((TextRun)(lines.elementAt(0)), 0);
            selectionEnd = getEndPosition();
            repaint();
        }
    }
    
    public void select(int start, int end)
    {
        if(end <= start) 
        {
            selectionStart = null;
            selectionEnd = null;
        }
        else
        {
            selectionStart = positionAt(start);
            selectionEnd = positionAt(end - 1);
        }
        
        repaint();
    }
    
    private TextPosition positionAt(int offset)
    {
        if(offset < 0) offset = 0;

        int charCount = 0;
        
        for(int i = 0; i < lines.size(); i ++)
        {
            TextRun line = (TextRun)lines.elementAt(i);
            if(charCount + line.getChars().length > offset)
               return new TextPosition(line, (offset - charCount));
            else charCount += line.getChars().length;
        }
        
        return getEndPosition();
    }
    
    public void setSelectionEnabled(boolean enabled)
    {
        selectionEnabled = enabled;
    }
    
    public boolean isSelectionEnabled()
    {
        return selectionEnabled;
    }
}
