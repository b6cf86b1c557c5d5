/*
 * Checks DateTime field access and time zone handling, and Duration arithmetic together with its
 * text and numeric forms. DateTime months are zero-based, toISO8601 prints UTC in every case
 * checked here, and Duration values are signed counts of seconds.
 */
package com.sun.comclient.calendar;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.util.TimeZone;
import org.junit.Test;

public class DateTimeDurationTest {

    @Test
    public void dateTimeFieldsAddAndFormats() throws Exception {
        DateTime dt = new DateTime("20240704T230000Z");
        dt.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(2024, dt.getYear());
        // Months count from zero, so the seventh month reads 6.
        assertEquals(6, dt.getMonth());
        assertEquals(4, dt.getDay());
        assertEquals(23, dt.getHours());
        assertEquals("Thu Jul 04 23:00:00 UTC 2024", dt.toString());
        // 23:00 plus 5400 seconds rolls over to 00:30 on the next day; the later -P1W then goes
        // back exactly 7 days.
        dt.add(new Duration("PT1H30M"));
        assertEquals("20240705T003000Z", dt.toISO8601());
        dt.add(new Duration("-P1W"));
        assertEquals("20240628T003000Z", dt.toISO8601());

        DateTime day = new DateTime("20240704", TimeZone.getTimeZone("America/New_York"));
        // A date without a time is midnight in the given zone; New York is four hours behind UTC
        // in summer, so it prints as 04:00Z.
        assertEquals("20240704T040000Z", day.toISO8601());
        assertEquals("20240704T140000Z", new DateTime("20240704T100000", TimeZone.getTimeZone("America/New_York")).toISO8601());
        // An explicit -0800 offset in the text wins over the zone argument: 10:00 at -08:00 is
        // 18:00 UTC.
        assertEquals("20240704T180000Z", new DateTime("20240704T100000-0800", TimeZone.getTimeZone("America/New_York")).toISO8601());
        assertThrows(ParseException.class, () -> new DateTime("July 4th"));
    }

    @Test
    public void durationTextForms() throws Exception {
        assertEquals(5400, new Duration("+PT1H30M").toSeconds());
        assertEquals(-93600, new Duration("-P1DT2H").toSeconds());
        assertEquals(3723, new Duration("DURATION:PT1H2M3S").toSeconds());
        assertEquals("DURATION:P2DT3H5S", new Duration("P2DT3H5S").toRFC2445());
        assertEquals("DURATION:-P2W", new Duration("-P2W").toRFC2445());
        assertEquals("DURATION:PT0S", new Duration(new Duration(0L).toRFC2445()).toRFC2445());
        for (String bad : new String[] {"1H", "-1H", "DURATION:P1D:X"}) {
            assertThrows(PropertiesException.class, () -> new Duration(bad));
        }
    }

    @Test
    public void durationNumericForms() throws Exception {
        // 250112 seconds split into 2 days (172800), 21 hours (75600), 28 minutes (1680) and 32
        // seconds.
        assertEquals("DURATION:P2DT21H28M32S", new Duration(250112L).toRFC2445());
        assertEquals("DURATION:-PT1M", new Duration(-60L).toRFC2445());
        assertEquals("DURATION:PT2H15M", new Duration(2, 15).toRFC2445());
        // The one-int constructor counts weeks, and the two-int one takes hours and minutes.
        assertEquals("DURATION:P3W", new Duration(3).toRFC2445());
        DateTime a = new DateTime("20240704T100000Z");
        DateTime b = new DateTime("20240704T113000Z");
        // Duration(a, b) is a minus b, so the earlier start gives -5400.
        assertEquals(-5400, new Duration(a, b).toSeconds());
        // Each row has one field out of range: 24 hours, 60 minutes, or 367 in the first field.
        int[][] bad = {{0, 24, 0, 0}, {0, 0, 60, 0}, {367, 0, 0, 0}};
        for (int[] v : bad) {
            assertEquals(PropertiesException.INVALID_PROPERTY_VALUE, assertThrows(PropertiesException.class, () -> new Duration(v[0], v[1], v[2], v[3])).getErrorCode());
        }
    }
}
