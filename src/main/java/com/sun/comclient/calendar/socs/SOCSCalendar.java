package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.CalendarComponent;
import com.sun.comclient.calendar.CalendarComponentException;
import com.sun.comclient.calendar.CalendarException;
import com.sun.comclient.calendar.CalendarSession;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.CalendarStoreException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.OperationNotSupportedException;
import com.sun.comclient.calendar.URLName;
import com.sun.comclient.calendar.VEvent;
import com.sun.comclient.calendar.VFreeBusy;
import com.sun.comclient.calendar.VTodo;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Class SOCSCalendar
 *
 */
public class SOCSCalendar extends ICalendar {
    private ArrayList events = new ArrayList();
    private ArrayList todos = new ArrayList();
    private ArrayList freebusys = new ArrayList();
    /**
     * Four property slots, indexed SOCSResponse.WCAP to SERVERPREFS as enforced by checkWhich. The
     * CALPROPS slot holds the calendar properties and the WCAP slot the server's connection data.
     */
    private Properties[] properties = new Properties[4];
    /**
     * Stays -1 unless the response-based constructor supplies a code.
     */
    private int errCode = -1;
    private String description = null;
    private String displayName = null;

    // APIs defined outside RFC
    private static final transient String OWNER_CN_KEY = "COMMON-NAME";
    private static final transient String IS_INCLUDED_IN_FREEBUSY_KEY =
        "FB-INCLUDE";
    private static final transient String INVITE_COUNT_KEY =
        "INVITATION-COUNT";

    // RFC 2445 COmpatible Calendar object
    private String productId ="-//iPlanet/Calendar Hosting Server";
    private final String version = "2.0";
    private String method = null;
    private String calscale = null;

    private int wcapVersionInUse = 0;

    //
    // Constructors
    //
   public SOCSCalendar(CalendarStore store, String calId) {
        // The store must be a SOCSCalendarStore, otherwise the cast throws ClassCastException.
        super(store,calId);
        wcapVersionInUse = ((SOCSCalendarStore)store).getProtocolVersionInt();
   }

   public SOCSCalendar(CalendarStore store, String calId,
                        String displayName) {
        super(store,calId);
        this.displayName = displayName;
        wcapVersionInUse = ((SOCSCalendarStore)store).getProtocolVersionInt();
   }

