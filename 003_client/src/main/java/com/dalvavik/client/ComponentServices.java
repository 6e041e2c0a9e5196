package com.dalvavik.client;

import java.awt.Image;

/**
 * Host side of a component: supplies images, parameters and variables, and receives attributes and
 * actions sent out by the adapter.
 */
public abstract class ComponentServices {

  /**
   * Gets the image referred to by the given name.
   */
  public abstract Image getImage( String name );

  public abstract String getParameter( String key, String defaultValue );

  public abstract String getVar( String key, String defaultValue );

  public abstract void setCustomAttribute( String key, String value );

  public abstract void sendCustomAction( String action, String source );

  /**
   * Returns true if the image has been fully loaded.
   */
  public abstract boolean waitForImage( Image image, boolean loadImage );

}
