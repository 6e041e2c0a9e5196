/*
 * Holds one cell's value, colors, alignment, font choice and editor settings, which parseSpec
 * fills in from a text spec of code-value properties joined by '/'. When the value is edited,
 * setValue turns it into text, 1 or 0 for booleans and a choice index for combo lists, and hands
 * that to the grid under the edit key. Fonts, named colors and named choice lists come from the
 * grid, and parseSpec may store a new list there.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.util.Vector;

/**
 * A cell of a GridModel row.  Its value and look are set from a compact text
 * spec by parseSpec.
 */
public class GridCell
{
  public GridModel grid;
  public ChoiceItem row;
  public int index = -1;
  /**
   * Starts as an empty string so that the first setValue can call equals on it.
   */
  public Object value = "";

  public boolean useHeaderFont = false;
  public Color foreground;
  public Color background;
  public int alignment;
  /**
   * An empty key makes hasEditKey false; parseSpec changes it only through the e code and never
   * clears it.
   */
  public String editKey = "";
  /**
   * parseSpec sets 1 for combo lists and 4 for checkboxes; -1 stays until one of those codes
   * appears.
   */
  public int editorType = -1;

  public Vector choices;


  /**
   * Class constructor
   */
  public GridCell( GridModel grid, ChoiceItem row, int theIndex )
  {
    this.grid = grid;
    this.row = row;
    this.index = theIndex;
  }


  public int getAlignment()
  {
    return this.alignment;
  }


  public Color getBackground()
  {
    return this.background;
  }


  public Component getComponent()
  {
    return null;
  }


  public Font getFont()
  {
    if ( useHeaderFont )
    {
      return grid.getHeaderFont();
    }
    return grid.getFont();
  }


  public Color getForeground()
  {
    return this.foreground;
  }


  public Image getImage()
  {
    return null;
  }


  public boolean isSortable()
  {
    return false;
  }


  public int getEditorType()
  {
    return editorType;
  }


  public boolean hasEditKey()
  {
    if ( editKey.length() <= 0 )
    {
      return false;
    }
    return true;
  }


  /**
   * Returns the index of this cell's row in the model.
   */
  public int getRowIndex()
  {
    return row.getIndex();
  }


  public int getIndex()
  {
    return this.index;
  }


  public Object getValue()
  {
    return value;
  }


  /**
   * Stores a changed value and passes it, as text, to the grid under the edit key.
   */
  public void setValue( Object cval )
  {
      if (  value.equals( cval )  )
      {
          // Unchanged, nothing to pass on
          return;
      }
      value = cval;

      String result;
      // Booleans go out as 1 or 0, the same text the b spec code reads back.
      if ( value instanceof Boolean )
      {
        if (((Boolean)value).booleanValue())
        {
          result = "1";
        }
        else
        {
          result = "0";
        }
      }
      else if ( editorType == 1 )
      {
          // Combo editor: send the index of the choice
          if ( choices != null )
          {
            // A value that is not in the list makes indexOf return -1, which is sent as "-1".
            result = Integer.toString( choices.indexOf( value ) );
          }
          else
          {
            result = value.toString();
          }
      }
      else
      {
          result = value.toString();
      }
      grid.putString( editKey, result );
  }


  public Vector getChoices()
  {
    return choices;
  }


