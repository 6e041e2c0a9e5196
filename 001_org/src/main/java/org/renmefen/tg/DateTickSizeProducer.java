package org.renmefen.tg;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * Tick sizes for date axes, in milliseconds: calendar steps from a second up to years.
 */
public class DateTickSizeProducer implements TickSizeProducer
{
	private static final long SECOND = 1000;
	private static final long MINUTE = 60*SECOND;
	private static final long HOUR = 60*MINUTE;
	private static final long DAY = 24*HOUR;
	private static final long YEAR = 365*DAY;

	private static final long[] STEPS = {
		SECOND, 2*SECOND, 5*SECOND, 10*SECOND, 15*SECOND, 30*SECOND,
		MINUTE, 2*MINUTE, 5*MINUTE, 10*MINUTE, 15*MINUTE, 30*MINUTE,
		HOUR, 2*HOUR, 3*HOUR, 6*HOUR, 12*HOUR,
		DAY, 2*DAY, 7*DAY, 30*DAY, 91*DAY, 182*DAY, YEAR };

	/**
	 * Until a step has been asked for, labels use the day pattern "d MMM".
	 */
	private double lastTickSize = DAY;

	public double getNearestGreaterTickSize (double v)
	{
		// The scan stops at the last entry, so any v above every entry starts from YEAR and the
		// loop below takes over. For v = 90 minutes the step is 2*HOUR.
		int i = 0;
		while (i < STEPS.length - 1 && STEPS[i] < v) i++;
		double step = STEPS[i];
		// beyond a year the steps are whole years: 1, 2 and 5 times a power of ten
		for (long years = 1; step < v; years *= 10)
		{
			// For v = 3 years the step is 5 years. For v = 30 years, 10 years is still short, so
			// the next pass gives 50 years.
			if (v <= 2*years*YEAR) step = 2*years*YEAR;
			else if (v <= 5*years*YEAR) step = 5*years*YEAR;
			else step = 10*years*YEAR;
		}
		// Kept so that getLastTickLabelFormat matches the step handed out last.
		lastTickSize = step;
		return step;
	}

	public Format getLastTickLabelFormat ()
	{
		String pattern;
		if (lastTickSize < MINUTE) pattern = "HH:mm:ss";
		else if (lastTickSize < HOUR) pattern = "HH:mm";
		// hour steps name the day too, or a week of them reads only "00:00" and "12:00"
		else if (lastTickSize < DAY) pattern = "d MMM HH:mm";
		else if (lastTickSize < 30*DAY) pattern = "d MMM";
		else if (lastTickSize < YEAR) pattern = "MMM yyyy";
		else pattern = "yyyy";
		SimpleDateFormat format = new SimpleDateFormat (pattern, Graph.getLocale());
		format.setTimeZone (Graph.getTimeZone());
		return format;
	}
}
