package com.sun.comclient.calendar.socs;

import static org.junit.Assert.*;

import org.junit.Test;

public class SOCSTodoTest {

    /**
     * The text has PERCENT 40 but no STATUS, so the status the test expects has to be derived from
     * the percentage.
     */
    static final String TODO = "BEGIN:VTODO\n"
            + "UID:todo-1\n"
            + "DTSTART:20240704T100000Z\n"
            + "DUE:20240705T170000Z\n"
            + "SUMMARY:Report\n"
            + "PERCENT:40\n"
            + "REQUEST-STATUS:2.0;Success\n"
            + "END:VTODO";

    @Test
    public void todoFromAndToRfcText() throws Exception {
        SOCSTodo todo = new SOCSTodo(TODO);
        assertEquals("todo-1", todo.getID());
        assertEquals("20240705T170000Z", todo.getDueTime().toISO8601());
        assertEquals(40, todo.getPercent());
        assertEquals("IN-PROCESS", todo.getStatus());
        assertFalse(todo.isCompleted());
        String rfc = todo.toRFC2445();
        assertTrue(rfc, rfc.contains("\nDUE:20240705T170000Z\n"));
        assertTrue(rfc, rfc.contains("\nREQUEST-STATUS:2.0;Success\n"));
        // The request status is written under the name REQUEST-STATUS and never under the short
        // RSTATUS name.
        assertFalse(rfc, rfc.contains("RSTATUS"));
    }

    @Test
    public void copyKeepsDurationCompletionAndAllDayDue() throws Exception {
        SOCSTodo todo = new SOCSTodo("BEGIN:VTODO\nUID:todo-2\nDTSTART:20240704T100000Z\nDURATION:PT45M\nEND:VTODO");
        String rfc = new SOCSTodo(todo).toRFC2445();
        assertTrue(rfc, rfc.contains("\nDURATION:PT45M\n"));
        // A copy of a copy must keep the completion time and the date-only DUE that marks an
        // all-day due date.
        SOCSTodo done = new SOCSTodo(new SOCSTodo("BEGIN:VTODO\nDUE:20070112\nPERCENT:100\n"
                + "COMPLETED:20070110T120000Z\nSTATUS:COMPLETED\nEND:VTODO"));
        assertEquals("20070110T120000Z", done.getCompletedTime().toISO8601());
        assertTrue(done.toRFC2445(), done.toRFC2445().contains("\nDUE:20070112\n"));
        // The summary runs on over a blank line until the next property, so the lines "Buy", ""
        // and "3 eggs" are joined with newlines.
        SOCSTodo lines = new SOCSTodo("BEGIN:VTODO\nSUMMARY:Buy\n\n3 eggs\nPRIORITY:2\nEND:VTODO");
        assertEquals("Buy\n\n3 eggs", lines.getSummary());
        assertEquals(2, lines.getPriority());
    }

    @Test
    public void percentAndStatusDeriveEachOther() throws Exception {
        SOCSTodo todo = new SOCSTodo();
        // Percent 0 gives NEEDS-ACTION. Percent 100 gives COMPLETED and also sets a completion
        // time.
        todo.setPercent(0);
        assertEquals("NEEDS-ACTION", todo.getStatus());
        todo.setPercent(100);
        assertEquals("COMPLETED", todo.getStatus());
        assertNotNull(todo.getCompletedTime());
        assertTrue(todo.isCompleted());

        SOCSTodo other = new SOCSTodo();
        other.setStatus("completed");
        assertEquals(100, other.getPercent());
        assertTrue(other.isCompleted());
        SOCSEventTest.assertRejected(() -> other.setStatus("TENTATIVE"));
    }
}
