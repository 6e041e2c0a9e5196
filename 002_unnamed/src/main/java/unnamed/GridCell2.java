/*
 * One cell of a GridWidget: a GridPanel drawn by a GridCellView, which registers the cell as its
 * mouse listener. Column and row are the cell's own position; the grid adds scrollbar offsets when
 * it needs grid-wide coordinates. A single press asks the grid to select the cell and gives the
 * grid focus, and a double press sends a double-click for the cell key.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class GridCell2 extends GridPanel implements MouseListener {
   public int column;
   public int row;
   public boolean active = true;
   public GridWidget grid;
   public Dimension preferredSize;

   public GridCell2(GlobalRegistry context, GridWidget grid, String key, int column, int row,
                    CommandSink dispatcher, DropletApp formDoc) {
      super(context, "GridCell", new GridCellView(), key, formDoc, dispatcher);
      this.grid = grid;
      this.column = column;
      this.row = row;
      // Fallback size that GridCellView reports while the cell is hidden; it is replaced each time
      // the cell goes from shown to hidden.
      this.preferredSize = getComponent2().getSize();
   }

   public void setCellVisible(boolean show) {
      // Returning early when nothing changes keeps the cached size from being overwritten by the
      // size of a cell that is already hidden.
      if (active == show) {
         return;
      }
      if (active && !show) {
         // Cache our size
         preferredSize = getComponent2().getSize();
      }
      active = show;
      for (int i = 0; i < getPanel().getComponentCount(); i++) {
         getPanel().getComponent(i).setVisible(show);
      }
      // Invalidate ourselves
      getComponent2().invalidate();
   }

   public int getColumn() {
      return column;
   }

   public int getRow() {
      return row;
   }

   public void select() {
      getDispatcher().doubleClick(grid.getCellKey(column, row), isEncrypted());
   }

   public void mouseClicked(MouseEvent me) {

   }

   public void mousePressed(MouseEvent me) {
      if (me.getClickCount() == 2) {
         select();
      } else {
         grid.handleCellPress(this, active);
         grid.focus();
      }
   }

   public void mouseReleased(MouseEvent me) {

   }

   public void mouseEntered(MouseEvent me) {

   }

   public void mouseExited(MouseEvent me) {

   }

}
