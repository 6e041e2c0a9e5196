/*
 * Draws an expandable tree of TreeNode objects into an offscreen image and turns mouse presses
 * into expand, collapse, check, highlight and action notifications sent through the controller
 * node. Layout walks the tree recursively from the controller's tree root and stores each node's
 * position and measured size on the node itself. Paint uses the resulting content size to set the
 * owning TreeView's scrollbars, then draws connector lines, plus/minus boxes and labels.
 * NodeListener callbacks either just repaint or re-measure and lay out first. Measuring needs the
 * offscreen graphics, so nodes are measured only once paint has run with state 5.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class TreeCanvas extends Canvas implements NodeListener, MouseListener {
    
    // Set default sizes
    public static final Dimension EMPTY_SIZE = new Dimension(0, 0);
    
    // State
    public int state = 5;
    
    // Misc
    public Image enabledImage;
    public Image disabledImage;
    public boolean enabled = true;
    
    // Basic data
    public TreeNode controller;
    /**
     * May be null; every use checks for that, and without it no scroll offset is applied and label
     * colors come from the canvas itself.
     */
    public TreeView scrollPane;
    /**
     * Assigned only by nodeDeselected and cleared by nodeMoved; handleClick compares a pressed
     * node against it to detect a repeated press.
     */
    public TreeNode selectedNode;
    
    // Sizing
    public Dimension contentSize;
    /**
     * Recreated at the current canvas size on every paint; updateLayout treats a null image as
     * "not painted yet" and does nothing.
     */
    public Image offscreenImage;
    public Graphics offscreenGraphics;
    public boolean horizontalBarVisible = false;
    public boolean verticalBarVisible = false;
    /**
     * Horizontal offset of each tree level; spacing is the vertical gap between rows.
     */
    public int indentWidth = 20;
    public int spacing = 2;
    /**
     * rowHeight is taken from the first node measured (its height plus spacing), and halfSpacing
     * is half of it; both only set scroll increments.
     */
    public int halfSpacing;
    public int rowHeight;
    
    // Colors
    public Color lineColor = Color.gray;
    public Color boxColor = Color.gray;
    public Color markColor = Color.black;
    
    // Options
    public boolean showBoxes;
    
    // Text
    public Font font;
    
    // Clicking
    public long lastClickTime;
    /**
     * Two presses on the selected node less than this many milliseconds apart count as a double
     * click.
     */
    public long doubleClickInterval = 350L;
    
    // Listeners
    public ActionListener actionListener;
    
    // ********************************************************************************************************************************
    
    public TreeCanvas(Font font, TreeNode controller, TreeView scrollPane, boolean showBoxes) {
        super();
        this.scrollPane = scrollPane;
        this.controller = controller;
        contentSize = new Dimension(0, 0);
        this.showBoxes = showBoxes;
        this.font = font;
        // Mouse input is wired here, but node events arrive only after init registers this canvas
        // with the controller.
        addMouseListener(this);
        actionListener = null;
    }
    
    // ********************************************************************************************************************************
    // ********************* PAINT
    
    public void update(Graphics g) {
        // With state 5, the background clear that the default update does is skipped, because
        // paint fills the whole image itself.
        if (state!=5) {
            super.update(g);
        } else {
            offscreenImage = null;
            paint(g);
        }
    }
    
    public void paint(Graphics g) {
        if (state==5) {
            // Create the offscreen image
            Dimension d = getSize();
            // A fresh image each paint keeps it matched to the canvas size after resizing.
            offscreenImage = createImage(d.width, d.height);
            
            // The previous Graphics is released before it is replaced, so only one is held at a
            // time.
            if (offscreenGraphics != null) {
                offscreenGraphics.dispose();
            }
            offscreenGraphics = offscreenImage.getGraphics();
            offscreenGraphics.setFont(font);
            offscreenGraphics.setColor(getBackground());
            offscreenGraphics.fillRect(0, 0, d.width, d.height);
            
            // Layout runs twice because layoutNode computes where children start before it
            // measures a node that still has zero size, so the first pass can stack children too
            // high; the second pass uses the sizes stored by the first.
            updateLayout();
            updateLayout();
            
            int xOffset = 0;
            int yOffset = 0;
            if (scrollPane!=null) {
                xOffset = scrollPane.getHorizontalScrollValue();
                yOffset = scrollPane.getVerticalScrollValue();
                int visibleWidth = d.width;
                int visibleHeight = d.height;
                int totalWidth = contentSize.width;
                int totalHeight = contentSize.height;
                // Offsets past the content size are clamped to it.
                if (xOffset>totalWidth) {
                    xOffset = totalWidth;
                }
                if (yOffset>totalHeight) {
                    yOffset = totalHeight;
                }
                // A real range is given when the content is wider than the canvas or is already
                // scrolled; for example a 200 px canvas and 350 px content give setValues(x, 200,
                // 0, 350). Otherwise the range is all zero, which TreeView can hide.
                if (visibleWidth<totalWidth || xOffset!=0) {
                    scrollPane.setHorizontalScrollValues(xOffset, visibleWidth, 0, totalWidth);
                } else {
                    scrollPane.setHorizontalScrollValues(0, 0, 0, 0);
                }
                if (visibleHeight<totalHeight || yOffset!=0) {
                    scrollPane.setVerticalScrollValues(yOffset, visibleHeight, 0, totalHeight);
                } else {
                    scrollPane.setVerticalScrollValues(0, 0, 0, 0);
                }
                // Read again because Scrollbar.setValues may adjust the value to fit the new
                // range, keeping it at most maximum minus visible.
                xOffset = scrollPane.getHorizontalScrollValue();
                yOffset = scrollPane.getVerticalScrollValue();
                // The translation lets drawTree use content coordinates unchanged.
                offscreenGraphics.translate(-xOffset, -yOffset);
            }
            drawTree(offscreenGraphics, controller.parentTree.treeRoot);
            // The translation is undone so the border is drawn in canvas coordinates.
            offscreenGraphics.translate(xOffset, yOffset);
            offscreenGraphics.setColor(Color.black);
            // When a scrollbar is shown on that side, the matching edge of the border is placed
            // one pixel further out, past the image.
            offscreenGraphics.drawRect(0, 0, (verticalBarVisible==true)?d.width:d.width-1, (horizontalBarVisible==true)?d.height:d.height-1);
            
            // Copy the off-screen image to the display
            g.drawImage(offscreenImage, 0, 0, null);
        } else {
            super.paint(g);
        }
    }
    
    public void setHorizontalBarVisible(boolean b) {
        horizontalBarVisible = b;
    }
    
    public void setVerticalBarVisible(boolean b) {
        verticalBarVisible = b;
    }
    
    /**
     * Zero sizes let the TreeView's GridBagLayout size the canvas purely by weights.
     */
    public Dimension getPreferredSize() {
        return EMPTY_SIZE;
    }
    
    public Dimension getMinimumSize() {
        return EMPTY_SIZE;
    }
    
    public boolean contains(int x, int y) {
        return getBounds().contains(x, y);
    }
    
    // ********************************************************************************************************************************
    // ********************* CLICKING
    
    public void mouseClicked(MouseEvent e) {
    }
    
    public void mouseEntered(MouseEvent e) {
    }
    
    public void mouseExited(MouseEvent e) {
    }
    
    public void mousePressed(MouseEvent e) {
        handleClick(e.getX(), e.getY());
    }
    
    public void mouseReleased(MouseEvent e) {
    }
    
    /**
     * Scroll offsets are added to turn canvas coordinates into content coordinates, matching the
     * node positions set by layoutNode. Returns false only when state is not 5.
     */
    public boolean handleClick(int x, int y) {
        if (state!=5) {
            return false;
        }
        long now = System.currentTimeMillis();
        int xOffset = 0;
        int yOffset = 0;
        if (scrollPane!=null) {
            xOffset = scrollPane.getHorizontalScrollValue();
            yOffset = scrollPane.getVerticalScrollValue();
            
            x += xOffset;
            y += yOffset;
        }
        TreeNode n = findNodeAt(controller.parentTree.treeRoot, x, y);
        if (n==null) {
            // When no label is hit, the point is tried again 20 px to the right, so a press on the
            // plus/minus box drawn left of a label lands on that label's node; only non-leaf nodes
            // are toggled. The press is reported as handled either way.
            n = findNodeAt(controller.parentTree.treeRoot, x+20, y);
            if (n!=null && n.isLeaf()==false){
                if (n.isExpanded()==true) {
                    controller.fireCollapsed(n);
                } else {
                    controller.fireExpanded(n);
                }
            }
            return true;
        } else if (n.isCheckable() && findNodeAt(controller.parentTree.treeRoot, x-14, y)==null) {
            fireAction(new ActionEvent(n, ActionEvent.ACTION_PERFORMED, "checkbox"));
            controller.fireCheckedChanged(n, !n.isChecked());
            return true;
        } else if (n==selectedNode) {
            // On a quick repeat press, the controller first gets fireNodeRemoved for the node. A
            // leaf then fires an action with a null command, and other nodes toggle expansion.
            if (now-lastClickTime<doubleClickInterval) {
                controller.fireNodeRemoved(n);
                if (n.isLeaf()) {
                    fireAction(new ActionEvent(n, ActionEvent.ACTION_PERFORMED, null));
                    // Push the last click time 50 ms ahead
                    lastClickTime = System.currentTimeMillis()+50;
                    return true;
                } else if (n.isExpanded()) {
                    controller.fireCollapsed(n);
                } else {
                    controller.fireExpanded(n);
                }
            }
            
        } else {
            // selectedNode is not changed here; only the nodeDeselected callback sets it.
            controller.fireNodeChanged(n);
            if (selectedNode!=null) {
                controller.fireUnhighlighted(selectedNode);
            }
            controller.fireHighlighted(n);
        }
        // Reached only by presses on a node that take neither the checkbox branch nor the leaf
        // double-click branch.
        lastClickTime = now;
        return true;
    }
    
    // ********************************************************************************************************************************
    // ********************* NODE LISTENER IMPLEMENTATION
    
    public void init() {
        // Has no effect until the first paint creates the offscreen image. It runs before
        // subscribing, so no events are received until then.
        updateLayout();
        controller.addListener(this);
    }
    
    public void nodeUnloaded(TreeNode node){};
    
    public void nodeLoaded(TreeNode node){};
    
    /**
     * Selection and change events only repaint, because node sizes are unaffected.
     */
    public void nodeChanged(TreeNode node){
        repaint();
    }
    
    public void nodeSelected(TreeNode node){
        repaint();
    }
    
    public void nodeDeselected(TreeNode node) {
        // The node passed in becomes the node that later presses are compared against.
        selectedNode = node;
        repaint();
    }
    
    public void nodeMoved(TreeNode node){
        selectedNode = null;
        repaint();
    }
    
    /**
     * Structure changes move rows, so layout runs again before repainting.
     */
    public void nodeRemoved(TreeNode node){
        refresh();
    }
    
    public void nodeExpanded(TreeNode node){
        refresh();
    }
    
    public void nodeReparented(TreeNode node, TreeNode parent){
        // The label or indent may have changed, so the node is re-measured before layout; this is
        // skipped silently before the first paint.
        measureNode(node);
        refresh();
    }
    
    public void nodeCollapsed(TreeNode node){
        refresh();
    }
    
    public void nodeRenamed(TreeNode node, String name){
        measureNode(node);
        refresh();
    }
    
    public void nodeInserted(TreeNode node, int position){
        measureNode(node);
        invalidate();
        refresh();
    }
    
    // ********************************************************************************************************************************
    
    public void measureNode(TreeNode node) {
        // Width is 6 px of padding plus the label width plus the node's indent, and height is 6 +
        // descent + half the font height, but at least the image height. For example, a 50 px
        // label with indent 16 gives w = 72; descent 3 and font height 14 give 16.
        if (offscreenGraphics!=null) {
            FontMetrics fm = offscreenGraphics.getFontMetrics(font);
            int width = 6+fm.stringWidth(node.getLabel());
            int height = 6+fm.getDescent()+(fm.getHeight()/2);
            node.w = width+node.indent;
            node.h = Math.max(height, node.imgHeight);
            // Only the first node measured sets rowHeight: with h = 16 and spacing 2, rowHeight is
            // 18 and halfSpacing is 9, and these become the vertical and horizontal scroll
            // increments.
            if (rowHeight==0) {
                rowHeight = node.h+spacing;
                halfSpacing = rowHeight/2;
                if (scrollPane!=null) {
                    scrollPane.setVerticalScrollIncrement(rowHeight);
                    scrollPane.setHorizontalScrollIncrement(halfSpacing);
                }
            }
        }
    }
    
    public void refresh() {
        updateLayout();
        repaint();
    }
    
    // ********************************************************************************************************************************
    // ********************* LAYOUT
    
    public Dimension layoutNode(TreeNode node, int x, int y) {
        Dimension box = null;
        node.x = x;
        node.y = y;
        int height = node.h;
        int width = node.w;
        int myX = x+indentWidth;
        int myY = y+height+spacing;
        int nodeCount = 0;
        // Nodes with both sizes zero, whether never measured or reset by updateFont, are measured
        // here.
        if (width==0 && height==0) {
            measureNode(node);
            height = node.h;
            width = node.w;
        }
        if (node.isExpanded()) {
            nodeCount = node.getChildCount();
        }
        for (int i = 0; i<nodeCount; i++) {
            TreeNode childNode = node.getChild(i);
            Dimension childBox = layoutNode(childNode, myX, myY);
            // The subtree width is the widest of the node itself and each child subtree plus the
            // indent.
            if (childBox.width+indentWidth>width) {
                width = childBox.width+indentWidth;
            }
            myY += childBox.height+spacing;
        }
        height = myY-y-spacing;
        return new Dimension(width, height);
    }
    
    public void updateLayout() {
        if (offscreenImage!=null) {
            // With boxes, the root starts indentWidth in, leaving room for its box drawn 15 px
            // left of the label; otherwise it starts 4 px in. The content size adds one indent and
            // one spacing as a margin.
            Dimension contentDimension = layoutNode(controller.parentTree.treeRoot, showBoxes?indentWidth:4, spacing);
            contentSize.width = contentDimension.width+indentWidth;
            contentSize.height = contentDimension.height+spacing;
        }
    }
    
    // ********************************************************************************************************************************
    // ********************* DRAW
    
    private void drawDottedLine(Graphics g, int x1, int y1, int x2, int y2) {
        // Draws every other pixel of a horizontal or vertical line
        Color normalColor = g.getColor();
        g.setColor(lineColor);
        if (x1 == x2) {
            // Only pixels at even absolute coordinates are drawn, so dots line up across separate
            // segments. Lines are drawn only when the first coordinate is not greater than the
            // second.
            for (int cnt = y1; cnt <= y2; cnt++) {
                if (cnt % 2 == 0) {
                    g.drawLine(x1, cnt, x2, cnt);
                }
            }
        }
        if (y1 == y2) {
            for (int cnt = x1; cnt <= x2; cnt++) {
                if (cnt % 2 == 0) {
                    g.drawLine(cnt, y1, cnt, y2);
                }
            }
        }
        g.setColor(normalColor);
    }
    
    private void drawPlusBox(Graphics g, int x, int y) {
        Color normalColor = g.getColor();
        g.setColor(boxColor);
        // drawRect with size 8 covers 9 px, so the bar at offset 4 is centred.
        g.drawRect(x,  y,  8,  8);
        g.setColor(markColor);
        g.drawLine(x+2,  y+4,  x+6,  y+4);
        g.drawLine(x+4,  y+2,  x+4,  y+6);
        g.setColor(normalColor);
    }
    
    private void drawMinusBox(Graphics g, int x, int y) {
        Color normalColor = g.getColor();
        g.setColor(boxColor);
        g.drawRect(x,  y,  8,  8);
        g.setColor(markColor);
        g.drawLine(x+2,  y+4,  x+6,  y+4);
        g.setColor(normalColor);
    }
    
    public void drawNodeLabel(TreeNode node, Graphics g) {
        if (scrollPane!=null) {
            // Colors come from the TreeView when there is one; otherwise the canvas colors are
            // used, with the system text highlight for selection.
            node.paint(g, scrollPane.getBackground(), scrollPane.getForeground(), scrollPane.getSelectionColor(), scrollPane.getTreeBackground());
        } else {
            node.paint(g, getBackground(), getForeground(), SystemColor.textHighlight, getBackground());
        }
    }
    
    public void drawTree(Graphics g, TreeNode node) {
        int nextX = -1;
        int nextY = -1;
        int oldY2 = -1;
        int centerY = 0;
        g.setFont(font);
        // Only the root's box and connector are drawn here; boxes for every other node are drawn
        // by its parent's loop below.
        if (node==controller.parentTree.treeRoot) {
            if (showBoxes) {
                centerY = node.y + node.h/2;
                if (!node.isLeaf()) {
                    if (node.isExpanded()==false) {
                        drawPlusBox(g, node.x-15, centerY-4);
                    } else {
                        drawMinusBox(g, node.x-15, centerY-4);
                    }
                    drawDottedLine(g, node.x-5, centerY, node.x-1, centerY);
                } else {
                    drawDottedLine(g, node.x-15, centerY, node.x-1, centerY);
                }
            }
            drawNodeLabel(node, g);
        } else {
            drawNodeLabel(node, g);
        }
        // The column of the vertical connector: with indentWidth 20, it is parent x + 9. A child
        // sits at parent x + 20, so its box spans parent x + 5 to + 13, and this column runs
        // through the box centre.
        int childBegin = node.x+(indentWidth/2)-1;
        int currentY2 = node.y+node.h;
        int currentY1 = -1;
        int nodeCount = 0;
        if (node.isExpanded()) {
            nodeCount = node.getChildCount();
        }
        for (int i = 0; i<nodeCount; i++) {
            TreeNode childNode = node.getChild(i);
            centerY = childNode.y+childNode.height/2;
            if (!childNode.isLeaf()) {
                if (childNode.isExpanded()==false) {
                    drawPlusBox(g, childNode.x-15, centerY-4);
                } else {
                    drawMinusBox(g, childNode.x-15, centerY-4);
                }
                // The horizontal line starts at childBegin + 4, the right edge of the box. The
                // vertical run stops at the box top (centerY - 4) and resumes from its bottom
                // (centerY + 4), so it never crosses the box.
                drawDottedLine(g, childBegin+4, centerY, childNode.x-1, centerY);
                // Vertical segments are drawn only for children whose centre is below y = 0.
                if (centerY>0) {
                    drawDottedLine(g, childBegin, currentY2, childBegin, centerY-4);
                    currentY1 = centerY+4;
                    currentY2 = currentY1;
                }
            } else {
                drawDottedLine(g, childBegin, centerY, childNode.x-1, centerY);
                if (centerY>0) {
                    drawDottedLine(g, childBegin, currentY2, childBegin, centerY);
                    currentY1 = centerY;
                    currentY2 = currentY1;
                }
            }
            drawTree(g, childNode);
        }
    }
    
    // ********************************************************************************************************************************
    // ********************* MISC UI CALLS
    
    public TreeNode findNodeAt(TreeNode node, int x, int y) {
        TreeNode n;
        if (node.contains(x,y)) {
            n = node;
        } else if (node.isLeaf() || !node.isExpanded()) {
            n = null;
        } else {
            int nodeCount = node.getChildCount();
            n = null;
            int i = 0;
            while (n==null && i<nodeCount) {
                TreeNode child = node.getChild(i);
                if (child.isExpanded()) {
                    n = findNodeAt(child, x, y);
                } else {
                    if (child.contains(x,y)) {
                        n = child;
                    } else {
                        n = null;
                    }
                }
                i++;
            }
        }
        return n;
    }
    
    public void setEnabled(boolean enabled) {
        // Repaints only when the enabled flag actually changes, but always passes the new state on
        // to the superclass.
        if (enabled) {
            if (!this.enabled) {
                Image oldEnabled = enabledImage;
                this.enabled = true;
                repaint();
            }
            super.setEnabled(true);
        } else {
            if (this.enabled) {
                Image oldDisabled = disabledImage;
                this.enabled = false;
                repaint();
            }
            super.setEnabled(false);
        }
    }
    
    // ********************************************************************************************************************************
    // ********************* FONTS
    
    public synchronized void updateFont(Font f) {
        // Every node size is zeroed so that the next layout re-measures all labels with the new
        // font.
        this.font = f;
        resetNodeSizes(controller.parentTree.treeRoot);
        refresh();
    }
    
    private void resetNodeSizes(TreeNode node) {
        node.h = 0;
        node.w = 0;
        // All children are visited, including those of collapsed nodes, so no stale size survives
        // expanding later.
        int nodeCount = node.getChildCount();
        for (int i = 0; i<nodeCount; i++) {
            resetNodeSizes(node.getChild(i));
        }
    }
    
    // ********************************************************************************************************************************
    // ********************* LISTENERS
    
    public void fireAction(ActionEvent e) {
        // A single listener is held; nothing happens when it is null.
        ActionListener listeners = actionListener;
        if (listeners!=null) {
            listeners.actionPerformed(e);
        }
    }
    
}
