package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.CalendarSession;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.CalendarStoreException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.StoreNotFoundException;
import com.sun.comclient.calendar.URLName;
import com.sun.comclient.calendar.VEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import org.junit.Test;

public class StoreTest extends StandIn {

    /**
     * The adapter class name, passed straight to getStore(String) when the session properties do
     * not name it.
     */
    static final String ADAPTER = "com.sun.comclient.calendar.socs.SOCSCalendarStore";

    @Test
    public void storeByClassName() throws Exception {
        // A store can be found through the cal.serviceAdapterClass property or by passing the
        // class name directly. With neither set, or with a class that cannot be found,
        // StoreNotFoundException is thrown.
        assertTrue(CalendarSession.getInstance(props(ALICE, ALICE_PASSWORD)).getStore() instanceof SOCSCalendarStore);
        assertTrue(CalendarSession.getInstance(new Properties()).getStore(ADAPTER) instanceof SOCSCalendarStore);
        assertThrows(StoreNotFoundException.class, () -> CalendarSession.getInstance(new Properties()).getStore());
        assertThrows(StoreNotFoundException.class, () -> CalendarSession.getInstance(new Properties()).getStore("com.example.NoSuchStore"));
    }

    @Test
    public void connectLogsInAndCopiesPreferences() throws Exception {
        Properties props = props(ALICE, ALICE_PASSWORD);
        CalendarSession session = CalendarSession.getInstance(props);
        SOCSCalendarStore store = (SOCSCalendarStore) session.getStore();
        store.connect(HOST, port());
        // The service URL is the http scheme with host and port and a trailing slash. With no
        // version requested, the version is the server's 3.1.0, given as the integer 310.
        assertEquals("http://" + HOST + ":" + port() + "/", store.getServiceUrl().getURL().toString());
        assertEquals("3.1.0", store.getProtocolVersion());
        assertEquals(310, store.getProtocolVersionInt());
        // After connect, the user's server preferences show up in the very Properties object
        // passed to CalendarSession, under cal.* names. The chosen port is recorded there as well.
        assertEquals("8", props.getProperty("cal.dayStart"));
        assertEquals("18", props.getProperty("cal.dayEnd"));
        assertEquals("24", props.getProperty("cal.clock"));
        assertEquals("alice@example.com", props.getProperty("cal.reminderAddresses"));
        assertEquals("-PT15M", props.getProperty("cal.defaultAlarmStart"));
        assertEquals("1", props.getProperty("cal.firstDayOfWeek"));
        assertEquals(Integer.toString(port()), props.getProperty("cal.port"));
        assertEquals(TimeZone.getTimeZone("America/New_York"), session.getTimeZone());

        // A wrong password fails the login with error 1.
        assertEquals(1, assertThrows(CalendarStoreException.class, () -> connect(ALICE, "wrong")).getError());
    }

