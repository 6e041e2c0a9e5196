package org.renmefen.tg;

/**
 * Implemented by objects told when a data point already in a plot gets new X/Y values.
 */
public interface DataPointChangeListener {
   /**
    * Notifies the listener that the X/Y of a certain DataPoint that
    * is present in a certain Plot has changed.
    *
    * @param aDataPointChangeEvent a <code>DataPointChangeEvent</code>
    *        describing how exactly a <code>DataPoint</code> has changed
    */
   void handleDataPointChange(DataPointChangeEvent aDataPointChangeEvent);
}
