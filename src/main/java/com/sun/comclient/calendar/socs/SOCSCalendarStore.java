package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.CalendarException;
import com.sun.comclient.calendar.CalendarSession;
import com.sun.comclient.calendar.CalendarStore;
import com.sun.comclient.calendar.CalendarStoreException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.ICalendar;
import com.sun.comclient.calendar.URLName;

import java.io.BufferedReader;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Represents a SOCS Calendar Store.
 * 
 */

public class SOCSCalendarStore extends CalendarStore {

    /*
     * Constants representing search operations
     */
    public static final int CONTAINS = 0;

    public static final int BEGINS_WITH = 1;

    public static final int ENDS_WITH = 2;

    public static final int EXACT = 3;

    /**
     * Min. supported version string
     */
    public static final String MIN_SUPPORTED_VERSION_STRING = "2.0.0";

    public static final String WCAP_VERSION_3_0_0 = "3.0.0";

    public static final String WCAP_VERSION_3_1_0 = "3.1.0";
    
    /**
     * Integer forms of the version strings above, on the same scale as protoVersionInt and the 200
     * used as the integer for 2.0.0.
     */
    public static final int WCAP_VERSION_3_0_0_INT = 300;

    public static final int WCAP_VERSION_3_1_0_INT = 310;
    

    /*
     * The SOCSSession instance describing the current session
     */
    SOCSSession socsSession = null;

    /*
     * URL of the connected service
     */
    private URL serverURL = null;

    /*
     * WCAP version string
     */
    private String protoVersion = null;
    /*
     * Protocol Version integer value
     */
    private int protoVersionInt = 0;

    /**
     * Mime type for iCalendar format
     */
    private static String ICAL_FORMAT_TYPE = "text/calendar";

    /**
     * Mime type for XML format
     */
    private static String XML_FORMAT_TYPE = "text/xml";

    /**
     * Constructor
     * 
     * @param session
     *            <code>CalendarSession</code> to associate with
     *            this instance of <code>SOCSCalendarStore</code>
     */
    public SOCSCalendarStore(CalendarSession session) {
        super(session);
    }

