/*
 * Base class for pluggable AWT components. A loader binds a ComponentServices once through
 * setServices, and from then on the image, parameter, variable, custom-attribute and custom-action
 * methods all forward to it. Subclasses must supply canStart and getAwtComponent, and may override
 * start and the two incoming callbacks, which do nothing by default.
 */
package com.dalvavik.client;

import java.awt.Component;
import java.awt.Image;

public abstract class ComponentAdapter {

  private ComponentServices m_services;

  protected ComponentAdapter() {
  }

  /*
   * Loader Interface
   */
  public final void setServices(ComponentServices services) {
    // Services can be bound only once, and a second call throws even if it passes the same object.
    // A null argument leaves the field unset, so a later call still succeeds.
    if (m_services != null) {
      throw new IllegalStateException("Services already set");
    }
    m_services = services;
  }

  public abstract boolean canStart( String classType, String classTypeVersion, boolean canDowngradeIfNeeded );

  public void start() {
  }

  public abstract Component getAwtComponent();

  public void onCustomAttributeChanged( String key, String value ) {
  }

  public void onCustomAction( String action, String source ) {
  }

  /**
   * Gets the image referred to by the given name.
   */
  public Image getImage( String name ) {
    // Every forwarding method throws NullPointerException if it is called before setServices.
    return m_services.getImage( name );
  }

  public String getParameter( String key, String defaultValue ) {
    return m_services.getParameter( key, defaultValue );
  }

  public String getVar( String key, String defaultValue ) {
    return m_services.getVar( key, defaultValue );
  }

  /**
   * Returns true if the image has been fully loaded.
   */
  public boolean waitForImage( Image image, boolean loadImage ) {
    return m_services.waitForImage( image, loadImage );
  }

  /**
   * This method and sendCustomAction are final, unlike the getters, so subclasses cannot intercept
   * outgoing attribute changes or actions.
   */
  public final void setCustomAttribute( String key, String value ) {
    m_services.setCustomAttribute( key, value );
  }

  public final void sendCustomAction( String action, String source ) {
    m_services.sendCustomAction( action, source );
  }
}
