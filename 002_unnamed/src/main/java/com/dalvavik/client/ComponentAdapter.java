package com.dalvavik.client;

import java.awt.Component;
import java.awt.Image;

public abstract class ComponentAdapter
{
  public ComponentAdapter()
  {
  }

  /**
   * Services can be attached only once; a second call throws even if the same object is passed.
   * Until they are set, every forwarding method below fails with a NullPointerException.
   */
  public final void setServices(ComponentServices services)
  {
    if(m_services != null)
    {
      throw new IllegalStateException("Services already set");
    }
    m_services = services;
  }

  public final void setCustomAttribute(String name, String value)
  {
    m_services.setCustomAttribute(name, value);
  }

  public final void sendCustomAction(String name, String value)
  {
    m_services.sendCustomAction(name, value);
  }
  
  /**
   * Called with the runtime variant, OS and Java availability; returning false means the component
   * should not be started.
   */
  public abstract boolean canStart(String variant, String os, boolean javaAvailable);

  public void start()
  {
  }

  public abstract Component getAwtComponent();
  
  public String getVar(String name, String defaultValue) {
    return m_services.getVar(name, defaultValue);
  }

  public Image getImage(String url)
  {
    return m_services.fetchImage(url);
  }

  public String getParameter(String name, String defaultValue)
  {
    return m_services.getParameter(name, defaultValue);
  }

  public boolean waitForImage(Image image, boolean callyield)
  {
    return m_services.waitForImage(image, callyield);
  }

  //Overridables

  // Notification that the given custom attribute has changed
  // name is the custom attribute name
  // value is the new value
  public void onCustomAttributeChanged(String name, String value)
  {
  }

  // Notification that a custom action happened for the given control
  // name is the short name of the control
  // data is optional data for the action
  public void onCustomAction(String name, String data)
  {
  }

  public ComponentServices m_services = null;
}