    /**
     * Connect to a calendar store using the specified URL if no session is
     * present
     * 
     * @param url
     *            <code>URLName</code> pointing to the calendar
     *            service to connect to
     * @throws CalendarStoreException
     */
    protected void connectURL(URLName url) throws CalendarStoreException {
        CalendarSession calSession = getSession();

        // Use the URL specified
        // The SOCSSession object is valid only after a successful completion
        // of login
        try {
            // serverURL is assigned before the login below, so it stays set when login fails. A
            // malformed URL stops here, before any network call, with MALFORMED_URL.
            this.serverURL = url.getURL();
        } catch (MalformedURLException ex) {
            throw new CalendarStoreException(ex.toString(), SOCSException.MALFORMED_URL);
        }

        // Logs in, negotiating the protocol version first, unless a valid session already exists.
        // A failed login throws here, so every getSOCSSession() call below finds a session.
        makeValidSOCSSession();

        calSession.setProperty("cal.host", url.getHost());
        calSession.setProperty("cal.port", Integer.toString(url
                .getPort()));

        // Get the various prefs and set also used by cal client
        TimeZone tz = calSession.getTimeZone();
        // The server's icsTimezone is applied only when the session has no time zone yet; a zone
        // already set on the session wins.
        if (tz == null
                && this.getSOCSSession().getPreference(
                        "icsTimezone") != null) {

            String tmp = this.getSOCSSession().getPreference(
                    "icsTimezone").trim();

            // A blank or whitespace-only preference falls back to the JVM default zone.
            // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown ID
            // yields GMT, not the default.
            if (tmp.length() > 0) {
                calSession.setTimeZone(TimeZone.getTimeZone(tmp));
            } else {
                // Time Zone specified is empty so set it to the system default
                calSession.setTimeZone(TimeZone.getDefault());
            }
        }

        // Each server preference is copied to its cal.* property only when present. An absent
        // preference leaves any earlier property value as it was; nothing is cleared. The names
        // differ, e.g. ceDayHead becomes cal.dayStart and icsFirstDay becomes cal.firstDayOfWeek.
        if (this.getSOCSSession().getPreference(
                "ceDefaultAlarmEmail") != null) {
            getSession().setProperty("cal.reminderAddresses",
                    this.getSOCSSession().getPreference(
                            "ceDefaultAlarmEmail"));
        }

        if (this.getSOCSSession().getPreference(
                "ceClock") != null) {
            getSession().setProperty("cal.clock",
                    this.getSOCSSession().getPreference(
                            "ceClock"));
        }

        if (this.getSOCSSession().getPreference(
                "ceDefaultAlarmStart") != null) {
            getSession().setProperty("cal.defaultAlarmStart",
                    this.getSOCSSession().getPreference(
                            "ceDefaultAlarmStart"));
        }

        if (this.getSOCSSession().getPreference(
                "ceDateOrder") != null) {
            getSession().setProperty("cal.dateOrder",
                    this.getSOCSSession().getPreference(
                            "ceDateOrder"));
        }

        if (this.getSOCSSession().getPreference(
                "ceDateSeparator") != null) {
            getSession().setProperty(
                    "cal.dateSeparator",
                    this.getSOCSSession().getPreference(
                            "ceDateSeparator"));
        }

        if (this.getSOCSSession().getPreference(
                "ceDefaultView") != null) {
            getSession().setProperty(
                    "cal.defaultView",
                    this.getSOCSSession().getPreference(
                            "ceDefaultView"));
        }

        if (this.getSOCSSession().getPreference(
                "ceDayHead") != null) {
            getSession().setProperty("cal.dayStart",
                    this.getSOCSSession().getPreference(
                            "ceDayHead"));
        }

        if (this.getSOCSSession().getPreference(
                "ceDayTail") != null) {
            getSession().setProperty("cal.dayEnd",
                    this.getSOCSSession().getPreference(
                            "ceDayTail"));
        }

        if (this.getSOCSSession().getPreference(
                "icsFirstDay") != null) {
            getSession().setProperty("cal.firstDayOfWeek",
                    this.getSOCSSession().getPreference(
                            "icsFirstDay"));
        }
    }

    /**
     * Disconnect all Calendar Sessions and logout the user.
     * 
     * @throws CalendarStoreException
     */
    public void disconnect() throws CalendarStoreException {
        // When not connected this is a no-op. Both fields are cleared only after logout returns;
        // if logout throws, the session and the URL are kept.
        if (socsSession != null) {
            socsSession.logout();
            socsSession = null;
            serverURL = null;
        }
    }

    /**
     * Get whether the calendar store is currently connected.
     * 
     * @return <code>true</code> if a connection exists
     */
    public boolean isConnected() {

        // No session means not connected. A session that exists may still have become invalid,
        // which isValid() reports.
        if (socsSession == null) {
            return false;
        }

        // Check the SOCSSession object validity
        if (socsSession.isValid()) {
            return true;
        }

        // Return false.
        return false;
    }

    /**
     * Get all available Calendars in the store.
     * 
     * @return an array of <code>ICalendar</code> objects
     * @throws CalendarStoreException
     */
    public ICalendar[] getCalendars() throws CalendarStoreException {
        Vector<ICalendar> userCalList = new Vector<ICalendar>();
        String defaultCalId = null;
        ICalendar calendar = null;
        Vector calendars;
        
        try {
            defaultCalId = getDefaultCalendarId();
        } catch (CalendarStoreException cse) {
            throw cse;
        }

        calendars = this.getSOCSSession().getSubscribedCalendars();
        for (int i = 0; i < calendars.size(); ++i) {
            calendar = (ICalendar) calendars.elementAt(i);
            // Keeps the default calendar and its sub-calendars, whose IDs are the default ID
            // followed by a colon. With default "jdoe": "jdoe" and "jdoe:work" are kept, "jdoe2"
            // and "ann:jdoe" are not.
            if (calendar.getCalID().startsWith(defaultCalId.trim())) {
                if (calendar.getCalID().equals(defaultCalId)) {
                    userCalList.addElement(calendar);
                } else if (calendar.getCalID().startsWith(
                        defaultCalId + ":")) {
                    userCalList.addElement(calendar);
                }
            }
        }

        ICalendar[] result = null;
        // An empty array, never null, when nothing matches.
        result = new ICalendar[userCalList.size()];
        userCalList.copyInto(result);
        return result;
    }
    
