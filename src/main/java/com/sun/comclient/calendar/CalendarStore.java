package com.sun.comclient.calendar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The abstract class Calendar Store provides a client CalendarApp API 
 * to a specific message store.
 */
public abstract class CalendarStore {

    private CalendarSession session;
    private URLName serviceUrl;
    /**
     * Maps calendar id to open ICalendar. Only openCalendar fills it and only closeCalendar
     * empties it.
     */
    private Hashtable calendarCache;
    
    protected CalendarStore(CalendarSession session) {
        this.session = session;

        this.calendarCache = new Hashtable();
    }

    /**
     * Connect to the current calendar store.
     */
    public final void connect(String hostname) throws CalendarStoreException {
        connect(hostname,-1);
    }

    /**
     * Connect to the current calendar store.
     */
    public void connect(String hostname, int port) throws CalendarStoreException {
        // Protocol, user and password come from session properties. Missing ones become "http" and
        // empty strings.
        String protocol = session.getProperty("cal.protocol","http");
        String user = session.getProperty("cal.user","");
        String password= session.getProperty("cal.password","");
        // Any non-positive port is passed on as -1, the same value the one-argument connect uses.
        if (port <= 0) {
            port = -1;
        }
        serviceUrl = new URLName(protocol, hostname, port,"",user,password);
        this.connect(serviceUrl);
    }

    /**
     * Connect to the current calendar store with an URLName.
     */
    public final void connect(URLName url) throws CalendarStoreException {
        // The URL is recorded before connectURL runs, so getServiceUrl returns it even if
        // connecting fails.
        this.serviceUrl = url;
        connectURL(url);
    }

    /**
     * Opens the actual connection. serviceUrl is already set when this runs.
     */
    protected abstract void connectURL(URLName url) throws CalendarStoreException;

    /**
     * Disconnect from the current calendar store.
     */
    public abstract void disconnect() throws CalendarStoreException;

    /**
     * Test if is this calendar store is already connected to the message store.
     */
    public abstract boolean isConnected();

    /**
     * update calendar information for all open calendar objects
     */
    public void update() {
        // update all open calendars in memory
        Enumeration  all = this.calendarCache.elements();
        ICalendar tmp = null;
        // Only calendars opened and not yet closed are in the cache. An exception from one update
        // stops the loop for the rest.
        while(all.hasMoreElements()) {
            tmp = (ICalendar)all.nextElement();
            tmp.update();
        }
    }

    public CalendarSession getSession() {
        return this.session;
    }

    /**
     * Returns the URLName used to connect to the service.
     */
    public URLName getServiceUrl() {
        return serviceUrl;
    }

    /**
     * open the default events calendar. The operation may fail in
     * case the default calendar was not yet provisioned.
     * @return the default calendar
     */
    public ICalendar openCalendar() throws CalendarStoreException {
        String defaultCalendarID = null;
        try {
            // The default id is looked up on every call. A failure is rethrown unchanged and
            // nothing is cached.
            defaultCalendarID = getDefaultCalendarId();
        } catch (CalendarStoreException cse) {
            throw cse;
        }
        return openCalendar(defaultCalendarID);
    }

    /**
     * open an event calendar.
     */
    public ICalendar openCalendar(String cid) throws CalendarStoreException {
        // The cache is checked first, so a calendar is loaded from the store only once until it is
        // closed. The id must not be null, because Hashtable rejects null keys.
        ICalendar cal = (ICalendar)calendarCache.get(cid);
        if (cal == null) {
            cal = this.loadCalendar(cid);
            // A null result is not cached, so the next open of the same id asks the store again.
            if (cal != null) {
                calendarCache.put(cid, cal);
            }
        }
        return cal;
    }

    /**
     * Return an array with all the calendars of the current user.
     */
    public abstract ICalendar[] getCalendars() throws CalendarStoreException,OperationNotSupportedException;

    /**
     * Return an array with all the calendars the current user has subscribed to.
     */
    public abstract String[] getSubscribedCalenders() throws CalendarStoreException,OperationNotSupportedException;

