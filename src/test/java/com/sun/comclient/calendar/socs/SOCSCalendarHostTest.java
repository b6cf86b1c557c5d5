package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.CalendarException;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.FreeBusy;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.OperationNotSupportedException;
import com.sun.comclient.calendar.VFreeBusy;
import java.util.Properties;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/** Text search, free/busy, the calls on a host without a login, and what the loaders read. */
public class SOCSCalendarHostTest extends StandIn {

    static DateTime at(String iso) throws Exception {
        return SOCSCalendarTest.at(iso);
    }

    SOCSCalendar withEvents() throws Exception {
        SOCSCalendar cal = (SOCSCalendar) connectAlice().openCalendar();
        StoreTest.addEvent(cal, "Budget review", "20240704T090000Z", "20240704T100000Z");
        SOCSEvent maybe = (SOCSEvent) cal.createEvent();
        maybe.setSummary("Lunch maybe");
        maybe.setDescription("with the budget team");
        maybe.setStart(at("20240704T120000Z"));
        maybe.setEnd(at("20240704T130000Z"));
        cal.addEvent(maybe, false);
        SOCSTodo todo = (SOCSTodo) cal.createTodo();
        todo.setSummary("Send budget");
        todo.setDueTime(at("20240705T170000Z"));
        cal.addTodo(todo, false);
        return cal;
    }

    @Test
    public void searchEventsAndTodosByText() throws Exception {
        SOCSCalendar cal = withEvents();
        // Search ignores case and also looks at the description, so both events match.
        assertEquals(2, cal.searchEvents("BUDGET", 10).length);
        // The second argument caps the number of results.
        assertEquals(1, cal.searchEvents("budget", 1).length);
        // A range starting at 11:00 leaves out the 09:00 event, so only the lunch event remains.
        assertEquals(1, cal.searchEvents(at("20240704T110000Z"), at("20240704T235959Z"), "budget", 10).length);
        assertEquals(0, cal.searchEvents("nothing", 10, new Properties()).length);
        CalendarComponent[] todos = cal.searchTodos("budget", 10);
        assertEquals(1, todos.length);
        assertEquals("Send budget", ((SOCSTodo) todos[0]).getSummary());
        assertEquals(1, cal.searchTodos(at("20240705T000000Z"), at("20240706T000000Z"), "send", 10).length);

        SOCSCalendarStore old = (SOCSCalendarStore) com.sun.comclient.calendar.CalendarSession
                .getInstance(props(ALICE, ALICE_PASSWORD)).getStore();
        // The version has to be set before connect for the store to treat the server as old.
        old.setProtocolVersion("3.0.0");
        old.connect(HOST, port());
        SOCSCalendar oldCal = (SOCSCalendar) old.openCalendar();
        // All four calls need the newer protocol, and each fails with error 115.
        ThrowingRunnable[] calls = {() -> oldCal.searchEvents("budget", 10), () -> oldCal.searchTodos("budget", 10),
            () -> oldCal.isDoubleBookingAllowed(), () -> oldCal.getOwnerEmailId()};
        for (ThrowingRunnable call : calls) {
            assertEquals(115, assertThrows(OperationNotSupportedException.class, call).getError());
        }
    }

    /**
     * Writes each period as type, start and end, for example "BUSY 0900-1000;". In a
     * yyyyMMddTHHmmssZ string index 8 holds the T, so substring(9, 13) gives HHmm.
     */
    static String periods(VFreeBusy fb) throws Exception {
        StringBuilder b = new StringBuilder();
        for (FreeBusy f : ((SOCSFreeBusy) fb).getFreeBusy()) {
            b.append(f.getFBtype()).append(' ').append(f.getStart().toISO8601().substring(9, 13))
                    .append('-').append(f.getEnd().toISO8601().substring(9, 13)).append(';');
        }
        return b.toString();
    }

    @Test
    public void freeBusyFromTheStoredEvents() throws Exception {
        SOCSCalendar cal = withEvents();
        // The range from 08:00 to 17:00 begins free until the 09:00 event, which gives one busy
        // hour.
        String read = periods((VFreeBusy) cal.fetchComponents(at("20240704T080000Z"), at("20240704T170000Z"), ICalendar.VFREEBUSY)[0]);
        assertTrue(read, read.startsWith("FREE 0800-0900;BUSY 0900-1000;"));

        // fetchFreeBusy works with a calendar ID or a mailto address; given an ID, the result
        // still reports the mailto form as its calendar ID.
        VFreeBusy byId = SOCSCalendar.fetchFreeBusy(ALICE, at("20240704T000000Z"), at("20240705T000000Z"), HOST, port(), null);
        assertEquals("mailto:alice@example.com", byId.getCalID());
        Properties busyOnly = new Properties();
        // Setting cal.socs.busyonly to true drops the FREE periods.
        busyOnly.setProperty("cal.socs.busyonly", "true");
        VFreeBusy byMail = SOCSCalendar.fetchFreeBusy("mailto:alice@example.com", at("20240704T000000Z"),
                at("20240705T000000Z"), HOST, port(), busyOnly);
        assertFalse(periods(byMail), periods(byMail).contains("FREE"));
        // A null calendar ID gives error 110, the invalid calendar ID code; a null host gives 105,
        // an illegal argument.
        assertEquals(110, assertThrows(CalendarException.class, () -> SOCSCalendar.fetchFreeBusy(null, at("20240704T000000Z"), at("20240705T000000Z"), HOST, port(), null)).getError());
        assertEquals(105, assertThrows(CalendarException.class, () -> SOCSCalendar.fetchFreeBusy(ALICE, at("20240704T000000Z"), at("20240705T000000Z"), null, port(), null)).getError());
    }

