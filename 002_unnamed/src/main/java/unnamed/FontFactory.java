package unnamed;

import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class FontFactory
{
  public static 	Hashtable 	fontCache 		= new Hashtable();

  public static int VENDOR_SUN = 1;
  public static int VENDOR_NETSCAPE = 2;
  public static int VENDOR_MICROSOFT = 3;

  /**
   * Try to detect the vendor
   */

  private static int detectVendor()
  {
    String vendor  = System.getProperty("java.vendor");
    String version = System.getProperty("java.version");

    // Comparisons ignore case. Any vendor not listed is treated as Netscape, so the unknown-vendor
    // branch in getFont is never reached. A missing java.vendor property throws
    // NullPointerException.
    if (vendor.equalsIgnoreCase("Netscape Communications Corporation"))
      return VENDOR_NETSCAPE;

    if (vendor.equalsIgnoreCase("Sun Microsystems Inc."))
      return VENDOR_SUN;

    if (vendor.equalsIgnoreCase("Microsoft Corp."))
      return VENDOR_MICROSOFT;

    return VENDOR_NETSCAPE;
  }

/**
 * Creates a Font in a Vendor specific way
 */

  private static Font createMsFont(
      String fontName,
      int fontStyle,
      int fontSize
      )
  {
    Font font = null;

    try
    {
      // The vendor class is looked up by reflection, so this compiles and runs on other JVMs.
      Class  c      = Class.forName("com.ms.awt.FontX");

      /* Implementation of the 

        static Font getFont(
            java.lang.String _fontname,
            int attribs,
            int size,
            int type
            )
       in MS JAVA VM (FontX)
     */

      String f      = new String(fontName);

      Class c1[]    = {f.getClass(), Integer.TYPE, Integer.TYPE, Integer.TYPE};
      Method getFont = c.getMethod("getFont", c1);

      Field embedded = c.getField("EMBEDDED");

      Integer is 		= new Integer(fontStyle);
      Integer is2 	= new Integer(fontSize);
      Integer ft  	= (Integer)embedded.get(null);

      Object obj[] = {f, is, is2, ft};

      font = (Font)getFont.invoke(null, obj);
    }
    catch (Throwable t)
    {
      // If the reflective call fails in any way, a plain Font is used instead.
      font = new Font(fontName, fontStyle, fontSize);
    }

    return font;
  }


  /**
   * Creates an Sun Vendor's style Font
   */

  private static Font createDefaultFont(
      String fontName,
      int fontStyle,
      int fontSize
      )
  {
    Font font = new Font(fontName, fontStyle, fontSize);

    return font;
  }

  /**
   * Creates an Netscape/HotJava Vendor's style Font
   */

  private static Font createNetscapeFont(
      String fontName,
      int fontStyle,
      int fontSize
      )
  {
    Font font = new Font(fontName, fontStyle, fontSize);

    return font;
  }

  /**
   * Create by reflection from Java, the font according to rules
   * depending on the Vendor. In order to avoid absolute dependency
   * with the vendor and the version
   */

  public static Font getFont(String name, int style, int size)
  {
    // The cache key is name, style and size, for example "serif/1/12". Fonts are cached for the
    // life of the class and never evicted.
    String key = name + "/" + style + "/" + size;

    Font font = (Font)fontCache.get(key);

    if (font == null)
    {
      // Create a font according to the vendor / version

      int vendor = detectVendor();

      if (VENDOR_MICROSOFT == vendor)
        font = createMsFont(name, style, size);
      else
      if (VENDOR_SUN == vendor)
        font = createDefaultFont(name, style, size);
      else
      if (VENDOR_NETSCAPE == vendor)
        font = createNetscapeFont(name, style, size);
      else
      {
       //
       // JVM vendor is unknown
       //

         font = null;
      }

      if (font != null)
      {
        fontCache.put(key, font);
      }
    }

    return font;
  }
}
