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
        assertEquals (20, p.getNearestGreaterTickSize (11.6), 0);
        assertEquals (50, p.getNearestGreaterTickSize (21), 0);
        assertEquals (100, p.getNearestGreaterTickSize (51), 0);
        assertEquals (1000, p.getNearestGreaterTickSize (1000), 0);
        assertEquals (0.05, p.getNearestGreaterTickSize (0.03), 1e-12);
        Locale saved = Graph.getLocale ();
        Graph.setLocale (Locale.US);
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
        assertEquals (15 * 60000, p.getNearestGreaterTickSize (11 * 60000), 0);
        assertEquals ("01:30", p.getLastTickLabelFormat ().format (new Date (90 * 60000)));
        assertEquals (7 * 86400000L, p.getNearestGreaterTickSize (3.5 * 86400000L), 0);
        assertEquals (2 * 365 * 86400000L, p.getNearestGreaterTickSize (400 * 86400000L), 0);
        assertEquals ("1970", p.getLastTickLabelFormat ().format (new Date (0)));
        Graph.setTimeZone (saved);
    }
}
