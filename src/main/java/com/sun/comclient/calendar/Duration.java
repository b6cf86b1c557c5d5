/*
 * Represents a signed span of time, either as a whole number of weeks or as days, hours, minutes
 * and seconds. It can be built from unit counts, from a second count, from the gap between two
 * DateTime values, or from duration text such as P2W or PT15M, with or without a DURATION: label.
 * The numeric constructors go through the range-checked day/hour/minute/second initializer, and
 * the second-count path applies the sign only after that initializer has reset it. toRFC2445
 * rebuilds the text form, toSeconds flattens everything into one signed count, and DateTime.add
 * reads the sign and units through the getters.
 */
package com.sun.comclient.calendar;

import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.StringTokenizer;

public class Duration {

    /**
     * Fixed conversion factors: a day is 86400 seconds and a week 604800, with no calendar or
     * daylight-saving adjustment.
     */
    private static final int MINUTE_2_SECONDS = 60;
    private static final int HOUR_2_MINUTES = 60;
    private static final int HOUR_2_SECONDS = HOUR_2_MINUTES * MINUTE_2_SECONDS;
    private static final int DAY_2_HOURS = 24;
    private static final int DAY_2_MINUTES = DAY_2_HOURS * HOUR_2_MINUTES;
    private static final int DAY_2_SECONDS = DAY_2_HOURS * HOUR_2_SECONDS;
    private static final int WEEK_2_DAYS = 7;
    private static final int WEEK_2_HOURS = WEEK_2_DAYS * DAY_2_HOURS;
    private static final int WEEK_2_MINUTES = WEEK_2_DAYS * DAY_2_MINUTES;
    private static final int WEEK_2_SECONDS = WEEK_2_DAYS * DAY_2_SECONDS;

    private static final int NEGATIVE_SIGN = -1;
    private static final int POSITIVE_SIGN = 1;

    private int weeks = 0;
    private int days  = 0;
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    /**
     * The constructors keep this at -1 or 1.
     */
    private int sign = POSITIVE_SIGN;

    public Duration() {
    }

    /**
     * creates a duration with a week specified. That is all the other units are initialized to zero.
     */
    public Duration(int weeks) throws PropertiesException {
	// Weeks must be at least 1 here; all other units stay zero, so toRFC2445 writes only the week
	// count.
	if (weeks <1) throw new PropertiesException("Invalid weeks value", PropertiesException.INVALID_PROPERTY_VALUE);
	this.weeks = weeks;
    }

    public Duration(int hours, int minutes) throws PropertiesException {
	_init(0, hours, minutes, 0);
    }
    
    public Duration(int days, int hours, int minutes, int seconds) throws PropertiesException {
	_init(days, hours, minutes, seconds);
    }
    
    /**
     * Each unit is checked against its range (days 0–366, hours 0–23, minutes and seconds 0–59)
     * before any field is written. Weeks are cleared and the sign forced positive, so a caller
     * that needs a negative span must set it afterwards.
     */
    private void _init(int days, int hours, int minutes, int seconds) throws PropertiesException {
	if(days < 0 || days > 366) throw new PropertiesException("Invalid days value", PropertiesException.INVALID_PROPERTY_VALUE);
	if(hours < 0 || hours > 23) throw new PropertiesException("Invalid hours value", PropertiesException.INVALID_PROPERTY_VALUE);
	if(minutes < 0 || minutes > 59) throw new PropertiesException("Invalid minutes value", PropertiesException.INVALID_PROPERTY_VALUE);
	if(seconds < 0 || seconds > 59) throw new PropertiesException("Invalid seconds value", PropertiesException.INVALID_PROPERTY_VALUE);
	
	this.days = days;
	this.hours = hours;
	this.minutes = minutes;
	this.seconds = seconds;
	this.sign = POSITIVE_SIGN;
	this.weeks = 0;
    }
    
