/*
 * Declares the operations an event component offers; nearly all are abstract, and every signature
 * lets a subclass throw OperationNotSupportedException or CalendarComponentException. The concrete
 * code is limited to final start and end accessors and an all-day flag held in this class, which
 * toString also reports. The accessors forward to getStart, setStart, getEnd and setEnd.
 * Recurrence and exception rules are passed as RecurrencePattern objects, while single recurrence
 * and exception dates are DateTime values.
 */
package com.sun.comclient.calendar;

/**
    An event component; declares the accessor methods for event calendar properties, like end time.
*/
public abstract class VEvent extends CalendarComponent implements SchedulingComponent
{
    /**
     * Protected, so subclasses may set it directly without calling setAllDay; it starts false for
     * every new event.
     */
    protected boolean allDay = false;
  
    ///////////////////////////////////////// Inherited properties from CalendarComponent //////////////////////////
    public final DateTime getStartTime() throws OperationNotSupportedException, CalendarComponentException 
    {
        // Final, so a subclass changes how the start is read only by overriding getStart; any
        // exception from getStart reaches the caller unchanged.
        return getStart();
    }

    /**
     * The same forwarding for writes: subclasses customize setStart, not this method.
     */
    public final void setStartTime(DateTime dtstart) throws OperationNotSupportedException, CalendarComponentException 
    {
        setStart(dtstart);
    }

    /**
     * End counterpart of getStartTime, forwarding to getEnd.
     */
    public final DateTime getEndTime() throws OperationNotSupportedException, CalendarComponentException
    {
        return getEnd();
    }

    /**
     * Forwards to setEnd; nothing here checks the new end against the start.
     */
    public final void setEndTime(DateTime dtend) throws OperationNotSupportedException, CalendarComponentException
    {   
        setEnd(dtend);
    }


    ////////////////////////////////////////////// VEvent specific properities /////////////////////////////////////////
    public abstract void setDuration(Duration duration)
	throws OperationNotSupportedException, CalendarComponentException;
   
    ////////////////////////////////////////////// Alarm component handling ///////////////////////////////////////////
    public abstract VAlarm[] getAlarmComponents() 
	throws OperationNotSupportedException, CalendarComponentException;
  

    /**
     * Adding, removing and clearing alarms are left to subclasses, as is createAlarm below, which
     * builds a new VAlarm.
     */
    public abstract void addAlarmComponent(VAlarm alarm)
      	throws OperationNotSupportedException, CalendarComponentException;
  

    public abstract void removeAlarmComponent(VAlarm alarm)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllAlarmComponents()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Attachments follow the same get, add, remove and remove-all pattern as alarms, categories,
     * related-tos and resources.
     */
    public abstract Attach[] getAttachments()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Four separate attendee counts; nothing in this class relates them to each other or to a
     * total.
     */
    public abstract int getAcceptedAttendeesCount()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract int getDeclinedAttendeesCount()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract int getTentativeAttendeesCount()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract int getPendingAttendeesCount()
	throws OperationNotSupportedException, CalendarComponentException;

    /**
     * Declared apart from getAlarmComponents, so its answer comes from the subclass and is not
     * derived from that array here.
     */
    public abstract boolean hasAlarm()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addAttachment(Attach attachment)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAttachment(Attach attachment)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllAttachments()
	throws OperationNotSupportedException, CalendarComponentException;  


    /////////////////////////////////////// Calendar properties /////////////////////////////////////////////
    public abstract String[] getCategories()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Categories are plain strings; whether duplicates are kept is up to the subclass.
     */
    public abstract void addCategory(String category)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeCategory(String category)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllCategories()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String getClassification()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * The only member here that also lists IllegalArgumentException; because that exception is
     * unchecked, the clause documents a possible refusal but forces no catch.
     */
    public abstract void setClassification(String classification)
	throws OperationNotSupportedException, CalendarComponentException, IllegalArgumentException;  

