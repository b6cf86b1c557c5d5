package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.CalendarException;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.Organizer;
import com.sun.comclient.calendar.RecurrencePattern;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VTodo;
import java.util.Properties;
import java.util.TimeZone;
import org.junit.Test;

public class SOCSCalendarTest extends StandIn {

    /**
     * Times in these tests are read in UTC, so the ISO text matches what toISO8601 prints.
     */
    static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    static DateTime at(String iso) throws Exception {
        return new DateTime(iso, UTC);
    }

    SOCSCalendar open() throws Exception {
        return (SOCSCalendar) connectAlice().openCalendar();
    }

    /**
     * Builds, but does not add, an event with a summary, a location, a 14:00 to 15:00 slot, one
     * attendee, an organizer, two categories, a weekly rule of four Thursdays and an email alarm
     * 15 minutes before the start.
     */
    static SOCSEvent meeting(ICalendar cal) throws Exception {
        SOCSEvent ev = (SOCSEvent) cal.createEvent();
        ev.setSummary("Weekly sync");
        ev.setLocation("Room 1");
        ev.setStart(at("20240704T140000Z"));
        ev.setEnd(at("20240704T150000Z"));
        ev.addAttendee(new Attendee("ATTENDEE;CN=Bob Baker;PARTSTAT=NEEDS-ACTION;RSVP=TRUE:mailto:bob@example.com"));
        ev.setOrganizer(new Organizer("ORGANIZER;CN=Alice Able:alice"));
        ev.addCategory("Work");
        ev.addCategory("Team");
        ev.addRecurrenceRule(new RecurrencePattern("FREQ=WEEKLY;COUNT=4;BYDAY=TH"));
        SOCSAlarm alarm = (SOCSAlarm) ev.createAlarm();
        alarm.setAction(SOCSAlarm.EMAIL);
        alarm.setTrigger(new Duration("-PT15M"));
        alarm.setDescription("Starts soon");
        alarm.addAttendee(new Attendee("ATTENDEE:mailto:alice@example.com"));
        ev.addAlarmComponent(alarm);
        return ev;
    }

    @Test
    public void addEventTakesTheServersId() throws Exception {
        SOCSCalendar cal = open();
        SOCSEvent ev = meeting(cal);
        ev.setPriority(3);
        ev.setStatus("TENTATIVE");
        // The server assigns the ID during addEvent and writes it into the same object.
        cal.addEvent(ev, true);
        assertNotNull(ev.getID());

        SOCSEvent back = (SOCSEvent) cal.fetchEvents(ev.getID())[0];
        // The calendar ID comes back as the owner's mailto address.
        assertEquals("mailto:alice@example.com", back.getCalID());
        assertEquals("Weekly sync", back.getSummary());
        assertEquals("Room 1", back.getLocation());
        assertEquals(3, back.getPriority());
        assertEquals("TENTATIVE", back.getStatus());
        // An organizer value without a scheme is kept as given.
        assertEquals("alice", back.getOrganizer().getValue());
        assertEquals("Alice Able", back.getOrganizer().getCommonName());
        assertEquals(Attendee.NEEDS_ACTION, back.getAttendees()[0].getParticipantStatus());
        assertTrue(back.getAttendees()[0].isRSVPRequired());
        assertArrayEquals(new String[] {"Work", "Team"}, back.getCategories());
        // Reading the event back adds the defaults INTERVAL=1 and WKST=MO to the rule.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;COUNT=4;WKST=MO;BYDAY=TH", back.getRecurrenceRules()[0].generatePattern());
        SOCSAlarm alarm = (SOCSAlarm) back.getAlarmComponents()[0];
        assertEquals(SOCSAlarm.EMAIL, alarm.getAction());
        assertEquals(-900, alarm.getTrigger().toSeconds());
        assertEquals("Starts soon", alarm.getDescription());
        assertEquals("mailto:alice@example.com", alarm.getAttendees()[0].getValue());
    }

    @Test
    public void addTodoWithDuePercentAndAlarm() throws Exception {
        SOCSCalendar cal = open();
        SOCSTodo todo = (SOCSTodo) cal.createTodo();
        todo.setSummary("Write report");
        todo.setDueTime(at("20240705T170000Z"));
        // 30 percent gives a status of IN-PROCESS without one being set.
        todo.setPercent(30);
        SOCSAlarm alarm = (SOCSAlarm) todo.createAlarm();
        alarm.setAction(SOCSAlarm.DISPLAY);
        alarm.setAbsTrigger("20240705T090000Z");
        todo.addAlarmComponent(alarm);
        cal.addTodo(todo, false);

        SOCSTodo back = (SOCSTodo) cal.fetchTodos(todo.getID())[0];
        assertEquals("Write report", back.getSummary());
        assertEquals("20240705T170000Z", back.getDueTime().toISO8601());
        assertEquals(30, back.getPercent());
        assertEquals("IN-PROCESS", back.getStatus());
        assertEquals("20240705T090000Z", ((SOCSAlarm) back.getAlarmComponents()[0]).getAbsTrigger());
    }

