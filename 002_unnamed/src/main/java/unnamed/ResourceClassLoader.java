package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class loader that tries its cache, then the parent, then the system class path, and only then
 * the archives in the order they were given. Classes it defines itself are cached by name.
 */
public class ResourceClassLoader extends ClassLoader
{
  /*
   * Hashtable of ClassReference keyed by the class name
   */

  public Hashtable classCache = null;

  /*
   * List of ZipArchive
   */

  public Vector resourceArchives = null;

  /*
   * Loader of parent
   */

  public ClassLoader parentLoader = null;

  /**
   * Only system resources are searched here; the parent and the archives are not, unlike
   * getResourceAsStream.
   */
  public URL getResource(String name)
  {
    // Only the system resources are looked up

    URL url = ClassLoader.getSystemResource(name);
    if (url != null) return url;

    return null;
  }

  /**
   * The archives are copied into a Vector in array order, and that order decides which archive
   * wins when two hold the same entry. A null array throws NullPointerException.
   */
  public ResourceClassLoader(ZipArchive[] archives)
  {
    this.classCache       = new Hashtable();
    this.resourceArchives = new Vector();
    this.parentLoader     = ResourceClassLoader.class.getClassLoader();

    for (int i=0; i<archives.length; i++)
      resourceArchives.addElement(archives[i]);
  }

  // Find a resource

  public InputStream getResourceAsStream(String resourceName)
  {
    // The parent is asked first, then the system, so a resource in the archives is hidden by one
    // of the same name found earlier.
    if (parentLoader != null)
    {
      InputStream inputStream = parentLoader.getResourceAsStream(resourceName);
      if (inputStream != null)
      {
        return inputStream;
      }
    }

    InputStream inputStream = ClassLoader.getSystemResourceAsStream(resourceName);
    if (inputStream != null)
    {
      return inputStream;
    }

    Enumeration enumerator = resourceArchives.elements();
    while (enumerator.hasMoreElements())
    {
      // openEntry throws when an entry is absent, so a failure moves on to the next archive. The
      // first stream found is returned open, and the caller must close it.
      try
      {
        ZipArchive zipArchive = (ZipArchive)enumerator.nextElement();

        InputStream stream = zipArchive.openEntry(resourceName);

        return stream;
      }
      catch (Throwable t)
      {
      }
    }

    return null;
  }

  /**
   * Resolve a class from the cache, the parent, the system or the Resource Archives
   */

  public synchronized Class loadClass(String className, boolean resolveIt) throws ClassNotFoundException
  {
    /*
     * If the ClassReference was already cached in the Cache; get it from the
     * cache, resolve it if needed and return its reference.
     */

    ClassReference classReference = (ClassReference)classCache.get(className);
    // The cache holds only classes defined from archives. Classes from the parent or the system
    // are looked up again on every call.
    if (null != classReference)
    {
      /*
       * The ClassReference was in the cache
       */

      Class clazz = classReference.getReferencedClass();

      if (resolveIt) resolveClass(clazz);
      return clazz;
    }

    /*
     * If the parent ClassLoader was set, ask it first
     */

    if (null != parentLoader)
    {
      try
      {
        Class clazz = parentLoader.loadClass(className);

        // The parent is called through the one-argument loadClass, so resolving is done here when
        // resolveIt asks for it.
        if (null != clazz)
        {
          if (resolveIt) resolveClass(clazz);
          return clazz;
        }
      }
      catch (Throwable t)
      {
        // Ignore problem calling parent: lets go on trying
      }
    }

    /*
     * Try to find it onto the current CLASSPATH. If not found the expression
     * below will throw a java.lang.ClassNotFoundException
     */

    try
    {
      Class clazz = findSystemClass(className);
      if (null != clazz)
      {
        if (resolveIt) resolveClass(clazz);
        return clazz;
      }
    }
    catch (Throwable t)
    {
      // Ignore error calling system
    }

    /*
     * Try to resolve the class by getting the bytes from one of
     * the Resource Archive
     */

    byte[]       rawContent = null;
    ZipArchive   resourceArchive  = null;

    // Transforms the className com.mycompany.mypackage into
    // com/mycompany/mypackage.class. This is the standard naming used by
    // a Resource Archive or a JAR archive.
    classReference = null;

    // For example, "a.b.C" becomes the entry "a/b/C.class".
    String ResourceArchiveClassName = className.replace('.', '/');
    ResourceArchiveClassName = ResourceArchiveClassName.concat(".class");

    Enumeration en = resourceArchives.elements();
    while (en.hasMoreElements())
    {
      resourceArchive = (ZipArchive)en.nextElement();

      // Any failure, such as a missing entry or a define error, is swallowed and the next archive
      // is tried. A class is defined at most once, because a later call finds it in the cache.
      try
      {
        rawContent = resourceArchive.readEntry(ResourceArchiveClassName);

        Class clazz = defineClass(className, rawContent, 0, rawContent.length);
        classReference = new ClassReference(resourceArchive, clazz);

        classCache.put(className, classReference);

        if (resolveIt) resolveClass(clazz);
        return clazz;
      }
      catch (Throwable t)
      {
      }
    }

    // Reached only when the cache, the parent, the system and every archive have all failed.
    throw new ClassNotFoundException(className);
  }
}
