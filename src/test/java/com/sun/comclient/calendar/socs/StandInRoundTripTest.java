package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.VEvent;
import org.junit.Test;

public class StandInRoundTripTest extends StandIn {

    @Test
    public void addedEventComesBackByRangeAndById() throws Exception {
        CalendarStore store = connectAlice();
        ICalendar cal = store.openCalendar();
        VEvent ev = cal.createEvent();
        ev.setSummary("Design review");
        ev.setStart(new DateTime("20240704T140000Z"));
        ev.setEnd(new DateTime("20240704T150000Z"));
        ev.addAttendee(new Attendee("ATTENDEE;CN=Bob Baker:mailto:bob@example.com"));
        cal.addEvent(ev, false);
        assertNotNull(ev.getID());

        CalendarComponent[] found = cal.fetchComponents(new DateTime("20240704T000000Z"),
                new DateTime("20240705T000000Z"), ICalendar.VEVENT);
        assertEquals(1, found.length);
        VEvent back = (VEvent) found[0];
        assertEquals(ev.getID(), back.getID());
        assertEquals("Design review", back.getSummary());
        assertEquals("20240704T150000Z", back.getEnd().toISO8601());
        assertEquals("mailto:bob@example.com", back.getAttendees()[0].getValue());
        assertEquals("Bob Baker", back.getAttendees()[0].getCommonName());

        VEvent[] byId = cal.fetchEvents(ev.getID());
        assertEquals(1, byId.length);
        assertEquals("20240704T140000Z", byId[0].getStart().toISO8601());
        assertEquals(0, cal.fetchComponents(new DateTime("20240705T000000Z"),
                new DateTime("20240706T000000Z"), ICalendar.VEVENT).length);
    }
}
