/*
 * A row of a grid model holding its row index, one GridCell per model column, a changed flag and
 * an optional cursor listener. Selection is not stored here but read from and written to the model
 * by index. Many getters return fixed defaults such as null, -1, empty text or false.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

public class ChoiceItem
{
    public GridModel list;
    public boolean changed = false;
    public int index = -1;
    public Vector items;
    public GridCursor listener;
    public ChoiceItem(GridModel list, int i)
    {
        this.list = list;
        index = i;
        // Cells are built once from the column count at construction; getItem(i) needs i below
        // that count or elementAt throws.
        items = new Vector(this.list.getColumnCount());
        for (int j = 0; j < this.list.getColumnCount(); j++)
            items.addElement( new GridCell(this.list, this, j));
    }
    public GridCursor getListener()
    {
        return listener;
    }
    public void setListener(GridCursor selectListener)
    {
        listener = selectListener;
    }

    public int getDefaultWidth() {
        return -1;
    }

    public Color getBackgroundColor() {
        return null;
    }

    public GridCell getItem(int i) {
        return (GridCell)items.elementAt(i);
    }

    public Component getComponent() {
        return null;
    }

    public Font getFont() {
        return null;
    }

    public Color getForeground() {
        return null;
    }

    public int getDefaultIndex()
    {
        return -1;
    }

    public Color getHighlightColor()
    {
        return null;
    }

    public int getDefaultValue()
    {
        return -1;
    }

    public Image getImage()
     {
        return null;
    }
    public String getText()
    {
        return "";
    }
    public boolean isSelectable()
    {
        return false;
    }
    public int getFirstIndex() {
        return -1;
    }

    public boolean isSelected() {
        return list.isSelected(index);
    }
    /**
     * Selecting makes a single-row range at this index; deselecting clears the model's selection
     * only when this row is the selected one, so another row's selection is left alone.
     */
    public void setSelected( boolean val)
    {
        if(val)
            list.setSelection(index,index);
        else if(list.isSelected(index))
            list.setSelection(-1,-1);
    }
    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public void markChanged()
    {
        changed = true;
    }

    public void clearChanged()
    {
        changed = false;
    }

    public boolean isChanged() {
        return changed;
    }

}
