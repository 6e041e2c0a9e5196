/*
 * Lays out a grid of GridCell2 panels on a GridBagLayout inside a GridContainer, with the cell
 * panel at (0,0), a horizontal scrollbar at (0,1) and a vertical one at (1,0). Each cell keeps its
 * built column and row, and adding the scrollbar values gives canonical coordinates, which the
 * selection fields use. The selection changes by mouse through handleCellPress, by arrow keys
 * through handleKey and by the "SelectedCell" attribute; user changes go out as "SelectedCell",
 * "HScroll" or "VScroll" choices. Cells exist only after buildCells runs, and every scrollbar
 * update re-runs updateCellVisibility.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;

public class GridWidget extends Widget implements AdjustmentListener {
   public GridContainer panel;
   /**
    * Number of cell rows that buildCells creates, taken from physicalRows.
    */
   public int rowCount;
   /**
    * Canonical selection coordinates; -1 means nothing is selected.
    */
   public int selectedColumn = -1;
   public int selectedRow = -1;
   public int columnCount;
   /**
    * Rows and columns that may be shown; a cell is visible only while its canonical row and column
    * fall below these counts.
    */
   public int visibleRows;
   public int visibleColumns;
   public boolean selectable = false;
   public DropletApp factory;


   /**
    * Currently highlighted cell, or null; only highlightCell and clearHighlight change it.
    */
   public GridCell2 selectedCell;
   public Scrollbar hScrollbar;
   public Scrollbar vScrollbar;
   public Panel cellPanel;
   /**
    * A value of 3 keeps a newly created scrollbar out of the panel, though it still offsets
    * coordinates; other values add it. It is only checked when the scrollbar is created.
    */
   public int showHScroll = 1;
   public int showVScroll = 1;
   /**
    * Background the highlighted cell had before highlighting, or null when it matched its parent's
    * background, so restoring null lets the cell fall back to the parent's color.
    */
   public Color savedBackground;
   public Color selectionBackground;

   /**
    * columns and rows become the visible counts, and physicalColumns and physicalRows the built
    * counts; no cells exist yet, so the closing updateScrollbars call has nothing to hide.
    */
   public GridWidget(GlobalRegistry context, String key,
                     int columns, int rows,
                     int physicalColumns, int physicalRows,
                     CommandSink dispatcher, DropletApp factory) {
      super(context, dispatcher, "Grid", key);
      setFocusable(true);
      this.panel = new GridContainer(this);
      this.rowCount = physicalRows;
      this.columnCount = physicalColumns;
      this.visibleRows = rows;
      this.visibleColumns = columns;
      this.factory = factory;

      // Initialize constraints
      GridBagLayout gb = new GridBagLayout();
      GridBagConstraints ctr = new GridBagConstraints();
      // Full weight and BOTH fill let the cell panel take all spare space; the scrollbars are
      // later given zero weight.
      ctr.weightx = 100.0;
      ctr.weighty = 100.0;
      ctr.gridx = 0;
      ctr.gridy = 0;
      ctr.gridwidth = 1;
      ctr.gridheight = 1;
      ctr.anchor = GridBagConstraints.NORTHWEST;
      ctr.fill = GridBagConstraints.BOTH;
      panel.setLayout(gb);

      // Create and add the cell panel
      cellPanel = new Panel(new GridBagLayout());
      gb.setConstraints(cellPanel, ctr);
      panel.add(cellPanel);
      // Create the scrollbars
      updateScrollbars(columns, rows);
   }

   public Component getComponent2() {
      return panel;
   }

   /**
    * Key prefix shared by a cell's contents, e.g. key "G" with column 2 and row 3 gives "G/2,3/".
    */
   private String buildCellKeyPrefix(int column, int row) {
      StringBuffer key = new StringBuffer(String.valueOf(getKey()));
      key.append("/");
      key.append(Integer.toString(column));
      key.append(",");
      key.append(Integer.toString(row));
      key.append("/");
      return new String(key);
   }

   /**
    * Key of the cell panel itself, e.g. "G/2,3/CellPanel"; findCell matches cells by this string.
    */
   private String buildCellPanelKey(int column, int row) {
      return new String(buildCellKeyPrefix(column, row) + "CellPanel");
   }

   /**
    * Adds the horizontal scroll value, e.g. cell column 1 with value 4 gives 5; without a
    * scrollbar the column is returned unchanged.
    */
   private int offsetColumn(int canonicalColumn) {
      if (hScrollbar != null) {
         canonicalColumn += hScrollbar.getValue();
      }
      return canonicalColumn;
   }

   private int offsetRow(int canonicalRow) {
      if (vScrollbar != null) {
         canonicalRow += vScrollbar.getValue();
      }
      return canonicalRow;
   }

   // Unoffset turns canonical column/row coordinates back into coordinates
   // of the visible cells by removing the scrollbar values.
   private int unoffsetColumn(int column) {
      if (hScrollbar != null) {
         column -= hScrollbar.getValue();
      }
      return column;
   }

   private int unoffsetRow(int row) {
      if (vScrollbar != null) {
         row -= vScrollbar.getValue();
      }
      return row;
   }

   public void clearSelection() {
      clearHighlight();
      selectedColumn = -1;
      selectedRow = -1;
   }

   /**
    * Restores the saved background and drops the highlight, and does nothing when no cell is
    * highlighted; the repaint asks for an update within the poll interval.
    */
   private void clearHighlight() {
      if (selectedCell != null) {
         selectedCell.setHighlighted(false);
         selectedCell.getComponent2().setBackground(savedBackground);
         selectedCell.getComponent2().repaint(DropletApp.getPollInterval());
         selectedCell = null;
      }
   }

   /**
    * Callers clear any earlier highlight first, because this overwrites selectedCell and
    * savedBackground without restoring the old cell.
    */
   private void highlightCell(GridCell2 gp) {
      selectedCell = gp;
      savedBackground = gp.getComponent2().getBackground();
      Color grandCB = gp.getComponent2().getParent().getBackground();
      // Do not save this background if it is the same as the parent's one.
      if (savedBackground != null && savedBackground.equals(grandCB)) {
         savedBackground = null;
      }
      // Convert our internal coordinates to canonical coordinates
      selectedColumn = offsetColumn(gp.getColumn());
      selectedRow = offsetRow(gp.getRow());
      // Highlight this cell with the given information, and saving some information
      // so that we can unhighlight it later.
      selectedCell.setHighlighted(true);
      gp.getComponent2().setBackground(selectionBackground);
      gp.getComponent2().repaint(DropletApp.getPollInterval());
   }

   /**
    * A press on the cell that is already highlighted is ignored, and a press on an inactive cell
    * clears the selection. For an active cell at column 1, row 0 with horizontal scroll 4, the
    * choice sent is "5,0".
    */
   public void handleCellPress(GridCell2 cell, boolean active) {
      // do nothing if we can't select
      if (!selectable)
         return;
      // Do nothing if the user clicks an already-clicked cell
      if (cell == selectedCell) {
         return;
      }
      if (active) {
         // Unhighlight any currently selected cell
         clearHighlight();
         // Change our internal state, and highlight the cell
         highlightCell(cell);
         // Send off our selected cell choice
         String choice = new StringBuffer(Integer.toString(offsetColumn(cell.getColumn())))
                 .append(",").append(Integer.toString(offsetRow(cell.getRow()))).toString();
         getDispatcher().addChoice(getKey(), "SelectedCell", choice, isEncrypted());
      } else {
         clearSelection();
      }
   }

   /**
    * Takes cell coordinates, not canonical ones, and checks them against the built counts; the
    * lookup scans every child of cellPanel and compares keys.
    */
   private GridCell2 findCell(int column, int row) {
      // If the request is outside the physical bounds of the grid, then just return.
      if (column < 0 || row < 0 || column >= columnCount || row >= rowCount) {
         return null;
      }
      String cellKey = buildCellPanelKey(column, row);
      for (int i = 0; i < cellPanel.getComponentCount(); i++) {
         Widget thisWidget = Widget.findWidget(cellPanel.getComponent(i));
         if (thisWidget instanceof GridCell2) {
            GridCell2 cell = (GridCell2) thisWidget;
            if (cellKey.equals(cell.getKey())) {
               return cell;
            }
         }
      }
      // Yell loudly
      System.out.println(new StringBuffer("ERROR: Should have found component: ").append(cellKey).toString());
      return null;
   }

   /**
    * Adds the scroll offsets before building the key, e.g. (1,0) with horizontal scroll 2 gives
    * the key for column 3, row 0.
    */
   public String getCellKey(int offsetColumn, int offsetRow) {
      int col = offsetColumn(offsetColumn);
      int row = offsetRow(offsetRow);
      return buildCellPanelKey(col, row);
   }

   /**
    * The canonical coordinates are stored even when no cell is found there; the highlight only
    * moves when the found cell differs from the current one.
    */
   private void selectCellAt(int canonicalColumn, int canonicalRow) {
      selectedColumn = canonicalColumn;
      selectedRow = canonicalRow;
      // Raw components are used for finding the cell, obviously
      GridCell2 gp = findCell(unoffsetColumn(canonicalColumn), unoffsetRow(canonicalRow));
      if (selectedCell != gp) {
         // Unhighlight any currently selected cell
         clearHighlight();
         // Change our internal state, and setup/highlight the cell
         if (gp != null) {
            highlightCell(gp);
         }
      }
   }

   // Clamp the current selection into bounds and reselect the cell.
   private void clampSelection() {
      // Do not allow our selection to go outside bounds
      // Do not allow the selection to be negative :-)
      if (selectedColumn < 0) selectedColumn = 0;
      // With 4 visible columns, a column of 5 becomes 3; with 0 visible columns the column ends at
      // -1.
      if (selectedColumn >= visibleColumns) selectedColumn = visibleColumns - 1;
      if (selectedRow < 0) selectedRow = 0;
      if (selectedRow >= visibleRows) selectedRow = visibleRows - 1;
      // Select the cell
      selectCellAt(selectedColumn, selectedRow);
   }

   /**
    * A cell is shown while its canonical position is inside the visible counts, e.g. with 3
    * visible rows and vertical scroll 1, cell row 2 maps to 3 and is hidden.
    */
   private void updateCellVisibility() {
      boolean visState;
      for (int i = 0; i < cellPanel.getComponentCount(); i++) {
         Widget thisBase = Widget.findWidget(cellPanel.getComponent(i));
         if (thisBase instanceof GridCell2) {
            GridCell2 cell = (GridCell2) thisBase;
            int column = offsetColumn(cell.getColumn());
            int row = offsetRow(cell.getRow());
            visState = row < visibleRows && column < visibleColumns;
            cell.setCellVisible(visState);
         }
      }
   }

   /**
    * Builds the cells row by row, placing each at its own (column,row) in cellPanel's
    * GridBagLayout. The builder fills a cell's contents under the prefix key, while the cell
    * itself uses the CellPanel key. The final scrollbar update applies visibility to the new
    * cells.
    */
   public void buildCells(ScreenBuilder builder, ComponentList form) {
      String cellKey, cellPanelKey;
      // Initialize constraints
      GridBagConstraints ctr = new GridBagConstraints();
      ctr.weightx = 100.0;
      ctr.weighty = 100.0;
      ctr.gridwidth = 1;
      ctr.gridheight = 1;
      ctr.fill = GridBagConstraints.BOTH;
      ctr.anchor = GridBagConstraints.NORTHWEST;
      GridBagLayout gb = (GridBagLayout) cellPanel.getLayout();
      // Loop through all elements of the table and create cells for all of them
      for (int row = 0; row < rowCount; row++) {
         for (int column = 0; column < columnCount; column++) {
            // Create all of the keys in relation to key.
            cellKey = buildCellKeyPrefix(column, row);
            cellPanelKey = buildCellPanelKey(column, row);
            GridPanel gp = new GridCell2(factory.getAppHost(), this, cellPanelKey, column, row, getDispatcher(), factory);
            // Reusing one constraints object works because GridBagLayout.setConstraints stores a
            // copy.
            ctr.gridx = column;
            ctr.gridy = row;
            gb.setConstraints(gp.getComponent2(), ctr);
            cellPanel.add(gp.getComponent2());
            builder.buildInto(gp, cellKey, form);
            gp.getComponent2().validate();
         }
      }
      updateScrollbars(visibleColumns, visibleRows);
   }

   /**
    * The grid reports its key as its value, and setCurrentValue ignores its input.
    */
   public String getCurrentValue() {
      return getKey();
   }

   public void setCurrentValue(String val) {
   }

   // If it makes sense to, activate a button, checkbox, etc.
   public void activate() {
   }

   public void applyForeground(Color color) {
      super.applyForeground(color);
      // set the Foreground on the panel
      getComponent2().setForeground(color);
   }

   public void setSelectionColor(Color color) {
      selectionBackground = color;
   }

   public Color getSelectionColor() {
      return selectionBackground;
   }

   /**
    * Passes the highlight state on to the widget of every child of the cell panel.
    */
   public void setHighlighted(boolean state) {
      for (int i = 0; i < cellPanel.getComponentCount(); i++) {
         Widget cb = Widget.findWidget(cellPanel.getComponent(i));
         if (cb != null) {
            cb.setHighlighted(state);
         }
      }
   }


   /**
    * A scrollbar exists only while the built count is below the visible count. The maximum works
    * out to the visible count minus 1 and the visible amount to the built count minus 1. With 3
    * built and 10 visible columns the value runs from 0 to 7, shifting cells 0-2 onto columns 7-9.
    */
   private void updateScrollbars(int columns, int rows) {
      visibleColumns = columns;
      visibleRows = rows;
      // Ok, we now check the scrollbars that need to be set
      if (columnCount < visibleColumns) {
         int maxColumn = visibleColumns - columnCount + (columnCount - 1);
         if (hScrollbar == null) {
            hScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, columnCount - 1, 0, maxColumn);
            hScrollbar.addAdjustmentListener(this);
            GridBagLayout gb = (GridBagLayout) panel.getLayout();
            GridBagConstraints ctr = new GridBagConstraints();
            ctr.weightx = 0.0;
            ctr.weighty = 0.0;
            ctr.gridx = 0;
            ctr.gridy = 1;
            ctr.gridwidth = 1;
            ctr.gridheight = 1;
            ctr.anchor = GridBagConstraints.NORTHWEST;
            ctr.fill = GridBagConstraints.BOTH;
            gb.setConstraints(hScrollbar, ctr);
            if (showHScroll != 3) {
               panel.add(hScrollbar);
            }
         } else {
            // Replace with our new properties
            hScrollbar.setMaximum(maxColumn);
         }
      } else {
         // Removing the scrollbar and setting it to null drops its offset, so coordinates fall
         // back to the cells' own positions.
         if (hScrollbar != null) {
            // get rid of it
            panel.remove(hScrollbar);
            hScrollbar = null;
         }
      }
      if (rowCount < visibleRows) {
         int maxRow = visibleRows - rowCount + (rowCount - 1);
         // Add/Update
         if (vScrollbar == null) {
            vScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, rowCount - 1, 0, maxRow);
            vScrollbar.addAdjustmentListener(this);
            GridBagLayout gb = (GridBagLayout) panel.getLayout();
            GridBagConstraints ctr = new GridBagConstraints();
            ctr.weightx = 0.0;
            ctr.weighty = 0.0;
            ctr.gridx = 1;
            ctr.gridy = 0;
            ctr.gridwidth = 1;
            ctr.gridheight = 1;
            ctr.anchor = GridBagConstraints.NORTHWEST;
            ctr.fill = GridBagConstraints.BOTH;
            gb.setConstraints(vScrollbar, ctr);
            if (showVScroll != 3) {
               panel.add(vScrollbar);
            }
         } else {
            vScrollbar.setMaximum(maxRow);
         }
      } else {
         // Get rid of vscrollbar (if it exists)
         if (vScrollbar != null) {
            panel.remove(vScrollbar);
            vScrollbar = null;
         }
      }
      // Update the visibility
      updateCellVisibility();
   }

   /**
    * Numeric values go through Integer.valueOf, so a non-numeric value throws
    * NumberFormatException; names not listed here return false.
    */
   public boolean applyAttribute(String name, String val) {
      if (name.equals("Columns")) {
         Integer count = Integer.valueOf(val);
         updateScrollbars(count, visibleRows);
      } else if (name.equals("Rows")) {
         Integer count = Integer.valueOf(val);
         updateScrollbars(visibleColumns, count);
      } else if (name.equals("VScroll")) {
         Integer scrollValue = Integer.valueOf(val);
         if (vScrollbar != null) {
            // AWT clamps the value into range and fires no AdjustmentEvent for it, so no VScroll
            // choice is sent back; the selection is re-clamped afterwards.
            vScrollbar.setValue(scrollValue);
         }
         clampSelection();
      } else if (name.equals("HScroll")) {
         Integer scrollValue = Integer.valueOf(val);
         if (hScrollbar != null) {
            hScrollbar.setValue(scrollValue);
         }
         clampSelection();
      } else if (name.equals("SelectedCell")) {
         // The value is "column,row" in canonical coordinates, e.g. "2,5" selects canonical column
         // 2, row 5.
         String[] coord = StringUtil.split(val, ',');
         Integer column = Integer.valueOf(coord[0]);
         Integer row = Integer.valueOf(coord[1]);
         selectCellAt(column, row);
      } else if (name.equals("ShowHScroll")) {
         showHScroll = Integer.valueOf(val).intValue();
         updateScrollbars(visibleColumns, visibleRows);
      } else if (name.equals("ShowVScroll")) {
         showVScroll = Integer.valueOf(val).intValue();
         updateScrollbars(visibleColumns, visibleRows);
      } else if (name.equals("Selectable")) {
         // Only "0" and "1" are accepted; any other value is logged, leaves the state as it was
         // and still returns true.
         if (val.equals("0")) {
            selectable = false;
            clearSelection();
         } else if (val.equals("1")) {
            selectable = true;
         } else {
            System.out.println(new StringBuffer("Error: Bad attribute value: ").append(name).append(" = '").append(val).append("'").toString());
         }
      } else {
         return false;
      }
      return true;
   }

   /**
    * Only key presses are handled; when the grid is not selectable, every press, Enter included,
    * is consumed and reported as handled.
    */
   public boolean handleKey(KeyEvent e) {
      if (e.getID() != KeyEvent.KEY_PRESSED) {
         return false;
      }
      // Make sure we are selectable
      if (!selectable) {
         e.consume();
         return true;
      }
      // Handle arrow keys
      int keyCode = e.getKeyCode();
      boolean handled = keyCode == KeyEvent.VK_RIGHT || keyCode == KeyEvent.VK_LEFT ||
              keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN;
      // Arrow keys move the canonical selection by one, clamp it and always send the result. At
      // column 3 of 4 visible columns and row 2, RIGHT clamps back to 3 and "3,2" is still sent.
      if (handled) {
         // Update the selected columns and rows
         if (keyCode == KeyEvent.VK_RIGHT) {
            selectedColumn++;
         } else if (keyCode == KeyEvent.VK_LEFT) {
            selectedColumn--;
         } else if (keyCode == KeyEvent.VK_UP) {
            selectedRow--;
         } else if (keyCode == KeyEvent.VK_DOWN) {
            selectedRow++;
         }
         clampSelection();
         // Select this cell, and send off a choice saying the new cell has been selected
         String choice = new StringBuffer(Integer.toString(selectedColumn)).append(",").append(Integer.toString(selectedRow)).toString();
         getDispatcher().addChoice(getKey(), "SelectedCell", choice, isEncrypted());
         e.consume();
         return true;
      } else if (keyCode == KeyEvent.VK_ENTER) {
         // Try to do a double click
         if (selectedCell != null) {
            // Enter acts as a double click on the highlighted cell; with no highlighted cell it
            // falls through and returns false.
            selectedCell.select();
            e.consume();
            return true;
         }
      }
      return false;
   }

   // Scrollbars make other things happen ... so react appropriately
   public void adjustmentValueChanged(AdjustmentEvent ae) {
      // Build a choice, and send it across
      Object eventSource = ae.getSource();
      // Programmatic setValue fires no AdjustmentEvent, so this reacts to user scrolling and
      // reports the new value before the selection and visibility are refreshed.
      if (eventSource == hScrollbar) {
         getDispatcher().addChoice(getKey(), "HScroll", Integer.toString(hScrollbar.getValue()), isEncrypted());
      } else if (eventSource == vScrollbar) {
         getDispatcher().addChoice(getKey(), "VScroll", Integer.toString(vScrollbar.getValue()), isEncrypted());
      }
      // Make sure the current selection is valid/set
      clampSelection();
      updateCellVisibility();
   }
}