    /**
     * Counts the components that are instances of the given class.
     */
    static int count(CalendarComponent[] comps, Class<?> type) {
        int n = 0;
        for (CalendarComponent c : comps) if (type.isInstance(c)) n++;
        return n;
    }

    @Test
    public void fetchComponentsByRangeAndTypeMask() throws Exception {
        SOCSCalendar cal = open();
        cal.addEvent(meeting(cal), false);
        SOCSTodo todo = (SOCSTodo) cal.createTodo();
        todo.setSummary("Report");
        todo.setDueTime(at("20240704T170000Z"));
        cal.addTodo(todo, false);

        DateTime day = at("20240704T120000Z");
        CalendarComponent[] all = cal.fetchComponents(day, ICalendar.VALL);
        assertEquals(3, all.length);
        assertEquals(1, count(all, SOCSEvent.class));
        assertEquals(1, count(all, SOCSTodo.class));
        assertEquals(1, count(all, SOCSFreeBusy.class));
        assertEquals(1, count(cal.fetchComponents(day, ICalendar.VEVENT), SOCSEvent.class));
        CalendarComponent[] todos = cal.fetchComponents(day, ICalendar.VTODO);
        assertEquals(1, todos.length);
        assertEquals("Report", ((VTodo) todos[0]).getSummary());
        CalendarComponent[] fb = cal.fetchComponents(day, ICalendar.VFREEBUSY);
        assertEquals(1, fb.length);
        assertTrue(fb[0] instanceof SOCSFreeBusy);
        assertEquals(1, cal.fetchComponents(at("20240704T143000Z"), new Duration("PT1H"),
                ICalendar.VEVENT | ICalendar.VTODO).length);
        // The weekly rule only has Thursdays, so the following day has no instance.
        assertEquals(0, cal.fetchComponents(at("20240705T000000Z"), at("20240706T000000Z"), ICalendar.VEVENT).length);
        // With no range nothing comes back, even though an event exists.
        assertEquals(0, cal.fetchComponents(ICalendar.VEVENT).length);

        // Mask 8 is refused with 105, and a null day is refused as well.
        assertEquals(105, assertThrows(CalendarException.class, () -> cal.fetchComponents(day, 8)).getError());
        assertThrows(CalendarException.class, () -> cal.fetchComponents((DateTime) null, ICalendar.VALL));
    }

    @Test
    public void fetchByIdForEventsTodosAndBoth() throws Exception {
        SOCSCalendar cal = open();
        SOCSEvent ev = meeting(cal);
        cal.addEvent(ev, false);
        // THIS_AND_ALL on a single ID gives the one event; fetchComponents by ID finds it too,
        // while fetchTodos does not.
        assertEquals(1, cal.fetchEvents(ev.getID(), null, "THIS_AND_ALL").length);
        assertEquals(1, cal.fetchComponents(ev.getID()).length);
        assertEquals(0, cal.fetchTodos(ev.getID()).length);
        assertEquals(0, cal.fetchEvents("no-such-uid").length);
        // Modifier names other than the known ones are illegal arguments.
        assertEquals(105, assertThrows(CalendarException.class, () -> cal.fetchEvents(ev.getID(), null, "EVERY_OTHER")).getError());
    }