    /**
     * Validate that the current user has a calendar with the provided name.
     */
    public abstract String verifyCalendarId(String calendarId) throws CalendarStoreException,OperationNotSupportedException;
    
    protected abstract String getDefaultCalendarId() throws CalendarStoreException;

    /**
     * loads a calendar from the store
     */
    protected abstract ICalendar loadCalendar(String calId) throws CalendarStoreException;

    /**
     * Search for calendars of the current user which names match the pattern.
     * Return all matching calendar.
     * @param name name pattern to match
     * @return a list of all the found calendars (possibly empty).
     * @throws CalendarStoreException on search failure.
     */
    public abstract ICalendar[] searchCalendars(String name) throws CalendarStoreException,OperationNotSupportedException;
    public abstract ICalendar[] searchCalendars(String name, Properties properties) throws CalendarStoreException,OperationNotSupportedException;

    public abstract ICalendar[] searchCalendars(String name, int limit,  int offset) throws CalendarStoreException,OperationNotSupportedException;
    public abstract ICalendar[] searchCalendars(String name, int limit,  int offset, Properties properties) throws CalendarStoreException,OperationNotSupportedException;


    /**
     * call unload on the store specific interface
     */
    protected abstract void unloadCalendar(ICalendar cal) throws CalendarStoreException;

    /**
     * Close a calendar by calendar Id. This will remove the ICalendar from our hastable map
     * and call its store specific calendar's unload method.
     * @param cid calendar id
     * @throws CalendarStoreException on failure
     */
    public void closeCalendar(String cid) throws CalendarStoreException {
        ICalendar cal = null;

        // A null or unknown id leaves cal null, and the close below then does nothing. So
        // unloadCalendar runs only for calendars this store has cached.
        if (cid != null) {
            cal = (ICalendar)calendarCache.get(cid);
        }

        closeCalendar(cal);
    }

    /**
     * Close a calendar. This will remove the ICalendar from our hastable map
     * and call its store specific calendar's unload method.
     * @param cal calendar to close
     * @throws CalendarStoreException on failure
     */
    public void closeCalendar(ICalendar cal) throws CalendarStoreException {

        if (cal != null) {
            // Unload runs before the cache entry is removed. If it throws, the calendar stays
            // cached and update() still reaches it.
            this.unloadCalendar(cal);
            // now check and remove from cache.
            String theCalId = cal.getCalID();
            if (null != theCalId) {
                calendarCache.remove(theCalId);
            }
        }
    }


    
    public abstract ICalendar createCalendar(String name)   throws CalendarStoreException,OperationNotSupportedException;
    public abstract ICalendar createCalendar(String name, Properties properties) throws CalendarStoreException,OperationNotSupportedException;

    public abstract void deleteCalendar(String calendarId) throws CalendarStoreException,OperationNotSupportedException;

    /**
     * Export the entire calendar.
     * @param calendarId calendar to export
     * @param format     export data format
     */
    public abstract BufferedReader exportCalendar(String calendarId, DateTime start, DateTime end, String format) throws CalendarStoreException,OperationNotSupportedException;


    public abstract BufferedReader exportCalendar(String calendarId, DateTime start, DateTime end, String format, String forUser, int flags) throws CalendarStoreException,OperationNotSupportedException;

    /**
     * Import a calendar from stream.
     * @param calendarId calendar to import to
     * @param format     import data format
     * @param stream     input stream to read data from
     */
     public abstract void importCalendar(String calendarId, String format, InputStream stream) throws CalendarStoreException,OperationNotSupportedException;


    /**
     * Import a calendar from stream.
     * @param calendarId calendar to import to
     * @param start      start date
     * @param end        end date
     * @param format     import data format
     * @param stream     input stream to read data from
     */
     public abstract void importCalendar(String calendarId, DateTime start, DateTime end, String format, InputStream stream) throws CalendarStoreException,OperationNotSupportedException;
}
