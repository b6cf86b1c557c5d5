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
import com.sun.comclient.calendar.VTodo;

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
 * A <b>SOCSTodo</b> object provides access to a VTODO component of 
 * the iCalendar specification of a todo item.  It also provides SOCS 
 * specific extensions.
 *
 */
public class SOCSTodo extends VTodo {

    /**
      * RFC2445 Property Name Constants used by this object
      */
    public static final String ATTENDEE = "ATTENDEE";
    public static final String COMMENT = "COMMENT";
    public static final String CONTACT = "CONTACT";
    public static final String DTSTAMP = "DTSTAMP";
    public static final String DTSTART = "DTSTART";
    public static final String DURATION = "DURATION";
    public static final String ORGANIZER = "ORGANIZER";
    public static final String RSTATUS = "REQUEST-STATUS";
    public static final String UID = "UID";
    public static final String URL = "URL";

    /**
     * Written and parsed under this name in RFC2445 text, and also accepted from the server by
     * loadFromStream.
     */
    public static final String CALID = "RELATIVE-CALID";

    public static final String ALARM_COMPONENT = "ALARM";
    public static final String ATTACHMENT = "ATTACH";
    public static final String CATEGORIES = "CATEGORIES";
    public static final String CLASSIFICATION = "CLASS";
    public static final String CREATED = "CREATED";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String LAST_MODIFIED = "LAST-MODIFIED";
    public static final String LOCATION = "LOCATION";
    public static final String GEO = "GEO";
    public static final String PRIORITY = "PRIORITY";
    public static final String RECURRENCE_ID = "RECURRENCE-ID";
    public static final String RELATED_TO = "RELATED-TO";
    public static final String RESOURCES = "RESOURCES";
    public static final String SEQUENCE = "SEQUENCE";
    public static final String STATUS = "STATUS";
    public static final String SUMMARY = "SUMMARY";

    public static final String EXCEPTION_DATES = "EXDATE";
    public static final String EXCEPTION_RULE = "EXRULE";
    public static final String RECURRENCE_DATES = "RDATE";
    public static final String RECURRENCE_RULE = "RRULE";

    public static final String CLASSIFICATION_CONFIDENTIAL = "CONFIDENTIAL";
    public static final String CLASSIFICATION_PRIVATE = "PRIVATE";
    public static final String CLASSIFICATION_PUBLIC = "PUBLIC";

    /**
     * Additional VTODO Property Names used by this object
     */
    public static final String COMPLETED = "COMPLETED";
    public static final String PERCENT = "PERCENT";
    public static final String DUE = "DUE";
    public static final String STATUS_NEEDS_ACTION = "NEEDS-ACTION";
    public static final String STATUS_IN_PROCESS = "IN-PROCESS";
    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_CANCELLED = "CANCELLED";



    /**
     * List of avaliable status for a todo.
     * Used for validation checking.
     */
    private static final Hashtable _statusValues 
                            = new Hashtable();

    /**
     * List of avaliable classification values.
     * Used for validation checking.
     */
    private static final Hashtable _classificationValues 
                            = new Hashtable();

    /**
     * SOCS Specific constants
     */
    public static String METHOD = "X-JCAPI-COMPONENTPROPS-METHOD";
    public static String TIMEZONE = "X-JCAPI-COMPONENTPROPS-TZID";
    public static String STORETYPE = "X-JCAPI-COMPONENTPROPS-STORETYPE";
    public static String REPLACE = "X-JCAPI-COMPONENTPROPS-REPLACE";
    /**
     * These numbers are sent as they are in the storetype parameter, and setStoreType accepts only
     * these three.
     */
    public static int STORETYPE_NONE = 0;
    public static int STORETYPE_CREATE = 1;
    public static int STORETYPE_MODIFY = 2;
    /**
     * REPLACE_UPDATE is the value parseToSOCS sends as replace=1 when tracked properties changed.
     * It is also what turns on the empty clearing values.
     */
    public static int REPLACE_APPEND = 0;
    public static int REPLACE_UPDATE = 1;
    /**
     * Each flag is set by the matching setters, adders and removers, cleared at the end of
     * loadFromStream, and read by parseToSOCS to decide on replace=1 and on empty clearing values.
     */
    private boolean hasAttendeeChanged = false;
    private boolean hasAttachmentChanged = false;
    private boolean hasAlarmChanged = false;
    private boolean hasCategoryChanged = false;
    private boolean hasContactChanged = false;
    private boolean hasDueDateChanged = false;
    private boolean hasDescriptionChanged = false;
    private boolean hasExceptionRuleChanged = false;
    private boolean hasExceptionDateChanged = false;
    private boolean hasLocationChanged = false;
    private boolean hasResourceChanged = false;
    private boolean hasRelatedToChanged = false;
    private boolean hasRecurrenceRuleChanged = false;
    private boolean hasRecurrenceDateChanged = false;
    private boolean hasSummaryChanged = false;
    private boolean hasUrlChanged = false;

    /**
     * 0 means the server version is not known yet. It is filled from the WCAP_VERSION_INT
     * property, and 300 is the threshold for store type, replace and the newer parameters.
     */
    private int wcapVersionInUse = 0;

    static {
        // Only the keys are looked up; the mapped values are never read.
        _statusValues.put(STATUS_NEEDS_ACTION, "Dummy1");
        _statusValues.put(STATUS_COMPLETED, "Dummy2");
        _statusValues.put(STATUS_IN_PROCESS, "Dummy3");
        _statusValues.put(STATUS_CANCELLED, "Dummy3");
        
        _classificationValues.put(CLASSIFICATION_PUBLIC, "Dummy1");
        _classificationValues.put(CLASSIFICATION_PRIVATE, "Dummy2");
        _classificationValues.put(CLASSIFICATION_CONFIDENTIAL, "Dummy3");
    }
    
    /**
     * Constructs an empty todo object  
     */
    public SOCSTodo() {
        super();
    }

    public SOCSTodo(DateTime dtstart, DateTime dtdue) {
        try {
            // Any exception from either setter is ignored. If setStartTime fails, the due time is
            // not set.
            setStartTime(dtstart);
            setDueTime(dtdue);
        } catch (Exception ce) {
        }
    }

    public SOCSTodo(DateTime dtstart, DateTime dtdue, String summary) {
        this(dtstart, dtdue);
        setSummary(summary);
    }

    public SOCSTodo(DateTime dtstart, String summary) {
        try {
            setStartTime(dtstart);
            setSummary(summary);
            // The order matters: if setStartTime throws, neither the summary nor the all-day mode
            // is set. Exceptions are swallowed.
            setAllDay(true);
        } catch (OperationNotSupportedException onse) {
        } catch (CalendarComponentException cce) {
        }
    }

    public SOCSTodo(String uid, DateTime dtstart, DateTime dtdue, String summary, String description) {
        this(dtstart, dtdue, summary);
        // The UID and description are set after the three-argument constructor, which may already
        // have dropped start or due errors.
        setID(uid);
        setDescription(description);
    }

    public SOCSTodo(DateTime dtstart, DateTime dtdue, String summary, String description) {
        this(dtstart, dtdue, summary);
        setDescription(description);
    }

    /**
     * Helper method to split Strings into arrays
     */
    private String[] _split(String src, char delim, int limit) {
        // The result always has exactly limit entries. Only the first limit-1 delimiters split,
        // and unused trailing entries stay null: _split("a:b:c", ':', 2) gives {"a", "b:c"}, and
        // _split("abc", ':', 2) gives {"abc", null}.
        String[] result = new String[limit];
        int len = src.length();
        int start = 0;
        int count = 0;
        for (int i = 0; i < len; i++) {
            // The count check stops splitting once limit-1 pieces exist, so the last piece keeps
            // any remaining delimiters.
            if (src.charAt(i) == delim && count < limit - 1) {
                result[count] = src.substring(start, i);
                start = i+1;
                count++;
            }
        }
        // This is always true after the loop, since count never exceeds limit-1. The text after
        // the last split goes into the final used slot.
        if (count < limit) {
            result[count] = src.substring(start, len);
        }
        return result;
    }

    /**
     *  Constructs an SOCSTodo object from an RFC2445 String representation.
     *
     * 
     * @param rfcFormat RFC2445 string representation of the VTODO component.
     *
     * @exception IllegalArgumentException If the argument is not in a valid 
     *                                     RFC2445 format.  
     *
     * @exception CalendarComponentException If a calendar compoent related 
     *                                       exception occurs.
     */
    