    /**
     * Get All Calendar IDs for this user.
     *
     * @return an array of calendar IDs.
     */

    public String[] getSubscribedCalenders() throws CalendarStoreException {
        String result[] = null;
        Vector calendars = this.getSOCSSession().getSubscribedCalendars();
        result = new String[calendars.size()];
        // One ID per subscribed calendar, in the session's order. Unlike getCalendars(), there is
        // no filtering by the default calendar.
        for (int i = 0; i < result.length; ++i) {
            result[i] = new String(((ICalendar) calendars.elementAt(i))
                    .getCalID());
        }

        return result;

    }

    /**
     * Verify and return the validated Calendar ID. Used to check validity of a
     * Calendar ID.
     * 
     * @param cid
     *            Calendar ID
     * @return the valid calendar ID; <code>null</code> otherwise
     * @throws CalendarStoreException
     */
    public String verifyCalendarId(String cid) throws CalendarStoreException {
        // Every null calendar ID in this class is rejected with INVALID_CALID, before any server
        // call.
        if (cid == null) {
            throw new CalendarStoreException("Invalid Calendar ID: null",
                    SOCSException.INVALID_CALID);
        }

        try {
            // At most one match is requested with the EXACT option, so an ID that is only part
            // of another calendar's ID is not taken for it.
            Vector searchedCals = getSOCSSession().searchForCalendars(cid,
                    SOCSCalendarStore.EXACT,  1);

            if (searchedCals.size() <= 0) { // Not found
                return null;
            } else
                return ((ICalendar) searchedCals.elementAt(0)).getCalID();
        } catch (CalendarStoreException ex) {
            throw ex;
        }
    }

    /**
     * Get the default Calendar ID for this session.
     * 
     * @return the default calendar id
     * @throws CalendarStoreException
     */
    protected String getDefaultCalendarId() throws CalendarStoreException {
        try {
            return getSOCSSession().getDefaultCalendar();
        } catch (CalendarStoreException ex) {
            throw ex;
        }
    }

    /**
     * Load a calendar on demand.
     * 
     * @param cid
     *            Calendar ID for this backend service
     * @return <code>SOCSCalendar</code> if cid is valid and the user
     *         has proper privileges
     * @throws CalendarStoreException
     */
    protected ICalendar loadCalendar(String cid) throws CalendarStoreException {
        // Only null is rejected; this method itself does not look the ID up on the server.
        if (cid == null) {
            throw new CalendarStoreException("Invalid Calendar ID: null",
                    SOCSException.INVALID_CALID);
        }

        // Create a SOCSCalendar object initialized with the cid
        return new SOCSCalendar(this, cid);
    }

        /**
     * Search all available Calendar IDs matching the specified search value.
     * 
     * @param searchFilter
     *            search value
     * @param requestProperties
     *            <code>Properties</code> containing attributes and 
     *            websvc attrb 
     * @return an array of <code>ICalendar</code> objects
     * @throws CalendarStoreException
     *
     */

    public ICalendar[] searchCalendars(String searchFilter,
        Properties requestProperties) throws CalendarStoreException {
        // Results are capped at 200.
        return searchCalendars(searchFilter, CONTAINS, 200, requestProperties);
    }

    /**
     * Search all available Calendar IDs matching the specified search value.
     * 
     * @param searchFilter
     *            search value
     * @return an array of <code>ICalendar</code> objects
     * @throws CalendarStoreException
     *  
     */

    public ICalendar[] searchCalendars(String searchFilter)
            throws CalendarStoreException {
        // Same defaults as above: CONTAINS, at most 200 results, no request properties.
        return searchCalendars(searchFilter, CONTAINS, 200);
    }

