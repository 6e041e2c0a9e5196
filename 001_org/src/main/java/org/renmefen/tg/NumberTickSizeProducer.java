package org.renmefen.tg;

import java.text.Format;
import java.text.NumberFormat;

/**
 * Tick sizes for number axes: the "nice" steps 1, 2 and 5 times a power of ten.
 */
public class NumberTickSizeProducer implements TickSizeProducer
{
	/** Decimal places needed by the last tick size handed out. */
	private int lastDecimalPlaceCount;

	public double getNearestGreaterTickSize (double v)
	{
		// Integer.MIN_VALUE puts no floor on how fine the step can be.
		return nearestStep (v, Integer.MIN_VALUE);
	}

	/**
	 * Like getNearestGreaterTickSize(double), but never finer than 10^-maxDecimalPlaceCount.
	 */
	public double getNearestGreaterTickSize (double v, int maxDecimalPlaceCount)
	{
		return nearestStep (v, -maxDecimalPlaceCount);
	}

	public Format getLastTickLabelFormat ()
	{
		NumberFormat format = NumberFormat.getNumberInstance (Graph.getLocale());
		format.setMinimumFractionDigits (lastDecimalPlaceCount);
		format.setMaximumFractionDigits (lastDecimalPlaceCount);
		return format;
	}

	private double nearestStep (double v, int minExponent)
	{
		// This is the power of ten at or below v. For v = 0.03 the exponent is -2 and the power is
		// 0.01, so the mantissa is 5 and the step is 0.05, with two decimal places.
		int exponent = (int)Math.floor (Math.log (v)/Math.log (10));
		double power = Math.pow (10, exponent);
		int mantissa;
		if (v <= power) mantissa = 1;
		else if (v <= 2*power) mantissa = 2;
		else if (v <= 5*power) mantissa = 5;
		else
		{
			// Above five times the power, the step is the next power of ten: v = 7 gives 10.
			mantissa = 1;
			exponent++;
		}
		// With maxDecimalPlaceCount 1, v = 0.03 gives 0.1 rather than 0.05.
		if (exponent < minExponent)
		{
			mantissa = 1;
			exponent = minExponent;
		}
		// Steps of 1 and above need no decimals; 0.05 needs two.
		lastDecimalPlaceCount = Math.max (0, -exponent);
		return mantissa*Math.pow (10, exponent);
	}
}
