package com.sun.comclient.calendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * The data-type class that models the concept of free/busy in CAP.
 * Each free/busy time period is an <code>object instance</code> of this class.
 *
 * <p>Objects of this type are immutable.  In additon, aside from methods 
inherited from the java.lang.object class, methods in this class do NOT have 
any side effects.
 * @see VFreeBusy
 */
 
public class FreeBusy {
	
	private static final String FREEBUSY = "FREEBUSY";
	private static final String FBTYPE = "FBTYPE";
	private static final String DURATION = "DURATION";
	
	/**
	 * Both constructors overwrite every field. Exactly one of dtend and duration is non-null, and
	 * hasDuration says which one.
	 */
	private String fbtype = "BUSY";
	private DateTime dtstart = null;
	private DateTime dtend = null;
	private Duration duration = null;
	private boolean hasDuration = false;
	
	/**
	 * Number of leading characters cut from Duration.toRFC2445() output. "DURATION:" is 9
	 * characters, so only the part after the colon is kept.
	 */
	private final static int rfcDurationPrefixLength =
		(DURATION + ":").length();
	
	/**
	* Constructor
	*
	* @param	fbtype	The free/busy type
	* @param	dtstart	The start date
	* @param	dtend	The end date
	*/
	public FreeBusy(String fbtype, DateTime dtstart, DateTime dtend) throws IllegalArgumentException
	{
		if(null == fbtype)
			throw new IllegalArgumentException("input given for \"fbtype\" argument was found to be null");
		if(null == dtstart)
			throw new IllegalArgumentException("input given for \"dtstart\" argument was found to be null");
		if(null == dtend)
			throw new IllegalArgumentException("input given for \"dtend\" argument was found to be null");
		
		this.fbtype = fbtype;
		this.dtstart = dtstart;
		this.dtend = dtend;
		this.duration= null;
		this.hasDuration = false;
	}
	
	/**
	* Constructor
	*
	* @param	fbtype	The free/busy type
	* @param	dtstart	The start date
	* @param	duration	The duration
	*/
	public FreeBusy(String fbtype, DateTime dtstart, Duration duration) throws IllegalArgumentException
	{
		if(null == fbtype)
			throw new IllegalArgumentException("input given for \"fbtype\" argument was found to be null");
		if(null == dtstart)
			throw new IllegalArgumentException("input given for \"dtstart\" argument was found to be null");
		if(null == duration)
			throw new IllegalArgumentException("input given for \"duration\" argument was found to be null");
		
		this.fbtype = fbtype;
		this.dtstart = dtstart;
		this.dtend = null;
		this.duration = duration;
		this.hasDuration = true;
	}
	
	/**
	* creates an array of FreeBusy objects from value conforming to the "FREEBUSY" property syntax specified in RFC 2445
	*
	* No time zone is supplied for converting the date/time strings.
	*
	* @param	rfcForm		The Free/Busy in RFC form
	* @throws	IllegalArgumentException thrown if input given for any argument is found to be null
	* @throws	FreeBusyException thrown if input string is found to be un-parseable 
	* @throws	PropertiesException (re)thrown if DateTime/Duration instance creation fails
	* @throws	ParseException (re)thrown if DateTime/Duration instance creation fails
	* @see		DateTime
	* @see		Duration
	*/
	public static FreeBusy[] fromRFC2445(String rfcForm)
	throws
	IllegalArgumentException,
	FreeBusyException,
	ParseException,
	PropertiesException
	{
		return fromRFC2445(rfcForm, null);
	}
	
