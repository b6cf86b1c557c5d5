package com.sun.comclient.calendar.socs;

import com.sun.comclient.calendar.Attendee;
import com.sun.comclient.calendar.CalendarComponentException;
import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.Duration;
import com.sun.comclient.calendar.FreeBusy;
import com.sun.comclient.calendar.FreeBusyException;
import com.sun.comclient.calendar.OperationNotSupportedException;
import com.sun.comclient.calendar.Organizer;
import com.sun.comclient.calendar.PropertiesException;
import com.sun.comclient.calendar.VFreeBusy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.TimeZone;

/**
 *  SOCSFreeBusy implements VFREEBUSY component of RFC2445 specified
 *  calendaring and scheduling core object, VCALENDAR specification.
 *  <p>
 *  The component is to be used to deliver a number of free or 
 *  busy time intervals to any number of third parties. 
 *  <br>
 *  The VFREEBUSY component also may specify other component specifications
 *  may be specified by a searching party to catalog information about a
 *  component e.g. contact information.
 */

public class SOCSFreeBusy extends VFreeBusy {


    /**
     * Holds the duration state of this instance
     */
    private boolean hasDuration = false;
    
    /**
     * Constant defining FREEBUSY property
     */
    public static final String FREEBUSY = "FREEBUSY";
    /**
     * Constant defining DTEND property
     */
    public static final String DTEND = "DTEND";
    /**
     * Constant defining FBTYPE property
     */
    public static final String FBTYPE = "FBTYPE";

    /**
     * Constant defining BUSY property of FBTYPE
     */
    public static final String BUSY = "BUSY";
    /**
     * Constant defining BUSY-UNAVAILABLE property of FBTYPE
     */
    public static final String BUSY_UNAVAILABLE = "BUSY-UNAVAILABLE";
    /**
     * Constant defining BUSY-TENTATIVE property of FBTYPE
     */
    public static final String BUSY_TENTATIVE = "BUSY-TENTATIVE";
    /**
     * Constant defining FREE property of FBTYPE
     */    
    public static final String FREE = "FREE";

    /**
     * Constant defining ATTENDEE property
     */
    public static final String ATTENDEE = "ATTENDEE";
    /**
     * Constant defining COMMENT property
     */
    public static final String COMMENT = "COMMENT";
    /**
     * Constant defining CONTACT property
     */
    public static final String CONTACT = "CONTACT";
    /**
     * Constant defining DTSTAMP property
     */
    public static final String DTSTAMP = "DTSTAMP"; 
    /**
     * Constant defining DURATION property
     */
    public static final String DURATION = "DURATION";
    /**
     * Constant defining ORGANIZER property
     */
    public static final String ORGANIZER = "ORGANIZER";
    /**
     * Constant defining REQUEST-STATUS property
     */
    public static final String RSTATUS = "REQUEST-STATUS";
    /**
     * Constant defining UID property
     */
    public static final String UID = "UID";
    /**
     * Constant defining URL property
     */
    public static final String URL = "URL";


    /**
     * Constant defining RELATIVE-CALID property
     */
    public static final String CALID = "RELATIVE-CALID";


    private static final int rfcDurationPrefixLength = 
        "DURATION:".length();


    /**
     * Construct a SOCSFreeBusy instance.
     */
    public SOCSFreeBusy(DateTime start, DateTime end, FreeBusy[] freebusy) 
        throws IllegalArgumentException {
        // The end-form constructor checks for nulls in the order start, end, freebusy, so only the
        // first missing argument is reported. It stores DTEND and drops DURATION so that only one
        // of the two is present.
        if ( null == start ) {
            throw new IllegalArgumentException
            ("input given for \"dtstart\" argument was found to be null");
        } else if ( null == end ) {
            throw new IllegalArgumentException
            ("input given for \"dtend\" argument was found to be null");
        } else if ( null == freebusy ) {
            throw new IllegalArgumentException
            ("input given for \"freebusy\" argument was found to be null");
        }  else {
            setStart(start);
            setProperty(SOCSFreeBusy.DTEND, end);
            setProperty(SOCSFreeBusy.FREEBUSY, freebusy);
            // The flag is fixed here and in the other constructor only; setEnd and setDuration
            // store the property but leave the flag as it is, and toRFC2445 chooses between DTEND
            // and the duration line by the flag alone.
            hasDuration = false;
            removeProperty(SOCSFreeBusy.DURATION);
            return;
        }
    }


