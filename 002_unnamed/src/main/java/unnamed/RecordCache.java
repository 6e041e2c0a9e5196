/*
 * Caches ChoiceItem rows of a GridModel in a list kept sorted by row index and searched by binary
 * search. getEntry loads a missing or changed row together with nearby visible rows. It gathers
 * the freshly loaded rows into contiguous runs, and flushRun turns each run into a GridCursor
 * registered under an id from the sheet. updateNamedRange and updateNamedText route updates to
 * that cursor by id. clearRange, insertSpace and deleteSpace keep entries in step with row edits,
 * and a disabled cache trims entries for rows that are not visible. Every public method except the
 * constructor synchronizes on the cache.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class RecordCache
{
  /**
   * Sorted by ascending getIndex(), with at most one entry per row index; every lookup depends on
   * this order.
   */
  public Vector entries = new Vector();

  /**
   * runStart and runLength describe the pending run of loaded rows. runStart matters only while
   * runLength is above 0.
   */
  public int runStart = -1;
  public int runLength;
  /**
   * Counts getEntry calls since the last prune.
   */
  public int accessCount;
  public boolean cacheEnabled = true;
  public GridModel sheet;
  /**
   * Maps ids from sheet.nextId() to the GridCursor built for each flushed run.
   */
  public Hashtable namedRanges = new Hashtable();

  public RecordCache(GridModel obj)
  {
    sheet = obj;
  }

  public synchronized void setEnabled(boolean value)
  {
    cacheEnabled = value;
    if (!cacheEnabled)
      pruneEntries();
  }

  private boolean fillEntry(int index, ChoiceItem existing)
  {
    if (existing == null) {
      addEntry(new ChoiceItem(sheet, index));
      extendRun(index);
    }
    else {
      // An unchanged existing entry returns false, which ends the neighbour scan in getEntry.
      if (!existing.isChanged())
        return false;
      extendRun(index);
      existing.clearChanged();
    }
    return true;
  }

  // Loads the requested entry and up to 10 visible neighbours on each side.
  public synchronized ChoiceItem getEntry(int index)
  {
    if ((index < 0) || (index >= sheet.getRowCount()))
      return null;
    ChoiceItem entry = entryAt(index);

    if ((entry == null) || (entry.isChanged())) {
      fillEntry(index, entry);
      if (entry == null) entry = entryAt(index);

      // Each side stops after 10 rows, at a row that is not visible, or at the first entry already
      // current. For example, getEntry(10) with 9 and 8 missing and 7 current loads the run 8..10;
      // a missing 11 then extends it to 8..11.
      for (int i = 1; (i < 11) && (sheet.isVisibleRow(index - i)) && (fillEntry(index - i, entryAt(index - i))); i++);

      for (int i = 1; (i < 11) && (sheet.isVisibleRow(index + i)) && (fillEntry(index + i, entryAt(index + i))); i++);

      flushRun();
    }

    accessCount += 1;
    // Prunes only while the cache is disabled and 500 calls have built up; an enabled cache just
    // keeps counting.
    if ((accessCount >= 500) && (!cacheEnabled)) pruneEntries();

    return entry;
  }

  public synchronized void updateNamedRange(String recipe, int dir, int index, String token) {
    GridCursor open = (GridCursor)namedRanges.get(recipe);
    if (open != null)
      open.setCell(dir, index, token);
    else
      new GridCell(sheet, null, 0).parseSpec(token);
  }

  public synchronized void updateNamedText(String recipe, String rawText)
  {
    GridCursor open = (GridCursor)namedRanges.get(recipe);
    if (open != null)
      open.writeNext(rawText);
    else
      new GridCell(sheet, null, 0).parseSpec(rawText);
  }

  public synchronized void clearRange(int base, int total)
  {
    // findIndex(base) gives the first entry at or above base. With base 5 and total 3, rows 5, 6
    // and 7 are marked and the loop stops at 8.
    for (int i = findIndex(base); i < entries.size(); i++) {
      ChoiceItem entry = (ChoiceItem)entries.elementAt(i);
      if (entry.getIndex() >= base + total) break;
      entry.markChanged();
    }
  }

  public synchronized void insertSpace(int base, int total)
  {
    // Named ranges built on the old numbering are dropped before rows are renumbered.
    clearAll();

    // With base 5 and total 2, row 5 becomes 7 and row 9 becomes 11; rows below 5 stay.
    for (int i = findIndex(base); i < entries.size(); i++) {
      ChoiceItem entry = (ChoiceItem)entries.elementAt(i);
      entry.setIndex(entry.getIndex() + total);
    }
  }

  public synchronized void deleteSpace(int base, int total)
  {
    clearAll();

    // Example with base 5, total 2 and rows 3, 5, 6, 9: rows 5 and 6 are removed and row 9 becomes
    // 7.
    for (int i = findIndex(base); i < entries.size(); ) {
      ChoiceItem entry = (ChoiceItem)entries.elementAt(i);
      // Entries from base to base + total - 1 are removed and lose their index; later ones move
      // back by total, so i only advances when nothing was removed.
      if (entry.getIndex() < base + total) {
        entries.removeElementAt(i);
        entry.setIndex(-1);
      }
      else {
        entry.setIndex(entry.getIndex() - total);
        i++;
      }
    }
  }

  public synchronized void removeNamedRange(GridCursor cursor)
  {
    namedRanges.remove(cursor.getName());
  }

  private ChoiceItem entryAt(int index) {
    int lower = findIndex(index);
    if (lower == entries.size()) {
      return null;
    }
    ChoiceItem candidate = (ChoiceItem)entries.elementAt(lower);
    if (candidate.getIndex() == index) {
      return candidate;
    }
    return null;
  }

  private void addEntry(ChoiceItem entry)
  {
    // The insertion point keeps entries sorted. fillEntry adds only after entryAt found nothing at
    // that index.
    int index = findIndex(entry.getIndex());
    entries.insertElementAt(entry, index);
  }

  private void pruneEntries()
  {
    for (int i = 0; i < entries.size(); ) {
      ChoiceItem item = (ChoiceItem)entries.elementAt(i);
      if (!sheet.isVisibleRow(item.getIndex()))
        entries.removeElementAt(i);
      else
        i++;
    }
    // Resets the counter that getEntry checks against 500.
    accessCount = 0;
  }

  // Tracks a contiguous run of freshly loaded rows so they can be requested together.
  private void extendRun(int index) {
    // Example: a run of 5 becomes 4..5 when 4 arrives, then 4..6 when 6 arrives. Any other index
    // flushes the run and starts a new one.
    if (runLength == 0) {
      runStart = index;
      runLength = 1;
    }
    else if (index == runStart - 1) {
      runStart -= 1;
      runLength += 1;
    }
    else if (index == runStart + runLength) {
      runLength += 1;
    }
    else {
      flushRun();
      runStart = index;
      runLength = 1;
    }
  }

  private void flushRun() {
    if (runLength != 0) {
      // The cursor gets the run's entries and is stored under a fresh id, and the sheet receives
      // that id with the run's start and length.
      String uid = sheet.nextId();
      GridCursor autoName = new GridCursor(sheet, this, uid);
      for (int i = 0; i < runLength; i++) {
        autoName.addRow(entryAt(runStart + i));
      }
      sheet.setHeaderText(uid, runStart, runLength);
      namedRanges.put(uid, autoName);
    }
    runLength = 0;
  }

  private void clearAll()
  {
    namedRanges.clear();
    for (int i = 0; i < entries.size(); i++) {
      ChoiceItem item = (ChoiceItem)entries.elementAt(i);
      // Items with a listener are detached and marked changed, so the next getEntry reloads them.
      if (item.getListener() != null) {
        item.setListener(null);
        item.markChanged();
      }
    }
  }

  private int findIndex(int target) {
    return findIndex(target, 0, entries.size());
  }

  // Binary search over the sorted entries; returns the match or the insertion point.
  private int findIndex(int lower, int target, int upper)
  {
    // Searches for value lower between positions target and upper. With rows 2, 5, 9 and value 6,
    // mid 1 holds 5, so the search goes right to 2..3. Mid 2 holds 9, so it goes left to 2..1 and
    // returns 2, the insertion point.
    if ((target > upper) || (target == entries.size())) {
      return target;
    }
    int index = (target + upper) / 2;
    ChoiceItem entry = (ChoiceItem)entries.elementAt(index);
    if (lower < entry.getIndex()) return findIndex(lower, target, index - 1);
    if (lower > entry.getIndex()) return findIndex(lower, index + 1, upper);

    return index;
  }
}