    @Test
    public void modifyKeepsTheIdChangesAndClearsFields() throws Exception {
        SOCSCalendar cal = open();
        SOCSEvent ev = meeting(cal);
        cal.addEvent(ev, false);
        String id = ev.getID();

        SOCSEvent back = (SOCSEvent) cal.fetchEvents(id)[0];
        back.setSummary("Planning");
        // Removing the location and flagging it with setLocationChange makes the modify clear it
        // on the server.
        back.removeProperty(SOCSEvent.LOCATION);
        back.setLocationChange(true);
        back.removeAllCategories();
        cal.modifyEvent(back, "THIS_AND_FUTURE", false);
        // Modify keeps the same ID.
        assertEquals(id, back.getID());

        SOCSEvent changed = (SOCSEvent) cal.fetchEvents(id)[0];
        assertEquals("Planning", changed.getSummary());
        assertNull(changed.getLocation());
        assertNull(changed.getCategories());
        // Fields that were not touched, such as attendees, stay as they were.
        assertEquals(1, changed.getAttendees().length);
        // The seven-day range contains one Thursday, so it holds one instance of the
        // still-recurring event.
        assertEquals(1, cal.fetchComponents(at("20240701T000000Z"), at("20240708T000000Z"), ICalendar.VEVENT).length);

        SOCSTodo todo = (SOCSTodo) cal.createTodo();
        todo.setSummary("Draft");
        cal.addTodo(todo, false);
        SOCSTodo t = (SOCSTodo) cal.fetchTodos(todo.getID())[0];
        // 100 percent turns the status to COMPLETED and sets a completed time.
        t.setPercent(100);
        cal.modifyTodo(t, "THIS_INSTANCE", false);
        SOCSTodo done = (SOCSTodo) cal.fetchTodos(todo.getID())[0];
        assertEquals(100, done.getPercent());
        assertEquals("COMPLETED", done.getStatus());
        assertNotNull(done.getCompletedTime());
        connectAlice().importCalendar(ALICE, "text/calendar", StoreTest.stream(
                "BEGIN:VCALENDAR\nBEGIN:VTODO\nUID:full\nPERCENT-COMPLETE:100\nEND:VTODO\nEND:VCALENDAR\n"));
        SOCSTodo full = (SOCSTodo) cal.fetchTodos("full")[0];
        full.setSummary("Filed");
        cal.modifyTodo(full, null, false);
        assertEquals("Filed", cal.fetchTodos("full")[0].getSummary());

        assertEquals(105, assertThrows(CalendarException.class,
                () -> cal.modifyEvent((VEvent) cal.fetchEvents(id)[0], "every", false)).getError());
        assertEquals(115, assertThrows(CalendarException.class,
                () -> cal.modifyEvent(new SOCSEvent(SOCSEventTest.EVENT), null, false)).getError());
        assertEquals(115, assertThrows(CalendarException.class,
                () -> cal.modifyTodo(new SOCSTodo(SOCSTodoTest.TODO), null, false)).getError());
    }

    @Test
    public void deleteEventsAndTodos() throws Exception {
        SOCSCalendar cal = open();
        SOCSEvent ev = meeting(cal);
        cal.addEvent(ev, false);
        SOCSTodo todo = (SOCSTodo) cal.createTodo();
        todo.setSummary("Tidy");
        cal.addTodo(todo, false);
        // The bad modifier fails before anything is deleted, so the delete that follows still
        // finds the event.
        assertEquals(105, assertThrows(CalendarException.class, () -> cal.deleteEvent(ev, "SOMETIMES", false)).getError());
        cal.deleteEvent(ev, "THIS_AND_ALL", true);
        cal.deleteTodo(todo, null, false);
        assertEquals(0, cal.fetchEvents(ev.getID()).length);
        assertEquals(0, cal.fetchTodos(todo.getID()).length);
    }

    @Test
    public void calendarProperties() throws Exception {
        SOCSCalendar cal = open();
        // A new calendar's display name and relative ID are both the user ID.
        assertEquals(ALICE, cal.getDisplayName());
        assertEquals(ALICE, cal.getRelativeCalId());
        assertEquals("alice@example.com", cal.getOwnerEmailId());
        assertEquals("Alice Able", cal.getOwnerCommonName());
        // The calendar's zone comes from its properties, here New York.
        assertEquals(TimeZone.getTimeZone("America/New_York"), cal.getTimeZone());
        assertTrue(cal.isDoubleBookingAllowed());
        assertTrue(cal.isIncludedInAvailability());
        assertEquals(0, cal.getInvitationsCount());

        cal.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        // These setters write to the server, so a calendar opened later on a new connection sees
        // the changes.
        cal.setDoubleBooking(false);
        cal.setIncludeInAvailability(false);
        Properties name = new Properties();
        name.setProperty("name", "Alice's calendar");
        cal.setCalProps(name);
        SOCSCalendar again = (SOCSCalendar) connectAlice().openCalendar();
        assertEquals(TimeZone.getTimeZone("Europe/Paris"), again.getTimeZone());
        assertFalse(again.isDoubleBookingAllowed());
        assertFalse(again.isIncludedInAvailability());
        assertEquals("Alice's calendar", again.getDisplayName());
        // A null zone is an illegal argument.
        assertEquals(105, assertThrows(CalendarException.class, () -> cal.setTimeZone(null)).getError());
        cal.fetchComponents(ICalendar.VEVENT);
        // A fetch in between keeps the cached owner email.
        assertEquals("alice@example.com", cal.getOwnerEmailId());
    }

