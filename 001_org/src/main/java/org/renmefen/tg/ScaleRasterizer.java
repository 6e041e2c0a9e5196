package org.renmefen.tg;

/**
 * Converts between axis values and pixel positions for one axis of a work area. getRealValue is
 * the inverse of getPixelValue, apart from rounding.
 */
public interface ScaleRasterizer
{
    /** Calculate position of given real value on the axis, mapped to a pixel position on the given workarea.
    ** @param value the real value to be mapped
    ** @return position (pixel value) of given real value on the axis
    **/
    public int getPixelValue(final double value);

    /** Calculate real value represented by a given pixel position on this workarea.
    ** @param pixel pixel position
    ** @return real value represented by the given pixel
    **/
    public double getRealValue(final int pixel);

    /** Returns the pixel-distance between the two given real values.
    ** @param a value on the axis
    ** @param b value on the axis
    ** @return pixel-distance between <code>a</code> and <code>b</code>
    **/
    public int getPixelDistance(final double a, final double b);
}
