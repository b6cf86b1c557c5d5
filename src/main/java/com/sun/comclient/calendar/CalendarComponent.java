/*
 * Defines the base of a calendar item: abstract accessors for attendees, contacts, comments,
 * request statuses, organizer, times, duration, stamp and identifiers, each allowed to throw
 * OperationNotSupportedException or CalendarComponentException. It also provides a concrete bag of
 * named properties, kept in a Hashtable that is created on the first setProperty call with a
 * non-null name. Until then the read methods give their empty answers: null from getProperty,
 * getProperties and getPropertyKeys, and false from hasProperty.
 */
package com.sun.comclient.calendar;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class CalendarComponent {

    public static final String DTSTART="DTSTART";

    /**
     * Stays null until the first setProperty with a non-null name and is never reset to null
     * afterwards.
     */
    private Hashtable properties = null;

    public abstract boolean hasAttendee()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract Attendee[] getAttendees()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract Attendee getAttendee(String calAddress )
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void addAttendee(Attendee attendee)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeAttendee(Attendee attendee)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeAllAttendees()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract String[] getContacts()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void addContact(String contact)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeContact(String contact)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeAllContacts()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract String[] getComments()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void addComment(String comment)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeComment(String comment)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeAllComments()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract DateTime getStamp()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void setStamp(DateTime stamp)
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract Duration getDuration()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void setDuration(Duration duration)
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract Organizer getOrganizer()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void setOrganizer(Organizer organizer)
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract boolean isCalIdTheOrganizer(String calId)
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract String[] getRequestStatus()
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void addRequestStatus(String requestStatus)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeRequestStatus(String requestStatus)
	throws OperationNotSupportedException, CalendarComponentException;
    public abstract void removeAllRequestStatus()
	throws OperationNotSupportedException, CalendarComponentException;

    public   abstract String getID()
	throws OperationNotSupportedException, CalendarComponentException;
    public   abstract void setID(String id)
	throws OperationNotSupportedException, CalendarComponentException;

    public   abstract String getUrl()
	throws OperationNotSupportedException, CalendarComponentException;
    public   abstract void setUrl(String url)
	throws OperationNotSupportedException, CalendarComponentException;

    public   abstract String getCalID()
	throws OperationNotSupportedException, CalendarComponentException;
    public   abstract void setCalID(String calId)
	throws OperationNotSupportedException, CalendarComponentException;

    public   abstract DateTime getEnd()
	throws OperationNotSupportedException, CalendarComponentException;
    public   abstract void setEnd(DateTime end)
	throws OperationNotSupportedException, CalendarComponentException;

    public   abstract DateTime getStart()
	throws OperationNotSupportedException, CalendarComponentException;
    public   abstract void setStart(DateTime start)
	throws OperationNotSupportedException, CalendarComponentException;

    /**
     * A null name, an unset table or an absent key all yield null. Because a Hashtable cannot hold
     * null values, a null result here always means the key is absent, which agrees with
     * hasProperty.
     */
    public Object getProperty(String property) {

        if ( null == property )
        {
            return( null );
        }
        if ( null != properties )
        {
            return( properties.get( property ));
        }
        return( null );
    }

    /**
     * A null name is ignored silently, and an existing name has its value replaced. A null value
     * goes on to Hashtable.put, which throws NullPointerException.
     */
    public void setProperty(String property, Object value) {
        if ( null == property )
        {
            return;
        }
        if ( null == properties )
        {
            properties = new Hashtable();
        }

        properties.put( property, value );
    }

    /**
     * Removing an unknown name, or any name before a property was ever set, does nothing.
     */
    public void removeProperty(String property) {
        if ( null == property )
        {
            return;
        }
        if ( null != properties )
        {
            properties.remove( property );
        }
    }

    public boolean hasProperty(String property) {
        if ( null == property )
        {
            return( false );
        }
        if ( null != properties )
        {
            return( properties.containsKey( property ));
        }
        return( false );
    }

    /**
     * Returns the internal table itself rather than a copy, so changes made through it show up in
     * this component; returns null before the first property is set.
     */
    public Hashtable getProperties() {
        return( properties );
    }

    /**
     * Returns null, not an empty enumeration, when no property has been set, so callers must check
     * before iterating.
     */
    public Enumeration getPropertyKeys() {
        if (properties != null) {
            return properties.keys();
        }
        return null;
    }

    /**
     * Shows the table's own toString inside the brackets, "CalendarComponent[null]" when nothing
     * was ever set, and "{}" once every property has been removed.
     */
    public String toString() {
        return "CalendarComponent[" +
                ( (properties != null ) ? properties.toString() : "null" ) +
                "]";
    }
}