    /**
     * Splits an absolute second count starting from the smallest unit: 250112 gives 32 seconds,
     * then 1680 s of minutes (28), then 75600 s of hours (21), leaving 172800 s or 2 days. More
     * than 366 days makes the days check throw.
     */
    private void _init(long seconds) throws PropertiesException {
	
	int sign = POSITIVE_SIGN;
	// The magnitude is split and the sign is kept apart, because the range checks reject negative
	// units.
	if (0L > seconds) {
	    seconds = -1L * seconds;
	    sign = NEGATIVE_SIGN;
	}
	
	int secs = (int) seconds % MINUTE_2_SECONDS;
	seconds -= secs;
	
	int minutes = (int) (seconds % HOUR_2_SECONDS) / MINUTE_2_SECONDS;
	seconds = seconds - (minutes * MINUTE_2_SECONDS);
	
	int hours = (int) (seconds % DAY_2_SECONDS) / HOUR_2_SECONDS;
	seconds = seconds - (hours * HOUR_2_SECONDS);
	
	int days = (int) seconds / DAY_2_SECONDS;
	
	_init(days, hours, minutes, secs);
	
	// Set only after _init, which would otherwise overwrite a negative sign with a positive one.
	setSign(sign);
	
    }
    

    /**
     * creates a duration DAYS/HOURS/MINUTES/SECONDS represented by given seconds (long value).

       eg., 250112 (seconds value) = 02/21:28:32
     * @param seconds           duration given in seconds
     * @throws PropertiesException if duration broken to days/hours etc violate constraints.
     */
    public Duration(long seconds) throws PropertiesException {

	_init(seconds);

    }

    /**
     * creates a duration between two given dates, DAYS/HOURS/MINUTES/SECONDS.
     * @param startDate         starting date, positive sign assumed.
     * @param endDate           ending date, negative sign assumed.
     * @throws PropertiesException if duration broken to days/hours etc violate constraints.
     * @throws IllegalArgumentException if given dates are null.
     */
    public Duration(DateTime startDate, DateTime endDate) throws PropertiesException, IllegalArgumentException {
	
	if (null == startDate) {
	    throw new IllegalArgumentException("null startDate");
	}

	if (null == endDate) {
	    throw new IllegalArgumentException("null endDate");
	}

	// Start minus end, so the result is negative when startDate is earlier: going from 10:00 to
	// 11:30 gives -5400000 ms, a negative span of 1 hour 30 minutes.
	long millSecsDiff = ((startDate.getTime()).getTime() - (endDate.getTime()).getTime());
	// Integer division drops the millisecond remainder toward zero, so -1500 ms becomes -1 s.
	long secsDiff = (millSecsDiff/1000L);

	_init(secsDiff);


    }

