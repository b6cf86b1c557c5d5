package com.sun.comclient.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateTime extends GregorianCalendar {

    SimpleDateFormat isoFormatter;
    String isoFormat = "yyyyMMdd'T'HHmmss'Z'";
    String dateOnlyFormat = "yyyyMMdd";
    SimpleDateFormat dateFormatter;
    String dateFormat = "EEE MMM dd HH:mm:ss zzz yyyy";
    
    public DateTime() {
        super();
        init();
    }
    
    public DateTime(TimeZone timezone) {
        super();
        init();
        setTimeZone(timezone); // timezone has been set for calendar, but not in effect replace with timezone.
        // The instant is unchanged. Recomputing fields makes the getters report it in the new zone
        // at once.
        computeFields();
    }
    
    public DateTime(int year, int month, int day, int hour, int minute, int second) {
        super();
        init();
        set(year, month, day, hour, minute, second);
        // Month is zero-based, as in java.util.Calendar. Milliseconds are not set here and keep
        // the value taken from the current time.
        complete();
    }
    
    public DateTime(String datestr)  throws ParseException {
        super();
        init();
        // default will be local time, compensate with timezone
        // gregorian calendar will convert the date to local time
        // we don't want that when parsing date strings
        // try full datetime format first: 20050324T082654Z
        try {
            setTime(isoFormatter.parse(datestr));
        } catch (Exception e) {
            isoFormatter.applyPattern(dateOnlyFormat);
            // Only the leading yyyyMMdd is read, because DateFormat.parse(String) ignores trailing
            // text. The result is midnight GMT of that day. If this parse also fails, its
            // ParseException reaches the caller.
            setTime(isoFormatter.parse(datestr));
        } finally {
            // Restores the full pattern so toISO8601 keeps writing date and time.
            isoFormatter.applyPattern(isoFormat);
        }
    }
    
    public DateTime(String datestr, TimeZone timezone) throws ParseException {
        super();
        init();
        TimeZone oldTz = isoFormatter.getTimeZone();

        // default will be local time, compensate with timezone
        // gregorian calendar will convert the date to local time
        // we don't want that when parsing date strings
        // try full datetime format first: 20050324T082654Z
        try {
            // The full form is still read in GMT, because the formatter zone changes only on
            // fallback.
            setTime(isoFormatter.parse(datestr));
        } catch (Exception e) {
            // we either have a local date: 20050324 or
            // a date with an offset from UTC: 20050324T082654-0800
            isoFormatter.setTimeZone(timezone);
            // An offset form is read at its offset and a local date-time in the given zone. Else
            // only the leading date is read, which gives midnight of that date in that zone.
            String[] forms = {"yyyyMMdd'T'HHmmssZ", "yyyyMMdd'T'HHmmss", dateOnlyFormat};
            for (int i = 0; i < forms.length; i++) {
                isoFormatter.applyPattern(forms[i]);
                try {
                    setTime(isoFormatter.parse(datestr));
                    break;
                } catch (ParseException pe) {
                    if (i == forms.length - 1) throw pe;
                }
            }
        } finally {
            isoFormatter.applyPattern(isoFormat);
            // Pattern and GMT zone are both restored because toISO8601 relies on them.
            isoFormatter.setTimeZone(oldTz);
        }
        
        setTimeZone(timezone); // timezone has been set for calendar, but not in effect replace with timezone.
        computeFields();
    }
    
    /**
     * Calling this again replaces both formatters and resets the ISO one to GMT.
     */
    public void init() {
        isoFormatter = new SimpleDateFormat(isoFormat);
        // ISO output is always GMT, to match the literal 'Z'. Non-lenient parsing rejects values
        // such as month 13.
        isoFormatter.setTimeZone(new SimpleTimeZone(0,"GMT"));
        isoFormatter.setLenient(false);
        
        dateFormatter = new SimpleDateFormat(dateFormat);
        dateFormatter.setLenient(false);
    }
    
    
    public int getYear()
    {
        return get(Calendar.YEAR);
    }
    
    public void setYear(int year) {
        set(Calendar.YEAR,year);
    }
    
    public int getMonth() {
        return get(Calendar.MONTH);
    }
    
    public void setMonth(int month) {
        set(Calendar.MONTH,month);
    }
    
    public int getDay()
    {
        return get(Calendar.DATE);
    }
    
    public void setDay(int day) {
        set(Calendar.DATE,day);
    }
    
    public int getHours()
    {
        return get(Calendar.HOUR_OF_DAY);
    }
    
    public void setHours(int hours) {
        set(Calendar.HOUR_OF_DAY,hours);
    }
    
    public int getMinutes()
    {
        return get(Calendar.MINUTE);
    }
    
    public void setMinutes(int minutes) {
        set(Calendar.MINUTE,minutes);
    }
    
    public int getSeconds()
    {
        return get(Calendar.SECOND);
    }
    
    public void setSeconds(int seconds) {
        set(Calendar.SECOND,seconds);
    }
    
    public void setDate(int year, int month, int day) {
        set(Calendar.YEAR,year);
        set(Calendar.MONTH,month);
        set(Calendar.DATE,day);
    }
    
    public void setTime(int hour, int minute, int second) {
        set(Calendar.HOUR_OF_DAY,hour);
        set(Calendar.MINUTE,minute);
        set(Calendar.SECOND,second);
    }
    
    /**
     * add a duration value to this date time
     * @param duration  a duration value to add to this date time.
     */
    public void add(Duration duration) {
        if (null == duration) {
            return;
        }
        
        int sign = duration.getSign();
        // Each unit is added with the duration's sign, largest first. For example, sign -1 with 1
        // day and 2 hours moves back one day, then two hours.
        add(Calendar.WEEK_OF_YEAR, sign * duration.getWeeks());
        add(Calendar.DAY_OF_YEAR, sign * duration.getDays());
        add(Calendar.HOUR_OF_DAY, sign * duration.getHours());
        add(Calendar.MINUTE, sign * duration.getMinutes());
        add(Calendar.SECOND, sign * duration.getSeconds());
    }
    
    /**
     * Formats in GMT whatever this object's zone is. For example, 08:26:54 at UTC-8 prints as
     * 20050324T162654Z.
     */
    public String toISO8601() {
        return isoFormatter.format(getTime());
    }
    
    public String toISOString() { return toISO8601(); }
    
    public String toString() {
        // Uses this object's current zone on every call.
        dateFormatter.setTimeZone(getTimeZone());
        return dateFormatter.format(getTime());
    }
    
    /**
     * maps a string with underscores to the GregorianCalendar field
     * @param field field to map
     * @return the gregorian calendar field
     */
    public static Integer mapField(String field) {
        // Returns null for names not in the map. The lookup is case-sensitive.
        return (Integer)fieldmap.get(field);
    }
    
    // maps string date component names to their java.util.Calendar field numbers
    static HashMap fieldmap = new HashMap(17);
    static {
        // Values are java.util.Calendar field numbers. AM and PM hold AM_PM values, so AM and ERA
        // both map to 0.
        fieldmap.put("AM", new Integer(Calendar.AM));
        fieldmap.put("PM", new Integer(Calendar.PM));
        fieldmap.put("AM_PM", new Integer(Calendar.AM_PM));
        fieldmap.put("HOUR", new Integer(Calendar.HOUR));
        fieldmap.put("HOUR_OF_DAY", new Integer(Calendar.HOUR_OF_DAY));
        fieldmap.put("MINUTE", new Integer(Calendar.MINUTE));
        fieldmap.put("SECOND", new Integer(Calendar.SECOND));
        fieldmap.put("MILLISECOND", new Integer(Calendar.MILLISECOND));
        fieldmap.put("DATE", new Integer(Calendar.DATE));
        fieldmap.put("DAY_OF_MONTH", new Integer(Calendar.DAY_OF_MONTH));
        fieldmap.put("DAY_OF_WEEK", new Integer(Calendar.DAY_OF_WEEK));
        fieldmap.put("DAY_OF_YEAR", new Integer(Calendar.DAY_OF_YEAR));
        fieldmap.put("MONTH", new Integer(Calendar.MONTH));
        fieldmap.put("YEAR", new Integer(Calendar.YEAR));
        fieldmap.put("WEEK_OF_MONTH", new Integer(Calendar.WEEK_OF_MONTH));
        fieldmap.put("WEEK_OF_YEAR", new Integer(Calendar.WEEK_OF_YEAR));
        fieldmap.put("ZONE_OFFSET", new Integer(Calendar.ZONE_OFFSET));
        fieldmap.put("DST_OFFSET", new Integer(Calendar.DST_OFFSET));
        fieldmap.put("ERA", new Integer(Calendar.ERA));
    }
    
}