    /**
     * Search all available Calendar IDs matching the specified search
     * criterion.
     * 
     * @param searchString
     *            search string
     * @param searchOpt
     *            search option
     * @param maxResults
     *            maximum number of Calendars to return
     * 
     * @return an array of <code>ICalendar</code> objects
     * @throws CalendarStoreException
     */
    public ICalendar[] searchCalendars(String searchString, int searchOpt,
        int maxResults) throws CalendarStoreException {
        return searchCalendars(searchString, searchOpt, maxResults, null);
    }

    /**
     * Search all available Calendar IDs matching the specified search
     * criterion.
     * 
     * @param searchString
     *            search string
     * @param searchOpt
     *            search option
     * @param maxResults
     *            maximum number of Calendars to return
     * @param requestProperties
     *             <code>Properties</code> containing attributes and 
     *             websvc attribs
     * @return an array of <code>ICalendar</code> objects
     * @throws CalendarStoreException
     */
    public ICalendar[] searchCalendars(String searchString, int searchOpt,
            int maxResults, Properties requestProperties) throws CalendarStoreException {
        Vector searchCals;
        ICalendar result[] = null;

        try {
            searchCals = getSOCSSession().searchForCalendars(searchString,
                    searchOpt, maxResults, requestProperties);
        } catch (CalendarStoreException ex) {
            throw ex;
        }

        // Add calendars to an array of ICalendar objects
        if (searchCals != null) {
            // A null result from the session is returned as null, while an empty result gives an
            // empty array. Callers must handle both.
            result = new ICalendar[searchCals.size()];
            searchCals.copyInto(result);
        }

        return result;
    }

    /**
     * Unload a Calendar. Only the argument is checked here.
     * 
     * @param calendar
     *            <code>ICalendar</code> object to unload
     * @throws CalendarStoreException
     */
    protected void unloadCalendar(ICalendar calendar)
            throws CalendarStoreException {

        // Nothing is released here; apart from the null check the call has no effect.
        if (calendar == null) {
            throw new CalendarStoreException("Invalid Calendar object: null",
                    SOCSException.INVALID_CALID);
        }

    }

    /**
     * Create a Calendar with the specified Calendar ID. Returns a reference to
     * ICalendar object
     * 
     * @param cid
     *            Calendar ID
     * @return <code>ICalendar</code> object
     * @throws CalendarStoreException
     */
    public ICalendar createCalendar(String cid) throws CalendarStoreException {
        return createCalendar(cid, null);
    }

    /**
     * Create a Calendar with the specified Calendar ID and additional calendar
     * properties. Returns a reference to the ICalendar object.
     * 
     * @param cid
     *            Calendar ID
     * @param props
     *            <code>Properties</code> to create the calendar with
     * @return <code>ICalendar</code> object
     * @throws CalendarStoreException
     */
    public ICalendar createCalendar(String cid,
            Properties props) throws CalendarStoreException {
        ICalendar newCalendar = null;
        
        if (cid == null) {
            throw new CalendarStoreException("Invalid Calendar ID: null",
                    SOCSException.INVALID_CALID);
        }
        
        try {
            newCalendar = getSOCSSession().createCalendar(cid, props);
            return newCalendar;
        } catch (CalendarStoreException ex) {
            throw ex;
        }
    }

    /**
     * Delete a Calendar from this Store.
     * 
     * @param cid
     *            Calendar ID
     * @throws CalendarStoreException
     */
    public void deleteCalendar(String cid) throws CalendarStoreException {

        if (cid == null) {
            throw new CalendarStoreException("Invalid Calendar ID: null",
                    SOCSException.INVALID_CALID);
        }

        try {
            // The server-side delete runs first. closeCalendar is reached only if it succeeds, so
            // a failed delete leaves the calendar open locally.
            getSOCSSession().deleteCalendar(cid);
            closeCalendar(cid);
        } catch (CalendarStoreException ex) {
            throw ex;
        }
    }

