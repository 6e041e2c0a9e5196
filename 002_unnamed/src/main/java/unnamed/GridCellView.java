package unnamed;

import java.awt.Dimension;

/**
 * Component for one grid cell; while its cell is hidden it reports the size it had when hidden, so
 * the grid layout keeps its shape.
 */
public class GridCellView extends GridView {
   public GridCell2 cell;

   public void setGridPanel(Widget base) {
      // The same widget must be a GridCell2, since it is cast both ways and also becomes the mouse
      // listener.
      gridPanel = (GridPanel) base;
      cell = (GridCell2) base;
      addMouseListener(cell);
   }

   public Dimension getMinimumSize() {
      // A hidden cell keeps the size it had when it was hidden
      if (!cell.active) {
         return cell.preferredSize;
      }
      return super.getMinimumSize();
   }

   public Dimension getPreferredSize() {
      if (!cell.active) {
         return cell.preferredSize;
      }
      return super.getPreferredSize();
   }
}
