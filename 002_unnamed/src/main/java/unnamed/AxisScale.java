package unnamed;

import java.io.Serializable;

/**
  * This class is used to keep all scale and position parameters of an axis.
  * It can translate from pixel coordinates to axis value and vice versa.
  */
public class AxisScale implements Serializable {
	/**
	 * Only 1 or 2 are accepted. With 1, pixels fall as the value rises, as on a vertical axis;
	 * with 2, they rise.
	 */
	public int axisType;
	public double minValue;
	public int pixelOrigin;
	public double scale;

	/**
	 * scale is pixels per value unit; zero makes pixelToValue divide by zero.
	 */
	public AxisScale (int axisType, double minValue, int pixelOrigin, double scale) {
		if (axisType != 2 && axisType != 1)
			throw new IllegalArgumentException("illegal axisType value");

		this.axisType = axisType;
		this.minValue = minValue;
		this.pixelOrigin = pixelOrigin;
		this.scale = scale;
	}

	/**
	  * Given a pixel coordinate this function will return the axis value
	  * corresponding to that coordinate that has been mapped to that pixel.
	  * @param pixel The pixel coordinate
	  * @return The mapped value on the axis.
	  */
	public double pixelToValue (int pixel) {
		switch ( axisType ) {
			case 1:
				// This is the inverse of valueToPixel for type 1. With origin 100, scale 2 and min
				// 0, pixel 90 gives value 5.
				return -((double)pixel-pixelOrigin-scale*minValue)/scale;

			case 2:
				return ((double)pixel-pixelOrigin+scale*minValue)/scale;

			default:
				throw new IllegalStateException("couldn't happen");
		}
	}

	/**
	  * Given an axis value this function will return the pixel coordinate
	  * the value is mapped on
	  * @param value The value on the axis
	  * @return The mapped pixel coordinate.
	  */
	public int valueToPixel (double value) {
		switch ( axisType ) {
			case 1:
				// With origin 100, min 0 and scale 2, value 5 gives pixel 90 on type 1 and 110 on
				// type 2.
				return pixelOrigin - (int) Math.round((value-minValue)*scale);

			case 2:
				return pixelOrigin + (int) Math.round((value-minValue)*scale);

			default:
				throw new IllegalStateException("couldn't happen");
		}
	}

	/**
	  * Calculates the value difference between 2 axis values in pixels.
	  * @param v1 The first value
	  * @param v2 The second value
	  * @return The pixel distance between v1 and v2: pixels(v2-v1).
	  */
	public int pixelSpan (double v1, double v2) {
		// The subtraction order makes the span positive for v2 > v1 on both axis types.
		switch ( axisType ) {
			case 1:
				return valueToPixel(v1)-valueToPixel(v2);

			case 2:
				return valueToPixel(v2)-valueToPixel(v1);

			default:
				throw new IllegalStateException("couldn't happen");
		}
	}
}
