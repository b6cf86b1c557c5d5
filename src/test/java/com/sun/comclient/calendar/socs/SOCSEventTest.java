package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.Attendee;
import org.junit.Test;

public class SOCSEventTest {

    static final String EVENT = "BEGIN:VEVENT\n"
            + "UID:ev-1@example.com\n"
            + "DTSTART:20240704T100000Z\n"
            + "DTEND:20240704T110000Z\n"
            + "SUMMARY:Planning\n"
            + "ATTENDEE;CN=Ann;PARTSTAT=ACCEPTED:mailto:ann@example.com\n"
            + "ATTENDEE;CN=Bob;PARTSTAT=DECLINED:mailto:bob@example.com\n"
            + "END:VEVENT";

    @Test
    public void eventFromRfcText() throws Exception {
        SOCSEvent ev = new SOCSEvent(EVENT);
        assertEquals("ev-1@example.com", ev.getID());
        assertEquals("20240704T100000Z", ev.getStart().toISO8601());
        assertEquals("Planning", ev.getSummary());
        Attendee[] att = ev.getAttendees();
        assertEquals(2, att.length);
        assertEquals("mailto:ann@example.com", att[0].getValue());
        assertEquals("Ann", att[0].getCommonName());
    }
}
