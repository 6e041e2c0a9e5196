/*
 * Shows a Graph as an AWT component, caching its rendering in an off-screen image that is rebuilt
 * only after the graph changes, the component is resized or the zoom window moves. Mouse input
 * drives three interactions: hover hints that show the nearest data point of registered plots in
 * speech-bubble boxes, rubber-band zoom selection inside the plot area, and vertical dragging of
 * points on editable 2D plots. Zoom is held as four fractions of the full data range, passed to
 * Graph.draw on each rebuild, and every accepted change is announced to registered
 * ActionListeners. reDraw paints synchronously through the component's current Graphics, and
 * several handlers end by recomputing hints and calling it.
 */
package org.renmefen.tg.live;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.Format;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.renmefen.awt.TextRectangle;
import org.renmefen.tg.BarPlot;
import org.renmefen.tg.Graph;
import org.renmefen.tg.GraphChangeEvent;
import org.renmefen.tg.GraphChangeListener;
import org.renmefen.tg.MultiDataSeries;
import org.renmefen.tg.Plot;
import org.renmefen.tg.Plot2D;

/**
 * Acts as its own mouse, motion, key, component and graph-change listener, so all interaction
 * state lives in the fields below and is shared between the handlers.
 */
public class GraphComponent
   extends Component
   implements MouseListener, MouseMotionListener, ComponentListener, GraphChangeListener, KeyListener {
   
   private Graph    graph;  // Graph object held - attributed by the ctor
      
   private boolean mouseInside = false; // true when mouse is inside
   private int mouseX;
   private int mouseY;
   private Image offScreenImage;
   /**
    * Cleared wherever the cached picture goes stale; paint rebuilds the image only while this is
    * false, and the flag also tells paint that hints must be recomputed.
    */
   private boolean offScreenImageReady = false;                  // If true then don't attempt to repaint the image

   /**
    * Plots registered for hints, in registration order; edit-drag and hint searches walk this
    * list, and each entry has a matching HintSettings in hintSettings.
    */
   private Vector          hintPlots = new Vector();
   /**
    * Lets inPlotArea notice a changed plot area and redo the layout before hit-testing.
    */
   private Rectangle       lastPlotArea;     // contains last known plot area rectangle
   private Hashtable       hintSettings = new Hashtable();

   /**
    * Press position, kept unchanged while the meta modifier is down; the drag position is clamped
    * to the plot area in mouseDragged.
    */
   private int             mouseDownX, mouseDownY;
   private int             mouseDragX, mouseDragY;

   /**
    * Hints for the current mouse position, rebuilt by createHints and compared element by element
    * in mouseMoved to skip needless repaints.
    */
   private ComparableVector hints = new ComparableVector(this);

   private boolean zoomable = true;
   private boolean zoomSelectionMode = false;
   private boolean zoomed = false;
   private boolean editDragMode = false;

   /**
    * Set by isEditDrag when the mouse is within 3 pixels of a point on an editable plot; used and
    * reset in mouseReleased.
    */
   private Plot2D editedPlot = null;
   private int editedPlotDataPointIndex = -1;
   private double newEditedVal = 0.0;
   
   private Color zoomLineColor = new Color(0x3399FF);

   /**
    * Visible window as fractions of the full range, with 0 <= left < right <= 1 and 0 <= bottom <
    * top <= 1; the start values show everything.
    */
   private double leftZoomFactor = 0.0;
   private double rightZoomFactor = 1.0;
   private double topZoomFactor = 1.0;
   private double bottomZoomFactor = 0.0;
   
   /**
    * Upper limit for the magnification 1/(right-left) and 1/(top-bottom); with 500 a window
    * narrower than 1/500 of the range is refused.
    */
   private int maxHorZoomPercent = 500;
   private int maxVertZoomPercent = 500;
   
   /**
    * Replaced by a new copy on every add or remove, so firing can walk the current vector without
    * locking.
    */
   private transient Vector actionListeners;

   private boolean autoRedraw = true;
      
   ////////////////////////////////////////////////////////////////////
   // Hint
   ////////////////////////////////////////////////////////////////////
   
   private class Hint {
      public Plot2D   soughtPlot;
      public Object   soughtXValue = "?";
      public Object   soughtYValue = "?";
      public int      soughtPixelX = 0;
      public int      soughtPixelY = 0;
      public int      dataSeriesIndex;
      
      /**
       * One hint: the plot, the data point's first two coordinates, its pixel position and its
       * index in the series.
       */
      public Hint(Plot2D plot, Object xVal, Object yVal, int x, int y, int index) {
         soughtPlot = plot;
         soughtXValue = xVal;
         soughtYValue = yVal;
         soughtPixelX = x;
         soughtPixelY = y;
         dataSeriesIndex = index;
      }
      
      
      /**
       * Two hints match only for the same plot instance and equal values, pixel position and
       * index; mouseMoved relies on this to tell whether the hint set changed.
       */
      public boolean equals(Object anotherObj) {
         if (!(anotherObj instanceof Hint)) return false;
         Hint h = (Hint) anotherObj;
         return (soughtPlot == h.soughtPlot &&
                 soughtXValue.equals(h.soughtXValue) &&
                 soughtYValue.equals(h.soughtYValue) &&
                 soughtPixelX == h.soughtPixelX &&
                 soughtPixelY == h.soughtPixelY &&
                 dataSeriesIndex == h.dataSeriesIndex);
      }
   }
   
   ////////////////////////////////////////////////////////////////////
   // ComparableVector
   ////////////////////////////////////////////////////////////////////

   private static class ComparableVector extends Vector {

      private final GraphComponent graphComponent;

      private ComparableVector(GraphComponent graphComponent) {
         this.graphComponent = graphComponent;
      }

      /**
       * Accepts any Vector of the same size whose elements are pairwise equal in order, so the
       * same hints in a different order compare as different.
       */
      public boolean equals(Object anotherObj) {
         if (!(anotherObj instanceof Vector)) return false;
         Vector v = (Vector)anotherObj;
         if (v.size() != size()) return false;
         for (int i = 0; i<size(); i++) {
            if (!elementAt(i).equals(v.elementAt(i))) return false;
         }
         return true;
      }

   }
   ///////////////////////////////////////////////////////////////////


   public GraphComponent(Graph argGraph) {
      // Registers itself before storing the graph; the graph keeps this component as a change
      // listener until setGraph swaps it.
      this.addComponentListener(this);
      argGraph.addGraphChangeListener(this);
      graph = argGraph;
      this.addMouseListener(this);
      this.addMouseMotionListener(this);
      this.addKeyListener(this);
   }
   
   
   public void paintOffScreen(Graphics g, int actualGraphWidth, int actualGraphHeight) {
      // Draws the whole, unzoomed range at the given size into any Graphics, without touching the
      // cached image or zoom state.
      graph.draw(g, new Rectangle(0,0,actualGraphWidth, actualGraphHeight), false, 0.0, 1.0, 0.0,1.0);
   }


   public void paint(Graphics g) {
      Graphics offScreenImageGraphics;

      // Captured before the rebuild resets the flag, so hints are recomputed once after each new
      // image.
      boolean hintsWereNotDrawnLastTime = !offScreenImageReady;

      // redraw off screen data
      if (!offScreenImageReady) {
         try {
             // A failing allocation, such as running out of memory on a large size, leaves the
             // flag false so the next paint tries again.
             offScreenImage = this.createImage(this.getSize().width, this.getSize().height);
         }
         catch (Throwable oome) {
             return;
         }
         if (offScreenImage == null) {
            System.out.println("strange: this.createImage() returned null");
            return;
         }
         offScreenImageGraphics = offScreenImage.getGraphics();
         // The false argument draws the graph, in contrast to the layout-only pass in inPlotArea;
         // the zoom fractions pick the visible window.
         graph.draw(offScreenImageGraphics, new Rectangle(0,0,this.getSize().width, this.getSize().height), false,
             leftZoomFactor, rightZoomFactor, bottomZoomFactor,topZoomFactor);
         offScreenImageGraphics.dispose();
         offScreenImageReady = true;
      } // of if (!offScreenImageReady)

      g.drawImage(offScreenImage, 0, 0, this);

      // The rubber band spans press and drag points whichever way the mouse went, using min for
      // the corner and abs for the size.
      if (zoomSelectionMode) {
         g.setColor(this.zoomLineColor);
         g.drawRect(Math.min(mouseDragX,mouseDownX), Math.min(mouseDragY,mouseDownY), Math.abs(mouseDragX-mouseDownX), Math.abs(mouseDragY-mouseDownY));
      }

      // hints
      if (mouseInside && !this.zoomSelectionMode) {                   // something should be drawn after off-screen image
         // The synthetic move at the last mouse position rebuilds hints for the new layout; if
         // they differ, mouseMoved calls reDraw, which reenters paint once, now with the image
         // ready, so the chain stops there.
         if (hintsWereNotDrawnLastTime) mouseMoved(new MouseEvent(this,MouseEvent.MOUSE_MOVED,0,0,mouseX, mouseY,0,false));
         drawHints(g);
      }
      
   }


   public Dimension getMinimumSize() {
      return new Dimension(298, 140);
   }


   public Dimension getPreferredSize() {
      return new Dimension(298, 140);
   }


   public void mouseClicked(MouseEvent evt) {          // mouse complete click
      // A double click resets both axes to the full range without the setters redrawing, then does
      // one redraw and recomputes hints at the click point.
      if (evt.getClickCount() == 2) {
         if (zoomed) {
            setHorZoomFactor(0, 1, false);
            setVertZoomFactor(0, 1, false);
            zoomed = false;
            offScreenImageReady = false;
            reDraw();
            mouseMoved(evt);
         }
      }
   }


   public void mousePressed(MouseEvent evt) {
      // The edit check runs on every press, so a press near an editable point starts an edit drag
      // instead of a zoom selection.
      if (!evt.isMetaDown()) { mouseDownX = evt.getX(); mouseDownY = evt.getY(); }
      if (isEditDrag(evt)) {
         editDragMode = true;
      }
   }


   public void mouseReleased(MouseEvent evt) {
      // Commits the edit by passing the point's index, its x value (dimension 0) and the last
      // dragged y value; mouseDragged has already written that value into the series.
      if (editDragMode) {
         editedPlot.acceptDataPointChangeY(
             editedPlotDataPointIndex,
             editedPlot.getDataSeries().getDoubleValue(0, editedPlotDataPointIndex),
             newEditedVal);
         editedPlot = null;
         editedPlotDataPointIndex = -1;
         editDragMode = false;
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      if (zoomable && (zoomSelectionMode)) {
         // A drag flat in either direction does not zoom, but selection mode still ends below.
         if ((mouseDownX != mouseDragX) && (mouseDownY != mouseDragY)) {
            // Graph Border coordinates
            int zoombXMinHorDrag = mouseDownX-graph.getPlotArea().x;
            int zoombXMaxHorDrag = mouseDragX-graph.getPlotArea().x;
            int zoombYMaxVertDrag = mouseDownY-graph.getPlotArea().y;
            int zoombYMaxminVDrag = mouseDragY-graph.getPlotArea().y;
            // Percent of Graph Area (0.0,1.0)
            double zoomXMinHorDrag = (double)Math.min(zoombXMinHorDrag, zoombXMaxHorDrag)/graph.getPlotArea().width;
            double zoomXMaxHorDrag = (double)Math.max(zoombXMinHorDrag, zoombXMaxHorDrag)/graph.getPlotArea().width;
            double zoomYMaxVertDrag = 1-(double)Math.min(zoombYMaxVertDrag, zoombYMaxminVDrag)/graph.getPlotArea().height;
            double zoomYMinVertDrag = 1-(double)Math.max(zoombYMaxVertDrag, zoombYMaxminVDrag)/graph.getPlotArea().height;
            // Relative to Visible Graph Borders
            double xMinRDrag = leftZoomFactor+zoomXMinHorDrag*(rightZoomFactor-leftZoomFactor);
            double xMaxRDrag = leftZoomFactor+zoomXMaxHorDrag*(rightZoomFactor-leftZoomFactor);
            double zoomMaxvRDrag = bottomZoomFactor+zoomYMaxVertDrag*(topZoomFactor-bottomZoomFactor);
            double zoomMinvRDrag = bottomZoomFactor+zoomYMinVertDrag*(topZoomFactor-bottomZoomFactor);
            // Set graph zoom factors
            setHorZoomFactor(xMinRDrag, xMaxRDrag, false);
            setVertZoomFactor(zoomMinvRDrag, zoomMaxvRDrag, false);
            zoomed = true;
            offScreenImageReady = false;
         }
         zoomSelectionMode = false;
         mouseMoved(evt);
         reDraw();
      }
   }


   public void mouseEntered(MouseEvent evt) {
      mouseInside = true;
   }


   public void mouseExited(MouseEvent evt) {
      mouseInside = false;
      // Redraws only when some hint is visible, so paint can leave hints out now that mouseInside
      // is false.
      if (areHintsToBeShown()) reDraw();
   }


   /**
    * Besides answering, records the mouse position and, on success, the plot and point index that
    * mouseDragged and mouseReleased edit.
    */
   protected boolean isEditDrag (MouseEvent evt) {
      mouseX = evt.getX();
      mouseY = evt.getY();

      if (!inPlotArea(mouseX, mouseY)) return false;  // Hint is not within Plot Rect - no hint

      // Look for nearest data point
      for (int i = 0; i<hintPlots.size(); i++) { // for all plots to be shown
         Plot plotItr = (Plot)hintPlots.elementAt(i);
         if (plotItr instanceof Plot2D) {
            Plot2D plot = (Plot2D)plotItr;
            if(plot.isEditable()) {
               int dataSeriesIndex = -1;
               Point pixelPoint = new Point();
               MultiDataSeries mds = plot.getDataSeries();
               // Series without values or with fewer than two dimensions are skipped, since edits
               // change dimension 1.
               if ((plot.getDataSeries().getValueCount() == 0) || mds.getDimensionCount()<2) continue; // no data
               dataSeriesIndex = getClosestDataPoint(plot, mouseX, mouseY, pixelPoint);

               int distance = (pixelPoint.x-mouseX)*(pixelPoint.x-mouseX)+(pixelPoint.y-mouseY)*(pixelPoint.y-mouseY);
               // Squared distance up to 9 means within 3 pixels of the point.
               if (distance > 9) continue;

               this.editedPlot = plot;
               editedPlotDataPointIndex = dataSeriesIndex;
               return true;
            }
         }
      }
      return false;
   }


   public void mouseDragged(MouseEvent evt) {
      if (editDragMode) {
         // Converts the pixel y back into a data value and writes it into dimension 1 at once, so
         // each redraw shows the point following the mouse.
         newEditedVal =
             editedPlot.getScaleRasterizerY().getRealValue(evt.getY());

         editedPlot.getDataSeries().setDoubleValue(1, editedPlotDataPointIndex, newEditedVal);

         setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
      } else if (zoomable && graph.getPlotArea().contains(mouseDownX, mouseDownY)) {
         zoomSelectionMode = true;
      } else return;

      mouseDragX = evt.getX();
      // Clamping keeps the rubber band and the zoom fractions computed on release within the plot
      // area, so fractions stay between 0 and 1.
      if (mouseDragX < graph.getPlotArea().x) {
         mouseDragX = graph.getPlotArea().x;
      } else if (mouseDragX > graph.getPlotArea().x + graph.getPlotArea().width)
         mouseDragX = graph.getPlotArea().x + graph.getPlotArea().width;

      mouseDragY = evt.getY();
      if (mouseDragY < graph.getPlotArea().y) {
         mouseDragY = graph.getPlotArea().y;
      } else if (mouseDragY > graph.getPlotArea().y + graph.getPlotArea().height)
         mouseDragY = graph.getPlotArea().y + graph.getPlotArea().height;

      // In zoom mode this repaint also depends on visible hints.
      if (editDragMode || areHintsToBeShown()) reDraw();
   }

   public boolean inPlotArea (int x, int y) {
      Rectangle plotAreaNow = graph.getPlotArea();
      // When the plot area differs from the one last seen, or on the first call, a layout pass
      // (true argument) at the current size and zoom recomputes it before the point is tested.
      if ((lastPlotArea == null) ||
          !(lastPlotArea.equals(plotAreaNow))) {

         // plot area changed - recompute layout without painting
         Graphics g = getGraphics();
         graph.draw(g, new Rectangle(0,0,this.getSize().width, this.getSize().height), true,
             leftZoomFactor, rightZoomFactor, bottomZoomFactor, topZoomFactor);
         g.dispose();
      }
      // Stored only after the comparison, so the next call compares against this area.
      lastPlotArea = plotAreaNow;
      if (lastPlotArea == null) return false;
      if (plotAreaNow == null) return false;
      if (plotAreaNow.contains(x,y)) return true; else return false;
   }

   public void createHints(MouseEvent evt) {
      // Cleared first, so a mouse outside the plot area leaves no hints.
      hints.removeAllElements();
      
      mouseX = evt.getX(); mouseY = evt.getY();

      if (!inPlotArea(mouseX, mouseY)) return;  // Hint is not within Plot Rect - no hint

      // Look for nearest data point for all plots to be shown 
      for (int i = 0; i<hintPlots.size(); i++) { // for all plots to be shown
         Plot plotItr = (Plot)hintPlots.elementAt(i);

         if (plotItr instanceof Plot2D) {
            Plot2D plot = (Plot2D)plotItr;
            int dataSeriesIndex = -1;
            Point pixelPoint = new Point();
            MultiDataSeries mds = plot.getDataSeries();
            if ((plot.getDataSeries().getValueCount() == 0) || mds.getDimensionCount()<2) continue; // no data
            dataSeriesIndex = getClosestDataPoint(plot, mouseX, mouseY, pixelPoint);

            int distance = (pixelPoint.x-mouseX)*(pixelPoint.x-mouseX)+(pixelPoint.y-mouseY)*(pixelPoint.y-mouseY);
            // Only plots registered through addHintPlot are in hintPlots, so their settings are
            // present; a point counts if its squared distance is within radius squared, e.g.
            // radius 10 allows up to 100.
            int visRadius = ((HintSettings)hintSettings.get(plot)).getHintVisRadius();
            if (distance > visRadius*visRadius) continue; // visRadius is too far

            // Stores the raw values of dimensions 0 and 1; formatting happens later in drawHints.
            hints.addElement(new Hint(plot, mds.getValue(0, dataSeriesIndex),
                                      mds.getValue(1, dataSeriesIndex), pixelPoint.x, pixelPoint.y, dataSeriesIndex));
         }
      }
   }

   /**
    * Linear scan over all points, comparing squared pixel distances; the strict less-than keeps
    * the first of equally close points, and the chosen point's pixel position is written into
    * pixelPoint.
    */
   protected int getClosestDataPoint(Plot2D plot, int mouseX, int mouseY,
         Point pixelPoint) {

      MultiDataSeries mds = plot.getDataSeries();
      // With an empty series the loop never runs, giving index 0 and pixel (0,0); callers skip
      // such series first.
      pixelPoint.x = pixelPoint.y = 0;
      int dataSeriesIndex = 0;
      int distance, pixArg, realArg, minDistance = Integer.MAX_VALUE;

      for (int j = 0; j<mds.getValueCount(); j++) { // for each data point of current plot
         pixArg = plot.getScaleRasterizerX().getPixelValue(mds.getDoubleValue(0, j)); // get its pixel value                            
         realArg = plot.getScaleRasterizerY().getPixelValue(mds.getDoubleValue(1, j));                                                           
         // For a BarPlot of orientation 1 a mouse left of the point counts only its vertical
         // distance, and for other orientations a mouse below the point counts only its horizontal
         // distance, so positions on those sides are measured along one axis.
         if (plot instanceof BarPlot) {
            if (((BarPlot)plot).getOrientation()==1) {
               if (mouseX < pixArg) distance = (realArg-mouseY)*(realArg-mouseY);
               else distance = (pixArg-mouseX)*(pixArg-mouseX)+(realArg-mouseY)*(realArg-mouseY);
            } else {
               if (mouseY > realArg) distance = (pixArg-mouseX)*(pixArg-mouseX);
               else distance = (pixArg-mouseX)*(pixArg-mouseX)+(realArg-mouseY)*(realArg-mouseY);
            }
         } else distance = (pixArg-mouseX)*(pixArg-mouseX)+(realArg-mouseY)*(realArg-mouseY);

         if (distance < minDistance) {
            minDistance = distance;
            dataSeriesIndex = j;
            pixelPoint.x = pixArg;
            pixelPoint.y = realArg;
         }
      } // of for each data point of current plot
      return dataSeriesIndex;
   }

   public void mouseMoved(MouseEvent evt) {
      if (!areHintsToBeShown()) return; // no hints - no need to recalc them
      // A copy of the previous hints is kept so the redraw can be skipped when nothing changed.
      ComparableVector oldHints = (ComparableVector)hints.clone();
      createHints(evt);
      
      // Also runs the edit hit test so the cursor hints at a possible vertical drag.
      if (isEditDrag(evt)) {
         setCursor(new Cursor(Cursor.N_RESIZE_CURSOR));
      } else {
         setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
      
      if (hints.equals(oldHints)) return;
      reDraw();
   }
   

   public void drawHints(Graphics g) {
      try {
         if (hints.size() == 0) return; // no hints to be shown now

         // One slot per hint; slots of invisible hints or earlier ones stay null and are skipped
         // in the overlap test.
         Rectangle[] drawnBubbles = new Rectangle[hints.size()];

         for (int h = 0; h < hints.size(); h++) {
            Hint hint = (Hint)hints.elementAt(h);
            HintSettings currSettings = (HintSettings)hintSettings.get(hint.soughtPlot);
            if (!currSettings.isVisible()) continue;
            
            int arrowToX = hint.soughtPixelX, arrowToY = hint.soughtPixelY;
            // For bar plots the arrow tip follows the mouse when it lies left of (orientation 1)
            // or below (orientation 2) the data point.
            if (hint.soughtPlot instanceof BarPlot) {
               BarPlot barPlot = (BarPlot)hint.soughtPlot;
               if (barPlot.getOrientation() == 1) {
                  arrowToX = Math.min(arrowToX, mouseX);
               } else if (barPlot.getOrientation() == 2) {
                  arrowToY = Math.max(arrowToY, mouseY);
               }
            }
            
            g.setFont(currSettings.getFont());
            FontMetrics fontMetrics = g.getFontMetrics();
            String current;

            // A template with a brace is run through MessageFormat with the point's coordinates as
            // arguments; otherwise it is shown as plain text.
            if (currSettings.getTemplate().indexOf("{") >= 0) { // use template to format hint
               int[] indices = new int [3];
               indices[0] = currSettings.getTemplate().indexOf("{0");
               indices[1] = currSettings.getTemplate().indexOf("{1");
               indices[2] = currSettings.getTemplate().indexOf("{2");
               MultiDataSeries mds = hint.soughtPlot.getDataSeries();
               Object [] dataPoint = new Object[mds.getDimensionCount()];
               for (int i = 0; i < dataPoint.length; i++) {
                  dataPoint[i] = mds.getValue(i, hint.dataSeriesIndex);
               }
               // Since some of data point coordinates might be double value (i.e. needed to be formated) and some might be String values (not needed to be formated)
               // and all of these values are to formated explicitely in the order of "{0", "{1", "{2" - because of this order we need to shift an index to be 
               // specified with setFormat method of MessageFormat 
               MessageFormat msgFormat = new MessageFormat(currSettings.getTemplate());
               for (int i = 0; i<indices.length; i++) { // for each data coordinate
                  // Coordinates beyond the series' dimensions are skipped, because indices has
                  // three entries and dataPoint is sized from the dimension count.
                  if (i >= dataPoint.length || dataPoint[i] instanceof String) continue; // no need to format String coord
                  if (indices[i] == -1) continue; // no data coord of this index
                  int shift = 0; // index shift
                  // Example: template "{1} at {0}" has "{0" at 7 and "{1" at 0, so argument 0 gets
                  // shift 1 and argument 1 gets shift 0, matching the order in which MessageFormat
                  // numbers its format elements.
                  for (int j = 0; j<indices.length; j++) { // for each data coord (again)
                     if ((j != i) && (indices[j] != -1) && (indices[j] < indices[i])) shift ++;
                  }
                  
                  Format format;
                  // Settings formats are looked up by the same order of appearance; without one,
                  // argument 0 takes the horizontal axis's last tick label format and others the
                  // vertical axis's.
                  if (currSettings.getFormat(shift) == null) {
                     // use format picked up from axis
                     switch (i) {
                        case 0: 
                           format = hint.soughtPlot.getHorAxis().getTickSizeProducer().getLastTickLabelFormat();
                           break;
                        default: 
                           format = hint.soughtPlot.getVertAxis().getTickSizeProducer().getLastTickLabelFormat();
                     }
                  } else {
                     // use specified format in hint settings
                     format = currSettings.getFormat(shift);
                  }

                  msgFormat.setFormat(shift, format);
               }

               current = msgFormat.format(dataPoint);
            } else current = currSettings.getTemplate(); // templateContains no formatting

            TextRectangle textRectangle = new TextRectangle(current);
            textRectangle.setFont(currSettings.getFont());
            textRectangle.setFontColor(currSettings.getFontColor());
         
            // a box conatining node info is drawn here
            int textWidth = textRectangle.getWidth(g);
            int textHeight = textRectangle.getHeight(g);
            boolean intersects = false; // to be true if hint rectangle named currentBubble intersects with already drawn ones (drawnBubbles)
            int attempts=0; // to try to pick up new vert shift for the box
            
            int shiftInSteps = 0;
            do { // for least intersection with other bubbles
               int requiredWidth = textWidth + 2 * currSettings.getHorMargin();
               int requiredHeight = textHeight + 2 * currSettings.getVertMargin();
               // The bubble goes right of the target when it and the arrow would not fit left of
               // it; it is then moved left if it would pass the right edge.
               boolean toTheRight = (requiredWidth + currSettings.getArrowWidth() > arrowToX);
               int leftX = (toTheRight) ?
                  arrowToX + currSettings.getArrowWidth() : // to the right
                  arrowToX - currSettings.getArrowWidth() - requiredWidth; // to the left
               if (leftX + requiredWidth > getSize().width) {
                  leftX = getSize().width - requiredWidth - 1;
               }

               // A positive fall puts the bubble below the target; the bubble is pushed up if it
               // would pass the bottom edge.
               int topY = arrowToY + currSettings.getFall();
               if (topY+requiredHeight > getSize().height) {
                  topY = getSize().height -requiredHeight -1;
               }
               int currentBubbleHintTop = topY;
               // Reset for each placement, allowing up to two extra shifts when the bubble leaves
               // the component vertically.
               attempts = 0; 
               do {
                  // After an overlap the step count alternates sides, 0 to -1 (or 1 when fall is
                  // not positive), then 2, -2, 3 and so on, each step moving by the bubble height
                  // plus one pixel.
                  if (intersects) {               // if new shift for the hint window needed
                     if (shiftInSteps == 0) shiftInSteps = (currSettings.getFall() > 0) ? (-1) : 1;
                     else if (shiftInSteps > 0) shiftInSteps = -shiftInSteps;
                     else shiftInSteps = 1 - shiftInSteps;
                  }
                  topY = currentBubbleHintTop + shiftInSteps * (requiredHeight + 1);
               } while (((topY+requiredHeight > getSize().height) || (topY <= 0)) 
                  && (attempts++ < 2));

               Rectangle currentBubble = new Rectangle(leftX, topY, requiredWidth, requiredHeight);
               intersects = false;
               // Tests only bubbles of earlier hints; the loop retries placement until one fits
               // without overlap.
               for (int i = 0; i<h; i++) { // for all prev drawn bubbles
                  if (drawnBubbles[i] != null && drawnBubbles[i].intersects(currentBubble)) {
                     intersects = true;
                     break; // no sense to continue
                  }
               }
         
               if (!intersects) { // no intersections - draw an bubble and exit
                  
                  // drawing arrow
                  int bubbleXNowValid =
                      toTheRight ?
                      leftX + currSettings.getHorMargin() : // off from the left border
                      leftX + currSettings.getHorMargin() + textWidth; // off from the right border
                  int bubbleYNowValid = topY + currSettings.getVertMargin();
                  g.setPaintMode();
                  g.setColor(currSettings.getBgColor());
                  g.fillPolygon(new int[] 
                     {bubbleXNowValid, bubbleXNowValid, arrowToX}, 
                     new int[] {bubbleYNowValid, bubbleYNowValid + textHeight, arrowToY}, 
                     3
                     );
                  g.setColor(currSettings.getBorderColor());
                  g.drawPolygon(new int[] 
                     {bubbleXNowValid, bubbleXNowValid, arrowToX}, 
                     new int[] {bubbleYNowValid, bubbleYNowValid + textHeight, arrowToY}, 
                     3
                     );
                  // drawing bubble rect
                  g.setColor(currSettings.getBgColor());
                  // Corner arcs use twice the margins, so rounding stays within the padding.
                  g.fillRoundRect(currentBubble.x, currentBubble.y, currentBubble.width, currentBubble.height, currSettings.getHorMargin()*2, currSettings.getVertMargin()*2);
                  g.setColor(currSettings.getBorderColor());
                  g.drawRoundRect(currentBubble.x, currentBubble.y, currentBubble.width, currentBubble.height, currSettings.getHorMargin()*2, currSettings.getVertMargin()*2);
                  
                  // drawing text
                  textRectangle.draw(g, leftX + currSettings.getHorMargin(), topY + currSettings.getVertMargin());
         
                  // Recorded so later hints in this pass avoid this rectangle.
                  drawnBubbles[h] = currentBubble; // remember newly drawn bubble rect for later checks
                  break;
               }
               // intersections - let's try again
            } while (true);
         } // of for each hint
      }
    catch (Throwable t) {
        System.out.println("throw in GraphComponent.drawHints");
        t.printStackTrace(System.out);
    }
   } //of void drawHints


   /**
    * @param graph2D The graph to set.
    */
   public void setGraph(Graph graph2D) {
      // Moves the change listener to the new graph, drops the cached image and clears the hinted
      // plots, which belonged to the old graph.
      if (graph != null) graph.removeGraphChangeListener(this);
      graph = graph2D;
      graph.addGraphChangeListener(this);
      offScreenImageReady = false;
      hintPlots.removeAllElements();
   }


   /**
    * @return Returns the graph.
    */
   public Graph getGraph() {
      return graph;
   }

   public void componentResized(ComponentEvent e) {
       // The next paint then creates an image of the new size.
       offScreenImageReady = false;
   }


   public void componentMoved(ComponentEvent e) {    }
   public void componentShown(ComponentEvent e) {   }
   public void componentHidden(ComponentEvent e) {    }


   public void graphChanged(GraphChangeEvent evt) {
      // The image is always marked stale; with autoRedraw off, it is rebuilt on the next paint.
      offScreenImageReady = false;
      if (autoRedraw) reDraw();
   }




   public void addHintPlot (Plot plot) {
      boolean plotBelongsToGraph = false;
      // Membership is checked by identity against the graph's plots; registering again keeps one
      // list entry but replaces its settings with new defaults.
      for (int i = 0; i<graph.getPlotCount(); i++) {
         if (graph.getPlot(i) == plot) plotBelongsToGraph = true;
      }
      if (plotBelongsToGraph) {
         if (!hintPlots.contains(plot)) hintPlots.addElement(plot);
         hintSettings.put(plot, new HintSettings());
      } else throw new IllegalArgumentException("graph does not contain the plot passed");
   }
   
   
   public void removeHintPlot(Plot plot) {
      hintPlots.removeElement(plot);
      // Removes both the list entry and its settings so the two stay in step.
      hintSettings.remove(plot);
   }


   public void removeAllHintPlots() {
      hintPlots.removeAllElements();
      hintSettings.clear();
   }


   public HintSettings getHintSettings(Plot plot) {
      HintSettings res = (HintSettings)hintSettings.get(plot);
      // Callers must register the plot with addHintPlot first.
      if (res == null) throw new IllegalArgumentException("no such plot among regestered hinted plots");
      return res;
   }


   public void setZoomable (boolean flag) {
      zoomable = flag;
   }


   public boolean isZoomable () {
      return zoomable;
   }


   /**
    * Performs screen update.
    */
   public void reDraw() {
      // Paints at once through getGraphics instead of queuing a repaint; before the component is
      // displayable getGraphics returns null and nothing happens.
      Graphics g = getGraphics(); 
      if (g != null) {
          this.paint(g);
          g.dispose();
      }
   }


   public void keyTyped(KeyEvent evt) { }


   public void keyPressed(KeyEvent evt) { 
      // Escape cancels a rubber-band selection without zooming and recomputes hints at the last
      // drag point.
      if (this.zoomSelectionMode && evt.getKeyCode()==KeyEvent.VK_ESCAPE) {
         zoomSelectionMode = false;
         mouseMoved(new MouseEvent(this, MouseEvent.MOUSE_MOVED,0,0,mouseDragX, mouseDragY,0,false));
         reDraw();
      }
    }


   public void keyReleased(KeyEvent evt) { }


   private boolean areHintsToBeShown() {
      // True when any registered plot has visible settings; with no registered plots it is false
      // and hint work is skipped.
      Enumeration keys = hintSettings.keys();
      
      while (keys.hasMoreElements()) if (((HintSettings)hintSettings.get(keys.nextElement())).isVisible()) return true;
      return false;
   }


   public void setZoomLineColor(Color color) {
      zoomLineColor = color;
   }


   public Color getZoomLineColor() {
      return zoomLineColor;
   }


   /*
    * zoom manipulation methods
    */
   public void setHorZoomFactor (double leftZoomFactor, double rightZoomFactor) {
      setHorZoomFactor (leftZoomFactor, rightZoomFactor, true);
   }


   public void setHorZoomFactor (double leftZoomFactor, double rightZoomFactor, boolean  reDraw) {
      // Out-of-range or reversed bounds throw, so a zero-width window is rejected here.
      if ((leftZoomFactor < 0 || leftZoomFactor > 1.0) 
         ||
         (rightZoomFactor < 0 || rightZoomFactor > 1.0) 
         ||
         (leftZoomFactor >= rightZoomFactor)
         ) throw new IllegalArgumentException("inequality violation: 0.0 <= leftZoomFactor < rightZoomFactor <= 1.0");
         
      // Too strong a zoom is ignored quietly: e.g. 0.1 to 0.1019 gives about 526, at or above the
      // default 500, so nothing changes and no event fires.
      if (!(1.0/(rightZoomFactor-leftZoomFactor) < maxHorZoomPercent)) return;  
      
      this.leftZoomFactor = leftZoomFactor;
      this.rightZoomFactor = rightZoomFactor;
      // Listeners are told before the image is marked stale and redrawn.
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "GR_HOR_ZOOMFACTOR_CHANGED"));
      offScreenImageReady = false;
      if (reDraw) reDraw();
   }


   public double getLeftZoomFactor() {
      return leftZoomFactor;
   }


   public double getRightZoomFactor() {
      return rightZoomFactor;
   }


   public void setVertZoomFactor (double bottomZoomFactor, double topZoomFactor) {
      setVertZoomFactor (bottomZoomFactor, topZoomFactor, true);
   }


   public void setVertZoomFactor (double bottomZoomFactor, double topZoomFactor, boolean reDraw) {
      if ((bottomZoomFactor < 0.0 || bottomZoomFactor > 1.0) 
         ||
         (topZoomFactor < 0.0 || topZoomFactor > 1.0) 
         ||
         (bottomZoomFactor >= topZoomFactor)
         ) throw new IllegalArgumentException("inequality violation: 0.0 <= bottomZoomFactor < topZoomFactor <= 1.0");
         
      // Same magnification test as horizontal; the literal 1 is divided by a double, so the
      // division is not integer.
      if (!(1/(topZoomFactor-bottomZoomFactor) < maxVertZoomPercent)) return; 
         
      this.topZoomFactor = topZoomFactor;
      this.bottomZoomFactor = bottomZoomFactor;
      fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "GR_VERT_ZOOMFACTOR_CHANGED"));
      offScreenImageReady = false;
      if (reDraw) reDraw();
   }

   public double getTopZoomFactor() {
      return topZoomFactor;
   }


   public double getBottomZoomFactor() {
      return bottomZoomFactor;
   }


   public void setMaxHorZoomPercent(int maxHorZoomPercent) {
      this.maxHorZoomPercent = maxHorZoomPercent;
   }


   public int getMaxHorZoomPercent() {
      return maxHorZoomPercent;
   }


   public void setMaxVertZoomPercent(int maxVertZoomPercent) {
      this.maxVertZoomPercent = maxVertZoomPercent;
   }


   public int getMaxVertZoomPercent() {
      return maxVertZoomPercent;
   }


   /**
    * Removes the specified action listener if it is in the component's list
    * of listeners.
    * @see #addActionListener
    */
   public synchronized void removeActionListener(ActionListener l) {
      // Copy-on-write: a copy without the listener replaces the field, so a firing in progress
      // keeps the vector it already holds.
      if (actionListeners != null && actionListeners.contains(l)) {
        Vector v = (Vector) actionListeners.clone();
        v.removeElement(l);
        actionListeners = v;
      }
   }


   /**
    * Adds the specified action listener to receive action events.
    * @see #removeActionListener
    */
   public synchronized void addActionListener(ActionListener l) {
      // The first listener creates a small vector; a duplicate leaves the field unchanged.
      Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
      if (!v.contains(l)) {
         v.addElement(l);
         actionListeners = v;
      }
   }


   protected void fireActionPerformed(ActionEvent event) {
      if (actionListeners != null) {
         // Reads the field once, so listeners added or removed during firing affect only later
         // events.
         Vector listeners = actionListeners;
         int count = listeners.size();
         for (int i = 0; i < count; i++) {
        ((ActionListener) listeners.elementAt(i)).actionPerformed(event);
         }
      }
   }

   
   /**
    * @return Returns the autoRedraw.
    */
   public boolean isAutoRedraw() {
      return autoRedraw;
   }
   /**
    * @param autoRedraw The autoRedraw to set.
    */
   public void setAutoRedraw(boolean autoRedraw) {
      // Controls only whether graph change events repaint at once; zoom setters and mouse handlers
      // still redraw as before.
      this.autoRedraw = autoRedraw;
   }
}