    /**
     * The duration-form constructor mirrors the end form: it stores DURATION, removes DTEND and
     * sets the flag to true, so toRFC2445 writes the duration line in place of DTEND.
     */
    public SOCSFreeBusy(DateTime dtstart, Duration duration, FreeBusy[] freebusy) 
        throws IllegalArgumentException, PropertiesException {
        if ( null == dtstart ) {
            throw new IllegalArgumentException("input given for \"dtstart\" argument was found to be null");
        } else if ( null == duration ) {
            throw new IllegalArgumentException("input given for \"duration\" argument was found to be null");
        } else if ( null == freebusy ) {
            throw new IllegalArgumentException("input given for \"freebusy\" argument was found to be null");
        } else {
            setStart(dtstart);
            setDuration(duration);
            setProperty(SOCSFreeBusy.FREEBUSY, freebusy);
            hasDuration = true;
            removeProperty(SOCSFreeBusy.DTEND);
        }
    }


    /**
     * Method to get the VFREEBUSY component properties in RFC2445 format
     *  <p>
     */
    private String calendarComponentToRFC2445() {
        // Each optional property is written with a leading newline, so the result can be appended
        // straight after the FREEBUSY lines. It is an empty string when none are set. The output
        // order is UID, URL, DTSTAMP, ORGANIZER, attendees, comments, contacts and request
        // statuses.
        String data = new String("");
        if ( null != getID() ) {
            data += "\nUID:" + getID();
        }
        if ( null != getUrl() ) {
            data += "\nURL:" + getUrl();
        }
        if ( null !=  getStamp() ) {
            data += "\nDTSTAMP:" + getStamp().toISOString();
        }
        if ( null != getOrganizer() ) {
            // Organizer and Attendee write their own property name through toRFC2445, so no prefix
            // is added here, unlike the COMMENT and CONTACT lines.
            data += "\n" + getOrganizer().toRFC2445();
        }
        Attendee [] aList = getAttendees();
        if ( null != aList ) {
            for ( int i=0; i < aList.length; i++ ) {
                data += "\n" + aList[i].toRFC2445();
            }
        }
        String [] commentList = getComments();
        if ( null != commentList ) {
            for ( int i=0; i < commentList.length; i++ ) {
                data += "\nCOMMENT:" + commentList[i];
            }
        }
        String [] contactList = getContacts();
        if ( null != contactList ) {
            for ( int i=0; i < contactList.length; i++ ) {
                data += "\nCONTACT:" + contactList[i];
            }
        }
        
        // One line is written per stored request status, in insertion order, including duplicates.
        String [] rstatusList = getRequestStatus();
        if ( null != rstatusList ) {
            for ( int i=0; i < rstatusList.length; i++ ) {
                data += "\n" + RSTATUS + ":" + rstatusList[i];
            }
        }        
        
        return data;
    }

    /**
     * Method to get the given FREEBUSY values in RFC2445 format
     */
    private String freeBusyToRFC2445(FreeBusy [] fb) {
        // A null array gives null and an empty array gives an empty string. Every entry gets its
        // own leading newline, so two entries give "\n<fb1>\n<fb2>".
        if ( null == fb ) {
            return null;
        }
        String data = new String("");
        for(int i=0; i < fb.length; i++) {
            data += "\n" + fb[i].toRFC2445();
        }
        return data;
    }


    /**
     * This has the same shape as freeBusyToRFC2445, but entries are joined with ";\n" for the
     * debug string. One entry gives ";\n<fb1>".
     */
    private String freeBusyToString(FreeBusy [] fb) {
        if ( null == fb ) {
            return null;
        }
        String data = new String("");
        for(int i=0; i < fb.length; i++) {
            data += ";\n" + fb[i].toString();
        }
        return data;
    }
    