  /**
   * Parses the spec code for zero or more properties
   */
  public void parseSpec( String spec )
  {
    // Reset everything but the editor type and edit key
    value = "";
    useHeaderFont = false;
    foreground = null;
    background = null;
    alignment = 0;
    choices = null;

    // Each pass reads one code-value property; e.g. for 'a-r/s-Total' the first pass sets
    // alignment 2 and continues with 's-Total', which stores Total as the value.
    while ( true )
    {
      String[] prop = null;
      String[] values = null;

      prop = UtilityEvent.splitOnce( spec, '-' );

      // A part that does not split into a code and the rest ends parsing, keeping the values reset
      // above.
      if ( prop.length != 2 )
      {
          // No further property
          return;
      }
      values = UtilityEvent.splitOnce( prop[ 1 ], '/' );

      // s, sb and b take all the remaining text as the value, '/' included, so they end parsing
      // and must come last.
      if ( prop[ 0 ].equals( "s" ) )
      {
        value = prop[ 1 ];
        return;
      }
      else if ( prop[ 0 ].equals( "sb" ) )
      {
        useHeaderFont = true;
        value = prop[ 1 ];
        return;
      }
      else if ( prop[ 0 ].equals( "b" ) )
      {
        // checkbox editor
        editorType = 4;
        if ( prop[ 1 ].equals( "1" ) )
        {
          value = Boolean.TRUE;
        }
        else
        {
          value = Boolean.FALSE;
        }
        return;
      }
      else if ( prop[ 0 ].equals( "cd" ) )
      {
        // combo list (dynamic)
        editorType = 1;
        choices = new Vector();
        // The first comma item is the name the list is stored under in the grid; the rest are
        // unescaped choices.
        String[] keysplit = UtilityEvent.splitString( values[ 0 ], ',' );
        String vkey = keysplit[ 0 ];
        for ( int i = 1; i < keysplit.length; i++ )
        {
          String element = unescape( keysplit[ i ] );
          choices.addElement( element );
        }
        grid.putVector( vkey, choices );
      }
      else if ( prop[ 0 ].equals( "cn" ) )
      {
        // combo list (named)
        editorType = 1;
        choices = grid.getVector( values[ 0 ] );
      }
      else if ( prop[ 0 ].equals( "cl" ) )
      {
        // combo list (static)
        editorType = 1;
        choices = new Vector();
        String[] keysplit = UtilityEvent.splitString( values[ 0 ], ',' );
        for ( int i = 0; i < keysplit.length; i++ )
        {
          String element = unescape( keysplit[ i ] );
          choices.addElement( element );
        }
      }
      else if ( prop[ 0 ].equals( "cs" ) )
      {
        // combo selection
        int pick = Integer.parseInt( values[ 0 ] );
        // choices is reset at the start, so a cd, cn or cl code must come earlier in the same
        // spec; the number indexes that list.
        value = choices.elementAt( pick );
      }
      else if ( prop[ 0 ].equals( "a" ) )
      {
        // align: 1 center, 2 right
        if ( values[ 0 ].equals( "c" ) )
        {
          // Any value other than c or r keeps the reset alignment of 0.
          alignment = 1;
        }
        else if ( values[ 0 ].equals( "r" ) )
        {
          alignment = 2;
        }
      }
      else if ( prop[ 0 ].equals( "bgc" ) )
      {
        // bg color
        try
        {
          // The three comma parts are read as red, green and blue; a missing or non-numeric part,
          // or one outside 0-255, is printed and leaves background unchanged.
          String[] comps = UtilityEvent.splitString( values[ 0 ], ',', 3 );
          background = new Color( Integer.parseInt( comps[ 0 ] ),
                                  Integer.parseInt( comps[ 1 ] ),
                                  Integer.parseInt( comps[ 2 ] )  );
        }
        catch ( Throwable aioob )
        {
          aioob.printStackTrace();
        }
      }
      else if ( prop[ 0 ].equals( "bgn" ) )
      {
        // bg named
        background = grid.getColor( values[ 0 ] );
      }
      else if ( prop[ 0 ].equals( "fgc" ) )
      {
        // fg color
        try
        {
          String[] comps = UtilityEvent.splitString( values[ 0 ], ',', 3 );
          foreground = new Color( Integer.parseInt( comps[ 0 ] ),
                                  Integer.parseInt( comps[ 1 ] ),
                                  Integer.parseInt( comps[ 2 ] ) );
        }
        catch ( Throwable aioob )
        {
          aioob.printStackTrace();
        }
      }
      else if ( prop[ 0 ].equals( "fgn" ) )
      {
        // fg named
        foreground = grid.getColor( values[ 0 ] );
      }
      else if ( prop[ 0 ].equals( "e" ) )
      {
        // The key stays set across later parseSpec calls, since the reset at the top skips it.
        editKey = values[ 0 ];
      }

      if ( values.length == 1 )
      {
          return;
      }
      spec = values[ 1 ];
    }
  }


  private static String unescape( String ss )
  {
    StringBuffer str = new StringBuffer();
    int limit = ss.length();
    int i = 0;
    while ( i < limit )
    {
      final char c = ss.charAt( i );
      switch ( c )
      {
        case '@':
          // Possibly one of the hotcodes
          if ( i + 1 < limit )
          {
            final char testChar = ss.charAt( i + 1 );
            switch ( testChar )
            {
            case 's':
              str.append( "/" );
              break;
            case 'c':
              str.append( "," );
              break;
            case '@':
              str.append( "@" );
              break;
            }
            // Both characters are consumed, so an @ followed by any other character drops the
            // pair.
            i += 2;
            continue;
          }
          else
          {
            // end of string.
            i++;
            continue;
          }

        default:
          str.append( c );
          i++;
          continue;
      }
    }

    return str.toString();
  }

}
