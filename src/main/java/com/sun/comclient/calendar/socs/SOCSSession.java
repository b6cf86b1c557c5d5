/*
 * Holds the state of one calendar-server session: the session, user and default-calendar IDs, the
 * login credentials, user and server preferences and a timezone. login sends the credentials
 * through a SOCSRequest, builds a session from the WCAP properties of the reply, then calls
 * refresh so preferences and timezone are loaded before the session is returned. Later requests
 * are built from the session itself; search, create and delete catch a SESSION_TIMED_OUT error,
 * call validate to log in again with the stored credentials, and retry once. A successful logout
 * nulls calStore, which refresh and update then reject with IllegalStateException.
 */
package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.CalendarException;
import com.sun.comclient.calendar.CalendarStoreException;

import java.net.URL;
import java.util.HashMap;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Object for holding session ID, timezone, and other relevant session
 * information.
 *
 */
public class SOCSSession {

    /**
     * Also serves as the open/closed marker: refresh and update throw once logout has set it to
     * null.
     */
    private SOCSCalendarStore calStore;
    /**
     * Set from SESSION-ID at login and replaced by validate after a timeout; userID and calendarID
     * are never updated after construction.
     */
    private String sessionID;
    private String userID;
    private String calendarID; 
    private Properties userPrefs;
    private Properties serverPrefs;
    private TimeZone timezone;
    /**
     * The credentials are kept so validate can repeat the login without asking the caller again.
     */
    private String userName;
    private String password;
    private String proxyUser;
       
    /**
     * Only calStore is set, so getID, getUserName and getCalendarID return null; refresh is still
     * allowed because calStore is non-null.
     */
    public static SOCSSession getInstance(SOCSCalendarStore calStore) {
        return new SOCSSession(calStore, null, null, null, null, null, null);
    }

    private SOCSSession(SOCSCalendarStore calStore, String sessionID, String userID,
            String calendarID, String username, String password, String proxyUser) {
        this.calStore = calStore;
        this.sessionID = sessionID;
        this.userID = userID;
        this.calendarID = calendarID;
        this.userName = username;
        this.password = password;
        this.proxyUser = proxyUser;
    }

    /**
     * Any SOCSException from the login or the following refresh is turned into a CalendarException
     * with the same message and error code.
     */
    public static SOCSSession login(SOCSCalendarStore calStore,
            String username, String password, String proxyUser)
            throws CalendarException {

        SOCSRequest request = new SOCSRequest(calStore);
        SOCSResponse response;
        try {
            response  = request.login(username, password, proxyUser);
            // A key missing from the WCAP block leaves the matching field null; the session is
            // still built.
            Properties props = response.getProperties(SOCSResponse.WCAP);
            
            SOCSSession session = new SOCSSession(calStore,
                                      props.getProperty("SESSION-ID"),
                                      props.getProperty("USER-ID"),
                                      props.getProperty("CALENDAR-ID"),
                                      username, password, proxyUser);

            // If loading preferences fails, the CalendarException propagates and the new session
            // is not returned.
            session.refresh();
            return session;
        } catch (SOCSException e) {
            throw new CalendarException(e.getMessage(), e.getError());
        }
    }

    /**
     * Logs in again with the stored userName, password and proxyUser against the store's service
     * URL and keeps only the new SESSION-ID; preferences, userID and calendarID stay as they were.
     */
    void validate() throws SOCSException {

        URL serviceURL = calStore.getServiceURL();
        SOCSRequest request = new SOCSRequest(serviceURL, this);
        SOCSResponse response;

        try {
            response  = request.login(userName, password, proxyUser);
        } catch (SOCSException e) {
            throw e;
        }
        Properties props = response.getProperties(SOCSResponse.WCAP);
        sessionID = props.getProperty("SESSION-ID");
    }

    /**
     * Fields are cleared only when the logout request succeeds; on a SOCSException the method
     * returns early and the session keeps its IDs and credentials. The timezone is never cleared.
     */
    public void logout() {
        SOCSRequest request = new SOCSRequest(this);
        try {
            request.logout();
        } catch (SOCSException e) {
            return;
        }

        calStore = null;
        sessionID = null;
        userID = null;
        calendarID = null;
        userPrefs = null;
        serverPrefs = null;
        userName = null;
        password = null;
        proxyUser = null;
    }

