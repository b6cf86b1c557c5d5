/*
 * Checks how RecurrencePattern reads RRULE text and writes it back in one fixed order, along with
 * the RecurrenceType constants and the DaysOfWeek bit mask. Output always includes INTERVAL and
 * WKST, with 1 and MO as defaults.
 */
package com.sun.comclient.calendar;

import static org.junit.Assert.*;

import org.junit.Test;

public class RecurrencePatternTest {

    @Test
    public void parseAndGenerate() throws Exception {
        RecurrencePattern rp = new RecurrencePattern("RRULE:FREQ=MONTHLY;INTERVAL=2;UNTIL=20241231T000000Z;BYMONTHDAY=15");
        assertEquals("MONTHLY", rp.getFrequency());
        assertEquals(2, rp.getInterval());
        assertEquals("15", rp.getByMonthDay());
        // The order is FREQ, INTERVAL, UNTIL or COUNT, WKST, then the BY parts; the RRULE: prefix
        // is dropped.
        assertEquals("FREQ=MONTHLY;INTERVAL=2;UNTIL=20241231T000000Z;WKST=MO;BYMONTHDAY=15", rp.generatePattern());

        RecurrencePattern daily = new RecurrencePattern("FREQ=DAILY;COUNT=3");
        assertEquals(3, daily.getCount());
        assertEquals("FREQ=DAILY;INTERVAL=1;COUNT=3;WKST=MO", daily.toRFC2445());
        // The constructor takes the frequency in lower case and upper-cases it; the third argument
        // is the count.
        assertEquals("FREQ=WEEKLY;INTERVAL=2;COUNT=5;WKST=MO", new RecurrencePattern("weekly", 2, 5).generatePattern());
        assertEquals("FREQ=YEARLY;INTERVAL=1;WKST=MO", new RecurrencePattern(RecurrencePattern.YEARLY, 1).generatePattern());

        // Rejected inputs: another rule name, an unknown frequency, an unknown part, and a
        // non-numeric count.
        for (String bad : new String[] {"EXRULE:FREQ=DAILY", "FREQ=SOMETIMES", "FREQ=DAILY;EVERY=2", "FREQ=DAILY;COUNT=x"}) {
            assertThrows(IllegalArgumentException.class, () -> new RecurrencePattern(bad));
        }
    }

    @Test
    public void settersShapeThePattern() throws Exception {
        RecurrencePattern rp = new RecurrencePattern(RecurrencePattern.WEEKLY, 1, 10);
        rp.setFrequency("DAILY");
        rp.setInterval(3);
        rp.setWeekStart("SU");
        rp.setByDay("MO,FR");
        rp.setByHour("9");
        rp.setByMinute("30");
        rp.setBySecond("0");
        rp.setByMonth("1");
        rp.setByYearDay("5");
        rp.setByWeekNumber("2");
        rp.setInstancePos("-1");
        // The BY parts follow from the smallest unit up: second, minute, hour, day, month, year
        // day, week number, then set position.
        assertEquals("FREQ=DAILY;INTERVAL=3;COUNT=10;WKST=SU;BYSECOND=0;BYMINUTE=30;BYHOUR=9;BYDAY=MO,FR;"
                + "BYMONTH=1;BYYEARDAY=5;BYWEEKNO=2;BYSETPOS=-1", rp.generatePattern());
        rp.setUntilDate(new DateTime("20250101T000000Z"));
        // Setting an until date replaces COUNT in the output.
        assertTrue(rp.generatePattern().startsWith("FREQ=DAILY;INTERVAL=3;UNTIL=20250101T000000Z;WKST=SU"));
        // Unlike the constructor, the setter takes upper case only, and it fails with code 2.
        assertEquals(2, assertThrows(PropertiesException.class, () -> rp.setFrequency("daily")).getErrorCode());
    }

    @Test
    public void recurrenceTypesAndDaysOfWeek() {
        assertEquals("MONTHLY", RecurrenceType.monthly.toString());
        assertTrue(RecurrenceType.weekly.equals(RecurrenceType.weekly));
        assertFalse(RecurrenceType.weekly.equals(RecurrenceType.daily));

        DaysOfWeek d = new DaysOfWeek(DaysOfWeek.MONDAY | DaysOfWeek.FRIDAY);
        // There are seven colon-separated slots, one per day, and a slot is empty where its day is
        // absent.
        assertEquals(":MON::::FRI:", d.toString());
        d.add(DaysOfWeek.SUNDAY);
        d.remove(DaysOfWeek.MONDAY);
        assertTrue(d.contains(DaysOfWeek.SUNDAY));
        assertFalse(d.contains(DaysOfWeek.MONDAY));
        assertEquals(0x7F, DaysOfWeek.ALL.getDayMask());
        // Bits above the seven days are dropped, so the mask stays within 0x7F.
        assertEquals(0x7F, new DaysOfWeek(0xFFFF).getDayMask());
    }
}