    @Test
    public void calendarPropertyValueRules() throws Exception {
        SOCSCalendar cal = open();
        // getCalProps gives the live Properties that the getters read, so setting keys here
        // changes what they return.
        Properties props = cal.getCalProps();
        // ALLOW-DOUBLEBOOKING is false only for "0"; any other value counts as allowed.
        for (String[] v : new String[][] {{"0", "false"}, {"1", "true"}, {"2", "true"}}) {
            props.setProperty("ALLOW-DOUBLEBOOKING", v[0]);
            assertEquals(v[0], Boolean.parseBoolean(v[1]), cal.isDoubleBookingAllowed());
        }
        // FB-INCLUDE is true only for "1", so "yes" reads as false.
        for (String[] v : new String[][] {{"1", "true"}, {"0", "false"}, {"yes", "false"}}) {
            props.setProperty("FB-INCLUDE", v[0]);
            assertEquals(v[0], Boolean.parseBoolean(v[1]), cal.isIncludedInAvailability());
        }
        // An empty count reads as 0.
        props.setProperty("INVITATION-COUNT", "");
        assertEquals(0, cal.getInvitationsCount());

        props.remove("COMMON-NAME");
        props.remove("FB-INCLUDE");
        props.remove("INVITATION-COUNT");
        props.remove("ALLOW-DOUBLEBOOKING");
        // With the keys gone, double booking defaults to allowed and availability to not included.
        assertTrue(cal.isDoubleBookingAllowed());
        assertFalse(cal.isIncludedInAvailability());
        props.setProperty("COMMON-NAME", "Kept");
        props.setProperty("FB-INCLUDE", "0");
        props.setProperty("INVITATION-COUNT", "5");
        // A fetch keeps the values set by hand and restores ALLOW-DOUBLEBOOKING as "1".
        cal.fetchComponents(at("20240704T000000Z"), at("20240705T000000Z"), ICalendar.VEVENT);
        assertEquals("Kept", cal.getOwnerCommonName());
        assertFalse(cal.isIncludedInAvailability());
        assertEquals(5, cal.getInvitationsCount());
        assertTrue(cal.isDoubleBookingAllowed());
        assertEquals("1", cal.getCalProps().getProperty("ALLOW-DOUBLEBOOKING"));
        assertEquals(ALICE, cal.getRelativeCalId());
    }

    @Test
    public void ownershipComparisons() throws Exception {
        SOCSCalendar cal = open();
        // With no argument, the check uses the logged-in user.
        assertTrue(cal.isUserTheOwner());
        assertTrue(cal.isUserTheOwner(true));
        assertTrue(cal.isUserTheOwner(ALICE));
        // Comparison is exact by default; the boolean argument turns on ignoring case.
        assertFalse(cal.isUserTheOwner("ALICE"));
        assertTrue(cal.isUserTheOwner("ALICE", true));
        assertFalse(cal.isUserTheOwner("ALICE", false));
        // A null user is never an owner.
        assertFalse(cal.isUserTheOwner((String) null));
        assertFalse(cal.isUserTheOwner(BOB, true));

        // OWNERS lists further users separated by semicolons, compared by the same rules.
        cal.getCalProps().setProperty("OWNERS", "carol;Bob");
        assertTrue(cal.isUserTheOwner("bob", true));
        assertFalse(cal.isUserTheOwner("bob", false));
        assertTrue(cal.isUserTheOwner("carol"));
        // Opening another user's calendar gives one that the logged-in user does not own.
        assertFalse(((SOCSCalendar) connectAlice().openCalendar(BOB)).isUserTheOwner());
    }

    @Test
    public void renderCalendar() throws Exception {
        SOCSCalendar cal = open();
        cal.setMethod("PUBLISH");
        String prodId = cal.getProductId();
        // The header order is VERSION, PRODID, METHOD, with lines joined by a newline and none at
        // the end.
        assertEquals("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:" + prodId + "\nMETHOD:PUBLISH\nEND:VCALENDAR", cal.toRFC2445());
        assertTrue(cal.toString().startsWith("SOCSCalendar[Version: 2.0; ProdId: " + prodId + "; Method: PUBLISH"));

        CalendarStore store = connectAlice();
        store.createCalendar("alice:render");
        // searchCalendars matches part of a calendar ID.
        SOCSCalendar found = (SOCSCalendar) store.searchCalendars("render")[0];
        assertEquals("alice:render", found.getCalID());
        // With no method set there is no METHOD line.
        assertEquals("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:" + found.getProductId() + "\nEND:VCALENDAR", found.toRFC2445());
    }
}
