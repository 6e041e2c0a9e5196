/*
 * Implements an AWT table that draws a scrollable grid of cells with a row-header column and a
 * column-header strip, keeps a cursor cell plus row, column and rectangular selections, and opens
 * in-place editors over cells. Rows, columns and values come from the GridModel, which calls back
 * through onModelChanged. layoutRows and layoutColumns turn the model's sizes into the visible
 * window that painting and hit testing read. Painting runs getOffscreenGraphics, then the cell,
 * header and cursor painters, then blitOffscreen. Most state lives in four bit fields set and
 * cleared in a fixed order, and each cursor, selection, edit or layout change is sent to the
 * ActionListener as a UtilityEvent.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

public class DataGridPanel extends Panel implements Serializable, FocusListener, KeyListener, AdjustmentListener {
    /**
     * Set while rows are shift- or drag-selected; during other drags it is passed to
     * model.addComponent together with the pointer position, and a mouse release resets it to
     * null.
     */
    public String statusText = null;
    /**
     * Set by invalidateLayout when it toggles the scroll bar's visibility; the next blitOffscreen
     * that receives an offscreen Graphics resets it.
     */
    public boolean pendingRepaint = false;
    public Color cursorHighlightColor = null;
    public Color focusBorderColor = null;
    /**
     * True only while layoutRows runs; its finally block resets it even when the layout returns
     * early or throws.
     */
    public boolean layingOut = false;
    public String caption = null;
    public Color headerTextColor = null;
    public Color backgroundColor = Color.lightGray;
    public Color borderColor = null;
    public Color frameColor = Color.gray;
    public Color separatorColor = Color.darkGray;
    public Color selectedBackgroundColor = Color.white;
    public Color alternateRowColor = new Color(0xFF000080);
    public Color editCellColor = new Color(0xFF0000B0);
    public Color focusedRowColor = null;
    public Color gridBgColor = null;
    public Color emptyCellColor = null;
    public Color selectionBg = Color.gray;
    public Color cursorBgColor = Color.gray;
    public Color cursorFgColor = Color.blue;
    public Font headerFont = null;
    public Font cellFont = null;
    public int headerHeight = 24;
    public int defaultRowHeight = 20;
    /**
     * Width of the row-header column in pixels; every column x position starts from it, and
     * dragging its right edge changes it (anchorColSel 1000000 marks that case).
     */
    public int rowHeaderWidth = 55;
    /**
     * Passed to drawStyledBorder both when painting and during layout, so the inner grid area is
     * derived from the same border width in both places.
     */
    public int borderWidth = 13;
    /**
     * Style bits: 0x1000 enables the empty-grid text, 0x2000 makes isClickSelectEnabled false,
     * 0x4000 makes isResizable false, 0x10000 lets right or meta presses through, 0x1000000 hides
     * cell borders, 0x2000000 turns spacing off, 0x4000000 makes typing replace editor text,
     * 0x8000000 draws double grid lines, 0x40000000 shows column lines, 0x80000000 stretches the
     * caption image. The default 0x60000 sets none of these.
     */
    public int styleFlags = 393216;
    /**
     * Packed state. Bit 1 off-switch for rowAtY border detection, 0x2 no auto resize, 0x8 painting
     * off, 0x10/0x20 hide bottom/right cell lines, 0x40 and 0x2000 block editing, 0x80 no drag,
     * 0x10000 editor open, 0x20000 busy, 0x40000 no native peer, 0x1000000 stops layoutRows
     * following the cursor. Bits 8-11 cursor style, 19-21 border type + 1, 22-23 sort direction +
     * 1, 25-27 header alignment, 28-31 border style. Default 0x50140300: cursor style 3, border
     * type 1, sort -1, border style 5.
     */
    public int stateFlags = 1343488768;
    /**
     * Bits 0-1 hold the selection mode, bits 4-5 the selection direction (0, 16 or 32) and bits
     * 8-9 the expand mode (0, 256 or 512); the default 290 is 0x122, giving mode 2, direction 32
     * and expand mode 256.
     */
    public int modeFlags = 290;
    /**
     * Gesture bits: low nibble the cursor cell's placement, 0x10 pressed look, 0x20/0x40/0x80
     * row-header, column-header and cell drag, 0x100/0x200 on a row or column border, 0x800 armed
     * press, 0x1000 resized, 0x10000 copying to screen, 0x20000 offscreen Graphics held, 0x40000
     * batch mode, 0x100000 focus, 0x1000000/0x2000000 column and row headers current. Top bits
     * throttle key and scroll repeats. The default 0x30000 blocks null-Graphics redraw and paint
     * until AWT paints with a real Graphics.
     */
    public transient int interactionFlags = 196608;
    public transient int paintStateFlags = 0;
    /**
     * Packed header state for commitPendingSelection and the header arrows: bits 0-12 the primary
     * column with flags 0x4000 and 0x8000, the same layout shifted 16 bits up for the secondary
     * column; -1 means none.
     */
    public transient int pendingCell = -1;
    /**
     * When pendingRow is 0 or more, setPendingCell writes it and pendingFlag into the upper half
     * of pendingCell in place of the shifted previous entry.
     */
    public transient int pendingRow = -1;
    public transient boolean pendingFlag = false;
    /**
     * Read only by paintVisibleCells: when false, the secondary column of pendingCell gets no
     * arrow.
     */
    public transient boolean allowEdit = true;
    public Dimension minimumSizeOverride = null;
    public Dimension maximumSizeOverride = null;
    public Scrollbar scrollBar = null;
    public GridModel model = null;
    /**
     * Editor startEditing uses when neither the cell, column nor row supplies a component or an
     * editor type; textEditor is used when this is null.
     */
    public Component fallbackEditor = null;
    public transient TextField textEditor = null;
    /**
     * Set by startEditing and reset by stopEditing; while it is set, mouse releases return early.
     */
    public transient Component activeEditor = null;
    public transient Choice choiceEditor = null;
    /**
     * Inner drawing rectangle rebuilt by paint and invalidateLayout after the frame and border are
     * taken off, with the scroll bar's width removed when shown. Several painting methods have a
     * parameter or local of the same name, so this.bounds is the field there.
     */
    public transient Rectangle bounds = null;
    public transient ActionListener actionListener = null;
    /**
     * A selected column is marked with setHidden(true), which paintCell reads as selected, and a
     * selected row with setSelected(true). Both Vectors are created in initComponents and must
     * exist before any selection method runs.
     */
    public transient Vector selectedColumns = null;
    public transient Vector selectedRows = null;
    /**
     * Cursor cell; -1 means no cursor.
     */
    public transient int cursorRow = -1;
    public transient int cursorCol = -1;
    /**
     * 1073741823 (0x3FFFFFFF) in rangeStartRow means no rectangular range; otherwise the four
     * fields hold the normalized corners from setSelectionRange, and paintCell shades every cell
     * inside them.
     */
    public transient int rangeStartRow = 1073741823;
    public transient int rangeEndRow = 0;
    public transient int rangeStartCol = 0;
    public transient int rangeEndCol = 0;
    public transient Image cellImage = null;
    /**
     * Visible window indices, -1 before the first layout; lastVisibleCol includes a partly visible
     * column, while lastVisibleRow is the last row that fits completely.
     */
    public transient int firstVisibleRow = -1;
    public transient int lastVisibleRow = -1;
    public transient int firstVisibleCol = -1;
    public transient int lastVisibleCol = -1;
    /**
     * Counts cached from the model by invalidateLayout and onModelChanged; scrollToCursor compares
     * rowCount with the model to notice added rows.
     */
    public transient int rowCount = 0;
    public transient int colCount = 0;
    /**
     * Number of rows that fit completely, counted by layoutRows.
     */
    public transient int visibleRowSpan = 0;
    /**
     * Anchor of a keyboard or mouse range, or the row or column being resized during a border
     * drag; -1 when unset, 1000000 in anchorColSel for the row-header width.
     */
    public transient int anchorRowSel = -1;
    public transient int anchorColSel = -1;
    /**
     * During a border drag resizeSize is the current size and resizeOffset the pointer minus that
     * size at press time. Example: a column starting at x 155 with width 100 pressed at 255 gives
     * offset 155; dragging to 300 makes the width 145.
     */
    public transient int resizeSize, resizeOffset;
    /**
     * Predefined Cursor id now shown: 0 default, 8 over a row border, 10 over a column border; a
     * drag reads it to pick the resize kind.
     */
    public transient int cursorType = 0;
    public transient Image offscreenImage = null;
    /**
     * Border code for header frames, computed once by paint from getBorderType and
     * isCellBorderVisible; 0 means not yet computed, and drawCellFrame splits it into two 15-bit
     * halves.
     */
    public transient int paintCacheKey = 0;
    /**
     * Row that paintCell draws in cursorBgColor and cursorFgColor; -1 for none.
     */
    public int hoverIndex = -1;
    /**
     * Position of the last press; a release at the same spot in mode 2 collapses a multi-row
     * selection to one row.
     */
    public int pressX = -1;
    public int pressY = -1;
    /**
     * Created only by the int constructor; update lets it paint first.
     */
    public OffscreenPainter renderer;

    public boolean isRowLinesShown() {
        if ((styleFlags & 0x8000000) == 0) return false;
        return true;
    }

    public boolean isFocused() {
        if ((interactionFlags & 0x100000) == 0) return false;
        return true;
    }

    public void pageDown() {
        if (lastVisibleRow < 0) return;
        // Nothing to do before the first layout or when the last row is already visible.
        if (lastVisibleRow >= rowCount - 1) return;

        // The new top is the last fully visible row, clamped so the last page stays full. Example:
        // span 10 and rowCount 25: top 0 moves to 9; top 12 would give 21 and is clamped to 15.
        int s = firstVisibleRow + visibleRowSpan - 1;

        if (s > rowCount - visibleRowSpan) s = rowCount - visibleRowSpan;
        if (firstVisibleRow == s) return;

        firstVisibleRow = s;
        scrollToCursor(true);
    }

    public void setHeaderFont(Font font) {
        headerFont = font;
    }

    public Font getHeaderFont() {
        if (headerFont == null) return getFont();
        return headerFont;
    }

    public boolean isCellEditable(int r, int col) {
        return isCellEditable(r, col, 1);
    }

    public boolean isCellEditable(int r, int col, int flags) {
        // Editing is refused while the panel has no peer (0x40000), selection is suspended
        // (0x2000) or setHoverEnabled(false) has set 0x40.
        if ((stateFlags & 0x42040) != 0) return false;

        ChoiceItem row = model.getRow(r);

        if (row == null) return false;

        int eh = -1;
        GridCell data = row.getItem(col);

        if (data != null) {
            // A cell present but without an edit key is read-only; a row with no cell entry for
            // the column stays editable.
            if (!data.hasEditKey()) return false;

            eh = data.getEditorType();
        }

        // No editor type (-1) is always accepted; otherwise every bit of the type must be in
        // flags. Example: flags 1 accepts types 0 and 1 but rejects 4; flags 12 accepts 4 and 8;
        // flags -1 accepts any type.
        if (eh < 0) return true;
        if ((eh & ~flags) != 0) return false;

        return true;
    }

    public void setHeaderHeight(int h) {
        headerHeight = h;
        // bounds must already exist (initComponents creates it); the header strip is repainted
        // first, then the full layout runs.
        repaint(getRepaintTime(), bounds.x, bounds.y, bounds.width, headerHeight);
        invalidateLayout(1);
    }

    public void setBackgroundColor(Color c) {
        backgroundColor = c;
        redraw(null);
    }

    public Color getBackgroundColor() {
        if (backgroundColor == null) return getBackground();
        return backgroundColor;
    }

    public void setSeparatorColor(Color c) {
        separatorColor = c;
        redraw(null);
    }

    public Color getSeparatorColor() {
        if (separatorColor == null) return getBackground();
        return separatorColor;
    }

    public void setBorderColor(Color c) {
        borderColor = c;
        // paint(null) rather than redraw, since the border is drawn only by paint.
        paint(null);
    }

    public Color getBorderColor() {
        if (borderColor == null) return getBackgroundColor();
        return borderColor;
    }

    public Color getFrameColor() {
        if (frameColor == null) return Color.gray;
        return frameColor;
    }

    public void selectCell(int r, int c) {
        // A suspended selection or negative index becomes -1/-1, which returns unchanged a few
        // lines below, so this method never clears the cursor.
        if (isSelectionSuspended() || r < 0 || c < 0) c = r = -1;
        if (cursorRow == r && cursorCol == c) return;
        // Indices past the end are clamped to the last row or column; an empty grid returns.
        if (c >= colCount)
            if ((c = colCount - 1) < 0) return;
        if (r >= rowCount)
            if ((r = rowCount - 1) < 0) return;
        if (c < 0) return;

        boolean sc = false;

        // In mode 1, moving onto the row that is already the only selection leaves the selection
        // untouched.
        if (getSelectionMode() == 1 &&
                cursorRow == r && selectedRows.size() == 1
                && selectedRows.elementAt(0) == model.getRow(r))
            sc = true;
        // Listeners get one event with the old cursor before it moves and one with the new cursor
        // after, the second only for a real cell.
        if (cursorRow != r || cursorCol != c) {
            fireActionEvent(new UtilityEvent(this, -16777210, cursorRow, cursorCol, null));
            cursorCol = c;
            cursorRow = r;
            if (r >= 0 && c >= 0)
                fireActionEvent(new UtilityEvent(this, -16777211, r, c, null));
        }

        if (sc) sc = false;
        else {
            // Outside mode 2 the row selection follows the cursor: it is cleared and, in mode 1,
            // replaced by the cursor row.
            if (getSelectionMode() != 2) {
                interactionFlags &= 0xf13fffff;

                for (int i = selectedRows.size(); i-- > 0; ) {
                    ((ChoiceItem) selectedRows.elementAt(i)).setSelected(false);
                    sc = true;
                }

                selectedRows.removeAllElements();

                if (getSelectionMode() == 1) {
                    ChoiceItem row = model.getRow(cursorRow);

                    if (row != null) {
                        row.setSelected(true);
                        selectedRows.addElement(row);
                        sc = true;
                    }
                }
            }
        }

        // Unless the direction is 32, columns are deselected, and with direction 16 the cursor
        // column becomes the only selected one.
        if (getSelectionDirection() != 32) {
            for (int i = selectedColumns.size(); i-- > 0; ) {
                ((Column) selectedColumns.elementAt(i)).setHidden(false);
                sc = true;
            }

            selectedColumns.removeAllElements();

            if (getSelectionDirection() == 16) {
                Column col = model.getColumn(cursorCol);

                if (col != null) {
                    col.setHidden(true);
                    selectedColumns.addElement(col);
                    sc = true;
                }
            }
        }

        // The selection-changed event fires only when something was actually deselected or
        // selected.
        if (sc)
            fireActionEvent(new UtilityEvent(this, -16777185, cursorRow, cursorCol, null));

        // scroll horizontally so that the cursor column becomes visible
        int nfc = -100;

        if (cursorCol < firstVisibleCol) {
            nfc = cursorCol;
        } else {
            // For a cursor at or past the last visible column, the first column is advanced
            // until the cursor column fits.
            if (cursorCol >= lastVisibleCol) {
                nfc = cursorCol + 1 + firstVisibleCol - lastVisibleCol;

                if (nfc == cursorCol) nfc++;
                // Example: columns 2..5 visible and cursor moved to 7: nfc = 7+1+2-5 = 5;
                // isColumnVisible(5) is false unless all columns fit, so column 5 becomes the
                // first visible one. The loop steps back while the candidate counts as visible and
                // gives up at the current first column.
                while (isColumnVisible(nfc))
                    if (--nfc <= firstVisibleCol) {
                        nfc = -100;
                        break;
                    }
            }
        }

        // Clearing stateFlags 0x1000000 lets layoutRows(-2) anchor on the cursor again, which the
        // vertical scroll below relies on.
        stateFlags &= 0xfeffffff;

        // nfc is clamped to a real column not right of the cursor before the column window is
        // rebuilt.
        if (nfc != -100) {
            if (nfc >= colCount) nfc = colCount - 1;
            if (cursorCol < nfc) nfc = cursorCol;
            if (nfc < 0) nfc = 0;

            firstVisibleCol = nfc;

            layoutColumns(false, false);

            interactionFlags &= 0xc23fffff;
        }

        // Scrolls vertically only when a layout exists and the cursor row is outside the visible
        // rows.
        if (firstVisibleRow >= 0 && lastVisibleRow >= 0 &&
                (cursorRow < firstVisibleRow || cursorRow > lastVisibleRow)) {
            interactionFlags &= 0xf13fffff;
            scrollToCursor(false);
        }

        redraw(null);
    }

    /**
     * Null when the cursor is -1 or outside the cached counts.
     */
    public GridCell getCursorCell() {
        return getCell(cursorRow, cursorCol);
    }

    /**
     * Steps the top row back through the model's row chain; layoutRows(-2) then rebuilds the
     * window, following the cursor unless stateFlags 0x1000000 is set, as during scroll-bar
     * events.
     */
    public void scrollUpOne() {
        if (firstVisibleRow < 1) return;

        firstVisibleRow = model.indexOfRow(model.previousRow(model.getRow(firstVisibleRow)));
        layoutRows(-2, true);
    }

    public int columnAtX(int x, boolean fast) {
        // Bit 0x200 tells hitTest whether x landed on a column border; it is reset on each call.
        interactionFlags &= ~0x200;

        // x becomes relative to the grid start; more than 2 px left of it is the row-header code
        // -16777204.
        if (colCount < 0 || (x -= rowHeaderWidth) < -2) return -16777204;

        // fast skips border detection, and is forced when auto resize is off.
        fast |= !isAutoResizeAllowed();

        // Starts one column left of the window, so a hit on the row header's right edge returns
        // firstVisibleCol - 1 (-1 when scrolled fully left, meaning the row-header width). Each
        // step subtracts the next width; within ±2 px of a border returns the column left of it.
        // Example: rowHeaderWidth 55, widths 100, x 156: 101, then 1, so column 0's right border.
        for (int c = firstVisibleCol - 1; c <= lastVisibleCol; ) {
            if (x > -3 && x < 3 && fast == false) {
                interactionFlags |= 0x200;
                return c;
            }

            if ((x < 0 && fast) || x < -2) return c;

            Column col = model.getColumn(++c);

            if (col == null) break;
            if ((x -= col.getOffset()) < -2) return c;
        }

        // Past the last visible column nothing is hit.
        return -16773120;
    }

    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);

        // Non-action keys are consumed here, so one already consumed elsewhere is dropped.
        if (e.isActionKey() == false) {
            if (e.isConsumed()) return;
            e.consume();
        }

        if (isEnabled() == false || model == null) return;

        if (e.getID() == KeyEvent.KEY_PRESSED) {
            int c = e.getKeyChar();

            // Keys without a character (0, or CHAR_UNDEFINED on later JDKs) are folded into the same
            // switch as negative key codes, so -113 is VK_F2 and -16..-18 are Shift, Ctrl and Alt.
            if (c == 0 || c == KeyEvent.CHAR_UNDEFINED) c = -e.getKeyCode();

            if (c != 0) {
                switch (c) {
                    case -113: // F2
                        // F2 opens the editor on the cursor cell unless one is open; '\n' is
                        // passed as the trigger and is not added to the text.
                        if ((stateFlags & 0x10000) != 0) return;
                        startEditing(cursorRow, cursorCol, '\n');
                        return;

                    case -18:
                    case -17:
                    case -16:
                        break;

                    default:
                        // Every other key with a character or code, except Shift, Ctrl and Alt, is
                        // passed to model.setHeight.
                        model.setHeight(c);
                        break;
                }
            }
        }

        int keyCode = e.getKeyCode();

        if (e.getID() == KeyEvent.KEY_PRESSED) {
            // Enter opens the editor, and Alt+Down opens it with no trigger character.
            if (keyCode == KeyEvent.VK_ENTER && (stateFlags & 0x10000) == 0) {
                startEditing(cursorRow, cursorCol, (char) keyCode);
                return;
            }

            if (keyCode == KeyEvent.VK_DOWN && e.isAltDown() &&
                    (stateFlags & 0x10000) == 0) {
                startEditing(cursorRow, cursorCol, '\0');
                return;
            }
        } else {
            // A typed printable character or Enter opens the editor with that character; KEY_TYPED
            // always returns here.
            if (e.getID() == KeyEvent.KEY_TYPED) {
                char ch = e.getKeyChar();

                if ((stateFlags & 0x10000) == 0 && (ch > ' ' || keyCode == KeyEvent.VK_ENTER))
                    startEditing(cursorRow, cursorCol, ch);
                return;
            }
        }

        // Codes 11-26 (including Shift, Ctrl, Alt, Pause and Caps Lock) and undefined codes stop
        // here.
        if ((keyCode > 10 && keyCode < 27) || keyCode == 0) return;

        // Without Shift the range anchors are dropped, so a later Shift move starts from the
        // cursor.
        if (e.isShiftDown() == false) {
            anchorRowSel = -1;
            anchorColSel = -1;
        }

        if (e.getID() == KeyEvent.KEY_PRESSED) {
            if (keyCode == KeyEvent.VK_DELETE) return;
            if (keyCode == KeyEvent.VK_INSERT) return;
            // Modifier mask 9 is Shift plus Alt: this sets style bit 0x1000 and clears the top
            // row, so redraw takes its empty-grid branch, which draws text only with that bit; the
            // next mouse press clears it.
            if (keyCode == KeyEvent.VK_F1 && e.getModifiers() == 9) {
                styleFlags |= 0x1000;
                firstVisibleRow = -1;
                redraw(null);
                return;
            }
        }

        // On release, a pressed button cell (0x18: placement 8 with pressed look) fires its event
        // and is redrawn raised; press bits and the repeat toggle are then cleared, and without
        // Shift the drag state too.
        if (e.getID() == KeyEvent.KEY_RELEASED) {
            if ((stateFlags & 0x10000) != 0) return;

            if ((interactionFlags & 0x18) == 24) {
                fireActionEvent(new UtilityEvent(this, -16777216, cursorRow, cursorCol, null));
                interactionFlags &= ~0x10;
                redrawCell(cursorRow, cursorCol);
            }

            interactionFlags &= 0x2f3fdfef;

            if (e.isShiftDown() == false) clearDragState();
            return;
        }

        // key repeat throttling for large grids
        if ((interactionFlags & 0x20000000) == 0) {
            interactionFlags |= 0x20000000;
            interactionFlags &= 0xf33fffff;
        } else {
            // Repeated presses alternate bit 0x10000000, so every second repeat is dropped when
            // there are over 40 rows and the visible span product exceeds 45, unless fast row
            // scrolling (0x8000000 with 0x4000000) is on. Example: 10 columns and 20 rows visible
            // give 9 × 19 = 171.
            interactionFlags |= 0x4000000;

            if ((interactionFlags & 0x10000000) == 0)
                interactionFlags |= 0x10000000;
            else {
                interactionFlags &= 0x2fffffff;

                if ((interactionFlags & 0xc000000) != 201326592 && rowCount > 40 &&
                        (lastVisibleCol - firstVisibleCol) * (lastVisibleRow - firstVisibleRow) > 45)
                    return;
            }
        }

        // Ctrl combinations stop here; only Ctrl+A does anything, selecting every row in mode 2.
        if (e.isControlDown()) {
            if (keyCode == KeyEvent.VK_A && getSelectionMode() == 2)
                selectRange(0, rowCount - 1);

            return;
        }

        if (rowCount <= 0) return;

        switch (keyCode) {
            // With an editor open, Enter and Escape both close it and save.
            case KeyEvent.VK_ENTER:
            case KeyEvent.VK_ESCAPE:
                stopEditing(true);
                return;

            case 32:
                // Space acts on the placement that paintCell stored in the low nibble: 4 toggles a
                // checkbox unless a listener handles the event, 8 does nothing, anything else
                // toggles the cursor row's selection in mode 2.
                switch (interactionFlags & 0xf) {
                    case 4: {
                        if (!isCellEditable(cursorRow, cursorCol, interactionFlags)) return;

                        UtilityEvent ac = new UtilityEvent(this, -16777215, cursorRow, cursorCol, null);

                        fireActionEvent(ac);
                        if (ac.isHandled()) return;

                        toggleCellValue();
                        redrawCell(cursorRow, cursorCol);
                        return;
                    }

                    case 8:
                        return;

                    default: {
                        if (getSelectionMode() != 2) return;
                        // Ctrl presses have already returned above, so with expand mode 256 this
                        // always returns.
                        if (getExpandMode() == 256 && e.isControlDown() == false) return;

                        ChoiceItem curRow = getRow(cursorRow);

                        curRow.setSelected(curRow.isSelected() == false);

                        if (curRow.isSelected() == false)
                            selectedRows.removeElement(curRow);
                        else {
                            // keyCode -1 marks a row already in the list, so no selection event
                            // fires for it.
                            if (selectedRows.indexOf(curRow) == -1)
                                selectedRows.addElement(curRow);
                            else keyCode = -1;
                        }
                        if (keyCode != -1) {
                            fireActionEvent(new UtilityEvent(this, -16777185, cursorRow, cursorCol, null));
                        }

                        redraw(null);
                        return;
                    }
                }

            default:
                // Arrows, paging keys and Tab go to handleNavigationKey with the current cursor.
                if (e.isActionKey() || keyCode == KeyEvent.VK_TAB)
                    handleNavigationKey(e, cursorRow, cursorCol);
                return;
        }
    }

    /**
     * AWT layout requests run the grid's own layout and a redraw; with a null layout manager,
     * children are placed by invalidateLayout and startEditing.
     */
    public void doLayout() {
        invalidateLayout(1);
    }

    public boolean editCellAt(int r, int c) {
        return startEditing(r, c, '\0');
    }

    /**
     * 0x1bf0 covers the pressed look, the three drag kinds, both border hits, the armed press and
     * the resize-done bit.
     */
    public void clearDragState() {
        interactionFlags &= ~0x1bf0;

        anchorColSel = -1;
        anchorRowSel = -1;
    }

    public void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);

        if (isEnabled() == false || model == null) return;
        // Presses with modifier bit 4 (the right-button or meta mask) are ignored unless
        // styleFlags 0x10000 is set.
        if ((e.getModifiers() & 4) != 0) {
            if (isCursorEnabled() == false) return;
        }

        int when = (int) (e.getWhen() >> 11);
        int x = e.getX();
        int y = e.getY();
        int id = e.getID();
        // hitTest fills the row into coords.x and the column into coords.y.
        Point coords = new Point(0, 0);
        int action = hitTest(x, y, coords);
        int column = coords.y;
        int rx = x - bounds.x;
        int ry = y - bounds.y;

        // Over a row border cursor 8 is shown, over a column border cursor 10; on drag the shown
        // cursor picks the resize kind.
        if (id == MouseEvent.MOUSE_MOVED) {
            int ct = 0;

            if (action == -16773118) ct = 10;
            else {
                if (action == -16773119)
                    ct = 8;
            }
            if (ct != cursorType) {
                cursorType = ct;
                setCursor(Cursor.getPredefinedCursor(ct));
            }
        }

        int row = coords.x;

        if (id != MouseEvent.MOUSE_DRAGGED) return;
        // column resize
        if (cursorType == 10) {
            // The row-header width needs the pointer at least 20 px inside the right edge; a
            // column needs it right of the row header plus 8 px.
            if (anchorColSel == 1000000) {
                if (rx + 20 >= bounds.width) return;
            } else if (rx < rowHeaderWidth + 8 ||
                    rx >= bounds.width) return;

            // New size is pointer minus the stored offset, at least 10 px; an unchanged size is
            // skipped.
            int size = rx - resizeOffset;

            if (size < 10) size = 10;
            if (resizeSize == size) return;

            // A zero-width column or a zero-width row header is not resized.
            if (anchorColSel == 1000000) {
                if (rowHeaderWidth == 0) return;
            } else if (getColumn(anchorColSel).getOffset() == 0) return;

            // 0x1000 makes the release run a full layout; clearing 0x1000000 and 0x400 makes the
            // column headers repaint into the offscreen image at once.
            interactionFlags |= 0x1000;
            resizeSize = size;
            if (anchorColSel == 1000000)
                rowHeaderWidth = size;
            else getColumn(anchorColSel).resize(size);
            interactionFlags &= 0xfefffbff;

            Graphics g = getOffscreenGraphics();

            paintVisibleCells(g, false);
            blitOffscreen(g, null);

            return;
        }
        // row resize
        if (cursorType == 8) {
            // Row resize needs the pointer inside the grid and a row anchor from the press.
            if (ry < 0 || ry > bounds.height || anchorRowSel < 0) return;

            int size = ry - resizeOffset;

            if (size < 10) size = 10;
            if (resizeSize == size) return;

            // Rows whose getDefaultValue is 0 are not resized.
            if (getRow(anchorRowSel).getDefaultValue() == 0)
                return;

            interactionFlags |= 0x1000;
            resizeSize = size;
            // Clearing 0x2000000 and 0x400 makes paintRows repaint the row header now.
            interactionFlags &= 0xfdfffbff;

            Graphics g = getOffscreenGraphics();

            paintRows(g, false, true);
            blitOffscreen(g, null);
            return;
        }
        // Other drags report the pointer to model.addComponent, with the grid and text only while
        // statusText is set.
        if (statusText != null)
            model.addComponent(this, statusText + " dragged coords: (" + e.getX() + ", " + e.getY() + ")");
        else
            model.addComponent(null, null);

        // Drag kind chosen on press: 32 row header, 64 column header, 128 cells; anything else
        // handles the pressed look of button cells.
        switch (interactionFlags & 0xe0) {
            case 32:
                if (firstVisibleRow < 0 || lastVisibleRow < 0) return;

                // Dragging above or below the grid scrolls one row and extends to the new edge
                // row; inside the grid only row-header hits continue.
                if (ry < 0) {
                    scrollUpOne();
                    row = firstVisibleRow;
                } else if (ry > bounds.height + headerHeight) {
                    scrollDownOne();
                    row = lastVisibleRow;
                } else {
                    if (-16777204 != action) return;
                }
                if (anchorRowSel == row) return;

                interactionFlags &= 0xfdffffff;

                // Extends the row range from the cursor row to the row under the pointer.
                if (anchorRowSel >= 0) {
                    int r2 = cursorRow;

                    anchorRowSel = row;
                    selectRange(r2, row);
                    statusText = "rows dragged: (" + model.getSelectionStart() + "," + model.getSelectionEnd() + ")";
                }

                return;

            // Past either side the columns scroll; the selection then spans from the new end to
            // the cursor column.
            case 64:
                if (rx < rowHeaderWidth) {
                    scrollColumnLeft();
                    column = firstVisibleCol;
                } else if (rx > bounds.width) {
                    scrollColumnRight();
                    column = lastVisibleCol;
                } else {
                    if (-16777205 != action) return;
                }
                if (anchorColSel >= 0) {
                    if (anchorColSel == column) return;

                    anchorColSel = column;
                    interactionFlags &= 0xfeffffff;
                    selectColumns(anchorColSel, cursorCol);
                }

                return;

            // Leaving the grid scrolls in that direction, keeping the other coordinate at the
            // anchor; the range then spans from the cursor to the pointer cell.
            case 128:
                if (rx < rowHeaderWidth) {
                    scrollColumnLeft();
                    column = firstVisibleCol;
                    row = anchorRowSel;
                } else if (rx > bounds.width) {
                    scrollColumnRight();
                    column = lastVisibleCol;
                    row = anchorRowSel;
                } else if (ry < 0) {
                    if (firstVisibleRow < 0) return;

                    scrollUpOne();
                    row = firstVisibleRow;
                    column = anchorColSel;
                } else if (ry > bounds.height + headerHeight) {
                    scrollDownOne();
                    row = lastVisibleRow;
                    column = anchorColSel;
                } else {
                    if (-16777207 != action) return;
                }
                if (anchorRowSel == row && anchorColSel == column) return;

                setSelectionRange(cursorRow, cursorCol, row, column);
                anchorRowSel = row;
                anchorColSel = column;
                return;

            default:
                // Checkbox cells (placement 4) have no pressed look.
                if ((interactionFlags & 0xf) == 4)
                    return;

                // 0x808 is an armed press on a button cell; leaving the cell lifts the button and
                // re-entering presses it again.
                if ((interactionFlags & 0x808) == 2056) {
                    if ((interactionFlags & 0x10) == 0) {
                        if (row != cursorRow || column != cursorCol) return;

                        interactionFlags |= 0x10;
                    } else {
                        if (row == cursorRow && column == cursorCol)
                            return;

                        interactionFlags &= ~0x10;
                    }

                    redrawCell(cursorRow, cursorCol);
                }

                return;
        }
    }

    /**
     * Besides the style bit, showing column lines keeps the scroll bar hidden in invalidateLayout.
     */
    public void setColumnLinesShown(boolean flag) {
        styleFlags &= 0xbfffffff;

        if (flag) styleFlags |= 0x40000000;
        invalidateLayout(1);
    }

    public boolean isColumnLinesShown() {
        if ((styleFlags & 0x40000000) == 0) return false;
        return true;
    }

    public void setFocusBorderColor(Color c) {
        focusBorderColor = c;
    }

    /**
     * Falls back to a darker cursor highlight, then darker cyan; getCursorHighlightColor falls
     * back the other way, so setting either colours both.
     */
    public Color getFocusBorderColor() {
        if (focusBorderColor != null) return focusBorderColor;
        if (cursorHighlightColor != null) return cursorHighlightColor.darker();
        return Color.cyan.darker();
    }

    public boolean isCellBorderVisible() {
        if ((styleFlags & 0x1000000) != 0) return false;
        return true;
    }

    /**
     * Once a peer exists, the no-peer bit is cleared and layout runs with method 0, which paints
     * nothing.
     */
    public void addNotify() {
        super.addNotify();

        stateFlags &= ~0x40000;
        invalidateLayout(0);
    }

    public Font getCellFont() {
        if (cellFont == null) return getFont();
        return cellFont;
    }

    public int rowAtY(int y, boolean fast) {
        // Bit 0x100 tells hitTest whether y landed on a row's bottom border.
        interactionFlags &= ~0x100;
        // Without rows or a layout nothing is hit; more than 2 px above the header bottom is the
        // column-header code.
        if (rowCount <= 0 || firstVisibleRow < 0) return -16773120;
        if ((y -= headerHeight) < -2) return -16777205;

        int r = firstVisibleRow - 1;
        // Scans from the first visible row to two past the window, capped at rowCount; height -1
        // means defaultRowHeight. Example: header 24, heights 20, y 66: 42, then 22, then 2, so
        // the border under row first+1 when not fast.
        int rc = firstVisibleRow + visibleRowSpan + 1;

        if (rc > rowCount) rc = rowCount;
        // Border detection is off when stateFlags bit 1 makes isLayoutEnabled false.
        fast |= !isLayoutEnabled();
        while (++r < rc) {
            ChoiceItem row = model.getRow(r);

            if (row == null) break;

            int h = row.getDefaultValue();

            if (h == -1) h = defaultRowHeight;
            if ((y -= h) > -3 && y < 3 && fast == false) {
                interactionFlags |= 0x100;
                return r;
            }

            if ((y < 0 && fast) || y < -2) return r;
        }

        return -16773120;
    }

    public int hitTest(int x, int y, Point retval) {
        // Points at or before the inner origin hit nothing; the +1 makes the first inner pixel
        // count as 1.
        int ox = x - bounds.x;

        if (ox <= 0) return -16773120;
        int oy = y - bounds.y;

        if (oy <= 0) return -16773120;
        ox++;
        oy++;

        int column;
        int row;
        // Column borders are found only in the header strip and row borders only in the row-header
        // column, since the other position forces fast = true.
        column = columnAtX(ox, oy > headerHeight);
        row = rowAtY(oy, ox > rowHeaderWidth);

        retval.y = column;
        retval.x = row;

        // Codes: -16773119 row border, -16773118 column border, -16777207 cell, -16777203 top-left
        // corner, -16777204 row header, -16777205 column header, -16773120 nothing.
        if ((interactionFlags & 0x100) != 0 && column == -16777204)
            return -16773119;

        if ((interactionFlags & 0x200) != 0 && row == -16777205)
            return -16773118;
        if (column >= 0 && row >= 0) return -16777207;
        if (row == -16777205 && column == -16777204)
            return -16777203;

        if (row >= 0 && column == -16777204) return -16777204;
        if (row == -16777205 && column >= 0)
            return -16777205;

        return -16773120;
    }

    public void setRowHeaderWidth(int w) {
        rowHeaderWidth = w;
        invalidateLayout(1);
    }

    public void setBorderWidth(int w) {
        borderWidth = w;
        invalidateLayout(2);
    }

    public void paintGrid(Graphics g) {
        paintBase(g);
    }

    /**
     * The multicaster chains listeners, so fireActionEvent reaches every one added.
     */
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Bit 0x10 is set, then cleared when flag is true; paintCell reads the same bit to draw the
     * bottom cell line.
     */
    public void setEditable(boolean flag) {
        stateFlags |= 0x10;
        if (flag) stateFlags &= ~0x10;

        redraw(null);
    }

    public boolean isEditable() {
        if ((stateFlags & 0x10) != 0) return false;
        return true;
    }

    public void setDefaultRowHeight(int h) {
        defaultRowHeight = h;
        invalidateLayout(1);
    }

    public Rectangle getCellRectangle(int r, int c) {
        Rectangle ret = new Rectangle();

        // Empty before the first layout; callers treat width or height under 2 as nothing to
        // paint.
        if (firstVisibleRow < 0 || firstVisibleCol < 0) return ret;
        // Positions are relative to the inner area and only meaningful for cells at or after the
        // first visible row and column.
        ret.y = getRowY(r);
        ret.x = getColumnX(c);

        Column col = model.getColumn(c);

        if (col != null) ret.width = col.getOffset();

        ChoiceItem row;

        if ((row = model.getRow(r)) != null) {
            if ((ret.height = row.getDefaultValue()) < 0)
                ret.height = defaultRowHeight;
        }

        return ret;
    }

    /**
     * Replaces bits 0-1 of modeFlags, then clears the selection and redraws.
     */
    public void setSelectionMode(int mode) {
        modeFlags = (modeFlags & ~3) | (mode & 3);
        clearSelection();
        selectCell(cursorRow, cursorCol);
        redraw(null);
    }

    public int getSelectionMode() {
        return modeFlags & 3;
    }

    /**
     * The box position is the cell centre minus 7 on each axis; the checked state comes from
     * model.toBoolean.
     */
    public void drawCheckBox(Graphics g, Object ret, Rectangle bounds) {
        UtilityEvent.drawCheckbox(g, Color.white, bounds.x + bounds.width / 2 - 7, bounds.y + (bounds.height + 1) / 2 - 7, model.toBoolean(ret), false);
    }

    public void initComponents() {
        // Enabling these masks makes AWT deliver focus, key and mouse events to the
        // processXxxEvent overrides without any registered listeners.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);

        if (scrollBar == null) {
            scrollBar = new Scrollbar(Scrollbar.VERTICAL);
            add(scrollBar);
        }

        bounds = new Rectangle();
        cursorType = 0;
        // Shared text and choice editors start hidden; startEditing adds one to the panel when an
        // edit begins.
        textEditor = new TextField();
        textEditor.setVisible(false);
        choiceEditor = new Choice();
        choiceEditor.setVisible(false);
        scrollBar.addAdjustmentListener(this);
        paintStateFlags &= 0x7fffffff;
        selectedColumns = new Vector<>();
        selectedRows = new Vector<>();
        // No layout manager: the scroll bar and editors are placed with setBounds.
        setLayout(null);

        if (model != null)
            invalidateLayout(2);
    }

    public void setAllowEdit(boolean b) {
        allowEdit = b;
    }

    /**
     * True for the first visible column, or for any column from it on when all columns fit (the
     * last visible column is the final one and ends within the width); otherwise false, even
     * inside the window.
     */
    public boolean isColumnVisible(int col) {
        if (col < firstVisibleCol) return false;
        if (col == firstVisibleCol) return true;
        if (lastVisibleCol >= colCount) return true;

        if (lastVisibleCol + 1 == colCount &&
                getColumnX(lastVisibleCol + 1) <= bounds.width) return true;

        return false;
    }

    /**
     * Tab stops at the last cell of the last row (Shift+Tab at the first cell), Left at column 0
     * and Right at the last column; other keys never count.
     */
    public boolean isAtEdge(KeyEvent e, int r, int c) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_TAB: {
                if (e.isShiftDown()) {
                    if (c == 0 && r == 0) return true;
                } else {
                    if (c == colCount - 1 && r == rowCount - 1) return true;
                }

                break;
            }

            case KeyEvent.VK_LEFT:
                if (c == 0) return true;
                break;

            case KeyEvent.VK_RIGHT:
                if (c == colCount - 1) return true;
                break;
        }

        return false;
    }

    /**
     * Stores the index from getColumnIndexAt, which returns coords.x, the row filled in by
     * hitTest; paintCell compares hoverIndex with the row. x of -1 clears it.
     */
    public void updateHoverColumn(int x, int y) {
        hoverIndex = getColumnIndexAt(x, y);
    }

    public int getColumnIndexAt(int x, int y) {
        if (x == -1) return -1;
        Point coords = new Point(0, 0);
        int hit = hitTest(x, y, coords);

        if (hit == -16777207)
            return coords.x;

        return -1;
    }

    public void selectColumns(int left, int right) {
        // Negative ends fall back to the cursor column; the ends are then swapped so left ≤ right.
        if (right < 0) right = cursorCol;
        if (left < 0) left = cursorCol;
        if (left < 0 || right < 0) return;

        int c = left;

        if (c > right) {
            left = right;
            right = c;
        }

        c = selectedColumns.size();

        while (c-- > 0)
            ((Column) selectedColumns.elementAt(c)).setHidden(false);

        selectedColumns.removeAllElements();

        // Stops at the first missing column, so a right end past the last column is harmless.
        while (left <= right) {
            Column col = model.getColumn(left++);

            if (col == null) break;
            col.setHidden(true);
            selectedColumns.addElement(col);
        }

        // Clears bits 22-24 and 26-31, so the column headers (0x1000000) repaint and key-repeat
        // state resets.
        interactionFlags &= 0x23fffff;
        fireActionEvent(new UtilityEvent(this, -16777185, cursorRow, right, null));
        redraw(null);
    }

    /**
     * Stored as d+1 in bits 22-23. Example: d = -1 stores 0 and reads back -1; d = 3 wraps to 0
     * and also reads back -1. The value serves as the header text's shadow offset.
     */
    public void setSortDirection(int d) {
        stateFlags = (stateFlags & ~0xc00000) | (((d + 1) & 3) << 22);

        redraw(null);
    }

    public int getSortDirection() {
        return ((stateFlags >> 22) & 3) - 1;
    }

    public void paintRows(Graphics g, boolean fullSize, boolean composite) {
        if (g == null) return;

        // A row header of 1 px or less is not drawn; only the background below the rows is filled.
        if (rowHeaderWidth <= 1) composite = false;

        int y = headerHeight;
        Rectangle bb;

        if (firstVisibleRow >= 0) {
            try {
                int r = firstVisibleRow - 1;

                // Draws one row past the window so a partly visible last row is covered, but never
                // past the last row.
                int numRows = firstVisibleRow + visibleRowSpan + 1;

                if (numRows >= rowCount)
                    numRows = rowCount - 1;

                int sortDir = getSortDirection();

                // The top-left corner shows cellImage, and the caption when the image leaves room
                // for text.
                if (composite) {
                    g.setFont(getCellFont());
                    bb = drawCellFrame(g, 0, 0, rowHeaderWidth, headerHeight, false);
                    if (drawImageInRect(g, bb, cellImage, (styleFlags & 0x80000000) != 0)) {
                        String hdr = caption;

                        if (hdr != null) {
                            drawCellText(g, bb, hdr, 1, sortDir, null);
                        }
                    }
                }

                // A null row makes getDefaultValue throw, and the catch below ends painting at
                // that row.
                while (++r <= numRows) {
                    ChoiceItem rb = model.getRow(r);
                    int rh = rb.getDefaultValue();

                    if (rh == -1) rh = defaultRowHeight;

                    if (composite) {
                        bb = drawCellFrame(g, 0, y, rowHeaderWidth, rh, rb.isSelected());
                        if (drawImageInRect(g, bb, rb.getImage(), rb.isSelectable())) {
                            String hdr = rb.getText();

                            // Rows without their own text are labelled with their 1-based number.
                            if (hdr == null) hdr = String.valueOf(r + 1);
                            drawCellText(g, bb, hdr, rb.getDefaultIndex(), sortDir, rb.getHighlightColor());
                        }
                    }

                    y += rh;
                }
            } catch (Exception ignored) {
            }
        }

        // Bits 12-23 of paintStateFlags keep the y where the row headers ended; the area below
        // gets the grid background.
        paintStateFlags = (paintStateFlags & ~0xfff000) | (y << 12);

        if (y < bounds.height) {
            g.setColor(getGridBgColor());
            g.fillRect(0, y, fullSize ? bounds.width : rowHeaderWidth, bounds.height - y);
        }

        // Marks the row header current, so redraw skips it until the bit is cleared.
        interactionFlags |= 0x2000000;
    }

    public void scrollDownOne() {
        if (lastVisibleRow >= rowCount - 1) return;

        firstVisibleRow = model.indexOfRow(model.nextRow(model.getRow(firstVisibleRow)));
        // Goes through scrollToCursor so that, near the end, a model that has grown triggers a
        // full layout.
        scrollToCursor(true);
    }

    public void invalidateCell(int r, int c) {
        Rectangle bb = getCellRectangle(r, c);

        // Schedules an AWT repaint of just this cell, only when it has a visible size.
        if (bb.width > 1 && bb.height > 1)
            repaint(getRepaintTime(), bb.x, bb.y, bb.width, bb.height);
    }

    public void paintCell(Graphics g, Rectangle bounds, int r, int c) {
        Column col = model.getColumn(c);
        ChoiceItem row = model.getRow(r);

        if (row == null || col == null) return;

        int height = bounds.height;

        GridCell data;

        data = row.getItem(c);

        try {
            Font f;
            boolean drawBackground = true;
            boolean drawString = true;
            Color frgnd = null;
            Color bkgnd = null;

            // Font: cell, then column, then row, then the panel's font.
            f = data == null ? null : data.getFont();

            if (f == null) {
                f = col.getFont();
                if (f == null) {
                    f = row.getFont();
                    if (f == null) {
                        f = getFont();
                    }
                }
            }
            g.setFont(f);

            // Placement: cell editor type, then column alignment, then row first index, else 0; 2,
            // 4 and 8 change the drawing below.
            int placement = data == null ? -1 : data.getEditorType();
            if (placement < 0) {
                placement = col.getAlignment();
                if (placement < 0) {
                    placement = row.getFirstIndex();
                    if (placement < 0) {
                        placement = 0;
                    }
                }
            }

            // Without focus, the highlight colours are used only when no emptyCellColor is set.
            boolean useHighlight = isFocused() || emptyCellColor == null;
            boolean curSelected = false;

            if (getSelectionMode() == 0 &&
                    getSelectionDirection() == 0 &&
                    cursorRow == r && cursorCol == c) {
                frgnd = getSelectionColor();
                bkgnd = getAlternateRowColor();
            }
            if (cursorRow == r && cursorCol == c) {
                // The cursor cell's placement goes into the low nibble of interactionFlags, read
                // by key and mouse handling and paintCursor.
                interactionFlags = (interactionFlags & ~0xf) | (placement & 0xf);
                if (useHighlight) {
                    frgnd = getFocusedRowColor();
                    bkgnd = getEditCellColor();
                }
            }

            // Other cells count as selected when their row is selected, their column is marked
            // with isHidden, or they lie inside the rectangular range.
            if (bkgnd == null) {
                curSelected = row.isSelected() || col.isHidden();
                if (!curSelected)
                    curSelected = r >= rangeStartRow && c >= rangeStartCol &&
                            r <= rangeEndRow && c <= rangeEndCol;

                if (curSelected) {
                    frgnd = getSelectionColor();
                    bkgnd =
                            useHighlight ? getAlternateRowColor() : emptyCellColor;
                } else {
                    // Unselected cells take colours from the cell, then column, then row, then the
                    // panel.
                    if (data != null) {
                        bkgnd = data.getBackground();
                        frgnd = data.getForeground();
                    }
                    if (bkgnd == null) {
                        bkgnd = col.getBackground();
                        if (bkgnd == null) {
                            bkgnd = row.getBackgroundColor();
                            if (bkgnd == null)
                                bkgnd = getBackground();
                        }
                    }
                    if (frgnd == null) {
                        frgnd = col.getForeground();
                        if (frgnd == null) {
                            frgnd = row.getForeground();
                            if (frgnd == null)
                                frgnd = getForeground();
                        }
                    }
                }
            }

            // apply hover color
            if (hoverIndex == r) {
                bkgnd = cursorBgColor;
                frgnd = cursorFgColor;
            }

            g.setColor(bkgnd);

            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

            Object ret = getCellValue(r, c);

            // Placement 2 gets a styled border instead of grid lines, 4 a centred checkbox instead
            // of text, 8 a button whose content shifts one pixel when pressed.
            switch (placement) {
                case 2:
                    UtilityEvent.drawStyledBorder(g, bounds, 41, bkgnd);
                    drawBackground = false;
                    break;

                case 4:
                    drawString = false;
                    drawCheckBox(g, ret, bounds);
                    break;

                case 8: {
                    // The button looks pressed only on the cursor cell with the pressed-look bit
                    // 0x10 set.
                    int eoModifier = cursorRow == r && cursorCol == c && (interactionFlags & 0x10) != 0 ? 557099 : 1409041;

                    UtilityEvent.drawStyledBorder(g, bounds, eoModifier, bkgnd);
                    if (eoModifier == 557099) {
                        bounds.x++;
                        bounds.y++;
                    }
                    bounds.width--;
                    bounds.height--;
                    drawBackground = false;
                    break;
                }

                default:
                    break;
            }

            // Grid lines take 1 px, or 2 with row lines shown; the text area shrinks by that on
            // the right and bottom only when those lines are enabled.
            int border = isRowLinesShown() ? 2 : 1;

            if (isHeaderEnabled()) bounds.width -= border;
            if (isEditable()) bounds.height -= border;

            int right = bounds.x + bounds.width;
            int left = bounds.x;

            if (drawString) {
                // Image values fill the cell; otherwise a cell image is drawn first and text goes
                // in the space left, unless drawImageInRect reports none.
                if (ret instanceof Image) {
                    drawString = drawImageInRect(g, bounds, (Image) ret, true);
                } else {
                    if (data != null)
                        drawString = drawImageInRect(g, bounds, data.getImage(), data.isSortable());
                }
                if (drawString) {
                    g.setColor(frgnd);
                    // Text alignment: cell, then row getDefaultWidth, then column getSortKey.
                    int pad = data == null ? -1 : data.getAlignment();

                    if (pad < 0) {
                        pad = row.getDefaultWidth();
                        if (pad < 0) pad = col.getSortKey();
                    }

                    UtilityEvent.drawWrappedText(g, getCellText(r, c), bounds, pad, true, 0);
                }
            }

            // With row lines, each line is drawn twice: separator colour, then a shade of it one
            // pixel further out. Otherwise selected cells get lines in the text colour and others
            // in the separator colour.
            if (drawBackground) {
                Color bottom = frgnd;
                boolean isHilite = curSelected;
                Color hilite = getSeparatorColor();
                boolean volcanoShade;

                if (volcanoShade = isRowLinesShown()) {
                    bottom = UtilityEvent.shadeColor(hilite, -5);
                    isHilite = false;
                }

                g.setColor(isHilite ? bottom : hilite);

                int by = bounds.y + bounds.height;

                if (isHeaderEnabled()) {
                    if (volcanoShade) {
                        g.drawLine(right, bounds.y, right, by);
                        right++;
                        g.setColor(bottom);
                    }

                    g.drawLine(right, bounds.y, right, by);
                }

                if (isEditable()) {
                    if (volcanoShade) {
                        g.setColor(hilite);
                        g.drawLine(left, by, right - 1, by);
                        by++;
                        g.setColor(bottom);
                    }

                    g.drawLine(left, by, right, by);
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void redrawCell(int activeRow, int activeCol) {
        Graphics offscreen = getOffscreenGraphics();

        if (offscreen != null) {
            paintCellAt(offscreen, activeRow, activeCol);
            // The cursor is redrawn when this cell is within one row of it, since the cursor frame
            // reaches one or two pixels past its cell.
            if (activeRow + 1 >= cursorRow && activeRow <= cursorRow + 1)
                paintCursor(offscreen);
        }

        // blitOffscreen copies the existing image even when no offscreen Graphics was obtained.
        blitOffscreen(offscreen, null);
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        handleScrollEvent(e.getSource(), e.getAdjustmentType());
    }

    public void setSelectionColor(Color c) {
        selectedBackgroundColor = c;
        redraw(null);
    }

    public GridModel getModel() {
        return model;
    }

    public void setModel(GridModel value) {
        paintStateFlags &= 0x7fffffff;

        // clearSelection runs first, so the old rows and columns lose their selection marks before
        // the model changes.
        clearSelection();
        cursorRow = -1;
        cursorCol = -1;
        lastVisibleRow = -1;
        firstVisibleRow = -1;
        lastVisibleCol = -1;
        firstVisibleCol = -1;
        if (model != null)
            model.setOwner(null);

        model = value;

        if (model != null)
            model.setOwner(this);

        invalidateLayout(1);
    }

    public int getLastVisibleRow() {
        return lastVisibleRow;
    }

    public DataGridPanel() {
        setFont(createPlainFont());
        // Plain font for the panel, one bold font shared by headers and cells.
        headerFont = cellFont = createBoldFont();

        initComponents();

        setBackground(Color.white);
    }

    public void paint(Graphics g) {
        boolean gCreated = g == null;

        if (gCreated) {
            // With no Graphics, painting is skipped while painting is off, the grid is busy, there
            // is no peer, or the offscreen image is held, copied or batched.
            if ((stateFlags & 0x60008) != 0 ||
                    (interactionFlags & 0x70000) != 0) return;

            if ((g = getGraphics()) == null) return;
        }

        // Empty hook for subclasses, called before anything else is drawn.
        paintOverlay(g);

        // bounds is reset to the full size and then narrowed by the frame and border helpers, the
        // same calls invalidateLayout makes with null Graphics.
        bounds.y = bounds.x = 0;
        bounds.width = getSize().width;
        bounds.height = getSize().height;

        UtilityEvent.drawCornerMarks(g, bounds, getFrameColor(), getParent().getBackground(), getHeaderAlignment(), getBorderStyle());

        UtilityEvent.drawStyledBorder(g, bounds, borderWidth, getBorderColor());

        // Computed once. Example: border type 1 with cell borders visible gives 557108; with them
        // hidden the value starts at 65541 and is shifted left by 3 and ORed with 0x10005 once per
        // type step; a negative type leaves 229383.
        if (paintCacheKey == 0) {
            int bt = getBorderType();

            paintCacheKey = 229383;

            if (bt >= 0) {
                if (!isCellBorderVisible()) {
                    for (paintCacheKey = 65541; bt-- > 0; )
                        paintCacheKey = (paintCacheKey << 3) | 0x10005;
                } else {
                    switch (bt) {
                        case 1:
                            paintCacheKey = 557108;
                            break;
                        case 2:
                            paintCacheKey = 4489588;
                            break;
                        case 3:
                            paintCacheKey = 35949492;
                            break;
                        default:
                            paintCacheKey = 32774;
                            break;
                    }
                }
            }
        }

        // A size change discards the offscreen image; if a new one cannot be created, the paint
        // stops.
        if (offscreenImage != null)
            if (bounds.width != offscreenImage.getWidth(null) ||
                    bounds.height != offscreenImage.getHeight(null))
                offscreenImage = null;

        if (offscreenImage == null)
            try {
                offscreenImage = createImage(bounds.width, bounds.height);
            } catch (Exception e) {
                return;
            }

        // The scroll bar's width is removed so no cells are drawn under it.
        if (scrollBar.isVisible())
            bounds.width -= scrollBar.getSize().width;

        // redraw with this Graphics clears the start-up and in-use bits that otherwise block
        // null-Graphics repaints.
        redraw(g);
        paintGrid(g);

        if (gCreated)
            g.dispose();
    }

    public Color getSelectionColor() {
        if (selectedBackgroundColor == null) return getForeground();
        return selectedBackgroundColor;
    }

    public boolean isCellVisible(int r, int c) {
        return c >= firstVisibleCol && c <= lastVisibleCol && r >= firstVisibleRow && r <= lastVisibleRow;
    }

    public void setHoverEnabled(boolean b) {
        stateFlags |= 0x40;
        if (b) stateFlags &= ~0x40;
    }

    public void commitPendingSelection() {
        // Unpacks the primary column from bits 0-12 and the secondary from bits 16-28; flags
        // 0x8000 and 0x80000000 become 1000 for the model. Example: 0xFFFF4003 gives column 3 with
        // 0x4000 set and acquire 0, secondary 8191 with both upper flags, so commit 1000.
        int newValue = (pendingCell & 0x1fff);
        int anchor = (pendingCell >> 16) & 0x1fff;
        int acquire = 0;
        int commit = 0;

        if (acquire == 0 && (pendingCell & 0x8000) != 0)
            acquire = 1000;
        if (commit == 0 && (pendingCell & 0x80000000) != 0)
            commit = 1000;
        model.setRowState(newValue, (pendingCell & 0x4000) != 0, acquire, anchor, (pendingCell & 0x40000000) != 0, commit, 0, rowCount - 1);

        refreshSelection();
    }

    public void selectRow(int row, boolean acquire, boolean commit) {
        setPendingCell(row, acquire, commit);
        // A negative column only repaints, since setPendingCell has reset pendingCell to -1.
        if (row < 0) {
            paint(null);
            return;
        }
        commitPendingSelection();
    }

    public void paintCellAt(Graphics g, int r, int c) {
        Rectangle bb = getCellRectangle(r, c);

        if (bb.width > 1 && bb.height > 1)
            paintCell(g, bb, r, c);
    }

    /**
     * setAutoSize(false) sets styleFlags 0x2000, which makes isClickSelectEnabled return false.
     */
    public void setAutoSize(boolean b) {
        styleFlags |= 0x2000;
        if (b) styleFlags &= ~0x2000;
    }

    public void focusLost(FocusEvent e) {
        // Runs for the active editor: a Choice losing focus, as to its own popup, keeps the edit
        // open; any other loss saves.
        if (e.getSource() instanceof Choice == false)
            stopEditing(true);
    }

    public void setCellValue(Object o, int r, int c) {
        model.setCellValue(o, r, c);
    }

    public Object getCellValue(int r, int c) {
        return model.getCellValue(r, c);
    }

    public boolean isClickSelectEnabled() {
        if ((styleFlags & 0x2000) != 0) return false;
        return true;
    }

    public void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);

        // Third and later clicks are ignored.
        if (isEnabled() == false || model == null || e.getClickCount() > 2) return;
        if ((e.getModifiers() & 4) != 0)
            if (isCursorEnabled() == false) return;

        Point coords = new Point(0, 0);
        int x = e.getX();
        int y = e.getY();
        int ret = hitTest(x, y, coords);
        int row = coords.x;
        int col = coords.y;
        int rx = x - bounds.x, ry = y - bounds.y;

        switch (e.getID()) {
            case MouseEvent.MOUSE_PRESSED: {
                // The press position lets the release tell a click from a drag.
                pressX = e.getX();
                pressY = e.getY();
                requestFocusIfNeeded();

                if (ret == -16773120) {
                    stopEditing(true);
                    return;
                }

                // A press clears the empty-grid text bit and the fast-scroll and repeat bits.
                styleFlags &= ~0x1000;
                interactionFlags &= 0xc3ffffff;

                // Double-click on a cell fires its event and edits cells whose placement is below
                // 4, that is neither checkbox nor button.
                if (e.getClickCount() == 2) {
                    if (-16777207 != ret) return;
                    fireActionEvent(new UtilityEvent(this, -16777206, row, col, null));
                    if ((interactionFlags & 0xf) < 4) {
                        editCellAt(row, col);
                        return;
                    }
                }

                stopEditing(true);
                // start column resize
                if (-16773118 == ret) {
                    // A border press starts a resize only when no row anchor is active; col -1,
                    // the row header's edge, resizes the row-header width.
                    if (anchorRowSel >= 0)
                        return;

                    if (col < 0) {
                        anchorColSel = 1000000;
                        resizeSize = rowHeaderWidth;
                    } else {
                        anchorColSel = col;
                        resizeSize = getColumn(anchorColSel).getOffset();
                    }

                    // Pointer minus current size, so a drag can derive the new size.
                    resizeOffset = rx - resizeSize;
                    return;
                }
                // start row resize
                if (-16773119 == ret) {
                    if (anchorRowSel >= 0)
                        return;

                    anchorRowSel = row;

                    resizeSize = getRow(anchorRowSel).getDefaultValue();
                    if (resizeSize < 0) {
                        resizeSize = defaultRowHeight;
                    }

                    resizeOffset = ry - resizeSize;
                    return;
                }
                if (firstVisibleRow < 0) return;

                // A plain click on a cell sets batch mode 0x40000, holding back intermediate
                // layouts and screen copies until the final redraw.
                if (-16777207 == ret) {
                    if (!e.isControlDown()) {
                        interactionFlags |= 0x40000;

                        if (getSelectionMode() == 2) {
                            // In mode 2: Shift extends from the anchor or cursor, a click on an
                            // already selected row keeps the selection, any other click selects
                            // just that row.
                            if (e.isShiftDown()) {
                                if (anchorRowSel < 0)
                                    anchorRowSel = cursorRow;

                                selectRange(anchorRowSel, row);
                                statusText = "rows dragged: (" + model.getSelectionStart() + "," + model.getSelectionEnd() + ")";
                                interactionFlags &= 0xfdffffff;
                                selectCell(row, col);

                                interactionFlags &= ~0x42000;
                                redraw(null);
                                return;
                            }

                            if (model.isSelected(row)) {
                                interactionFlags &= 0xfdffffff;
                                statusText = "rows dragged: (" + model.getSelectionStart() + "," + model.getSelectionEnd() + ")";
                                selectCell(row, col);
                                interactionFlags &= ~0x42000;
                                redraw(null);
                                return;
                            }

                            interactionFlags &= 0xfdffffff;
                            selectRange(row, row);
                            statusText = "rows dragged: (" + model.getSelectionStart() + "," + model.getSelectionEnd() + ")";
                            selectCell(row, col);
                            interactionFlags &= ~0x42000;
                            redraw(null);
                            return;
                        }

                        // Other modes: a second click on the cursor cell of checkbox or button
                        // placement arms a press (0x800) with the pressed look (0x10).
                        boolean sameCell = row == cursorRow && col == cursorCol;

                        if (sameCell && isCellEditable(row, col, 12))
                            interactionFlags |= 0x810;

                        // The cell is redrawn with batch mode briefly off so the pressed look
                        // reaches the screen at once.
                        interactionFlags &= ~0x40000;
                        redrawCell(row, col);

                        interactionFlags |= 0x40000;

                        // 0x8000 records that this press moved the cursor, which stops the release
                        // from toggling; expand mode 256 also clears other selections.
                        if (sameCell == false) {
                            interactionFlags |= 0x8000;

                            if (getExpandMode() == 256) {
                                if (selectedRows.size() != 0 || getSelectionMode() == 1)
                                    interactionFlags &= 0xfdffffff;
                                if (selectedColumns.size() != 0 || getSelectionDirection() == 16)
                                    interactionFlags &= 0xfeffffff;
                                clearSelection();
                            }
                        }
                        // A drag selection starts here unless the press armed a checkbox or
                        // button.
                        if (isDragEnabled() && (sameCell == false || (interactionFlags & 0xf) < 4)) {
                            interactionFlags |= 0x80;
                            anchorRowSel = row;
                            anchorColSel = col;
                        }
                        selectCell(row, col);
                        interactionFlags &= ~0x42000;
                        redraw(null);
                        return;
                    }

                    // control-click on a cell acts like a click on the row header
                    ret = -16777204;
                }

                boolean dirty = false;

                // Row-header press keeps the cursor column. In mode 2 Shift selects from the
                // anchor; otherwise the row toggles, and outside expand mode 512 without Ctrl
                // others are cleared first and a row drag (0x20) starts.
                if (-16777204 == ret) {
                    col = cursorCol;
                    ChoiceItem rb = getRow(row);
                    if (rb == null) return;
                    interactionFlags &= 0xfdffffff;
                    interactionFlags |= 0x40000;
                    if (getSelectionMode() == 2) {
                        if (e.isShiftDown()) {
                            if (anchorRowSel < 0)
                                anchorRowSel = cursorRow;
                            selectRange(anchorRowSel, row);
                            statusText = "rows dragged: (" + model.getSelectionStart() + "," + model.getSelectionEnd() + ")";
                        } else {
                            if (getExpandMode() != 512 && e.isControlDown() == false) {
                                for (int i = selectedRows.size(); i-- > 0; ) {
                                    ((ChoiceItem) selectedRows.elementAt(i)).setSelected(false);
                                    dirty = true;
                                }
                                selectedRows.removeAllElements();
                            }

                            rb.setSelected(rb.isSelected() == false);
                            if (rb.isSelected() == false) {
                                selectedRows.removeElement(rb);
                                dirty = true;
                            } else {
                                if (selectedRows.indexOf(rb) == -1) {
                                    selectedRows.addElement(rb);
                                    dirty = true;
                                }
                            }

                            if (dirty)
                                fireActionEvent(new UtilityEvent(this, -16777185, row, col, null));

                            if (getExpandMode() != 512 && e.isControlDown() == false) {
                                anchorRowSel = model.indexOfRow(rb);
                                interactionFlags |= 0x20;
                            }
                        }
                    }
                } else if (-16777205 == ret) {
                    // Column-header press. With click selection and no modifiers it calls
                    // selectRow; clicking the current primary column flips its 0x4000 flag,
                    // otherwise isResizable picks it. Example: primary 3 with 0x4000 set, click
                    // column 3: acquire becomes false.
                    row = cursorRow;
                    Column rc = getColumn(col);
                    if (rc == null) return;
                    interactionFlags &= 0xfeffffff;
                    if (isClickSelectEnabled() && e.isControlDown() == false && e.isShiftDown() == false && e.isAltDown() == false) {
                        if (col >= colCount)
                            return;
                        boolean acquire = isResizable();
                        if ((pendingCell & 0x1fff) == col)
                            acquire = (pendingCell & 0x4000) == 0;
                        selectRow(col, acquire, false);
                        return;
                    }
                    // Otherwise direction 0 only moves the cursor column, and direction 32 toggles
                    // the column's selection like the row case, starting a column drag (0x40).
                    if (getSelectionDirection() == 0) {
                        col = cursorCol;
                    } else {
                        interactionFlags |= 0x40000;
                        if (getSelectionDirection() == 32) {
                            if (getExpandMode() != 512 && e.isControlDown() == false) {
                                for (int i = selectedColumns.size(); i-- > 0; ) {
                                    ((Column) selectedColumns.elementAt(i)).setHidden(false);
                                    dirty = true;
                                }
                                selectedColumns.removeAllElements();
                            }

                            rc.setHidden(rc.isHidden() == false);
                            if (rc.isHidden() == false) {
                                selectedColumns.removeElement(rc);
                                dirty = true;
                            } else {
                                if (selectedColumns.indexOf(rc) == -1) {
                                    selectedColumns.addElement(rc);
                                    dirty = true;
                                }
                            }

                            if (dirty) {
                                fireActionEvent(new UtilityEvent(this, -16777185, row, col, null));
                            }

                            if (getExpandMode() != 512 && e.isControlDown() == false) {
                                anchorColSel = model.indexOfColumn(rc);
                                interactionFlags |= 0x40;
                            }
                        }
                    }
                }

                selectCell(row, col);
                interactionFlags &= ~0x42000;
                redraw(null);
                return;
            }

            case MouseEvent.MOUSE_RELEASED:
                // A release ends the row-drag text and any resize cursor.
                statusText = null;
                if (cursorType != 0) {
                    cursorType = 0;
                    setCursor(Cursor.getPredefinedCursor(0));
                }

                // With an editor open or Shift held the release returns before clearDragState, so
                // anchors stay for the next Shift action.
                if (activeEditor != null)
                    return;
                if (e.isShiftDown())
                    return;

                // After a resize, the layout is rebuilt once, here.
                if ((interactionFlags & 0x1000) != 0)
                    invalidateLayout(1);
                else {
                    if (cursorType == 0) {
                        // On a checkbox or button cursor cell: a button released outside
                        // (placement 8 without pressed look) does nothing; otherwise a press armed
                        // without moving the cursor fires its event, and a checkbox toggles unless
                        // a listener handled it.
                        if (-16777207 == ret && (interactionFlags & 0xf) >= 4) {
                            if ((interactionFlags & 0x18) != 8 && row == cursorRow && col == cursorCol) {
                                if ((interactionFlags & 0x8800) == 2048) {
                                    UtilityEvent ev = new UtilityEvent(this, (interactionFlags & 4) != 0 ? -16777215 : -16777216, row, col, null);

                                    fireActionEvent(ev);

                                    if (!ev.isHandled() && (interactionFlags & 4) != 0)
                                        toggleCellValue();
                                }

                                interactionFlags &= ~0x8810;
                                redrawCell(row, col);

                                clearDragState();
                                return;
                            }

                            clearDragState();
                            return;
                        }
                        // A click without movement in mode 2 collapses a multi-row selection to
                        // the clicked row.
                        if (ret == -16777207 && pressX == e.getX() && pressY == e.getY() && !e.isShiftDown() && getSelectionMode() == 2 && model.getSelectionStart() != model.getSelectionEnd())
                            selectRange(row, row);
                        else {
                            // Masking with 0xFF001000 keeps only the 0xFF000xxx hit codes (cells,
                            // headers, corner), so border and empty hits fire nothing; an open
                            // editor suppresses it too.
                            if ((ret & ~0xffefff) == -16777216 && (stateFlags & 0x10000) == 0)
                                fireActionEvent(new UtilityEvent(this, ret, row, col, null));
                        }
                    }
                }
                clearDragState();
                return;

            default:
                return;
        }
    }

    public void setCursorHighlightColor(Color c) {
        cursorHighlightColor = c;
    }


    public Color getCursorHighlightColor() {
        if (cursorHighlightColor != null) return cursorHighlightColor;
        if (focusBorderColor != null) return focusBorderColor;
        return Color.cyan;
    }

    public void toggleCellValue() {
        Object value = getCellValue(cursorRow, cursorCol);
        Object newValue;

        // Booleans are negated; any other value is read through model.toBoolean and replaced by
        // the string "false" or "true".
        if (value instanceof Boolean)
            newValue = Boolean.valueOf(((Boolean) value).booleanValue() == false);
        else
            newValue = model.toBoolean(value) ? "false" : "true";

        setCellValue(newValue, cursorRow, cursorCol);
    }

    public int setTopRow(int row) {
        if (row >= rowCount) row = rowCount - 1;

        // layoutRows(-3) lays out from this row without pulling the cursor into view; at the
        // data's end the window grows upward, so the returned top can be smaller.
        firstVisibleRow = row;
        layoutRows(-3, true);

        return firstVisibleRow;
    }

    public Graphics getOffscreenGraphics() {
        // Null while a copy, a held Graphics or batch mode is active (0x70000). A returned
        // Graphics sets the held bit 0x20000, and only blitOffscreen clears it, so it must be
        // passed there or every null-Graphics redraw stays blocked.
        if (offscreenImage != null && (interactionFlags & 0x70000) == 0) {
            Graphics ret;

            if ((ret = offscreenImage.getGraphics()) != null)
                interactionFlags |= 0x20000;

            return ret;
        }

        return null;
    }

    public Vector getCellChoices(int r, int c) {
        ChoiceItem row = getRow(r);
        if (row == null) return null;

        GridCell item;
        Vector choices = null;

        // Choices come only from the row's own cell entry; null when the row or entry is missing.
        item = row.getItem(c);
        if (item != null)
            choices = item.getChoices();

        return choices;
    }


    public void handleNavigationKey(KeyEvent e, int row, int col) {
        if (e.isControlDown()) return;
        if (e.isAltDown()) return;

        // Shift anchors a range at the current cursor if none is set.
        if (e.isShiftDown()) {
            if (anchorRowSel < 0) anchorRowSel = row;
            if (anchorColSel < 0) anchorColSel = col;
        }

        boolean down = true;

        // A cursor outside the visible rows is first scrolled into view; the key then only
        // re-applies the cursor via selectCell below.
        if (row > lastVisibleRow || row < firstVisibleRow) {
            moveSelectionTo(row, col);
        } else {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_TAB:
                case KeyEvent.VK_RIGHT:
                    break;

                // Page Up falls through into Page Down with down = false.
                case KeyEvent.VK_PAGE_UP:
                    down = false;
                case KeyEvent.VK_PAGE_DOWN:
                    // Paging moves one row less than the window. Example: span 10 at row 5 goes to
                    // 14 on Page Down; at row 3 Page Up stops at 0.
                    if (row == (down ? (rowCount - 1) : 0)) return;

                    if (down) {
                        row += visibleRowSpan - 1;
                        if (row >= rowCount) row = rowCount - 1;
                    } else {
                        row -= visibleRowSpan - 1;
                        if (row < 0) row = 0;
                    }

                    // Clears the fast-scroll bits so the whole window repaints after a page jump.
                    interactionFlags &= 0xf33fffff;

                    moveSelectionTo(row, col);
                    selectCell(row, col);

                    interactionFlags &= ~0x40000;

                    redraw(null);
                    return;

                case KeyEvent.VK_LEFT:
                    down = false;
                    break;

                case KeyEvent.VK_UP:
                    down = false;
                case KeyEvent.VK_DOWN: {
                    if (row == (down ? (rowCount - 1) : 0))
                        return;

                    // A one-row move without a range or multi-row selection turns on fast
                    // scrolling: 0x8000000 plus a direction bit (0x400000 down, 0x800000 up), so
                    // redraw repaints only rows near the cursor.
                    if (rangeStartRow == 1073741823 && selectedRows.size() < 2) {
                        interactionFlags |= 0x8000000 | (down ? 4194304 : 8388608);
                    } else {
                        if (e.isShiftDown() == false)
                            interactionFlags &= 0xf33fffff;
                    }

                    row += down ? 1 : -1;

                    moveSelectionTo(row, col);
                    selectCell(row, col);
                    interactionFlags &= ~0x40000;
                    redraw(null);
                    return;
                }
                default: {
                    selectCell(row, col);
                    interactionFlags &= ~0x40000;
                    redraw(null);
                    return;
                }
            }

            // Left, Right and Tab do nothing at the grid's edge.
            if (isAtEdge(e, row, col)) return;

            if (e.getKeyCode() == KeyEvent.VK_TAB && e.isShiftDown())
                down = false;

            if (selectedColumns.size() > 0)
                interactionFlags &= 0xf33fffff;

            interactionFlags |= 0x40000;

            if (getSelectionDirection() != 16 &&
                    rangeStartRow == 1073741823)
                interactionFlags |= 0x8000000;

            interactionFlags &= 0xfeffffff;

            // When the move may scroll columns, fast scrolling is turned off so the whole window
            // repaints.
            if (down) {
                if (col + 1 >= lastVisibleCol)
                    interactionFlags &= 0xf33fffff;

            } else {
                if (col == firstVisibleCol)
                    interactionFlags &= 0xf33fffff;
            }

            col += down ? 1 : -1;

            // wrap to the next or previous row
            if (down && col == colCount) {
                // Example: 5 columns, Tab at (2, 4) gives column 5, so the cursor goes to (3, 0);
                // Shift+Tab at (3, 0) gives (2, 4).
                col = 0;
                row++;
            } else {
                if (col < 0) {
                    col = colCount - 1;
                    row--;
                }
            }

            // Expand mode 256 drops the rectangular range and, unless a column drag in direction
            // 32 is anchored, the column selection.
            if (getExpandMode() == 256) {
                if (rangeStartRow < 1073741823)
                    setSelectionRange(-1, 0, 0, 0);

                if (anchorColSel < 0 || getSelectionDirection() != 32) {
                    int oc = selectedColumns.size();
                    // -2 for an empty list makes the loop end at -3 and fire nothing; a non-empty
                    // list ends at -1, so the selection event fires only when columns were
                    // deselected.
                    if (oc == 0) oc = -2;

                    while (oc-- > 0)
                        ((Column) selectedColumns.elementAt(oc)).setHidden(false);

                    selectedColumns.removeAllElements();
                    if (oc > -2)
                        fireActionEvent(new UtilityEvent(this, -16777185, row, col, null));
                } else {
                    interactionFlags &= 0xf33fffff;

                    selectColumns(col, anchorColSel);
                }
            }
        }

        selectCell(row, col);
        interactionFlags &= ~0x40000;
        redraw(null);
    }

    public boolean isLayingOut() {
        return layingOut;
    }

    public void blitOffscreen(Graphics offscreen, Graphics disp) {
        // Nothing is copied in batch mode (0x40000) or before an offscreen image exists.
        if (offscreenImage != null && (interactionFlags & 0x40000) == 0) {
            if (offscreen != null) {
                // Here pendingRepaint only sets 0x400 and is reset.
                if (pendingRepaint || (interactionFlags & 0x400) == 0) {
                    pendingRepaint = false;
                    interactionFlags |= 0x400;
                }

                offscreen.dispose();
            }

            // Releasing the held bit lets getOffscreenGraphics hand out a new Graphics.
            interactionFlags &= ~0x20000;

            boolean createDisp = disp == null;

            if (createDisp) {
                if ((disp = getGraphics()) == null) return;
            }

            // 0x10000 is set for the duration of the drawImage, so repaints started meanwhile are
            // skipped.
            interactionFlags |= 0x10000;
            disp.drawImage(offscreenImage, bounds.x, bounds.y, null);

            if (createDisp) disp.dispose();
            interactionFlags &= ~0x10000;
        }
    }

    public boolean drawImageInRect(Graphics g, Rectangle bounds, Image image, boolean filled) {
        // The result says whether text should still be drawn: yes for no image, no for a stretched
        // one. Otherwise the image sits at the left, vertically centred (y -1 if taller), and the
        // rect narrows past it. Example: width 50, image 16: width 49, then 33 with x 16 further
        // right; true.
        if (image == null) return true;

        if (filled) {
            g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
            return false;
        }

        int y = (bounds.height - image.getHeight(null) + 1) / 2;

        if (y < 0) y = -1;

        bounds.x++;
        bounds.width--;

        g.drawImage(image, bounds.x, bounds.y + y, null);

        int w = image.getWidth(null);
        if (w + 3 > bounds.width) return false;

        bounds.x += w;
        bounds.width -= w;

        return true;
    }

    public void setSelectionRange(int startRow, int startCol, int endRow, int endCol) {
        // Any negative coordinate clears the range through the 0x3FFFFFFF sentinel; otherwise
        // corners are normalized, so (5, 3, 2, 1) gives rows 2-5 and columns 1-3.
        if (startRow < 0 || startCol < 0 || endRow < 0 || endCol < 0)
            rangeStartRow = 1073741823;
        else {
            rangeStartRow = (startRow < endRow) ? startRow : endRow;
            rangeEndRow = (startRow > endRow) ? startRow : endRow;
            rangeStartCol = (startCol < endCol) ? startCol : endCol;
            rangeEndCol = (startCol > endCol) ? startCol : endCol;
        }

        // Clears fast-scroll and repeat bits; the event fires even if no range existed.
        interactionFlags &= 0x33fffff;

        fireActionEvent(new UtilityEvent(this, -16777185, cursorRow, cursorCol, null));
        redraw(null);
    }

    public void invalidate() {
        invalidateLayout(1);
    }

    public void setBorderStyle(int borderStyle) {
        stateFlags = (stateFlags & 0x0fffffff) | ((borderStyle & 0xF) << 28);
        // invalidateLayout(2) repaints the frame too, since the border style changes the inner
        // area.
        invalidateLayout(2);
    }

    public int getBorderStyle() {
        return (stateFlags >> 28) & 0xF;
    }

    /**
     * Listener on the active editor. Ctrl+Enter is left to the editor; Enter and Tab close it
     * saving, Escape (27) without saving, and Tab moves on only when no listener handled the
     * close.
     */
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();

        switch (keyCode) {
            case KeyEvent.VK_ENTER:
                if (e.isControlDown()) return;

            case KeyEvent.VK_TAB:
            case KeyEvent.VK_ESCAPE:
                if (stopEditing(keyCode != 27))
                    if (keyCode == KeyEvent.VK_TAB)
                        handleNavigationKey(e, cursorRow, cursorCol);
                requestFocusIfNeeded();
                break;

            default:
                break;
        }
    }

    public void syncTopRowFromScrollBar() {
        // The thumb position becomes the top row, clamped so the last page stays full.
        int v = scrollBar.getValue();

        if (v > rowCount - visibleRowSpan) v = rowCount - visibleRowSpan;
        if (firstVisibleRow == v) return;

        firstVisibleRow = v;
        scrollToCursor(true);
    }

    public int getRowY(int r) {
        // Sums row heights from the first visible row; rows above the window return headerHeight.
        // Example: header 24 and two rows of default 20 before r give 64.
        int y = headerHeight;

        for (int i = firstVisibleRow; i < r; i++) {
            ChoiceItem row = model.getRow(i);

            y += row.getDefaultValue() == -1 ? defaultRowHeight : row.getDefaultValue();
        }

        return y;
    }

    public void setSortColumns(int col, boolean ascending, int secondCol, boolean secondAscending) {
        // The secondary is set first, so the primary ends in the low half of pendingCell and the
        // secondary is shifted into the high half, unless a pendingRow overrides it.
        setPendingCell(secondCol, secondAscending, false);
        setPendingCell(col, ascending, false);
        paint(null);
    }

    public void clearSelection() {
        resetSelection(true);
    }

    public void resetSelection(boolean notify) {
        // Clears bits 22-31, including both header-current bits, so headers repaint.
        interactionFlags &= 0x3fffff;

        boolean dirty = false;

        for (int i = selectedColumns.size(); i-- > 0; ) {
            ((Column) selectedColumns.elementAt(i)).setHidden(false);
            dirty = true;
        }

        for (int i = selectedRows.size(); i-- > 0; ) {
            ((ChoiceItem) selectedRows.elementAt(i)).setSelected(false);
            dirty = true;
        }

        selectedColumns.removeAllElements();
        selectedRows.removeAllElements();

        // Clearing a range fires its own event and redraw through setSelectionRange, even when
        // notify is false.
        if (rangeStartRow < 1073741823)
            setSelectionRange(-1, 0, 0, 0);

        if (dirty) {
            if (notify)
                fireActionEvent(new UtilityEvent(this, -16777185, cursorRow, cursorCol, null));
            redraw(null);
        }
    }

    public int getTopRow() {
        return firstVisibleRow;
    }

    public int getFirstSelectedRow() {
        // selectedRows keeps insertion order, so this is the first row added, not necessarily the
        // lowest index.
        if (selectedRows.size() < 1) return -1;
        return model.indexOfRow((ChoiceItem) selectedRows.elementAt(0));
    }

    public void requestFocusIfNeeded() {
        // The focus bit is set before requesting focus, so repeated presses request it once;
        // processFocusEvent sets it again on gain.
        if ((interactionFlags & 0x100000) == 0) {
            interactionFlags |= 0x100000;
            requestFocus();
            redraw(null);
        }
    }

    public void setGridBgColor(Color c) {
        gridBgColor = c;
        redraw(null);
    }

    public Color getGridBgColor() {
        if (gridBgColor == null) return getBackgroundColor();
        return gridBgColor;
    }

    public void setEditCellColor(Color c) {
        editCellColor = c;
        redraw(null);
    }

    public Color getEditCellColor() {
        if (editCellColor == null) return getAlternateRowColor();
        return editCellColor;
    }

    public void scrollColumnLeft() {
        if (firstVisibleCol <= 0) return;

        // With stateFlags 0x1000 (set during scroll events) the first column stays put and
        // layoutColumns is told so.
        if ((stateFlags & 0x1000) == 0)
            firstVisibleCol--;

        layoutColumns(true, (stateFlags & 0x1000) != 0);
    }

    public Dimension getMaximumSize() {
        if (maximumSizeOverride == null)
            return super.getMaximumSize();
        return maximumSizeOverride;
    }

    public void scrollColumnRight() {
        // Stops when the next column already counts as visible, which isColumnVisible reports only
        // when all columns fit.
        if (isColumnVisible(firstVisibleCol + 1)) return;

        // Reaching the last column clears 0x1000, so the step is taken.
        if (lastVisibleCol + 1 == colCount)
            stateFlags &= ~0x1000;

        if ((stateFlags & 0x1000) == 0)
            firstVisibleCol++;

        layoutColumns(true, (stateFlags & 0x1000) != 0);
    }

    public boolean isAutoResizeAllowed() {
        if ((stateFlags & 2) != 0) return false;
        return true;
    }

    public void removeNotify() {
        // Marking no peer first makes paint, redraw and layout return early while the editor is
        // dropped without saving.
        stateFlags |= 0x40000;
        stopEditing(false);
        super.removeNotify();
    }

    /**
     * Packs a column and two flags into the low 16 bits; a different column pushes the previous
     * entry into the high half, the same column only replaces its flags. Example: from -1, (3,
     * true, false) gives 0xFFFF4003; then (5, false, false) gives 0x40030005, making 3 the
     * secondary. A negative col resets to -1 first.
     */
    private void setPendingCell(int col, boolean acquire, boolean commit) {
        if (col < 0) pendingCell = -1;

        // the previous entry moves to the upper half
        if ((pendingCell & 0x1fff) != col)
            pendingCell <<= 16;
        else
            pendingCell &= ~0xffff;

        pendingCell |= col | (acquire ? 16384 : 0) | (commit ? 32768 : 0);

        // A pending row replaces the high half with that row and its flag, or with all ones
        // (-65536) when it equals the new primary column.
        if (pendingRow >= 0) {
            int high;

            if ((pendingCell & 0x1fff) != pendingRow)
                high = (pendingRow | (pendingFlag ? 16384 : 0)) << 16;
            else
                high = -65536;

            pendingCell &= 0xffff;
            pendingCell |= high;
        }
    }

    public void setPendingRow(int row, boolean flag) {
        if (row < 0) {
            pendingRow = -1;
        } else {
            pendingRow = row;
            pendingFlag = flag;
        }
    }

    public void refreshSelection() {
        // Drops the selection without notifying and lays out again so the model's new state shows.
        resetSelection(false);
        invalidateLayout(1);
    }

    public void drawCellText(Graphics g, Rectangle bounds, String s, int align, int shadow, Color color) {
        // shadow is the sort direction: non-zero draws a white copy offset by that many pixels
        // first. Example: the default -1 puts the copy 1 px up and left.
        if (shadow != 0) {
            bounds.y += shadow;
            bounds.x += shadow;
            g.setColor(Color.white);
            UtilityEvent.drawWrappedText(g, s, bounds, align, true, 0);
            bounds.x -= shadow;
            bounds.y -= shadow;
        }

        g.setColor(color == null ? getHeaderTextColor() : color);
        UtilityEvent.drawWrappedText(g, s, bounds, align, true, 0);
    }

    public void moveSelectionTo(int row, int col) {
        // Enters batch mode and marks the row header stale; the caller must clear 0x40000 before
        // its final redraw.
        interactionFlags |= 0x40000;
        interactionFlags &= 0xfdffffff;

        // In expand mode 256 the row selection follows: from the anchor in mode 2, otherwise a
        // single row that becomes the new anchor.
        if (getExpandMode() == 256) {
            if (rangeStartRow < 1073741823)
                setSelectionRange(-1, 0, 0, 0);

            if (anchorRowSel >= 0 && getSelectionMode() == 2)
                selectRange(row, anchorRowSel);
            else {
                anchorRowSel = row;
                selectRange(row, row);
            }
        }

        if (row >= firstVisibleRow && row <= lastVisibleRow) return;

        scrollToCursor(false);
    }

    /**
     * Fills with the background colour, draws the border from paintCacheKey's two 15-bit halves,
     * and returns the inner rectangle one pixel smaller, shifted one pixel when pressed.
     * paintCacheKey stays 0 until the first paint.
     */
    public Rectangle drawCellFrame(Graphics g, int x, int y, int w, int h, boolean pressed) {
        Color color = getBackgroundColor();

        g.setColor(color);
        g.fillRect(x, y, w, h);

        Rectangle r = new Rectangle(x, y, w, h);
        int style = paintCacheKey;

        // a pressed frame swaps the light and dark halves of the style
        if (pressed) style = style >> 15 | style << 15;

        UtilityEvent.drawBorderLevels(g, r, style >> 15, style, 0, color);

        if (pressed) {
            r.x++;
            r.y++;
        }

        r.width--;
        r.height--;

        return r;
    }

    /**
     * Bits 19-21 minus 1; the default stateFlags gives 1.
     */
    public int getBorderType() {
        return ((stateFlags >> 19) & 7) - 1;
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Hook for subclasses; paint calls it first with the panel's Graphics.
     */
    public void paintOverlay(Graphics g) {
    }

    public void handleScrollEvent(Object caller, int type) {
        // Unit steps are mapped to the top two bits (0x80000000 up, 0x40000000 down) so they can
        // be tracked in interactionFlags.
        if (type == AdjustmentEvent.UNIT_DECREMENT) type = Integer.MIN_VALUE;

        if (type == AdjustmentEvent.UNIT_INCREMENT) type = 1073741824;
        // throttle repeated unit scrolling on large grids
        if ((type & 0xc0000000) == type) {
            // A new direction is stored and taken. Repeats in the same direction alternate bit
            // 0x10000000, and on large grids (same test as key repeat) every second one is
            // skipped.
            if ((interactionFlags & type) != type) {
                interactionFlags &= 0xfffffff;
                interactionFlags |= type;
            } else {
                if ((interactionFlags & 0x10000000) == 268435456) {
                    interactionFlags &= 0xfffffff | type;
                    if (rowCount > 40 && (lastVisibleCol - firstVisibleCol) * (lastVisibleRow - firstVisibleRow) > 45)
                        return;
                } else interactionFlags |= 0x10000000;
            }
        }

        // During the scroll, stateFlags 0x1000000 stops layoutRows(-2) pulling the cursor back
        // into view and 0x1000 holds the first column; both are cleared afterwards.
        stateFlags |= 0x1001000;

        if (caller == scrollBar) {
            switch (type) {
                case Integer.MIN_VALUE:
                    scrollUpOne();
                    break;

                case AdjustmentEvent.BLOCK_DECREMENT:
                    scrollPageUp();
                    break;

                case AdjustmentEvent.BLOCK_INCREMENT:
                    pageDown();
                    break;

                case AdjustmentEvent.TRACK:
                    syncTopRowFromScrollBar();
                    break;

                case 1073741824:
                    scrollDownOne();
                    break;

                default:
                    break;
            }
        }

        stateFlags &= 0xfeffefff;
    }

    public void selectRange(int startRow, int endRow) {
        // Negative ends fall back to the cursor row, then to 0; the ends are swapped if needed.
        if (endRow < 0) {
            endRow = cursorRow;
            if (endRow < 0) endRow = 0;
        }

        if (startRow < 0) {
            startRow = cursorRow;
            if (startRow < 0) startRow = 0;
        }

        int a = startRow;
        if (a > endRow) {
            startRow = endRow;
            endRow = a;
        }

        // The model's selection is reset before the new span is set.
        if (model != null) {
            model.setSelection(-1, -1);
        }
        selectedRows.removeAllElements();
        model.setSelection(startRow, endRow);
        while (startRow <= endRow) {
            ChoiceItem rb = getRow(startRow++);
            if (rb == null) break;
            selectedRows.addElement(rb);
        }

        // Clears the repeat bits and the row-header current bit so row headers show the new
        // selection.
        interactionFlags &= 0x13fffff;
        selectCell(startRow, 0);
        fireActionEvent(new UtilityEvent(this, -16777185, endRow, cursorCol, null));
        redraw(null);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void invalidateLayout(int method) {
        // Batch mode skips everything, including the repaint.
        if ((interactionFlags & 0x40000) != 0) return;

        if (model != null) {
            try {
                // Skipped while painting is off, the grid is editing or busy, there is no peer, or
                // model.isEditable() is false.
                if ((stateFlags & 0x70008) != 0 || !model.isEditable()) return;

                // Busy for the duration; unless interactionFlags 0x80000 is set, stateFlags
                // 0x1000000 keeps layoutRows(-2) from following the cursor.
                stateFlags |= 0x20000;
                if ((interactionFlags & 0x80000) == 0)
                    stateFlags |= 0x1000000;

                stopEditing(false);
                bounds.y = bounds.x = 0;
                bounds.width = getSize().width;
                bounds.height = getSize().height;
                // Same frame and border calls as paint, with null Graphics, narrowing bounds to
                // the inner area.
                UtilityEvent.drawCornerMarks(null, bounds, null, null, getHeaderAlignment(), getBorderStyle());

                UtilityEvent.drawStyledBorder(null, bounds, borderWidth, null);

                boolean axd = true;

                // Counts are refreshed only for a size of at least 5×5; smaller, or with no rows
                // and columns, the scroll bar is hidden and no window is computed.
                if (bounds.width >= 5 && bounds.height >= 5) {
                    rowCount = model.getRowCount();
                    colCount = model.getColumnCount();
                } else {
                    axd = false;
                }

                if (rowCount == 0 && colCount == 0) axd = false;

                if (isColumnLinesShown() || axd == false)
                    scrollBar.setVisible(false);

                if (axd) {
                    int oh = bounds.height;

                    layoutRows(-2, false);

                    // The scroll bar is shown when not all rows fit and hidden otherwise;
                    // pendingRepaint records a change, and a shown bar takes 15 px from the width.
                    if (isColumnLinesShown() == false &&
                            (visibleRowSpan < rowCount != scrollBar.isVisible())) {
                        pendingRepaint = true;
                        scrollBar.setVisible(!scrollBar.isVisible());
                    }

                    if (scrollBar.isVisible())
                        bounds.width -= 15;

                    bounds.height = oh;
                    firstVisibleCol = 0;

                    if (scrollBar.isVisible()) {
                        // Value, visible amount, minimum 0 and maximum rowCount; placed below the
                        // header along the right edge.
                        scrollBar.setValues(scrollBar.getValue(), visibleRowSpan, 0, rowCount);
                        scrollBar.setBounds(bounds.x + bounds.width, bounds.y + headerHeight, 15,
                                bounds.height - headerHeight);
                        scrollBar.repaint(getRepaintTime());
                    }

                    // Columns are laid out from column 0 once the width is final.
                    layoutColumns(false, false);
                }

                stateFlags &= 0xfefdffff;
                // Layout-done event with no cell, then 0x400, the repeat bits and both
                // header-current bits are cleared so the next redraw paints everything.
                fireActionEvent(new UtilityEvent(this, -16777153, -1, -1, null));
                interactionFlags &= 0xc03ffbff;

            } catch (Exception e) {
                // A failure only clears the busy and cursor-follow bits, keeping the previous
                // window.
                stateFlags &= 0xfefdffff;
            }
        }

        // Method 1 redraws the cells, 2 repaints the whole panel including the border, anything
        // else (0 from addNotify) paints nothing.
        if (method == 1)
            redraw(null);
        else {
            if (method == 2)
                paint(null);
        }
    }

    public GridCell getCell(int r, int c) {
        // Uses the row's own cell entry, else the model's cell; null outside the cached counts.
        if (r >= 0 && c >= 0 && r < rowCount && c < colCount) {
            ChoiceItem row = model.getRow(r);
            if (row == null) return null;

            GridCell cell = row.getItem(c);

            if (cell == null) return getModel().getCell(r, c);
            return cell;
        }

        return null;
    }

    public void setEmptyCellColor(Color c) {
        emptyCellColor = c;
    }

    public int getCursorStyle() {
        return (stateFlags >> 8) & 0xF;
    }

    public void setCursorStyle(int style) {
        stateFlags = (stateFlags & ~0xf00) | ((style & 0xF) << 8);
    }

    public ChoiceItem getRow(int r) {
        if (model == null) return null;
        return model.getRow(r);
    }

    public void setHeaderAlignment(int i) {
        // Values outside 0-4 become 0; stored in bits 25-27.
        if (i < 0 || i > 4) i = 0;

        stateFlags = (stateFlags & 0xf1ffffff) | (i << 25);

        invalidateLayout(2);
    }

    public int getHeaderAlignment() {
        return (stateFlags >> 25) & 0x07;
    }

    public void focusGained(FocusEvent e) {
    }

    public boolean isSpacingEnabled() {
        if ((styleFlags & 0x2000000) != 0) return false;
        return true;
    }

    public void paintCursor(Graphics g) {
        // No cursor while editing (0x10000), with selection suspended (0x2000), before layout or
        // without Graphics.
        if ((stateFlags & 0x12000) != 0 ||
                firstVisibleRow < 0 || g == null)
            return;

        int cs = getCursorStyle();

        if (cs < 1) return;

        // Cells with placement bit 2 or 8 (styled border or button) get no cursor.
        if ((interactionFlags & 0xa) != 0)
            return;

        if (!isCellVisible(cursorRow, cursorCol))
            return;

        // flags -1 accepts any editor type, so only the blocking state bits and a missing edit key
        // make the cell count as read-only.
        boolean editable = isCellEditable(cursorRow, cursorCol, -1);
        Rectangle bounds = getCellRectangle(cursorRow, cursorCol);

        if (bounds.width < 2 || bounds.height < 2)
            return;

        // The frame sits one pixel outside the cell, two for styles 2, 3 and 7 up when spacing is
        // on.
        bounds.x--;
        bounds.y--;

        if (isSpacingEnabled() &&
                (cs >= 7 || cs == 2 || cs == 3)) {
            bounds.x--;
            bounds.y--;
            bounds.width += 2;
            bounds.height += 2;
        }

        // Styles 1-3 draw that many nested rings, each a black outline with a white dot pattern,
        // shrinking by 2 px. Example: the default style 3 gives three rings.
        if (cs < 4) {
            for (; cs-- > 0; bounds.width -= 2, bounds.height -= 2) {
                g.setColor(Color.black);
                g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
                g.setColor(Color.white);

                UtilityEvent.drawDotGrid(g, bounds.x++, bounds.y++, bounds.width, bounds.height);
            }

            return;
        }

        ++bounds.width;
        ++bounds.height;
        // Styles 4-12 map to border codes drawn in red, 13 and 14 pass through unchanged, and 15
        // draws a double rectangle in the highlight colour for editable cells or the focus colour
        // otherwise.
        if (cs != 15) {
            switch (cs) {
                case 4:
                    cs = 32769;
                    break;
                case 5:
                    cs = 196614;
                    break;
                case 6:
                    cs = 229383;
                    break;
                case 7:
                    cs = 1605681;
                    break;
                case 8:
                    cs = 1867833;
                    break;
                case 9:
                    cs = 1802295;
                    break;
                case 10:
                    cs = 3702897;
                    break;
                case 11:
                    cs = 13042062;
                    break;
                case 12:
                    cs = 16286193;
                    break;
                default:
                    break;
            }

            UtilityEvent.drawStyledBorder(g, bounds, cs, Color.red);
        } else {
            if (editable)
                g.setColor(getCursorHighlightColor());
            else g.setColor(getFocusBorderColor());
            g.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            g.drawRect(bounds.x + 1, bounds.y + 1, bounds.width - 2, bounds.height - 2);
        }
    }

    public void paintVisibleCells(Graphics g, boolean fullSize) {
        Rectangle bb;

        // Paints the column-header strip only, and is skipped while 0x1000000 says it is current.
        if ((interactionFlags & 0x1000000) != 0 || g == null) return;

        boolean showHdr = headerHeight > 1;

        int x = rowHeaderWidth;
        int sortDir = getSortDirection();

        if (firstVisibleCol >= 0) {
            try {
                // A header strip of 1 px or less is not drawn, though column widths still advance
                // x.
                if (showHdr) {
                    bb = drawCellFrame(g, 0, 0, rowHeaderWidth, headerHeight, false);

                    if (drawImageInRect(g, bb, cellImage, (styleFlags & 0x80000000) != 0)) {
                        String hdr = caption;

                        if (hdr != null) {
                            g.setFont(getCellFont());
                            drawCellText(g, bb, hdr, 1, sortDir, null);
                        }
                    }

                    g.setFont(getHeaderFont());
                }

                int col;
                for (col = firstVisibleCol; col <= lastVisibleCol; col++) {
                    Column colObj = model.getColumn(col);

                    if (colObj == null) break;

                    int cw = colObj.getOffset();

                    // Zero-width columns take no space.
                    if (cw > 0) {
                        Rectangle r;

                        if (showHdr) {
                            r = drawCellFrame(g, x, 0, cw, headerHeight, colObj.isHidden());

                            boolean doText = drawImageInRect(g, r, colObj.getImage(), colObj.isSortable());

                            // sort arrows for the primary and secondary sort column
                            if (selectionBg != null) {
                                int t;
                                int form;
                                int offs;

                                if (allowEdit) t = (pendingCell >> 16) & 0x1fff;
                                else t = -1;

                                // The primary column and, when allowEdit, the secondary get an
                                // arrow: form 3 when their 0x4000 or 0x40000000 flag is set, else
                                // 5; 14 px for the primary, 10 for the secondary, and the text
                                // area loses that width.
                                if (col == (pendingCell & 0x1fff) || col == t) {
                                    form = 3;
                                    if (col == t) {
                                        if ((pendingCell & 0x40000000) == 0)
                                            form = 5;
                                    } else {
                                        if ((pendingCell & 0x4000) == 0)
                                            form = 5;
                                    }
                                    offs = 14;
                                    if (col == t)
                                        offs = 10;
                                    UtilityEvent.drawArrowButton(g, selectionBg, Color.white, r.x + r.width - offs, r.y + r.height - 1 - offs * 2 / 3, offs, form);

                                    r.width -= offs;
                                }
                            }

                            if (doText) {
                                String hdr = colObj.getText();

                                // Columns without text get a label from
                                // UtilityEvent.toColumnLabel.
                                if (hdr == null) hdr = UtilityEvent.toColumnLabel(col);
                                drawCellText(g, r, hdr, colObj.getPadding(), sortDir, colObj.getBorderColor());
                            }
                        }

                        x += cw;
                    }
                }
            } catch (Exception e) {
            }
        }

        // The low 12 bits of paintStateFlags keep where the headers ended; the rest of the strip,
        // or the full height when fullSize, gets the grid background.
        paintStateFlags = (paintStateFlags & ~0xfff) | x;

        if (x < bounds.width) {
            g.setColor(getGridBgColor());
            g.fillRect(x, 0, bounds.width - x, fullSize ? bounds.height : headerHeight);
        }

        interactionFlags |= 0x1000000;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setCursorForeground(Color c) {
        cursorFgColor = c;
    }

    public void setCursorBackground(Color c) {
        cursorBgColor = c;
    }

    public Column getColumn(int col) {
        return model.getColumn(col);
    }

    public boolean startEditing(int row, int col, char ch) {
        // Refused while editing, before layout, for cells outside the window or too small to show,
        // and for cells isCellEditable rejects with flags 1.
        if ((stateFlags & 0x10000) != 0 || firstVisibleRow < 0)
            return false;

        if (row < firstVisibleRow || row > lastVisibleRow ||
                col < firstVisibleCol || col > lastVisibleCol)
            return false;

        Rectangle bb = getCellRectangle(row, col);

        if (bb.width < 2 || bb.height < 2)
            return false;

        if (!isCellEditable(row, col)) return false;

        if (cursorRow != row || cursorCol != col)
            selectCell(row, col);

        ChoiceItem curRow = getRow(row);
        Column column = getColumn(col);
        Component eo = null;
        Object ret = getCellValue(row, col);
        // Listeners see the value first and can cancel with setHandled; image values are
        // pre-marked handled, so they are never edited.
        UtilityEvent ec = new UtilityEvent(this, -16777209, row, col, ret);

        if (ret instanceof Image)
            ec.setHandled(true);

        fireActionEvent(ec);
        if (ec.isHandled())
            return false;

        String data = getCellText(row, col);

        // Editing (0x10000) and busy (0x20000) are set before the editor is shown; busy is cleared
        // at the end, editing lasts until stopEditing.
        stateFlags |= 0x30000;

        GridCell cell = null;
        int editorType = -1;

        cell = curRow.getItem(col);
        eo = ec.source;

        // editor lookup: event, cell, column, row, then the defaults
        if (eo == null) {
            eo = cell == null ? null : cell.getComponent();
            if (eo == null) {
                editorType = cell == null ? -1 : cell.getEditorType();
                if (editorType == -1) {
                    eo = column.getComponent();
                    if (eo == null) {
                        editorType = column.getAlignment();
                        if (editorType == -1) {
                            eo = curRow.getComponent();
                            if (eo == null) {
                                editorType = curRow.getFirstIndex();
                                if (editorType == -1) {
                                    if ((eo = fallbackEditor) == null)
                                        eo = textEditor;
                                }
                            }
                        }
                    }
                }
            }
        }

        // When only an editor type was found, type 1 selects the choice editor and anything else
        // the text editor.
        if (eo == null) {
            if (editorType == 1)
                eo = choiceEditor;
            else eo = textEditor;
        }

        boolean select = false;

        // The choice editor is refilled from the cell's choices, the current text is selected, and
        // the trigger character is forwarded.
        if (eo == choiceEditor) {
            choiceEditor.removeAll();
            Vector v = getCellChoices(row, col);

            if (v != null) {
                for (int i = 0; i < v.size(); i++)
                    choiceEditor.addItem((String) v.elementAt(i));
            }

            choiceEditor.select(data);
            sendKeyToChoice(choiceEditor, ch);
        } else {
            // For text editors a printable trigger is appended, or replaces the text when
            // styleFlags 0x4000000 is set; with that flag and no character all text is selected,
            // otherwise the caret goes to the end.
            if (eo instanceof TextComponent) {
                if (ch > ' ') {
                    if (isHorizontalLines())
                        data = "";
                    data = data + ch;
                }

                TextComponent tc = (TextComponent) eo;

                tc.setText(data);

                if (isHorizontalLines() && ch <= ' ')
                    tc.selectAll();
                else select = true;
            }
        }

        // Listeners see the chosen editor before it is shown.
        UtilityEvent ev = new UtilityEvent(this, -16777201, row, col, ret);

        ev.setSource(eo);
        fireActionEvent(ev);

        activeEditor = eo;
        add(eo);

        eo.setBackground(Color.white);
        eo.setForeground(Color.black);

        if (cell != null && cell.getFont() != null)
            eo.setFont(cell.getFont());
        else eo.setFont(getFont());

        // Listening on the editor lets keyPressed and focusLost end the edit.
        eo.addKeyListener(this);
        eo.addFocusListener(this);

        // The cell rectangle is clipped to the inner area, offset by its origin and grown by 3 px
        // on each side. Example: cell (100, 50, 80, 20) with origin (2, 2) gives editor bounds
        // (99, 49, 85, 25).
        if (bb.x + bb.width > this.bounds.width)
            bb.width = this.bounds.width - bb.x;
        if (bb.y + bb.height > this.bounds.height)
            bb.height = this.bounds.height - bb.y;

        int x = this.bounds.x + bb.x;
        int y = this.bounds.y + bb.y;
        int m = 2;

        eo.setBounds(x - 1 - m, y - 1 - m, bb.width + 1 + m * 2, bb.height + 1 + m * 2);
        eo.setVisible(true);

        if (select)
            ((TextComponent) eo).setCaretPosition(((TextComponent) eo).getText().length());

        eo.requestFocus();

        interactionFlags &= 0xf3ffffff;
        stateFlags &= ~0x20000;

        return true;
    }

    public boolean isRowVisible(int r) {
        if (r < getTopRow() || r > getLastVisibleRow())
            return false;
        return true;
    }

    public boolean stopEditing(boolean save) {
        Component eo = activeEditor;

        // Returns false when no edit is open.
        if ((stateFlags & 0x10000) == 0 || eo == null)
            return false;
        // Busy during teardown; the grid takes focus back before the editor is removed.
        stateFlags |= 0x20000;
        eo.setVisible(false);
        requestFocus();
        eo.removeKeyListener(this);
        eo.removeFocusListener(this);
        remove(eo);

        Object data = null;

        if (save) {
            ChoiceItem curRow = getRow(cursorRow);
            // If the cursor row is gone, the value is dropped and no final event fires.
            if (curRow == null) {
                stateFlags &= ~0x30000;
                activeEditor = null;
                return false;
            }

            // A listener may first supply the value as payload; otherwise it is read from the
            // choice or text editor.
            UtilityEvent ec = new UtilityEvent(this, -16777202, cursorRow, cursorCol, null);

            ec.setSource(eo);
            fireActionEvent(ec);
            data = ec.getPayload();
            if (data == null) {
                if (eo == choiceEditor)
                    data = choiceEditor.getSelectedItem();
                else {
                    if (eo instanceof TextComponent)
                        data = ((TextComponent) eo).getText();
                }
            }

            // A listener may then take over the write; otherwise the value goes to the model.
            ec = new UtilityEvent(this, -16777208, cursorRow, cursorCol, data);
            ec.setSource(eo);
            fireActionEvent(ec);

            if (!ec.isHandled())
                setCellValue(data, cursorRow, cursorCol);
        }
        stateFlags &= ~0x30000;

        // The final event fires whether or not the value was saved; the result is true unless a
        // listener handled it.
        UtilityEvent ev = new UtilityEvent(this, -16777169, cursorRow, cursorCol, data);

        fireActionEvent(ev);
        activeEditor = null;
        return !ev.isHandled();
    }

    public void fireActionEvent(UtilityEvent event) {
        // Listeners run synchronously on the calling thread, before the caller's next step.
        if (actionListener != null)
            actionListener.actionPerformed(event);
    }

    public void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);

        if (e.getID() == FocusEvent.FOCUS_GAINED)
            interactionFlags |= 0x100000;
        else {
            // While editing, focus moving to the editor leaves the grid marked focused.
            if ((stateFlags & 0x10000) != 0) return;

            // Clears the focus bit and the repeat and fast-scroll bits.
            interactionFlags &= 0xc32fffff;
        }

        // Bit 0x2000 suppresses this one redraw and is cleared afterwards.
        if ((interactionFlags & 0x2000) == 0)
            redraw(null);

        interactionFlags &= ~0x2000;
    }

    public boolean isSelectionSuspended() {
        if ((stateFlags & 0x2000) == 0) return false;
        return true;
    }

    public void onModelChanged(int type, int rowIdx, int colIdx) {
        // Counts are refreshed before any index is adjusted.
        rowCount = model.getRowCount();
        colCount = model.getColumnCount();

        switch (type) {
            case 256: // row inserted

                // A row inserted at or above the cursor shifts it down so it stays on the same
                // row, unless that would pass the end.
                if (cursorRow >= rowIdx && cursorRow + 1 < rowCount)
                    cursorRow++;
                interactionFlags &= 0xf13fffff;
                break;

            case 257: // row removed

                // Only the first selected row found missing from the model is dropped per event.
                if (cursorRow > rowIdx)
                    cursorRow--;
                if (cursorRow >= rowCount)
                    cursorRow = rowCount - 1;
                if (rowCount <= 0) {
                    cursorCol = cursorRow = -1;
                    lastVisibleRow = -1;
                    firstVisibleRow = -1;
                } else {
                    for (int i = selectedRows.size(); i-- > 0; ) {
                        ChoiceItem r = (ChoiceItem) selectedRows.elementAt(i);

                        if (model.indexOfRow(r) < 0) {
                            selectedRows.removeElementAt(i);
                            break;
                        }
                    }
                }
                interactionFlags &= 0xf13fffff;
                break;

            case 258: // column inserted

                if (firstVisibleCol < 0) firstVisibleCol = 0;

                if (cursorCol >= colIdx && cursorCol + 1 < colCount)
                    cursorCol++;
                break;

            case 259: // column removed

                if (cursorCol > colIdx) cursorCol--;
                if (cursorCol >= colCount) cursorCol = colCount - 1;
                if (colCount <= 0) {
                    cursorCol = cursorRow = -1;
                    lastVisibleRow = -1;
                    firstVisibleRow = -1;
                    lastVisibleCol = -1;
                    firstVisibleCol = -1;
                } else {
                    for (int i = selectedColumns.size(); i-- > 0; ) {
                        Column r = (Column) selectedColumns.elementAt(i);

                        if (model.indexOfColumn(r) == colIdx) {
                            selectedColumns.removeElementAt(i);
                            break;
                        }
                    }
                }

                // Column changes end with a full repaint, as do row changes after the switch.
                rangeStartRow = 1073741823;
                invalidateLayout(2);
                return;

            default:

                // Other types with a cell index redraw that cell alone unless painting is off,
                // busy or without a peer; without an index they fall through to a full layout.
                if (rowIdx >= 0 && colIdx >= 0) {
                    if ((stateFlags & 0x60008) == 0)
                        redrawCell(rowIdx, colIdx);

                    return;
                }
                break;
        }

        rangeStartRow = 1073741823;
        invalidateLayout(2);
    }

    public void update(Graphics g) {
        // When the renderer exists and reports success, the inherited update is skipped.
        if (renderer != null && renderer.paintBuffered(g))
            return;
        super.update(g);
    }

    public int getColumnX(int c) {
        // Sums widths from the first visible column, capping lastVisibleCol at the last column as
        // a side effect; columns left of the window return rowHeaderWidth. Example: row header 55,
        // widths 100: column first+2 starts at 255.
        int x = rowHeaderWidth;

        if (lastVisibleCol >= colCount) {
            lastVisibleCol = colCount - 1;
        }

        for (int i = firstVisibleCol; i <= lastVisibleCol; i++) {
            if (i >= c) break;

            x += model.getColumn(i).getOffset();
        }

        return x;
    }

    public void scrollToCursor(boolean paint) {
        // Fewer than 20 cached rows after the window plus a changed model count trigger a full
        // layout instead. Example: rowCount 100, last visible 85, model now 150: 105 > 100, so
        // invalidateLayout(1) runs.
        if (lastVisibleRow + 20 > rowCount &&
                rowCount != model.getRowCount()) {
            invalidateLayout(1);
            return;
        }
        layoutRows(-2, paint);
    }

    public void setHeaderDisabled(boolean b) {
        // b = true clears bit 0x20, which isHeaderEnabled reports and paintCell uses to draw the
        // right-hand cell line.
        stateFlags |= 0x20;
        if (b) stateFlags &= ~0x20;
        redraw(null);
    }

    public boolean isHeaderEnabled() {
        if ((stateFlags & 0x20) != 0) return false;
        return true;
    }

    public void scrollPageUp() {
        if (firstVisibleRow < 1) return;

        // Example: top 15 and span 10 give 6, making the old top the last fully visible row.
        int v = firstVisibleRow - visibleRowSpan + 1;
        if (v < 0) v = 0;
        if (firstVisibleRow == v) return;

        firstVisibleRow = v;
        layoutRows(-2, true);
    }

    public int getVisibleWidth() {
        if (scrollBar.isVisible())
            return getSize().width - scrollBar.getSize().width;

        return getSize().width;
    }

    public void paintBase(Graphics g) {
        super.paint(g);
    }

    public boolean isPaintingEnabled() {
        // Bit 8 blocks paint and redraw without Graphics, and layout.
        if ((stateFlags & 8) != 0) return false;
        return true;
    }

    public void setPaintingEnabled(boolean b) {
        stateFlags |= 8;
        if (b) stateFlags &= ~8;
    }

    public boolean isFocusTraversable() {
        return true;
    }

    public void setHorizontalLines(boolean flag) {
        // Bit 0x4000000 is read only by startEditing: typing replaces the text, and editing
        // without a character selects it all.
        styleFlags &= 0xfbffffff;
        if (flag)
            styleFlags |= 0x4000000;
    }

    public boolean isHorizontalLines() {
        if ((styleFlags & 0x4000000) == 0)
            return false;
        return true;
    }

    public void setSelectionDirection(int direction) {
        // Only bits 4-5 of direction are kept, so the values are 0, 16, 32 or 48.
        modeFlags = (modeFlags & ~0x30) | (direction & 0x30);

        clearSelection();
        selectCell(cursorRow, cursorCol);
    }

    public int getLastSelectedRow() {
        if (selectedRows.size() < 1) return -1;
        return model.indexOfRow((ChoiceItem) selectedRows.elementAt(selectedRows.size() - 1));
    }

    public int getSelectionDirection() {
        return modeFlags & 0x30;
    }

    public void setDragEnabled(boolean b) {
        // Disabling also clears any rectangular range; enabling just redraws.
        if (b) {
            stateFlags &= ~0x80;
            redraw(null);
        } else {
            stateFlags |= 0x80;
            setSelectionRange(-1, 0, 0, 0);
        }
    }

    public boolean isDragEnabled() {
        if ((stateFlags & 0x80) != 0) return false;
        return true;
    }

    public boolean isResizable() {
        if ((styleFlags & 0x4000) != 0) return false;
        return true;
    }

    public void setHeaderTextColor(Color c) {
        headerTextColor = c;
        redraw(null);
    }

    public Color getHeaderTextColor() {
        if (headerTextColor == null) return getForeground();
        return headerTextColor;
    }

    public void setAlternateRowColor(Color c) {
        alternateRowColor = c;
        redraw(null);
    }

    public Color getAlternateRowColor() {
        if (alternateRowColor == null) return getBackground();
        return alternateRowColor;
    }

    public Color getFocusedRowColor() {
        if (focusedRowColor == null)
            return getSelectionColor();
        return focusedRowColor;
    }

    public boolean isCursorEnabled() {
        if ((styleFlags & 0x10000) == 0) return false;
        return true;
    }

    public void setExpandMode(int mode) {
        modeFlags = (modeFlags & ~0x300) | (mode & 0x300);

        clearSelection();
        selectCell(cursorRow, cursorCol);
    }

    public int getExpandMode() {
        return modeFlags & 0x300;
    }

    public int scrollToRow(int row) {
        if (row >= rowCount) row = rowCount - 1;

        // Lays out again only when the row is outside the window, starting from that row without
        // following the cursor.
        if (row < firstVisibleRow || row >= firstVisibleRow + visibleRowSpan) {
            firstVisibleRow = row;
            layoutRows(-3, true);
        }

        return firstVisibleRow;
    }

    public boolean isLayoutEnabled() {
        if ((stateFlags & 1) != 0) return false;
        return true;
    }

    public void layoutRows(int anchorRow, boolean paint) {
        try {
            int heightLimit;

            layingOut = true;
            // Clears 0x400, the repeat and fast-scroll bits and the row-header current bit so row
            // headers repaint.
            interactionFlags &= 0xc137fbff;

            stopEditing(true);

            // Without a window, layout starts at row 0 when the model has one.
            if (firstVisibleRow < 0) {
                if (model == null || model.getRow(0) == null) return;
                firstVisibleRow = 0;
            }
            if (firstVisibleRow >= rowCount)
                firstVisibleRow = rowCount - 1;

            // An empty model leaves no visible rows.
            if (rowCount == 0) {
                rowCount = 0;
                visibleRowSpan = 0;
                return;
            }

            // -1 follows the cursor, -2 follows it unless stateFlags 0x1000000 is set, -3 keeps
            // the current top; a non-negative value is a row that must end up visible.
            if (anchorRow == -1 ||
                    (anchorRow == -2 &&
                            (stateFlags & 0x1000000) == 0))
                anchorRow = cursorRow;

            if (anchorRow >= rowCount) anchorRow = rowCount - 1;

            int r = 1;
            int direction = 1;

            if (anchorRow >= 0) {
                // The window is estimated with defaultRowHeight; an anchor outside it restarts the
                // window there, growing upward first when the anchor lies below. Example: top 0,
                // height 200, default 20: rows 0-9 count as visible, so anchor 15 restarts at 15
                // and grows upward.
                heightLimit = firstVisibleRow + bounds.height / defaultRowHeight;

                if (firstVisibleRow > anchorRow ||
                        heightLimit <= anchorRow) {
                    if (firstVisibleRow < anchorRow) {
                        direction = -1;
                        r = -1;
                    }

                    interactionFlags &= 0xf13fffff;

                    firstVisibleRow = anchorRow;
                    lastVisibleRow = anchorRow;
                }
            }

            int a = firstVisibleRow;

            lastVisibleRow = a;

            ChoiceItem row = model.getRow(a);
            // y tracks the bottom of the rows taken, starting below the header; heights of -1 mean
            // defaultRowHeight.
            int y = headerHeight;
            int h = row.getDefaultValue();

            y += (h != -1 ? h : defaultRowHeight);
            visibleRowSpan = 1;

            // grow the visible range in one direction, then in the other
            do {
                for (; row != null; ) {
                    row = model.getRow(model.indexOfRow(row) + direction);
                    if (row == null) {
                        // At the data's end in the first direction the walk turns and continues
                        // from the other edge; in the second it stops, and it stops at the first
                        // row that no longer fits. Example: header 24, height 200, rows of 20: the
                        // first reaches 44, seven more fit up to 184, span 8.
                        if (direction != r) break;

                        direction = -r;
                        row = model.getRow(direction < 0 ? firstVisibleRow : lastVisibleRow);
                        if (row == null) break;
                    } else {
                        h = row.getDefaultValue();
                        y += (h != -1 ? h : defaultRowHeight);

                        if (y <= bounds.height) {
                            if (direction > 0)
                                lastVisibleRow = model.indexOfRow(row);
                            else firstVisibleRow = model.indexOfRow(row);

                            visibleRowSpan++;
                        } else {
                            break;
                        }
                    }
                }

                // For anchors of 2 or more, if varying heights left the anchor below the window,
                // it is rebuilt upward from the anchor; r = 0 keeps that pass from turning around.
                if (anchorRow >= 2) {
                    if (lastVisibleRow < anchorRow) {
                        direction = -1;
                        r = 0;
                        firstVisibleRow = anchorRow;
                        row = model.getRow(firstVisibleRow);
                        lastVisibleRow = firstVisibleRow;
                        visibleRowSpan = 1;
                        y = headerHeight;
                        h = row.getDefaultValue();

                        y += (h != -1 ? h : defaultRowHeight);
                    } else {
                        break;
                    }
                } else break;
            } while (true);

            // The scroll bar and the model are told the new window.
            scrollBar.setValue(firstVisibleRow);
            model.setBounds(firstVisibleRow, 0, visibleRowSpan, model.getColumnCount());

            if (paint)
                redraw(null);
        } finally {
            layingOut = false;
        }
    }

    public String getCellText(int r, int c) {
        return model.getCellString(r, c);
    }

    public void layoutColumns(boolean paint, boolean paintExternal) {
        interactionFlags &= 0xfef7fbff;

        // firstVisibleCol is clamped into range; with no columns it ends at -1 and nothing is laid
        // out.
        if (firstVisibleCol < 0)
            firstVisibleCol = 0;
        if (firstVisibleCol >= colCount)
            firstVisibleCol = colCount - 1;
        if (colCount < 1)
            return;

        stopEditing(true);

        Column col;

        // Columns are added while their left edge is inside the width, so the last may be cut off.
        // Example: row header 55, widths 100, width 300: columns first..first+2, the last ending
        // at 355.
        col = model.getColumn(lastVisibleCol = firstVisibleCol);

        int x = rowHeaderWidth;
        Column cc;

        for (x += col.getOffset(); x < bounds.width; col = cc, x += col.getOffset())
            if ((cc = model.getColumn(lastVisibleCol + 1)) == null)
                break;
            else lastVisibleCol++;

        if (paint)
            redraw(null);
    }

    public Dimension getPreferredSize() {
        // Reports 0×0, leaving the size to the enclosing layout.
        return new Dimension(0, 0);
    }

    public Dimension getMinimumSize() {
        if (minimumSizeOverride == null)
            return super.getMinimumSize();
        return minimumSizeOverride;
    }

    public void redraw(Graphics disp) {
        boolean createDisp = disp == null;

        // Without a Graphics, redraw is skipped while painting is off, busy or without a peer, or
        // while the offscreen image is held, copied or batched.
        if (createDisp) {
            if ((stateFlags & 0x60008) != 0) return;
            if ((interactionFlags & 0x70000) != 0) return;
        }

        interactionFlags &= ~0x10400;

        if (!createDisp) {
            // With a Graphics from paint, these bits are cleared, which also lifts the start-up
            // block on null-Graphics repaints.
            interactionFlags &= 0xf038ffff;
        } else {
            if ((disp = getGraphics()) == null) return;
        }

        paintStateFlags &= 0x7fffffff;
        interactionFlags &= ~0x70000;

        Graphics g;

        int r = -1;

        if ((g = getOffscreenGraphics()) != null) {
            if (firstVisibleRow >= 0 && firstVisibleCol >= 0) {
                int startRow = firstVisibleRow;

                // Rows 0..visibleRowSpan from the top are painted, one more than fully fit, so a
                // partial last row shows.
                for (; ++r <= visibleRowSpan; ) {
                    // during fast keyboard scrolling only the rows around the cursor are repainted
                    if ((interactionFlags & 0xc000000) == 201326592) {
                        int focusRow = cursorRow;

                        // The centre is the row the cursor just left: 0x400000 (down) gives
                        // cursorRow - 1, else cursorRow + 1; centre-1 to centre+1 are painted.
                        // Example: moving down from 10 to 11 repaints rows 9-11.
                        if ((interactionFlags & 0xc00000) != 0)
                            focusRow += (interactionFlags & 0x400000) == 0 ? 1 : -1;
                        if (startRow + r + 1 < focusRow || startRow + r > focusRow + 1)
                            continue;
                    }

                    int leftCol = firstVisibleCol - 1;

                    for (; ++leftCol <= lastVisibleCol; )
                        paintCellAt(g, startRow + r, leftCol);
                }
            } else {
                // Without a layout the area is filled and, only with styleFlags 0x1000, a text
                // built from 5-bit fields of the constant is drawn at y 70, which also sets the
                // top row to 0.
                String s = "";

                g.setColor(getGridBgColor());
                g.fillRect(0, 0, bounds.width, bounds.height);
                g.setColor(Color.black);

                if ((styleFlags & 0x1000) != 0) {
                    long ck = 16123002742581525L;

                    for (; r < 10; s += (char) (65L + ((ck >> (r += 1) * 5) & 31))) ;
                }

                if (r > 0) {
                    g.drawString(s, rowHeaderWidth, 70);
                    firstVisibleRow = 0;
                }
            }

            // Row headers repaint only when stale or with the cursor on the last row; column
            // headers when paintVisibleCells finds them stale; the cursor goes on top.
            if ((interactionFlags & 0x2000000) == 0 || cursorRow + 1 == rowCount)
                paintRows(g, true, (interactionFlags & 0x2000000) == 0);
            paintVisibleCells(g, true);

            paintCursor(g);
        }

        interactionFlags &= ~0x400;

        blitOffscreen(g, disp);

        if (createDisp)
            disp.dispose();

        // With the cursor in the first visible column the row headers, and in the first visible
        // row the column headers, are marked stale for the next redraw.
        if (cursorCol == firstVisibleCol)
            interactionFlags &= 0xfdffffff;
        if (cursorRow == firstVisibleRow)
            interactionFlags &= 0xfeffffff;
    }

    public DataGridPanel(int options) {
        this();
        renderer = new OffscreenPainter(this);
    }

    public long getRepaintTime() {
        // Delay passed to repaint calls, taken from DropletApp's poll interval.
        return DropletApp.getPollInterval();
    }

    public Font createPlainFont() {
        return FontFactory.getFont("SansSerif", Font.PLAIN, 12);
    }

    public Font createBoldFont() {
        return FontFactory.getFont("SansSerif", Font.BOLD, 12);
    }

    public void sendKeyToChoice(Choice choice, char c) {
        // Only a KeyFilterChoice receives the trigger character.
        if (choice instanceof KeyFilterChoice)
            ((KeyFilterChoice) choice).onSelectionChanged(c);
    }
}
