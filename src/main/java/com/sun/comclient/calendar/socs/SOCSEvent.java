package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.Attach;
import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponentException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.OperationNotSupportedException;
import com.sun.comclient.calendar.Organizer;
import com.sun.comclient.calendar.PropertiesException;
import com.sun.comclient.calendar.RecurrencePattern;
import com.sun.comclient.calendar.VAlarm;
import com.sun.comclient.calendar.VEvent;

import java.io.BufferedReader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

/**
 *
 *
 *  A calendar component extension that is specific to SOCS protocol.
 *  This extentsion extends  com.sun.comclient.calendar.VEvent.
 *
 */

public class SOCSEvent extends VEvent {
    /**
     * The attendee property.
     */
    public static final String ATTENDEE = "ATTENDEE";

    /**
     * The comment property.
     */
    public static final String COMMENT = "COMMENT";

    /**
     * The contact property.
     */
    public static final String CONTACT = "CONTACT";

    /**
     * The date and time appointment was created property.
     */
    public static final String DTSTAMP = "DTSTAMP";

    /**
     * The start time of an appointment property.
     */
    public static final String DTSTART = "DTSTART";

    /**
     * The duration property.
     */
    public static final String DURATION = "DURATION";

    /**
     * The organizer property.
     */
    public static final String ORGANIZER = "ORGANIZER";

    /**
     * The request-status property.
     */
    public static final String RSTATUS = "REQUEST-STATUS";

    /**
     * The UID property.
     */
    public static final String UID = "UID";

    /**
     * The URL property.
     */
    public static final String URL = "URL";

    /**
     * The related calid property.
     */
    public static final String CALID = "RELATIVE-CALID";

    /**
     * The alarm component property.
     */
    public static final String ALARM_COMPONENT = "ALARM";

    /**
     * The attachments property.
     */
    public static final String ATTACHMENT = "ATTACH";

    /**
     * The categories property.
     */
    public static final String CATEGORIES = "CATEGORIES";

    /**
     * The classification property.
     */
    public static final String CLASSIFICATION = "CLASS";

    /**
     * The creation date and time property.
     */
    public static final String CREATED = "CREATED";

    /**
     * The description property.
     */
    public static final String DESCRIPTION = "DESCRIPTION";

    /**
     * The date and time last modified property.
     */
    public static final String LAST_MODIFIED = "LAST-MODIFIED";

    /**
     * The location property.
     */
    public static final String LOCATION = "LOCATION";

    /**
     * The GEO  property.
     */
    public static final String GEO = "GEO";

    /**
     * The priority property.
     */
    public static final String PRIORITY = "PRIORITY";

    /**
     * The recurrence-id property.
     */
    public static final String RECURRENCE_ID = "RECURRENCE-ID";

    /**
     * The related-to property.
     */
    public static final String RELATED_TO = "RELATED-TO";

    /**
     * The resources property.
     */
    public static final String RESOURCES = "RESOURCES";

    /**
     * The sequence number property.
     */
    public static final String SEQUENCE = "SEQUENCE";

    /**
     * The status property.
     */
    public static final String STATUS = "STATUS";

    /**
     * The summary property.
     */
    public static final String SUMMARY = "SUMMARY";

    /**
     * The exception dates property.
     */
    public static final String EXCEPTION_DATES = "EXDATE";

    /**
     * The exception rule property.
     */
    public static final String EXCEPTION_RULE = "EXRULE";

    /**
     * The recurrence dates property.
     */
    public static final String RECURRENCE_DATES = "RDATE";

    /**
     * The recurrence rule property.
     */
    public static final String RECURRENCE_RULE = "RRULE";

    /**
     * The transp property.
     */
    public static final String TRANSP = "TRANSP";

    /**
     * Constant for calendar component classification.
     */
    public static final String CLASSIFICATION_CONFIDENTIAL = "CONFIDENTIAL";

    /**
     * Constant for calendar component classification.
     */
    public static final String CLASSIFICATION_PRIVATE = "PRIVATE";

    /**
     * Constant for calendar component classification.
     */
    public static final String CLASSIFICATION_PUBLIC = "PUBLIC";

    /**
     * Constant for calendar component status .
     */
    public static final String STATUS_TENTATIVE = "TENTATIVE";

    /**
     * Constant for calendar component status .
     */
    public static final String STATUS_CONFIRMED = "CONFIRMED";

    /**
     * Constant for calendar component status .
     */
    public static final String STATUS_CANCELLED = "CANCELLED";

    /**
     * The method property .
     */
    public static String METHOD = "X-JCAPI-COMPONENTPROPS-METHOD";

    /**
     * The timezone property.
     */
    public static String TIMEZONE = "X-JCAPI-COMPONENTPROPS-TZID";

    /**
     * The storetype property.
     */
    public static String STORETYPE = "X-JCAPI-COMPONENTPROPS-STORETYPE";

    /**
     * The replace property..
     */
    public static String REPLACE = "X-JCAPI-COMPONENTPROPS-REPLACE";

    /**
     * Constant for store type property.
     */
    public static int STORETYPE_NONE = 0;

    /**
     * Constant for store type property.
     */
    public static int STORETYPE_CREATE = 1;

    /**
     * Constant for store type property.
     */
    public static int STORETYPE_MODIFY = 2;

    /**
     * Constant for replace property.
     */
    public static int REPLACE_APPEND = 0;

    /**
     * Constant for replace property.
     */
    public static int REPLACE_UPDATE = 1;

    /**
     * The accepted status values.
     */
    private static final Hashtable _statusValues = new Hashtable();
    
    /**
     * The accepted classification values.
     */
    private static final Hashtable _classificationValues = new Hashtable();

    /**
     * Change flags, one per editable field. Adders, removers and setters raise them;
     * loadFromStream clears them all at its end, so values read from the server count as
     * unchanged. parseToSOCS uses them to choose replace=1 and to send empty values for fields
     * that were emptied.
     */
    private boolean hasAttendeeChanged = false;
    private boolean hasAttachmentChanged = false;
    private boolean hasAlarmChanged = false;
    private boolean hasCategoryChanged = false;
    private boolean hasContactChanged = false;
    private boolean hasDescriptionChanged = false;
    private boolean hasExceptionDateChanged = false;
    private boolean hasExceptionRuleChanged = false;
    private boolean hasLocationChanged = false;
    private boolean hasResourceChanged = false;
    private boolean hasRelatedToChanged = false;
    private boolean hasRecurrenceDateChanged = false;
    private boolean hasRecurrenceRuleChanged = false;
    private boolean hasSummaryChanged = false;
    private boolean hasUrlChanged = false;

    /**
     * WCAP protocol version as an integer, 0 until known. Values of 300 and above enable store
     * type, replace and the empty arguments that clear fields on an update.
     */
    private int wcapVersionInUse = 0;

    // initialize the Hashtables
    static {
	// Only the keys matter: membership is the test in setStatus and setClassification, and the
	// values are placeholders.
	_statusValues.put(STATUS_TENTATIVE, "Dummy1");
	_statusValues.put(STATUS_CONFIRMED, "Dummy2");
	_statusValues.put(STATUS_CANCELLED, "Dummy3");

	_classificationValues.put(CLASSIFICATION_CONFIDENTIAL, 
				  "Dummy1");
	_classificationValues.put(CLASSIFICATION_PRIVATE, "Dummy2");
	_classificationValues.put(CLASSIFICATION_PUBLIC, "Dummy3");
    }

    /**
     * This is the default constructor.
     */
    public SOCSEvent() {
	// A new event is timed, not all-day, until setAllDay or a date-only start says otherwise.
	this.allDay = false;
    }

    /**
     * This initializes an object of this class with the given parameters.
     * @param DateTime   dtstart   start time of an event component. This is a mandatory parameter.
     * @param DateTime   dtend   end time of an event component. This is a mandatory parameter.
     */
    public SOCSEvent(DateTime dtstart, DateTime dtend)  {
        // An exception from either setter is dropped, leaving the event without that time.
        try {
            this.setStartTime(dtstart);
            this.setEndTime(dtend);
        } catch(Exception e) { ; }
    }

    /**
     * This initializes an object of this class with the given parameters.
     * @param DateTime   dtstart   start time of an event component. This is a mandatory 
     *                             parameter.
     * @param DateTime   dtend   end time of an event component. This is a mandatory parameter.
     * @param String   summary   summary field for the event(eg., subject line). 
     *                          This is a mandatory paramater.
     */
    public SOCSEvent(DateTime dtstart, DateTime dtend, String summary) {
	this(dtstart, dtend);
	this.setSummary(summary);
    }
  
    /**
     * This initializes an object of this class with the given parameters.
     * @param DateTime   dtstart   start time of an event component. This is a mandatory 
     *                             parameter.
     * @param String   summary   summary field for the event(eg., subject line). This is 
     *                           a mandatory parameter.
     */
    public SOCSEvent(DateTime dtstart, String summary) {
        try {
            this.setStartTime(dtstart);
            this.setSummary(summary);
	    // The one-date form makes an all-day event and sets no end time.
	    this.setAllDay(true);
        } catch(Exception e) {;}
    }
    
    /**
     * This initializes an object of this class with the given parameters.
     * @param String   uid   unique Id for the event component to be used as the
     *                       primary key. This is a mandatory parameter.
     * @param DateTime   start   start time of an event. This is a 
     *                           mandatory parameter.
     * @param DateTime   end   end time of an event. This is a mandatory parameter.
     * @param String   summary   summary field for the event(eg., subject line). 
     *                           This is a mandatory parameter.
     * @param String   description    description field for the event. This is an
     *                                optional parameter. 
     */
    public SOCSEvent(String  uid, DateTime start, DateTime end, 
		   String summary, String description) {
	this(start, end, summary);
	this.setID(uid);
	this.setDescription(description);
    }
    
    /**
     * This initializes an object of this class with the given parameters.
     * @param DateTime   dtstart   start time of an event. This is a mandatory 
     *                          parameter.
     * @param DateTime   dtend   end time of an event. This is a mandatory parameter.
     * @param String   summary   summary field for the event(eg., subject line).
     *                           This is a mandatory parameter.
     * @param String   description    description field for the event. This is an 
     *                                optional parameter.
     */
    public SOCSEvent(DateTime dtstart, DateTime dtend, 
		   String summary, String description) {
        this(dtstart, dtend, summary);
	this.setDescription(description);
    }

	/**
	 * Splits src at delim into at most limit pieces; the last piece keeps any further delimiters.
	 * The array always has limit slots, and slots not reached stay null. Example: ("a:b:c", ':',
	 * 2) gives {"a", "b:c"}, and ("abc", ':', 2) gives {"abc", null}.
	 */
	private String[] _split(String src, char delim, int limit) {
		String[] result = new String[limit];
		int len = src.length();
		int start = 0;
		int count = 0;

		for (int i = 0; i < len; i++) {
			if (src.charAt(i) == delim) {
				// Once limit-1 pieces are cut the scan stops, so the rest of the string goes whole
				// into the last slot.
				if (count >= (limit - 1)) break;
				result[count] = src.substring(start, i);
				start = i + 1;
				count++;
			}
		}

		if (count < limit) {
			// The text after the last cut becomes the final piece; with no delimiter at all it is
			// the whole string.
			result[count] = src.substring(start, len);
		}

		return result;
	}