    /**
     * This wraps hasDuration() so its declared checked exceptions turn into false, letting
     * toRFC2445 and toString call it inside an expression.
     */
    private boolean hasDurationOrFalse() {
        boolean hasduration = false;
        try {
            hasduration = hasDuration();
        } catch (OperationNotSupportedException onse) {
            hasduration = false;
        } catch (CalendarComponentException cce) {
            hasduration = false;
        }
        return hasduration;
    }
    
    /**
     * This wraps getFreeBusy() so its declared checked exceptions turn into null, which
     * freeBusyToRFC2445 and freeBusyToString pass through as null.
     */
    private FreeBusy[] getFreeBusyOrNull() {
        FreeBusy[] freeBusy = null;
        try {
            freeBusy = getFreeBusy();
        } catch (OperationNotSupportedException onse) {
            freeBusy = null;
        } catch (CalendarComponentException cce) {
            freeBusy = null;
        }
        return freeBusy;
    }
    

    /**
     * Method to get the Free Busy is RFC2445 format.
     */
    public String toRFC2445() {
        // Line order is BEGIN, DTSTART, then either the duration line or DTEND, the FREEBUSY
        // lines, the other properties, and END. Lines are separated by "\n" with no trailing
        // newline. getStart() is dereferenced directly; both constructors guarantee a start. The
        // duration's toRFC2445 supplies its own property name, so no prefix is added for it.
        return  new StringBuffer().append("BEGIN:VFREEBUSY").
        append("\nDTSTART:").
        append(getStart().toISOString()).
        append( (hasDurationOrFalse())?"\n" + getDuration().toRFC2445():
        "\nDTEND:" + getEnd().toISOString() ).
        append( freeBusyToRFC2445( getFreeBusyOrNull() ) ).
        append( calendarComponentToRFC2445() ).
        append("\nEND:VFREEBUSY").
        toString();
    }


    /**
     * Method that returns SOCSFreeBusy instance serialized into a
     * string.
     * <p>
     * @return String representaion of SOCSFreeBusy instance.
     */
    public String toString()  {
        return (new StringBuffer("SOCSFreeBusy[")).
        append(super.toString()).
        append(", hasDuration=\"").
        append( hasDurationOrFalse() ).
        append("\"").
        append(", FreeBusy=\"").
        append( freeBusyToString( getFreeBusyOrNull() ) ).
        append("\"").
        append("]").
        toString();
    }


    
    
    /**
     * Method to check whether a SOCSFreeBusy instance has 
     * any attendees or not.
     *
     * @return true if SOCSFreeBusy instance has attendees 
     *
     * @see #getAttendees()
     * @see #addAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAllAttendees() 
     */
    public boolean hasAttendee() {
        // True only while the ATTENDEE list exists. removeAttendee drops the property when the
        // list empties, so an instance with no attendees answers false.
        return hasProperty(ATTENDEE);
    }


    /**
     * Method to get the Attendee of a given RFC2445 address (calendar id,
     * email id). 
     *
     * @param calid The Attendee RFC2445 address 
     *
     * @return Attendee instance containing attendee details (value param)
     *         or null if Attendee is not found or address is null
     *
     * @see #getAttendees()
     * @see #addAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAllAttendees() 
     */
    public Attendee getAttendee(String calid) {
        if (null == calid)
            return null;
        // ATTENDEE is stored as an ArrayList of Attendee. The first entry whose value equals calid
        // is returned; later duplicates are never reached.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.ATTENDEE);
        if (null == alist)
            return null;
        for (int i=0; i < alist.size(); i++) {
            Attendee attFromList = (Attendee) alist.get(i);
            if (calid.equals(attFromList.getValue()))
                return attFromList;
        }
        return null;
    }


    /**
     * Method to get the list of attendees of the SOCSFreeBusy 
     * instance.
     *
     * @return array of all Attendees in this SOCSFreeBusy instance.
     *
     * @see #getAttendee(String) 
     * @see #addAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAllAttendees() 
     */
    public Attendee[] getAttendees() {
        // toArray fills the exact-size array and returns it, so callers get a new array and
        // changing it leaves the stored list untouched. This is null, not an empty array, when
        // there are no attendees.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.ATTENDEE);
        if (null == alist)
            return null;
        Attendee [] attendees = new Attendee[alist.size()];
        return (Attendee[]) alist.toArray(attendees);
    }