    /**
     * Export a Calendar and all its events as described by the methods
     * arguments. The contents will be exported in the format specified in the
     * contentFormat parameter.
     * 
     * @param cid
     *            Calendar ID
     * @param start
     *            <code>DateTime</code> - start time
     * @param end
     *            <code>DateTime</code> - end time
     * @param contentFormat
     *            MIME type of desired output format
     * @return <code>BufferedReader</code> of the exported calendar
     * @throws CalendarStoreException
     */
    public BufferedReader exportCalendar(String cid, DateTime start,
            DateTime end, String contentFormat) throws CalendarStoreException {
        // A null host and port -1 mean the current session is used. With no connected session,
        // createAnonOrSessionReq throws code 105 for the null host.
        return exportCalendar(cid, start, end, contentFormat, null, -1);
    }

    /**
     * Export a Calendar and all its events as described by the methods
     * arguments. The contents will be exported in the format specified in the
     * contentFormat parameter.
     * 
     * @param cid
     *            Calendar ID
     * @param start
     *            <code>DateTime</code> - start time
     * @param end
     *            <code>DateTime</code> - end time
     * @param contentFormat
     *            MIME type of desired output format
     * @param host
                  hostname of the backend.
     * @param port
                  port number of the service.
     * @return <code>BufferedReader</code> of the exported calendar
     * @throws CalendarStoreException
     */
    public BufferedReader exportCalendar(String cid, DateTime start,
                                         DateTime end, String contentFormat, String host, int port) throws CalendarStoreException {
        SOCSRequest request = null;
        BufferedReader exportedCalendar = null;

        if (cid == null) {
            throw new CalendarStoreException("Illegal Calendar ID: null ",
                    SOCSException.INVALID_CALID);
        }
        // The request is built before the format is checked, so a missing session or host is
        // reported ahead of a bad format.
        request = createAnonOrSessionReq(host, port);
        if (request == null) {
            throw new CalendarStoreException("Unable to export calendar " +
                                             " because, either a valid session doesnot exist or could not " +
                                             "connect to backend service",
                                             SOCSException.UNKNOWN_MISC_ERROR);
        }
        // Only text/calendar and text/xml are accepted, compared without regard to case, and the
        // caller's spelling is passed on unchanged. Null means text/calendar.
        if (contentFormat == null) {
            // assigning default.
            contentFormat = ICAL_FORMAT_TYPE;
        } else if (!(contentFormat.equalsIgnoreCase(ICAL_FORMAT_TYPE)) &&
                  (!(contentFormat.equalsIgnoreCase(XML_FORMAT_TYPE)))) {
            throw new CalendarStoreException(
                    "Invalid Content Format specified: " + contentFormat,
                    SOCSException.ILLEGAL_ARGUMENT);
        }
        try {
            exportedCalendar = request.exportCalendar(cid, start, end,
                                                      contentFormat);
        } catch (SOCSException e) {
            // The SOCS error code is carried over unchanged.
            throw new CalendarStoreException("Failed to export calendar. " +
                                             e.getMessage(), e.getError());
        }
        
        return exportedCalendar;
    }

    /**
     * Import a Calendar from its inputstream into the Store. The contents are
     * assumed to be in the format denoted by contentFormat.
     * 
     * @param cid
     *            Calendar ID
     * @param contentFormat
     *            MIME type of the content
     * @param inputStream
     *            calendar's input stream
     * @throws CalendarStoreException
     */
    public void importCalendar(String cid, String contentFormat,
            InputStream inputStream) throws CalendarStoreException {
        importCalendar(cid, null, null, contentFormat, inputStream);
    }

