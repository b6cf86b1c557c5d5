/*
 * Runs one round trip against a calendar server through the library's public interfaces: build
 * session properties, get a store, connect, open the default calendar, add an event, list the
 * components of that day, delete the event and disconnect. The store has to be connected before
 * openCalendar is called. The event object keeps the ID the server gives it on add, and the later
 * delete relies on that ID.
 */
import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.CalendarSession;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.socs.SOCSEvent;
import com.sun.comclient.calendar.socs.SOCSFreeBusy;
import com.sun.comclient.calendar.socs.SOCSTodo;

import java.util.Properties;

/**
 * Uses the calendar library as a caller does: connects to a calendar server, adds an event to the
 * default calendar, reads that day back, deletes the event and disconnects.
 * Usage: CalendarExample host port user password
 */
public class CalendarExample {

    public static void main(String[] args) throws Exception {
        // Exit status 2 marks wrong usage, kept apart from status 1, which marks a failed
        // connection.
        if (args.length != 4) {
            System.err.println("usage: CalendarExample host port user password");
            System.exit(2);
        }
        Properties props = new Properties();
        // This property picks the store implementation that CalendarSession builds, here the SOCS
        // one; user and password travel in the same properties, so connect takes only host and
        // port.
        props.setProperty("cal.serviceAdapterClass", "com.sun.comclient.calendar.socs.SOCSCalendarStore");
        props.setProperty("cal.user", args[2]);
        props.setProperty("cal.password", args[3]);
        CalendarStore store = CalendarSession.getInstance(props).getStore();
        try {
            store.connect(args[0], Integer.parseInt(args[1]));
        } catch (Exception e) {
            System.err.println("Could not connect: " + e.getMessage());
            System.exit(1);
        }
        ICalendar calendar = store.openCalendar();

        VEvent event = calendar.createEvent();
        event.setSummary("Project review");
        event.setStart(new DateTime("20240704T140000Z"));
        event.setEnd(new DateTime("20240704T150000Z"));
        event.addAttendee(new Attendee("ATTENDEE;CN=Bob Baker;PARTSTAT=NEEDS-ACTION:mailto:bob@example.com"));
        calendar.addEvent(event, false);
        System.out.println("Added event " + event.getID());

        CalendarComponent[] day = calendar.fetchComponents(new DateTime("20240704T120000Z"), ICalendar.VALL);
        System.out.println("Components on that day: " + day.length);
        for (CalendarComponent c : day) {
            System.out.println(c instanceof SOCSEvent ? ((SOCSEvent) c).toRFC2445()
                : c instanceof SOCSTodo ? ((SOCSTodo) c).toRFC2445() : ((SOCSFreeBusy) c).toRFC2445());
        }

        // The same event object that addEvent filled in is passed back, so its server-assigned ID
        // picks what is deleted.
        calendar.deleteEvent(event, null, false);
        System.out.println("Deleted event " + event.getID());
        store.disconnect();
    }
}
