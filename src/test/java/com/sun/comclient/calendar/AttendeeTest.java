/*
 * Checks how Attendee, Organizer and Attach parse iCalendar property lines and write them back.
 * Attendee output lists CUTYPE, ROLE, PARTSTAT and RSVP, filling in defaults, and quotes CN.
 * Organizer writes only the parameters it was given. A line that is parsed, written and parsed
 * again must give the same text. The setters and the constructor reject values outside the known
 * sets.
 */
package com.sun.comclient.calendar;

import static org.junit.Assert.*;

import org.junit.Test;

public class AttendeeTest {

    @Test
    public void attendeeOrganizerAttachFromAndToRfc() throws Exception {
        Attendee a = new Attendee("ATTENDEE;ROLE=CHAIR;PARTSTAT=TENTATIVE;RSVP=TRUE;CN=Ann Lee:mailto:ann.lee@example.com");
        assertEquals(Attendee.CHAIR, a.getRole());
        assertEquals(Attendee.TENTATIVE, a.getParticipantStatus());
        assertTrue(a.isRSVPRequired());
        assertEquals("Ann Lee", a.getCommonName());
        assertEquals("mailto:ann.lee@example.com", a.getValue());
        // Parameters come out in a fixed order whatever order the input used, starting with CUTYPE
        // and its default INDIVIDUAL, and CN is wrapped in quotes.
        assertEquals("ATTENDEE;CUTYPE=INDIVIDUAL;ROLE=CHAIR;PARTSTAT=TENTATIVE;RSVP=TRUE;CN=\"Ann Lee\":mailto:ann.lee@example.com",
                a.toRFC2445());
        String quoted = "ATTENDEE;CUTYPE=INDIVIDUAL;ROLE=REQ-PARTICIPANT;PARTSTAT=NEEDS-ACTION;RSVP=FALSE;CN=\"Smith, Jo\";"
                + "MEMBER=\"ldap://example.com/cn=Team\";DELEGATED-TO=\"mailto:y@example.com\":mailto:t@example.com";
        // Quoted values may hold commas, colons and equals signs; a second parse and write must
        // reproduce the text exactly.
        assertEquals(quoted, new Attendee(new Attendee(quoted).toRFC2445()).toRFC2445());

        Organizer o = new Organizer("ORGANIZER;CN=Boss:mailto:boss@example.com");
        assertEquals("Boss", o.getCommonName());
        // Unlike Attendee, Organizer adds no defaults: only CN is written, and it is quoted.
        assertEquals("ORGANIZER;CN=\"Boss\":mailto:boss@example.com", o.toRFC2445());
        String room = "ORGANIZER;CN=\"Room 101\":mailto:7up@example.com";
        assertEquals(room, new Organizer(new Organizer(room).toRFC2445()).toRFC2445());
        String dir = "ORGANIZER;DIR=\"ldap://example.com/cn=Boss,o=X\";SENT-BY=\"mailto:s@example.com\":http://example.com/boss";
        assertEquals(dir, new Organizer(new Organizer(dir).toRFC2445()).toRFC2445());
        // The value may be any URI, not only mailto; unquoted names with spaces or dots are read
        // up to the colon.
        assertEquals("http://example.com/people/ann", new Attendee("ATTENDEE:http://example.com/people/ann").getValue());
        assertEquals("John Q. Public", new Attendee("ATTENDEE;CN=John Q. Public:mailto:jqp@example.com").getCommonName());
        assertEquals("Floor 2 East", new Organizer("ORGANIZER;CN=Floor 2 East:mailto:f2@example.com").getCommonName());

        Attach at = new Attach("RFC", "ATTACH;FMTTYPE=text/plain:http://example.com/a.txt");
        assertEquals("text/plain", at.getFileType());
        assertEquals("http://example.com/a.txt", at.getValue());
        assertEquals("ATTACH;FMTTYPE=text/plain:http://example.com/a.txt", at.toRFC2445());
    }

    @Test
    public void participantStatusCompletedIsAccepted() throws Exception {
        // COMPLETED is accepted as a participant status.
        Attendee a = new Attendee("ATTENDEE;PARTSTAT=COMPLETED:mailto:t@example.com");
        assertEquals(Attendee.COMPLETED, a.getParticipantStatus());
    }

    @Test
    public void settersRejectUnknownValues() throws Exception {
        Attendee a = new Attendee();
        assertThrows(PropertiesException.class, () -> a.setUserType("ALIEN"));
        assertThrows(PropertiesException.class, () -> a.setRole("BOSS"));
        assertThrows(PropertiesException.class, () -> a.setParticipantStatus("MAYBE"));
        // An Attendee cannot be built from an ORGANIZER line; this fails with
        // IllegalArgumentException rather than PropertiesException.
        assertThrows(IllegalArgumentException.class, () -> new Attendee("ORGANIZER:mailto:x@example.com"));
    }
}
