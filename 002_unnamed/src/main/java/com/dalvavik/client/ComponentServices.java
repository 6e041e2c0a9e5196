package com.dalvavik.client;

import java.awt.Image;

import unnamed.CustomControlComponent;
import unnamed.SyncImageLoader;

public class ComponentServices
{
  public ComponentServices()
  {
  }

  /**
   * Fetch an image.
   * The URL can either be a full URL (containing "://"), or just the base
   * name of an image.  In the latter case the image is looked up by name.
   *
   * @param url String name of the image to load
   * @return Image object for the newly loaded image.  null if the load failed.
   */
  public Image     fetchImage(String url)
  {
    // Any string containing "://" is treated as a full URL and loaded through the server
    // redirector. Anything else is looked up by name. A null url throws here.
    if (url.indexOf("://") != -1)
    {
      String urlBase = "http://" + context.getContext().getAppMain().getHostName() + "/DropletSupport/DropletRedirector.dll?URL=";
      return context.getContext().getAppMain().loadImageWithFlags(url, urlBase, false);
    }
    else
    {
      return context.getContext().getAppMain().loadImage(url);
    }
  }

  /**
   * Return the specified application parameter.
   *
   * @param name      String name of the parameter to fetch
   * @param defValue  String value to return if the named parameter could not be found
   * @return String   value of the parameter, or defValue if the name could not be found
   */
  public String      getParameter(String name, String defValue)
  {
    return context.getContext().getAppMain().getParam(name, defValue);
  }

  /**
   * Retrieve a variable from the application's skin
   *
   * @param name  String name of the variable to return
   * @param defValue String value to return if the named variable could not be found
   */
  public String      getVar(String name, String defValue)
  {
    return context.getContext().getAppMain().getSkinVar(name, defValue);
  }

  /* Send a custom attribute to the host application
   * @param name    name of the attribute to set
   * @param value   value of the attribute to set
   */
  public void setCustomAttribute(String name, String value)
  {
    // Attribute names get a "C-" prefix, so "color" is sent as "C-color". The key and the
    // encryption flag come from the context.
    context.getDispatcher().addChoice(context.getKey(), "C-" + name, value, context.isEncrypted());
  }

  /* Send a custom action to the host application
   * @param name    name of the action
   * @param value   data for the action
   */
  public void sendCustomAction(String name, String value)
  {
    // Action names get an "X-" prefix, so "save" is sent as "X-save".
    context.getDispatcher().addAction(context.getKey(), "X-" + name, value, context.isEncrypted());
  }

  /** Wait until all data for a given image is loaded
   * @returns true if image load was successful, false if error occurred
   */
  public boolean waitForImage(java.awt.Image image, boolean callyield)
  {
    // Blocks the caller until the loader reports a result. callyield is passed through unchanged.
    return new SyncImageLoader(image, callyield).waitUntilLoaded();
  }

  /**
   * Every method reads context. Services built with the no-argument constructor fail until context
   * is assigned.
   */
  public ComponentServices(CustomControlComponent context)
  {
    this();
    this.context = context;
    this.context = context;
  }

  public CustomControlComponent context;
}