    /**
     * Parses text such as P2W, -P1DT2H or PT15M. Parsed values are stored as read, without the
     * range checks of the numeric constructors.
     */
    public Duration(String rfcFormat) throws PropertiesException, IllegalArgumentException {

        if(null == rfcFormat) {
            throw new IllegalArgumentException("null rfcFormat");
        }
        
        String value = "";
        String text = rfcFormat;

        boolean timePresent = false;
        boolean numPresent  = false;

        int curValue = 0; // current numeric value

        // The prefix is accepted only when splitting on colons gives exactly a name and a value;
        // the value becomes the text to parse.
        if (rfcFormat.startsWith("DURATION")) {
            // lets parse out the text portion
            StringTokenizer tok = new StringTokenizer(rfcFormat, ":");
            
            if (tok.countTokens() != 2) {
                throw new PropertiesException("Duration:Invalid format.");
            }
            tok.nextToken(); // read name
            text = tok.nextToken(); // read value
            
        }

        StreamTokenizer st  = new StreamTokenizer(new StringReader(text));

        try {

            // With the designator letters made ordinary, each is returned as its own character
            // token instead of part of a word, so P2D tokenizes as P, 2, D. '+' is already
            // ordinary, and a '-' not followed by a digit is also returned as a character.
            st.ordinaryChar('D');
            st.ordinaryChar('W');
            st.ordinaryChar('H');
            st.ordinaryChar('M');
            st.ordinaryChar('S');
            st.ordinaryChar('P');
            st.ordinaryChar('T');
            // check sign

            char ch = (char)st.nextToken();

            if (ch != 'P' && ch != '-' && ch != '+') {
                throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
            }

            // A leading sign must be followed by P; a '-' makes the duration negative.
            if (ch == '-' || ch == '+') {
                this.sign = (ch == '-') ? NEGATIVE_SIGN : POSITIVE_SIGN;
                ch = (char)st.nextToken();
                if (ch != 'P') {
                    throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
                }
            }

            boolean daysSeen = false;

            // read in first token
            st.nextToken();
            // After P comes either a count or T. A count must be followed by W or D; W ends
            // parsing at once, so anything after it is ignored and the other units stay zero.
            if (st.ttype == StreamTokenizer.TT_NUMBER) {
                curValue = (int)st.nval;
                ch = (char)st.nextToken();

                if (ch == 'W') {
                    this.weeks = curValue;
                    return;
                } else if (ch == 'D') {
                    this.days = curValue;
                    daysSeen = true;
                } else {
                    throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
                }

                // After days the text may end, as in P3D, or go on with T; any other token is
                // rejected.
                ch = (char)st.nextToken();
                if ((st.ttype != StreamTokenizer.TT_EOF) && ch != 'T') {
                    throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
                }
            } else if ((char)st.ttype != 'T') {
                throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
            }


            // The time part takes number and designator pairs in any order, and a repeated
            // designator overwrites the earlier value. A designator with no number right before it
            // is rejected, and valSeen counts both numbers and designators.
            boolean numState = false;
            int valSeen = 0;

            while (st.nextToken() != StreamTokenizer.TT_EOF) {

                switch (st.ttype) {
                case StreamTokenizer.TT_NUMBER:
                    curValue = (int)st.nval;
                    numState = true;
                    ++valSeen;
                    break;

                default:
                    ch = (char)st.ttype;
                    if (ch != 'H' && ch != 'M' && ch != 'S') {
                        throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
                    }
                    ++valSeen;
                    if (!numState) {
                        throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
                    }
                    numState = false;
                    if (ch == 'H') {
                        this.hours = curValue;
                    } else if (ch == 'M') {
                        this.minutes = curValue;
                    } else if (ch == 'S') {
                        this.seconds = curValue;
                    }
                }

            }

            // Without days, at least one number and one designator must follow T, so PT alone
            // fails; with days, a bare trailing T as in P1DT is accepted.
            if (false == daysSeen && valSeen < 2) {
                throw new PropertiesException("Duration:"+PropertiesException.errorMessages[PropertiesException.INVALID_PROPERTY_VALUE]);
            }

        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)e;
            }
            if (e instanceof PropertiesException) {
                throw (PropertiesException)e;
            }
        }


    }

    public int getSign() {
	return (sign<0)?NEGATIVE_SIGN:POSITIVE_SIGN;
    }

    public int getWeeks() {
	return weeks;
    }
    
    public int getDays() {
	return days;
    }
    
    public int getHours() {
	return hours;
    }
    
    public int getMinutes() {
	return minutes;
    }
    
    public int getSeconds() {
	return seconds;
    }

    /**
     * Any negative value marks the span negative, and zero or positive values read back as
     * positive through getSign.
     */
    public void setSign(int sign) {
	this.sign = sign;
    }
    
    /**
     * The sign goes before P, so a negative two-hour span gives DURATION:-PT2H, which the string
     * constructor reads back after stripping the DURATION: label.
     */
    public String toRFC2445() {
	    String rfc = "DURATION:";
	    if (this.sign < 0) rfc += "-";
	    rfc += "P";
	    // Weeks are written alone. For example, 2 days, 3 hours and 5 seconds give
	    // "DURATION:P2DT3H5S", and a zero duration gives "DURATION:PT0S".
	    if (this.weeks > 0) {rfc += this.weeks+"W"; return rfc; }
	    if (this.days > 0) rfc += this.days+"D";

	    if ((this.hours + this.minutes + this.seconds) >0) {
		rfc += "T";
		if (this.hours > 0) rfc += this.hours+"H";
		if (this.minutes > 0) rfc += this.minutes+"M";
		if (this.seconds > 0) rfc += this.seconds+"S";
	    }
	    if ((this.days + this.hours + this.minutes + this.seconds) == 0) rfc += "T0S";
	    return rfc;
    }
    
    public long toSeconds() {
	// Weeks and days count as a fixed WEEK_2_SECONDS and DAY_2_SECONDS. For example, -P1DT2H gives
	// -93600.
	return getSign()*((getSeconds()+getMinutes() * MINUTE_2_SECONDS + getHours() * HOUR_2_SECONDS + getDays() * DAY_2_SECONDS + getWeeks() * WEEK_2_SECONDS));
    }
    
    
    
}