    public SOCSTodo(String rfcFormat) 
            throws IllegalArgumentException,
            CalendarComponentException {

        // The text must hold one property per line, from a first line of BEGIN:VTODO to a line of
        // END:VTODO, which is the layout toRFC2445 writes. BufferedReader.readLine accepts both \n
        // and \r\n, so either line ending works. Lines are not unfolded by the RFC2445 rule; only
        // the continuation rule further down joins lines.
        BufferedReader todoDef = new BufferedReader(new StringReader(rfcFormat));
        String curLine;
        StreamTokenizer st;

        try {
        
            st = null;
            curLine = todoDef.readLine();
            st = new StreamTokenizer(new StringReader(curLine));
            // The default StreamTokenizer skips whitespace and returns ':' as an ordinary
            // character. So "BEGIN:VTODO", "begin:vtodo" and "BEGIN : VTODO" all pass these three
            // checks.
            if ((st.nextToken() != StreamTokenizer.TT_WORD) || (!st.sval.equalsIgnoreCase("BEGIN"))) {
                throw new IllegalArgumentException("Invalid VTodo format,incorrect BEGIN block(RFC2445)");
            }
            if ((char) st.nextToken() != ':') {
                throw new IllegalArgumentException("Invalid VTodo format,incorrect BEGIN block(RFC2445)");
            }
            if ((st.nextToken() != StreamTokenizer.TT_WORD) || (!st.sval.equalsIgnoreCase("VTodo"))) {
                throw new IllegalArgumentException("Invalid VTodo format,incorrect BEGIN block(RFC2445)");
            }
            
            boolean isMultiLine = false;
            String previousKeyword = null;
            while (!(curLine = todoDef.readLine()).equalsIgnoreCase("END:VTODO")) {
                String keyword;

                // The first word of the line is the property name
                st = new StreamTokenizer(new StringReader(curLine));
                // Only the first token is taken. Parameters after ';' are not part of the keyword,
                // because ';' is an ordinary character: "ATTENDEE;CN=x:..." gives ATTENDEE.
                // Hyphenated names such as LAST-MODIFIED stay one word, because parseNumbers marks
                // '-' as a word continuation character.
                st.nextToken();
                // A line whose first token is no word, for example an empty one or one starting
                // with a digit, leaves sval null. It matches no keyword and so can continue a
                // multi-line value.
                keyword = (st.sval == null) ? "" : st.sval.toUpperCase();

                // The split is on the first colon only, so colons inside the value survive:
                // "SUMMARY:Call back: urgent" gives {"SUMMARY", "Call back: urgent"}.
                String[] tokens = _split(curLine, ':', 2);
                // _split always returns exactly two entries. A line without a colon reaches the
                // branches below with tokens[1] set to null.
                if (tokens.length != 2) {
                    throw new IllegalArgumentException("Invalid VTodo format(check "+keyword+"tag)");
                }

                if (keyword.equals(UID)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setID(tokens[1]);

                } else if (keyword.equals(DTSTART)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    // A date-only value, which toRFC2445 writes for all-day todos, is read as
                    // loadFromStream reads it, in the default time zone.
                    if (SOCSUtils.isDateAllDay(tokens[1])) {
                        setAllDay(true);
                        setStartTime(SOCSUtils.parseToAllDayDateTime(tokens[1], TimeZone.getDefault()));
                    } else {
                        setStartTime(new DateTime(tokens[1]));
                    }

                } else if (keyword.equals(SUMMARY)) {
                    // SUMMARY, DESCRIPTION and COMMENT are the only properties marked multi-line.
                    // Every other recognised keyword clears the mark, so continuation lines attach
                    // only to the most recent of these three.
                    isMultiLine = true;
                    previousKeyword = keyword;
                    setSummary(tokens[1]);

                } else if (keyword.equals(CALID)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setCalID(tokens[1]);

                } else if (keyword.equals(DUE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    if (SOCSUtils.isDateAllDay(tokens[1])) {
                        setAllDay(true);
                        setDueTime(SOCSUtils.parseToAllDayDateTime(tokens[1], TimeZone.getDefault()));
                    } else {
                        setDueTime(new DateTime(tokens[1]));
                    }

                } else if (keyword.equals(DURATION)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setDuration(new Duration(tokens[1]));

                } else if (keyword.equals(DESCRIPTION)) {
                    isMultiLine = true;
                    previousKeyword = keyword;
                    setDescription(tokens[1]);

                } else if (keyword.equals(LOCATION)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setLocation(tokens[1]);

                } else if (keyword.equals(CLASSIFICATION)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    // setClassification throws CalendarComponentException for values other than
                    // PUBLIC, PRIVATE, CONFIDENTIAL or names starting with X. That exception
                    // propagates out of this constructor.
                    setClassification(tokens[1]);

                } else if (keyword.equals(DTSTAMP)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setStamp(new DateTime(tokens[1]));

                } else if (keyword.equals(SEQUENCE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setSequence(Integer.parseInt(tokens[1]));

                } else if (keyword.equals(PERCENT)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    // setPercent and setStatus stamp COMPLETED with the current time; a COMPLETED
                    // time read before them is put back.
                    DateTime completed = getCompletedTime();
                    setPercent(Integer.parseInt(tokens[1]));
                    if (completed != null) setProperty(COMPLETED, completed);

                } else if (keyword.equals(PRIORITY)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setPriority(Integer.parseInt(tokens[1]));

                } else if (keyword.equals(RECURRENCE_ID)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setProperty(RECURRENCE_ID, new DateTime(tokens[1]));
                        
                } else if (keyword.equals(COMPLETED)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setProperty(COMPLETED, new DateTime(tokens[1]));

                } else if (keyword.equals(ORGANIZER)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    // Organizer, Attendee and Attach receive the whole line rather than tokens[1],
                    // because their parameters come before the colon.
                    Organizer organizer = new Organizer(curLine);
                    setOrganizer(organizer);
            
                } else if (keyword.equals(ATTENDEE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    Attendee attendee = new Attendee(curLine);
                    addAttendee(attendee);

                } else if (keyword.equals(EXCEPTION_DATES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addExceptionDate(new DateTime(tokens[1]));

                } else if (keyword.equals(EXCEPTION_RULE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    // The rule text is trimmed before RecurrencePattern parses it. A missing value
                    // (no colon) is passed on as null.
                    String rpStr = (null == tokens[1]) ? null : tokens[1].trim(); 
                    RecurrencePattern rpat = new RecurrencePattern(rpStr);
                    addExceptionRule(rpat);

                } else if (keyword.equals(RECURRENCE_DATES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addRecurrenceDate(new DateTime(tokens[1]));

                } else if (keyword.equals(RECURRENCE_RULE)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    String rpStr = (null == tokens[1]) ? null : tokens[1].trim(); 
                    RecurrencePattern rpat = new RecurrencePattern(rpStr);
                    addRecurrenceRule(rpat);
                    
                } else if (keyword.equals(STATUS)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    DateTime completed = getCompletedTime();
                    setStatus(tokens[1]);
                    if (completed != null) setProperty(COMPLETED, completed);

                } else if (keyword.equals(GEO)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setGeo(tokens[1]);
                        
                } else if (keyword.equals(CREATED)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setProperty(CREATED, new DateTime(tokens[1]));
                        
                } else if (keyword.equals(LAST_MODIFIED)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    setProperty(LAST_MODIFIED, new DateTime(tokens[1]));

                } else if (keyword.equals(ATTACHMENT)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    Attach attach = new Attach("RFC", curLine);
                    addAttachment(attach);

                } else if (keyword.equals(CATEGORIES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addCategory(tokens[1]);
                        
                } else if (keyword.equals(COMMENT)) {
                    isMultiLine = true;
                    previousKeyword = keyword;
                    addComment(tokens[1]);

                } else if (keyword.equals(CONTACT)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addContact(tokens[1]);

                } else if (keyword.equals(RSTATUS)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addRequestStatus(tokens[1]);

                } else if (keyword.equals(RELATED_TO)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addRelatedTo(tokens[1]);

                } else if (keyword.equals(RESOURCES)) {
                    isMultiLine = false;
                    previousKeyword = keyword;
                    addResource(tokens[1]);
                        
                } else if (curLine.equalsIgnoreCase("BEGIN:VALARM")) {
                    // The keyword of "BEGIN:VALARM" is BEGIN, which matches none of the branches
                    // above. That is why this test on the whole line is reached.
                    isMultiLine = false;
                    previousKeyword = keyword;
                    StringBuffer alarmBuf = new StringBuffer("BEGIN:VALARM\n");

                    while(!(curLine = todoDef.readLine()).equalsIgnoreCase("END:VALARM")) {
                        alarmBuf.append(curLine + "\n");
                    }

                    alarmBuf.append("END:VALARM");
                    // The collected lines are wrapped back into a complete
                    // BEGIN:VALARM...END:VALARM block, so SOCSAlarm gets the same shape of input
                    // as this parser.
                    SOCSAlarm alarm = new SOCSAlarm(this, alarmBuf.toString());
                    addAlarmComponent(alarm);
                    
                } else if (!curLine.startsWith("X-") && isMultiLine) {
                    // This code is used parse properties which span across several lines
                    String temp = null;
                    // Any line that matches no keyword and does not start with "X-" counts as a
                    // continuation while the last recognised property was multi-line. The whole
                    // raw line, including leading spaces and colons, is appended after a "\n". For
                    // example, "SUMMARY:Buy milk" followed by "and eggs" gives the summary "Buy
                    // milk\nand eggs".
                    if (previousKeyword.equals(SUMMARY)) {
                        temp = getSummary();
                        // This join is what lets toRFC2445 output round-trip, since toRFC2445
                        // writes embedded newlines of a summary, description or comment without
                        // escaping.
                        curLine = temp + "\n" + curLine;
                        setSummary(curLine);
                    } else if (previousKeyword.equals(DESCRIPTION)) {
                        temp = getDescription();
                        curLine = temp + "\n" + curLine;
                        setDescription(curLine);
                    } else if (previousKeyword.equals(COMMENT)) {
                        // A COMMENT continuation always extends the last comment in the list. The
                        // joined text goes back in at the end; removeComment takes out the first
                        // entry equal to that last comment.
                        String[] comment = getComments();
                        temp = comment[comment.length-1];
                        curLine = temp + "\n" + curLine;
                        removeComment(temp);
                        addComment(curLine);
                    }
                    isMultiLine = true;
                    keyword = previousKeyword;
                }
            }
        } catch (Exception e) {
            if (e instanceof IllegalArgumentException) {
                throw (IllegalArgumentException)e;
            } else if (e instanceof CalendarComponentException) {
                throw (CalendarComponentException)e;
            }
            // Any other failure, such as a bad date, empty text or a missing END line, is a
            // format error too.
            throw new IllegalArgumentException("Invalid VTodo format(RFC2445)", e);
        }
    }

    /**
     * Copy Constructor.
     * 
     * @param todo <code>SOCSTodo</code> object to copy 
     * @exception IllegalArgumentException Invalid RFC2445 representation of the todo.
     * @exception OperationNotSupportedException Operation not supported in current version of WCAP.
     * @exception CalendarComponentException Calendar component specific error.
     */
    public SOCSTodo(SOCSTodo todo)
            throws IllegalArgumentException,
            OperationNotSupportedException,
            CalendarComponentException {

        // The copy is made by serialising the source to RFC2445 and parsing it again. Anything
        // toRFC2445 does not write, such as URL, WCAP_VERSION_INT, store type and replace, is not
        // carried over. The setters used while parsing set most change flags on the copy.
        this(todo.toRFC2445());

        // METHOD is not part of the RFC2445 output, so it is copied separately.
        if (todo.hasProperty(METHOD)) {
            setMethod((String)todo.getProperty(METHOD));
        }
        if ( todo instanceof SOCSTodo ) {
            // The recurrence-rule flag is taken from the source, overriding the value that parsing
            // addRecurrenceRule left behind.
            hasRecurrenceRuleChanged = todo.hasRecurrenceRuleChanged();
        } else {
            hasRecurrenceRuleChanged = false;
        }

    }

    /**
     * Removes a component property.
     *
     * When remove the attribute, if wcap version is above 3.0, it will set 
     * the wcapVersion value and the replaced value in X-JCAPI-ComponentProps
     * component Attribute.
     *
     * @param property Property name 
     */
    public void removeProperty(String property) {

        // A null name is ignored before anything else happens.
        if (null == property) {
            return;
        }

        super.removeProperty(property);

        // The version is loaded lazily from WCAP_VERSION_INT. A value of 0 or below means it is
        // not known yet.
        if ((wcapVersionInUse <= 0) && hasProperty("WCAP_VERSION_INT")) {
            Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
            wcapVersionInUse = ver.intValue();
        }

        // On servers from 300 up, every removal, including the one done when a list becomes empty,
        // records REPLACE_UPDATE. parseToSOCS then sends replace=1 and the empty values that clear
        // removed properties. setReplace sets a different property name, so this does not recurse.
        if (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
            try {
                // setReplace throws only for versions below 300, which the test above already
                // excludes.
                setReplace(REPLACE_UPDATE);
            } catch(OperationNotSupportedException onse) {
            }
        }
    }

 
    /**
     * Check if any Attendee is present.
     *
     * @return true if an Attendee is present.
     */
    public boolean hasAttendee() {
        return hasProperty(ATTENDEE);
    }

    /**
     * Get an existing Attendee object with the given  
     * Id if present.
     *
     * @return <b>Attendee</b> object if present.
     */
    public Attendee getAttendee(String calid) {
        
        if (null == calid) {
            return null;
        }

        ArrayList alist = (ArrayList) getProperty(ATTENDEE);
        if (null == alist) {
            return null;
        }

        Attendee attFromList = null;
        for (int i = 0; i < alist.size(); i++) {
            attFromList = (Attendee) alist.get(i);
            // Ids are compared exactly, case included, and the first matching attendee is
            // returned.
            if (calid.equals(attFromList.getValue())) {
                return attFromList;
            }
        }

        return null;
    }

    /**
     * Get the list of Attendees for this Calendar
     *
     * @return the list of Attendee objects.
     */
    public Attendee[] getAttendees() {

        ArrayList alist = (ArrayList) getProperty(ATTENDEE);
        if (null == alist) {
            return null;
        }

        Attendee[] attendees = new Attendee[alist.size()];
        return (Attendee[]) alist.toArray(attendees);
    }

    /**
     * Add an Attendee for this component.
     *
     * @param attendee Attendee object to be added.
     */
    public void addAttendee(Attendee attendee) {

        // After the first add, later adds go to the list returned by getProperty without calling
        // setProperty again. A null attendee is accepted into the list.
        ArrayList alist = (ArrayList) getProperty(ATTENDEE);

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
     * Remove an Attendee from this component.
     *
     * @param attendee Attendee object to be removed.
     */
    public void removeAttendee(Attendee attendee) {

        if (null == attendee) {
            return;
        }

        String attVal = attendee.getValue();
        if (null == attVal) {
            return;
        }

        ArrayList alist = (ArrayList) getProperty(ATTENDEE);
        if (null == alist) {
            return;
        }

        Attendee attFromList = null;
        for (int i = 0; i < alist.size(); i++) {

            attFromList = (Attendee) alist.get(i);
            // Only the first attendee with an equal value is removed. Emptying the list removes
            // the property, so getAttendees returns null rather than an empty array.
            if (attVal.equals(attFromList.getValue())) {

                alist.remove(i);
                if (alist.size() <= 0) {
                    removeProperty(ATTENDEE);
                }
                hasAttendeeChanged = true;
                return;

            }
        }
    }

   /**
     * Removes all attendees from this component.
     */
    public void removeAllAttendees() {
        removeProperty(ATTENDEE);
        hasAttendeeChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Attendee for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasAttendeeChanged</code>
     *        to true.
     */
    public void setAttendeeChange(boolean flag) {
        hasAttendeeChanged = flag;
    }

    /**
     * Returns true if the Attendee property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Attendee has been changed
     */
    public boolean hasAttendeeChanged() {
        return hasAttendeeChanged;
    }

    /**
     * Returns the number of attendees that accepted, or -1 if there are no attendees.
     */
    public int getAcceptedAttendeesCount(){
        // -1 means there is no attendee list at all; 0 means attendees exist but none matched.
        // Statuses are compared case-sensitively, so "accepted" is not counted.
        int acceptedAttendeesCount = 0;
        Attendee [] attendeeList = getAttendees();
        if (attendeeList == null){
            return -1;
        }
        for (int i = 0; i < attendeeList.length; i++) {            
            if ("ACCEPTED".equals(attendeeList[i].getParticipantStatus())){
                acceptedAttendeesCount++;
            }
        }
        return acceptedAttendeesCount;
    }

    /**
     * Returns the number of attendees that declined, or -1 if there are no attendees.
     */
    public int getDeclinedAttendeesCount(){
        int declinedAttendeesCount = 0;
        Attendee [] attendeeList = getAttendees();
        if (attendeeList == null){
            return -1;
        }
        for (int i = 0; i < attendeeList.length; i++) {            
            if ("DECLINED".equals(attendeeList[i].getParticipantStatus())){
                declinedAttendeesCount++;
            }
        }
        return declinedAttendeesCount;
    }

    /**
     * Returns the number of tentative attendees, or -1 if there are no attendees.
     */
    public int getTentativeAttendeesCount(){
        int tentativeAttendeesCount = 0;
        Attendee [] attendeeList = getAttendees();
        if (attendeeList == null){
            return -1;
        }
        for (int i = 0; i < attendeeList.length; i++) {            
            if ("TENTATIVE".equals(attendeeList[i].getParticipantStatus())){
                tentativeAttendeesCount++;
            }
        }
        return tentativeAttendeesCount;
    }

    /**
     * Returns the number of attendees that have not replied, or -1 if there are no attendees.
     */
    public int getPendingAttendeesCount(){
        int pendingAttendeesCount = 0;
        Attendee [] attendeeList = getAttendees();
        if (attendeeList == null){
            return -1;
        }
        for (int i = 0; i < attendeeList.length; i++) {            
            if ("NEEDS-ACTION".equals(attendeeList[i].getParticipantStatus())){
                pendingAttendeesCount++;
            }
        }
        return pendingAttendeesCount;
    }

    /**
     * Gets a list of contact info for internal/external entities involved with the event.
     * @return String[] the list of contact info, NULL if contact details have not been specified.
     */
    public String[] getContacts() {

        ArrayList alist = (ArrayList) getProperty(CONTACT);

        if (null == alist) {
            return null;
        }

        String[] contacts = new String[alist.size()];
        return (String[]) alist.toArray(contacts);
    }

    /**
     * Adds contact information (name and phone number of the calendar client).
     * @param contact String the Contacts information
     */
    public void addContact(String contact) {

        if (null == contact) {
            return;
        }

        ArrayList alist = (ArrayList) getProperty(CONTACT);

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
     * Removes given contact information
     * @param contact contact Contact information to be removed
     */
    public void removeContact(String contact) {

        if (null == contact) {
            return;
        }

        ArrayList alist = (ArrayList) getProperty(CONTACT);

        if (null == alist) {
            return;
        }

        for (int i = 0; i < alist.size(); i++) {
            if (contact.equals((String)alist.get(i))) {
                alist.remove(i);
                if (alist.size() <= 0) {
                    removeProperty(CONTACT);
                }
                hasContactChanged = true;
                return;
            }
        }
    }

    /**
     * Deletes all Contact Info's for this Component.
     */
    public void removeAllContacts() {
        removeProperty(CONTACT);
        hasContactChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Contact for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasContactChanged</code>
     *        to true.
     */
    public void setContactChange(boolean flag) {
        hasContactChanged = flag;
    }

    /**
     * Returns true if the Contact property has changed, false otherwise.
     * The Consumer can use this flag when modifying an Todo.
     * @return boolean true if the Contact has been changed
     */
    public boolean hasContactChanged() {
        return hasContactChanged;
    }

    /**
     * Get the list of Comments in this Component.
     *
     * @return The list of Comments for this component.
     */
    public String[] getComments() {

        ArrayList alist = (ArrayList) getProperty(COMMENT);

        if (null == alist) {
            return null;
        }

        String[] comments = new String[alist.size()];
        return (String[]) alist.toArray(comments);
    }

    /**
     * Add a Comment to this Component.
     *
     * @param comment Comment to be added.
     */
    public void addComment(String comment) {
        
        // Comments have no change flag, so adding or removing one never makes parseToSOCS send
        // replace=1.
        if (null == comment) {
            return;
        }

        ArrayList alist = (ArrayList) getProperty(COMMENT);

        if (null == alist) {
            alist = new ArrayList();
            alist.add(comment);
            setProperty(COMMENT, alist);
        } else {
            alist.add(comment);
        }
    }

    /**
     * Remove a Comment to this Component.
     *
     * @param comment Comment to be removed.
     */
    public void removeComment(String comment) {
        if (null == comment) {
            return;
        }

        ArrayList alist = (ArrayList) getProperty(COMMENT);

        if (null == alist) {
            return;
        }

        for (int i = 0; i < alist.size(); i++) {
            if (comment.equals((String)alist.get(i))) {
                alist.remove(i);
                if (alist.size() <= 0) {
                    removeProperty(COMMENT);
                }
                return;
            }
        }
    }

    /**
     * Removes all comments from this component.
     */
    public void removeAllComments(){
        removeProperty(COMMENT);
    }
 
    /**
     * Reurns the DTSTAMP of this component
     */
    public DateTime getStamp() {
        return (DateTime) getProperty(DTSTAMP);
    }

    /**
     * Set the DTSTAMP of this component
     * @param dtstamp DTSTAMP
     */
    public void setStamp(DateTime dtstamp) {
        setProperty(DTSTAMP, dtstamp);
    }

    /**
     * Gets the Duration of the Todo.
     * @return Duration Duration of Todo 
     */
    public Duration getDuration() {
        return (Duration) getProperty(DURATION);
    }
    
    /**
     * Gets the Organizer of the Calendar Component.
     *
     * @return Organizer Object.
     */
    public Organizer getOrganizer() {
        return (Organizer) getProperty(ORGANIZER);
    }

    /**
     * Set the Organizer for the Calendar Component.
     *
     * @param organizer Organizer Object.
     */
    public void setOrganizer(Organizer organizer) {
        setProperty(ORGANIZER, organizer);
    }

    /**
     * Checks if the specified calId is that of the Organizer of this todo.
     *
     * @param calId String representing the calendar Id.
     * @return boolean true if the user is the organizer, otherwise false.
     */
    public boolean isCalIdTheOrganizer(String calId) {
        if (hasProperty(ORGANIZER)) {
            // Get the Organizer property value and check if it is the same as
            // the calId of the user.
            String orgValue = getOrganizer().getValue();
            if (null == orgValue) {
                return false;
            }
            
            if (orgValue.equals(calId)) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }


    /**
     * Get the list of request status in this Component.
     *
     * @return The list of request status for this component.
     */
    public String[] getRequestStatus() {
        ArrayList alist = (ArrayList) getProperty(RSTATUS);

        if (null == alist) {
            return null;
        }

        String[] requeststatus = new String[alist.size()];
        return (String[]) alist.toArray(requeststatus);
    }

    /**
     * Add a request status to this Component.
     *
     * @param requeststatus Request status to be added.
     */
    public void addRequestStatus(String requeststatus) {
        ArrayList alist = (ArrayList) getProperty(RSTATUS);

        if (null == alist) {
            alist = new ArrayList();
            alist.add(requeststatus);
            setProperty(RSTATUS, alist);
        } else {
            alist.add(requeststatus);
        }
    }

    /**
     * Remove a request status from this Component.
     *
     * @param requeststatus Request status to be removed.
     */
    public void removeRequestStatus(String requeststatus) {

        ArrayList alist = (ArrayList) getProperty(RSTATUS);
        if (null != alist) {
            // indexOf uses equals, so only the first equal entry is removed. The same rule applies
            // to the other remove methods.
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
     * Removes all request statuses from this component.
     */
    public void removeAllRequestStatus() {
        removeProperty(RSTATUS);
    }

    /**
     * Returns the UID of the <code>SOCSTodo</code> Object.
     * @return String UID of <code>SOCSTodo</code> object.
     */
    public String getID() {
        return (String) getProperty(UID);
    }

    /**
     * Set the UID of <code>SOCSTodo</code> Object
     * @param uid UID of <code>SOCSTodo</code> Object
     */
    public void setID(String uid) {
        setProperty(UID, uid);
    }

    /**
     * URL associated with this Todo
     * @return URL associated with this Todo
     */
    public String getUrl() {
        return (String) getProperty(URL);
    }

    /**
     * Set URL for this Todo
     * @param url String URL for this Todo
     */
    public void setUrl(String url) {
        setProperty(URL, url);
        hasUrlChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to URL for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasUrlChanged</code>
     *        to true.
     */
    public void setUrlChange(boolean flag) {
        hasUrlChanged = flag;
    }

    /**
     * Returns true if the URL property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the URL has been changed
     */
    public boolean hasUrlChanged() {
        return hasUrlChanged;
    }

    /**
     * Returns the CalId of the owner of this <code>SOCSTodo</code> Object.
     * @return String CalId of <code>SOCSTodo</code> object.
     */
    public String getCalID() {
        return (String) getProperty(CALID);
    }

    /**
     * Set the CalId of the owner of this <code>SOCSTodo</code> Object
     * @param id CalId of the owner of <code>SOCSTodo</code> Object
     */
    public void setCalID(String id) {
        setProperty(CALID, id);
    }

    /**
     * Gets the start time for the Todo
     *
     * @return DateTime start time
     */
    public DateTime getStart() 
        throws OperationNotSupportedException, CalendarComponentException {
        return (DateTime) getProperty(DTSTART);
    }

    /**
     * Sets the start time for the Todo
     *
     * @param dtstart DTSTART
     */
    public void setStart(DateTime dtstart) 
        throws OperationNotSupportedException, CalendarComponentException {
        setProperty(DTSTART, dtstart);
    }

    /**
     * Gets the due time for the Todo
     *
     * @return DateTime due time
     */
    public DateTime getEnd() 
        throws CalendarComponentException, OperationNotSupportedException {
        return (DateTime) getProperty(DUE);
    }

    /**
     * Set the due time for <code>SOCSTodo</code> Object
     * @param dtdue DateTime Object of <code>SOCSTodo</code> Object
     */
    public void setEnd(DateTime dtdue) 
        throws CalendarComponentException, OperationNotSupportedException {

        // DUE and DURATION exclude each other. Whichever is set first blocks the other with code
        // 111 until it is removed.
        if (hasProperty(DURATION)) {
            throw new CalendarComponentException(" Invalid Property Nam", SOCSException.INVALID_PROPERTY_NAME);
        }
        setProperty(DUE, dtdue);
    }

    /**
     * Set the state of the flag indicating the change to Due Dateime for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasDueDateChanged</code>
     *        to true.
     */
    public void setDueDateChange(boolean flag) {
        hasDueDateChanged = flag;
    }

    /**
     * Returns true if the Due date/time property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Due date/time has been changed
     */
    public boolean hasDueDateChanged() {
        return hasDueDateChanged;
    }

    /**
     * Set the duration of the Todo
     *
     * @param duration Duration of the Todo
     */
    public void setDuration(Duration duration) throws CalendarComponentException {

        // This mirrors the check in setEnd: a duration cannot be added while a DUE value is
        // present.
        if (hasProperty(DUE)) {
            throw new CalendarComponentException("Invalid Property name", SOCSException.INVALID_PROPERTY_NAME);
        }

        setProperty(DURATION, duration);
    }

    /**
     * Gets Completed time, or null if not specified.
     *
     * @return Completed Time
     */
    public DateTime getCompletedTime() {
        return (DateTime) getProperty(COMPLETED);
    }
    
    /**
     * Gets the percent Complete of the <code>SOCSTodo</code> Object.
     * @return percent Complete of <code>SOCSTodo</code> Object.
     */
    public int getPercent() {

        Integer percent = (Integer) getProperty(PERCENT);

        // -1 marks an unset percent. parseToSOCS skips the value by comparing with "-1", so a
        // stored -1 is also never sent.
        if (percent == null) {
            return -1;
        }

        return percent.intValue();
    }

    /**
     * Sets the percent complete of <code>SOCSTodo</code> Object.
     *
     * @param percent The percent complete value.
     */
    public void setPercent(int percent) {
        // Storing the percent also derives STATUS: 100 gives COMPLETED and stamps COMPLETED with
        // the current time, 0 gives NEEDS-ACTION, and 1 to 99 gives IN-PROCESS. Values below 0 or
        // above 100 leave STATUS unchanged.
        setProperty(PERCENT, new Integer(percent));

        if (percent == 100 ){
            try {
                // Each call with 100 replaces the completion time. Lowering the percent later does
                // not remove COMPLETED, and isCompleted checks COMPLETED first.
                setProperty(STATUS, STATUS_COMPLETED);
                setProperty(COMPLETED, new DateTime());
            } catch (Exception e) {
            }
        }
        if (0 == percent) {
            try {
                setProperty(STATUS, STATUS_NEEDS_ACTION);
            } catch (Exception e) {
            }
        }   
        if ( 0 < percent && percent < 100 ){
            try {
                setProperty(STATUS, STATUS_IN_PROCESS);
            } catch (Exception e) {
            }
        }   
    }
  
    /**
     * Gets the Alarm Component list in this Component.
     *
     * @return The list of Alarm Components for this component.
     */
    public VAlarm[] getAlarmComponents() {
        ArrayList alist = (ArrayList) getProperty(ALARM_COMPONENT);
        if (alist == null) {
            return null;
        }

        VAlarm[] alarm = new VAlarm[alist.size()];

        return (VAlarm[]) alist.toArray(alarm);
    }

    /**
     * Adds an Alarm Component to this component.
     *
     * @param alarm the Alarm Component to be added.
     */
    public void addAlarmComponent(VAlarm alarm) {
        ArrayList alist = (ArrayList) getProperty(ALARM_COMPONENT);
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
     * Removes an alarm (given the alarm object) from this component.
     */
    public void removeAlarmComponent(VAlarm alarm) {
        ArrayList alist = (ArrayList) getProperty(ALARM_COMPONENT);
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
     * Removes all alarms from this component.
     */
    public void removeAllAlarmComponents() {
        removeProperty(ALARM_COMPONENT);
        hasAlarmChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Alarm Component for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasAlarmChanged</code>
     *        to true.
     */
    public void setAlarmChange(boolean flag) {
        hasAlarmChanged = flag;
    }

    /**
     * Returns true if the Alarm Component property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Alarm Component has been changed
     */
    public boolean hasAlarmChanged() {
        return hasAlarmChanged;
    }

    // Checks whether this object has any alarm components
    public boolean hasAlarm() {
        return hasProperty(ALARM_COMPONENT);
    }

    /**
     * Gets an array Attachments in this Component.
     *
     * @return The list of Attachment Objects for this component.
     */
    public Attach[] getAttachments() {
        ArrayList alist = (ArrayList) getProperty(ATTACHMENT);
        if (alist == null) {
            return null;
        }

        Attach[] attachment = new Attach[alist.size()];

        return (Attach[]) alist.toArray(attachment);
    }

    /**
     * Add an Attachment to this component.
     *
     * @param attachment Attachment Object to be added.
     */
    public void addAttachment(Attach attachment) {
        ArrayList alist = (ArrayList) getProperty(ATTACHMENT);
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
     * Removes an Attachment (given the Attachment object) from this component.
     */
    public void removeAttachment(Attach attachment) {
        ArrayList alist = (ArrayList) getProperty(ATTACHMENT);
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
     * Removes all attachments from this component.
     */
    public void removeAllAttachments() {
        removeProperty(ATTACHMENT);
        hasAttachmentChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Attachment Component for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasAttachmentChanged</code>
     *        to true.
     */
    public void setAttachmentChange(boolean flag) {
        hasAttachmentChanged = flag;
    }

    /**
     * Returns true if the Attachment Component property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Attachment Component has been changed
     */
    public boolean hasAttachmentChanged() {
        return hasAttachmentChanged;
    }

    /**
     * Gets the Categories associated with this component.
     *
     * @return list of Categories.
     */
    public String[] getCategories() {
        ArrayList alist = (ArrayList) getProperty(CATEGORIES);
        if (alist == null) {
            return null;
        }

        String[] categories = new String[alist.size()];

        return (String[]) alist.toArray(categories);
    }

    /**
     * Add a Category to this component.
     *
     * @param category Category to be added.
     */
    public void addCategory(String category) {
        ArrayList alist = (ArrayList) getProperty(CATEGORIES);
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
     * Removes a category (given the Category String) from this component.
     *
     * @param category Category to be removed.
     */
    public void removeCategory(String category) {
        ArrayList alist = (ArrayList) getProperty(CATEGORIES);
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
     * Removes all categories from this component.
     */
    public void removeAllCategories() {
        removeProperty(CATEGORIES);
        hasCategoryChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Category Component for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasCategoryChanged</code>
     *        to true.
     */
    public void setCategoryChange(boolean flag) {
        hasCategoryChanged = flag;
    }

    /**
     * Returns true if the Category Component property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Category Component has been changed
     */
    public boolean hasCategoryChanged() {
        return hasCategoryChanged;
    }
    
    /**
     * Gets the <code>CLASS</code> property of <code>SOCSTodo</code> Object.
     *
     * @return The Class of <code>SOCSTodo</code> Object.
     */
    public String getClassification() {
        return (String) getProperty(CLASSIFICATION);
    }

    /**
     * Sets the <code>CLASS</code> property of the <code>SOCSTodo</code> Object.
     *
     * @param classification Class of <code>SOCSTodo</code> Object.
     */
    public void setClassification(String classification) throws CalendarComponentException {
        // Any value starting with X, in either case, is accepted as an extension. Otherwise the
        // upper-cased value must be one of the three standard classes. The value is stored as
        // given, and null throws a NullPointerException.
        if (!classification.toUpperCase().startsWith("X") &&
            _classificationValues.get(classification.toUpperCase()) == null) {
            throw new CalendarComponentException("Invalid Proeprty value", SOCSException.INVALID_PROPERTY_VALUE);
        }

        setProperty(CLASSIFICATION, classification);
    }

    /**
     * Check if the Classification of the <code>SOCSTodo</code> Object Public.
     *
     * boolean True if the Classification is public.
     */
    public boolean isPublic() {
        if (hasProperty(CLASSIFICATION)) {
            // This comparison is case-sensitive, so a classification stored as "public" is not
            // reported as public.
            return (CLASSIFICATION_PUBLIC.equals(getClassification()));
        } else {
            return false;
        }
    }

    /**
     * Gets the Creation Time of the Object from the server
     *
     * @return DateTime Creted time.
     */
    public DateTime getCreated() {
        return (DateTime) getProperty(CREATED);
    }

  
    /**
     * Gets the Description of the VTODO component.
     *
     * @return description Detailed description of VTODO component
     */
    public String getDescription() {
        return (String) getProperty(DESCRIPTION);
    }

    /**
     * Sets the Description of the VTODO component.
     *
     * @param description Detailed description of VTODO component.
     */

    public void setDescription(String description) {
        setProperty(DESCRIPTION, description);
        hasDescriptionChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Description for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasDescriptionChanged</code>
     *        to true.
     */
    public void setDescriptionChange(boolean flag) {
        hasDescriptionChanged = flag;
    }

    /**
     * Returns true if the Description property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Description has been changed
     */
    public boolean hasDescriptionChanged() {
        return hasDescriptionChanged;
    }

    /**
     * Gets the Last modified time of the <code>SOCSTodo</code> Object.
     *
     * @return DateTime The Last modified time.
     */
    public DateTime getLastModified() {
        return (DateTime) getProperty(LAST_MODIFIED);
    }
    
    /**
     * Sets the Last modified time of the <code>SOCSTodo</code> Object.
     * 
     * @param lastModified to be set as Last Modified time.
     */
    public void setLastModified(DateTime lastModified) {
        setProperty(LAST_MODIFIED, lastModified);
    }

    /**
     * Gets the location for the Todo.
     */
    public String getLocation() {
        return (String)getProperty(LOCATION);
    }

    /**
     * Sets the location for the Todo.
     *
     * @param location Location of the Todo
     */
    public void setLocation(String location) {
        setProperty(LOCATION, location);
        hasLocationChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Location for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasLocationChanged</code>
     *        to true.
     */
    public void setLocationChange(boolean flag) {
        hasLocationChanged = flag;
    }

    /**
     * Returns true if the Location property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Location has been changed
     */
    public boolean hasLocationChanged() {
        return hasLocationChanged;
    }

    /**
     * Gets the GEO information specified in the <code>SOCSTodo</code> Object.
     *
     * @return GEO information of the <code>SOCSTodo</code> Object.
     */
    public String getGeo() {
        return (String)getProperty(GEO);
    }

    /**
     * Sets the GEO information specified in the <code>SOCSTodo</code> Object.
     *
     * @param geo "Lattitude;Longitude" coordinates of the Todo
     */
    public void setGeo(String geo) throws CalendarComponentException {

        // The value must be two floats separated by the first ';'. For example, "37.5;-122.25" is
        // accepted, while "37.5,-122.25" and "1;2;3" are rejected with code 112.
        int geoSeparatorIndex = geo.indexOf(";");

        if (geoSeparatorIndex == -1) {
            throw new CalendarComponentException("Invalid Property value", SOCSException.INVALID_PROPERTY_VALUE);
        }

        try {
             new Float(geo.substring(0, geoSeparatorIndex));
             new Float(geo.substring(geoSeparatorIndex + 1));
        } catch (NumberFormatException e) {
            throw new CalendarComponentException("Invalid Property value", SOCSException.INVALID_PROPERTY_VALUE);
        }
        
        setProperty(GEO, geo);
    }

    /**
     * Gets the priority of the Priority of the <code>SOCSTodo</code> Object.
     * 
     * @return priority of <code>SOCSTodo</code> object.  The legal value
     *         range is 0 to 9. When none is set, -1 is returned.
     */
    public int getPriority() {

        Integer priority = (Integer) getProperty(PRIORITY);

        if (priority == null) {
            return -1;
        }

        return priority.intValue();
    }

    /**
     * Sets the priority of the Priority of the <code>SOCSTodo</code> Object.
     * 
     * @param priority The legal value range is 0 to 9.
     */
    public void setPriority(int priority) throws CalendarComponentException {
        // Only 0 to 9 is accepted. Anything else throws code 112 and keeps the previous priority.
        if (priority > 9 || priority < 0) {
            throw new CalendarComponentException("Invalid property value", SOCSException.INVALID_PROPERTY_VALUE);
        }
        setProperty(PRIORITY, new Integer(priority));
    }
  
    /**
     * Returns the recurring id/start time of the instance in this 
     * <code>SOCSTodo</code> Object.
     *
     * @return DateTime Object representing the id of this instance
     */
    public DateTime getRecurrenceID() {
        return (DateTime)getProperty(RECURRENCE_ID);
    }


    /**
     * Returns true if this <code>SOCSTodo</code> Object is a part of 
     * recurring series.
     * 
     * @return boolean true if this <code>SOCSTodo</code> object is part of
     *         of a recurring series
     */
    public boolean isRecurring() {
        return hasProperty(RECURRENCE_ID);
    }

    /**
     * Gets an array Related-To associated with this component.
     *
     * @return list of Related-Tos.
     */
    public String[] getRelatedTos() {
        ArrayList alist = (ArrayList) getProperty(RELATED_TO);
        if (null == alist) {
            return null;
        }

        String[] relatedTo = new String[alist.size()];

        return (String[]) alist.toArray(relatedTo);
    }

  
    /**
     * Adds a Related-To Property to this component.
     *
     * @param relatedTo Related-To Property to be added.
     */
    public void addRelatedTo(String relatedTo) {
        ArrayList alist = (ArrayList) getProperty(RELATED_TO);
        if (null == alist) {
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
     * Removes a Related-To (given the String) from this component.
     *
     * @param relatedTo Related-To to be removed.
     */
    public void removeRelatedTo(String relatedTo) {
        ArrayList alist = (ArrayList) getProperty(RELATED_TO);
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
     * Removes all related-tos from this component.
     */
    public void removeAllRelatedTos() {
        removeProperty(RELATED_TO);
        hasRelatedToChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Related-To for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasRelatedToChanged</code>
     *        to true.
     */
    public void setRelatedToChange(boolean flag) {
        hasRelatedToChanged = flag;
    }

    /**
     * Returns true if the Related-To property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Related-To has been changed
     */
    public boolean hasRelatedToChanged() {
        return hasRelatedToChanged;
    }

    /**
     * Gets the resources associated with this component.
     *
     * @return list of Resources.
     */
    public String[] getResources() {
        ArrayList alist = (ArrayList) getProperty(RESOURCES);
        if (null == alist) {
            return null;
        }

        String[] resources = new String[alist.size()];

        return (String[]) alist.toArray(resources);
    }

    /**
     * Adds a Resource property to this component.
     *
     * @param resource Resource property to be added.
     */
    public void addResource(String resource) {
        ArrayList alist = (ArrayList) getProperty(RESOURCES);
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
     * Removes a Resource (given the String) from this component.
     *
     * @param resource Resource to be removed.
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
     * Removes all resources from this component.
     */
    public void removeAllResources() {
        removeProperty(RESOURCES);
        hasResourceChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Resource for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasResourceChanged</code>
     *        to true.
     */
    public void setResourceChange(boolean flag) {
        hasResourceChanged = flag;
    }

    /**
     * Returns true if the Resource property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Resource has been changed
     */
    public boolean hasResourceChanged() {
        return hasResourceChanged;
    }

    /**
     * Gets the sequence number of the <code>SOCSTodo</code> Object.
     *
     * @return sequence number of the <code>SOCSTodo</code> object, -1 if not set.
     */
    public int getSequence() {
        Integer sequence = (Integer) getProperty(SEQUENCE);

        // As with percent and priority, -1 stands for unset. setSequence(-1) therefore looks unset
        // to parseToSOCS.
        if (sequence == null) {
            return -1;
        }

        return sequence.intValue();
    }

    /**
     * Sets the sequence number of the <code>SOCSTodo</code> Object.
     *
     * @param sequence sequence number of the <code>SOCSTodo</code> object.
     */
    public void setSequence(int sequence) {
        setProperty(SEQUENCE, new Integer(sequence));
    }
 
    /**
     * Gets the status of the <code>SOCSTodo</code> Object.
     *
     * @return TodoStatus of <code>SOCSTodo</code> Object.
     */
    public String getStatus() {
        return (String) getProperty(STATUS);
    }

    /**
     * Sets the status of the <code>SOCSTodo</code> Object.
     *
     * @param status status of <code>SOCSTodo</code> Object.
     */
    public void setStatus(String status) throws CalendarComponentException {
        // The check ignores case, but the status is stored exactly as given. A null status throws
        // a NullPointerException.
        if (_statusValues.get(status.toUpperCase()) != null) {
            setProperty(STATUS, status);
            // Only COMPLETED touches PERCENT and COMPLETED. Other statuses leave a previous
            // percent and completion time in place.
            if (status.equalsIgnoreCase(STATUS_COMPLETED)) {
                setProperty(PERCENT, new Integer(100));
                setProperty(COMPLETED, new DateTime());
            }
        } else {
                throw new CalendarComponentException("Invalid Property value", SOCSException.INVALID_PROPERTY_VALUE);
        }
    }
    
    /**
     * Gets the SUMMARY of the <code>SOCSTodo</code> Object.
     *
     * @return SUMMARY of <code>SOCSTodo</code> Object.
     */
    public String getSummary() {
        return (String) getProperty(SUMMARY);
    }

    /**
     * Sets the SUMMARY of the <code>SOCSTodo</code> Object.
     *
     * @param summary Summary of <code>SOCSTodo</code> Object.
     */
    public void setSummary(String summary) {
        setProperty(SUMMARY, summary);
        hasSummaryChanged = true;
    }

    /**
     * Set the state of the flag indicating the change to Summary for 
     * <code>SOCSTodo</code> object.
     * @param flag Boolean true to set <code>hasSummaryChanged</code>
     *        to true.
     */
    public void setSummaryChange(boolean flag) {
        hasSummaryChanged = flag;
    }
    /**
     * Returns true if the Summary property has changed, false otherwise.
     * The Consumer can use this flag when modifying an event.
     * @return boolean true if the Summary has been changed
     */
    public boolean hasSummaryChanged() {
        return hasSummaryChanged;
    }

    /**
     * List of times to delete from a recurrence pattern. definition for this 
     * <code>SOCSTodo</code> Object.
     *
     * @return DateTime Object[] representing all deleted dates
     */
    public DateTime[] getExceptionDates() {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_DATES);
        if (alist == null) {
            return null;
        }

        DateTime[] exDates = new DateTime[alist.size()];

        return (DateTime[]) alist.toArray(exDates);
    }

    /**
     * Add a time to delete from a recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object.
     *
     * @param exceptionDate Date to remove from recurring sequence.
     */
    public void addExceptionDate(DateTime exceptionDate) {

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
     * Add a time to delete from a recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object, setting the exception date change
     * flag to the given value.
     *
     * @param exceptionDate Date to remove from recurring sequence.
     * @param recurrenceChangeFlag This flag will be set to the value here
     */
    private void addExceptionDate(DateTime exceptionDate,
                                  boolean recurrenceChangeFlag) {
        // The public add sets the flag to true, and this call then overrides it. loadFromStream
        // passes false so that server values are not marked as edits.
        addExceptionDate(exceptionDate);
        hasExceptionDateChanged = recurrenceChangeFlag;
    }

    /**
     * Removes an exception date (given the DateTime Object) from this component.
     */
    public void removeExceptionDate(DateTime exceptionDate) {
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
     * Removes all exception dates from this component.
     */
    public void removeAllExceptionDates() {
        removeProperty(EXCEPTION_DATES);
        hasExceptionDateChanged = true;
    }

    /**
     * Check for any change to the Exception date property. 
     * @return boolean true if the exception date has been changed
     */
    public boolean hasExceptionDateChanged() {
        return hasExceptionDateChanged;
    }

    /**
     * Sets the specified flag to for this exception date change.
     */
    public void setExceptionDateChange(boolean exceptionDateChanged) {
        hasExceptionDateChanged = exceptionDateChanged;
    }

    /**
     * List of exception rules for this <code>SOCSTodo</code> Object.
     *
     * @return RecurrencePattern Object[] representing all exception rules
     */
    public RecurrencePattern[] getExceptionRules() {
        ArrayList alist = (ArrayList) getProperty(EXCEPTION_RULE);
        if (null == alist) {
            return null;
        }

        RecurrencePattern[] exrule = new RecurrencePattern[alist.size()];
        return (RecurrencePattern[]) alist.toArray(exrule);
    }

    /**
     * Add a RecurrenceRule to a recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object.
     *
     * @param exceptionRule Rule to remove from recurring sequence.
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
     * Add a RecurrenceRule to a recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object, setting the exception rule change
     * flag to the given value.
     *
     * @param exceptionRule Rule to remove from recurring sequence.
     * @param recurrenceChangeFlag This flag will be set to the value here
     */
    private void addExceptionRule(RecurrencePattern exceptionRule,
                                  boolean recurrenceChangeFlag) {
        addExceptionRule(exceptionRule);
        hasExceptionRuleChanged = recurrenceChangeFlag;
    }

    /**
     * Removes an exception rule (given the RecurrencePattern Object) from this component.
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
     * Removes all exception rules from this component.
     */
    public void removeAllExceptionRules() {
        removeProperty(EXCEPTION_RULE);
        hasExceptionRuleChanged = true;
    }

    /**
     * Check for any change to the Exception rule property. 
     * @return boolean true if the exception rule has been changed
     */
    public boolean hasExceptionRuleChanged() {
        return hasExceptionRuleChanged;
    }

    /**
     * Sets the specified flag to for this exception rule change.
     */
    public void setExceptionRuleChange(boolean exceptionRuleChanged) {
        hasExceptionRuleChanged = exceptionRuleChanged;
    }

    /**
     * Additional dates of a recurring series specified in this 
     * <code>SOCSTodo</code> Object.
     *
     * @return DateTime Object[] representing all added dates
     */
    public DateTime[] getRecurrenceDates() {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_DATES);
        if (alist == null) {
            return null;
        }

        DateTime[] rdate = new DateTime[alist.size()];

        return (DateTime[]) alist.toArray(rdate);
    }

    /**
     * Add a date to the recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object.
     *
     * @param recurrenceDate Additional date to recurring sequence.
     */
    public void addRecurrenceDate(DateTime recurrenceDate) {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_DATES);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(recurrenceDate);
            setProperty(RECURRENCE_DATES, alist);
        } else {
            alist.add(recurrenceDate);
        }
        hasRecurrenceDateChanged = true;
    }

    /**
     * Add a date to the recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object, setting the recurrence date change flag
     * to the given value.
     *
     * @param recurrenceDate Additional date to recurring sequence.
     * @param recurrenceChangeFlag This flag will be set to the value here
     */
    private void addRecurrenceDate(DateTime recurrenceDate, 
                                  boolean recurrenceChangeFlag) {
        addRecurrenceDate(recurrenceDate);
        hasRecurrenceDateChanged = recurrenceChangeFlag;
    }

    /**
     * Removes a recurrence date (given the DateTime object) from this component.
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
     * Removes all recurrence dates from this component.
     */
    public void removeAllRecurrenceDates() {
        removeProperty(RECURRENCE_DATES);
        hasRecurrenceDateChanged = true;
    }

    /**
     * Check for any change to the Recurrence Date property. 
     * @return boolean true if the recurrence date has been changed
     */
    public boolean hasRecurrenceDateChanged() {
        return hasRecurrenceDateChanged;
    }

    /**
     * Sets the specified flag to for this recurrence date change.
     */
    public void setRecurrenceDateChange(boolean recurrenceDateChanged) {
        hasRecurrenceDateChanged = recurrenceDateChanged;
    }

    /**
     * Array of recurring reules for this <code>SOCSTodo</code> Object.
     *
     * @return RecurrencePatters of <code>SOCSTodo</code> Object.
     */
    public RecurrencePattern[] getRecurrenceRules() {
        ArrayList alist = (ArrayList) getProperty(RECURRENCE_RULE);
        if (null == alist) {
            return null;
        }

        RecurrencePattern[] rrule = new RecurrencePattern[alist.size()];
        return (RecurrencePattern[]) alist.toArray(rrule);
    }

    /**
     * Add a recurrence rule to the recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object.
     *
     * @param recurrenceRule Recurrencepattern  to add to the recurrence rule.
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
     * Add a recurrence rule to the recurrence pattern definition for this 
     * <code>SOCSTodo</code> Object.
     *
     * @param recurrenceRule Recurrencepattern  to add to the recurrence rule.
     * @param recurrenceChangeFlag This flag will be set to the value here
     */
    private void addRecurrenceRule(RecurrencePattern recurrenceRule, 
                                  boolean recurrenceChangeFlag) {
        addRecurrenceRule(recurrenceRule);
        hasRecurrenceRuleChanged = recurrenceChangeFlag;
    }

    /**
     * Removes a recurrence rule (given the RecurrencePattern object) from this component.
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
     * Removes a all recurrence rules from this component.
     */
    public void removeAllRecurrenceRules() {
        removeProperty(RECURRENCE_RULE);
        hasRecurrenceRuleChanged = true;
    }

    /**
     * Check for any change to the Recurrence Rule property. 
     * @return boolean true if the recurrence rule has been changed
     */
    public boolean hasRecurrenceRuleChanged() {
        return hasRecurrenceRuleChanged;
    }

    /**
     * Sets the specified flag to for this recurrence rule change.
     */
    public void setRecurrenceRuleChange(boolean recurrenceRuleChanged) {
        hasRecurrenceRuleChanged = recurrenceRuleChanged;
    }

    /**
     * Check to see if the specified todo has been marked complete, based on 
     * <li>a non null completed time or
     * <li>status  = completed or
     * <li>percent = 100.
     */
    public boolean isCompleted() {
        // Any one of three signs counts as complete, checked in this order: a COMPLETED time, a
        // COMPLETED status in any case, or a percent of 100.
        if (hasProperty(COMPLETED)) {
            return true;
        }

        if (STATUS_COMPLETED.equalsIgnoreCase(getStatus())) {
            return true;
        }

        if (100 == getPercent()) {
            return true;
        }

        return false;
    }

    /**
     * Set the Method property to be used for publishing the calendar component
     */     
    public void setMethod(String method) {
        setProperty(METHOD, method);
    }

    /**
     * Returns the publish method of the calendar component.
     */
    public String getMethod() {
        return (String) getProperty(METHOD);
    }

    /**
     * Set the StoreType Property that needs to be used in the surrogate operation.
     *
     * @param storeType Operation specified either 0 for None, 1 for Create or 
     *                  2 for Update Operation.
     * @throws OperationNotSupportedException exception indicating
     *           that the operation is not supported for the 
     *           version of the WCAP server the application is
     *           conencted to.
     * @throws CalendarComponentException if an invalid value
     *           is passed for the storetype value.
     */
    public void setStoreType(int storeType) 
                    throws CalendarComponentException, 
                           OperationNotSupportedException {

        if ((wcapVersionInUse <= 0) && hasProperty("WCAP_VERSION_INT")) {
            Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
            wcapVersionInUse = ver.intValue();
        }

        // The version is checked before the value. On servers below 300, an invalid store type
        // reports code 115, not 112.
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
            throw new OperationNotSupportedException(
                            "Operation Not Supported in this WCAP version", SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        if ((storeType != STORETYPE_NONE) && 
                (storeType != STORETYPE_CREATE) && 
                (storeType != STORETYPE_MODIFY)) {

            throw new CalendarComponentException("Invalid Property value", SOCSException.INVALID_PROPERTY_VALUE);
        }

        setProperty(STORETYPE, new Integer(storeType));
    }

    /**
     * Returns the store type value that has been set.
     * @return int The store operation "storetype" value.
     *             A value of -1 indicates that no value is set.
     *             Valid return values are :
     *             <li>STORETYPE_NONE = 0</li>
     *             <li>STORETYPE_CREATE = 1</li>
     *             <li>STORETYPE_MODIFY = 2</li>
     */
    public int getStoreType() {
        Integer storeType = (Integer) getProperty(STORETYPE);

        if (storeType == null) {
            return -1;
        }

        return storeType.intValue();
    }


    /**
     * This property indicates the attribute replace value to be sent along in surrogate operation.
     * This is only applicable for SOCS wcap provider.
     *
     * @param replace Valid values are 0 for append and 1 for update.
     * @exception OperationNotSupportedException Operation not supported.
     */
    public void setReplace(int replace) 
                throws OperationNotSupportedException {

        if ((wcapVersionInUse <= 0) && hasProperty("WCAP_VERSION_INT")) {
            Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
            wcapVersionInUse = ver.intValue();
        }

        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
            throw new OperationNotSupportedException(
                            "Operation Not Supported in this WCAP version", SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }
        // Any integer is stored. parseToSOCS sends it as it is and treats only REPLACE_UPDATE as
        // an update.
        setProperty(REPLACE, new Integer(replace));
    }
        
    /**
     * Returns the replace value that has been set.
     * @return int The replace attribute value, -1 if not set.
     */
    public int getReplace() {
        Integer replace = (Integer) getProperty(REPLACE);

        if (replace == null) {
            return -1;
        }

        return replace.intValue();
    }


    /**
     * Returns RFC2445 message representation of the TODO component.
     * @return String a string representation of a TODO component in 
     *         VTODO format ,required by the SOCS server.
     * @throws OperationNotSupportedException if an unsupported
     *         operation is performted. 
     * @throws CalendarComponentException if a calendar comopnent specific error occurs.
     */
    public String toRFC2445() 
            throws CalendarComponentException, OperationNotSupportedException {

        // Properties are joined with "\n", without line folding or escaping. Multi-line text is
        // written raw and is rebuilt by the string constructor's continuation rule.
        String rfc = "BEGIN:VTODO";

        if (hasProperty(UID)) {
            rfc += "\nUID:" + getID();
        }

        if (hasProperty(DTSTART)) {
            if (isAllDay()) {
                 rfc += "\nDTSTART:" + 
                     SOCSUtils.parseAllDayDateTimeToSOCS(getStartTime());
            } else {
                 rfc += "\nDTSTART:" + getStartTime().toISO8601();
            }
        }

        if (hasProperty(SUMMARY)) {
            rfc += "\nSUMMARY:" + getSummary();
        }

        if (hasProperty(DUE)) {
            if (isAllDay()) {
                rfc += "\nDUE:" + 
                    SOCSUtils.parseAllDayDateTimeToSOCS(getDueTime());
            } else {
                rfc += "\nDUE:" + getDueTime().toISO8601();
            }
        }
  
        if (hasProperty(DURATION)) {
            rfc += "\n" + getDuration().toRFC2445();
        }

        if (hasProperty(CALID)) {
            rfc += "\nRELATIVE-CALID:" + getCalID();
        }

        if (hasProperty(DESCRIPTION)) {
            rfc += "\nDESCRIPTION:" + getDescription();
        }

        if (hasProperty(LOCATION)) {
            rfc += "\nLOCATION:" + getLocation();
        }

        if (hasProperty(CLASSIFICATION)) {
            rfc += "\nCLASS:" + getClassification();
        }
         
        if (hasProperty(DTSTAMP)) {
            rfc += "\nDTSTAMP:" + getStamp().toISO8601();
        }
        
        if (hasProperty(SEQUENCE)){
            rfc += "\nSEQUENCE:" + Integer.toString(getSequence());
        }

        if (hasProperty(PRIORITY)){
            rfc += "\nPRIORITY:" + Integer.toString(getPriority());
        }
        
        if (hasProperty(PERCENT)){
            rfc += "\nPERCENT:" + Integer.toString(getPercent());
        }
        if (hasProperty(RECURRENCE_ID)){
            rfc += "\nRECURRENCE-ID:" + getRecurrenceID().toISO8601();
        }

        if (hasProperty(COMPLETED)) {
            rfc += "\nCOMPLETED:" + 
                (((DateTime) getProperty(COMPLETED))).toISO8601();
        }
            
        if (hasProperty(ORGANIZER)) {
            rfc += "\n" + getOrganizer().toRFC2445();
        }
        
        if (hasAttendee()) {
            Attendee[] attendeeList = getAttendees();

            for (int i=0; i < attendeeList.length; i++) {
                rfc += "\n" + attendeeList[i].toRFC2445();
            }
        }

        if (hasProperty(EXCEPTION_DATES)) {
            DateTime[] exdateList = getExceptionDates();

            for (int i=0; i < exdateList.length; i++) {
                rfc += "\n" + EXCEPTION_DATES + ":" + 
                            exdateList[i].toISO8601();
            }
        }

        if (hasProperty(EXCEPTION_RULE)) {
            RecurrencePattern rpatList[] = getExceptionRules();
            for (int i=0; i < rpatList.length; i++) {
                rfc += "\n" + EXCEPTION_RULE + ":" + rpatList[i].generatePattern();
            }
        }

        if (hasProperty(RECURRENCE_DATES)) {
            DateTime[] rdateList = getRecurrenceDates();

            for (int i=0; i < rdateList.length; i++) {
                rfc += "\n" + RECURRENCE_DATES + ":" +
                            rdateList[i].toISO8601();
            }
        }

        if (hasProperty(RECURRENCE_RULE)) {
            RecurrencePattern rpatList[] = getRecurrenceRules();   
            for (int i=0; i < rpatList.length; i++) {
                rfc += "\n" + RECURRENCE_RULE + ":" +
                            rpatList[i].generatePattern();
            }
        }

        if (hasProperty(STATUS)){
            rfc += "\nSTATUS:" + getStatus();
        }
        
        if (hasProperty(GEO)){
            rfc += "\nGEO:" + getGeo();
        }
        
        if (hasProperty(CREATED)){
            rfc += "\nCREATED:" + 
                (((DateTime) getProperty(CREATED))).toISO8601();
        }

        if (hasProperty(LAST_MODIFIED)){
            rfc += "\nLAST-MODIFIED:" + 
                (((DateTime) getProperty(LAST_MODIFIED))).toISO8601();
        }

        if (hasProperty(ALARM_COMPONENT)) {
            VAlarm[] alarmList = getAlarmComponents();

            for (int i=0; i < alarmList.length; i++) {
                // Every alarm in the list must be a SOCSAlarm, or this cast throws
                // ClassCastException.
                rfc += "\n" + ((SOCSAlarm)alarmList[i]).toRFC2445();
            }
        }

        if (hasProperty(ATTACHMENT)) {
            Attach[] attachList = getAttachments();

            for (int i=0; i < attachList.length; i++) {
                rfc += "\n" + attachList[i].toRFC2445() ;
            }
        }        

        if (hasProperty(CATEGORIES)) {
            String[] categoryList = getCategories();

            for (int i=0; i < categoryList.length; i++) {
                rfc += "\n" + CATEGORIES + ":" + categoryList[i];
            }
        }

        if (hasProperty(COMMENT)) {
            String[] commentList = getComments();

            for (int i=0; i < commentList.length; i++) {
                rfc += "\n" + COMMENT + ":" + commentList[i];
            }
        }

        if (hasProperty(CONTACT)) {
            String[] contactList = getContacts();

            for (int i=0; i < contactList.length; i++) {
                rfc += "\n" + CONTACT + ":" + contactList[i];
            }
        }

        if (hasProperty(RSTATUS)) {
            String[] rstatusList = getRequestStatus();

            for (int i=0; i < rstatusList.length; i++) {
                rfc += "\n" + RSTATUS + ":" + rstatusList[i];
            }
        }

        if (hasProperty(RELATED_TO)) {
            String[] relatedToList = getRelatedTos();

            for (int i=0; i < relatedToList.length; i++) {
                rfc += "\n" + RELATED_TO + ":" + relatedToList[i];
            }
        }

        if (hasProperty(RESOURCES)) {
            String[] resourceList = getResources();

            for (int i=0; i < resourceList.length; i++) {
                rfc += "\n" + RESOURCES + ":" + resourceList[i];
            }
        }

        rfc += "\nEND:VTODO";
        return rfc;
    }

    /**
     *  
     * Loads this <code>SOCSTodo</code> object's properties from the given
     * properties map.
     *
     * @param session The <code>SOCSSession</code> object used to determine
     *              the time zone settings and the WCAP version.
     * @param props Properties map that contains the 
     *              <code>SOCSTodo</code> object's properties.
     * @param parsingProperties Optional parsing settings, such as the
     *              preferred time zone.
     * @exception ParseException cannot create object due to parsing error.
     */
    public void loadFromStream(SOCSSession session,
                               Properties props,
                               Properties parsingProperties)
        throws ParseException {

        // Time zone choice, in order: the cal.socs.preferredTimezone parsing property, then the
        // calendar store session's zone, then the session's own zone. TimeZone.getTimeZone returns
        // GMT for an unknown id, so an unrecognised preferred id gives GMT rather than falling
        // through.
        TimeZone tz = null;
        if (parsingProperties != null) {
            String tzid = (String)parsingProperties.get(
                "cal.socs.preferredTimezone");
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

        // The version is kept both in the field and as a property. removeProperty, setStoreType,
        // setReplace and parseToSOCS reload the field from that property whenever the field is
        // still 0 or below.
        wcapVersionInUse = session.getCalStore().getProtocolVersionInt();
        setProperty("WCAP_VERSION_INT", new Integer(wcapVersionInUse));

        String prop, value;
        Object obj;
        int i = 0, len = 0;

        // Properties enumerates in hash order, not server order. For that reason the branches
        // below store values directly where a setter would derive other properties from them.
        Enumeration e = props.propertyNames();
        while (e.hasMoreElements()) {
            prop = (String)e.nextElement();
            // Properties.getProperty gives null for values that are not Strings, so the
            // list-valued and nested entries below are read with props.get instead.
            value = props.getProperty(prop);
            // Only the three exceptions caught at the end of the loop body skip a single property.
            // A NumberFormatException, ClassCastException or unchecked DateTime error ends the
            // whole load, and the change flags are then not reset.
            try {
                if (prop.equals(CLASSIFICATION)) {

                    setClassification(value);

                } else if (prop.equals("COMPLETED")) {

                    setProperty(COMPLETED, new DateTime(value, tz));

                } else if (prop.equals(CREATED)) {

                    setProperty(CREATED, new DateTime(value, tz));

                } else if (prop.equals("DESC")) {

                    setDescription(value);

                } else if (prop.equals("DTSTAMP")) {

                    setStamp(new DateTime(value, tz));

                } else if (prop.equals("START")) {

                    // All-day is detected from the value's format, as in the DUE branch.
                    if (SOCSUtils.isDateAllDay(value)) {
                        setAllDay(true);
                        setStartTime(SOCSUtils.parseToAllDayDateTime(value, tz));
                    } else {
                        setStartTime(new DateTime(value, tz));
                    }

                } else if (prop.equals(GEO)) {

                    setGeo(value);

                } else if (prop.equals("LAST-MOD")) {

                    setProperty(LAST_MODIFIED, new DateTime(value, tz));

                } else if (prop.equals(LOCATION)) {

                    setLocation(value);

                } else if (prop.equals(ORGANIZER)) {

                    // ORGANIZER arrives as a nested Properties object. Any other type is ignored.
                    obj = props.get(prop);
                    if (obj instanceof Properties) {
                        Properties orgProp = (Properties)obj;
                        Organizer organizer =
                            SOCSUtils.parseToOrganizer(orgProp);
                        setOrganizer(organizer);
                    }

                } else if (prop.equals("PERCENT")) {

                    // PERCENT is stored directly, bypassing setPercent, so the server's STATUS and
                    // COMPLETED are not overwritten. That way the result does not depend on which
                    // key comes first in the enumeration.
                    setProperty(PERCENT, new Integer(value));

                } else if (prop.equals(PRIORITY)) {

                    setPriority(Integer.parseInt(value));

                } else if (prop.equals("RECURID")) {

                    setProperty(RECURRENCE_ID, new DateTime(value, tz));

                } else if (prop.equals(SEQUENCE)) {

                    setSequence(Integer.parseInt(value));

                } else if (prop.equals("STATUS")) {

                    // STATUS is stored upper-cased and directly, without setStatus's validation
                    // and without its PERCENT and COMPLETED side effects.
                    setProperty(STATUS, value.toUpperCase());

                } else if (prop.equals("SUMMARY")) {

                    setSummary(value);

                } else if (prop.equals("RELATIVE-CALID")) {

                    setCalID(value);

                } else if (prop.equals("UID")) {

                    // The UID is trimmed with SOCSUtils.trim before it is stored.
                    value = SOCSUtils.trim(value);
                    setID(value);

                } else if (prop.equals("URL")) {

                    setProperty("URL", value);

                } else if (prop.equals("DUE")) {

                    if (SOCSUtils.isDateAllDay(value)) {
                        setAllDay(true);
                        setDueTime(SOCSUtils.parseToAllDayDateTime(value, tz));
                    } else {
                        setDueTime(new DateTime(value, tz));
                    }

                } else if (prop.equals(DURATION)) {

                    // setDuration throws when DUE is already present, and the DUE branch goes
                    // through setDueTime. Which of the two survives therefore depends on
                    // enumeration order; the rejected one is dropped by the catch below.
                    setDuration(new Duration(value));

                } else if (prop.equals(ATTACHMENT)) {

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();                     

                        for (i = 0; i < len; i++ ) {
                            Properties attachProp = (Properties) col.get(i);
                            Attach attach = SOCSUtils.parseToAttach(attachProp);
                            addAttachment(attach);
                        }
                    }

                } else if (prop.equals("ATTENDEE")) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();                     

                        for (i = 0; i < len; i++ ) {
                            Properties attProp = (Properties) col.get(i);
                            Attendee attendee = SOCSUtils.parseToAttendee(attProp);
                            addAttendee(attendee);
                        }
                    }

                } else if (prop.equals(CATEGORIES)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();                     

                        for (i = 0; i < len; i++ ) {
                            String categoryValue = (String) col.get(i);
                            addCategory(categoryValue);
                        }
                    }

                } else if (prop.equals(COMMENT)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();                     

                        for (i = 0; i < len; i++ ) {
                            String commentValue = (String)col.get(i);
                            addComment(commentValue);
                        }
                    }

                } else if (prop.equals(CONTACT)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();                     

                        for (i = 0; i < len; i++ ) {
                            String contactValue = (String) col.get(i);
                            addContact(contactValue);
                        }
                    }

                } else if (prop.equals(EXCEPTION_DATES)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String exdateValue = (String) col.get(i);
                            DateTime exdate = new DateTime(exdateValue, tz);
                            // The date is added without marking the exception dates as changed, so
                            // server data does not look like a local edit.
                            addExceptionDate(exdate, false);
                        }
                    }

                } else if (prop.equals(EXCEPTION_RULE)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String exruleValue = (String) col.get(i);
                            exruleValue = (null == exruleValue) ? null : exruleValue.trim();
                            RecurrencePattern rpat = new RecurrencePattern(exruleValue);
                            addExceptionRule(rpat, false);
                        }
                    }

                } else if (prop.equals(RSTATUS)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String rstatusValue = (String) col.get(i);
                            addRequestStatus(rstatusValue);
                        }
                    }

                } else if (prop.equals(RELATED_TO)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String relatedtoValue = (String) col.get(i);
                            addRelatedTo(relatedtoValue);
                        }
                    }

                } else if (prop.equals(RESOURCES)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String resourceValue = (String) col.get(i);
                            addResource(resourceValue);
                        }
                    }

                } else if (prop.equals(RECURRENCE_DATES)) {        
    
                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String rdateValue = (String) col.get(i);
                            DateTime rdate = new DateTime(rdateValue, tz);
                            addRecurrenceDate(rdate, false);
                        }
                    }

                } else if (prop.equals(RECURRENCE_RULE)) {        

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();
                        for (i = 0; i < len; i++ ) {
                            String rruleValue = (String) col.get(i);
                            rruleValue = (null == rruleValue) ? null : rruleValue.trim();
                            RecurrencePattern rpat = new RecurrencePattern(rruleValue);
                            addRecurrenceRule(rpat, false);
                        }
                    }

                } else if (prop.equals("VALARM")) {

                    obj = props.get(prop);

                    if (obj instanceof ArrayList) {
                        ArrayList col = (ArrayList)obj;

                        len = col.size();                     

                        for (i = 0; i < len; i++ ) {
                            Properties alarmProp = (Properties)col.get(i);
                            VAlarm alarm = SOCSUtils.parseToVAlarm(alarmProp);
                            addAlarmComponent(alarm);
                        }
                    }

                } else {
                    // Any other key is stored under the server's own name, X- properties included.
                    // The null check skips non-String values, which props.getProperty reports as
                    // null.
                    if (value != null ) {
                        setProperty(prop, value);
                    }
                }
            } catch (PropertiesException pe) {
            } catch (OperationNotSupportedException onse) {
            } catch (CalendarComponentException cce) {
            }
        }

        // Reset the change properties after the operations above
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

    /**
     * Create an empty <code>SOCSAlarm</code> object 
     * which can be added to this todo component.
     * @return SOCSAlarm object 
     * @exception OperationNotSupportedException Operation not supported exception.
     */
    public VAlarm createAlarm() throws OperationNotSupportedException {
        return new SOCSAlarm();
    }
                            

    /**
     * Converts this todo to SOCS WCAP request parameters.
     *
     *
     * @param args ArrayList of parameters
     * @param thisUserCalId Calendar Id for the user instantiated.
     *        This must be set to get the correct organizer value
     */
    public void parseToSOCS( ArrayList args, String thisUserCalId ) {

        // Builds the WCAP request parameters as "name=value" strings appended to args, in a fixed
        // order. Multi-valued properties are joined with ';' into a single parameter. Properties
        // that are absent are left out, except for the empty values sent on an update.
        String temp = null;    
        // isUpdate becomes true only when a store type of MODIFY goes with replace=1. It controls
        // whether an absent property is sent as an empty value, which clears it on the server.
        boolean isUpdate = false;

        // A CalendarComponentException or OperationNotSupportedException thrown anywhere below
        // stops adding parameters. Entries already appended stay in args and the caller gets no
        // signal. Unchecked exceptions are not caught here.
        try {

            if ((wcapVersionInUse <= 0) && hasProperty("WCAP_VERSION_INT")) {
                Integer ver = (Integer) getProperty("WCAP_VERSION_INT");
                wcapVersionInUse = ver.intValue();
            }

            if (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {

                // Extracting the storeType String. The value returned below
                // can be -1,0,1 or 2
                temp = Integer.toString(getStoreType());
                // getStoreType returns -1 when no store type was set, and then no storetype
                // parameter is sent. The numbers 0, 1 and 2 are sent as they are.
                if (!temp.equals("-1")) {
                    args.add("storetype=" + SOCSUtils.urlEncode(temp));
                    if (getStoreType() == STORETYPE_MODIFY) {
                        // Use the replace flag if set by the user, otherwise
                        // use UPDATE if any tracked property has changed
                        if ( hasProperty(REPLACE) ) {
                            // An explicit replace value always wins over the change flags, even
                            // when no flag is set. removeProperty sets REPLACE_UPDATE on
                            // 300-and-above servers, so removing any property leads here.
                            temp = Integer.toString(getReplace());
                            if (!temp.equals("-1")) {
                                args.add("replace=" + SOCSUtils.urlEncode(temp));
                                // Only REPLACE_UPDATE turns on empty-value clearing.
                                // REPLACE_APPEND or any other stored number is sent but leaves
                                // isUpdate false.
                                if (getReplace() == REPLACE_UPDATE) {
                                    isUpdate = true;
                                }
                            }                    
                        } else if ( hasAlarmChanged || hasAttachmentChanged ||
                            hasAttendeeChanged || hasCategoryChanged || 
                            hasContactChanged || hasDescriptionChanged || 
                            hasExceptionDateChanged || hasExceptionRuleChanged || 
                            hasLocationChanged || hasRecurrenceDateChanged || 
                            hasRecurrenceRuleChanged || hasRelatedToChanged ||
                            hasResourceChanged || hasSummaryChanged || 
                            hasUrlChanged ) {                            
                            // Without an explicit replace value, any tracked change sends
                            // replace=1, that is REPLACE_UPDATE. Comments, request status,
                            // organizer, classification and the other untracked properties never
                            // trigger this by themselves.
                            args.add("replace=" + REPLACE_UPDATE);
                            isUpdate = true;
                        }
                    }
                }
            }
        
            // Extracting the icsClass String. 
            if (null != (temp = getClassification())) {
                // Unlike most values, the classification is added without urlEncode.
                args.add("icsClass=" + temp);
            } 

            // Extracting the description String. 
            if (null != (temp = getDescription())) {
                args.add("desc=" + SOCSUtils.urlEncode(temp));
            } else {
                // An empty "desc=" is sent only when all three hold: an update, a changed
                // description, and a 300-and-above server. In that case the server is asked to
                // clear the description rather than keep its old value.
                if (isUpdate && hasDescriptionChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
                    args.add("desc=");
                }
            }

            // Extracting the geo String. 
            if (null != (temp = getGeo())) {
                args.add("geo=" + SOCSUtils.urlEncode(temp));
            }
    
            // Extracting the location String. 
            if (null != (temp = getLocation())) {
                args.add("location=" + SOCSUtils.urlEncode(temp));
            } else {
                if (isUpdate && hasLocationChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT)) {
                    args.add("location=");
                }
            }
 
            // Extracting the organizer values. Check If we have an organizer 
            if (hasProperty(ORGANIZER)) {
                Organizer organizer = getOrganizer();
                
                if (null != (temp = organizer.getValue())) {

                    // The 7-character "MAILTO:" prefix is matched in any case and stripped:
                    // "mailto:x" is sent as orgEmail=x. Any other value is treated as a calendar
                    // id.
                    if (temp.toUpperCase().startsWith("MAILTO:")) {
                        temp = temp.substring(7);
                        args.add("orgEmail=" + SOCSUtils.urlEncode(temp));
                    } else {
                        // Servers from 300 up take the calendar id as orgCalid; older ones take it
                        // as orgUID.
                        if ( wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT ) {
                            args.add("orgCalid=" + SOCSUtils.urlEncode(temp));
                        } else {
                            args.add("orgUID=" + SOCSUtils.urlEncode(temp));
                        }
                    }

                    // Extracting the common name defined in the organizer
                    if (null != (temp = organizer.getCommonName())) {

                        // The common name is only sent to WCAP 3.0 or later
                        if ( wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT ) {
                                // An organizer common name is dropped silently for servers below
                                // 300.
                                args.add("orgCN=" + SOCSUtils.urlEncode(temp));
                        }
                
                    }
                }
            }

            // Extracting the percent complete for the todo.
            // Percent will return -1 if not set
            temp = Integer.toString(getPercent());
            if (!temp.equals("-1")) {
                args.add("percent=" + SOCSUtils.urlEncode(temp));
                // The completion time goes with a percent of 100 when there is one.
                // setPercent(100) and setStatus(COMPLETED) both set it; loadFromStream's direct
                // PERCENT store does not.
                if( getPercent() == 100 && hasProperty(COMPLETED) ) {
                    args.add("completed=" +
                    ((DateTime)getProperty(COMPLETED)).toISO8601());
                }
            }      

            // Extracting the priority value.
            temp = Integer.toString(getPriority());
            if (!temp.equals("-1")) {
                // Priority will be -1 if not set
                args.add("priority=" + SOCSUtils.urlEncode(temp));
            }

            // Extracting the RFC2445 format of the recurrence ID.
            if (null != getRecurrenceID()) {
                args.add("rid=" + getRecurrenceID().toISO8601() );
            }

            // Extracting the Sequence number. Sequence will be -1 if not set
            temp = Integer.toString(getSequence());
            if (!temp.equals("-1")) {
                args.add("sequence=" + SOCSUtils.urlEncode(temp));
            }
     
            // Extracting the Status String. 
            if (null != (temp = getStatus())) {
                // The status text goes through SOCSUtils.getSOCSStatus, not urlEncode, so the
                // server receives that method's form of the status.
                args.add("status=" + SOCSUtils.getSOCSStatus(temp));
            }

            // Extracting the Summary String. 
            if (null != (temp = getSummary())) {
                args.add("summary="+ SOCSUtils.urlEncode(temp));
            } else {
                if (isUpdate && hasSummaryChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("summary=");
                }
            }

            // Extracting the UID String. 
            if (null != (temp = getID())) {
                args.add("uid=" + SOCSUtils.urlEncode(temp));
            }

            // Extracting the URL String. 
            if (null != (temp = (String)getProperty("URL"))) {
                args.add("icsUrl="+ SOCSUtils.urlEncode(temp));
            } else {
                if (isUpdate && hasUrlChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("icsUrl=");
                }
            }
    
            // Extracting the TRANSPARANCY String. 
            if (null != (temp = (String)getProperty("TRANSP"))) {
                // TRANSP is sent only to servers from 300 up, and only when it is stored as a
                // String property, as loadFromStream does for any unmapped key.
                if ( wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT ) {
                    args.add("transparent="+ SOCSUtils.getSOCSTransp(temp) );
                }
            }
            
            // Extracting the isAllDay parameter.
            if (isAllDay()) {
                // isAllDay is always sent, so every request states the all-day mode explicitly,
                // even when there is no start or due time.
                args.add("isAllDay=1");    
            } else {
                args.add("isAllDay=0");    
            }

            // Extracting the Start Time.
            if (getStartTime() != null) {
                if (isAllDay()) {
                    args.add("dtstart=" + 
                        SOCSUtils.parseAllDayDateTimeToSOCS(getStartTime()));
                } else {
                    args.add("dtstart=" + getStartTime().toISO8601());
                }
            }
            
            // Extracting the Due Time.
            if (getDueTime() != null) {
                if (isAllDay()) {
                    args.add("due=" + 
                        SOCSUtils.parseAllDayDateTimeToSOCS(getDueTime()));
                } else {
                    args.add("due=" + getDueTime().toISO8601());
                }
            } else {
                if ( hasDueDateChanged ) {
                    // "due=0" is sent whenever the due time is absent and the due-date flag is
                    // set. This does not depend on isUpdate or on the server version. Only
                    // setDueDateChange sets that flag.
                    args.add("due=" + 0);
                }
            }
 
            // Extracting the Duration time.
            if (hasProperty("DURATION" )) {

                Duration duration = getDuration();
                // Duration.toRFC2445 output starts with the property tag, and the substring below
                // keeps only the text after its first nine characters.
                temp = duration.toRFC2445();
                // Remove the "DURATION:" tag from the beginning of the String
                temp = temp.substring(9);
                args.add("duration="+temp);
            }
            
            // Extracting Attachments from the array and appending them to a 
            // buffer. 
            if (hasProperty("ATTACH")) {
                Attach[] attachList = getAttachments();
                if (attachList != null) {
                    // Attachment values are joined with ';' without urlEncode. For example, two
                    // attachments a and b give "attachments=a;b".
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numAttachments = attachList.length;
                    for (int i = 0; i < numAttachments; i++) {
                        if (i == numAttachments -1) {
                            tempBuf.append(attachList[i].getValue());
                        } else {
                            tempBuf.append(attachList[i].getValue()+";");
                        }
                    }
                    args.add("attachments="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                if ( isUpdate && hasAttachmentChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("attachments=");                    
                }

            }

            // Extracting the Attendees
            if (hasProperty("ATTENDEE")) {
                Attendee[] attendeeList = getAttendees();

                if (attendeeList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numAttendees = attendeeList.length;
                    for (int i = 0; i < numAttendees; i++) {
                        try {
                            if (i == numAttendees -1) {
                                tempBuf.append(SOCSUtils.parseAttendeeToSOCS(attendeeList[i]));
                            } else {
                                // An attendee that SOCSUtils.parseAttendeeToSOCS cannot convert is
                                // left out, and the remaining ones are still sent.
                                tempBuf.append(SOCSUtils.parseAttendeeToSOCS(
                                    attendeeList[i])+";");
                            }
                        } catch (PropertiesException pe) {
                            // Skip attendees that cannot be converted
                        }
                    }
                    args.add("attendees="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {
                if ( isUpdate && hasAttendeeChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT ) ) {
                    args.add("attendees=");
                }
            }

            // Extracting the Categories and appending them to a buffer. 
            if (hasProperty(CATEGORIES)) {
                String[] categoryList = getCategories();
                if (categoryList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numCategories = categoryList.length;
                    for (int i = 0; i < numCategories; i++) {
                        if (i == numCategories -1) {
                            // Each category is url-encoded before joining: ["Work", "Home"] gives
                            // "categories=Work;Home". Exception dates, recurrence dates and rules
                            // are joined without encoding.
                            tempBuf.append(SOCSUtils.urlEncode(categoryList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.urlEncode(categoryList[i])+";");
                        }
                    }
                    args.add("categories="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                 if ( isUpdate && hasCategoryChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("categories=");
                 }

            }

            // Extracting the Comments and appending them to a buffer. 
            if (hasProperty(COMMENT)) {
                String[] commentList = getComments();
                if (commentList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numComments = commentList.length;
                    for (int i = 0; i < numComments; i++) {
                        if (i == numComments -1) {
                            tempBuf.append(SOCSUtils.urlEncode(commentList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.urlEncode(commentList[i])+";");
                        }
                    }
                    // Comments have no change flag, so there is no empty "comments=" branch.
                    // Removing every comment does not clear the comments on the server through
                    // this path.
                    args.add("comments="+tempBuf.toString());
                    tempBuf = null;
                }
            }

            // Extracting the Contacts and appending them to a buffer. 
            if (hasProperty(CONTACT)) {
                String[] contactList = getContacts();
                if (contactList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numContacts = contactList.length;
                    for (int i = 0; i < numContacts; i++) {
                        if (i == numContacts -1) {
                            tempBuf.append(SOCSUtils.urlEncode(contactList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.urlEncode(contactList[i])+";");
                        }
                    }
                    args.add("contacts="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                 if ( isUpdate && hasContactChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("contacts=");
                 }
                 
            }

            // Extracting the Exception Dates and appending them to a buffer. 
            if (hasProperty(EXCEPTION_DATES)) {
                DateTime[] exdateList = getExceptionDates();
                if (exdateList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numExdates = exdateList.length;
                    for (int i = 0; i < numExdates; i++) {
                        if (i == numExdates -1) {
                            tempBuf.append(exdateList[i].toISO8601());
                        } else {
                            tempBuf.append(exdateList[i].toISO8601()+";");
                        }
                    }
                    args.add("exdates="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                if ( isUpdate && hasExceptionDateChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("exdates=");
                }
                 
            }

            // Extracting the Exception Rules and appending them to a buffer. 
            if (hasProperty(EXCEPTION_RULE)) {
                RecurrencePattern[] exruleList = getExceptionRules();
                if (exruleList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numExrules = exruleList.length;
                    for (int i = 0; i < numExrules; i++) {
                        if (i == numExrules -1) {
                            tempBuf.append(SOCSUtils.parseRecurrencePatternToSOCS(exruleList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.parseRecurrencePatternToSOCS(exruleList[i])+";");
                        }
                    }
                    args.add("exrules="+tempBuf.toString());
                    tempBuf = null;                                
                }
            } else {

                if ( isUpdate && hasExceptionRuleChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("exrules=");
                }
            }

            // Extracting the RelatedTos and appending them to a buffer. 
            if (hasProperty(RELATED_TO)) {
                String[] relatedToList = getRelatedTos();
                if (relatedToList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numRelatedTos = relatedToList.length;
                    for (int i = 0; i < numRelatedTos; i++) {
                        if (i == numRelatedTos -1) {
                            tempBuf.append(SOCSUtils.urlEncode(relatedToList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.urlEncode(relatedToList[i])+";");
                        }
                    }
                    args.add("relatedTos="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                if ( isUpdate && hasRelatedToChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("relatedTos=");
                }

            }

            // Extracting the Resources and appending them to a buffer. 
            if (hasProperty(RESOURCES)) {
                String[] resourceList = getResources();
                if (resourceList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numResources = resourceList.length;
                    for (int i = 0; i < numResources; i++) {
                        if (i == numResources -1) {
                            tempBuf.append(SOCSUtils.urlEncode(resourceList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.urlEncode(resourceList[i])+";");
                        }
                    }
                    args.add("resources="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                if ( isUpdate && hasResourceChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("resources=");
                }

            }

            // Extracting the RDates and appending them to a buffer. 
            if (hasProperty(RECURRENCE_DATES)) {
                DateTime[] rdateList = getRecurrenceDates();
                if (rdateList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numRdates = rdateList.length;
                    for (int i = 0; i < numRdates; i++) {
                        if (i == numRdates -1) {
                            tempBuf.append(rdateList[i].toISO8601());
                        } else {
                            tempBuf.append(rdateList[i].toISO8601()+";");
                        }
                    }
                    args.add("rdates="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

                if ( isUpdate && hasRecurrenceDateChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) { 
                    args.add("rdates=");
                }
            }
            // Extracting the Recurrence Rules and appending them to a buffer. 
            if (hasProperty(RECURRENCE_RULE)) {
                RecurrencePattern[] rruleList = getRecurrenceRules();
                if (rruleList != null) {
                    StringBuffer tempBuf = new StringBuffer("");            
                    int numRrules = rruleList.length;
                    for (int i = 0; i < numRrules; i++) {
                        if (i == numRrules -1) {
                            tempBuf.append(SOCSUtils.parseRecurrencePatternToSOCS(rruleList[i]));
                        } else {
                            tempBuf.append(SOCSUtils.parseRecurrencePatternToSOCS(rruleList[i])+";");
                        }
                    }
                    args.add("rrules="+tempBuf.toString());
                    tempBuf = null;
                }
            } else {

               if ( isUpdate && hasRecurrenceRuleChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("rrules=");
               }

            }

            // Extracting the Alarms according to their action
            if (hasProperty(ALARM_COMPONENT)) {
                VAlarm[] alarmList = getAlarmComponents();
                if (alarmList != null) {
                    int numAlarms = alarmList.length;
                    for (int i = 0; i < numAlarms; i++) {
                        VAlarm alarm = alarmList[i];
                        if (null != (temp = alarm.getAction())) {
                            // Actions are compared case-sensitively with EMAIL, AUDIO, DISPLAY and
                            // PROCEDURE. Any other action, or a null one, adds nothing for that
                            // alarm. Each alarm adds its own parameters, so the same names can
                            // appear several times.
                            if (temp.equals("EMAIL")) {
                                Attendee[] attendeeList = alarm.getAttendees();
                                if (attendeeList != null) {
                                    int numAttendees = attendeeList.length;
                                    StringBuffer tempBuf = new StringBuffer("");
                                    for (int j = 0; j < numAttendees; j++) {
                                        temp = attendeeList[j].getValue();
                                        // Only attendees with a mailto value become alarm email
                                        // addresses, with the 7-character prefix removed. Other
                                        // attendees are left out.
                                        if (temp.toUpperCase().startsWith("MAILTO:")) {
                                            if (j == numAttendees -1) {
                                                tempBuf.append(temp.substring(7));
                                            } else {
                                                tempBuf.append(temp.substring(7)+";");
                                            }
                                        }
                                    }
                                    // If no attendee had a mailto value, no alarmEmails parameter
                                    // is sent.
                                    if (tempBuf.length() > 0) {
                                        args.add("alarmEmails="+tempBuf.toString());
                                    }
                                }
                                // An absolute trigger takes priority. A relative trigger is used
                                // only when there is no absolute one.
                                if (null != (temp = alarm.getAbsTrigger())) {
                                    args.add("alarmStart="+temp);
                                } else if (null != alarm.getTrigger()) {
                                    temp = alarm.getTrigger().toRFC2445().substring(9);
                                    args.add("alarmStart="+temp);
                                }
                                if (null != (temp = alarm.getDescription())) {
                                    args.add("alarmDescription="+SOCSUtils.urlEncode(temp));
                                }
                            } else if (temp.equals("AUDIO")) {
                                if (null != (temp = alarm.getAbsTrigger())) {
                                    args.add("alarmAudio="+temp);
                                } else if (null != alarm.getTrigger()) {
                                    temp = alarm.getTrigger().toRFC2445().substring(9);
                                    args.add("alarmAudio="+temp);
                                }
                                if (null != (temp = alarm.getDescription())) {
                                    args.add("alarmDescription="+SOCSUtils.urlEncode(temp));
                                }
                            } else if (temp.equals("DISPLAY")) {
                                if (null != (temp = alarm.getAbsTrigger())) {
                                    args.add("alarmPopup="+temp);
                                } else if (null != alarm.getTrigger()) {
                                    temp = alarm.getTrigger().toRFC2445().substring(9);
                                    args.add("alarmPopup="+temp);
                                }
                                if (null != (temp = alarm.getDescription())) {
                                    args.add("alarmDescription="+SOCSUtils.urlEncode(temp));
                                }
                            } else if (temp.equals("PROCEDURE")) {
                                if (null != (temp = alarm.getAbsTrigger())) {
                                    args.add("alarmFlashing="+temp);
                                } else if (null != alarm.getTrigger()) {
                                    temp = alarm.getTrigger().toRFC2445().substring(9);
                                    args.add("alarmFlashing="+temp);
                                }
                                if (null != (temp = alarm.getDescription())) {
                                    args.add("alarmDescription="+SOCSUtils.urlEncode(temp));
                                }
                            }
                        }
                    }
                }
            } else {

                // An empty alarmStart tells the server to drop the alarms. It is sent only on an
                // update from a 300-and-above server after the alarms changed.
                if ( isUpdate && hasAlarmChanged && (wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) ) {
                    args.add("alarmStart=");
                }

            }

            // Known methods map to the numbers 1, 2, 4, 8, 16 and 32 in the listed order. An
            // unrecognised method falls back to 2 when thisUserCalId is the organizer, and to 4
            // otherwise.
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
                    if (SOCSUtils.isUserOrganizer(thisUserCalId, getOrganizer())) {
                        args.add("method=2");
                    } else {
                        args.add("method=4");
                    }
                }
            } else {
                // With no method set, a method parameter is added only when both the user's
                // calendar id and an organizer are known. Otherwise none is sent.
                if ((thisUserCalId != null) && (getOrganizer() != null)) {
                    if (SOCSUtils.isUserOrganizer(thisUserCalId, getOrganizer())) {
                        args.add("method=2");
                    } else {
                        args.add("method=4");
                    }
                }
            }
        } catch (CalendarComponentException cce) {
        } catch (OperationNotSupportedException onse){
        }
    }
}