	/**
	* creates an array of FreeBusy objects from a value conforming to the "FREEBUSY" property syntax specified in RFC 2445
	*
	* The supplied TimeZone, if not null, will be used for converting the
	* date/time strings to DateTime instances.
	* @param	rfcForm		The Free/Busy in RFC form
	* @param	timezone	The time zone used to parse the date/time strings
	* @return	an array of FreeBusy objects representing the information contained in the input
	* @throws	IllegalArgumentException thrown if input given for any argument is found to be null
	* @throws	FreeBusyException thrown if input string is found to be un-parseable 
	* @throws	PropertiesException (re)thrown if DateTime/Duration instance creation fails
	* @throws	ParseException (re)thrown if DateTime/Duration instance creation fails
	* @see		DateTime
	* @see		Duration
	*/
	public static FreeBusy[] fromRFC2445(String rfcForm, TimeZone timezone)
	throws
	IllegalArgumentException,
	FreeBusyException,
	ParseException,
	PropertiesException
	{
		if( null == rfcForm )
			throw new IllegalArgumentException("input given for \"rfcForm\" argument was found to be null");
		
		// The input is upper-cased so prefix matching ignores case. The type and the date/duration
		// strings handed on are upper-case too, e.g. "freebusy;fbtype=free:..." yields type
		// "FREE".
		String inputStr = new String(rfcForm.toUpperCase());
		String prefix1 = FREEBUSY + ":";
		String prefix2 = FREEBUSY + ";" + FBTYPE + "=";
		// This type is used only for the plain "FREEBUSY:" form, which carries no FBTYPE
		// parameter.
		String fb_type = "BUSY";
		
		if(inputStr.startsWith(prefix1))
		{
			inputStr = inputStr.substring(prefix1.length(), inputStr.length());
		}
		else if(inputStr.startsWith(prefix2))
		{
			inputStr = inputStr.substring(prefix2.length(), inputStr.length());
			int index = inputStr.indexOf(":");
			// A colon at index 0 means an empty type, as in "FREEBUSY;FBTYPE=:...", and is
			// rejected.
			if(-1 == index || inputStr.startsWith(":"))
				throw getInvalidFormatException(rfcForm);
			
			// The type runs up to the first colon, e.g. "BUSY-TENTATIVE" from
			// "FREEBUSY;FBTYPE=BUSY-TENTATIVE:...".
			fb_type = inputStr.substring(0, index);
			inputStr = inputStr.substring(index + 1, inputStr.length());
		}
		else
			throw getInvalidFormatException(rfcForm);
		
		// The value part may not be empty. StringTokenizer skips empty tokens, so a value of only
		// commas yields an empty array.
		if(0 == inputStr.length()) throw getInvalidFormatException(rfcForm);
		
		ArrayList alist = new ArrayList();
		StringTokenizer st = new StringTokenizer(inputStr, ",");
		
		while( st.hasMoreTokens() )
		{
			String nextElem = (String)st.nextElement();
			// Each period is split at its first slash, e.g. "19970308T160000Z/PT8H30M" gives a
			// start and a duration.
			int index = nextElem.indexOf("/");
			
			if(-1 == index) throw getInvalidFormatException(rfcForm);
			
			String start_part = nextElem.substring(0, index);
			String end_part = nextElem.substring(index + 1, nextElem.length());
			
			if(0 == start_part.length() || 0 == end_part.length())
				throw getInvalidFormatException(rfcForm);
			
			FreeBusy fb_object = null;
			DateTime start_time = (null == timezone) ?
			new DateTime(start_part) :
			new DateTime(start_part, timezone);
			
			// An end part starting with P is read as a duration; anything else is read as an end
			// date-time.
			if(end_part.startsWith("P") || end_part.startsWith("p"))
			{
				Duration duration = new Duration(end_part);
				fb_object = new FreeBusy(fb_type, start_time, duration);
			}
			else
			{
				DateTime end_time = (null == timezone) ?
				new DateTime(end_part) :
				new DateTime(end_part, timezone);
				
				fb_object = new FreeBusy(fb_type, start_time, end_time);
			}
			alist.add(fb_object);
		}
		// Periods keep input order. One bad period fails the whole call and returns nothing.
		FreeBusy[] fb_objects = new FreeBusy[alist.size()];
		alist.toArray(fb_objects);

		return fb_objects;
	}


	/**
	 * returns the object's value in a string representation that conforms to the RFC specifications
	 * @return	the RFC format representation of this FreeBusy instance.
	 */
	public String toRFC2445()
	{
		// FBTYPE is always written, even for BUSY, so parsed "FREEBUSY:..." input comes back in
		// the longer ";FBTYPE=" form.
		return FREEBUSY + ";" + FBTYPE + "=" + getFBtype() + ":" + getStart().toISOString() + "/" + (hasDuration() ? getDuration().toRFC2445().substring(rfcDurationPrefixLength) : getEnd().toISOString());
	}
	
	/**
	 * returns a string representation of this instance.  Includes the
	 * free/busy type, the start date, whether a duration is used, and
	 * the end date and duration (for debug use).
	 * The format of this representation, is NOT specified.
	 * @see #toRFC2445 
	 */
	public String toString() {
		return "FreeBusy[fbtype=" + getFBtype() + "; start=" + getStart().toISOString() + "; hasDuration=" + hasDuration() + "; end=" + (null == getEnd() ? null : getEnd().toISOString()) + "; duration=" + (null == getDuration() ? null : getDuration().toRFC2445().substring(rfcDurationPrefixLength)) + "]";
	}
	
	/*
	* returns the free/busy type
	*
	* @return	the string representing the type of this object
	*/
	public String getFBtype()
	{
		return fbtype;
	}
	
	/*
	* returns the start date
	*
	* @return	the DateTime object representing the start date
	*/
	public DateTime getStart()
	{
		return dtstart;
	}
	
	/*
	* returns the end date
	*
	* @return	the DateTime object representing the end date
	*/
	public DateTime getEnd()
	{
		return dtend;
	}
	
	/*
	* returns the duration
	*
	* @return	the Duration object representing the duration
	*/
	public Duration getDuration()
	{
		return duration;
	}
	
	// true if this period is given by a duration rather than an end date
	public boolean hasDuration() {
		return hasDuration;
	}
	
	/**
	 * This returns the exception rather than throwing it, so callers write "throw
	 * getInvalidFormatException(...)". The message quotes the input as given, not upper-cased.
	 */
	private static FreeBusyException getInvalidFormatException(String data)
	{
		return new FreeBusyException(new StringBuffer()
			.append("Cannot parse the input string <")
			.append(data)
			.append("> -- does not confirm to \"")
			.append(FREEBUSY)
			.append("\" property format as specified in RFC 2445")
			.toString());
	}
}