   /**
    * Builds a calendar from already parsed response data with a null store and null ID. The WCAP slot is
    * read for the server's WCAP version and the CALPROPS slot for the name and relative calendar ID. Methods
    * that need a session fail here with "Incorrect CalendarStore", because the store is not a
    * SOCSCalendarStore.
    */
   public SOCSCalendar(Properties[] properties, ArrayList events,
                            ArrayList todos, ArrayList freebusys, int errCode) {
        super(null, null);
        this.events = events;
        this.todos = todos;
        this.freebusys = freebusys;
        this.properties = properties;
        this.errCode = errCode;

        // The version stays 0 when the WCAP slot or its X-NSCP-WCAPVERSION value is absent. With 0, every
        // version-gated method throws OperationNotSupportedException.
        try {
	        Properties userprops =
	            getProperties(SOCSResponse.CALPROPS);
	        Properties connprops =
	            getProperties(SOCSResponse.WCAP);

	        if (userprops != null) {
		    // set display name
            this.displayName =
                userprops.getProperty("NAME");
           	// get calendar id
           	this.calId =
                userprops.getProperty("RELATIVE-CALID");
	        }

	        if (connprops != null) {
                String serverVersion =
                    connprops.getProperty("X-NSCP-WCAPVERSION");
                if (serverVersion != null) {
                    this.wcapVersionInUse =
                        SOCSUtils.versionToInt(serverVersion);
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // RFC 2445 Compatible cal props
   public String getProductId() {
        return productId;
   }
   public String getVersion() {
        return version;
   }
   public String getMethod() {
        return method;
   }
   public void setProductId(String productId) {
        this.productId = productId;
   }
   public void setMethod(String method) {
        this.method = method;
   }
   public String getCalScale() {
        return calscale;
   }
   public void setCalScale(String calscale) {
        this.calscale = calscale;
   }

    /**
     * Create a new {@link VEvent VEvent} object belonging to this
     * {@link CalendarStore CalendarStore}. The created VEvent object is
     * only local to the client application and will be not persisted
     * until it is passed in an operation like
     * {@link #addEvent(VEvent,boolean) addEvent(VEvent,boolean)}
     * @return The newly-instantiated VEvent object
     */
    public VEvent createEvent()
	    throws CalendarException,
                   OperationNotSupportedException {

        // The component is stamped with the version in use, which modifyEvent keeps when it stores
        // it.
        SOCSEvent sevent = new SOCSEvent();
        sevent.setProperty("WCAP_VERSION_INT",
                           new Integer(wcapVersionInUse));
	return sevent;
    }

    /**
     * Create a new {@link VTodo VTodo} object belonging to this
     * {@link CalendarStore CalendarStore}. The created VTodo object is
     * only local to the client application and will be not persisted
     * until it is passed in an operation like {@link #addTodo(VTodo,boolean)
     * addTodo(VTodo,boolean)}
     * @return The newly-instantiated VTodo object
     */
    public VTodo createTodo()
	    throws CalendarException,
                   OperationNotSupportedException {
        // The component is stamped with the version in use, which modifyTodo keeps when it stores
        // it.
        SOCSTodo stodo = new SOCSTodo();
        stodo.setProperty("WCAP_VERSION_INT",
                          new Integer(wcapVersionInUse));
	return stodo;
    }

    /**
     * Is the given userId the owner of the corresponding calendar?
     *
     * @return true if the given userId is the owner of the underlying calendar
     * @exception CalendarException
     */
    public boolean isUserTheOwner(String userId, boolean ignoreCase) throws CalendarException,
                                                        OperationNotSupportedException {
	// A null user is never an owner, and no properties are fetched for it.
	if (userId == null) {
            return false;
	}
        Properties calProps = getCalProps();
        if (null == calProps) {
        	throw new CalendarException("Couldn't read calendar properties");
        }
        // Checks the primary owner first, then the semicolon-separated OWNERS list. Both
        // comparisons ignore case only when ignoreCase is set. For example, "a;b" matches "b",
        // matches "B" only ignoring case, and never matches "a;b".
        if (sameUser(userId, calProps.getProperty("PRIMARY-OWNER"), ignoreCase)){
            return true;
        }
        String owners = calProps.getProperty("OWNERS");
        if (null != owners) {
            StringTokenizer st = new StringTokenizer(owners, ";");
            while ((st.hasMoreTokens())) {
                if (sameUser(userId, (String)st.nextElement(), ignoreCase)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    private static boolean sameUser(String userId, String owner, boolean ignoreCase) {
        return ignoreCase ? userId.equalsIgnoreCase(owner) : userId.equals(owner);
    }

    /**
     * Is double booking allowed on this calendar?
     *
     * @return true if double booking is allowed or not set, otherwise false
     */
    public boolean isDoubleBookingAllowed() throws CalendarException,
                                                             OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                    "Operation Not Supported in this WCAP version",
                     SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        Properties calprops = null;
        String allowDouble = null;
        calprops = getCalProps();
        allowDouble = calprops.getProperty(
                          "ALLOW-DOUBLEBOOKING");
        // Anything other than an exact "0" counts as allowed, including a missing value.
        if (null == allowDouble) { // default
            return true;
        } else if (allowDouble.equals("0")) {
            return false;
        } else if (allowDouble.equals("1")) {
            return true;
        }else{
	        return true;
	    }
	}

    /**
     * Set double booking on this calendar. Has no effect if the doubleBooking
     * param is same as current setting.
     *
     * @param doubleBooking double booking allowed if true otherwise not.
     */
    public void setDoubleBooking(boolean doubleBooking) throws CalendarException,
                                                               OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                   "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }
            // The current value is read from the cache via getProperties(CALPROPS), not getCalProps(), so
            // nothing is fetched. With nothing cached, or no ALLOW-DOUBLEBOOKING key, the request
            // is always sent.
            Properties props =
                getProperties(SOCSResponse.CALPROPS);
            if ((null != props) &&
               (props.getProperty(
                     "ALLOW-DOUBLEBOOKING")
                           != null)) {
                if ((doubleBooking &&
                        props.getProperty(
                        "ALLOW-DOUBLEBOOKING").
                        equals("1")) ||
                      (!doubleBooking && props.getProperty(
                          "ALLOW-DOUBLEBOOKING").
                          equals("0"))) {
                    // Setting is unchanged
                    return;
                }
            }
                // A fresh Properties object is used, so only this one setting is sent. It is keyed
                // by the request name "doublebooking", while the current value is read back under
                // "ALLOW-DOUBLEBOOKING".
                props = new Properties();
                if (!doubleBooking) {
                    props.setProperty("doublebooking",
                                      "0");
	            } else {
           	        props.setProperty("doublebooking",
	                                  "1");
                }
                setCalProps(props);
    }

    /**
     * Get this calendar's default timezone
     *
     * @return default timezone of this calendar
     */
    public TimeZone getTimeZone() throws CalendarException,
                                           OperationNotSupportedException {

        Properties calprops = getCalProps();
        String timezone = null;
        timezone = calprops.getProperty("TZID");
        if (null == timezone) {
	        return null;
        }
        // Surrounding whitespace is trimmed from the ID. TimeZone.getTimeZone returns GMT for an
        // ID it does not know, so an unknown TZID is not reported as an error.
        return TimeZone.getTimeZone(timezone.trim());
    }

    /**
     * Set this calendar's default timezone
     *
     * @param timezone desired timezone of this calendar
     */
    public void setTimeZone(TimeZone timezone) throws CalendarException,
                                                      OperationNotSupportedException {
        // A null zone is rejected with error 105 before any cache check or request.
        if (null == timezone) {
	    throw new CalendarException("Illegal Argument: null timezone",
	                                SOCSException.ILLEGAL_ARGUMENT);
        }
        String tzid = timezone.getID();

        // As with double booking, the comparison uses only the cached CALPROPS slot. The match is exact
        // and case-sensitive on the TimeZone ID, and a missing cache always leads to a request.
        Properties props = getProperties(SOCSResponse.CALPROPS);
        if ((null != props) &&
                (props.getProperty("TZID") != null) &&
                props.getProperty("TZID").equals(tzid)) {
            // Timezone is unchanged
            return;
        }
            // Sends only the "tzid" request key; the value is read back under "TZID" after
            // refresh.
            props = new Properties();
            props.setProperty("tzid", tzid );
            setCalProps(props);
    }

    /**
     * Set attribute of this calendar. Calendar is considered during availability
     * search only if include is true.
     *
     * @param include true if the calendar needs to included in
     *        availability search.
     * @exception OperationNotSupportedException thrown when the protocol in
     * use does not support this setting.
     */
    public void setIncludeInAvailability(boolean include)
        throws CalendarException, OperationNotSupportedException {

        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                    "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        // Compares against the cached FB-INCLUDE value without fetching. Only an exact "1" or "0"
        // that matches the argument skips the request.
        Properties props = getProperties(SOCSResponse.CALPROPS);
        if ((null != props) &&
               (props.getProperty(
                    IS_INCLUDED_IN_FREEBUSY_KEY) != null)) {
            if ((include &&
                props.getProperty(IS_INCLUDED_IN_FREEBUSY_KEY).equals("1")) ||
                  (!include && props.getProperty(
                        IS_INCLUDED_IN_FREEBUSY_KEY).equals("0"))) {
                // Setting is unchanged
                return;
            }
        }
            // Request key "fbinclude" carries the new value. The cached FB-INCLUDE is kept by
            // refresh() if the response omits it.
            props = new Properties();
            if (include) {
                props.setProperty("fbinclude",
                                  "1");
	        } else {
                props.setProperty("fbinclude",
		                  "0");
            }
            setCalProps(props);
    }

    /**
     * Returns true if this calendar is included in availability search
     * otherwise false.
     */
    public boolean isIncludedInAvailability() throws CalendarException,
                                                       OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                    "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        Properties calprops = getCalProps();
        String isIncluded = null;
        isIncluded = calprops.getProperty(IS_INCLUDED_IN_FREEBUSY_KEY);
        // Only an exact "1" counts as included; a missing or any other value gives false.
        if (null == isIncluded) { // default
            return false;
        } else if (isIncluded.equals("0")) {
            return false;
        } else if (isIncluded.equals("1")) {
            return true;
        }else{
	        return false;
	    }
    }

    /**
     * Returns this calendar's name.
     *
     * @return calendar displayname
     */
     public String getDisplayName() throws CalendarException,
                                           OperationNotSupportedException {
        Properties calprops = getCalProps();
        return calprops.getProperty("NAME");
    }

     public String getRelativeCalId() throws CalendarException,
                                             OperationNotSupportedException {
        Properties calprops = getCalProps();
        return calprops.getProperty("RELATIVE-CALID");
    }

     public String getOwnerEmailId() throws CalendarException,
                                            OperationNotSupportedException {
	if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
		throw new OperationNotSupportedException(
        		"Operation Not Supported in this WCAP version",
            		  SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }
        Properties calprops = getCalProps();
        return calprops.getProperty("X-S1CS-EMAIL");
    }

    /**
     * @return the number of pending invitations for this calendar
     */
     public int getInvitationsCount() throws CalendarException,
                                             OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        String invCount = null;
	Properties calprops = getCalProps();
        invCount = calprops.getProperty(INVITE_COUNT_KEY);
        // A missing or empty count gives 0. A non-numeric value throws NumberFormatException from
        // Integer.parseInt.
        if (null == invCount || invCount.length() <= 0) {
           return 0;
        }
        return Integer.parseInt(invCount);
    }

    /**
     * Returns the owner's common name from the calendar properties.
     */
    public String getOwnerCommonName() throws CalendarException,
                                              OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        Properties calprops = getCalProps();
        return calprops.getProperty(OWNER_CN_KEY);
    }

    public CalendarComponent[] fetchComponents(DateTime fromUTC,
                                         DateTime toUTC,
                                         int componentTypes)
            throws CalendarException {
        return fetchComponents(fromUTC, toUTC, null, componentTypes);
    }


    /**
     * Fetch the components (events, todos, freeBusy) of this calendar
     * within [fromUTC, toUTC].
     *
     * @param fromUTC from timeLimit
     * @param toUTC to timeLimit
     * @param properties the request properties passed on to the server
     * @param componentTypes an integer mask of the component types that
     *        are needed for the query. This mask is formed by a bitwise-OR of
     *        any of ICalendar.VEVENT | ICalendar.VTODO | ICalendar.VFREEBUSY |
     *        ICalendar.VALL
     * @return the calendar components found. Empty-length array if nothing found matching the conditions.
     */
    public CalendarComponent[] fetchComponents(final DateTime fromUTC, final DateTime toUTC, final Properties properties, final int componentTypes) throws CalendarException {
        // Validates the mask before any request is made. A mask that SOCSUtils.isBitSet does not
        // accept against VALL is rejected with error 105.
        if (false == SOCSUtils.isBitSet(componentTypes, VALL)) {
            throw new CalendarException("Illegal Argument: Requested fetch component types \""+componentTypes+"\" is found to be invalid. -- Not a valid mask of any of ICalendar.VEVENT, ICalendar.VTODO, ICalendar.VFREEBUSY or ICalendar.VALL", SOCSException.ILLEGAL_ARGUMENT);
        }

        final ArrayList eventTodoFreeBusyObjs = new ArrayList();

        ArrayList events = new ArrayList();
        ArrayList todos = new ArrayList();
        ArrayList fbs = new ArrayList();

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        if (true == SOCSUtils.isBitSet(componentTypes, VEVENT) ||
            true == SOCSUtils.isBitSet(componentTypes, VTODO)) {
            int reqType = 0;
            if (true == SOCSUtils.isBitSet(componentTypes, VEVENT)) {
                reqType |= VEVENT;
            }
            if (true == SOCSUtils.isBitSet(componentTypes, VTODO)) {
                reqType |= VTODO;
            }
            if (0 != reqType) { // we can get 0 if neither of EVENT OR TODO bits are set
	            try {
	                resp = req.fetchEventsTodos(getCalID(), fromUTC, toUTC, properties, reqType);
	            } catch (SOCSException se) {
	                throw new CalendarException(se.getMessage(), se.getError());
	            }

                if (true == SOCSUtils.isBitSet(reqType, VEVENT)) {
	                events = resp.getEvents();
                }
                if (true == SOCSUtils.isBitSet(reqType, VTODO)) {
	                todos = resp.getTodos();
                }

                // Each response updates the cached calendar properties, so a free/busy request
                // that follows refreshes them again.
                refresh(resp);
            }
        }

        // Free/busy (VFREEBUSY) always needs a separate request.
        if (true == SOCSUtils.isBitSet(componentTypes, VFREEBUSY)) {
            // fetch freeBusys
            try {
                resp = req.fetchFreeBusy(getCalID(), fromUTC, toUTC, properties);
            } catch (SOCSException se) {
                throw new CalendarException(se.getMessage(), se.getError());
            }
            fbs = resp.getFreeBusy();
            refresh(resp);
	    }

        if (null != events) {
            eventTodoFreeBusyObjs.addAll(events);
        }
        if (null != todos) {
            eventTodoFreeBusyObjs.addAll(todos);
        }
        if (null != fbs) {
            eventTodoFreeBusyObjs.addAll(fbs);
        }

        CalendarComponent[] calComponents = new CalendarComponent[eventTodoFreeBusyObjs.size()];
        eventTodoFreeBusyObjs.toArray(calComponents);

        return calComponents;
    }

    /**
     * Return the events and todos of this calendar matching the given
     * parameters, events first.
     *
     * @return the components found
     */
    public CalendarComponent[] fetchComponents(String filter,
                                               String fromDate,
                                               String toDate)
        throws CalendarException, OperationNotSupportedException {

    	ArrayList events = new ArrayList();
    	ArrayList todos = new ArrayList();
    	ArrayList calComponents = new ArrayList();

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

	try{
        resp = req.fetchEventsTodos(getCalID(), filter, fromDate, toDate, null, true);
	} catch (SOCSException se) {
		throw new CalendarException(se.getMessage(), se.getError());
	}
        events = resp.getEvents();
        refresh(resp);

	try{
        resp = req.fetchEventsTodos(getCalID(), filter, fromDate, toDate, null, false);
	} catch (SOCSException se) {
		throw new CalendarException(se.getMessage(), se.getError());
	}
        todos = resp.getTodos();
        refresh(resp);

	if(null != events){
		calComponents.addAll(events);
	}
	if (null != todos){
		calComponents.addAll(todos);
	}

        CalendarComponent[] fetchedComponents =  new CalendarComponent[calComponents.size()];
        calComponents.toArray(fetchedComponents);

	return fetchedComponents;
    }

    /**
     * Return a list of events for given date range from this calendar
     * matching the search text.
     *
     * @param searchText
     * @param maxResults the maximum number of results to return
     * @return events found matching the search criteria in this calendar
     */
    public CalendarComponent[] searchEvents(DateTime fromUTC,
                                            DateTime untoUTC,
                                            String searchText,
                                            int maxResults)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
		throw new OperationNotSupportedException(
			"Operation Not Supported in this WCAP version",
			SOCSException.NO_SUPPORT_IN_PROTOCOL);
	}
        // The version check is repeated in every overload, so each entry point fails before a
        // request is built.
        return searchEvents(fromUTC,untoUTC,searchText,maxResults, null);
    }

    /**
     * Return the list of events from this calendar matching the search text
     * for the given date range.
     *
     * @param searchText
     * @param maxResults the maximum number of results to return
     * @param props the request properties passed on to the server
     * @throws OperationNotSupportedException if the WCAP version in use
     * does not support searching.
     */
    public CalendarComponent[] searchEvents(DateTime fromUTC,
                                            DateTime untoUTC,
                                            String searchText,
                                            int maxResults,
                                            Properties props)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
	    throw new OperationNotSupportedException(
		"Operation Not Supported in this WCAP version",
		    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        ArrayList events = new ArrayList();

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
		resp = req.searchEvents(getCalID(), fromUTC, untoUTC, searchText, maxResults, props);
		} catch (SOCSException se) {
			throw new CalendarException(se.getMessage(), se.getError());
		}

        events = resp.getEvents();
        refresh(resp);

		CalendarComponent[] calComponents =  new CalendarComponent[events.size()];
        	events.toArray(calComponents);
        return calComponents;
    }