    /**
     * This initializes an object of this class with the given parameters.
     *
     * @param   rfcFormat   a string containing event component representation 
     *                      in the format specified by rfc2445.
     * @throws  IllegalArgumentException   if format error encountered 
     *                                     while parsing the rfc format.
     * @throws  CalendarComponentException   if any error encountered while creating a calendar component.
     */
    public SOCSEvent(String rfcFormat) 
	throws IllegalArgumentException, CalendarComponentException { 
	BufferedReader eventDef = new BufferedReader(new StringReader(rfcFormat));
	try {
	    String curLine;
	    StreamTokenizer st = null;
	    curLine = eventDef.readLine();
	    st =  new StreamTokenizer(new StringReader(curLine));
            // The first line must tokenize as the word BEGIN, the character ':' and the word
            // VEVENT, in any letter case. Anything else is an IllegalArgumentException.
            if (st.nextToken() != st.TT_WORD ||
                (!st.sval.equalsIgnoreCase("BEGIN"))) {
                throw new IllegalArgumentException("Invalid VEVENT format,"+
                "incorrect BEGIN block(RFC2445)");
            }
            if ((char)st.nextToken() != ':') {
                throw new IllegalArgumentException("Invalid VEVENT format,"+
                "incorrect BEGIN block(RFC2445)");
            }
            if (st.nextToken()!=st.TT_WORD ||
                              (!st.sval.equalsIgnoreCase("VEVENT"))) {
                  throw new IllegalArgumentException("Invalid VEVENT format,"+
                  "incorrect BEGIN block(RFC2445)");
            }
	    boolean isMultiLine = false;
	    String previousKeyword = null;
	    // Each later line is matched by its first word token, upper-cased, so parameters after ';'
	    // do not change the match: for "ATTENDEE;CN=x:v" the keyword is ATTENDEE. Reading stops at
	    // the first line equal to END:VEVENT in any letter case.
	    while(!(curLine=eventDef.readLine()).equalsIgnoreCase("END:VEVENT")) {
	        st = new StreamTokenizer(new StringReader(curLine));
	        st.nextToken();
		// A line that starts with no word, such as an empty one or one starting with a digit,
		// matches no keyword and so can continue a multi-line value.
		String keyword = (st.sval == null) ? "" : st.sval.toUpperCase();
		String[] tokens = _split(curLine, ':', 2);
		if (tokens.length != 2) {
		    throw new IllegalArgumentException("Invalid VEVENT format" +
			    "(check "+keyword+"tag)");
		}

		if(keyword.equals(UID)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setID(tokens[1]);
               }
		else if(keyword.equals(DTSTART)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    // A date-only value, which toRFC2445 writes for all-day events, is read as loadFromStream
		    // reads it, in the default time zone.
		    if (SOCSUtils.isDateAllDay(tokens[1])) {
			setAllDay(true);
			setStartTime(SOCSUtils.parseToAllDayDateTime(tokens[1], TimeZone.getDefault()));
		    } else {
			setStartTime(new DateTime(tokens[1]));
		    }
               }
		else if(keyword.equals(SUMMARY)) {
                    isMultiLine = true;
                    previousKeyword = keyword;
		    setSummary(tokens[1]);
               }
                else if(keyword.equals(CALID)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setCalID(tokens[1]);
               }
		else if(keyword.equals(DTEND)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    if (SOCSUtils.isDateAllDay(tokens[1])) {
			setEndTime(SOCSUtils.parseToAllDayDateTime(tokens[1], TimeZone.getDefault()));
		    } else {
			setEndTime(new DateTime(tokens[1]));
		    }
               }
		else if(keyword.equals(DURATION)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    // setDuration throws when the DTEND property is already present.
		    setDuration(new Duration(tokens[1]));
               }
		else if(keyword.equals(DESCRIPTION)) {
                    isMultiLine = true;
                    previousKeyword = keyword;
		    setDescription(tokens[1]);
               }
		else if(keyword.equals(LOCATION)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setLocation(tokens[1]);
               }
		else if(keyword.equals(CLASSIFICATION)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setClassification(tokens[1]);
               }
		else if(keyword.equals(DTSTAMP)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setStamp(new DateTime(tokens[1]));
               } 
		else if(keyword.equals(SEQUENCE)){
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setSequence(Integer.parseInt(tokens[1]));
               }
		else if(keyword.equals(PRIORITY)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setPriority(Integer.parseInt(tokens[1]));
               }
		else if(keyword.equals(RECURRENCE_ID)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setProperty(RECURRENCE_ID, new DateTime(tokens[1]));
		}
		else if(keyword.equals(TRANSP)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setProperty(TRANSP, tokens[1]);
		}
		else if(keyword.equals(ORGANIZER)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    // The whole line goes to Organizer so that parameters such as CN are parsed there
		    // rather than lost by the colon split.
		    Organizer organizer = new Organizer(curLine);
		    setOrganizer(organizer);
               }
		else if(keyword.equals(ATTENDEE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    // Whole line for the same reason as ORGANIZER: the attendee's parameters are read by
		    // Attendee.
		    Attendee attendee = new Attendee(curLine);
		    addAttendee(attendee);
               }
		else if(keyword.equals(EXCEPTION_DATES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addExceptionDate(new DateTime(tokens[1]));
               }
		else if(keyword.equals(EXCEPTION_RULE)){
                    isMultiLine = false;
                    previousKeyword = keyword;
                    // tokens[1] is null when the line had no colon; it is then passed on as null
                    // rather than trimmed.
                    String rpStr = null == tokens[1] ? null : tokens[1].trim();
		    RecurrencePattern rpat = new RecurrencePattern(rpStr);
                    addExceptionRule(rpat);
                }
		else if(keyword.equals(RECURRENCE_DATES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addRecurrenceDate(new DateTime(tokens[1]));
                }
		else if(keyword.equals(RECURRENCE_RULE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    String rpStr = null == tokens[1] ? null : tokens[1].trim();
                    RecurrencePattern rpat = new RecurrencePattern(rpStr);
                    addRecurrenceRule(rpat);
                }
		else if(keyword.equals(STATUS)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setStatus(tokens[1]);
               }
		else if(keyword.equals(GEO)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setGeo(tokens[1]);
		}
		else if(keyword.equals(CREATED)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setProperty(CREATED, new DateTime(tokens[1]));
		}
		else if(keyword.equals(LAST_MODIFIED)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    setProperty(LAST_MODIFIED, new DateTime(tokens[1]));
		}
		else if(keyword.equals(ATTACHMENT)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    // The whole line, parameters included, is handed to Attach.
		    Attach attach = new Attach("RFC", curLine);
		    addAttachment(attach);
		}
		else if(keyword.equals(COMMENT)) {
                    isMultiLine = true;
                    previousKeyword = keyword;
		    addComment(tokens[1]);
		}
		else if(keyword.equals(CATEGORIES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addCategory(tokens[1]);
		}
		else if(keyword.equals(CONTACT)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addContact(tokens[1]);
		}
		else if(keyword.equals(RSTATUS)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addRequestStatus(tokens[1]);
		}
		else if(keyword.equals(RELATED_TO)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addRelatedTo(tokens[1]);
		}
		else if(keyword.equals(RESOURCES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    addResource(tokens[1]);
		}
		else if(curLine.equals("BEGIN:VALARM")) {
                    isMultiLine = false;
                    previousKeyword = keyword;
		    StringBuffer alarmBuf = new StringBuffer("BEGIN:VALARM\n");
		    while(!(curLine=eventDef.readLine()).equals("END:VALARM")) {
			alarmBuf.append(curLine + "\n");
		    }
		    alarmBuf.append("END:VALARM");
		    SOCSAlarm alarm = new SOCSAlarm(this, alarmBuf.toString());
		    addAlarmComponent(alarm);
		}
		else {
		    // Extension properties are ignored
		    if (curLine.startsWith("X-")) {
			continue;
		    }

		    // A line that matches no keyword continues the last SUMMARY, DESCRIPTION or COMMENT
		    // and is joined to it with a newline; after any other keyword it is dropped. Example:
		    // "SUMMARY:Team" followed by "lunch" gives the summary "Team\nlunch". This is how
		    // toRFC2445 output holding newlines is read back.
		    if (!isMultiLine)
			continue;

		    // Multi line string support
		    String temp = null;
		    if (previousKeyword.equals(SUMMARY)) {
			temp =  getSummary();
			// The whole line is appended, not a split value, so a continuation line that contains
			// colons is kept intact.
			curLine = temp + "\n" + curLine;
			this.setSummary(curLine);
		    } else if (previousKeyword.equals(DESCRIPTION)) {
			temp =  getDescription();
			curLine = temp + "\n" + curLine;
			this.setDescription(curLine);
		    } else if (previousKeyword.equals(COMMENT)) {
			// The last comment is taken out and the joined text added again, so the continued
			// comment stays last and the next continuation line extends it once more.
			String[] comment = getComments();
			temp = comment[comment.length-1];
			curLine = temp + "\n" + curLine;
			this.removeComment(temp);
			addComment(curLine);
		    }
		    // Stays in continuation mode so any number of further unmatched lines keep appending
		    // to the same value.
		    isMultiLine = true;
		    keyword = previousKeyword;
                 }
	    }
        } catch(Exception e) {
	    if (e instanceof IllegalArgumentException)
		throw (IllegalArgumentException) e;
	    if (e instanceof CalendarComponentException)
		throw (CalendarComponentException) e;
	    // Any other failure, such as a bad date or a missing END line, is a format error too.
	    throw new IllegalArgumentException("Invalid VEVENT format(RFC2445)", e);
	}
    }

    /**
     * This initializes an object of this class with the given parameters.
     *
     * @param   SOCSEvent   An existing SOCSEvent.
     * @throws  IllegalArgumentException   if format error encountered while parsing the rfc format.
     * @throws  CalendarComponentException if any error encountered while creating a calendar component.
     */
    public SOCSEvent(SOCSEvent event)
	throws IllegalArgumentException, OperationNotSupportedException,
	CalendarComponentException { 
	// Copies by writing the source out with toRFC2445 and parsing the text back, so only what
	// toRFC2445 emits is copied. METHOD is not part of that output and is carried over separately.
	this(event.toRFC2445());
	if (event.hasProperty(METHOD)) {
	    setMethod((String)event.getProperty(METHOD));
	}
	if (event instanceof SOCSEvent) {
	    // Parsing RRULE and RDATE lines raises these two flags; they are set back to the source's
	    // values so the copy reports the same recurrence changes as the original. The other change
	    // flags stay as the parse left them.
	    hasRecurrenceRuleChanged = event.hasRecurrenceRuleChanged();
	    hasRecurrenceDateChanged = event.hasRecurrenceDateChanged();
	} else {
	    hasRecurrenceRuleChanged = false;
	    hasRecurrenceDateChanged = false;
	}
    }

    /**
     * Remove the specified property.
     * @param property         the property.
     */
    public void removeProperty(String property) {
	// A null name is ignored, and the replace side effect below is skipped as well.
	if(null == property) {
	    return;
	}
        super.removeProperty(property);
        // The WCAP version is cached from the WCAP_VERSION_INT property, which loadFromStream
        // sets. A value of 0 means not yet known, and the lookup is tried again on each call.
        if (wcapVersionInUse <= 0) {
            if (hasProperty("WCAP_VERSION_INT")) {
                Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
                wcapVersionInUse = ver.intValue();
            }
        }
	// On WCAP 300 or later every removal, including the ones the remove methods make when a list
	// empties, sets REPLACE_UPDATE. A STORETYPE_MODIFY save then sends replace=1 and may send
	// empty values for cleared fields. Below 300 setReplace would throw, and that exception is
	// ignored here.
	if (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
	    try {
		setReplace(REPLACE_UPDATE);
	    } catch (OperationNotSupportedException onse1) {;}
	}
    }

    /**
     * Method to check whether the specified attendee is added to the calendar component.
     *
     * @return boolean true if attendee is present in the component else false.
     */
    public boolean hasAttendee() {
	return hasProperty(ATTENDEE);
    }
    /**
     * Method to get an attendee from the calendar component
     *
     * @param calid   the attendee.
     * @return Attendee   attendee object that matches the specified CalId.
     */
    public Attendee getAttendee(String calid) {
	// Matches on the exact, case-sensitive value; the first attendee with that value is returned.
	if (null == calid) {
	    return null;
	}
	ArrayList alist = (ArrayList)getProperty(ATTENDEE);
        if (null == alist) {
            return null;
        }
        for (int i = 0; i < alist.size(); i++) {
	    Attendee attFromList = (Attendee)alist.get(i);
	    if (calid.equals(attFromList.getValue())) {
		return attFromList;
	    }
	}
        return null;    
    }
    /**
     * Method to retrieve an array od Attendee objects from the component.
     *
     * @return Attendee[]    array of attendee objects.
     */
    public Attendee[] getAttendees() {
        // Returns null, not an empty array, when there are no attendees; every list getter in this
        // class does the same. The array is new, but its elements are the stored objects.
        ArrayList alist = (ArrayList)getProperty(ATTENDEE);
        if (null == alist) {
            return null;
        }
        Attendee[] attendees = new Attendee[alist.size()];
        return (Attendee[])alist.toArray(attendees);
    }

    /**
     * Adds a new attendee to the component
     * @param attendee   an attendee to be added to the component.
     */
    public void addAttendee(Attendee attendee) {
        // The list is kept in the properties and grown in place, so later adds need no
        // setProperty. Duplicates and nulls are not refused.
        ArrayList alist = (ArrayList)getProperty(ATTENDEE);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(attendee);
            setProperty(ATTENDEE, alist);
	    hasAttendeeChanged = true;
        } else {
            alist.add(attendee);
	    hasAttendeeChanged = true;
	}
    }

    /**
     * Removes the given attendee object from the component.
     * @param attendee   the attendee to be removed.
     */
    public void removeAttendee(Attendee attendee) {
	if (null == attendee) {
	    return;
	}
	String attVal = attendee.getValue();
	if (null == attVal) {
	    return;
	}
        ArrayList alist = (ArrayList)getProperty(ATTENDEE);
        if (null != alist) {
            for (int i = 0; i < alist.size(); i++) {
		Attendee attFromList = (Attendee)alist.get(i);
		// Only the first attendee with an equal value is removed; matching is by value, not by
		// object. A null attendee or value does nothing and leaves the flag as it was.
		if (attVal.equals(attFromList.getValue())) {
                    alist.remove(i);
                    // The property is dropped once its list empties, so hasAttendee() means at
                    // least one entry; every remove method here keeps this rule. On WCAP 300 the
                    // removeProperty call also sets REPLACE_UPDATE.
                    if (alist.size() <= 0) {
                        removeProperty(ATTENDEE);
                    }
		    hasAttendeeChanged = true;
                    return;
	        }
	    }
            return;
        } else {
            return;
	}
    }

    /**
     * Removes all the attendees from the component.
     */
    public void removeAllAttendees() {
        removeProperty(ATTENDEE);
	hasAttendeeChanged = true;
    }

    /**
     * Set event attendee change flag.
     */
    public void setAttendeeChange(boolean flag) {
	hasAttendeeChanged = flag;
    }

    /**
     * Has event attendee been changed?
     */
    public boolean hasAttendeeChanged() {
	return hasAttendeeChanged;
    }

    /**
     * Returns -1 when there is no attendee list, so callers can tell "no attendees" from a count
     * of 0. Status is compared exactly and case-sensitively.
     */
    public int getAcceptedAttendeesCount() {
        int acceptedAttendeesCount = 0;
        Attendee[] attendeeList = getAttendees();
        if(attendeeList == null)
			return -1;
		for(int i=0; i<attendeeList.length; i++) {
            if("ACCEPTED".equals(attendeeList[i].getParticipantStatus()))
                acceptedAttendeesCount++;
        }
        return acceptedAttendeesCount;
    }

    /**
     * Same -1 rule as getAcceptedAttendeesCount; counts DECLINED.
     */
    public int getDeclinedAttendeesCount() {
        int declinedAttendeesCount = 0;
        Attendee[] attendeeList = getAttendees();
        if(attendeeList == null)
			return -1;
		for(int i=0; i<attendeeList.length; i++) {
            if("DECLINED".equals(attendeeList[i].getParticipantStatus()))
                declinedAttendeesCount++;
        }
        return declinedAttendeesCount;
    }

    /**
     * Same -1 rule as getAcceptedAttendeesCount; counts TENTATIVE.
     */
    public int getTentativeAttendeesCount() {
        int tentativeAttendeesCount = 0;
        Attendee[] attendeeList = getAttendees();
        if(attendeeList == null)
			return -1;
		for(int i=0; i<attendeeList.length; i++) {
            if("TENTATIVE".equals(attendeeList[i].getParticipantStatus()))
                tentativeAttendeesCount++;
        }
        return tentativeAttendeesCount;
    }

    /**
     * Same -1 rule as getAcceptedAttendeesCount; counts NEEDS-ACTION as pending.
     */
    public int getPendingAttendeesCount() {
        int pendingAttendeesCount = 0;
        Attendee[] attendeeList = getAttendees();
        if(attendeeList == null)
			return -1;
		for(int i=0; i<attendeeList.length; i++) {
            if("NEEDS-ACTION".equals(attendeeList[i].getParticipantStatus()))
                pendingAttendeesCount++;
        }
        return pendingAttendeesCount;
    }

    /**
     * Method to retrieve an array of contacts from the component.
     *
     * @return String[]    array of contacts.
     */
    public String[] getContacts() {
        ArrayList alist = (ArrayList)getProperty(CONTACT);
        if (null == alist) {
            return null;
        }
        String[] contacts = new String[alist.size()];
        return (String[])alist.toArray(contacts);
    }

    /**
     * Adds a new contact to the component
     * @param contact   a contact to be added to the component.
     */
    public void addContact(String contact) {
	// A null contact is ignored and the flag is not raised.
	if (null == contact) {
	    return;
	}
        ArrayList alist = (ArrayList)getProperty(CONTACT);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(contact);
	    setProperty(CONTACT, alist);
	    hasContactChanged = true;
        } else {
            alist.add(contact);
	    hasContactChanged = true;
	}
    }

    /**
     * Removes the given contact object from the component.
     * @param contact   the contact to be removed.
     */
    public void removeContact(String contact) {
	if (null == contact) {
	    return;
	}
        ArrayList alist = (ArrayList)getProperty(CONTACT);
        if (null != alist) {
            for (int i = 0; i < alist.size(); i++) {
		// Only the first equal contact is removed.
		if (contact.equals((String)alist.get(i))) {
                    alist.remove(i);
                    if (alist.size() <= 0) {
                        removeProperty(CONTACT);
		    }
		    hasContactChanged = true;
                    return;
		}
            }
            return;
        } else {
            return;
	}
    }

    /**
     * Removes all the contacts from the component.
     */
    public void removeAllContacts() {
        removeProperty(CONTACT);
	hasContactChanged = true;
    }

    /**
     * Set contact change flag.
     */
    public void setContactChange(boolean flag) {
	hasContactChanged = flag;
    }

    /**
     * Has event contact been changed?
     */
    public boolean hasContactChanged() {
	return hasContactChanged;
    }

    /**
     * Method to retrieve an array of comments from the component.
     *
     * @return String[]   array of comments.
     */
    public String[] getComments() {
        ArrayList alist = (ArrayList)getProperty(COMMENT);
        if (null == alist) {
            return null;
        }
        String[] comments = new String[alist.size()];
        return (String[])alist.toArray(comments);
    }
    /**
     * Adds a new comment to the component
     * @param comment   a comment to be added to the component.
     */
    public void addComment(String comment) {
	// A null comment is ignored. Comments carry no change flag, unlike the other lists.
	if (null == comment) {
	    return;
	}
        ArrayList alist = (ArrayList)getProperty(COMMENT);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(comment);
            setProperty(COMMENT, alist);
	} else {
            alist.add(comment);
	}
    }
    
    /**
     * Removes the given comment object from the component.
     * @param comment   the comment to be removed.
     */ 
    public void removeComment(String comment) {
	if (null == comment) {
	    return;
	}
        ArrayList alist = (ArrayList)getProperty(COMMENT);
        if (null != alist) {
            for (int i = 0; i < alist.size(); i++) {
		if (comment.equals((String)alist.get(i))) {
                    alist.remove(i);
                    if (alist.size() <= 0) {
                        removeProperty(COMMENT);
		    }
                    return;
		}
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Removes all the comments from the component.
     */
    public void removeAllComments() {
        removeProperty(COMMENT);
    }
    
    /** 
     * Method to retrieve the date and time appointment was created from the component.
     *
     * @return DateTime   date and time appointment was created.
     */
    public DateTime getStamp() {
        return (DateTime)getProperty(DTSTAMP);
    }

    /**
     * Sets the date and time appointment was created to the component.
     * @param DateTime   dtstamp date and time appointment was created.
     */
    public void setStamp(DateTime dtstamp) {
        setProperty(DTSTAMP, dtstamp);
    }
    
    /**
     * This method get the duration of an event component.
     * @return Duration   duration of the event.
     */
    public Duration getDuration() {
        return (Duration)getProperty(DURATION);
    }
    
    /**
     * Method to retrieve organizer object from the component.
     *
     * @return Organizer   organizer object.
     */
    public Organizer getOrganizer() {
        return (Organizer)getProperty(ORGANIZER);
    }
    
    /**
     * Sets the given organizer to the component.
     * @param organizer   organizer to be assigned for the component.
     */
    public void setOrganizer(Organizer organizer) {
        setProperty(ORGANIZER, organizer);
    }

	/**
	 * Method to check whether calid and organizer are same
	 * @param calId
	 * @return true if the organizer is equal to calId, else returns false
	 */
	public boolean isCalIdTheOrganizer(String calId) {
        // Exact, case-sensitive comparison; a null calId or an organizer without a value gives
        // false.
        if(hasProperty(ORGANIZER)) {
            String orgValue = null;
            orgValue = this.getOrganizer().getValue();
            if(orgValue == null)
                return false;
            if(orgValue.equals(calId))
                return true;
            else
                return false;
        }
        return false;
    }
    /**
     * Method to retrieve array of request status from the compnent.
     *
     * @return String[]   array of request status.
     */
    public String[] getRequestStatus() {
        ArrayList alist = (ArrayList)getProperty(RSTATUS);
        if (null == alist) {
            return null;
        }
        String[] requeststatus = new String[alist.size()];
        return (String[])alist.toArray(requeststatus);
    }

    /**
     * Adds a new request status.
     *
     * @param   requeststatus  a request status to be added to the component.
     */
    public void addRequestStatus(String requeststatus) {
        ArrayList alist = (ArrayList)getProperty(RSTATUS);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(requeststatus);
            setProperty(RSTATUS, alist);
	} else {
            alist.add(requeststatus);
	}
    }

    /**
     * Removes the given request status object from the component.
     *
     * @param   requeststatus   the request status to be removed.
     */
    public void removeRequestStatus(String requeststatus) {
        ArrayList alist = (ArrayList)getProperty(RSTATUS);
        if (null != alist) {
	    // Only the first equal entry is removed; request status carries no change flag.
	    int rstatusIndex = alist.indexOf(requeststatus);
	    if (-1 != rstatusIndex) {
                alist.remove(rstatusIndex);
                if (alist.size() <= 0) {
                    removeProperty(RSTATUS);
		}
	    }
	}
    }

    /**
     * Removes all request status from the component.
     */
    public void removeAllRequestStatus() {
        removeProperty(RSTATUS);
    }
     
     /**
     * Method to retrieve Unique Identifier from the component.
     *
     * @return   String  unique identifier.
     */
    public String getID() {
        return (String)this.getProperty(UID);
    }

    /**
     * Sets the given unique identifier to the component.
     *
     * @param   String  unique identifier to be assigned for the component.
     */
    public void setID(String uid) {
        setProperty(UID, uid);
    }

	/**
	 * Gets the event URL
	 * @return event URL
	 */
	public String getUrl() {
		return (String) getProperty(URL);
	}

	/**
	 * Sets the event URL
	 */
	public void setUrl(String url) {
		// Raises the URL flag so an update on WCAP 300 can send an empty icsUrl once the URL is
		// null.
		setProperty(URL, url);
		hasUrlChanged = true;
	}

    /**
     * Set event URL change flag.
     */
    public void setUrlChange(boolean flag) {
	hasUrlChanged = flag;
    }

    /**
     * Has event URL been changed?
     */
    public boolean hasUrlChanged() {
	return hasUrlChanged;
    }

    /**
     * Method to retrieve Related Calendar Identifier from the component.
     *
     * @return   String  Related Calendar Identifier.
     */
    public String getCalID() {
        return (String)this.getProperty(CALID);
    }

    /**
     * Sets the given Related Calendar Identifier to the component.
     *
     * @param   String  Related Calendar Identifier to be assigned for the component.
     */
    public void setCalID(String id) {
        setProperty(CALID, id);
    }
    
    /**
    * This method get the start time of the event.
    * @return DateTime start time of the event.
    */
    public DateTime getStart() {
        return (DateTime)getProperty(DTSTART);
    }
    
    /**
     * This method sets the start time of an event.
     * @param DateTime   dtstart   start time of the event.
     */
    public void setStart(DateTime dtstart) {
        setProperty(DTSTART, dtstart);
    }
    
    /**
     * This method get the end time of the event.
     * @return DateTime end time of the event.
     */
    public DateTime getEnd() {
        return (DateTime)getProperty(DTEND);
    }
    
    /**
     * This method sets the end time of an event.
     * @param dateTime DateTime  dtend   end time of the event.
     * @exception  CalendarComponentException if unable to set the property value.
     */
    public void setEnd(DateTime dtend) throws CalendarComponentException {
        // DTEND and DURATION exclude each other; set one only after removing the other. Code 111
        // marks the conflict.
        if(hasProperty(DURATION)){
            throw new CalendarComponentException("Invalid Property name",SOCSException.INVALID_PROPERTY_NAME);
        }
        else {
            setProperty(DTEND,dtend);
        }
    }
    
    /**
     * This method sets the duration of an event.
     * @param duration Duration   duration for the event.
     * @exception  CalendarComponentException if unable to set the property value.
     */
    public void setDuration(Duration duration)
        throws CalendarComponentException {
        // The counterpart of the check in setEnd: DURATION is refused while DTEND is present.
        if(hasProperty(DTEND)){
            throw new CalendarComponentException("Invalid Property name ",SOCSException.INVALID_PROPERTY_NAME);
        }
        else {
            setProperty(DURATION,duration);
        }
    }

    /**
     * Method to retrieve array of alarm components from the component.
     *
     * @return   VAlarm[]  alarm component.
     */
    public VAlarm[] getAlarmComponents() {
        ArrayList alist = (ArrayList)getProperty(ALARM_COMPONENT);
        if (alist == null) {
            return null;
        }
        VAlarm[] alarm = new VAlarm[alist.size()];
        return (VAlarm[])alist.toArray(alarm);
    }

    /**
     * Adds the alarm component to the vevent.
     *
     * @param   alarm  an alarm component to be added to the vevent component.
     */
    public void addAlarmComponent(VAlarm alarm) {
        ArrayList alist = (ArrayList)getProperty(ALARM_COMPONENT);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(alarm);
            setProperty(ALARM_COMPONENT, alist);
	    hasAlarmChanged = true;
	} else {
            alist.add(alarm);
	    hasAlarmChanged = true;
	}
    }

    /**
     * Removes the given alarm component from the component.
     *
     * @param   alarm   an alarm component to be removed.
     */
    public void removeAlarmComponent(VAlarm alarm) {
        ArrayList alist = (ArrayList)getProperty(ALARM_COMPONENT);
        if (null != alist) {
	    int alarmIndex = alist.indexOf(alarm);
	    if (-1 != alarmIndex) {
                alist.remove(alarmIndex);
                if (alist.size() <= 0) {
                    removeProperty(ALARM_COMPONENT);
		}
		hasAlarmChanged = true;
	    }
	}
    }

    /**
     * Removes all the alarm componentss from the vevent component.
     */
    public void removeAllAlarmComponents() {
        removeProperty(ALARM_COMPONENT);
	hasAlarmChanged = true;
    }

    /**
     * Checks whether or not the vevent component has an alarm component.
     */
    public boolean hasAlarm() {
        return hasProperty(ALARM_COMPONENT);
    }

    /**
     * Set alarm change flag.
     */
    public void setAlarmChange(boolean flag) {
	hasAlarmChanged = flag;
    }

    /**
     * Has alarm been changed?
     */
    public boolean hasAlarmChanged() {
	return hasAlarmChanged;
    }

    /**
     * Method to retrieve array of attachments object from the these component.
     *
     * @return   Attach[]   array of attachments object.
     */
    public Attach[] getAttachments() {
        ArrayList alist = (ArrayList)getProperty(ATTACHMENT);
        if (alist == null) {
            return null;
        }
        Attach[] attachment = new Attach[alist.size()];
        return (Attach[])alist.toArray(attachment);
    }
    
    /**
     * Adds the attachment to the these component.
     *
     * @param   attachment   an attachment to be added to the these component.
     */
    public void addAttachment(Attach attachment) {
        ArrayList alist = (ArrayList)getProperty(ATTACHMENT);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(attachment);
            setProperty(ATTACHMENT, alist);
	    hasAttachmentChanged = true;
	} else {
            alist.add(attachment);
	    hasAttachmentChanged = true;
	}
    }

    /**
     * Removes the given attachment from the component.
     *
     * @param   attachment   an attachment to be removed.
     */
    public void removeAttachment(Attach attachment) {
        ArrayList alist = (ArrayList)getProperty(ATTACHMENT);
        if (null != alist) {
	    int attachmentIndex = alist.indexOf(attachment);
	    if (-1 != attachmentIndex) {
                alist.remove(attachmentIndex);
                if (alist.size() <= 0) {
                    removeProperty(ATTACHMENT);
		}
		hasAttachmentChanged = true;
	    }
	}
    }

    /**
     * Removes all the attachments from the these component.
     */
    public void removeAllAttachments() {
        removeProperty(ATTACHMENT);
	hasAttachmentChanged = true;
    }

    /**
     * Set attachment change flag.
     */
    public void setAttachmentChange(boolean flag) {
	hasAttachmentChanged = flag;
    }

    /**
     * Has event attachment been changed?
     */
    public boolean hasAttachmentChanged() {
	return hasAttachmentChanged;
    }

    /**
     * Method to retrieve array of categories from the component.
     *
     * @return   String[]   array of categories.
     */
    public String[] getCategories() {
        ArrayList alist = (ArrayList)getProperty(CATEGORIES);
        if (alist == null) {
            return null;
        }
        String[] categories = new String[alist.size()];
        return (String[])alist.toArray(categories);
    }

    /**
     * Adds the category to the component.
     *
     * @param   category   a category to be added to the component.
     */
    public void addCategory(String category) {
        ArrayList alist = (ArrayList)getProperty(CATEGORIES);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(category);
            setProperty(CATEGORIES, alist);
	    hasCategoryChanged = true;
	} else {
            alist.add(category);
	    hasCategoryChanged = true;
	}
    }

    /**
     * Removes the given category from the component.
     *
     * @param   category   a category to be removed.
     */
    public void removeCategory(String category) {
        ArrayList alist = (ArrayList)getProperty(CATEGORIES);
        if (null != alist) {
	    int categoryIndex = alist.indexOf(category);
	    if (-1 != categoryIndex) {
                alist.remove(categoryIndex);
                if (alist.size() <= 0) {
                    removeProperty(CATEGORIES);
		}
		hasCategoryChanged = true;
	    }
        }
    }

    /**
     * Removes all the categories from the component.
     */
    public void removeAllCategories() {
        removeProperty(CATEGORIES);
	hasCategoryChanged = true;
    }

    /**
     * Set category change flag.
     */
    public void setCategoryChange(boolean flag) {
	hasCategoryChanged = flag;
    }

    /**
     * Has category been changed?
     */
    public boolean hasCategoryChanged() {
	return hasCategoryChanged;
    }

    /**
     * This method get the classification of an event.
     *
     * @return String classification.
     */
    public String getClassification() {
        return (String)getProperty(CLASSIFICATION);
    }

    /**
     * This method specifies the classification of an event.
     *
     * @param   classification classification to be assigned to an event.
     * @exception  CalendarComponentException   if unable to set the property value.
     */
    public void setClassification(String classification) 
        throws CalendarComponentException {
        // Values starting with X in any case are taken without a check; others must be
        // CONFIDENTIAL, PRIVATE or PUBLIC in any case. The value is stored upper-cased, so
        // "private" is kept as "PRIVATE". A null argument throws NullPointerException.
        if(!classification.toUpperCase().startsWith("X")) {
            if(_classificationValues.get(classification.toUpperCase()) == null) {
                throw new CalendarComponentException("Invalid Property Value",SOCSException.INVALID_PROPERTY_VALUE);
            }
        }
        setProperty(CLASSIFICATION, classification.toUpperCase());
    }

    /**
     * Checks the event whether it's public.
     * @return   boolean   true if the event is public else false.
     */
    public boolean isPublic() {
        if(hasProperty(CLASSIFICATION)) {
            // setClassification stores upper case, so an exact comparison is enough.
            return CLASSIFICATION_PUBLIC.equals(getClassification());
        }
        return false;
    }
   
    /**
     * Method to retrieve date and time when appoitment was created from the component.
     *
     * @return DateTime   date when appointment was created.
     */
    public DateTime getCreated() {
        return (DateTime)getProperty(CREATED);
    }

    /**
     * This method get the description of an event.
     * @return String   description of an event.
     */
    public String getDescription() {
        return (String)getProperty(DESCRIPTION);
    }

    /**
     * This method specifies the description of an event.
     * @param description   description to be assigned to an event.
     */
    public void setDescription(String description) {
        setProperty(DESCRIPTION,description);
	hasDescriptionChanged = true;
    }

    /**
     * Set description change flag.
     */
    public void setDescriptionChange(boolean flag) {
	hasDescriptionChanged = flag;
    }

    /**
     * Has description been changed?
     */
    public boolean hasDescriptionChanged() {
	return hasDescriptionChanged;
    }

    /**
     * Method to retrive date and time appointment last modified from the component.
     *
     * @retrun DateTime   date when appointment was last modified.
     */
    public DateTime getLastModified() {
        return (DateTime)getProperty(LAST_MODIFIED);
    }

    public void setLastModified(DateTime lastModified) {
        setProperty(LAST_MODIFIED, lastModified);
    }

     /**
     * This method get the location of an event.
     *
     * @return String   location of the event.
     */
    public String getLocation() {
        return (String)getProperty(LOCATION);
     }

    /**
     * This method specifies an event location.
     *
     * @param  location   location of the event to be assigned.
     */
    public void setLocation(String location) {
        setProperty(LOCATION, location);
	hasLocationChanged = true;
    }

    /**
     * Set location change flag.
     */
    public void setLocationChange(boolean flag) {
	hasLocationChanged = flag;
    }

    /**
     * Has location been changed?
     */
    public boolean hasLocationChanged() {
	return hasLocationChanged;
    }

    /** 
     * Method to retrive array of geographicial position from the component.
     *
     * @return String  geographical position.
     */
    public String getGeo() {
        return (String)getProperty(GEO);
    }

    /**
     * Sets the geographical position to the component.
     *
     * @param   geo     geographical position in the form of {lat;lon}.
     * @exception  CalendarComponentException   if unable to set the property value.
     */
    public void setGeo(String geo) throws CalendarComponentException {
        // The value must be two numbers separated by ';', as in "37.5;-122.1"; a comma-separated
        // pair is refused with code 112. The numbers are checked for format only, not range, and
        // the string is stored as given.
        int geoSeparatorIndex = geo.indexOf(";");
        if(geoSeparatorIndex == -1) {
            throw new CalendarComponentException("Invalid Property value",SOCSException.INVALID_PROPERTY_VALUE);
        }
        try {
            Float latitude = new Float(geo.substring(0,geoSeparatorIndex));
            Float longitude = new Float(geo.substring(geoSeparatorIndex+1));
        } catch(NumberFormatException e) {
            throw new CalendarComponentException("Invalid Property value",SOCSException.INVALID_PROPERTY_VALUE);
        }
        setProperty(GEO,geo);
     }

     /**
     * This method get the priority of an event.
     *
     * @return int priority for the event.
     */
    public int getPriority() {
        Integer priority = (Integer)getProperty(PRIORITY);
	// -1 means unset; setPriority accepts only 0 to 9, so the two never meet.
	if( priority == null ) {
            return -1;
        }
        return priority.intValue();
     }

    /**
     * This method specifies the priority of an event.
     *
     * @param   priority   priority to be assigned to an event.
     * @exception  CalendarComponentException if unable to set the property value.
     */
    public void setPriority(int priority) 
        throws CalendarComponentException {
        // Accepts 0 to 9 inclusive; anything else gives code 112.
        if(priority > 9 || priority < 0) {
            throw new CalendarComponentException("Invalid Property value",SOCSException.INVALID_PROPERTY_VALUE);
        } else {
            setProperty(PRIORITY, new Integer(priority));
        }
    }

    /**
     * Method to retieve recurrence-id from the component.
     *
     * @return  DateTime recurrence-id.
     */
     public DateTime getRecurrenceID() {
        return (DateTime)getProperty(RECURRENCE_ID);
     }

     /**
     * This method determines whether or not the component is recurring.
     *
     * @return boolean  true if component is recurring else false.
     */
    public boolean isRecurring() {
        // Only RECURRENCE-ID counts: an event with RRULE but no RECURRENCE-ID returns false.
        return hasProperty(RECURRENCE_ID);
    }
 
    /**
     * Method to retrieve an array of related to objects from the component.
     *
     * @return  String[]    array of related to objects.
     */
    public String[] getRelatedTos() {
        ArrayList alist = (ArrayList) getProperty(RELATED_TO);
        if (null == alist) {
            return null;
        }
        String[] relatedTo = new String[alist.size()];
        return (String[])alist.toArray(relatedTo);
    }

    /**
     * Addes a new related to object.
     *
     * @param   relatedTo   a related to object to be added to the component.
     */
    public void addRelatedTo(String relatedTo) {
        ArrayList alist = (ArrayList) getProperty(RELATED_TO);
        if(null == alist) {
            alist = new ArrayList();
            alist.add(relatedTo);
            setProperty(RELATED_TO, alist);
	    hasRelatedToChanged = true;
	} else {
            alist.add(relatedTo);
	    hasRelatedToChanged = true;
	}
    }

    /**
     * Removes the given related to object from the component.
     *
     * @param   relatedTo   related to object to be removed from the related to.
     */
    public void removeRelatedTo(String relatedTo) {
        ArrayList alist = (ArrayList)getProperty(RELATED_TO);
        if (null != alist) {
	    int relatedToIndex = alist.indexOf(relatedTo);
	    if (-1 != relatedToIndex) {
                alist.remove(relatedToIndex);
                if (alist.size() <= 0) {
                    removeProperty(RELATED_TO);
		}
		hasRelatedToChanged = true;
	    }
        }
    }

    /**
     * Removes all the related to objects from the component.
     */
    public void removeAllRelatedTos() {
        removeProperty(RELATED_TO);
	hasRelatedToChanged = true;
    }

    /**
     * Set related to change flag.
     */
    public void setRelatedToChange(boolean flag) {
	hasRelatedToChanged = flag;
    }

    /**
     * Has related to been changed?
     */
    public boolean hasRelatedToChanged() {
	return hasRelatedToChanged;
    }

    /**
     * Method to retrieve an array of resources from the component.
     *
     * @return String[]   array of resources.
     */
    public String[] getResources() {
        ArrayList alist = (ArrayList)getProperty(RESOURCES);
        if (null == alist) {
            return null;
        }
        String[] resources = new String[alist.size()];
        return (String[])alist.toArray(resources);
    }
       
    /**
     * Adds the resource to the component.
     *
     * @param   resource  a resource to be added to the component.
     */
    public void addResource(String resource) {
        ArrayList alist = (ArrayList)getProperty(RESOURCES);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(resource);
            setProperty(RESOURCES, alist);
	    hasResourceChanged = true;
	} else {
            alist.add(resource);
	    hasResourceChanged = true;
	}
    }

      /**
     * Removes the given resource from the component.
     *
     * @param   resource   a resource to be removed.
     */
    public void removeResource(String resource) {
        ArrayList alist = (ArrayList) getProperty(RESOURCES);
        if (null != alist) {
	    int resourceIndex = alist.indexOf(resource);
	    if (-1 != resourceIndex) {
                alist.remove(resourceIndex);
                if (alist.size() <= 0) {
                    removeProperty(RESOURCES);
		}
		hasResourceChanged = true;
	    }
        }
    }
     /**
     * Removes all the resources from the component.
     */
    public void removeAllResources() {
        removeProperty(RESOURCES);
	hasResourceChanged = true;
    }

    /**
     * Set resource change flag.
     */
    public void setResourceChange(boolean flag) {
	hasResourceChanged = flag;
    }

    /**
     * Has resource been changed?
     */
    public boolean hasResourceChanged() {
	return hasResourceChanged;
    }

    /**
     * Method to retrieve the sequence number from the component.
     *
     * @return int  sequence number.
     */
    public int getSequence() {
        Integer sequence = (Integer) getProperty(SEQUENCE);
	if (sequence == null) {
	    // -1 means unset. setSequence accepts -1, which then reads as unset and is left out by
	    // parseToSOCS.
	    return -1;
	}
	return sequence.intValue();
    }

    /**
     * Sets the given sequence number to the component.
     *
     * @param   sequence  a sequence number to be set to the component.
     */
    public void setSequence(int sequence) {
        setProperty(SEQUENCE, new Integer(sequence));
    }

    /**
     * This method get the status of the event.
     *
     * @return   String   status of the event.
     */
    public String getStatus() {
        return (String)getProperty(STATUS);
    }

    /** 
     * This method specifies the status of the event.
     *
     * @param   status   status to be assigned for the event.
     * @exception  CalendarComponentException on error.
     */
    public void setStatus(String status) 
        throws CalendarComponentException {
        // Checked in any case against TENTATIVE, CONFIRMED and CANCELLED and stored upper-cased;
        // anything else gives code 112. A null argument throws NullPointerException.
        if(_statusValues.get(status.toUpperCase()) != null) {
            setProperty(STATUS, status.toUpperCase());
        } else {
            throw new CalendarComponentException("Invalid Property value", SOCSException.INVALID_PROPERTY_VALUE);
        }
    }

    /**
     * This method get the summary of an event.
     *
     * @return String   summary of the event.
     */
    public String getSummary() {
        return (String)getProperty(SUMMARY);
    }

    /**
     * This method specifies the summary of an event.
     *
     * @param   summary   summary to be assigned for an event.
     */
    public void setSummary(String summary) {
        setProperty(SUMMARY, summary);
	hasSummaryChanged = true;
    }

    /**
     * Set event summary change flag.
     */
    public void setSummaryChange(boolean flag) {
	hasSummaryChanged = flag;
    }

    /**
     * Has event summary been changed?
     */
    public boolean hasSummaryChanged() {
	return hasSummaryChanged;
    }

    /**
     * Method to retrive array of exception dates from the component.
     *
     * @return DateTime[]    array of exception dates.
     */
    public DateTime[] getExceptionDates() {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_DATES);
        if (alist == null) {
            return null;
        }
        DateTime[] exDates = new DateTime[alist.size()];
        return (DateTime[])alist.toArray(exDates);
    }
       
