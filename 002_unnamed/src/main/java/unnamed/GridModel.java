package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

/**
 *  Model of a data grid: its rows, columns, selection and fonts.
 */
public class GridModel
{
  public TableControl host;
  public Vector columns = new Vector();

  public Widget paintContext = null;

  public RecordCache rowStore;
  public DataGridPanel owner;

  /**
   *  Counter used to generate unique IDs.
   */
  public int idCounter = 1;
  public boolean editable = true;

  // The number of rows in this grid
  public int rowCount = 0;

  public Font font;
  public Font headerFont;

  public int selectionStart = -1;
  public int selectionEnd = -1;

  public GridModel( TableControl host, Font f, Font hf, Component origin )
  {
    rowStore = new RecordCache( this );
    this.host = host;
    this.font = f;
    this.headerFont = hf;

    this.paintContext = Widget.findWidget( origin );
  }

  public void setBounds( int left, int right, int top, int bottom )
  {
    host.sendPortRow( left, right, top, bottom );
  }

  public void setHeight( int h )
  {
    host.sendKey( h );
  }


  public DataGridPanel getOwner()
  {
    return owner;
  }


  public void setOwner( DataGridPanel owner )
  {
    this.owner = owner;
  }


  /**
   *  Gets the cell at the given row and column index.  Both indexes are
   * zero based.
   */
  public GridCell getCell( int row, int column )
  {
    // Out of range rows or columns give null instead of throwing.
    if (  ( row < 0 ) || ( row >= rowCount )  )
    {
      return null;
    }
    if (  ( column < 0 ) || ( column >= columns.size() )  )
    {
      return null;
    }

    return getRow( row ).getItem( column );
  }


  public int getColumnCount()
  {
    return columns.size();
  }


  public Column getColumn( int index )
  {
    if (  ( index < 0 ) || ( index >= columns.size() )  )
    {
      return null;
    }

    return (Column) columns.elementAt( index );
  }


  public int indexOfColumn( Column col )
  {
    for ( int i=0; i < columns.size(); i++ )
    {
      if ( columns.elementAt( i ) == col )
      {
        return i;
      }
    }

    return -1;
  }


  /**
   *
   * @return The number of rows in this grid.
   */
  public int getRowCount()
  {
    return rowCount;
  }


  /**
   * @return The row at the given index.
   */
  public ChoiceItem getRow( int index )
  {
    // Locks the row store, as insertRows and removeRows do.
    synchronized ( rowStore )
    {
      return rowStore.getEntry( index );
    }
  }


  public int indexOfRow( ChoiceItem row )
  {
    return row.getIndex();
  }


  /**
   * Gets the next row beyond the given row.
   */
  public ChoiceItem nextRow( ChoiceItem child )
  {
    int index = child.getIndex();
    if ( index < getRowCount() - 1 )
    {
      return getRow( index + 1);
    }
    return null;

  }


  /**
   * Gets the row before the given row.
   */
  public ChoiceItem previousRow( ChoiceItem child )
  {
    if (  child.getIndex() > 0 )
    {
      return getRow( child.getIndex() - 1 );
    }

    return null;
  }


  public String getCellString( int row, int column )
  {
    return getCellValue( row, column ).toString();
  }


  public Object getCellValue( int row, int column )
  {
    return getRow( row ).getItem( column ).getValue();
  }


  public void setCellValue( Object value, int row, int column )
  {
    getRow( row ).getItem( column ).setValue( value );
  }


  /**
   *  Returns a Boolean's value; for other objects, calls toString and returns
   * whether the string is not empty and not zero.
   */
  public boolean toBoolean( Object b )
  {
    if ( b instanceof Boolean )
    {
      return ( (Boolean) b ).booleanValue();
    }

    // Non-Boolean values must be non-null; only "" and "0" count as false.
    String str = b.toString();
    if (  str.equals( "" )
       || str.equals( "0" )  )
    {
      return false;
    }
    else
    {
      return true;
    }
  }


  public boolean isEditable()
  {
    return editable;
  }


  public void setRowState( int row, boolean collapsed, int open, int openDepth, boolean animate, int idOfFirstOpen, int idOfLastOpen, int pixelOffset )
  {
    host.sendSort( row, collapsed, openDepth, animate );
  }


  public void setRowsVisible( boolean visible )
  {
    rowStore.setEnabled( visible );
  }


  public int getSelectionStart()
  {
    return selectionStart;
  }


  public int getSelectionEnd()
  {
    return selectionEnd;
  }


  /**
   *   Whether the row at index is within the currently set selection range.
   */
  public boolean isSelected( int index )
  {
    // With no selection, -1..-1, only index -1 falls in range.
    if (  ( index < selectionStart )
       || ( index > selectionEnd )  )
    {
      return false;
    }
    return true;
  }


  public void setSelection( int start, int end )
  {
    selectionStart = start;

    // start -1 clears; end before start makes a single-row selection.
    if ( start == -1 )
    {
      // Clear selection
      selectionEnd = -1;
    }
    else if ( end < start )
    {
      // Single selection
      selectionEnd = start;
    }
    else
    {
      selectionEnd = end;
    }
  }