    public CalendarComponent[] searchEvents(String searchText, int maxResults,
                                            Properties properties)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        // Null bounds mean the search has no date range.
        return searchEvents(null, null, searchText, maxResults, properties);
    }

    /**
     * Similar to {@link #searchEvents(DateTime,DateTime,String,int,Properties)
     * searchEvents(...)} except that here no date range is given.
     */
    public CalendarComponent[] searchEvents(String searchText,
                                            int maxResults)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        return searchEvents(null, null, searchText, maxResults, null);
    }

    /**
     * Return a list of todos from this calendar for given date range
     * matching the search text.
     *
     * @param searchText
     * @param maxResults the maximum number of results to return
     * @throws OperationNotSupportedException if the WCAP version in use
     * does not support searching.
     */
    public CalendarComponent[] searchTodos(DateTime fromUTC,
                                            DateTime untoUTC,
                                            String searchText,
                                            int maxResults)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
		throw new OperationNotSupportedException(
			"Operation Not Supported in this WCAP version",
			SOCSException.NO_SUPPORT_IN_PROTOCOL);
		}

        return searchTodos(fromUTC, untoUTC, searchText, maxResults, null);
    }

    /**
     * Return a list of todos from this calendar for given date range
     * matching the search text.
     *
     * @param searchText
     * @param maxResults the maximum number of results to return
     * @param props the request properties passed on to the server
     * @throws OperationNotSupportedException if the WCAP version in use
     * does not support searching.
     */
    public CalendarComponent[] searchTodos(DateTime fromUTC,
                                            DateTime untoUTC,
                                            String searchText,
                                            int maxResults,
                                            Properties props)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

        ArrayList todos = new ArrayList();

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
		resp = req.searchTodos(getCalID(), fromUTC, untoUTC, searchText, maxResults, props);
		} catch (SOCSException se) {
			throw new CalendarException(se.getMessage(), se.getError());
		}

        todos = resp.getTodos();
        refresh(resp);

	CalendarComponent[] calComponents =  new CalendarComponent[todos.size()];
        todos.toArray(calComponents);
        return calComponents;
    }

    public CalendarComponent[] searchTodos(String searchText,
                                            int maxResults)
        throws CalendarException, OperationNotSupportedException {
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
		throw new OperationNotSupportedException(
		"Operation Not Supported in this WCAP version",
			SOCSException.NO_SUPPORT_IN_PROTOCOL);
		}

        return searchTodos(null, null, searchText, maxResults, null);
    }

    /**
     * Similar to {@link #searchTodos(DateTime,DateTime,String,int,Properties)
     * searchTodos(...)} except that here no date range is given.
     */
     public CalendarComponent[] searchTodos(String searchText, int maxResults, Properties props)
	throws CalendarException, OperationNotSupportedException{
        if (wcapVersionInUse < SOCSCalendarStore.WCAP_VERSION_3_1_0_INT) {
                throw new OperationNotSupportedException(
                "Operation Not Supported in this WCAP version",
                    SOCSException.NO_SUPPORT_IN_PROTOCOL);
        }

	return searchTodos(null, null, searchText, maxResults, props);
     }

    /**
     * Fetch the free/busy of the given calendar directly from the given host,
     * without a logged in store.
     *
     * @return the first free/busy returned, or null if none
     */
    public static VFreeBusy fetchFreeBusy(String calId, DateTime fromUTC,
                                          DateTime toUTC, String host, int port,
                                          Properties props)
        throws CalendarException {
        VFreeBusy freeBusy = null;
        if (calId == null) {
            throw new CalendarException("Illegal Calendar ID: null ", SOCSException.INVALID_CALID);
        }
        if (host == null) {
            throw new CalendarException("Host is null ", SOCSException.ILLEGAL_ARGUMENT);
        }
        // Any non-positive port is replaced by -1 before the URL is built.
        if (port <= 0) {
            port = -1;
        }
        // The properties only configure the CalendarSession; the request itself is sent with null
        // request properties.
        if (props == null) {
            props = new Properties();
        }
        URLName url = new URLName("http", host, port, "", null, null);
        CalendarSession calSession = CalendarSession.getInstance(props);
        // Uses a throwaway store and session, so the result is not cached. No calendar instance
        // exists to refresh.
        SOCSSession sess = SOCSSession.getInstance(new SOCSCalendarStore(calSession));
        SOCSRequest req = null;
        try {
            req = new SOCSRequest(url.getURL(), sess);
        } catch (MalformedURLException mue) {
            throw new CalendarException(mue.getMessage(), SOCSException.MALFORMED_URL);
        }
        if (req == null) {
            throw new CalendarException("Unable to obtain Free/Busy because, either unable to connect to backend service or something wrong with the params",
                    SOCSException.UNKNOWN_MISC_ERROR);
        }
        SOCSResponse resp = null;
        try {
            resp = req.fetchFreeBusy(calId, fromUTC, toUTC, null);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        } catch (IllegalArgumentException iae) {
            throw new CalendarException(iae.getMessage(), SOCSException.ILLEGAL_ARGUMENT);
        }
        ArrayList fbs = resp.getFreeBusy();
        // Only the first free/busy of the response is returned; any others are dropped. Null means
        // none was returned.
        if (fbs.size() > 0) {
            freeBusy = (VFreeBusy) fbs.get(0);
        }
        return freeBusy;
    }

    /**
     * Search the events of the given calendar directly on the given host,
     * without a logged in store.
     */
    public static CalendarComponent[] searchEvents(String calId, DateTime fromUTC,
                                                   DateTime untoUTC, String searchText,
                                                   int maxResults, String host, int port,
                                                   Properties props)
        throws CalendarException {
        ArrayList events = new ArrayList();
        if (calId == null) {
            throw new CalendarException("Illegal Calendar ID: null ", SOCSException.INVALID_CALID);
        }
        if (host == null) {
            throw new CalendarException("Host is null ", SOCSException.ILLEGAL_ARGUMENT);
        }
        if (port <= 0) {
            port = -1;
        }
        if (props == null) {
            props = new Properties();
        }
        URLName url = new URLName("http", host, port, "", null, null);
        CalendarSession calSession = CalendarSession.getInstance(props);
        SOCSSession sess = SOCSSession.getInstance(new SOCSCalendarStore(calSession));
        SOCSRequest req = null;
        try {
            req = new SOCSRequest(url.getURL(), sess);
        } catch (MalformedURLException mue) {
            throw new CalendarException(mue.getMessage(), SOCSException.MALFORMED_URL);
        }
        if (req == null) {
            throw new CalendarException("Unable to obtain Components because, either unable to connect to backend service or something wrong with the params",
                    SOCSException.UNKNOWN_MISC_ERROR);
        }
        SOCSResponse resp = null;
        try {
            resp = req.searchEvents(calId, fromUTC, untoUTC, searchText, maxResults, null);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        events = resp.getEvents();
        CalendarComponent[] calComponents = new CalendarComponent[events.size()];
        events.toArray(calComponents);
        return calComponents;
    }

    /**
     * Fetch events of the given calendar directly from the given host,
     * without a logged in store.
     */
    public static VEvent[] fetchEvents(String calId, String uid, String recurrenceId,
                                       String modifier, String host, int port,
                                       Properties props)
        throws CalendarException {
        ArrayList events = new ArrayList();
        if (calId == null) {
            throw new CalendarException("Illegal Calendar ID: null ", SOCSException.INVALID_CALID);
        }
        // The UID is required here; the recurrence ID and modifier are passed through as given,
        // null included.
        if (uid == null) {
            throw new CalendarException("Event uid is null ", SOCSException.ILLEGAL_ARGUMENT);
        }
        if (host == null) {
            throw new CalendarException("Host is null ", SOCSException.ILLEGAL_ARGUMENT);
        }
        if (port <= 0) {
            port = -1;
        }
        if (props == null) {
            props = new Properties();
        }
        URLName url = new URLName("http", host, port, "", null, null);
        CalendarSession calSession = CalendarSession.getInstance(props);
        SOCSSession sess = SOCSSession.getInstance(new SOCSCalendarStore(calSession));
        SOCSRequest req = null;
        try {
            req = new SOCSRequest(url.getURL(), sess);
        } catch (MalformedURLException mue) {
            throw new CalendarException(mue.getMessage(), SOCSException.MALFORMED_URL);
        }
        if (req == null) {
            throw new CalendarException("Unable to obtain Components because, either unable to connect to backend service or something wrong with the params",
                    SOCSException.UNKNOWN_MISC_ERROR);
        }
        SOCSResponse resp = null;
        try {
            resp = req.fetchEventsTodos(calId, uid, recurrenceId, modifier, null, true);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        events = resp.getEvents();
        VEvent[] fetchedEvents = new VEvent[events.size()];
        events.toArray(fetchedEvents);
        return fetchedEvents;
    }

    /**
     * Fetch the components of the given calendar directly from the given
     * host, without a logged in store.
     */
    public static CalendarComponent[] fetchComponents(String calId, DateTime fromUTC,
                                                      DateTime toUTC, int componentTypes,
                                                      String host, int port,
                                                      Properties props)
        throws CalendarException {
        // The mask is checked before the calendar ID and host, so an invalid mask is reported
        // first even when those are also null.
        if (false == SOCSUtils.isBitSet(componentTypes, VALL)) {
            throw new CalendarException("Illegal Argument: Requested fetch component types \""+componentTypes+"\" is found to be invalid. -- Not a valid mask of any of ICalendar.VEVENT, ICalendar.VTODO, ICalendar.VFREEBUSY or ICalendar.VALL", SOCSException.ILLEGAL_ARGUMENT);
        }

        ArrayList eventTodoFreeBusyObjs = new ArrayList();
        ArrayList events = new ArrayList();
        ArrayList todos = new ArrayList();
        ArrayList fbs = new ArrayList();

        if (calId == null) {
            throw new CalendarException("Illegal Calendar ID: null ", SOCSException.INVALID_CALID);
        }
        if (host == null) {
            throw new CalendarException("Host is null ", SOCSException.ILLEGAL_ARGUMENT);
        }
        if (port <= 0) {
            port = -1;
        }
        if (props == null) {
            props = new Properties();
        }
        URLName url = new URLName("http", host, port, "", null, null);
        CalendarSession calSession = CalendarSession.getInstance(props);
        SOCSSession sess = SOCSSession.getInstance(new SOCSCalendarStore(calSession));
        SOCSRequest req = null;
        try {
            req = new SOCSRequest(url.getURL(), sess);
        } catch (MalformedURLException mue) {
            throw new CalendarException(mue.getMessage(), SOCSException.MALFORMED_URL);
        }
        if (req == null) {
            throw new CalendarException("Unable to obtain Components because, either unable to connect to backend service or something wrong with the params",
                    SOCSException.UNKNOWN_MISC_ERROR);
        }

        int reqType = 0;
        if (SOCSUtils.isBitSet(componentTypes, VEVENT)) {
            reqType |= VEVENT;
        }
        if (SOCSUtils.isBitSet(componentTypes, VTODO)) {
            reqType |= VTODO;
        }
        if (reqType != 0) {
            SOCSResponse resp = null;
            try {
                resp = req.fetchEventsTodos(calId, fromUTC, toUTC, null, reqType);
            } catch (SOCSException se) {
                throw new CalendarException(se.getMessage(), se.getError());
            }
            if (SOCSUtils.isBitSet(reqType, VEVENT)) {
                events = resp.getEvents();
            }
            if (SOCSUtils.isBitSet(reqType, VTODO)) {
                todos = resp.getTodos();
            }
        }
        if (SOCSUtils.isBitSet(componentTypes, VFREEBUSY)) {
            SOCSResponse resp = null;
            try {
                resp = req.fetchFreeBusy(calId, fromUTC, toUTC, null);
            } catch (SOCSException se) {
                throw new CalendarException(se.getMessage(), se.getError());
            }
            fbs = resp.getFreeBusy();
        }

        if (null != events) {
            eventTodoFreeBusyObjs.addAll(events);
        }
        if (null != todos) {
            eventTodoFreeBusyObjs.addAll(todos);
        }
        if (null != fbs) {
            eventTodoFreeBusyObjs.addAll(fbs);
        }

        CalendarComponent[] calComponents = new CalendarComponent[eventTodoFreeBusyObjs.size()];
        eventTodoFreeBusyObjs.toArray(calComponents);
        return calComponents;
    }

    /**
     * Read the properties of the given calendar directly from the given host,
     * without a logged in store.
     */
    public static Properties getCalProps(String calId, String host, int port,
                                         Properties props)
        throws CalendarException {
        if (calId == null) {
            throw new CalendarException("Illegal Calendar ID: null ", SOCSException.INVALID_CALID);
        }
        if (host == null) {
            throw new CalendarException("Host is null ", SOCSException.ILLEGAL_ARGUMENT);
        }
        if (port <= 0) {
            port = -1;
        }
        if (props == null) {
            props = new Properties();
        }
        URLName url = new URLName("http", host, port, "", null, null);
        CalendarSession calSession = CalendarSession.getInstance(props);
        SOCSSession sess = SOCSSession.getInstance(new SOCSCalendarStore(calSession));
        SOCSRequest req = null;
        try {
            req = new SOCSRequest(url.getURL(), sess);
        } catch (MalformedURLException mue) {
            throw new CalendarException(mue.getMessage(), SOCSException.MALFORMED_URL);
        }
        if (req == null) {
            throw new CalendarException("Unable to obtain Components because, either unable to connect to backend service or something wrong with the params",
                    SOCSException.UNKNOWN_MISC_ERROR);
        }
        SOCSResponse resp = null;
        try {
            resp = req.getCalProps(calId);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        // Returns the response's CALPROPS slot, which is not cached anywhere.
        return resp.getProperties(SOCSResponse.CALPROPS);
    }

    public VEvent[] fetchEvents(String uid, String recurrenceId, String modifier)
        throws CalendarException, OperationNotSupportedException {
        return fetchEvents(uid, recurrenceId, modifier, null);
    }

    public VEvent[] fetchEvents(String uid, String recurrenceId, String modifier,
                                Properties props)
        throws CalendarException, OperationNotSupportedException {
        ArrayList events = new ArrayList();

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
            resp = req.fetchEventsTodos(getCalID(), uid, recurrenceId, modifier, props, true);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        events = resp.getEvents();
        refresh(resp);

        // Returns null instead of an empty array when the response has no event list.
        if (null != events) {
            VEvent[] fetchedEvents = new VEvent[events.size()];
            events.toArray(fetchedEvents);
            return fetchedEvents;
        }
        return null;
    }

    public VTodo[] fetchTodos(String uid, String recurrenceId, String modifier)
        throws CalendarException, OperationNotSupportedException {
        return fetchTodos(uid, recurrenceId, modifier, null);
    }

    public VTodo[] fetchTodos(String uid, String recurrenceId, String modifier,
                              Properties props)
        throws CalendarException, OperationNotSupportedException {
        ArrayList todos = new ArrayList();

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
            resp = req.fetchEventsTodos(getCalID(), uid, recurrenceId, modifier, props, false);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        todos = resp.getTodos();
        refresh(resp);

        if (null != todos) {
            VTodo[] fetchedTodos = new VTodo[todos.size()];
            todos.toArray(fetchedTodos);
            return fetchedTodos;
        }
        return null;
    }

    /**
     * Returns the cached calendar properties, reading them from the server
     * if not yet available.
     */
    public Properties getCalProps() throws CalendarException,
                                           OperationNotSupportedException {
        // The CALPROPS slot doubles as a cache. The server is asked only while it is null, and refresh()
        // stores the answer. The result is still null if the response carries no calendar
        // properties.
        if (getProperties(SOCSResponse.CALPROPS) != null) {
            return getProperties(SOCSResponse.CALPROPS);
        }

        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
            resp = req.getCalProps(getCalID());
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        // This call fills the CALPROPS slot; the return below only reads it back.
        refresh(resp);
        return getProperties(SOCSResponse.CALPROPS);
    }

    public void setCalProps(Properties props) throws CalendarException,
                                                     OperationNotSupportedException {
        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
            resp = req.setCalProps(getCalID(), props);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        refresh(resp);
    }

    public void addEvent(VEvent event, boolean notify) throws CalendarException {
        // Only components that are SOCSEvent instances can be stored this way. Any other VEvent
        // fails the cast with a ClassCastException.
        if (!event.hasProperty(SOCSEvent.STORETYPE) && wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
            try {
                SOCSEvent sevent = (SOCSEvent) event;
                sevent.setStoreType(SOCSEvent.STORETYPE_CREATE);
                event = sevent;
            } catch (CalendarComponentException cce) {
                throw new CalendarException(cce.getMessage(), cce.getError());
            } catch (OperationNotSupportedException onse) {
                throw new CalendarException(onse.getMessage(), onse.getError());
            }
        }
        // The store type set above is already present when modifyEvent runs, so modifyEvent's
        // default of STORETYPE_MODIFY does not override it. Below version 300 no store type is set
        // at all.
        modifyEvent(event, "THIS_INSTANCE", notify);
    }

    public void addTodo(VTodo todo, boolean notify) throws CalendarException {
        if (!todo.hasProperty(SOCSTodo.STORETYPE) && wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
            try {
                SOCSTodo stodo = (SOCSTodo) todo;
                stodo.setStoreType(SOCSTodo.STORETYPE_CREATE);
                todo = stodo;
            } catch (CalendarComponentException cce) {
                throw new CalendarException(cce.getMessage(), cce.getError());
            } catch (OperationNotSupportedException onse) {
                throw new CalendarException(onse.getMessage(), onse.getError());
            }
        }
        modifyTodo(todo, "THIS_INSTANCE", notify);
    }

    public void modifyEvent(VEvent event, String modifier, boolean notify)
        throws CalendarException {
        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);

        try {
            // The store type and version stamp are applied only when the component has no store
            // type yet and the version in use is 300 or higher.
            if (!event.hasProperty(SOCSEvent.STORETYPE) && wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
                SOCSEvent sevent = (SOCSEvent) event;
                sevent.setStoreType(SOCSEvent.STORETYPE_MODIFY);
                Integer versionProp = (Integer) sevent.getProperty("WCAP_VERSION_INT");
                int componentVersion = 0;
                if (versionProp != null) {
                    componentVersion = versionProp;
                }
                // A version already stamped by createEvent() is kept. Only a missing or
                // non-positive one takes the calendar's current version.
                if (componentVersion <= 0) {
                    sevent.setProperty("WCAP_VERSION_INT", new Integer(wcapVersionInUse));
                }
                event = sevent;
            }
            SOCSResponse resp = req.storeEvent(getCalID(), event, modifier, notify, null);
            ArrayList events = resp.getEvents();
            // take over the id assigned by the server
            if (null != events && events.size() > 0) {
                event.setID(((VEvent) events.get(0)).getID());
            }
            refresh(resp);
        } catch (SOCSException se) {
            se.printStackTrace();
            throw new CalendarException(se.getMessage(), se.getError());
        } catch (CalendarComponentException cce) {
            throw new CalendarException(cce.getMessage(), cce.getError());
        } catch (OperationNotSupportedException onse) {
            throw new CalendarException(onse.getMessage(), onse.getError());
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new CalendarException(e.getMessage());
        }
    }

    public void modifyTodo(VTodo todo, String modifier, boolean notify)
        throws CalendarException {
        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);

        try {
            // Same rules as modifyEvent: the store type defaults to modify, and a missing or
            // non-positive WCAP_VERSION_INT is stamped with the version in use.
            if (!todo.hasProperty(SOCSTodo.STORETYPE) && wcapVersionInUse >= SOCSCalendarStore.WCAP_VERSION_3_0_0_INT) {
                SOCSTodo stodo = (SOCSTodo) todo;
                stodo.setStoreType(SOCSTodo.STORETYPE_MODIFY);
                Integer versionProp = (Integer) stodo.getProperty("WCAP_VERSION_INT");
                int componentVersion = 0;
                if (versionProp != null) {
                    componentVersion = versionProp;
                }
                if (componentVersion <= 0) {
                    stodo.setProperty("WCAP_VERSION_INT", new Integer(wcapVersionInUse));
                }
                todo = stodo;
            }
            SOCSResponse resp = req.storeTodo(getCalID(), todo, modifier, notify, null);
            ArrayList todos = resp.getTodos();
            // take over the id assigned by the server
            if (null != todos && todos.size() > 0) {
                todo.setID(((VTodo) todos.get(0)).getID());
            }
            refresh(resp);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        } catch (CalendarComponentException cce) {
            throw new CalendarException(cce.getMessage(), cce.getError());
        } catch (OperationNotSupportedException onse) {
            throw new CalendarException(onse.getMessage(), onse.getError());
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new CalendarException(e.getMessage());
        }
    }

    public void deleteEvent(VEvent event, String modifier, boolean notify)
        throws CalendarException {
        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
            resp = req.deleteevents(getCalID(), event, modifier, notify);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        refresh(resp);
    }

    public void deleteTodo(VTodo todo, String modifier, boolean notify)
        throws CalendarException {
        SOCSSession sess = getSOCSSession();
        SOCSRequest req = new SOCSRequest(sess);
        SOCSResponse resp = null;

        try {
            resp = req.deletetodos(getCalID(), todo, modifier, notify);
        } catch (SOCSException se) {
            throw new CalendarException(se.getMessage(), se.getError());
        }
        refresh(resp);
    }

    public void update() {
        try {
            // Sends back the whole cached CALPROPS slot, including null. Failures are not reported to the
            // caller.
            setCalProps(properties[SOCSResponse.CALPROPS]);
            return;
        } catch (OperationNotSupportedException onse) {
            return;
        } catch (CalendarException ce) {
            return;
        }
    }

    public String toRFC2445() {
        return "BEGIN:VCALENDAR\nVERSION:" + getVersion()
            + "\nPRODID:" + (null == getProductId() ? "" : getProductId())
            + (null == getMethod() ? "" : "\nMETHOD:" + getMethod())
            + (null == getCalScale() ? "" : "\nCALSCALE:" + getCalScale())
            + convertToRFC2445(getEvents())
            + convertToRFC2445(getTodos())
            + convertToRFC2445(getFreeBusy())
            + "\nEND:VCALENDAR";
    }

    public String toString() {
        return "SOCSCalendar[Version: " + getVersion()
            + "; ProdId: " + (null == getProductId() ? "" : getProductId())
            + (null == getMethod() ? "" : "; Method: " + getMethod())
            + (null == getCalScale() ? "" : "; CalScale: " + getCalScale())
            + "\n; Events: " + convertToString(getEvents())
            + "\n; Todos: " + convertToString(getTodos())
            + "\n; FreeBusy: " + convertToString(getFreeBusy())
            + "]";
    }

    public Properties getProperties(int which) {
        checkWhich(which);
        return properties[which];
    }

    /**
     * Accepts exactly the indices of the four-slot properties array and rejects anything else with
     * IllegalArgumentException.
     */
    public static void checkWhich(int which) {
        if (which >= SOCSResponse.WCAP && which <= SOCSResponse.SERVERPREFS) {
            return;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Returns the list itself, so changes by the caller affect this calendar.
     */
    public ArrayList getEvents() {
        return events;
    }

    public ArrayList getTodos() {
        return todos;
    }

    public ArrayList getFreeBusy() {
        return freebusys;
    }

    public int getErrorNum() {
        return errCode;
    }

    /**
     * Replace the cached calendar properties by those of the response,
     * keeping the non-RFC values the response does not carry.
     */
    private void refresh(SOCSResponse resp) {
        // Runs only when a response exists. The CALPROPS slot is always replaced by the response's,
        // even when that is null; a null slot makes the next getCalProps() fetch again. The lock
        // keeps the swap and the key merge together, so no other refresh on this calendar can
        // interleave between them.
        if (null != resp) {
            synchronized (this) {
                Properties oldProps = this.properties[SOCSResponse.CALPROPS];
                Properties newProps = resp.getProperties(SOCSResponse.CALPROPS);
                this.properties[SOCSResponse.CALPROPS] = newProps;
                // The three non-RFC keys (owner common name, free/busy inclusion, invitation
                // count) are carried over only when both property sets exist and the new one lacks
                // the key. A value the server does send always wins over the cached one.
                if (null != oldProps && null != newProps) {
                    if (null == newProps.getProperty(OWNER_CN_KEY) && null != oldProps.getProperty(OWNER_CN_KEY)) {
                        newProps.setProperty(OWNER_CN_KEY, oldProps.getProperty(OWNER_CN_KEY));
                    }
                    if (null == newProps.getProperty(IS_INCLUDED_IN_FREEBUSY_KEY) && null != oldProps.getProperty(IS_INCLUDED_IN_FREEBUSY_KEY)) {
                        newProps.setProperty(IS_INCLUDED_IN_FREEBUSY_KEY, oldProps.getProperty(IS_INCLUDED_IN_FREEBUSY_KEY));
                    }
                    if (null == newProps.getProperty(INVITE_COUNT_KEY)
                            && null != oldProps.getProperty(INVITE_COUNT_KEY)) {
                        newProps.setProperty(INVITE_COUNT_KEY, oldProps.getProperty(INVITE_COUNT_KEY));
                    }
                }
            }
        }
    }

    private String convertToRFC2445(ArrayList comps) {
        String result = "";
        if (null == comps) {
            return result;
        }
        // Each component string is prefixed by "\n", since the result starts as the empty string.
        // The casts require the SOCS implementation classes.
        for (int i = 0; i < comps.size(); i++) {
            String compString = null;
            CalendarComponent comp = (CalendarComponent) comps.get(i);
            try {
                if (comp instanceof VFreeBusy) {
                    compString = ((SOCSFreeBusy) comp).toRFC2445();
                } else if (comp instanceof VEvent) {
                    compString = ((SOCSEvent) comp).toRFC2445();
                } else if (comp instanceof VTodo) {
                    compString = ((SOCSTodo) comp).toRFC2445();
                }
            } catch (Exception e) {
                // toRFC2445 declares no checked exception, so a component that cannot be written
                // ends the rendering unchecked rather than being left out.
                throw new IllegalStateException(e.getMessage(), e);
            }
            if (null == result) {
                result = new String(compString);
            } else {
                result = result + "\n" + new String(compString);
            }
        }
        return result;
    }

    private String convertToString(ArrayList comps) {
        String result = "";
        if (null == comps) {
            return result;
        }
        // Each component's toString() is appended after a "\n".
        for (int i = 0; i < comps.size(); i++) {
            String compString = null;
            CalendarComponent comp = (CalendarComponent) comps.get(i);
            if (comp instanceof VFreeBusy) {
                compString = ((VFreeBusy) comp).toString();
            } else if (comp instanceof VEvent) {
                compString = ((VEvent) comp).toString();
            } else if (comp instanceof VTodo) {
                compString = ((VTodo) comp).toString();
            }
            if (null == result) {
                result = new String(compString);
            } else {
                result = result + "\n" + new String(compString);
            }
        }
        return result;
    }

    private SOCSSession getSOCSSession() throws CalendarException {
        // Requires a SOCSCalendarStore. A null store also fails, since instanceof is false for
        // null.
        CalendarStore store = getStore();
        if (store instanceof SOCSCalendarStore) {
            try {
                return ((SOCSCalendarStore) store).getSOCSSession();
            } catch (CalendarStoreException cse) {
                throw new CalendarException(cse.getMessage());
            }
        }
        throw new CalendarException("Incorrect CalendarStore ");
    }
}
