package unnamed;

import java.util.Vector;

/**
 *  A simple cache that keeps a fixed number of items and drops the least recently
 * used one when full.  The method calls are synchronized.
 */
public class LruCache
{
  public Vector entries;
  public int capacity;


  public LruCache( int capacity )
  {
    entries = new Vector( capacity );
    this.capacity = capacity;
  }


  /**
   *
   * @return The value stored for the given key, or null.
   */
  public synchronized Object get( Object key )
  {
    // Linear scan; a hit is moved to index 0 so the tail stays least recently used.
    int count = entries.size();

    for ( int i = 0; i < count; i++ )
    {
      CacheEntry ent = ( CacheEntry ) ( entries.elementAt( i ) );

      // A stored null key throws NullPointerException here.
      if (  ( ent.getKey().equals( key ) )  )
      {
        entries.removeElementAt( i );
        entries.insertElementAt( ent, 0 );
        return ent.getValue();
      }
    }

    return null;
  }


  public synchronized void put( Object key, Object value )
  {
    // Evicts only the last entry; put never checks for an existing key, so duplicates take extra
    // slots.
    if ( entries.size() == capacity )
    {
      entries.removeElementAt( capacity - 1 );
    }

    entries.insertElementAt( new CacheEntry( key, value ), 0 );
  }

}
