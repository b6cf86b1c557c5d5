package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.PropertiesException;
import com.sun.comclient.calendar.VAlarm;
import org.junit.Test;

public class SOCSAlarmTest {

    @Test
    public void alarmFromRfcTextKeepsItsContainer() throws Exception {
        SOCSEvent ev = new SOCSEvent();
        // -PT15M is a trigger 900 seconds before the start.
        SOCSAlarm alarm = new SOCSAlarm(ev, "BEGIN:VALARM\nACTION:EMAIL\nTRIGGER:-PT15M\n"
                + "DESCRIPTION:Meeting soon\nATTENDEE:mailto:ann@example.com\nEND:VALARM");
        assertSame(ev, alarm.getContainer());
        assertEquals("EMAIL", alarm.getAction());
        assertEquals(-900, alarm.getTrigger().toSeconds());
        assertEquals("Meeting soon", alarm.getDescription());
        assertEquals("mailto:ann@example.com", alarm.getAttendees()[0].getValue());
        String rfc = alarm.toRFC2445();
        // The written text starts with ACTION, TRIGGER and DESCRIPTION in that order; only that
        // start is checked.
        assertTrue(rfc, rfc.startsWith("BEGIN:VALARM\nACTION:EMAIL\nTRIGGER:-PT15M\nDESCRIPTION:Meeting soon\n"));
        SOCSAlarm end = new SOCSAlarm(ev, "BEGIN:VALARM\nACTION:AUDIO\nTRIGGER:+PT1H\nRELATED:END\nEND:VALARM");
        assertEquals(3600, end.getTrigger().toSeconds());
        // The RELATED:END line survives a write and a second parse.
        assertEquals(SOCSAlarm.END, new SOCSAlarm(ev, end.toRFC2445()).getRelated());
        // An empty line inside the text is skipped, but empty text as a whole is rejected.
        SOCSAlarm blank = new SOCSAlarm(ev, "BEGIN:VALARM\n\nACTION:DISPLAY\nTRIGGER:-PT5M\nEND:VALARM");
        assertEquals(-300, blank.getTrigger().toSeconds());
        assertThrows(IllegalArgumentException.class, () -> new SOCSAlarm(ev, ""));

        SOCSEvent parsed = new SOCSEvent(SOCSEventTest.EVENT);
        assertSame(parsed, ((SOCSAlarm) parsed.getAlarmComponents()[0]).getContainer());
        SOCSTodo todo = new SOCSTodo("BEGIN:VTODO\nUID:t\nBEGIN:VALARM\nACTION:AUDIO\nTRIGGER:PT0S\nEND:VALARM\nEND:VTODO");
        assertSame(todo, ((SOCSAlarm) todo.getAlarmComponents()[0]).getContainer());
    }

    @Test
    public void absoluteTriggerAndOtherConstructors() throws Exception {
        // A null container is accepted here, where only the alarm text is checked.
        SOCSAlarm abs = new SOCSAlarm(null, "BEGIN:VALARM\nACTION:DISPLAY\n"
                + "TRIGGER;VALUE=DATE-TIME:20240704T090000Z\nEND:VALARM");
        assertEquals("20240704T090000Z", abs.getAbsTrigger());
        // An absolute trigger keeps its VALUE=DATE-TIME parameter.
        assertTrue(abs.toRFC2445().contains("\nTRIGGER;VALUE=DATE-TIME:20240704T090000Z\n"));

        SOCSEvent ev = new SOCSEvent();
        SOCSAlarm rel = new SOCSAlarm(ev, SOCSAlarm.AUDIO, new Duration("-PT10M"));
        rel.setRepeat(2, new Duration("PT5M"));
        // REPEAT and its DURATION come after the trigger.
        assertEquals("BEGIN:VALARM\nACTION:AUDIO\nTRIGGER:-PT10M\nREPEAT:2\nDURATION:PT5M\nEND:VALARM",
                rel.toRFC2445());
        // Only known action names are accepted.
        assertThrows(PropertiesException.class, () -> new SOCSAlarm(ev, "BEEP", new Duration("PT1M")));
    }

    @Test
    public void createdAlarmIsAddedToEventAndTodo() throws Exception {
        SOCSEvent ev = new SOCSEvent();
        // createAlarm makes an alarm but does not attach it; hasAlarm turns true only after
        // addAlarmComponent.
        VAlarm alarm = ev.createAlarm();
        ((SOCSAlarm) alarm).setAction(SOCSAlarm.EMAIL);
        ((SOCSAlarm) alarm).setTrigger(new Duration("-PT30M"));
        ((SOCSAlarm) alarm).addAttendee(new Attendee("ATTENDEE:mailto:ann@example.com"));
        ev.addAlarmComponent(alarm);
        assertTrue(ev.hasAlarm());
        assertTrue(ev.toRFC2445().contains("BEGIN:VALARM\nACTION:EMAIL\nTRIGGER:-PT30M\n"));
        ev.removeAlarmComponent(alarm);
        assertFalse(ev.hasAlarm());

        SOCSTodo todo = new SOCSTodo();
        SOCSAlarm t = (SOCSAlarm) todo.createAlarm();
        t.setAction(SOCSAlarm.DISPLAY);
        t.setAbsTrigger("20240704T080000Z");
        todo.addAlarmComponent(t);
        assertEquals(1, todo.getAlarmComponents().length);
    }
}
