/*
 * Holds a set of days as a seven-bit mask, Sunday in bit 0 through Saturday in bit 6, with preset
 * sets built from those bits. The constructor, add and remove mask their argument with 0x7F, so
 * higher bits never enter the set.
 */
package com.sun.comclient.calendar;

public class DaysOfWeek
{
    public static final int SUNDAY    = 0x01;
    public static final int MONDAY    = 0x02;
    public static final int TUESDAY   = 0x04;
    public static final int WEDNESDAY = 0x08;
    public static final int THURSDAY  = 0x10;
    public static final int FRIDAY    = 0x20;
    public static final int SATURDAY  = 0x40;

    public static final DaysOfWeek MON_WED_FRI = new DaysOfWeek(MONDAY|WEDNESDAY|FRIDAY);
    public static final DaysOfWeek TUE_THUR    = new DaysOfWeek(TUESDAY|THURSDAY);
    public static final DaysOfWeek WEEKEND     = new DaysOfWeek(SUNDAY|SATURDAY);
    public static final DaysOfWeek WEEKDAYS    = new DaysOfWeek(MONDAY|TUESDAY|WEDNESDAY|THURSDAY|FRIDAY);
    public static final DaysOfWeek ALL         = new DaysOfWeek(WEEKEND.getDayMask()|
                                                                WEEKDAYS.getDayMask());

    private int dayMask = 0;

    /**
     * Index n names bit n, which is how toString walks the mask.
     */
    private static final String[] days = {"SUN", "MON", "TUE", "WED", "THUR", "FRI", "SAT"};

    public DaysOfWeek(int dayMask) { this.dayMask = dayMask & 0x7F; }
    public DaysOfWeek() { this.dayMask = 0; }
    
    public void add(int dayMask) { this.dayMask |= dayMask & 0x7F; }
    public void remove(int dayMask) { this.dayMask &= ~(dayMask & 0x7F); }
    /**
     * True when any day of the argument is present, not all of them, so a WEEKEND mask matches a
     * set holding only Sunday.
     */
    public boolean contains(int dayMask) { if((this.dayMask & dayMask) == 0) return false; else return true; }
    public int getDayMask() { return dayMask; }
    public void clear() { dayMask = 0; }
    
    /**
     * Writes seven colon-separated slots from Sunday to Saturday and leaves absent days empty,
     * then drops the leading colon: MONDAY|FRIDAY gives ":MON::::FRI:".
     */
    public String toString() {
	int temp = dayMask&0x7F;
	StringBuffer sb = new StringBuffer();
	for(int cnt = 0; cnt < 7; cnt++) {
	    sb.append(":");
	    if ((temp&0x1) == 1) {
		sb.append(days[cnt]);
	    }
	    temp >>= 1;
	}
	
	return sb.substring(1);
    }
}
