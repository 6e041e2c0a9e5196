/*
 * Registry that maps names to objects and SSL helper services, kept in two tables whose names may
 * not overlap. lookup checks the services first and returns the helper the holder builds for that
 * name; otherwise it returns the plain object. The typed getters cast the result, so they return
 * null when nothing is stored under a name.
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.util.Hashtable;

public class GlobalRegistry
{
  public Hashtable objects  = null;
  public Hashtable services = null;

  /**
   * A name counts as taken if either table holds it, which keeps names unique across both tables.
   */
  private boolean contains(String name)
  {
    Object object = objects.get(name);

    if (object != null) return true;

    object = services.get(name);

    if (object != null) return true;

    return false;
  }

  public GlobalRegistry()
  {
    objects  = new Hashtable();
    services = new Hashtable();
  }

  public Object lookup(String name)
  {
    SslHelperHolder service = ((SslHelperHolder)services.get(name));

    if (service != null)
      return service.getSslHelper(name);
    else
      return objects.get(name);
  }

  public void put(String name, Object object)
  {
    // Throws Error on a duplicate name, including one held by a service.
    if (contains(name))
      throw new Error("Object " + name + " is already in the UtGlobal");
    objects.put(name, object);
  }

  public void remove(String name)
  {
    if (!contains(name))
      throw new Error("Object " + name + " is not in the UtGlobal");
    objects.remove(name);
  }

  public void putService(String name, SslHelperHolder service)
  {
    if (contains(name))
      throw new Error("Object " + name + " is already in the UtGlobal");
    services.put(name, service);
  }

  public GlobalRegistry(int serviceType)
  {
    this();

    // The SSL service is registered first, then four default objects; the HTTP client receives
    // this registry.
    putService("dc.sslsocketfactory", new SslHelperHolder());
    put("dc.httpmgr", new HttpClient(this));
    put("ut.statusmgr", new StatusModel(0));
    put("dc.looknfeel", new FontHolder());
    put("dc.rsrcmgr", new ImageLoader());
  }

  public Dripline getDripline()
  {
    return (Dripline)lookup("dc.dripline");
  }

  public ImageLoader getResourceManager()
  {
    return (ImageLoader)lookup("dc.rsrcmgr");
  }

  public StatusModel getStatusManager()
  {
    return (StatusModel)lookup("ut.statusmgr");
  }

  public HttpClient getHttpManager()
  {
    return (HttpClient)lookup("dc.httpmgr");
  }

  public FontHolder getLookAndFeel()
  {
    return (FontHolder)lookup("dc.looknfeel");
  }

  public DropletApp getAppMain()
  {
    return (DropletApp)lookup("dc.appmain");
  }

  /**
   * A new app main replaces the one set before, as when a window is opened again.
   */
  public void setAppMain(DropletApp appmain)
  {
    // put rejects names already in use, so the old entry is removed before the new app main is
    // stored.
    if (getAppMain() != null)
      clearAppMain();
    put("dc.appmain", appmain);
  }

  public void clearAppMain()
  {
    remove("dc.appmain");
  }

  public void setDripline(Dripline dripline)
  {
    // Unlike setAppMain, this does not clear the old entry, so a second call throws Error; the
    // same holds for setAppContext.
    put("dc.dripline", dripline);
  }

  public DcDropletClient getAppContext()
  {
    return (DcDropletClient)lookup("dc.appcontext");
  }

  public void setAppContext(DcDropletClient control)
  {
    put("dc.appcontext", control);
  }
}
