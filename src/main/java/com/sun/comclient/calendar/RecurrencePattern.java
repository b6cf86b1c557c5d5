/*
 * Holds one recurrence rule in the iCalendar RRULE form and converts between that text and typed
 * fields. The String constructor splits the rule on ";" and passes each NAME=VALUE pair to
 * processParams. processParams looks the name up in paramTable and a frequency name in freqTable.
 * The other constructors and the setters fill the fields directly. generatePattern writes the
 * fields back to text in a fixed order, using getFrequency to reverse the freqTable lookup and
 * getListParam to leave out unset lists. Both static tables are filled once when the class loads
 * and are only read afterwards.
 */
package com.sun.comclient.calendar;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public final class RecurrencePattern
{
    /**
     * One of the SECONDLY to YEARLY codes; it stays 0 until set, and 0 matches no name in
     * getFrequency.
     */
    private int frequency;
    private int interval;
    /**
     * -1 means no COUNT is written; the two-argument constructors and the rule parser start it at
     * -1, while the DateTime constructor leaves it at 0.
     */
    private int numInstances = 0;
    private DateTime dtUntil = null;
    /**
     * Each BY list keeps its text verbatim, with no parsing or range check; null leaves that part
     * out of generatePattern, while "" writes it with an empty value.
     */
    private String byMonthList = null;
    private String byDayList = null;
    private String byHourList = null;
    private String byMinuteList = null;
    private String bySecondsList = null;
    private String byMonthDayList = null;
    private String byWeekNumberList = null;
    private String byYearDayList = null;
    private String byInstancePosList = null;
    /**
     * Written as WKST by generatePattern unless it is set to null.
     */
    private String weekStart = "MO";

    /**
     * Frequency codes, stored in frequency and keyed by name in freqTable.
     */
    public static final int SECONDLY = 10;
    public static final int MINUTELY = 20;
    public static final int HOURLY = 30;
    public static final int DAILY = 40;
    public static final int WEEKLY = 50;
    public static final int MONTHLY = 60;
    public static final int YEARLY = 70;
    /**
     * Part codes that paramTable maps each rule name to; processParams uses them as switch labels.
     */
    public static final int FREQ = 101;
    public static final int INTERVAL = 201;
    public static final int COUNT = 301;
    public static final int UNTIL = 310;
    public static final int WKST = 325;
    public static final int BYSECOND = 401;
    public static final int BYMINUTE = 501;
    public static final int BYHOUR = 601;
    public static final int BYMONTH = 701;
    public static final int BYMONTHDAY = 710;
    public static final int BYDAY = 801;
    public static final int BYYEARDAY = 901;
    public static final int BYWEEKNO = 910;
    public static final int BYSETPOS = 920;
    
    public static final String THIS_INSTANCE = "THIS_INSTANCE";
    public static final String THIS_AND_FUTURE = "THIS_AND_FUTURE";
    public static final String THIS_AND_PRIOR = "THIS_AND_PRIOR";
    public static final String THIS_AND_ALL = "THIS_AND_ALL";


    /**
     * For "INTERVAL=2" the tokenizer yields "INTERVAL" and "2", and the switch parses 2 into
     * interval. A name missing from paramTable, a frequency missing from freqTable (the null
     * lookup then fails on intValue) or a bad number each ends as IllegalArgumentException through
     * the catch below. A repeated name overwrites the earlier value, so the last one wins.
     */
    private void processParams(String avPair) throws IllegalArgumentException
    {
        StringTokenizer st = new StringTokenizer(avPair, "=");

        // StringTokenizer skips empty tokens, so "" or "=" yields no name at all.
        if (!st.hasMoreTokens())
            throw new IllegalArgumentException("Syntax error in Recurrence Pattern");

        String attr = st.nextToken();
        // "NAME=" has an empty value, as generatePattern writes for a list set to "".
        String val = st.hasMoreTokens() ? st.nextToken() : "";
        Integer enumval;
        try
        {
            if ((enumval = (Integer)paramTable.get(attr)) == null)
                throw new IllegalArgumentException("Invalid Recurrence Pattern");

            switch (enumval.intValue())
            {
                case FREQ:
                    frequency = ((Integer)freqTable.get(val)).intValue();
                    break;
                case INTERVAL:
                    interval = Integer.parseInt(val);
                    break;
                case COUNT:
                    numInstances = Integer.parseInt(val);
                    break;
                case UNTIL:
                    // The UNTIL text is read as a GMT time.
                    dtUntil = new DateTime(val, TimeZone.getTimeZone("GMT"));
                    break;
                case WKST:
                    weekStart = val;
                    break;
                case BYSECOND:
                    bySecondsList = val;
                    break;
                case BYMINUTE:
                    byMinuteList = val;
                    break;
                case BYHOUR:
                    byHourList = val;
                    break;
                case BYMONTH:
                    byMonthList = val;
                    break;
                case BYMONTHDAY:
                    byMonthDayList = val;
                    break;
                case BYDAY:
                    byDayList = val;
                    break;
                case BYYEARDAY:
                    byYearDayList = val;
                    break;
                case BYWEEKNO:
                    byWeekNumberList = val;
                    break;
                case BYSETPOS:
                    byInstancePosList = val;
                    break;
                default:
                    throw new IllegalArgumentException("RecurrencePattern: Invalid property value");
            }
        }
        catch (Exception e)
        {
            // Only the message carries over; for example, a NumberFormatException from parseInt
            // reaches the caller as an IllegalArgumentException with the same text.
            throw new IllegalArgumentException(e.getMessage());
        }

    }

    /**
     * Returns ";NAME=val" for a set value and "" for null, so generatePattern can append every
     * optional part without its own check.
     */
    private String getListParam(String pm, String val)
    {
        if (val != null)
            return ";" + pm + "=" + val;
        else
            return "";
    }



    /**
     * dtUntil stays null, so generatePattern writes COUNT=count unless count is -1.
     */
    public RecurrencePattern(int freq, int interval, int count)
    {
        frequency = freq;
        this.interval = interval;
        numInstances = count;
    }

    public RecurrencePattern(int freq, int interval)
    {
        frequency = freq;
        this.interval = interval;
        numInstances = -1;
    }

    /**
     * numInstances keeps its initial 0; while dtUntil is non-null, generatePattern writes UNTIL
     * and skips COUNT.
     */
    public RecurrencePattern(int freq, int interval, DateTime dtUntil)
    {
        frequency = freq;
        this.interval = interval;
        this.dtUntil = dtUntil;
    }

    /**
     * The name is uppercased before lookup, so "daily" works; a name not in freqTable makes
     * intValue fail with NullPointerException.
     */
    public RecurrencePattern(String freq, int interval, int count)
    {
        frequency = ((Integer)freqTable.get(freq.toUpperCase())).intValue();
        this.interval = interval;
        numInstances = count;
        return;
    }

    public RecurrencePattern(String freq, int interval)
    {
        frequency = ((Integer)freqTable.get(freq.toUpperCase())).intValue();
        this.interval = interval;
        numInstances = -1;
    }

    /**
     * Accepts both "RRULE:FREQ=DAILY;COUNT=3" and the bare "FREQ=DAILY;COUNT=3"; the pairs are
     * applied in order over the defaults set below.
     */
    public RecurrencePattern(String pat) throws IllegalArgumentException
    {
        StringTokenizer st = new StringTokenizer(pat, ":");

        String s, rpat = pat;
        // Defaults for parts the text may omit: no count and an interval of 1.
        numInstances = -1;
        interval = 1;
           
        // The first token is checked as the RRULE prefix, case-insensitively, only when a ":" is
        // present; the second token becomes the rule and any later tokens are ignored.
        if (st.countTokens() > 1)
        {   
            s = st.nextToken();
            if (s != null && !s.equalsIgnoreCase("RRULE"))
                throw new IllegalArgumentException("Not a Recurrence Pattern");
            rpat = st.nextToken();
        }   

        // The tokenizer skips empty segments such as those from ";;".
        st = new StringTokenizer(rpat, ";");
        while (st.hasMoreTokens())
        {
            s = st.nextToken();
            processParams(s);
        }

    }

    /**
     * Unlike the String constructors, this matches the name case-sensitively, so "daily" is
     * refused with INVALID_PROPERTY_VALUE.
     */
    public void setFrequency(String freq) throws PropertiesException
    {
        Integer val = (Integer)freqTable.get(freq);
        int fr = 0;

        if (val == null)
            throw new PropertiesException("RecurrencePattern:Invalid frequency value", PropertiesException.INVALID_PROPERTY_VALUE);
        else frequency = val.intValue();
            return;
    }

    public void setUntilDate(DateTime dtUntil)
    {
        this.dtUntil = dtUntil;
        return;
    }

    /**
     * Passing null removes BYMONTH from the generatePattern output; the other BY setters work the
     * same way for their parts.
     */
    public void setByMonth(String monthList)
    {
        byMonthList = monthList;
        return;
    }

    public void setByDay(String dayList)
    {
        byDayList = dayList;
        return;
    }

    public void setByHour(String hourList)
    {
        byHourList = hourList;
        return;
    }

    public void setByMinute(String minList)
    {
        byMinuteList = minList;
        return;
    }

    public void setBySecond(String secList)
    {
        bySecondsList = secList;
        return;
    }

    public void setByMonthDay(String mDayList)
    {
        byMonthDayList = mDayList;
        return;
    }

    public void setByYearDay(String yDayList)
    {
        byYearDayList = yDayList;
        return;
    }

    public void setByWeekNumber(String weekNumList)
    {
        byWeekNumberList = weekNumList;
        return;
    }

    public void setInstancePos(String posList)
    {
        byInstancePosList = posList;
        return;
    }

    public void setWeekStart(String wkst)
    {
        weekStart = wkst;
        return;
    }

    public void setInterval(int interval)
    {
        this.interval = interval;
    }

    public int getInterval()
    {
        return this.interval;
    }


    /**
     * Reverse lookup that scans every freqTable entry for the one whose code equals frequency; for
     * example, 40 yields "DAILY". Returns null when no entry matches.
     */
    public String getFrequency()
    {
        Integer val = new Integer(frequency);
        int len = freqTable.size();
        String key;
        Enumeration keys = freqTable.keys();
        for (int i = 0; i < len; i++)
        {
            key = (String)keys.nextElement();
            if (((Integer)freqTable.get(key)).equals(val))
                return key;
        }
        return null;
    }

    public DateTime getUntilDate()
    {
        return dtUntil;
    }

    /**
     * -1 when no count was given.
     */
    public int getCount()
    {
        return numInstances;
    }

    public String getByMonth()
    {
        return byMonthList;
    }

    public String getByDay()
    {
        return byDayList;
    }

    public String getByHour()
    {
        return byHourList;
    }

    public String getByMinute()
    {
        return byMinuteList;
    }

    public String getBySecond()
    {
        return bySecondsList;
    }

    public String getByMonthDay()
    {
        return byMonthDayList;
    }

    public String getByYearDay()
    {
        return byYearDayList;
    }

    public String getByWeekNumber()
    {
        return byWeekNumberList;
    }

    public String getByInstancePos()
    {
        return byInstancePosList;
    }

    public String getWeekStart()
    {
        return weekStart;
    }

    /**
     * FREQ and INTERVAL always come first, then UNTIL if set, otherwise COUNT unless it is -1,
     * then WKST and the BY lists in a fixed order. For example, new RecurrencePattern("daily", 2,
     * 5) gives "FREQ=DAILY;INTERVAL=2;COUNT=5;WKST=MO". The text has no "RRULE:" prefix, and the
     * String constructor does not need one.
     */
    public String generatePattern()
    {
        String pat = "FREQ=" + getFrequency();
        pat += ";INTERVAL=" + interval;

        // When both were parsed, UNTIL is written and COUNT is dropped.
        if (dtUntil != null)
            pat += ";UNTIL=" + dtUntil.toISO8601();
        else
        {
            if (numInstances != -1)
                pat += ";COUNT=" + numInstances;
        }

        pat += getListParam("WKST", weekStart);
        pat += getListParam("BYSECOND",bySecondsList);
        pat += getListParam("BYMINUTE", byMinuteList);
        pat += getListParam("BYHOUR",byHourList);
        pat += getListParam("BYDAY", byDayList);
        pat += getListParam("BYMONTH",byMonthList);
        pat += getListParam("BYMONTHDAY", byMonthDayList);
        pat += getListParam("BYYEARDAY", byYearDayList);
        pat += getListParam("BYWEEKNO", byWeekNumberList);
        pat += getListParam("BYSETPOS",byInstancePosList);

        return pat;
    }

    public String toRFC2445()
    {
        return generatePattern();
    }

    /**
     * Filled in the static block below and only read afterwards; the keys are upper-case and are
     * matched exactly.
     */
    private static final Hashtable paramTable = new Hashtable();
    private static final Hashtable freqTable = new Hashtable();

    static
    {
        paramTable.put("FREQ", new Integer(FREQ));
        paramTable.put("INTERVAL", new Integer(INTERVAL));
        paramTable.put("COUNT", new Integer(COUNT));
        paramTable.put("UNTIL", new Integer(UNTIL));
        paramTable.put("BYSECOND", new Integer(BYSECOND));
        paramTable.put("BYMINUTE", new Integer(BYMINUTE));
        paramTable.put("BYHOUR", new Integer(BYHOUR));
        paramTable.put("BYMONTH", new Integer(BYMONTH));
        paramTable.put("BYMONTHDAY", new Integer(BYMONTHDAY));
        paramTable.put("BYDAY", new Integer(BYDAY));
        paramTable.put("WKST", new Integer(WKST));
        paramTable.put("BYWEEKNO", new Integer(BYWEEKNO));
        paramTable.put("BYYEARDAY", new Integer(BYYEARDAY));
        paramTable.put("BYSETPOS", new Integer(BYSETPOS));

        freqTable.put("SECONDLY", new Integer(SECONDLY));
        freqTable.put("MINUTELY", new Integer(MINUTELY));
        freqTable.put("HOURLY", new Integer(HOURLY));
        freqTable.put("DAILY", new Integer(DAILY));
        freqTable.put("WEEKLY", new Integer(WEEKLY));
        freqTable.put("MONTHLY", new Integer(MONTHLY));
        freqTable.put("YEARLY", new Integer(YEARLY));
    }
    
}