    @Test
    public void connectWithUrlNameAndPreferredZone() throws Exception {
        // The user and password are left empty here and come from the URLName instead.
        // cal.preferredTimezone sets the session time zone in place of the one the server holds
        // for the user.
        Properties props = props("", "");
        props.setProperty("cal.preferredTimezone", "Asia/Tokyo");
        CalendarSession session = CalendarSession.getInstance(props);
        CalendarStore store = session.getStore();
        store.connect(new URLName("http", HOST, port(), "", BOB, BOB_PASSWORD));
        assertTrue(store.isConnected());
        assertEquals(BOB, store.openCalendar().getCalID());
        assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), session.getTimeZone());
    }

    @Test
    public void protocolVersionRules() throws Exception {
        // A version lower than the server's is used as given, and 3.0.0 becomes 300.
        SOCSCalendarStore lower = (SOCSCalendarStore) CalendarSession.getInstance(props(ALICE, ALICE_PASSWORD)).getStore();
        lower.setProtocolVersion("3.0.0");
        lower.connect(HOST, port());
        assertEquals("3.0.0", lower.getProtocolVersion());
        assertEquals(300, lower.getProtocolVersionInt());

        SOCSCalendarStore bad = (SOCSCalendarStore) CalendarSession.getInstance(props(ALICE, ALICE_PASSWORD)).getStore();
        // A version that cannot be parsed falls back to MIN_SUPPORTED_VERSION_STRING, which the
        // test expects to equal 200.
        bad.setProtocolVersion("three");
        bad.connect(HOST, port());
        assertEquals(SOCSCalendarStore.MIN_SUPPORTED_VERSION_STRING, bad.getProtocolVersion());
        assertEquals(200, bad.getProtocolVersionInt());

        SOCSCalendarStore higher = (SOCSCalendarStore) CalendarSession.getInstance(props(ALICE, ALICE_PASSWORD)).getStore();
        higher.setProtocolVersion("4.0.0");
        // A version above the server's fails with error 114 and leaves the store disconnected.
        assertEquals(114, assertThrows(CalendarStoreException.class, () -> higher.connect(HOST, port())).getError());
        assertFalse(higher.isConnected());
    }

    @Test
    public void checkAndEndTheConnection() throws Exception {
        CalendarStore store = connectAlice();
        assertTrue(store.isConnected());
        store.disconnect();
        assertFalse(store.isConnected());
        // A second disconnect on a store that is already disconnected must not throw.
        store.disconnect();
    }

    @Test
    public void openCalendarsAreCachedUntilClosed() throws Exception {
        CalendarStore store = connectAlice();
        ICalendar cal = store.openCalendar();
        assertEquals(ALICE, cal.getCalID());
        // Opening the same ID again returns the cached object. Closing by ID or by calendar object
        // removes it, so the next open builds a new one. Closing a null ID is accepted without an
        // exception.
        assertSame(cal, store.openCalendar(ALICE));
        ICalendar bob = store.openCalendar(BOB);
        assertEquals("bob", bob.getDisplayName());
        store.closeCalendar(ALICE);
        assertNotSame(cal, store.openCalendar(ALICE));
        store.closeCalendar(bob);
        assertNotSame(bob, store.openCalendar(BOB));
        store.closeCalendar((String) null);
    }

    @Test
    public void updateSendsEveryOpenCalendarsProperties() throws Exception {
        CalendarStore store = connectAlice();
        ICalendar cal = store.openCalendar();
        // The change is made only on the open calendar's property object. store.update sends the
        // properties of each open calendar, and a separate connection then sees the new display
        // name.
        cal.getCalProps().setProperty("NAME", "Alice at work");
        store.update();
        ICalendar fresh = connectAlice().openCalendar();
        assertEquals("Alice at work", fresh.getDisplayName());
    }

    @Test
    public void listCalendarsKeepsDefaultAndItsSubCalendars() throws Exception {
        SOCSCalendarStore store = (SOCSCalendarStore) connectAlice();
        // The method name is spelled getSubscribedCalenders. Calendars created here appear in the
        // list only after the session is refreshed.
        assertArrayEquals(new String[] {ALICE, BOB}, store.getSubscribedCalenders());
        assertEquals(1, store.getCalendars().length);
        store.createCalendar("alice:work");
        store.createCalendar("alicette");
        store.getSOCSSession().refresh();
        assertArrayEquals(new String[] {ALICE, BOB, "alice:work", "alicette"}, store.getSubscribedCalenders());
        ICalendar[] mine = store.getCalendars();
        // getCalendars keeps the default calendar plus those whose ID starts with "alice:".
        // "alicette" shares the letters but not the colon, so it is left out.
        assertEquals(2, mine.length);
        assertEquals(ALICE, mine[0].getCalID());
        assertEquals("alice:work", mine[1].getCalID());
    }

    @Test
    public void searchCalendarsByNameWithOptionsAndLimit() throws Exception {
        CalendarStore store = connectAlice();
        store.createCalendar("alice:team");
        // A search finds the calendar by part of its ID. verifyCalendarId needs an exact match, so
        // "alice:tea" and an unknown ID give null, and a null ID fails with 110.
        assertEquals("alice:team", store.searchCalendars("team")[0].getCalID());
        assertEquals("alice:team", store.verifyCalendarId("alice:team"));
        assertNull(store.verifyCalendarId("carol"));
        assertNull(store.verifyCalendarId("alice:tea"));
        assertEquals(110, assertThrows(CalendarStoreException.class, () -> store.verifyCalendarId(null)).getError());
    }

    @Test
    public void createAndDeleteCalendars() throws Exception {
        CalendarStore store = connectAlice();
        Properties props = new Properties();
        props.setProperty("name", "Holidays");
        ICalendar created = store.createCalendar("alice:holidays", props);
        assertEquals("alice:holidays", created.getCalID());
        assertEquals("Holidays", store.openCalendar("alice:holidays").getDisplayName());
        // Creating an ID that already exists gives 25, deleting an ID that is gone gives 29, and a
        // null ID gives 110 for either call.
        assertEquals(25, assertThrows(CalendarStoreException.class, () -> store.createCalendar("alice:holidays")).getError());
        store.deleteCalendar("alice:holidays");
        assertNull(store.verifyCalendarId("alice:holidays"));
        assertEquals(29, assertThrows(CalendarStoreException.class, () -> store.deleteCalendar("alice:holidays")).getError());
        assertEquals(110, assertThrows(CalendarStoreException.class, () -> store.deleteCalendar(null)).getError());
        assertEquals(110, assertThrows(CalendarStoreException.class, () -> store.createCalendar(null)).getError());
    }

    @Test
    public void calendarCallsLogInAgainOnceWhenTheSessionIsGone() throws Exception {
        CalendarStore store = connectAlice();
        // Each call after the server drops its sessions still succeeds and the store stays
        // connected, so a lost session leads to a new login before the call is repeated.
        server.dropSessions();
        assertEquals(1, store.searchCalendars("bob").length);
        server.dropSessions();
        store.createCalendar("alice:again");
        server.dropSessions();
        store.deleteCalendar("alice:again");
        assertNull(store.verifyCalendarId("alice:again"));
        assertTrue(store.isConnected());
    }

    /**
     * Adds '\n' after every line, so the result ends in a newline even if the source did not. The
     * contains checks depend on that.
     */
    static String readAll(BufferedReader r) throws Exception {
        StringBuilder b = new StringBuilder();
        for (String line; (line = r.readLine()) != null; ) b.append(line).append('\n');
        return b.toString();
    }

    static void addEvent(ICalendar cal, String summary, String start, String end) throws Exception {
        VEvent ev = cal.createEvent();
        ev.setSummary(summary);
        ev.setStart(new DateTime(start));
        ev.setEnd(new DateTime(end));
        cal.addEvent(ev, false);
    }

    @Test
    public void exportAsCalendarTextOrXml() throws Exception {
        CalendarStore store = connectAlice();
        ICalendar cal = store.openCalendar();
        addEvent(cal, "Early", "20240701T100000Z", "20240701T110000Z");
        addEvent(cal, "Late", "20240720T100000Z", "20240720T110000Z");

        // Null start and end export everything. The MIME type is matched regardless of case. A
        // range from 15 to 31 July leaves out the event on 1 July.
        String all = readAll(store.exportCalendar(ALICE, null, null, "text/calendar"));
        assertTrue(all, all.startsWith("BEGIN:VCALENDAR\n"));
        assertTrue(all, all.contains("SUMMARY:Early\n") && all.contains("SUMMARY:Late\n"));
        String july = readAll(store.exportCalendar(ALICE, new DateTime("20240715T000000Z"),
                new DateTime("20240731T000000Z"), "TEXT/CALENDAR"));
        assertFalse(july, july.contains("Early"));
        assertTrue(july, july.contains("SUMMARY:Late"));
        String xml = readAll(store.exportCalendar(ALICE, null, null, "TEXT/XML"));
        assertTrue(xml, xml.contains("<SUMMARY><![CDATA[Late]]></SUMMARY>"));

        CalendarStore anonymous = CalendarSession.getInstance(new Properties()).getStore(ADAPTER);
        // A store that was never connected can still export when it is given the host and port
        // directly.
        String byHost = readAll(((SOCSCalendarStore) anonymous).exportCalendar(ALICE, null, null, null, HOST, port()));
        assertTrue(byHost, byHost.contains("SUMMARY:Early"));

        // An unsupported MIME type gives 105, an unknown calendar gives 29, and a null calendar ID
        // gives 110.
        assertEquals(105, assertThrows(CalendarStoreException.class, () -> store.exportCalendar(ALICE, null, null, "application/json")).getError());
        assertEquals(29, assertThrows(CalendarStoreException.class, () -> store.exportCalendar("carol", null, null, "text/calendar")).getError());
        assertEquals(110, assertThrows(CalendarStoreException.class, () -> store.exportCalendar(null, null, null, "text/calendar")).getError());
    }

    static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void importCalendarTextAndXml() throws Exception {
        CalendarStore store = connectAlice();
        store.importCalendar(ALICE, "text/calendar", stream("BEGIN:VCALENDAR\nBEGIN:VEVENT\nUID:imp-1\n"
                + "DTSTART:20240801T100000Z\nDTEND:20240801T110000Z\nSUMMARY:Imported\nEND:VEVENT\n"
                + "BEGIN:VTODO\nUID:imp-2\nDUE:20240802T170000Z\nSUMMARY:Follow up\nEND:VTODO\nEND:VCALENDAR\n"));
        ICalendar cal = store.openCalendar();
        assertEquals("Imported", cal.fetchEvents("imp-1")[0].getSummary());
        assertEquals("Follow up", cal.fetchTodos("imp-2")[0].getSummary());

        // An XML import with a September range stores imp-3. imp-4 starts in October, so it is not
        // stored.
        store.importCalendar(ALICE, new DateTime("20240901T000000Z"), new DateTime("20240930T000000Z"), "Text/XML",
                stream("<iCalendar><iCal><EVENT><UID>imp-3</UID><START>20240910T100000Z</START>"
                + "<END>20240910T110000Z</END><SUMMARY>From XML</SUMMARY></EVENT>"
                + "<EVENT><UID>imp-4</UID><START>20241010T100000Z</START><SUMMARY>Outside</SUMMARY></EVENT>"
                + "</iCal></iCalendar>"));
        assertEquals("From XML", cal.fetchEvents("imp-3")[0].getSummary());
        assertEquals(0, cal.fetchEvents("imp-4").length);

        assertEquals(105, assertThrows(CalendarStoreException.class, () -> store.importCalendar(ALICE, "text/plain", stream("x"))).getError());
        store.disconnect();
        // An unsupported type gives 105. Once the store is disconnected, even valid calendar text
        // fails with 109.
        assertEquals(109, assertThrows(CalendarStoreException.class, () -> store.importCalendar(ALICE, "text/calendar", stream("BEGIN:VCALENDAR\nEND:VCALENDAR\n"))).getError());
    }
}
