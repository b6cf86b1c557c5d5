/*
 * Checks how FreeBusy parses FREEBUSY lines into periods and how SOCSFreeBusy renders a whole
 * VFREEBUSY component. One line can hold several comma-separated periods. Each period remembers
 * whether it was written with an end or with a duration, and writing it back uses the same form.
 */
package com.sun.comclient.calendar;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.socs.SOCSFreeBusy;
import org.junit.Test;

public class FreeBusyTest {

    @Test
    public void periodsWithEndAndWithDuration() throws Exception {
        FreeBusy[] fb = FreeBusy.fromRFC2445(
                "freebusy;fbtype=busy-tentative:20240704T100000Z/PT1H,20240704T120000Z/20240704T130000Z");
        assertEquals(2, fb.length);
        assertEquals("BUSY-TENTATIVE", fb[0].getFBtype());
        assertTrue(fb[0].hasDuration());
        assertEquals(3600, fb[0].getDuration().toSeconds());
        assertFalse(fb[1].hasDuration());
        assertEquals("20240704T130000Z", fb[1].getEnd().toISO8601());
        assertEquals("FREEBUSY;FBTYPE=BUSY-TENTATIVE:20240704T100000Z/PT1H", fb[0].toRFC2445());
        assertEquals("FREEBUSY;FBTYPE=BUSY-TENTATIVE:20240704T120000Z/20240704T130000Z", fb[1].toRFC2445());
        // Without FBTYPE the type is BUSY.
        assertEquals("BUSY", FreeBusy.fromRFC2445("FREEBUSY:20240704T100000Z/PT1H")[0].getFBtype());

        // Rejected inputs: a name other than FREEBUSY, an empty FBTYPE, no period at all, and a
        // period with no slash.
        for (String bad : new String[] {"BUSY:20240704T100000Z/PT1H", "FREEBUSY;FBTYPE=:20240704T100000Z/PT1H",
                "FREEBUSY:", "FREEBUSY:20240704T100000Z"}) {
            assertThrows(FreeBusyException.class, () -> FreeBusy.fromRFC2445(bad));
        }
    }

    @Test
    public void socsFreeBusyRendersItsPeriods() throws Exception {
        FreeBusy[] fb = FreeBusy.fromRFC2445("FREEBUSY;FBTYPE=FREE:20240704T080000Z/20240704T100000Z");
        SOCSFreeBusy end = new SOCSFreeBusy(new DateTime("20240704T000000Z"), new DateTime("20240705T000000Z"), fb);
        end.setID("fb-1");
        end.addRequestStatus("2.0;Success");
        // Lines come out in the order DTSTART, DTEND, periods, UID, REQUEST-STATUS, joined by a
        // bare newline with none at the end.
        assertEquals("BEGIN:VFREEBUSY\nDTSTART:20240704T000000Z\nDTEND:20240705T000000Z\n"
                + "FREEBUSY;FBTYPE=FREE:20240704T080000Z/20240704T100000Z\nUID:fb-1\n"
                + "REQUEST-STATUS:2.0;Success\nEND:VFREEBUSY", end.toRFC2445());

        SOCSFreeBusy dur = new SOCSFreeBusy(new DateTime("20240704T000000Z"), new Duration("P1D"), fb);
        assertTrue(dur.hasDuration());
        // When built with a duration there is no end, and a DURATION line takes the place of
        // DTEND.
        assertNull(dur.getEnd());
        assertTrue(dur.toRFC2445().startsWith("BEGIN:VFREEBUSY\nDTSTART:20240704T000000Z\nDURATION:P1D\nFREEBUSY"));
        // The cast selects the end-time constructor, which refuses a null end.
        assertThrows(IllegalArgumentException.class, () -> new SOCSFreeBusy(new DateTime("20240704T000000Z"), (DateTime) null, fb));
    }
}