    /** 
     * Method to add to the list of attendees to the SOCSFreeBusy instance.
     *
     * @param attendee Attendee instance to be added 
     *
     * @see #getAttendee(String) 
     * @see #getAttendees()
     * @see #removeAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAllAttendees() 
     */
    public void  addAttendee(Attendee attendee) {
        // The list is created and stored on the first add; later adds change that same stored list
        // in place. Duplicates are kept.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.ATTENDEE);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(attendee);
            setProperty(SOCSFreeBusy.ATTENDEE, alist);
        } else {
              alist.add(attendee);
        }
    }


    /** 
     * Method to remove an attendee from the SOCSFreeBusy instance.
     *
     * @param attendee Attendee instance to be removed.  
     *
     * @see #getAttendee(String) 
     * @see #getAttendees()
     * @see #addAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAllAttendees() 
     */
    public void removeAttendee(Attendee attendee) {
        // Attendees are matched by value, not by identity, and only the first match is removed.
        // When the list becomes empty the property itself is removed, so the getters return null
        // rather than an empty array.
        if (null == attendee)
            return;
        String attVal = attendee.getValue();
        if (null == attVal)
            return;
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.ATTENDEE);
        if (null != alist) {
            for (int i=0; i < alist.size(); i++) {
                Attendee attFromList = (Attendee) alist.get(i);
                if (attVal.equals(attFromList.getValue())) {
                    alist.remove(i);
                    if (alist.size() <= 0) 
                        removeProperty(SOCSFreeBusy.ATTENDEE);
                    return;
                }
            }
        }   
    }

    /** 
     * Method to remove all attendees of the SOCSFreeBusy instance.
     *
     * @see #getAttendee(String)
     * @see #getAttendees()
     * @see #addAttendee(com.sun.comclient.calendar.Attendee)
     * @see #removeAttendee(com.sun.comclient.calendar.Attendee)
     */
    public void removeAllAttendees() {
        removeProperty(SOCSFreeBusy.ATTENDEE);
     }


    /**
     * Method to get the contact information of the SOCSFreeBusy.
     *
     * @return array containing the all the contact name of this SOCSFreeBusy 
     *         instance.
     *
     * @see #addContact(String)
     * @see #removeContact(String)
     * @see #removeAllContacts()  
     */
    public String[] getContacts() {
        // CONTACT holds an ArrayList of String. This returns null, not an empty array, when no
        // contact was ever added or all were removed.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.CONTACT);
        if (null == alist)  
            return null;
        String [] contacts = new String[alist.size()];
        return (String[]) alist.toArray(contacts);
    }

    /**
     * Method to set/add to the list of contacts names of a SOCSFreeBusy
     * instance.
     *
     * @param contact name of a contact
     *
     * @see #getContacts() 
     * @see #removeContact(String)
     * @see #removeAllContacts()  
     */
    public void  addContact(String contact) {
        // Null contacts are ignored; duplicates are kept in insertion order.
        if (null == contact)
            return;
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.CONTACT);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(contact);
            setProperty(SOCSFreeBusy.CONTACT, alist);
        } else {
            alist.add(contact);
        }
    }

    /**
     * Method to remove the contact from a SOCSFreeBusy instance. 
     * <p>
     *
     * @param contact name of contact to be removed.
     * 
     * @see #getContacts()     
     * @see #addContact(String)
     * @see #removeAllContacts()  
     */
    public void removeContact(String contact) {
        // Only the first equal contact is removed, and the property goes away with the last one.
        if (null == contact)
            return;
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.CONTACT);
        if (null != alist) {
            for (int i=0; i < alist.size(); i++) {
                if (contact.equals( (String) alist.get(i) ) ) {
                    alist.remove(i);
                    if (alist.size() <= 0) 
                        removeProperty(SOCSFreeBusy.CONTACT);
                    return;
                } 
            }
        }
    }

    /**
     * Method to remove all contacts a SOCSFreeBusy instance.
     *
     * @see #getContacts()     
     * @see #addContact(String)
     * @see #removeContact(String)
     */
    public void removeAllContacts() {
        removeProperty(SOCSFreeBusy.CONTACT);
    }



    /**
     * Method to get the list of comments associated with this 
     * SOCSFreeBusy instance.
     *
     * @return array of comments associated with this instance, or null
     *         if no comments are present
     *
     * @see #addComment(String)
     * @see #removeComment(String)
     * @see #removeAllComments()
     */
    public String[] getComments() {
        // COMMENT holds an ArrayList of String and follows the same null-when-empty rule as
        // contacts and attendees.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.COMMENT);
        if (null == alist)  
            return null;
        String [] comments = new String[alist.size()];
        return (String[]) alist.toArray(comments);
    }


    /** 
     * Method to set/add to the details of a SOCSFreeBusy instance.  
     * <p>
     *
     * @param comment comment to be associated with this instance
     *
     * @see #getComments()
     * @see #removeComment(String)
     * @see #removeAllComments()
     */
    public void addComment(String comment) {
        // Null comments are ignored; duplicates are kept in insertion order.
        if (null == comment)
            return;
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.COMMENT);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(comment);
            setProperty(SOCSFreeBusy.COMMENT, alist);
        } else {
            alist.add(comment);
        }
    }


    /** 
     * Method to remove a comment from the this SOCSFreeBusy instance.  
     * <p>
     *
     * @param comment comment to be removed
     *
     * @see #getComments()
     * @see #addComment(String)
     * @see #removeAllComments()
     */
    public void removeComment(String comment) {
        // Only the first equal comment is removed, and the property goes away with the last one.
        if (null == comment)
            return;
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.COMMENT);
        if (null != alist) {
            for (int i=0; i < alist.size(); i++ ) {
                if (comment.equals((String) alist.get(i))) {
                    alist.remove(i);
                    if (alist.size() <= 0) 
                        removeProperty(SOCSFreeBusy.COMMENT);
                    return;
                }
            }
        }
    }


    /**
     * Method to remove all comments from this SOCSFreeBusy instance.  
     * <p>
     *
     * @see #getComments()
     * @see #addComment(String)
     * @see #removeComment(String)
     */
    public void removeAllComments() {
        removeProperty(SOCSFreeBusy.COMMENT);
    }


    /**
     * Method to get the date/time that this SOCSFreeBusy info was created.
     * <p>
     *
     * @return DateTime instance that represents the date/time stamp value
     * 
     * @see #setStamp(com.sun.comclient.calendar.DateTime)
     */
    public DateTime getStamp() {
        return (DateTime ) getProperty(SOCSFreeBusy.DTSTAMP); 
    }


    /**
     * Method to set the date/time that this SOCSFreeBusy info was created. 
     * <p>
     * @param dtstamp DateTime instance holding the date/time stamp details
     *
     * @see #getStamp()
     */
    public void setStamp(DateTime dtstamp) {
        setProperty(SOCSFreeBusy.DTSTAMP, dtstamp);
    }


    /**
     * Method to set the duration of this SOCSFreeBusy instance.
     * <p>
     * This method is used as opposed to setEnd(), if duration of the SOCSFreeBusy
     * instance can be more conveniently used. As defined by RFC2445, both 
     * end and duration paramters cannot co-exist at the same time.
     *
     * @param duration duration to be set for this SOCSFreeBusy instance.
     *
     * @see #getDuration()
     */
    public void setDuration(Duration duration) {
        setProperty(SOCSFreeBusy.DURATION, duration);
    }


    /**
     * Method to get the duration of this SOCSFreeBusy instance.
     * <p>
     * This method can be used in conjuction with corresponding setDuration()
     * method. As defined by RFC2445, both end and duration paramters cannot 
     * co-exist at the same time.
     *
     * @return duration of this SOCSFreeBusy instance
     *
     * @see #setDuration(com.sun.comclient.calendar.Duration)
     */
    public Duration getDuration() {
        return (Duration) getProperty(SOCSFreeBusy.DURATION);
    }


    /**
     * Method to set the Organizer of this SOCSFreeBusy instance.
     * <p>
     *
     * @param organizer  The SOCSFreeBusy Organizer to be set 
     *
     * @see #getOrganizer()
     */
    public void setOrganizer(Organizer organizer) {
        setProperty(SOCSFreeBusy.ORGANIZER, organizer);
    }


    /**
     * Method to get the Organizer of this SOCSFreeBusy instance.
     * <p>
     *
     * @return Organizer instance that represents the organizer
     *
     * @see #setOrganizer(Organizer)
     */
    public Organizer getOrganizer() {
        return (Organizer) getProperty(SOCSFreeBusy.ORGANIZER);
    }


    /**
     * Method to check if the SOCSFreeBusy instance organizer is a  
     * given principal.
     * <p>
     *
     * @param calId  The calendar id of a principal
     *
     * @return true if the SOCSFreeBusy instance organizer equals the
     *         given principal, otherwise returns false
     *
     */
    public boolean isCalIdTheOrganizer(String calId) {
        // A null calId gives false, because equals(null) is false. An organizer without a value
        // also gives false.
        if (hasProperty(SOCSFreeBusy.ORGANIZER)) { 
            String orgValue = getOrganizer().getValue();
            if (orgValue == null)
                return false;
            if (orgValue.equals(calId)) {
                return true;
            } else {
                return false;
            }
        } else
            return false;
    }



    /**
     * Method to get the REQUEST-STATUS information stored in a SOCSFreeBusy 
     * instance.
     * <p>
     *
     * @return information in the request status of the SOCSFreeBusy, or 
     *         null if no request status is not set for the SOCSFreeBusy 
     *         instance.
     *
     * @see #addRequestStatus(String)
     * @see #removeRequestStatus(String)
     * @see #removeAllRequestStatus() 
     */
    public String[] getRequestStatus() {
        // REQUEST-STATUS holds an ArrayList of String and is null when empty.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.RSTATUS);
        if (null == alist)
            return null;
        String [] requeststatus = new String[alist.size()];
        return (String[]) alist.toArray(requeststatus);
    }


    /**
     * Method to set the REQUEST-STATUS of the SOCSFreeBusy instance.
     * <p>
     *
     * @param requeststatus info to be set in the request status of SOCSFreeBusy
     *        instance.
     *
     * @see #getRequestStatus()
     * @see #removeRequestStatus(String)
     * @see #removeAllRequestStatus() 
     */
    public void  addRequestStatus(String requeststatus) {
        // There is no null check here, so a null status is stored as an entry; duplicates are
        // kept.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.RSTATUS);
        if (null == alist) {
            alist = new ArrayList();
            alist.add(requeststatus);
            setProperty(SOCSFreeBusy.RSTATUS, alist);
        } else {
            alist.add(requeststatus);
        }
    }


    /**
     * Method to remove the REQUEST-STATUS of the SOCSFreeBusy instance.
     * <p>
     *
     * @param requeststatus info to be removed from the request status of 
     *        SOCSFreeBusy instance.
     *
     * @see #getRequestStatus()
     * @see #addRequestStatus(String)
     * @see #removeAllRequestStatus() 
     */
    public void removeRequestStatus(String requeststatus) {
        // indexOf compares with equals (and matches a null entry for a null argument); only the
        // first occurrence is removed, and the property goes away with the last one.
        ArrayList alist = (ArrayList) getProperty(SOCSFreeBusy.RSTATUS);
        if (null != alist) {
            int rstatusIndex = alist.indexOf(requeststatus);
            if (-1 != rstatusIndex) {
                alist.remove(rstatusIndex);
                if (alist.size() <= 0) 
                    removeProperty(SOCSFreeBusy.RSTATUS);
            }
        }
    }


    /**
     * Method to remove the REQUEST-STATUS of the SOCSFreeBusy instance.
     * <p>
     *
     * @see #getRequestStatus()
     * @see #addRequestStatus(String)
     * @see #removeRequestStatus(String)
     */
    public void removeAllRequestStatus() {
        removeProperty(SOCSFreeBusy.RSTATUS);
    }


    /**
     * Method to get the ID of a SOCSFreeBusy instance.
     * <p>
     *
     * @return String ID
     *
     * @see #setID(String)
     */
    public String getID() {
        return (String) getProperty(SOCSFreeBusy.UID);
    }

    /**
     * Method to set the ID of a SOCSFreeBusy instance.
     * <p>
     *
     * @param uid ID
     *
     * @see #getID()
     */
    public void setID(String uid) {
        setProperty(SOCSFreeBusy.UID, uid);
    }


    /**
     * Method to get the url template of a SOCSFreeBusy instance.
     * <p>
     *
     * @return String url
     *
     * @see #setUrl(String)
     */
    public String getUrl() {
        return (String) getProperty(SOCSFreeBusy.URL);
    }


    /**
     * Method to set the url template of a SOCSFreeBusy instance.
     * <p>
     *
     * @param url url
     *
     * @see #getUrl()
     */
    public void setUrl(String url) {
        setProperty(SOCSFreeBusy.URL, url);
    }


    /**
     * Method to get the relative calendar id of a SOCSFreeBusy instance.
     */
    public String getCalID() {
        return (String) getProperty(SOCSFreeBusy.CALID);
    }

    /**
     * Method to set the relative calendar id of a SOCSFreeBusy instance.
     */
    public void setCalID(String id) {
        setProperty(SOCSFreeBusy.CALID, id);
    }


    /**
     * Method to get the start date and time of a SOCSFreeBusy instance.
     * <p>
     *
     * @return a DateTime instance holding the start date and time
     *
     * @see #setStart(com.sun.comclient.calendar.DateTime)
     */
    public DateTime getStart() {
        // DTSTART is read and written under this literal key; getStart and setStart must use the
        // same string.
        return (DateTime) getProperty("DTSTART");
    }


    /**
     * Method to set the start date and time of a SOCSFreeBusy instance.
     * <p>
     *
     * @param dtstart 
     *        the start date and time of this SOCSFreeBusy instance
     *
     * @see #getStart()
     */
    public void setStart(DateTime dtstart) {
        setProperty("DTSTART", dtstart);
    }


    /**
     * Method to get the end date and time of a SOCSFreeBusy instance.
     * <p>
     *
     * @return a DateTime instance holding the end date and time
     *         of this SOCSFreeBusy instance
     *
     * @see #setEnd(com.sun.comclient.calendar.DateTime)
     */
    public DateTime getEnd() {
        return (DateTime) getProperty(SOCSFreeBusy.DTEND);
    }


    /**
     * Method to set the end date and time of a SOCSFreeBusy instance.
     * <p>
     *
     * @param dtend 
     *        the end date and time of this SOCSFreeBusy instance
     *
     * @see #getEnd()
     */
    public void setEnd(DateTime dtend) {
        setProperty(SOCSFreeBusy.DTEND, dtend);
    }


    /**
     * Method to get the FREEBUSY value of this SOCSFreeBusy component 
     * instance.
     * <p>
     *
     * @return the FREEBUSY value
     *         of this SOCSFreeBusy instance.
     */
    public FreeBusy[] getFreeBusy() 
        throws OperationNotSupportedException, 
               CalendarComponentException {
        return (FreeBusy[]) getProperty(SOCSFreeBusy.FREEBUSY);
    }

    /**
     * Method to query a SOCSFreeBusy instance's duration status
     * <p>
     * Defined by RFC2445 both, a end datetime property and a 
     * duration property cannot co-exist at the same time.  
     * <p>
     * @return
     *       <ul>
     *       <li> true  - SOCSFreeBusy has duration property </li>
     *       <li> false - SOCSFreeBusy has end date time property 
     *                    instead of duration property</li>
     *       </ul>
     */
    public boolean hasDuration() 
        throws OperationNotSupportedException, 
               CalendarComponentException {
        
        // This returns the constructor-set flag, not whether a DURATION property is currently
        // stored.
        return hasDuration;
    }


    
    /**
     * Method that creates a SOCSFreeBusy instance from its corresponding XML
     * representation.
     * <p>
     * @param props a Java Properties instance with the content of the 
     *        SOCSFreeBusy instance from the XML contents of the SOCS server
     *
     * @exception IllegalArgumentException
     *            if the given properties instance is null
     *
     * @exception com.sun.comclient.calendar.PropertiesException
     *            if initialization of the calendar object caused some 
     *            error due to invalid values of arguments
     *
     * @exception java.text.ParseException
     *            if datetime and freebusy instances could not be parsed 
     */

    public static SOCSFreeBusy fromXML(SOCSSession session, Properties props, 
                                       Properties parsingProperties) 
        throws IllegalArgumentException ,PropertiesException, ParseException,
               FreeBusyException {
        // Arguments are checked before any parsing, so a null props or session fails without
        // touching the time zone lookup.
        if (null == props) {
            throw new IllegalArgumentException
            ("Null Argument passed: props is null");
        }

        if (null == session) {
            throw new IllegalArgumentException
            ("Null Argument passed: session is null");
        }
        
        // Time zone precedence: the "com.socs.timezone" parsing property first, then the calendar
        // store session's zone, then the session's own zone.
        TimeZone tz = null;
        if (parsingProperties != null)
            tz = (TimeZone) parsingProperties.get("com.socs.timezone");
        if (null == tz) {
            tz = session.getCalStore().getSession().getTimeZone();
        }

        if (null == tz) {
            tz = session.getTimeZone();        
        }

        ArrayList fbVect = null;
        FreeBusy[] fbList = null;
        DateTime dtstart = null;
        DateTime dtend = null;
        
        // START, END and FB are all required; each missing one throws before the free/busy entries
        // are parsed.
        if ( null != props.getProperty("START") ) {
            dtstart = new DateTime(props.getProperty("START"), tz);
        } else {
            throw new IllegalArgumentException
            ("The tag or property \"START\" is missing in Free/Busy XML response");    
        }

        if ( null != props.getProperty("END") ) {
            dtend = new DateTime(props.getProperty("END"), tz);
        } else {
            throw new IllegalArgumentException
            ("The tag or property \"END\" is missing in Free/Busy XML response");
        }

        if ( null != props.get("FB") ) {
            fbVect = (ArrayList) props.get("FB");
        } else {
            throw new IllegalArgumentException
            ("The tag or property \"FB\" is missing in Free/Busy XML response");
        }

        SOCSFreeBusy socsfb = null;
        String fbPropData = null;

        ArrayList alist = new ArrayList();

        // Each FB entry is a Properties with an FB value and an optional FBTYPE, rebuilt into an
        // RFC 2445 FREEBUSY line. For example, FBTYPE "BUSY" with FB value v gives
        // "FREEBUSY;FBTYPE=BUSY:v"; without FBTYPE it gives "FREEBUSY:v".
        for (int i = 0; i < fbVect.size(); i++ ) {
            Properties fbProp = (Properties) fbVect.get(i);
            fbPropData = null;

            String fbtype = fbProp.getProperty("FBTYPE");
            if (null == fbtype) {
                fbPropData = SOCSFreeBusy.FREEBUSY + ":" + fbProp.getProperty("FB");
            } else {
                fbPropData = SOCSFreeBusy.FREEBUSY + ";" +
                    SOCSFreeBusy.FBTYPE + "=" + fbtype + ":" +
                    fbProp.getProperty("FB");
            }

            // One line may hold several periods. All parsed instances are flattened into one list,
            // keeping entry order and then period order.
            FreeBusy [] fbInstances = FreeBusy.fromRFC2445(fbPropData, tz);
            for ( int j = 0; j < fbInstances.length; j++ ) {
                alist.add(fbInstances[j]);
            }
        }

        // An empty FB list gives an empty array, which still passes the constructor's null check.
        fbList = new FreeBusy[alist.size()];
        alist.toArray(fbList);

        // The XML form always builds the end-form instance, so hasDuration is false.
        socsfb = new SOCSFreeBusy(dtstart, dtend, fbList);

        if (null != socsfb) {
            // RELATIVE-CALID is copied under the same key only when present.
            String calid = props.getProperty(CALID);
            if (null != calid) {
                socsfb.setCalID(calid);
            }
        }

        return socsfb;
    }
    
}