    /**
     * Import a Calendar from its inputstream into the Store. The contents are
     * assumed to be in the format denoted by contentFormat.
     * 
     * @param cid
     *            Calendar ID
     * @param start
     *            <code>DateTime</code> - start time
     * @param end
     *            <code>DateTime</code> - end time
     * @param contentFormat
     *            MIME type of the content
     * @param inputStream
     *            calendar's input stream
     * @throws CalendarStoreException
     */
    public void importCalendar(String cid, DateTime start, DateTime end,
            String contentFormat, InputStream inputStream)
            throws CalendarStoreException {
        SOCSRequest request = null;
        SOCSSession session = null;

        if (cid == null) {
            throw new CalendarStoreException("Illegal Calendar ID: null ",
                    SOCSException.INVALID_CALID);
        }
        // Unlike export, import has no anonymous path. It needs a connected, valid session and
        // fails with INVALID_SESSION otherwise. isConnected() itself
        // never logs in.
        if (isConnected()) {
            session = getSOCSSession();
            request = new SOCSRequest(session);
        } else {
            throw new CalendarStoreException(
                    "No Valid Session. Cannot Import data.",
                    SOCSException.INVALID_SESSION);
        }
        if (contentFormat == null) {
            // assigning default.
            contentFormat = ICAL_FORMAT_TYPE;
        } else if (!(contentFormat.equalsIgnoreCase(ICAL_FORMAT_TYPE))
                && (!(contentFormat.equalsIgnoreCase(XML_FORMAT_TYPE)))) {
            throw new CalendarStoreException(
                    "Invalid Content Format specified: " + contentFormat,
                    SOCSException.ILLEGAL_ARGUMENT);
        }
        try {
            request.importCalendar(cid, start, end, contentFormat, inputStream);
        } catch (SOCSException s) {
            throw new CalendarStoreException(s.getMessage(), s.getError());
        }

    }

    /**
     * To get URL information about this store
     * 
     * @return <code>URL</code>
     */
    public URL getServiceURL() {
        return this.serverURL;
    }

    /**
     * Get the SOCSSession associated with this CalendarStore. This method tries
     * to login the user if no session exists.
     * 
     * @return <code>SOCSSession</code> associated with this store
     */
    public SOCSSession getSOCSSession() throws CalendarStoreException {
        // Logs in on first use, so any caller of this method can cause a login and a
        // CalendarStoreException. A session that exists but is no longer valid is returned as it
        // is, without a new login.
        if (socsSession == null) {
            // Try to create a valid session
            makeValidSOCSSession();
        }

        return socsSession;
    }

    /**
     * Makes a valid SOCS session. this returns a SOCSSession instance
     * 
     * @return <code>SOCSSession</code>
     * @throws CalendarStoreException
     */
    private SOCSSession makeValidSOCSSession() throws CalendarStoreException {
        SOCSSession session = null;

        // While the current session is valid it is returned unchanged. Otherwise the protocol
        // version is negotiated and a new login replaces socsSession.
        try {
            // Connect if not already done so
            if (!isConnected()) {
                URLName url = this.getServiceUrl();
                String userName = url.getUsername();
                String userPassword = url.getPassword();
                CalendarSession calSession = this.getSession();

                // Fall back to the session's credentials if the URL has none
                if ((userName == null) || (userName.length() == 0)) {
                    userName = calSession
                            .getProperty("cal.user");
                }
                if ((userPassword == null) || (userPassword.length() == 0)) {
                    userPassword = calSession
                            .getProperty("cal.password");
                }

                // Check for CalendarStore's protocol version
                // before logging in, we must set appropriate version to use
                setProtocolVersionToUse();

                // The proxy-auth property is passed as it is and may be null. If login throws,
                // socsSession keeps its previous value.
                this.socsSession = SOCSSession.login(this, userName,
                        userPassword, calSession
                                .getProperty("cal.proxyauth"));

            }

            // Get the valid session
            session = this.socsSession;

        } catch (CalendarException ex) {
            // CalendarException is rewrapped with its message and error code, so this method only
            // throws CalendarStoreException.
            throw new CalendarStoreException(ex.getMessage(), ex.getError());
        }

        return session;
    }


