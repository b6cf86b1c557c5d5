/*
 * Tests the static helpers in SOCSUtils: conversions between seconds, durations and end dates, URL
 * encoding, all-day date parsing, version numbers, mapping status and transparency words to codes,
 * and bit tests. The helpers take plain arguments and keep no state, so each assertion stands on
 * its own.
 */
package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.RecurrencePattern;
import java.util.TimeZone;
import org.junit.Test;

public class SOCSUtilsTest {

    @Test
    public void secondsAndDurations() throws Exception {
        // -P1DT2H is -(86400 + 7200) = -93600 seconds. A null duration gives 0.
        assertEquals(-93600, SOCSUtils.toSeconds(new Duration("-P1DT2H")));
        assertEquals(0, SOCSUtils.toSeconds(null));
        assertEquals("DURATION:-P1DT2H", SOCSUtils.toDuration(-93600L).toRFC2445());
        DateTime a = new DateTime("20240704T100000Z");
        // PT90M added to 10:00 gives 11:30. The next assertion checks that the start DateTime is
        // left unchanged.
        assertEquals("20240704T113000Z", SOCSUtils.toEndDate(a, new Duration("PT90M")).toISO8601());
        assertEquals("20240704T100000Z", a.toISO8601());
        // The result is the first argument minus the second, so going from 10:00 to 11:30 yields
        // -PT1H30M.
        assertEquals("DURATION:-PT1H30M", SOCSUtils.toDuration(a, new DateTime("20240704T113000Z")).toRFC2445());
    }

    @Test
    public void urlEncoding() {
        // Spaces become '+', reserved characters are percent-encoded, é becomes its two UTF-8
        // bytes, and - _ . * are left as they are.
        assertEquals("a+b%26c%3Dd%2F%C3%A9-_.*", SOCSUtils.urlEncode("a b&c=d/\u00e9-_.*"));
        assertNull(SOCSUtils.urlEncode(null));
        // The pattern is normalised with INTERVAL and WKST, URL-encoded, and then wrapped in
        // double quotes.
        assertEquals("\"FREQ%3DDAILY%3BINTERVAL%3D1%3BCOUNT%3D2%3BWKST%3DMO\"",
                SOCSUtils.parseRecurrencePatternToSOCS(new RecurrencePattern("FREQ=DAILY;COUNT=2")));
    }

    @Test
    public void allDayDatesStatusesAndVersions() {
        TimeZone ny = TimeZone.getTimeZone("America/New_York");
        DateTime d = SOCSUtils.parseToAllDayDateTime("20240304", ny);
        // The month is zero-based, so March gives 2. A null time zone gives null.
        assertEquals(2, d.getMonth());
        assertEquals("20240304", SOCSUtils.parseAllDayDateTimeToSOCS(d));
        assertNull(SOCSUtils.parseToAllDayDateTime("20240304", null));
        assertTrue(SOCSUtils.isDateAllDay("20240304"));
        assertFalse(SOCSUtils.isDateAllDay("20240304T100000Z"));

        // The digits of the version are joined, so 3.1.0 becomes 310, and an empty string throws
        // NumberFormatException.
        assertEquals(310, SOCSUtils.versionToInt("3.1.0"));
        assertThrows(NumberFormatException.class, () -> SOCSUtils.versionToInt(""));
        assertEquals(2, SOCSUtils.getSOCSStatus("tentative"));
        assertEquals(0, SOCSUtils.getSOCSStatus("unknown"));
        assertEquals(1, SOCSUtils.getSOCSTransp("Transparent"));
        // 6 is binary 110, so the bit of value 4 is set and the bit of value 1 is not.
        assertTrue(SOCSUtils.isBitSet(6, 4));
        assertFalse(SOCSUtils.isBitSet(6, 1));
    }
}