    @Test
    public void staticCallsOnAHostWithoutLogin() throws Exception {
        SOCSCalendar cal = withEvents();
        // The ID of the first match is needed for the static fetch by ID.
        String id = ((SOCSEvent) cal.searchEvents("Budget review", 1)[0]).getID();
        assertEquals(2, SOCSCalendar.searchEvents(ALICE, null, null, "budget", 10, HOST, port(), null).length);
        assertEquals("Budget review", SOCSCalendar.fetchEvents(ALICE, id, null, null, HOST, port(), null)[0].getSummary());
        CalendarComponent[] comps = SOCSCalendar.fetchComponents(ALICE, at("20240704T000000Z"), at("20240706T000000Z"),
                ICalendar.VALL, HOST, port(), null);
        assertEquals(4, comps.length);
        assertEquals(1, SOCSCalendarTest.count(comps, SOCSFreeBusy.class));
        Properties props = SOCSCalendar.getCalProps(BOB, HOST, port(), null);
        assertEquals("bob@example.com", props.getProperty("X-S1CS-EMAIL"));
        // Another user's calendar properties can be read by host and port, with keys such as
        // X-S1CS-EMAIL and TZID.
        assertEquals("Europe/Berlin", props.getProperty("TZID"));
        // An unknown calendar gives error 29, which SOCSException words as a calendar that does
        // not exist.
        assertEquals(29, assertThrows(CalendarException.class, () -> SOCSCalendar.getCalProps("carol", HOST, port(), null)).getError());
        // A type mask of 16 is refused as an illegal argument, and so is fetching events with a
        // null ID.
        assertEquals(105, assertThrows(CalendarException.class, () -> SOCSCalendar.fetchComponents(ALICE, null, null, 16, HOST, port(), null)).getError());
        assertEquals(105, assertThrows(CalendarException.class, () -> SOCSCalendar.fetchEvents(ALICE, null, null, null, HOST, port(), null)).getError());
    }

    @Test
    public void requestStatusesFromTheServerAreKept() throws Exception {
        CalendarStore store = connectAlice();
        store.importCalendar(ALICE, "text/calendar", StoreTest.stream("BEGIN:VCALENDAR\nBEGIN:VEVENT\nUID:rs-1\n"
                + "DTSTART:20240704T100000Z\nREQUEST-STATUS:2.0;Success\nREQUEST-STATUS:3.7;Invalid user\nEND:VEVENT\n"
                + "BEGIN:VTODO\nUID:rs-2\nREQUEST-STATUS:2.8;Repeat\nEND:VTODO\nEND:VCALENDAR\n"));
        ICalendar cal = store.openCalendar();
        // Both statuses are kept, in the order they were given.
        assertArrayEquals(new String[] {"2.0;Success", "3.7;Invalid user"},
                ((SOCSEvent) cal.fetchEvents("rs-1")[0]).getRequestStatus());
        assertArrayEquals(new String[] {"2.8;Repeat"}, ((SOCSTodo) cal.fetchTodos("rs-2")[0]).getRequestStatus());
    }

    @Test
    public void dateOnlyTodoStartIsAllDay() throws Exception {
        CalendarStore store = connectAlice();
        store.importCalendar(ALICE, "text/xml", StoreTest.stream("<iCalendar><iCal><TODO><UID>day-1</UID>"
                + "<START>20240704</START><SUMMARY>Holiday chores</SUMMARY></TODO></iCal></iCalendar>"));
        ICalendar cal = store.openCalendar();
        SOCSTodo todo = (SOCSTodo) cal.fetchTodos("day-1")[0];
        assertTrue(todo.isAllDay());
        assertEquals(4, todo.getStart().getDay());
        todo.setSummary("Holiday chores done");
        cal.modifyTodo(todo, null, false);
        String xml = StoreTest.readAll(store.exportCalendar(ALICE, null, null, "text/xml"));
        assertTrue(xml, xml.contains("<START><![CDATA[20240704]]></START>"));
        assertTrue(((SOCSTodo) cal.fetchTodos("day-1")[0]).isAllDay());
    }
}
