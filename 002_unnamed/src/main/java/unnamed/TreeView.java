/*
 * Provides a Panel that lays out a TreeCanvas with a vertical scrollbar on its right and a
 * horizontal one below it, and acts as the canvas's source of scroll positions and colors. During
 * each paint the canvas pushes scroll ranges in and reads the positions back, while any scrollbar
 * adjustment just repaints the canvas so it reads the new values. A scrollbar can hide itself when
 * its range is at most 1, and each bar's visibility is reported back to the canvas for its border.
 * The second constructor ties the view to a TreeControl used for the component-holder and drag
 * support.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class TreeView extends Panel implements AdjustmentListener, ComponentHolder {
    
    /**
     * When true, a scrollbar is hidden whenever its maximum minus minimum is at most 1.
     */
    public boolean autoHideScrollbars = true;
    
    // Components
    public Scrollbar verticalScrollbar;
    public Scrollbar horizontalScrollbar;
    public TreeCanvas treeCanvas;
    
    public Color selectionColor = Color.blue;
    public Color treeBackground = Color.white;
    
    public TreeView(Font font, TreeNode controller, boolean showBoxes) {
        super();
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridheight = 1;
        c.gridwidth = 1;
        // The canvas takes all extra space in both directions; each scrollbar gets weight only
        // along its own axis.
        c.weightx = 100;
        c.weighty = 100;
        c.fill = GridBagConstraints.BOTH;
        treeCanvas = new TreeCanvas(font, controller, this, showBoxes);
        // The canvas subscribes to the controller before the view is shown.
        treeCanvas.init();
        add(treeCanvas, c);
        c.gridx = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.VERTICAL;
        verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
        add(verticalScrollbar, c);
        verticalScrollbar.addAdjustmentListener(this);
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 100;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
        add(horizontalScrollbar, c);
        horizontalScrollbar.addAdjustmentListener(this);
    }
    
    /**
     * Colors are read by the canvas on each paint, so a repaint is enough to apply them.
     */
    public synchronized void setSelectionColor(Color color) {
        selectionColor = color;
        treeCanvas.repaint();
    }
    
    public Color getSelectionColor() {
        return selectionColor;
    }
    
    public synchronized void setTreeBackground(Color color) {
        treeBackground = color;
        treeCanvas.repaint();
    }
    
    public Color getTreeBackground() {
        return treeBackground;
    }
    
    // ********************************************************************************************************************************
    // ********************* LISTENERS
    
    public void adjustmentValueChanged(final AdjustmentEvent e) {
        treeCanvas.repaint();
    }
    
    // ********************************************************************************************************************************
    // ********************* CALLS TO TREECANVAS
    
    public void setSize(Dimension d) {
        super.setSize(d);
    }
    
    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
    }
    
    public int getVerticalScrollValue() {
        return verticalScrollbar.getValue();
    }
    
    private void updateScrollbar(Scrollbar sb, int value, int visible, int minimum, int maximum) {
        sb.setValues(value, visible, minimum, maximum);
        // Hide the scrollbar when there is nothing to scroll, if auto-hide is on
        if (autoHideScrollbars==true && maximum-minimum<=1) {
            if (sb.isVisible()) {
                sb.setVisible(false);
                // Layout is redone only when visibility actually changes, so the canvas gains or
                // gives up the bar's space without a relayout on every paint.
                invalidate();
                validate();
            }
        } else {
            if (!sb.isVisible()) {
                sb.setVisible(true);
                invalidate();
                validate();
            }
        }
    }
    
    public void setVerticalScrollValues(int value, int visible, int minimum, int maximum) {
        updateScrollbar(verticalScrollbar, value, visible, minimum, maximum);
        treeCanvas.setVerticalBarVisible(verticalScrollbar.isVisible());
    }
    
    /**
     * A block step is ten units; with rowHeight 18 a page moves 180 px.
     */
    public void setVerticalScrollIncrement(int i) {
        verticalScrollbar.setUnitIncrement(i);
        verticalScrollbar.setBlockIncrement(i*10);
    }
    
    public int getHorizontalScrollValue() {
        return horizontalScrollbar.getValue();
    }
    
    public void setHorizontalScrollValues(int value, int visible, int minimum, int maximum) {
        updateScrollbar(horizontalScrollbar, value, visible, minimum, maximum);
        treeCanvas.setHorizontalBarVisible(horizontalScrollbar.isVisible());
    }
    
    public void setHorizontalScrollIncrement(int i) {
        horizontalScrollbar.setUnitIncrement(i);
        horizontalScrollbar.setBlockIncrement(i*10);
    }
    
    /**
     * Zero sizes leave sizing entirely to the enclosing container.
     */
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }
    
    public Dimension getPreferredSize() {
        return new Dimension(0, 0);
    }
    
    public void setAutoHideScrollbars(boolean b) {
        autoHideScrollbars = b;
        // The current values are re-applied so each bar hides or shows under the new setting right
        // away.
        setVerticalScrollValues(verticalScrollbar.getValue(), verticalScrollbar.getVisibleAmount(), verticalScrollbar.getMinimum(), verticalScrollbar.getMaximum());
        setHorizontalScrollValues(horizontalScrollbar.getValue(), horizontalScrollbar.getVisibleAmount(), horizontalScrollbar.getMinimum(), horizontalScrollbar.getMaximum());
        doLayout();
        repaint();
    }
    
    // ********************************************************************************************************************************
    // ********************* COMPONENT HOLDER IMPLEMENTATION
    
    public TreeControl target;
    
    public TreeView(TreeControl control, TreeNode controller) {
        // Defaults to a plain 10-point Dialog font with boxes shown.
        this(FontFactory.getFont("Dialog", Font.PLAIN, 10), controller, true);
        this.target = control;
        this.target=control;
    }
    
    /**
     * In drag mode the tree can be dragged onto widgets that accept it (see DragHandler).
     */
    public void setDragMode(boolean drag) {
        // At most one drag listener is added; enabling drag again is a no-op. Each drag event on
        // the canvas registers the canvas and target with the application.
        if (drag && dragStarter == null) {
            dragStarter = new MouseMotionAdapter() {
                public void mouseDragged(MouseEvent e) {
                    target.getContext().getAppMain().registerTarget(treeCanvas, target, null);
                }
            };
            treeCanvas.addMouseMotionListener(dragStarter);
        } else if (!drag && dragStarter != null) {
            treeCanvas.removeMouseMotionListener(dragStarter);
            dragStarter = null;
        }
    }

    /**
     * Non-null exactly while drag mode is on.
     */
    public MouseMotionAdapter dragStarter;

    /**
     * Returns the TreeControl passed to the second constructor; with the first constructor the
     * field is never set and stays null.
     */
    public Widget getComponentBase() {
        return target;
    }
    
    /**
     * The font goes to the canvas, which re-measures and lays out every node; the panel's own font
     * is not changed.
     */
    public void setFont(Font f) {
        treeCanvas.updateFont(f);
    }
    
}
