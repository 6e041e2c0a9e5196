/*
 * Holds one key and value for LruCache, both public and changeable, read through the getters
 * during lookup.
 */
package unnamed;

/**
 *  Key/value pair stored by LruCache.
 */
public final class CacheEntry
{
  public Object key;
  public Object value;


  public CacheEntry( Object key, Object value )
  {
    this.key = key;
    this.value = value;
  }


  public Object getKey()
  {
    return this.key;
  }


  public Object getValue()
  {
    return this.value;
  }

}