  public void setCellText( String text, int row, int col, String colors )
  {
    rowStore.updateNamedRange( text, row, col, colors );
  }


  public void addValue(String name, String value)
  {
      rowStore.updateNamedText( name, value );
  }


  public void setRowCount( int rows, int columnCount )
  {
    // Sizing is allowed once, on an empty model, before an owner is attached.
    if (  ( getRowCount() == 0 ) && ( getColumnCount() == 0 )  )
    {
      if ( getOwner() != null )
      {
        throw new IllegalStateException();
      }
      rowCount = rows;
      for ( int i=0; i < columnCount; i++ )
      {
        // Each column starts with relative width 70.
        Column cal = new Column( this, i, "", 70 );
        columns.addElement( cal );
      }
    }
    else
    {
      throw new IllegalStateException( "Setting model size a bit too late..." );
    }
  }


  public void updateRows( int index, int visible, int count, int pixelShift )
  {
    rowStore.clearRange( index, count );

    int top = owner.getTopRow();
    int last = owner.getLastVisibleRow();

    // Repaints only when the cleared range meets the visible window.
    if (  ( index + count >= top )
       && ( index <= top + last )  )
    {
      // These rows are within the visible top/last range
      ( (Component) owner ).repaint( 10 );
    }
  }


  public void insertRows( int position, int count )
  {
    synchronized (  rowStore  )
    {
      // The cursor is hidden during the change and restored in finally, even if the store throws.
      boolean shown = owner.isPaintingEnabled();
      try
      {
        // Rows inserted at or before the selection push it down.
        if (  ( selectionStart != -1 ) && ( position <= selectionStart )  )
        {
          selectionStart += count;
          selectionEnd += count;
        }

        owner.setPaintingEnabled( false );

        rowStore.insertSpace( position, count );
        for ( int i=0; i < count; i++ )
        {
          // One change event per row, each reported at the same position.
          rowCount++;
          // 256: row inserted
          owner.onModelChanged( 256,
                                position,
                                0 );
        }
      }
      finally
      {
        owner.setPaintingEnabled( shown );
        owner.doLayout();
      }
    }
  }


  public void removeRows( int startID, int count )
  {
    synchronized (  rowStore  )
    {
      boolean shown = owner.isPaintingEnabled();
      try
      {
        int endID = startID + count -1;

        // Selections wholly before the removed range are unchanged.
        if ( selectionEnd >= startID )
        {
          // Adjusting the selection
          if ( endID < selectionStart )
          {
            selectionStart -= count;
            selectionEnd -= count;
          }
          else if (  ( startID <= selectionStart)
                  && ( endID >= selectionEnd )  )
          {
            // All rows in the selection are being removed
            selectionStart = -1;
            selectionEnd = -1;
          }
          else if ( startID >= selectionStart )
          {
            // Front of removal range not overlapping selection range
            if ( selectionEnd >= endID )
            {
              // End of removal range not overlapping selection range
              selectionEnd -= count;
            }
            else
            {
              // Selection stops part way through the removal
              selectionEnd = startID - 1;
            }
          }
          else
          {
            // Only start of removal range is overlapping selection
            selectionStart = startID;
            selectionEnd -=count;
          }
        }

        owner.setPaintingEnabled( false );

        // Rows are deleted one at a time at startID, so later rows move into that slot.
        for ( int i=0; i < count; i++ )
        {
          rowStore.deleteSpace( startID, 1 );
          rowCount--;
          // 257: row removed
          owner.onModelChanged( 257,
                                startID,
                                0 );
        }
      }
      finally
      {
        owner.setPaintingEnabled( shown );
        owner.doLayout();
      }
    }
  }


  public boolean isVisibleRow( int row )
  {
    if ( row < 0 )
    {
      return false;
    }

    if ( row >= rowCount )
    {
      return false;
    }

    if ( owner.isLayingOut() )
    {
      return true;
    }

    // A few rows on either side of the visible range also count as visible
    if ( row < owner.getTopRow() - 5 )
    {
      return false;
    }
    else if ( row > owner.getTopRow() + owner.getLastVisibleRow() + 4 )
    {
      return false;
    }
    else
    {
      return true;
    }
  }


  public void setHeaderText( String str, int left, int right )
  {
    host.requestRange( str, left, 0, right, getColumnCount() );
  }


  public String nextId()
  {
    // Returns the current counter and increments it, so IDs never repeat within a model.
    return Integer.toString( idCounter++ );
  }


  public void fireCellChanged( int row, int column )
  {
    if ( owner.isRowVisible( row ) )
    {
      owner.invalidateCell( row, column );
    }
  }


