package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * The AWT side of a GridPanel: it holds the panel's children and paints its background image.
 */
public class GridView extends Panel implements ComponentHolder {
   public GridPanel gridPanel;

   public void setGridPanel(Widget base) {
      // base must be a GridPanel, or the cast throws ClassCastException.
      gridPanel = (GridPanel) base;
   }

   public Widget getComponentBase() {
      return gridPanel;
   }

   public void paint(Graphics g) {
      // The background is painted before the children so that they draw over it.
      if (gridPanel != null && gridPanel.background != null) {
         gridPanel.background.paintImage(g);
      }
      super.paint(g);
   }

   // With imagesize set, a centred background image gives the panel its size.
   public Dimension getPreferredSize() {
      Dimension d = gridPanel == null || gridPanel.background == null ? null : gridPanel.background.getCenteredSize();
      return d != null ? d : super.getPreferredSize();
   }

   public Dimension getMinimumSize() {
      // The fit size, when there is one, sets the smallest size the panel can take.
      Dimension d = gridPanel == null || gridPanel.background == null ? null : gridPanel.background.getFitSize();
      return d != null ? d : super.getMinimumSize();
   }
}