    /**
     * creates and returns a SOCSRequest object to perform the API operations on
     * the calendar store, like export etc.
     * 
     * If SOCSSession exists then creates a SOCSRequest based on server url and
     * port maintained by the SOCSSession and if not creates a anonymous session
     * based on the input parameters(hostname and port) if present and create a
     * SOCSRequest based on the anonymous session. If hostname is
     * null and SOCSSession null throws CalendarStoreException.
     * 
     * @param host
     *            hostname of the backend.
     * @param port
     *            port number of the service.
     * @return <code>SOCSRequest</code>
     * @throws CalendarStoreException
     */
    private SOCSRequest createAnonOrSessionReq(String host, int port)
            throws CalendarStoreException {
        SOCSSession session = null;
        SOCSRequest request = null;
        URLName currentServiceURL = null;
        URLName newServiceURL = null;

        if (socsSession != null) {
            if (host != null) {
                // check for hostname, port and login
                if (port <= 0) {
                    // All non-positive ports collapse to -1 before being compared with the stored
                    // URL's port, so 0 and -1 are treated alike.
                    port = -1;
                }
                currentServiceURL = this.getServiceUrl();
                if (currentServiceURL != null) {
                    // The logged-in session is reused only for the same host (ignoring case), the
                    // same port and a still-valid session. Anything else gets a separate anonymous
                    // request.
                    if (host.equalsIgnoreCase(currentServiceURL.getHost()) && (port==(currentServiceURL
                            .getPort())) && isConnected()) {
                        session = getSOCSSession();
                        request = new SOCSRequest(session);
                    }
                }
                // && binds tighter than ||. A new request is built when there is no stored URL, or
                // when the reuse test above did not match.
                if (currentServiceURL == null || session == null
                        && request == null) {
                    // The protocol comes from cal.protocol, default http. The path is empty, and
                    // the URL carries no user or password.
                    newServiceURL = new URLName(this.getSession().getProperty(
                            "cal.protocol", "http"), host, port,
                            "", null, null);
                    session = SOCSSession.getInstance(this);
                    try {
                        request = new SOCSRequest(newServiceURL.getURL(),
                                session);
                    } catch (MalformedURLException mue1) {
                        throw new CalendarStoreException("Incorrect Service URL"
                                , SOCSException.MALFORMED_URL);
                    }
                }

            } else if (isConnected()) {
                session = getSOCSSession();
                request = new SOCSRequest(session);
            }

        }
        // Reached when no session exists, or when a session exists, the host is null and the
        // session is no longer valid. Both cases need a host.
        if ((socsSession == null) || (request == null && session == null)) {
            if (host != null) {
               // The port given is used, as on the path with a session.
               if (port <= 0) {
                     port = -1;
               }
                newServiceURL = new URLName(this.getSession().getProperty(
                        "cal.protocol", "http"), host, port, "",
                        null, null);
                session = SOCSSession.getInstance(this);
                try {
                    request = new SOCSRequest(newServiceURL.getURL(), session);
                } catch (MalformedURLException mue1) {
                    throw new CalendarStoreException("Incorrect Service URL"
                            , SOCSException.MALFORMED_URL);
                }
            } else {
                throw new CalendarStoreException("Invalid Host: null",
                        SOCSException.ILLEGAL_ARGUMENT);
            }
        }
        return request;
    }

    /**
     * Sets protoVersion for this CalenaderStore.
     * we need to set this before calling login, As we are checking
     * Cal Store API PROTO Version. The protocol version that we set
     * is used to send requests to the Cal Store.
     */    
    public void setProtocolVersion(String version) {
        // Takes effect only at the next login, when setProtocolVersionToUse checks it against the
        // server. Setting it does not change protoVersionInt.
        this.protoVersion = version;
    }

    /**
     * Gets protocolVersion for this calender store.
     * this API returns String reprsentation of version
     */
    
    public String getProtocolVersion() {
        return this.protoVersion;
    }

    /**
     * Gets protocolVersion Integer value for this calender store.
     * 
     */
    
    public int getProtocolVersionInt() {
        // 0 until a version has been negotiated. After that it is on the scale where 2.0.0 is 200
        // and 3.1.0 is 310.
        return this.protoVersionInt;
    }