  /**
   * Gets the pixel width of the given column, scaling the relative column widths
   * (in ten-thousandths) to the owner's visible width.
   */
  public int getColumnOffset( int columnIndex )
  {
    // Widths are in ten-thousandths of the visible width; 2500 of 400 pixels gives 100.
    int scrollablePixels = owner.getVisibleWidth();
    Column col;
    int length = columns.size();
    int leftColumns = 0;  // relative width of preceding columns
    int rightColumns = 0; // relative width up to and including this column
    for ( int i=0; i < columnIndex; i++ )
    {
      col = (Column) columns.elementAt( i );
      leftColumns += col.getWidth();
    }

    rightColumns = leftColumns;
    col = (Column) columns.elementAt( columnIndex );
    rightColumns += col.getWidth();
    
    // Both edges are scaled before subtracting so rounding does not accumulate; columnIndex must
    // be valid.
    leftColumns *= scrollablePixels;
    leftColumns /= 10000;
    rightColumns *= scrollablePixels;
    rightColumns /= 10000;
    
    return rightColumns - leftColumns;
  }


  /**
   * Sets the relative width of the given column from a pixel width.  The difference
   * is taken from or given to the columns to its right.  If the last column
   * (length-1) is passed in, there is no effect.
   */
  public void resizeColumn( int columnIndex, int pixelWidth )
  {
    synchronized ( this )
    {
      int minimumWidth = 500;
      int totalTableWidth = 10000;

      int length = columns.size();

      // A visible width of zero makes the conversion below divide by zero.
      int tablePixels = owner.getVisibleWidth();

      // Un-pixelize column width given by percent.
      int newWidth = pixelWidth * totalTableWidth / tablePixels;

      if ( columnIndex == length -1 )
      {
        return;
      }

      // Check for going too narrow
      if ( newWidth < minimumWidth )
      {
        return;
      }

      int[] widths = new int[ length ];
      for ( int i=0; i < length; i++ )
      {
        widths[ i ] = ( (Column) columns.elementAt( i ) ).getWidth();
      }


      int delta = widths[ columnIndex ] - newWidth;
      int adjacentFreeSpace = 0;
      int adjacentFreeColumns = 0;
      for ( int i = columnIndex + 1; i < length; i++ )
      {
        adjacentFreeSpace += widths[ i ];
        adjacentFreeColumns++;
      }
      // Free space to the right after taking or giving delta; each column there must keep at least
      // 500.
      adjacentFreeSpace += delta;

      if ( adjacentFreeSpace < adjacentFreeColumns * minimumWidth )
      {
        // There is not enough room in adjacent columns for the column to be resized.
        return;
      }

      widths[ columnIndex ] = newWidth;
      if ( delta > 0 )
      {
        // Column is shrinking, so the change has to be spread out between the adjacent columns
        for ( int i = 0; i < adjacentFreeColumns; i++ )
        {
          // Gain spread evenly; with delta 7 over 3 columns they gain 3, 2, 2.
          widths[ columnIndex + 1 + i ] += delta / adjacentFreeColumns;

          if ( ( delta % adjacentFreeColumns ) > i )
          {
            widths[ columnIndex + 1 + i ] += 1;
          }
        }
      }
      else
      {
        // Column is expanding, so the adjacent columns are narrowed, narrowest first.
        int[] organizer = new int[ adjacentFreeColumns ];
        for ( int i = 0; i < adjacentFreeColumns; i++ )
        {
          organizer[ i ] = columnIndex + 1 + i;
        }

        // Selection sort by width, narrowest first, so narrow columns hit the minimum first.
        for ( int i = 0; i < adjacentFreeColumns - 1; i++ )
        {
          for ( int j = i + 1; j < adjacentFreeColumns; j++ )
          {
            if ( widths[ organizer[ j ] ] < widths[ organizer[ i ] ] )
            {
              int tmp = organizer[ j ];
              organizer[ j ] = organizer[ i ];
              organizer[ i ] = tmp;
            }
          }
        }


        int remainingDelta = -delta;
        for ( int i = 0; i < adjacentFreeColumns; i++ )
        {
          // Each step takes an equal share of what is left; columns clamped at 500 push the rest
          // to wider ones.
          int dif = remainingDelta / ( adjacentFreeColumns - i );
          if ( widths[ organizer[ i ] ] - dif < minimumWidth )
          {
            remainingDelta -= widths[ organizer[ i ] ] - minimumWidth;
            widths[ organizer[ i ] ] = minimumWidth;
          }
          else
          {
            remainingDelta -= dif;
            widths[ organizer[ i ] ] -= dif;
          }
        }
      }

      // Now reset the widths given these valid, newly calculated widths
      Column col;
      // Columns left of the resized one are never changed.
      for ( int i = columnIndex; i < length; i++ )
      {
        col = ( (Column) columns.elementAt( i ) );
        col.setWidth( widths[ i ] );
      }

      ( (Component) owner ).repaint( 30 );

      return;
    }
  }


  public Font getFont()
  {
    return font;
  }


  public Font getHeaderFont()
  {
    return headerFont;
  }


  public Color getColor( String key )
  {
    return host.getNamedColor( key );
  }

  public Vector getVector( String key )
  {
    return host.getNamedVector( key );
  }

  public void putVector( String key, Vector value )
  {
    host.putNamedVector( key, value );
  }

  public void setFonts( Font f, Font hf )
  {
    this.font = f;
    this.headerFont = hf;
  }


  public void addComponent( Component c, Object constraints )
  {
    host.dispatch( c, paintContext, constraints );
  }


  public void putString(String propertyKey, String value)
  {
    host.sendDelta( propertyKey, value );
  }

}