    /**
     * A separate query from getClassification; the subclass decides how the two relate.
     */
    public abstract boolean isPublic()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract DateTime getCreated()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String getDescription()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void setDescription(String description)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract DateTime getLastModified() 
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void setLastModified(DateTime lastModified)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String getLocation()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void setLocation(String location)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String getGeo()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void setGeo(String geo)
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Priority is a plain int, and no range is enforced in this class.
     */
    public abstract int getPriority()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void setPriority(int priority)
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Abstract read of the recurrence ID; this class declares no setter for it.
     */
    public abstract DateTime getRecurrenceID()
	throws OperationNotSupportedException, CalendarComponentException; 
 
    public abstract boolean isRecurring()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String[] getRelatedTos()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addRelatedTo(String relatedTo)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeRelatedTo(String relatedTo)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllRelatedTos()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String[] getResources()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addResource(String resource)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeResource(String resource)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllResources()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Sequence is read and written as an int with no range check here.
     */
    public abstract int getSequence()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void setSequence(int sequence)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract String getStatus()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract void setStatus(String status)
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract String getSummary()
	throws OperationNotSupportedException, CalendarComponentException;

    public abstract void setSummary(String summary)
	throws OperationNotSupportedException, CalendarComponentException;

    /**
     * Exception dates and rules, like the recurrence dates and rules below, each have get, add,
     * remove and remove-all members.
     */
    public abstract DateTime[] getExceptionDates()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addExceptionDate(DateTime exceptionDate)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeExceptionDate(DateTime exceptionDate)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllExceptionDates()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * Rules are RecurrencePattern objects, so their text form is the one generatePattern builds.
     */
    public abstract RecurrencePattern[] getExceptionRules()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addExceptionRule(RecurrencePattern exceptionRule)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeExceptionRule(RecurrencePattern exceptionRule)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllExceptionRules()
	throws OperationNotSupportedException, CalendarComponentException; 
 
    public abstract DateTime[] getRecurrenceDates()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addRecurrenceDate(DateTime recurrenceDate)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeRecurrenceDate(DateTime recurrenceDate)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllRecurrenceDates()
	throws OperationNotSupportedException, CalendarComponentException;  

    /**
     * The array return type allows one event to hold several recurrence rules.
     */
    public abstract RecurrencePattern[] getRecurrenceRules()
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void addRecurrenceRule(RecurrencePattern recurrenceRule)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeRecurrenceRule(RecurrencePattern recurrenceRule)
	throws OperationNotSupportedException, CalendarComponentException;  

    public abstract void removeAllRecurrenceRules()
	throws OperationNotSupportedException, CalendarComponentException;  






    /**
     * Abstract; unlike isAllDay, no field in this class backs it.
     */
    public abstract boolean isConfirmed() 
	throws OperationNotSupportedException, CalendarComponentException;
  
 
    /**
     * Only reads the field; the two declared exceptions are never thrown here, but declaring them
     * lets an override throw them.
     */
    public boolean isAllDay() 
    	throws CalendarComponentException, OperationNotSupportedException
    {
    	return allDay;
    }

    /**
     * Changes only the flag and leaves the start and end times as they are.
     */
    public void setAllDay(boolean allday)
        throws CalendarComponentException, OperationNotSupportedException
    {
	allDay = allday;
    }

    //////////////////////////////////////// Creating sub components ////////////////////////////////////////////////
    public abstract VAlarm createAlarm()
        throws OperationNotSupportedException, CalendarComponentException;     

    /**
     * With allDay true and super.toString() returning S, the result is VEvent[S", allDay="true"].
     */
    public String toString()
    {
        return "VEvent[" + super.toString() + "\", allDay=\"" + this.allDay + "\"]";
    }

    /**
     * Holds the text "DTEND", the iCalendar name of the end-time property.
     */
    public static final String DTEND = "DTEND";

}