    /**
     * Adds the exception date to the component.
     *
     * @param  exceptionDate   an exception date to be added to the component.
     */
    public void addExceptionDate(DateTime exceptionDate ) {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_DATES);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(exceptionDate);
            setProperty(EXCEPTION_DATES, alist);
	    hasExceptionDateChanged = true;
	} else {
            alist.add(exceptionDate);
	    hasExceptionDateChanged = true;
	}
    }
    /**
     * The flag is set to the argument after the public add has raised it, so passing false records
     * the date as unedited whatever the flag was before.
     */
    private void addExceptionDate(DateTime exceptionDate, boolean recurrenceChangeFlag) {
        addExceptionDate(exceptionDate);
        hasExceptionDateChanged = recurrenceChangeFlag;
    }

    /**
     * Removes the given exception date from the component.
     *
     * @param   exceptionDate   an exception date to be removed.
     */
    public void removeExceptionDate(DateTime exceptionDate ) {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_DATES);
        if (null != alist) {
	    int exceptionDateIndex = alist.indexOf(exceptionDate);
	    if (-1 != exceptionDateIndex) {
                alist.remove(exceptionDateIndex);
                if (alist.size() <= 0) {
                    removeProperty(EXCEPTION_DATES);
		}
		hasExceptionDateChanged = true;
	    }
        }
    }

    /**
     * Removes all the exception dates from the component.
     */
    public void removeAllExceptionDates() {
        removeProperty(EXCEPTION_DATES);
	hasExceptionDateChanged = true;
    }

    /**
     * Has exception date been changed?
     */
    public boolean hasExceptionDateChanged() {
	return hasExceptionDateChanged;
    }

    /**
     * Set exception date change flag.
     */
    public void setExceptionDateChange(boolean exceptionDateChanged) {
	hasExceptionDateChanged = exceptionDateChanged;
    }

    /**
     * Method to retrive array of exception rule from the component.
     *
     * @return RecurrencePattern[]    array of exception rule.
     */
    public RecurrencePattern[] getExceptionRules() {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_RULE);
        if (null == alist) {
            return null;
        }
        RecurrencePattern[] exrule = new RecurrencePattern[alist.size()];
        return (RecurrencePattern[])alist.toArray(exrule);
    }
       
    /** 
     * Addes an exception rule to the component.
     *
     * @param   exceptionRule   an exception rule to be added to the component.
     */
    public void addExceptionRule(RecurrencePattern exceptionRule) {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_RULE);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(exceptionRule);
            setProperty(EXCEPTION_RULE, alist);
	    hasExceptionRuleChanged = true;
	} else {
            alist.add(exceptionRule);
	    hasExceptionRuleChanged = true;
	}
    }

    /** 
     * Addes an exception rule to the component.
     *
     * @param   exceptionRule   an exception rule to be added to the component.
     * @param   exceptionRuleChanged   add operation should mark exception rule as changed.
     */
    private void addExceptionRule(RecurrencePattern exceptionRule, boolean exceptionRuleChanged) {
        // Same as the date variant: the flag ends up equal to the argument.
        addExceptionRule(exceptionRule);
        hasExceptionRuleChanged = exceptionRuleChanged;
    }

    /**
     * Removes the given exception rule from the component.
     *
     * @param   exceptionRule   an exception rule to be removed.
     */
    public void removeExceptionRule(RecurrencePattern exceptionRule) {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_RULE);
        if (null != alist) {
	    int exruleIndex = alist.indexOf(exceptionRule);
	    if (-1 != exruleIndex) {
                alist.remove(exruleIndex);
                if (alist.size() <= 0) {
                    removeProperty(EXCEPTION_RULE);
		}
		hasExceptionRuleChanged = true;
	    }
        }
    }

    /**
     * Removes all the exception rules from the component.
     */
    public void removeAllExceptionRules() {
        removeProperty(EXCEPTION_RULE);
	hasExceptionRuleChanged = true;
    }

    /**
     * Has exception rule been changed?
     */
    public boolean hasExceptionRuleChanged() {
	return hasExceptionRuleChanged;
    }

    /**
     * Set exception rule change flag.
     */
    public void setExceptionRuleChange(boolean exceptionRuleChanged) {
	hasExceptionRuleChanged = exceptionRuleChanged;
    }

    /**
     * Method to retrive array of recurrence dates object from the component.
     *
     * @return   DateTime[]    array of recurrence dates.
     */
    public DateTime[] getRecurrenceDates() {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_DATES);
        if (alist == null) {
            return null;
        }
        DateTime[] rdate = new DateTime[alist.size()];
        return (DateTime[])alist.toArray(rdate);
    }
       
    /**
     * Addes a new recurrence date to the component.
     *
     * @param  recurrenceDate  a recurrence date to be added to the component.
     */
    public void addRecurrenceDate(DateTime recurrenceDate) {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_DATES);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(recurrenceDate);
            setProperty(RECURRENCE_DATES, alist);
	    hasRecurrenceDateChanged = true;
	} else {
            alist.add(recurrenceDate);
	    hasRecurrenceDateChanged = true;
	}
    }
    /**
     * The flag ends up equal to the argument; loadFromStream passes false for server values.
     */
    private void addRecurrenceDate(DateTime recurrenceDate, boolean recurrenceChangeFlag) {
        addRecurrenceDate(recurrenceDate);
        hasRecurrenceDateChanged = recurrenceChangeFlag;
    }

    /**
     * Removes the given recurrence date from the component.
     *
     * @param   recurrenceDate   a recurrence date to be removed.
     */
    public void removeRecurrenceDate(DateTime recurrenceDate) {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_DATES);
        if (null != alist) {
	    int rdateIndex = alist.indexOf(recurrenceDate);
	    if (-1 != rdateIndex) {
                alist.remove(rdateIndex);
                if (alist.size() <= 0) {
                    removeProperty(RECURRENCE_DATES);
		}
		hasRecurrenceDateChanged = true;
	    }
	}
    }

    /**
     * Removes all the recurrence dates from the component.
     */
    public void removeAllRecurrenceDates() {
        removeProperty(RECURRENCE_DATES);
	hasRecurrenceDateChanged = true;
    }

    /**
     * Has recurrence date been changed?
     */
    public boolean hasRecurrenceDateChanged() {
	       return hasRecurrenceDateChanged;
    }

    /**
     * Set recurrence date change flag.
     */
    public void setRecurrenceDateChange(boolean recurrenceDateChanged) {
	hasRecurrenceDateChanged = recurrenceDateChanged;
    }

    /**
     * Method to retrive array of recurrence rule from the component.
     *
     * @return   RecurrencePattern[] array of recurrence rule.
     */
    public RecurrencePattern[] getRecurrenceRules() {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_RULE);
        if (null == alist) {
            return null;
        }
        RecurrencePattern[] rrule = new RecurrencePattern[alist.size()];
        return (RecurrencePattern[])alist.toArray(rrule);
    }
       
    /**
     * Adds a new recurrence rule to the component.
     * @param   recurrenceRule   a recurrence rule to be added.
     */
    public void addRecurrenceRule(RecurrencePattern recurrenceRule) {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_RULE);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(recurrenceRule);
            setProperty(RECURRENCE_RULE, alist);
	    hasRecurrenceRuleChanged = true;
	} else {
            alist.add(recurrenceRule);
	    hasRecurrenceRuleChanged = true;
	}
    }
    
    /**
     * Adds a new recurrence rule to the component.
     *
     * @param   recurrenceRule   a recurrence rule to be added.
     * @param   recurrenceChangeFlag   add operation should mark recurrence ule as changed.
     */
    private void addRecurrenceRule(RecurrencePattern recurrenceRule, boolean recurrenceChangeFlag) {
        // The flag ends up equal to the argument; loadFromStream passes false for server values.
        addRecurrenceRule(recurrenceRule);
        hasRecurrenceRuleChanged = recurrenceChangeFlag;
    }

    /**
     * Removes the given recurrence rule from the component.
     * @param   recurrenceRule   a recurrence rule to be removed.
     */
    public void removeRecurrenceRule(RecurrencePattern recurrenceRule) {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_RULE);
        if (null != alist) {
	    int rruleIndex = alist.indexOf(recurrenceRule);
	    if (-1 != rruleIndex) {
                alist.remove(rruleIndex);
                if (alist.size() <= 0) {
                    removeProperty(RECURRENCE_RULE);
		}
		hasRecurrenceRuleChanged = true;
	    }
        }
    }

    /**
     * Removes all the recurrecne rules from the component.
     */
    public void removeAllRecurrenceRules() {
        removeProperty(RECURRENCE_RULE);
	hasRecurrenceRuleChanged = true;
    }

    /**
     * Has recurrence rule been changed?
     */
    public boolean hasRecurrenceRuleChanged() {
	return hasRecurrenceRuleChanged;
    }

    /**
     * Set recurrence rule change flag.
     */
    public void setRecurrenceRuleChange(boolean recurrenceRuleChanged) {
	hasRecurrenceRuleChanged = recurrenceRuleChanged;
    }

    /**
     * Checks whether the appointment is confirmed.
     *
     * @return   boolean   true if it confirmed else false.
     */
    public boolean isConfirmed() {
        if(hasProperty(STATUS)) {
            if(getStatus().equalsIgnoreCase("CONFIRMED")) {
                return true;
            }
        }   
        return false;
     }

    /**
     * The method property for SOCS Event.
     * @param method Event Method
     */
    public void setMethod(String method) {
	setProperty(METHOD, method);
    }

    /**
     * get The method property for SOCS Event.
     *
     * @return the method, or null if none is set.
     */
    public String getMethod() {
        return (String) getProperty(METHOD);
    }

    public void setStoreType(int storeType)
	throws CalendarComponentException, OperationNotSupportedException {
        // The version check comes first, so below WCAP 300 every store type is refused with code
        // 115, and an invalid one gets that error rather than 112.
        if (wcapVersionInUse <= 0) {
            if (hasProperty("WCAP_VERSION_INT")) {
                Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
                wcapVersionInUse = ver.intValue();
            }
        }
	if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
	    throw new OperationNotSupportedException("Operation Not Supported" +
						     " in this WCAP version", 
						     SOCSException.NO_SUPPORT_IN_PROTOCOL);
	}

	// Only STORETYPE_NONE, STORETYPE_CREATE and STORETYPE_MODIFY are accepted; anything else gives
	// code 112.
	if ((storeType != STORETYPE_NONE) && (storeType != STORETYPE_CREATE) &&
	    (storeType != STORETYPE_MODIFY)) {
	    throw new CalendarComponentException("Invalid Property value", SOCSException.INVALID_PROPERTY_VALUE);
	}
      
        setProperty(STORETYPE, new Integer(storeType));
    }

    public int getStoreType() {
        Integer storeType = (Integer) getProperty(STORETYPE);
	if (storeType == null) {
	    // -1 means unset; parseToSOCS then sends no storetype.
	    return -1;
	}
	return storeType.intValue();
    }
    
    public void setReplace(int replace)
	throws OperationNotSupportedException {
        if (wcapVersionInUse <= 0) {
            if (hasProperty("WCAP_VERSION_INT")) {
                Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
                wcapVersionInUse = ver.intValue();
            }
        }
	if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
	    throw new OperationNotSupportedException("Operation Not Supported" +
						     " in this WCAP version", 
						     SOCSException.NO_SUPPORT_IN_PROTOCOL);
	}
        // Any int is stored; only REPLACE_APPEND and REPLACE_UPDATE have a meaning in this class.
        setProperty(REPLACE, new Integer(replace));
    }

    public int getReplace() {
        Integer replace = (Integer) getProperty(REPLACE);
	if (replace == null) {
	    // -1 means unset.
	    return -1;
	}
	return replace.intValue();
    }
    
    /**
     * To get rfc formated string for VEVENT component. 
     * @return string in rfc2445 format for VEVENT component.*/
    public String toRFC2445()
	throws OperationNotSupportedException, CalendarComponentException {
	
	// Lines are joined with "\n" and values are written raw, so a SUMMARY, DESCRIPTION or COMMENT
	// holding newlines spills over several lines, which the string constructor joins back. METHOD,
	// STORETYPE and REPLACE are not written.
	String rfc = "BEGIN:VEVENT";
        
	if(hasProperty(UID)) {
            rfc = rfc + "\nUID:" + getID();
        }

	if(hasProperty(DTSTART)) {
	    // All-day times use the SOCS date form from SOCSUtils; other times use ISO 8601.
	    if (this.isAllDay()) {
		String temp = SOCSUtils.parseAllDayDateTimeToSOCS(getStartTime());
		rfc = rfc + "\nDTSTART:" + temp;
	    } else {
		rfc = rfc + "\nDTSTART:" + getStartTime().toISO8601();
	    }
        }

	if(hasProperty(SUMMARY)) {
            rfc = rfc + "\nSUMMARY:" + getSummary();
        }
	
	if(hasProperty(DTEND)) {
	    if (this.isAllDay()) {
		String temp = SOCSUtils.parseAllDayDateTimeToSOCS(getEndTime());
		rfc = rfc + "\nDTEND:" + temp;
	    } else {
		rfc = rfc + "\nDTEND:" + getEndTime().toISO8601();
	    }
        }

	if(hasProperty(DURATION)) {
            rfc = rfc + "\n" + getDuration().toRFC2445();
        }
       
	if(hasProperty(CALID)) {
            rfc = rfc + "\nRELATIVE-CALID:" + getCalID();
        }
	
	if(hasProperty(DESCRIPTION)) {
            rfc = rfc + "\nDESCRIPTION:" + getDescription();
        }
	
	if(hasProperty(LOCATION)) {
            rfc = rfc + "\nLOCATION:" + getLocation();
        }
	
	if(hasProperty(CLASSIFICATION)) {
            rfc = rfc + "\nCLASS:" + getClassification();
        }
	
	if(hasProperty(DTSTAMP)) {
            rfc = rfc + "\nDTSTAMP:" +  getStamp().toISO8601();
        }
	
	if(hasProperty(SEQUENCE)) {
            rfc = rfc + "\nSEQUENCE:" + Integer.toString(getSequence());
        }
	
	if(hasProperty(PRIORITY)) {
            rfc = rfc + "\nPRIORITY:" + Integer.toString(getPriority());
	}

        if(hasProperty(RECURRENCE_ID)) {
            rfc = rfc + "\nRECURRENCE-ID:" + getRecurrenceID().toISO8601();
	}

	if(hasProperty(TRANSP)) {
            rfc = rfc + "\nTRANSP:" + (String) getProperty(TRANSP);
	}
	
	if(hasProperty(ORGANIZER)) {
            rfc = rfc + "\n" + getOrganizer().toRFC2445();
	}
	
	if(hasAttendee()) {
	    Attendee attendeeList[] = getAttendees();
	    for(int i=0; i<attendeeList.length; i++) {
                rfc = rfc + "\n" + attendeeList[i].toRFC2445();
	    }
	}

	if(hasProperty(EXCEPTION_DATES)) {
	    DateTime exdateList[] = getExceptionDates();
	    for(int i=0; i<exdateList.length; i++) {
                rfc = rfc + "\nEXDATE:" + exdateList[i].toISO8601();
	    }
	} 
	
	if(hasProperty(EXCEPTION_RULE)) {
	    RecurrencePattern rpatList[] = getExceptionRules();
	    for(int i=0; i<rpatList.length; i++) {
                rfc = rfc + "\nEXRULE:" + rpatList[i].generatePattern();
	    }
	}

	if(hasProperty(RECURRENCE_DATES)) {
	    DateTime rdateList[] = getRecurrenceDates();
	    for(int i=0; i<rdateList.length; i++) {
                rfc = rfc + "\nRDATE:" + rdateList[i].toISO8601();
            }
	} 
	
	if(hasProperty(RECURRENCE_RULE)) {
	    RecurrencePattern rpatList[] = getRecurrenceRules();
	    for(int i=0; i<rpatList.length; i++) {
                rfc = rfc + "\nRRULE:" + rpatList[i].generatePattern();
            }
	}
	
	if(hasProperty(STATUS)) {
            rfc = rfc + "\nSTATUS:" + getStatus();
        }
	
	if(hasProperty(GEO)) {
            rfc = rfc + "\nGEO:" + getGeo();
        }
	
	if(hasProperty(CREATED)) {
            rfc = rfc + "\nCREATED:" + ((DateTime)getProperty(CREATED)).toISO8601();
        }
	
	if(hasProperty(LAST_MODIFIED)) {
            rfc = rfc + "\nLAST-MODIFIED:" +
                      ((DateTime)getProperty(LAST_MODIFIED)).toISO8601();
        }
          
	if(hasProperty(ALARM_COMPONENT)) {
	    VAlarm alarmList[] = getAlarmComponents();
	    for(int i=0; i<alarmList.length; i++) {
                // Each alarm is cast to SOCSAlarm, so only SOCSAlarm instances, such as those from
                // createAlarm or the string parser, can be written here.
                rfc = rfc + "\n" + ((SOCSAlarm)alarmList[i]).toRFC2445();
	    }
	}

	if(hasProperty(ATTACHMENT)) {
	    Attach attachList[] = getAttachments();
	    for(int i=0; i<attachList.length; i++) {
                rfc = rfc + "\n" + attachList[i].toRFC2445();
	    }
	}
	
	if(hasProperty(CATEGORIES)) {
	    String categoryList[] = getCategories();
	    for(int i=0; i<categoryList.length; i++) {
                rfc = rfc + "\nCATEGORIES:" + categoryList[i];
	    }
	}
	
	if(hasProperty(COMMENT)) {
	    String commentList[] = getComments();
	    for(int i=0; i<commentList.length; i++) {
                rfc = rfc + "\nCOMMENT:" + commentList[i];
	    }
	}
	
	if(hasProperty(CONTACT)) {
            String contactList[] = getContacts();
            for(int i=0; i<contactList.length; i++) {
                rfc = rfc + "\nCONTACT:" + contactList[i];
            }
        }
	
	if(hasProperty(RSTATUS)) {
            String rstatusList[] = getRequestStatus();
            for(int i=0; i < rstatusList.length; i++) {
                rfc = rfc + "\nREQUEST-STATUS:" + rstatusList[i];
            }
        }
	
	if(hasProperty(RELATED_TO)) {
	    String relatedToList[] = getRelatedTos();
	    for(int i=0; i<relatedToList.length; i++) {
                rfc = rfc + "\nRELATED-TO:" + relatedToList[i];
	    }
	}
	
	if(hasProperty(RESOURCES)) {
	    String resourceList[] = getResources();
	    for(int i=0; i<resourceList.length; i++) {
                rfc = rfc + "\nRESOURCES:" + resourceList[i];
	    }
	}
	
	rfc = rfc + "\nEND:VEVENT";
	return rfc;
    }

    public void loadFromStream(SOCSSession session, Properties props,
		Properties parsingProperties)
		throws ParseException {
	TimeZone tz = null;
	// Time zone order: the "cal.socs.preferredTimezone" parsing property, then the store session's
	// zone, then the session's zone. TimeZone.getTimeZone returns GMT for an unknown id rather
	// than null, so a bad preferred id gives GMT and skips both fallbacks.
	if (parsingProperties != null) {
	    String tzid = (String)parsingProperties.get("cal.socs.preferredTimezone");
	    if (tzid != null) {
		tz = TimeZone.getTimeZone(tzid);
	    }
	}
	if (tz == null) {
	    tz = session.getCalStore().getSession().getTimeZone();
	}
	if (tz == null) {
	    tz = session.getTimeZone();
	}
	// Also stored as the WCAP_VERSION_INT property, which is where the lazy version lookups in
	// this class read it.
	wcapVersionInUse = session.getCalStore().getProtocolVersionInt();
	setProperty("WCAP_VERSION_INT", new Integer(wcapVersionInUse));

	// Loop counters shared by all the list branches; each branch sets them again before use.
	int i=0, len=0;
	Enumeration e = props.propertyNames();
	while(e.hasMoreElements()) {
	    String prop = (String)e.nextElement();
	    // Properties.getProperty returns null when the value is not a String, so the nested and
	    // list entries (ORGANIZER, ATTACH, ATTENDEE and the other lists) are read with props.get
	    // instead.
	    String value = props.getProperty(prop);

	    // Per-property catch: a PropertiesException, OperationNotSupportedException or
	    // CalendarComponentException drops only that property, such as an unknown CLASS or a
	    // PRIORITY of 12. Any other exception, such as a NumberFormatException from PRIORITY or
	    // SEQUENCE, leaves the method, and the flag reset at the end is then skipped.
	    try {
		// Wire names differ from the RFC names: DESC, START, END, LAST-MOD and RECURID fill
		// DESCRIPTION, DTSTART, DTEND, LAST-MODIFIED and RECURRENCE-ID.
		if (prop.equals("CLASS")) {
		    setClassification(value);
		} else if (prop.equals("CREATED")) {
		    setProperty(CREATED, new DateTime(value, tz));
		} else if (prop.equals("DESC")) {
		    setDescription(value);
		} else if (prop.equals("START")) {
		    // All-day is decided from START alone; END is parsed in whichever form it has and does
		    // not change the all-day flag.
		    if (SOCSUtils.isDateAllDay(value)) {
			setAllDay(true);
			DateTime start = 
				SOCSUtils.parseToAllDayDateTime(value, tz);
			setStartTime(start);
		    } else {
			setStartTime(new DateTime(value, tz));
		    }
		} else if (prop.equals("GEO")) {
		    setGeo(value);
		} else if (prop.equals("LAST-MOD")) {
		    setProperty(LAST_MODIFIED, new DateTime(value, tz));
		} else if (prop.equals("LOCATION")) {
		    setLocation(value);
		} else if (prop.equals("ORGANIZER")) {
		    Object orgObj = props.get(prop);
		    if (orgObj instanceof Properties) {
			Properties orgProp = (Properties)orgObj;
			Organizer organizer =
				SOCSUtils.parseToOrganizer(orgProp);
			setOrganizer(organizer);
		    }
		} else if (prop.equals("PRIORITY")) {
		    setPriority(Integer.parseInt(value));
		} else if (prop.equals("DTSTAMP")) {
		    setStamp(new DateTime(value, tz));
		} else if (prop.equals("SEQUENCE")) {
		    setSequence(Integer.parseInt(value));
		} else if (prop.equals("STATUS")) {
		    setStatus(value);
		} else if (prop.equals("SUMMARY")) {
		    setSummary(value);
		} else if (prop.equals("RELATIVE-CALID")) {
		    setCalID(value);
		} else if (prop.equals("TRANSP")) {
		    setProperty("TRANSP", value);
		} else if (prop.equals("UID")) {
		    value = SOCSUtils.trim(value);
		    setID(value);
		} else if (prop.equals("URL")) {
		    setProperty(URL, value);
		} else if (prop.equals("RECURID")) {
		    setProperty(RECURRENCE_ID, new DateTime(value, tz));
		} else if (prop.equals("END")) {
		    if (SOCSUtils.isDateAllDay(value)) {
			setEndTime(SOCSUtils.parseToAllDayDateTime(value, tz));
		    } else {
			setEndTime(new DateTime(value, tz));
		    }
		} else if (prop.equals("DURATION")) {
		    setDuration(new Duration(value));
		} else if (prop.equals("ATTACH")) {
		    Object attachObj = props.get(prop);
		    // Only an ArrayList is handled; a value of any other type for a list property is
		    // ignored. Elements must be Properties for ATTACH, ATTENDEE and VALARM and Strings for
		    // the other lists, or a ClassCastException leaves the method.
		    if (attachObj instanceof ArrayList) {
			ArrayList col = (ArrayList)attachObj;
			Properties attachProp = null;
			Attach attach = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    attachProp = (Properties)col.get(i);
			    attach = SOCSUtils.parseToAttach(attachProp);
			    addAttachment(attach);
			}
		    }
		} else if (prop.equals("ATTENDEE")) {
		    Object attObj = props.get(prop);
		    if (attObj instanceof ArrayList) {
			ArrayList col = (ArrayList)attObj;
			Properties attProp = null;
			Attendee attendee = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    attProp = (Properties)col.get(i);
			    attendee = SOCSUtils.parseToAttendee(attProp);
			    addAttendee(attendee);
			}
		    }
		} else if (prop.equals("CATEGORIES")) {
		    Object categoryObj = props.get(prop);
		    if (categoryObj instanceof ArrayList) {
			ArrayList col = (ArrayList)categoryObj;
			String categoryValue = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    categoryValue = (String)col.get(i);
			    addCategory(categoryValue);
			}
		    }
		} else if (prop.equals("COMMENT")) {
		    Object commentObj = props.get(prop);
		    if (commentObj instanceof ArrayList) {
			ArrayList col = (ArrayList)commentObj;
			String commentValue = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    commentValue = (String)col.get(i);
			    addComment(commentValue);
			}
		    }
		} else if (prop.equals("CONTACT")) {
		    Object contactObj = props.get(prop);
		    if (contactObj instanceof ArrayList) {
			ArrayList col = (ArrayList)contactObj;
			String contactValue = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    contactValue = (String)col.get(i);
			    addContact(contactValue);
			}
		    }
		} else if (prop.equals("EXDATE")) {
		    Object exdateObj = props.get(prop);
		    if (exdateObj instanceof ArrayList) {
			ArrayList col = (ArrayList)exdateObj;
			String exdateValue = null;
			DateTime exdate = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    exdateValue = (String)col.get(i);
			    exdate = new DateTime(exdateValue, tz);
			    // Passing false keeps server values from counting as edits.
			    addExceptionDate(exdate, false);
			}
		    }
		} else if (prop.equals("EXRULE")) {
		    Object exruleObj = props.get(prop);
		    if (exruleObj instanceof ArrayList) {
			ArrayList col = (ArrayList)exruleObj;
			String exruleValue = null;
			RecurrencePattern rpat = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    exruleValue = (String)col.get(i); 
                            exruleValue = null == exruleValue ? null : exruleValue.trim();
                            rpat = new RecurrencePattern(exruleValue);
			    addExceptionRule(rpat, false);
			}
		    }
		} else if (prop.equals("REQUEST-STATUS")) {
		    Object rstatusObj = props.get(prop);
		    if (rstatusObj instanceof ArrayList) {
			ArrayList col = (ArrayList)rstatusObj;
			String rstatusValue = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    rstatusValue = (String)col.get(i);
			    addRequestStatus(rstatusValue);
			}
		    }
		} else if (prop.equals("RELATED-TO")) {
		    Object relatedtoObj = props.get(prop);
		    if (relatedtoObj instanceof ArrayList) {
			ArrayList col = (ArrayList)relatedtoObj;
			String relatedtoValue = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    relatedtoValue = (String)col.get(i);
			    addRelatedTo(relatedtoValue);
			}
		    }
		} else if (prop.equals("RESOURCES")) {
		    Object resourceObj = props.get(prop);
		    if (resourceObj instanceof ArrayList) {
			ArrayList col = (ArrayList)resourceObj;
			String resourceValue = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    resourceValue = (String)col.get(i);
			    addResource(resourceValue);
			}
		    }
		} else if (prop.equals("RDATE")) {
		    Object rdateObj = props.get(prop);
		    if (rdateObj instanceof ArrayList) {
			ArrayList col = (ArrayList)rdateObj;
			String rdateValue = null;
			DateTime rdate = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    rdateValue = (String)col.get(i);
			    rdate = new DateTime(rdateValue, tz);
			    addRecurrenceDate(rdate, false);
			}
		    }
		} else if (prop.equals("RRULE")) {
		    Object rruleObj = props.get(prop);
		    if (rruleObj instanceof ArrayList) {
			ArrayList col = (ArrayList)rruleObj;
			String rruleValue = null;
			RecurrencePattern rpat = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    rruleValue = (String)col.get(i);
                            rruleValue = null == rruleValue ? null : rruleValue.trim();
                            rpat = new RecurrencePattern(rruleValue);
			    addRecurrenceRule(rpat, false);
			}
		    }
		} else if (prop.equals("VALARM")) {
		    Object alarmObj = props.get(prop);
		    if (alarmObj instanceof ArrayList) {
			ArrayList col = (ArrayList)alarmObj;
			Properties alarmProp = null;
			VAlarm alarm = null;
			len = col.size();
			for (i=0; i<len; i++) {
			    alarmProp = (Properties)col.get(i);
			    alarm = SOCSUtils.parseToVAlarm(alarmProp);
			    addAlarmComponent(alarm);
			}
		    }
		} else if (value != null) {
		    // Unknown names with string values are kept as they come, under their wire name.
		    setProperty(prop, value);
		}
	    } catch (PropertiesException pe) {
	    } catch (OperationNotSupportedException onse) {
	    } catch (CalendarComponentException cce) {
	    }
	}

	// This must follow all the set and add calls above, which raise these flags; only then does
	// the loaded state count as unchanged.
	hasAttendeeChanged = false;
	hasAttachmentChanged = false;
	hasAlarmChanged = false;
	hasCategoryChanged = false;
	hasContactChanged = false;
	hasDescriptionChanged = false;
	hasExceptionDateChanged = false;
	hasExceptionRuleChanged = false;
	hasLocationChanged = false;
	hasRecurrenceDateChanged = false;
	hasRecurrenceRuleChanged = false;
	hasRelatedToChanged = false;
	hasResourceChanged = false;
	hasSummaryChanged = false;
	hasUrlChanged = false;
    }

    public VAlarm createAlarm()
	throws OperationNotSupportedException {
	return (VAlarm)(new SOCSAlarm());
    }

    /**
     * Appends WCAP request arguments to args as "name=value" strings. thisUserCalId decides
     * between REQUEST and REPLY when no known method is set.
     */
    public void parseToSOCS(ArrayList args, String thisUserCalId) {
	String temp = null;
	boolean isUpdate = false;

	// An OperationNotSupportedException or CalendarComponentException stops the build; args keeps
	// what was added before it.
	try {
	    if (wcapVersionInUse <= 0) {
		if (hasProperty("WCAP_VERSION_INT")) {
		    Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
		    wcapVersionInUse = ver.intValue();
		}
	    }
	    if (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
		// storetype and replace are sent only on WCAP 300 or later, and only when set (not -1).
		if (!(temp = Integer.toString(getStoreType())).equals("-1")) {
		    args.add("storetype="+SOCSUtils.urlEncode(temp));
		    if (getStoreType() == STORETYPE_MODIFY) {
			if (hasProperty(REPLACE)) {
			    if (!(temp =
					Integer.toString(getReplace())).
							equals("-1")) {
				args.add("replace="+SOCSUtils.urlEncode(temp));
				// An explicit REPLACE_UPDATE, which removeProperty also sets, turns on isUpdate;
				// REPLACE_APPEND leaves it off.
				if (getReplace() == REPLACE_UPDATE) {
				    isUpdate = true;
				}
			    }
			} else {
			    // With STORETYPE_MODIFY and no REPLACE property, any raised change flag turns the
			    // save into replace=1. isUpdate then lets the branches below send empty values for
			    // fields that were emptied.
			    if ((hasAlarmChanged == true) ||
				(hasAttachmentChanged == true) ||
				(hasAttendeeChanged == true) ||
				(hasCategoryChanged == true) ||
				(hasContactChanged == true) ||
				(hasDescriptionChanged == true) ||
				(hasExceptionDateChanged == true) ||
				(hasExceptionRuleChanged == true) ||
				(hasLocationChanged == true) ||
				(hasRecurrenceDateChanged == true) ||
				(hasRecurrenceRuleChanged == true) ||
				(hasRelatedToChanged == true) ||
				(hasResourceChanged == true) ||
				(hasSummaryChanged == true) ||
				(hasUrlChanged == true)) {
			args.add("replace="+REPLACE_UPDATE);
			isUpdate = true;
			    }
			}
		    }
		}
	    }

	    if (null != (temp = getClassification())) {
		args.add("icsClass="+temp);
	    }

	    if (null != (temp = getDescription())) {
		args.add("desc="+SOCSUtils.urlEncode(temp));
	    } else if ((isUpdate == true) &&
		       (hasDescriptionChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		// Example: a loaded event whose description was removed, saved as MODIFY on WCAP 300,
		// sends "desc=". Without isUpdate an absent description sends nothing at all.
		args.add("desc=");
	    }
	    
	    if (null != (temp = getGeo())) {
		args.add("geo="+SOCSUtils.urlEncode(temp));
	    }
	    
	    if (null != (temp = getLocation())) {
		args.add("location="+SOCSUtils.urlEncode(temp));
	    } else if ((isUpdate == true) &&
		       (hasLocationChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("location=");
	    }

	    if (hasProperty(ORGANIZER)) {
		Organizer organizer = getOrganizer();
		if (null != (temp = organizer.getValue())) {
		    // A "mailto:" prefix in any case, 7 characters, is cut and the rest goes as orgEmail.
		    // Any other value is sent as orgCalid on WCAP 300 or later and as orgUID before that.
		    if (temp.toUpperCase().startsWith("MAILTO:")) {
			temp = temp.substring(7);
			args.add("orgEmail="+SOCSUtils.urlEncode(temp));
		    } else {
			if (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
			    args.add("orgCalid="+SOCSUtils.urlEncode(temp));
			} else {
			    args.add("orgUID="+SOCSUtils.urlEncode(temp));
			}
		    }
		    if (null != (temp = organizer.getCommonName())) {
			// The organizer's common name is sent only on WCAP 300 or later.
			if (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
			    args.add("orgCN="+SOCSUtils.urlEncode(temp));
			}
		    }
		}
	    }
	    
	    // -1 is the unset marker from getPriority, so no priority argument is sent then; the same
	    // holds for sequence.
	    if (!(temp = Integer.toString(getPriority())).equals("-1")) {
		args.add("priority="+SOCSUtils.urlEncode(temp));
	    }
	    
	    if (null != getRecurrenceID()) {
		args.add("rid="+getRecurrenceID().toISO8601());
	    }
	    
	    if (!(temp = Integer.toString(getSequence())).equals("-1")) {
		args.add("sequence="+SOCSUtils.urlEncode(temp));
	    }
	    
	    if (null != (temp = getStatus())) {
		args.add("status="+SOCSUtils.getSOCSStatus(temp));
	    }
	    
	    if (null != (temp = getSummary())) {
		args.add("summary="+SOCSUtils.urlEncode(temp));
	    } else if ((isUpdate == true) &&
		       (hasSummaryChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("summary=");
	    }
	    
	    if (null != (temp = getID())) {
		args.add("uid="+SOCSUtils.urlEncode(temp));
	    }

	    if (null != (temp = (String)getProperty(URL))) {
		args.add("icsUrl="+SOCSUtils.urlEncode(temp));
	    } else if ((isUpdate == true) &&
		       (hasUrlChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("icsUrl=");
	    }
	    
	    if (null != (temp = (String)getProperty(TRANSP)) && 
		(wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("transparent=" + SOCSUtils.getSOCSTransp(temp));
	    }
	    
	    // isAllDay is always sent, as 0 or 1.
	    if (isAllDay()) {
		args.add("isAllDay=1");
	    } else {
		args.add("isAllDay=0");
	    }
	
	    if(getStartTime() != null) {
		if (this.isAllDay()) {
		    temp = SOCSUtils.parseAllDayDateTimeToSOCS(getStartTime());
		    args.add("dtstart="+temp);
		} else {
		    args.add("dtstart="+getStartTime().toISO8601());
		}
	    }
	
	    if (getEndTime() != null) {
		if (this.isAllDay()) {
		    temp = SOCSUtils.parseAllDayDateTimeToSOCS(getEndTime());
		    args.add("dtend="+temp);
		} else {
		    args.add("dtend="+getEndTime().toISO8601());
		}
	    }
	
	    if (hasProperty(DURATION)) {
		Duration duration = getDuration();
		temp = duration.toRFC2445();
		temp = temp.substring(9);
		args.add("duration="+temp);
	    }
	
	    if (hasProperty(ATTACHMENT)) {
		Attach attachList[] = getAttachments();
		if (attachList != null) {
		    // Multi-valued fields are joined with ';'. Category, comment, contact, related-to and
		    // resource strings are URL-encoded first; attachment values, dates and patterns are
		    // not.
		    StringBuffer tempBuf = new StringBuffer("");
		    int numAttachments = attachList.length;
		    for(int i=0; i< numAttachments; i++) {
			if (i == (numAttachments-1)) {
			    tempBuf.append(attachList[i].getValue());
			} else {
			    tempBuf.append(attachList[i].getValue() + ";");
			}
		    }
		    args.add("attachments="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasAttachmentChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("attachments=");
	    }
	
	    if (hasProperty(ATTENDEE)) {
		Attendee attendeeList[] = getAttendees();
		if (attendeeList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numAttendees = attendeeList.length;
		    for(int i=0; i < numAttendees; i++) {
			// An attendee whose conversion throws PropertiesException is left out of the list.
			try {
			    if(i == (numAttendees-1)) {
				tempBuf.append(SOCSUtils.
					parseAttendeeToSOCS(attendeeList[i]));
			    } else {
				tempBuf.append(SOCSUtils.
					parseAttendeeToSOCS(attendeeList[i]) + ";");
			    }
			} catch(PropertiesException pe) {
			}
		    } 
		    args.add("attendees="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasAttendeeChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("attendees=");
	    }
	
	    if (hasProperty(CATEGORIES)) {
		String categoryList[] = getCategories();
		if (categoryList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numCategories = categoryList.length;
		    for(int i=0; i < numCategories; i++) {
			if (i == (numCategories-1)) {
			    tempBuf.append(SOCSUtils.urlEncode(categoryList[i]));
			} else {
			    tempBuf.append(SOCSUtils.urlEncode(categoryList[i]) + ";");
			}
		    }
		    args.add("categories="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasCategoryChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("categories=");
	    }
	    
	    if (hasProperty(COMMENT)) {
		String commentList[] = getComments();
		if (commentList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numComments = commentList.length;
		    for(int i=0; i < numComments; i++) {
			if (i == (numComments-1)) {
			    tempBuf.append(SOCSUtils.urlEncode(commentList[i]));
			} else {
			    tempBuf.append(SOCSUtils.urlEncode(commentList[i]) + ";");
		        }
		    }
		    args.add("comments="+tempBuf.toString());
		    tempBuf = null;
		}
	    }
	
	    if (hasProperty(CONTACT)) {
		String contactList[] = getContacts();
		if (contactList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numContacts = contactList.length;
		    for(int i=0; i<numContacts; i++) {
			if (i == (numContacts-1)) {
			    tempBuf.append(SOCSUtils.urlEncode(contactList[i]));
			} else {
			    tempBuf.append(SOCSUtils.urlEncode(contactList[i]) + ";");
			}
		    }
		    args.add("contacts="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasContactChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("contacts=");
	    }
	
	    if (hasProperty(EXCEPTION_DATES)) {
		DateTime exdateList[] = getExceptionDates();
		if (exdateList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numExdates = exdateList.length;
		    for(int i=0; i < numExdates; i++) {
			if (i == (numExdates-1)) {
			    tempBuf.append(exdateList[i].toISO8601());
			} else {
			    tempBuf.append(exdateList[i].toISO8601() + ";");
			}
		    }
		    args.add("exdates="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasExceptionDateChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("exdates=");
	    }
	
	    if (hasProperty(EXCEPTION_RULE)) {
		RecurrencePattern exruleList[] = getExceptionRules();
		if (exruleList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numExrules = exruleList.length;
		    for(int i=0; i < numExrules; i++) {
			if (i == (numExrules-1)) {
			    tempBuf.append(SOCSUtils.
				parseRecurrencePatternToSOCS(exruleList[i]));
			} else {
			    tempBuf.append(SOCSUtils.
				parseRecurrencePatternToSOCS(exruleList[i]) + ";");
			}
		    }
		    args.add("exrules="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasExceptionRuleChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("exrules=");
	    }
	
	    if (hasProperty(RELATED_TO)) {
		String relatedToList[] = getRelatedTos();
		if (relatedToList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numRelatedTos = relatedToList.length;
		    for(int i=0; i < numRelatedTos; i++) {
			if (i == (numRelatedTos-1)) {
			    tempBuf.append(SOCSUtils.
				urlEncode(relatedToList[i]));
			} else {
			    tempBuf.append(SOCSUtils.
				urlEncode(relatedToList[i]) + ";");
			}
		    }
		    args.add("relatedTos="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasRelatedToChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("relatedTos=");
	    }
	
	    if (hasProperty(RESOURCES)) {
		String resourceList[] = getResources();
		if (resourceList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numResources = resourceList.length;
		    for(int i=0; i < numResources; i++) {
			if (i == (numResources-1)) {
			    tempBuf.append(SOCSUtils.
				urlEncode(resourceList[i]));
			} else {
			    tempBuf.append(SOCSUtils.
				urlEncode(resourceList[i]) + ";");
			}
		    }
		    args.add("resources="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasResourceChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("resources=");
	    }
	
	    if (hasProperty(RECURRENCE_DATES)) {
		DateTime rdateList[] = getRecurrenceDates();
		if (rdateList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numRdates = rdateList.length;
		    for(int i=0; i < numRdates; i++) {
			if (i == (numRdates-1)) {
			    tempBuf.append(rdateList[i].toISO8601());
			} else {
			    tempBuf.append(rdateList[i].toISO8601() + ";");
			}
		    }
		    args.add("rdates="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasRecurrenceDateChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("rdates=");
	    }
	
	    if (hasProperty(RECURRENCE_RULE)) {
		RecurrencePattern rruleList[] = getRecurrenceRules();
		if (rruleList != null) {
		    StringBuffer tempBuf = new StringBuffer("");
		    int numRrules = rruleList.length;
		    for(int i=0; i < numRrules; i++) {
			if (i == (numRrules-1)) {
			    tempBuf.append(SOCSUtils.
				parseRecurrencePatternToSOCS(rruleList[i]));
			} else {
			    tempBuf.append(SOCSUtils.
				parseRecurrencePatternToSOCS(rruleList[i]) + ";");
			}
		    }
		    args.add("rrules="+tempBuf.toString());
		    tempBuf = null;
		}
	    } else if ((isUpdate == true) &&
		       (hasRecurrenceRuleChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		args.add("rrules=");
	    }
	
	    if (hasProperty(ALARM_COMPONENT)) {
		VAlarm alarmList[] = getAlarmComponents();
		if(alarmList != null) {
		    int numAlarms = alarmList.length;
		    for(int i=0; i<numAlarms; i++) {
			VAlarm alarm = alarmList[i];
			// The alarm action picks the argument name: EMAIL gives alarmStart, AUDIO alarmAudio,
			// DISPLAY alarmPopup and PROCEDURE alarmFlashing. An absolute trigger is used before a
			// relative one, and other actions add nothing.
			if (null != (temp = alarm.getAction())) {
			    if (temp.equals("EMAIL")) {
				Attendee attendeeList[] = alarm.getAttendees();
				if (attendeeList != null) {
				    int numAttendees = attendeeList.length;
				    StringBuffer tempBuf = new StringBuffer("");
				    for(int j=0; j< numAttendees; j++) {
					temp = attendeeList[j].getValue();
					// Only mailto: attendees are listed, without the prefix; alarmEmails is left
					// out when none qualifies.
					if(temp.toUpperCase().startsWith("MAILTO:")) {
					    if (j == (numAttendees-1)) {
						tempBuf.append(temp.substring(7));
					    } else {
						tempBuf.append(temp.
							substring(7) + ";");
					    }
					}
				    }
				    if (tempBuf.length() > 0) {
				        args.add("alarmEmails="+tempBuf.
						toString());
				    }
				}

				if (null != (temp = alarm.getAbsTrigger())) {
				    args.add("alarmStart="+temp);
				} else if (null != alarm.getTrigger()) {
				    temp = alarm.getTrigger().
						toRFC2445().substring(9);
				    args.add("alarmStart="+temp);
				}

				if (null != (temp = alarm.getDescription())) {
				    args.add("alarmDescription="+
						SOCSUtils.urlEncode(temp));
				}
			    } else if (temp.equals("AUDIO")) {
				if (null != (temp = alarm.getAbsTrigger())) {
				    args.add("alarmAudio="+temp);
				} else if (null != alarm.getTrigger()) {
				    temp = alarm.getTrigger().
						toRFC2445().substring(9);
				    args.add("alarmAudio="+temp);
				}

				if (null != (temp = alarm.getDescription())) {
				    args.add("alarmDescription="+
						SOCSUtils.urlEncode(temp));
				}
			    } else if (temp.equals("DISPLAY")) {
				if (null != (temp = alarm.getAbsTrigger())) {
				    args.add("alarmPopup="+temp);
				} else if (null != alarm.getTrigger()) {
				    temp = alarm.getTrigger().
						toRFC2445().substring(9);
				    args.add("alarmPopup="+temp);
				}
	
				if (null != (temp = alarm.getDescription())) {
				    args.add("alarmDescription="+
						SOCSUtils.urlEncode(temp));
				}
			    } else if (temp.equals("PROCEDURE")) {
				if (null != (temp = alarm.getAbsTrigger())) {
				    args.add("alarmFlashing="+temp);
				} else if (null != alarm.getTrigger()) {
				    temp = alarm.getTrigger().
						toRFC2445().substring(9);
				    args.add("alarmFlashing="+temp);
				}

				if (null != (temp = alarm.getDescription())) {
				    args.add("alarmDescription="+
						SOCSUtils.urlEncode(temp));
				}
			    }
			}
		    }
		}
	    } else if ((isUpdate == true) &&
		       (hasAlarmChanged == true) &&
		       (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
		// When all alarms were removed on an update, the empty value is sent under alarmStart.
		args.add("alarmStart=");
	    }

	    // Method names map to 1, 2, 4, 8, 16 and 32 (PUBLISH, REQUEST, REPLY, CANCEL, MOVE,
	    // COUNTER), compared case-insensitively. Any other name falls back to 2 when thisUserCalId
	    // is the organizer and to 4 otherwise.
	    if (null != (temp = getMethod())) {
		if (temp.equalsIgnoreCase("PUBLISH")) {
		    args.add("method=1");
		} else if (temp.equalsIgnoreCase("REQUEST")) {
		    args.add("method=2");
		} else if (temp.equalsIgnoreCase("REPLY")) {
		    args.add("method=4");
		} else if (temp.equalsIgnoreCase("CANCEL")) {
		    args.add("method=8");
		} else if (temp.equalsIgnoreCase("MOVE")) {
		    args.add("method=16");
		} else if (temp.equalsIgnoreCase("COUNTER")) {
		    args.add("method=32");
		} else {
		    if (SOCSUtils.isUserOrganizer(thisUserCalId,
						  this.getOrganizer())) {
			args.add("method=2");
		    } else {
			args.add("method=4");
		    }
		}
	    } else {
		// With no method set, a method is sent only when both the user's calid and an organizer
		// are known.
		if ((thisUserCalId != null) &&
		    (this.getOrganizer() != null)) {
		    if (SOCSUtils.isUserOrganizer(thisUserCalId,
						  this.getOrganizer())) {
			args.add("method=2");
		    } else {
			args.add("method=4");
		    }
		}
	    }
	} catch (OperationNotSupportedException onse) {
	} catch (CalendarComponentException cce) {
	}
    }
}
