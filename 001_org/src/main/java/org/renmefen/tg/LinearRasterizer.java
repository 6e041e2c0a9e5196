package org.renmefen.tg;

import java.io.Serializable;

/**
 * Maps axis values linearly to pixels. The horizontal axis grows to the right from pixelOrigin;
 * the vertical axis grows upwards, so pixel values decrease as values increase.
 */
public class LinearRasterizer implements ScaleRasterizer, Serializable
{
   /** Specifies that this rasterizer will be applied to a vertical (Y) axis.
    **/
    public static final int VERTICAL_AXIS = 1;

    /** Specifies that this rasterizer will be applied to a horizontal (X) axis.
    **/
    public static final int HORIZONTAL_AXIS = 2;


    protected int    axisType;          // VERTICAL or HORIZONTAL
    protected double minValue;          // smallest real value on the axis
    protected int    pixelOrigin;       // pixel value of origin
    protected double pixel2RealValueRatio;  // #pixels per unit of real value

    /** Creates a LinearRasterizer.
    ** @param axisType  VERTICAL_AXIS or HORIZONTAL_AXIS
    ** @param minValue  smallest real value on the axis
    ** @param pixelOrigin  pixel value of origin
    ** @param pixel2RealValueRatio  #pixels per unit of real value
    **/
    public LinearRasterizer(int axisType, final double minValue, final int pixelOrigin, final double pixel2RealValueRatio)
    {
        if ((axisType != HORIZONTAL_AXIS) && (axisType != VERTICAL_AXIS))
            throw new IllegalArgumentException("illegal axisType value");

        this.axisType             = axisType;
        this.minValue             = minValue;
        this.pixelOrigin          = pixelOrigin;
        this.pixel2RealValueRatio = pixel2RealValueRatio;
    }

    /** Calculate position of given real value on the axis, mapped to a pixel position on the given workarea.
    ** @param value the real value to be mapped
    ** @return position (pixel value) of given real value on the axis
    **/
    public int getPixelValue(final double value)
    {
        switch (axisType)
        {
        case HORIZONTAL_AXIS:
            // For example, with origin 50, min 0 and ratio 2.5, the value 4 maps to 50+round(10) =
            // 60.
            return pixelOrigin + (int)Math.round((value - minValue) * pixel2RealValueRatio);
        case VERTICAL_AXIS:
            // With the same numbers on a vertical axis, the value 4 maps to 50-10 = 40, which is
            // higher on screen.
            return pixelOrigin - (int)Math.round((value - minValue) * pixel2RealValueRatio);
        default:
            throw new IllegalStateException("couldn't happen");
        }
    }

    /** Calculate real value represented by a given pixel position on this workarea.
    ** @param pixel pixel position
    ** @return real value represented by the given pixel
    **/
    public double getRealValue(final int pixel)
    {
        switch (axisType)
        {
        case HORIZONTAL_AXIS:
            // Inverse of getPixelValue without its rounding. For example, pixel 60 gives
            // (60-50+0)/2.5 = 4.0.
            return (pixel - pixelOrigin + pixel2RealValueRatio*minValue)/pixel2RealValueRatio;
        case VERTICAL_AXIS:
            // A ratio of 0 divides to infinity or NaN here.
            return (-(((double)pixel) - pixelOrigin - (pixel2RealValueRatio*minValue)))/pixel2RealValueRatio;
        default:
            throw new IllegalStateException("couldn't happen");
        }
    }

    /** Returns the pixel-distance between the two given real values.
    ** @param a value on the axis
    ** @param b value on the axis
    ** @return pixel-distance between <code>a</code> and <code>b</code>
    **/
    public int getPixelDistance(final double a, final double b)
    {
        switch (axisType)
        {
        case HORIZONTAL_AXIS:
            // The sign is chosen so that b > a gives a positive distance on either axis, because
            // the vertical case reverses the subtraction.
            return getPixelValue(b) - getPixelValue(a);
        case VERTICAL_AXIS:
            return getPixelValue(a) - getPixelValue(b);
        default:
            throw new IllegalStateException("couldn't happen");
        }
    }
}
