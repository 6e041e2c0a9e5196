package unnamed;

import java.util.Vector;

public class GridCursor
{
  public GridModel grid;
  public Vector rows = new Vector();
  public int rowIndex = -1;
  public int columnIndex = -1;

  public String name;
  public RecordCache rowStore;


  public GridCursor( GridModel grid, RecordCache rowStore, String name )
  {
    this.grid = grid;
    this.rowStore = rowStore;
    this.name = name;
  }


  public String getName()
  {
    return name;
  }

  /**
   * The row keeps this cursor as listener until its last cell is written.
   */
  public void addRow( ChoiceItem row )
  {
    row.setListener( this );
    rows.addElement( row );
  }

  /**
   * Records the position so writeNext continues after this cell.
   */
  public void setCell( int row, int column, String spec )
  {
    rowIndex = row;
    columnIndex = column;
    ChoiceItem ent = ( ChoiceItem ) rows.elementAt( row );
    GridCell cel = ent.getItem( column );
    cel.parseSpec( spec );
    grid.fireCellChanged( ent.getIndex(), column );
    if ( column == grid.getColumnCount() - 1 )
    {
      // Last cell in a row written, so uninstall listener
      ent.setListener( null );
    }
    // Writing the final cell of the final row completes the cursor and passes it to the row store.
    if (  ( column == grid.getColumnCount() - 1 )
       && ( row == rows.size() - 1 )  )
    {
      rowStore.removeNamedRange( this );
    }
  }


  /**
   * Writes the cell after the last set cell, moving on to the next row after
   * the last column.
   * @param spec The datagrid cell spec
   */
  public void writeNext( String spec )
  {
    // A fresh cursor (-1/-1) writes its first cell at row 0, column 0.
    int row = rowIndex;
    int column = columnIndex;
    column += 1;
    if ( column >= grid.getColumnCount() || row < 0 )
    {
      column = 0;
      row += 1;
    }
    setCell( row, column, spec );
  }

}
