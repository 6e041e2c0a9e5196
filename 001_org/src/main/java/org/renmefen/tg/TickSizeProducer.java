package org.renmefen.tg;

import java.text.Format;

/**
 * Interface for producers of tick sizes.
 */
public interface TickSizeProducer
{
    /**
     * Get the smallest tick size greater than the specified value.
     *
     * @param v                     value
     * @return Returns the smallest tick size greater than <code>v</code>
     */
    public double getNearestGreaterTickSize(double v);

    /**
     * Get the format used for formatting the last tick label
     */
    public Format getLastTickLabelFormat();
}