    /**
     * Never throws: a failed request, an absent or empty WCAP block, a missing CHECK-ID, or any
     * value other than exactly "1" all yield false.
     */
    public boolean isValid() {
        SOCSRequest request = new SOCSRequest(this);
        SOCSResponse response;
        try {
            response  = request.isSOCSSessionValid();
        } catch (SOCSException e) {
            return false;
        }

        String check_id = null;
        Properties wcapProp = response.getProperties(SOCSResponse.WCAP);

        if ((wcapProp == null) || wcapProp.isEmpty()){
            return false;
        }

        check_id = wcapProp.getProperty("CHECK-ID");

        if (check_id == null){
            return false;
        }
        if (check_id.equals("1")) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Refresh the current user's properties.
     */
    public void refresh() throws CalendarException {
        if (calStore == null) {
            throw new IllegalStateException("SOCSSession has been closed");
        }
        SOCSRequest request = new SOCSRequest(this);
        SOCSResponse response;
        try {
            response  = request.getUserPrefs();
        } catch (SOCSException e) {
            throw new CalendarException(e.getMessage(), e.getError());
        }
        // Both preference sets are replaced as a whole by the reply, discarding any changes made
        // through setPreferences that were not sent with update.
        userPrefs = response.getProperties(SOCSResponse.PREFS);
        serverPrefs = response.getProperties(SOCSResponse.SERVERPREFS);
        // The timezone changes only when icsTimezone is present; otherwise the earlier value or
        // the JVM default is kept. The value is trimmed first, and TimeZone.getTimeZone falls back
        // to GMT for an ID it does not recognise.
        if (getPreference("icsTimezone") != null) {
            TimeZone tz=TimeZone.getTimeZone(getPreference("icsTimezone").trim());
            setTimeZone(tz);
        }
        
    }

    /**
     * Update the current user's properties.
     */
    public void update() throws CalendarException {
        if (calStore == null) {
            throw new IllegalStateException("SOCSSession has been closed");
        }
        SOCSRequest request = new SOCSRequest(this);
        try {
            request.setUserPrefs(userPrefs);
        } catch (SOCSException e) {
            throw new CalendarException(e.getMessage(), e.getError());
        }
    }

    /**
     * get default calendar.
     * @return default calendar ID.
     */
    public String getDefaultCalendar() {
        return calendarID;
    }
    
    /**
     * @return The associated <code>SOCSCalendarStore</code>.
     */
    public SOCSCalendarStore getCalStore() {
        return calStore;
    }
    
    /**
     * @return The UWC session ID.
     */
    public String getID() {
        return sessionID;
    }

    /**
     * @return The UWC User ID.
     */
    public String getUserName() {
        // Returns the USER-ID from the login reply, not the login name passed to login.
        return userID;
    }
    
    /**
     * @return The UWC User's default calendar ID.
     */
    public String getCalendarID() {
        return calendarID;
    }
    
    /**
     * @return The preference with the given name or <code>null</code>
     *         if not found.
     */
    public String getPreference(String name) {
        return userPrefs == null ? null : userPrefs.getProperty(name);
    }

    /**
     * @return The session preferences.
     */
    public Properties getPreferences() {
        return userPrefs;
    }

    /**
     * Set the session preferences.
     */
    public void setPreferences(Properties preferences) {
        this.userPrefs = preferences;
    }
    
    /**
     * @return The server preference with the given name or <code>null</code>
     *         if not found.
     */
    public String getServerPreference(String name) {
        return serverPrefs == null ? null : serverPrefs.getProperty(name);
    }

    /**
     * @return The server preferences.
     */
    public Properties getServerPreferences() {
        return serverPrefs;
    }

    /**
     * Set the server preferences.
     */
    public void setServerPreferences(Properties preferences) {
        this.serverPrefs = preferences;
    }

    /**
     * @return The user's preferred timezone.
     */
    public TimeZone getTimeZone() {
        // Falls back to the JVM default lazily and caches it, so later default-timezone changes do
        // not affect this session.
        if (timezone == null) {
            timezone = TimeZone.getDefault();
        }
        return timezone;
    }
    
    /**
     * Set this session's timezone.
     */
    public void setTimeZone(TimeZone timezone) {
        this.timezone = timezone;
    }
    
    /**
     * @return The session ID, user ID and calendar ID.
     */
    public String toString() {
        // Credentials and preferences are left out; only the three IDs are printed.
        return new StringBuffer().append("SOCSSession[sessionID=")
                        .append(sessionID).append(" userID=").append(userID)
                        .append(" calendarID=").append(calendarID).append("]")
                        .toString();
    }

    /**
     * Parses icsSubscribed as a comma-separated list of calId$displayName entries. For "a$Alpha,b"
     * it returns SOCSCalendar(a, "Alpha") and SOCSCalendar(b, ""); tokens after the second "$" are
     * ignored.
     */
    public Vector getSubscribedCalendars() {
        Vector calendars = new Vector();
        SOCSCalendar cal;

        if (userPrefs == null) return calendars; //no property

        String calListStr = userPrefs.getProperty("icsSubscribed");

        if (calListStr == null) return calendars; //no property
        // StringTokenizer skips empty tokens, so ",," produces no entries and "$x" yields calId
        // "x" with an empty display name.
        StringTokenizer strtok = new StringTokenizer(calListStr.trim(), ",");

        while (strtok.hasMoreTokens()) {
            cal = null;
            String calname = strtok.nextToken();

            StringTokenizer stTok = new StringTokenizer(calname, "$");
            String displayName = "";
            String uid = null;
            if (stTok.hasMoreTokens()) {
                String calId = stTok.nextToken();

                if (stTok.hasMoreTokens()) {
                    displayName = stTok.nextToken();
                }

                cal = new SOCSCalendar(this.getCalStore(), calId, displayName);

                calendars.addElement(cal);
            }
        }

        return calendars;
    }

    /**
     * Parses icsSet as a comma-separated list of groups, each a "$"-separated run of key=value
     * pairs, and builds one SOCSCalendar per group from its calendar and name values. For
     * "name=Work$calendar=c1" the result holds SOCSCalendar(c1, "Work").
     */
    public Vector getSubscribedGroups() {
        Vector groups = new Vector();
        SOCSCalendar group;

        try {
            if (userPrefs == null) return groups; //no property

            String groupListStr = userPrefs.getProperty("icsSet");            

            if (groupListStr == null) return groups; //no property
            StringTokenizer strtok = new StringTokenizer(groupListStr.trim(), ",");

            while (strtok.hasMoreTokens()) {
                group = null;

                String groupString = strtok.nextToken();

                StringTokenizer stTok = new StringTokenizer(groupString, "$");
                HashMap prop = new HashMap();
                while (stTok.hasMoreTokens()) {
                    String groupDetail = stTok.nextToken();

                    // Only the first two "="-separated tokens are used, so a value that itself
                    // contains "=" is cut at that sign; a key with no value maps to null.
                    StringTokenizer sTok = new StringTokenizer(groupDetail, "=");
                    String key = null;
                    String value = null;
                    if (sTok.hasMoreTokens()) {
                        key = sTok.nextToken();
                        if (sTok.hasMoreTokens()){
                            value = sTok.nextToken();
                        }
                        // A repeated key in the same group overwrites the earlier value.
                        prop.put(key, value);
                    }
                }

                try {
                    String groupName = null;
                    String calendarList = null;
                    String tzmode= null;
                    String tz = null;
                    String mergeInDayView = null;
                    String description = null;

                    Object obj = prop.get("name");

                    if (obj != null) {
                        groupName = obj.toString();
                    }

                    obj = prop.get("calendar");

                    if (obj != null) {
                        calendarList = obj.toString();
                    }

                    obj = prop.get("tzmode");

                    if (obj != null) {
                        tzmode = obj.toString();
                    }

                    obj = prop.get("tz");

                    if (obj != null) {
                        tz = obj.toString();
                    }

                    obj = prop.get("mergeInDayView");

                    if (obj != null) {
                        mergeInDayView = obj.toString();
                    }

                    obj = prop.get("description");

                    if (obj != null) {
                        description = obj.toString();
                    }

                    // A missing name or calendar key passes null.
                    group = new SOCSCalendar(this.getCalStore(), calendarList, groupName);
                    groups.addElement(group);
                } catch (Exception ex) {
                    // An exception while building one group skips only that group; the outer catch
                    // returns the groups collected so far.
                    continue;
                }
            }
        } catch (Exception ex) {
        }

        return groups;
    }

    /**
     * Search for calendars with the given type and substring.
     *
     * @param maxResults The maximum amount of results to include.
     * @return List of <tt>SOCSCalendar</tt> objects.
     */
    public Vector searchForCalendars(String searchString, 
                                     int searchOption, int maxResults) throws CalendarStoreException {
	// Delegates with null request properties.
	return searchForCalendars(searchString, searchOption, maxResults, null /* requestProperties */);
    }

    /**
     * Search for calendars with the given type and substring.
     *
     * @param maxResults The maximum amount of results to include.
     * @return List of <tt>SOCSCalendar</tt> objects.
     */
    public Vector searchForCalendars(String searchString, 
                                     int searchOption, int maxResults, 
				     Properties requestProperties) throws CalendarStoreException {
      
	SOCSRequest request = new SOCSRequest(this);
        SOCSResponse response;
        Vector searchCalendars = new Vector();

        try {

            response = request.searchCalendars(searchString, 
                                               searchOption, maxResults, requestProperties);

        } catch (SOCSException ex) {

	    // Only a session timeout is retried; every other error is rethrown at once as a
	    // CalendarStoreException.
	    if (ex.getError() != SOCSResponse.SESSION_TIMED_OUT) {
		throw new CalendarStoreException(ex.getMessage(), ex.getError());
	    }

            // session expired: log in again and retry once
            try {
                validate();
	        // The same request object is reused for the single retry; a second failure, or a
	        // failed validate, is thrown without further attempts.
	        response = request.searchCalendars(searchString, 
                                                   searchOption, maxResults, requestProperties);

	    } catch (SOCSException e) {
		throw new CalendarStoreException(e.getMessage(), e.getError());
	    }
	}

        // The result is exactly the calendar list parsed by the response; the empty Vector created
        // above is replaced.
        searchCalendars = response.getCalendars();
        return searchCalendars;
    }

    /**
     * Follows the same timeout, validate and retry-once pattern as searchForCalendars and returns
     * the first calendar in the reply.
     */
    public SOCSCalendar createCalendar(String cid, Properties props) throws CalendarStoreException {
	SOCSRequest request = new SOCSRequest(this);
        SOCSResponse response;
        SOCSCalendar newCal = null;

        try {
            response = request.createCalendar(cid, props);
        } catch (SOCSException ex) {

	    if (ex.getError() != SOCSResponse.SESSION_TIMED_OUT) {
		throw new CalendarStoreException(ex.getMessage(), ex.getError());
	    }

            try {
                validate();
	        response = request.createCalendar(cid, props);

	    } catch (SOCSException e) {
		throw new CalendarStoreException(e.getMessage(), e.getError());
	    }
	}

        newCal = response.getFirstCalendar();
        return newCal;
    }

    /**
     * Same single-retry pattern on session timeout; success is signalled only by the absence of an
     * exception.
     */
    public void deleteCalendar(String cid) throws CalendarStoreException {
	SOCSRequest request = new SOCSRequest(this);

        try {
            request.deleteCalendar(cid);
        } catch (SOCSException ex) {

	    if (ex.getError() != SOCSResponse.SESSION_TIMED_OUT) {
		throw new CalendarStoreException(ex.getMessage(), ex.getError());
	    }

            try {
                validate();
	        request.deleteCalendar(cid);

	    } catch (SOCSException e) {
		throw new CalendarStoreException(e.getMessage(), e.getError());
	    }
	}

    }
}
