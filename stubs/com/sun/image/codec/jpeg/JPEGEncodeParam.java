/*
 * Stand-in for the com.sun.image.codec.jpeg encoder settings (see JPEGCodec): only the quality.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam
{
    float quality = 0.75f;

    /**
     * forceBaseline is ignored here; the library clamps quantization tables to baseline.
     */
    public void setQuality (float quality, boolean forceBaseline)
    {
        this.quality = quality;
    }
}