    /* 
     * sets the version of Protocol that we can use for this CalenderStore
     * compares what is requested with what is offered; a requested version
     * above the server's one is rejected.
     * NOTE: this method has to be called before we call login
     * to CalenderStore.
     * This API sets this as an integer and also as a string representation
     * that can be used by clients.
     */
    private void setProtocolVersionToUse() throws CalendarStoreException {
        String servVersion = null;
        boolean validServVersion = false; // to check if we got
                                          // valid version from server.
        boolean validSetVersion = false; // to check if the version
                                         // set is valid.


        SOCSRequest socsReq = new SOCSRequest(this);
        SOCSResponse resp = null;

        // Send a getProtocolVersion() to find what
        // protocol version the Cal Store can support.
        try {
            // Sent before login, with a request built on the store rather than on a session.
            // Failures keep their SOCS error code.
            resp = socsReq.getProtoVersion();
        } catch (SOCSException se1) {
            throw new CalendarStoreException((se1.getMessage())
                    , (se1.getError()));
        }

        if(resp != null) {
            // Only the first property set of the response is read, and the version comes from
            // X-NSCP-WCAPVERSION. If the response, the set or the header is missing, nothing below
            // runs and only the final fallback applies.
            Properties prop = resp.getProperties(SOCSResponse.WCAP);
            if(prop != null) {
                servVersion = prop.getProperty("X-NSCP-WCAPVERSION");
                if(servVersion!= null) { // version returned by server
                    servVersion = servVersion.trim();
                    int servVers = 0;
                    try {
                        servVers = SOCSUtils.versionToInt(servVersion);
                        validServVersion = true; // got valid version from server.
                    } catch (NumberFormatException nfe3) {
                        validServVersion = false;
                        // Couldn't parse the version
                        // string from server so
                        // assume the min supported version.
                        try {
                            // An unparseable server version is treated as 2.0.0. The literal 200
                            // is used if versionToInt rejects even that string.
                            servVers = SOCSUtils.
                                         versionToInt(MIN_SUPPORTED_VERSION_STRING);
                        } catch (NumberFormatException nfe4) {
                            servVers = 200;
                        }
                    }
                    // protoVersion is non-null here either because a caller set it or because an
                    // earlier negotiation stored the server's version. Both cases are checked
                    // against the server in the same way.
                    if(this.protoVersion != null) {
                        protoVersion = protoVersion.trim();
                        int setVers = 0;
                        try {
                            // get the integer value of version string that was set
                            setVers = SOCSUtils.versionToInt(this.protoVersion);
                            validSetVersion = true; // User supplied us with Valid version string
                        } catch (NumberFormatException nfe1) {
                            // Couldn't parse the version that was set
                            validSetVersion = false;
                            //specified one does not make sense
                            // we will fall back to Minimum supported version.
                            try {
                                setVers = SOCSUtils.
                                        versionToInt(MIN_SUPPORTED_VERSION_STRING);
                            } catch (NumberFormatException nfe2) {
                                setVers = 200;  
                            }
                        }

                        // A requested version above the server's is refused with code 114, e.g.
                        // 3.1.0 (310) against a server at 3.0.0 (300). Equal or lower versions are
                        // accepted and used as they are.
                        if(setVers > servVers) {
                            throw new CalendarStoreException(
                            ("Unsupported Protocol version")
                            , SOCSException.UNSUPPORTED_PROTOCOL_VERSION);
                        }
                        // An unparseable request was compared as 2.0.0, so the string is replaced
                        // to agree with protoVersionInt.
                        if (!validSetVersion) { // user never specifed a valid Protocol Version
                            this.protoVersion = MIN_SUPPORTED_VERSION_STRING;
                        }
                        this.protoVersionInt = setVers;
                    } else {
                        // protocol version was not initialized by user so
                        // we will use the server's version.
                        if(validServVersion) {  // we could parse Version from server.
                            // With no request set, the server's version is adopted. An unparseable
                            // one is recorded as 2.0.0 to match the integer used for it.
                            this.protoVersion = servVersion;
                        } else {  // we got invalid version from server.
                            this.protoVersion = MIN_SUPPORTED_VERSION_STRING;
                        }   
                        this.protoVersionInt = servVers;
                    }
                }
            }
        }
        socsReq = null;
        resp = null;


        // final check.
        if (protoVersion == null) { // protocol version is not set.
            // Covers the paths where the server reported no version and none was set. If a caller
            // did set one, it is kept without a check and protoVersionInt keeps its previous
            // value.
            protoVersion = MIN_SUPPORTED_VERSION_STRING;
            protoVersionInt = 200;
        }
        
    }

}
