package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.CalendarException;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import org.junit.Test;

public class SOCSSessionTest extends StandIn {

    @Test
    public void preferencesAndServerPreferences() throws Exception {
        SOCSSession session = ((SOCSCalendarStore) connectAlice()).getSOCSSession();
        assertTrue(session.isValid());
        assertEquals(ALICE, session.getUserName());
        assertEquals(ALICE, session.getDefaultCalendar());
        assertNull(session.getPreference("noSuchPreference"));
        // The server preference tz reads UTC, while the session time zone is New York, so the two
        // are separate values.
        assertEquals("UTC", session.getServerPreference("tz"));
        assertEquals(TimeZone.getTimeZone("America/New_York"), session.getTimeZone());
    }

    @Test
    public void updateStoresChangedPreferences() throws Exception {
        SOCSSession session = ((SOCSCalendarStore) connectAlice()).getSOCSSession();
        Properties prefs = session.getPreferences();
        // update sends the changed Properties to the server. The value is then set to 6 locally
        // and refresh is called; reading 7 afterwards shows that refresh reloads the stored value
        // instead of keeping the local change.
        prefs.setProperty("ceDayHead", "7");
        prefs.setProperty("ceDefaultView", "day view");
        session.setPreferences(prefs);
        session.update();
        prefs.setProperty("ceDayHead", "6");
        session.refresh();
        assertEquals("7", session.getPreference("ceDayHead"));

        // A fresh connect copies the stored preferences into the new session's properties:
        // ceDayHead comes back as cal.dayStart and ceDefaultView as cal.defaultView.
        Properties props = props(ALICE, ALICE_PASSWORD);
        com.sun.comclient.calendar.CalendarSession.getInstance(props).getStore().connect(HOST, port());
        assertEquals("7", props.getProperty("cal.dayStart"));
        assertEquals("day view", props.getProperty("cal.defaultView"));
    }

    @Test
    public void subscribedCalendarsAndGroups() throws Exception {
        SOCSSession session = ((SOCSCalendarStore) connectAlice()).getSOCSSession();
        Vector calendars = session.getSubscribedCalendars();
        assertEquals(2, calendars.size());
        assertEquals(BOB, ((SOCSCalendar) calendars.get(1)).getCalID());
        Vector groups = session.getSubscribedGroups();
        assertEquals(1, groups.size());
        SOCSCalendar team = (SOCSCalendar) groups.get(0);
        // The group is a SOCSCalendar whose ID is "alice;bob". It belongs to the same store as the
        // session and shows alice as its display name.
        assertEquals("alice;bob", team.getCalID());
        assertSame(session.getCalStore(), team.getStore());
        assertEquals(ALICE, team.getDisplayName());

        Properties prefs = new Properties();
        // The new icsSet holds two group entries split by '$'; the first names a calendar and the
        // second names none. With these preferences the session lists two groups and no subscribed
        // calendars.
        prefs.setProperty("icsSet", "name=Empty,calendar=bob$name=Solo");
        session.setPreferences(prefs);
        assertEquals(0, session.getSubscribedCalendars().size());
        assertEquals(2, session.getSubscribedGroups().size());
    }

    @Test
    public void endedSessionIsNotValid() throws Exception {
        SOCSCalendarStore store = (SOCSCalendarStore) connectAlice();
        SOCSSession session = store.getSOCSSession();
        server.dropSessions();
        assertFalse(session.isValid());
        // After the server drops the session, refresh fails with error 1. After logout the ID is
        // null and refresh throws IllegalStateException instead, so the two ways a session ends
        // fail differently.
        assertEquals(1, assertThrows(CalendarException.class, () -> session.refresh()).getError());
        SOCSSession other = ((SOCSCalendarStore) connectAlice()).getSOCSSession();
        other.logout();
        assertNull(other.getID());
        assertThrows(IllegalStateException.class, () -> other.refresh());
    }
}
