/*
 * Checks how SOCSException maps server error numbers to messages, and the codes that
 * PropertiesException and CalendarException carry.
 */
package com.sun.comclient.calendar;

import static org.junit.Assert.*;

import com.sun.comclient.calendar.socs.SOCSException;
import org.junit.Test;

public class ErrorsTest {

    @Test
    public void socsExceptionCodesAndMessages() {
        assertEquals(" Invalid Calendar ID ", new SOCSException(110).getMessage());
        assertEquals(110, new SOCSException(110).getError());
        assertEquals(" This calendar doesnot exist", new SOCSException(29).getMessage());
        // The extra text goes after the fixed message, and that message starts with a space.
        assertEquals(" Login failed or Invalid Session: bob", new SOCSException(": bob", 1).getMessage());
        assertEquals(" Illegal Argument x", new SOCSException("x", 105).getMessage());
        // Numbers with no entry, such as 60 or -1, are stored as UNKNOWN_ERRNO.
        assertEquals(SOCSException.UNKNOWN_ERRNO, new SOCSException(60).getError());
        assertEquals(SOCSException.UNKNOWN_ERRNO, new SOCSException("m", -1).getError());
        assertEquals(" Unknown Error occured", new SOCSException(200).getMessage());
    }

    @Test
    public void propertiesAndCalendarExceptions() {
        PropertiesException pe = new PropertiesException(PropertiesException.MISSING_PROPERTY);
        assertEquals("Missing property definitions", pe.errorCodeToString());
        // MISSING_PROPERTY shows up as code 3 in toString.
        assertTrue(pe.toString().contains("errorCode=3"));
        // An exception built from a message alone has no code, so there is no code text for it.
        assertNull(new PropertiesException("x").errorCodeToString());

        assertEquals(105, new CalendarException("bad", 105).getError());
    }
}
