/*
 * Keeps a grid column's text, stored width, index, padding and hidden flag, and hands pixel width
 * and resizing to the owning GridModel by index. Its styling getters return null or -1, and it
 * reports itself as never sortable.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

/**
 * A class storing state for a column index in a GridModel.
 */
public class Column
{
  public GridModel grid;
  public String text = "";
  public int width = -1;
  /**
   * Position in the model's column list; getOffset and resize pass it to the model, so it must
   * match that position.
   */
  public int index = -1;
  public int padding;
  public boolean hidden = false;

  public Column( GridModel model, int index, String content, int initWidth )
  {
    grid = model;
    this.index = index;
    text = content;
    width = initWidth;
  }

  public int getSortKey()
  {
    return -1;
  }

  public Color getBackground()
  {
    return null;
  }

  public Component getComponent()
  {
    return null;
  }

  public Font getFont()
  {
    return null;
  }

  public Color getForeground()
  {
    return null;
  }

  public int getPadding()
  {
    return padding;
  }

  public void setPadding( int pad )
  {
    padding = pad;
  }

  public Color getBorderColor()
  {
    return null;
  }

  public Image getImage()
  {
    return null;
  }

  public String getText()
  {
    return text;
  }

  public void setText( String text ) {
    this.text = text;
  }

  public boolean isSortable()
  {
    return false;
  }

  public int getAlignment()
  {
    return -1;
  }

  /**
   *  Gets the pixel width of this column.
   */
  public int getOffset()
  {
    return grid.getColumnOffset( index );
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public void setHidden( boolean h )
  {
    hidden = h;
  }

  public void resize( int deltaWidth )
  {
    grid.resizeColumn( index, deltaWidth );
  }

  /**
   *  Return value of stored width.
   */
  public int getWidth()
  {
    // The model's getColumnOffset reads this as a share of 10000 of the visible width, e.g. 2500
    // alone at the left of an 800-pixel view gives 200 pixels.
    return width;
  }

  public void setWidth( int pixels )
  {
    width = pixels;
  }
}
