/*
 * Checks the chart library's tick steps for numbers and dates. It also checks that a first tick at
 * zero prints without a sign, both in the library's axis and in the client's ValueAxis. Locale and
 * time zone are set on Graph itself, so each test saves and then restores them.
 */
package org.renmefen.tg;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;

public class TickSizeProducerTest
{
    @Test
    public void numberStepsAreOneTwoFiveTimesAPowerOfTen ()
    {
        NumberTickSizeProducer p = new NumberTickSizeProducer ();
        // Steps round up: 11.6 gives 20, 21 gives 50 and 51 gives 100, while 1000, already a step,
        // stays as it is.
        assertEquals (20, p.getNearestGreaterTickSize (11.6), 0);
        assertEquals (50, p.getNearestGreaterTickSize (21), 0);
        assertEquals (100, p.getNearestGreaterTickSize (51), 0);
        assertEquals (1000, p.getNearestGreaterTickSize (1000), 0);
        assertEquals (0.05, p.getNearestGreaterTickSize (0.03), 1e-12);
        Locale saved = Graph.getLocale ();
        Graph.setLocale (Locale.US);
        // The label format follows the last step asked for; after a step of 0.05 it keeps two
        // decimals.
        assertEquals ("1.25", p.getLastTickLabelFormat ().format (Double.valueOf (1.25)));
        // a decimal limit keeps the step at 10^-n and the labels at n decimals
        assertEquals (1, p.getNearestGreaterTickSize (0.03, 0), 0);
        assertEquals ("1", p.getLastTickLabelFormat ().format (Double.valueOf (1.25)));
        assertEquals (0.5, p.getNearestGreaterTickSize (0.3, 1), 0);
        Graph.setLocale (saved);
    }

    @Test
    public void dateStepsFollowTheCalendar ()
    {
        DateTickSizeProducer p = new DateTickSizeProducer ();
        TimeZone saved = Graph.getTimeZone ();
        Graph.setTimeZone (TimeZone.getTimeZone ("UTC"));
        // Eleven minutes round up to a 15-minute step labelled as hours and minutes; 3.5 days
        // round to a week, and 400 days to two years.
        assertEquals (15 * 60000, p.getNearestGreaterTickSize (11 * 60000), 0);
        assertEquals ("01:30", p.getLastTickLabelFormat ().format (new Date (90 * 60000)));
        assertEquals (7 * 86400000L, p.getNearestGreaterTickSize (3.5 * 86400000L), 0);
        assertEquals (2 * 365 * 86400000L, p.getNearestGreaterTickSize (400 * 86400000L), 0);
        assertEquals ("1970", p.getLastTickLabelFormat ().format (new Date (0)));
        // hour steps name the day, or a week of them reads only "00:00" and "12:00"
        Locale locale = Graph.getLocale ();
        Graph.setLocale (Locale.US);
        assertEquals (12 * 3600000L, p.getNearestGreaterTickSize (7 * 3600000L), 0);
        assertEquals ("2 Jan 12:00", p.getLastTickLabelFormat ().format (new Date (36 * 3600000L)));
        Graph.setLocale (locale);
        Graph.setTimeZone (saved);
    }

    @Test
    public void aTickAtZeroHasNoSign ()
    {
        Locale saved = Graph.getLocale ();
        Graph.setLocale (Locale.US);
        // 0..2 is padded below zero, so the first tick is the multiple of the step just above it
        HorizontalAxis axis = new HorizontalAxis (new Graph ());
        axis.addDataSeries (new BasicDataSeries (new Object[] { new Double (0), new Double (2) }));
        axis.configureAxis (200, 0, 0, 1, 0, 1);
        assertEquals ("0.0", axis.tickLabelFormat.format (new Double (axis.firstTickValue)));
        // and the client's copy of the chart
        unnamed.MultiDataSeries points = new unnamed.MultiDataSeries (new int[] { 2, 2 });
        points.addValues (new Object[] { new Double (1), new Double (0) });
        points.addValues (new Object[] { new Double (2), new Double (2) });
        unnamed.ValueAxis client = new unnamed.Graph (points).getValueAxis ();
        client.layout (200, 0, 0, 1, 0, 1);
        assertEquals ("0.0", client.labelFormat.format (new Double (client.firstTick)));
        Graph.setLocale (saved);
    }
}
