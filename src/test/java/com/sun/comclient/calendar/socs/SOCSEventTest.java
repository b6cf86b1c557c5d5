/*
 * Tests how SOCSEvent reads iCalendar VEVENT text, writes it back with toRFC2445, copies itself
 * through its copy constructor, counts attendees by participation status and checks values passed
 * to its setters. Each test builds its own events from the shared EVENT text or from an empty
 * event, so no state carries from one test to another. SOCSTodoTest reuses the assertRejected
 * helper, which pins every rejected setter value to one error code.
 */
package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponentException;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class SOCSEventTest {

    /**
     * The EVENT text covers every property the tests read back. It has three attendees, with
     * PARTSTAT ACCEPTED, DECLINED and none, plus an organizer and a weekly rule. It ends with a
     * nested VALARM whose TRIGGER falls fifteen minutes before the start.
     */
    static final String EVENT = "BEGIN:VEVENT\n"
            + "UID:ev-1@example.com\n"
            + "DTSTART:20240704T100000Z\n"
            + "DURATION:PT45M\n"
            + "SUMMARY:Planning\n"
            + "PRIORITY:3\n"
            + "STATUS:TENTATIVE\n"
            + "RRULE:FREQ=WEEKLY;COUNT=4;BYDAY=MO,WE\n"
            + "REQUEST-STATUS:2.0;Success\n"
            + "ATTENDEE;CN=Ann;PARTSTAT=ACCEPTED:mailto:ann@example.com\n"
            + "ATTENDEE;CN=Bob;PARTSTAT=DECLINED:mailto:bob@example.com\n"
            + "ATTENDEE:mailto:cid@example.com\n"
            + "ORGANIZER;CN=Boss:mailto:boss@example.com\n"
            + "BEGIN:VALARM\nACTION:DISPLAY\nTRIGGER:-PT15M\nDESCRIPTION:Soon\nEND:VALARM\n"
            + "END:VEVENT";

    @Test
    public void eventFromRfcText() throws Exception {
        SOCSEvent ev = new SOCSEvent(EVENT);
        assertEquals("ev-1@example.com", ev.getID());
        assertEquals("20240704T100000Z", ev.getStart().toISO8601());
        assertEquals("Planning", ev.getSummary());
        Attendee[] att = ev.getAttendees();
        assertEquals(3, att.length);
        assertEquals("mailto:ann@example.com", att[0].getValue());
        assertEquals("Ann", att[0].getCommonName());
        assertEquals("mailto:boss@example.com", ev.getOrganizer().getValue());
        // The rule is written back with INTERVAL=1 and WKST=MO added, though the source RRULE has
        // neither, so the expected text is the normalised form and not the input.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;COUNT=4;WKST=MO;BYDAY=MO,WE",
                ev.getRecurrenceRules()[0].generatePattern());
        // A TRIGGER of -PT15M is 15 minutes before the start, so it is -15 * 60 = -900 seconds.
        assertEquals(-15 * 60, ev.getAlarmComponents()[0].getTrigger().toSeconds());
    }

    @Test
    public void toRfcWritesOneDurationNameAndCopiesRoundTrip() throws Exception {
        SOCSEvent ev = new SOCSEvent(EVENT);
        String rfc = ev.toRFC2445();
        assertTrue(rfc, rfc.contains("\nDURATION:PT45M\n"));
        // Guards against the duration being written with its property name twice, as in
        // DURATION:DURATION:PT45M.
        assertFalse(rfc, rfc.contains("DURATION:DURATION"));
        assertTrue(rfc, rfc.contains("\nREQUEST-STATUS:2.0;Success\n"));
        // The copy must serialise to exactly the same text, so any field the copy constructor
        // drops shows up here as a mismatch.
        SOCSEvent copy = new SOCSEvent(ev);
        assertEquals(rfc, copy.toRFC2445());
        assertEquals(45 * 60, copy.getDuration().toSeconds());
        assertArrayEquals(new String[] {"2.0;Success"}, copy.getRequestStatus());
        // DTSTART and DTEND with dates only make an all-day event. The copy has to keep the
        // date-only form rather than turning the values into date-times.
        SOCSEvent allDay = new SOCSEvent("BEGIN:VEVENT\nUID:d\nDTSTART:20070704\nDTEND:20070705\nEND:VEVENT");
        String allDayCopy = new SOCSEvent(allDay).toRFC2445();
        assertTrue(allDayCopy, allDayCopy.contains("\nDTSTART:20070704\nDTEND:20070705\n"));
        SOCSEvent lines = new SOCSEvent();
        // A summary holding blank lines and a priority set on an empty event must both pass
        // through the copy unchanged.
        lines.setSummary("Lunch\n\n12 sharp");
        lines.setPriority(3);
        SOCSEvent linesCopy = new SOCSEvent(lines);
        assertEquals("Lunch\n\n12 sharp", linesCopy.getSummary());
        assertEquals(3, linesCopy.getPriority());
    }

    @Test
    public void malformedTextIsRejected() {
        assertThrows(IllegalArgumentException.class, () -> new SOCSEvent("BEGIN:VEVENT\nUID:x\nDTSTART:2024-07-04T10:00:00Z\nEND:VEVENT"));
        assertThrows(IllegalArgumentException.class, () -> new SOCSEvent("BEGIN:VEVENT\nUID:x\n"));
        assertThrows(IllegalArgumentException.class, () -> new SOCSTodo("BEGIN:VTODO\nUID:x\n"));
        assertThrows(IllegalArgumentException.class, () -> new SOCSTodo(""));
    }

    @Test
    public void attendeeCountsByParticipantStatus() throws Exception {
        SOCSEvent ev = new SOCSEvent(EVENT);
        assertEquals(1, ev.getAcceptedAttendeesCount());
        assertEquals(1, ev.getDeclinedAttendeesCount());
        assertEquals(0, ev.getTentativeAttendeesCount());
        // The attendee with no PARTSTAT counts as pending, so the four counts add up to the three
        // attendees.
        assertEquals(1, ev.getPendingAttendeesCount());
        // An event with no attendees at all reports -1 rather than 0.
        assertEquals(-1, new SOCSEvent().getAcceptedAttendeesCount());
    }

    @Test
    public void settersCheckTheirValues() throws Exception {
        SOCSEvent ev = new SOCSEvent();
        ev.setPriority(9);
        assertEquals(9, ev.getPriority());
        // Priority 9 is accepted and 10 is refused.
        assertRejected(() -> ev.setPriority(10));

        // Status is stored upper-cased, so lower-case input is accepted.
        ev.setStatus("confirmed");
        assertEquals("CONFIRMED", ev.getStatus());
        assertRejected(() -> ev.setStatus("DONE"));

        // GEO must be two numbers split by a semicolon; a comma separator or words instead of
        // numbers are refused.
        ev.setGeo("37.5;-122.1");
        assertEquals("37.5;-122.1", ev.getGeo());
        assertRejected(() -> ev.setGeo("37.5,-122.1"));
        assertRejected(() -> ev.setGeo("north;west"));

        // An X- prefixed class is accepted and is not public, SECRET is refused, and "Public" is
        // matched regardless of case.
        ev.setClassification("X-TEAM");
        assertFalse(ev.isPublic());
        assertRejected(() -> ev.setClassification("SECRET"));
        ev.setClassification("Public");
        assertTrue(ev.isPublic());
    }

    /**
     * Expects a CalendarComponentException whose error code is 112, the code every rejected setter
     * value should carry.
     */
    static void assertRejected(ThrowingRunnable call) {
        assertEquals(112, assertThrows(CalendarComponentException.class, call).getError());
    }
}
