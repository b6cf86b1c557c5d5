package com.sun.comclient.calendar;

import java.util.Properties;
import java.util.TimeZone;

/**
* The Abstract ICalendar class is designed to store all metadata
* regarding a calendar.
* TimeZone and Display Name.
* In addition, this class defines various API calls to extract
* VEvents/VTodos in different ways, as well as to add/modify/delete
* VEvents/VTodos from this calendar.
*
*/
public abstract class ICalendar
{
	private CalendarStore store;
	/**
	 * Protected so subclasses can read or replace the id directly.
	 */
	protected String calId;
	
	/**
	* Constructor -- described by the store from which it was
	* fetched, and its calendar id.
	*/
	protected ICalendar (CalendarStore store, String calId)
	{
		this.store = store;
		// Neither argument is checked. The fetchComponents and isUserTheOwner overloads that go
		// through getStore() need a non-null store.
		this.calId = calId;
	}
	
	/**
	 * returns the calendar's id.
	 * @return the calendar id
	 */
	public String getCalID () { return calId;}
	
	/**
	 * returns the calendar store that this calendar belongs to
	 * @return returns the CalendarStore object associated with this
	 */
	public CalendarStore getStore (){return store;}
	
	
	///////////////////////////
	// Methods for creating event and todo objects
	// for this calendar
	
	/**
	 * creates a new VEvent object belonging to this calendar.
	 * @return	a new VEvent object
	 * @throws CalendarException thrown if a general problem occured during the operation.
	 * @throws OperationNotSupportedException thrown if the operation is not supported
	 */
	public abstract VEvent createEvent ()
	throws CalendarException , OperationNotSupportedException;
	
	/**
	 * creates a new VTodo object belonging to this calendar.
	 * @return	a new VTodo object
	 * @throws	CalendarException thrown if a general problem occured during the operation.
	 * @throws	OperationNotSupportedException thrown if the operation is not supported
	 */
	public abstract VTodo createTodo ()
	throws CalendarException, OperationNotSupportedException;
	
	
	///////////////////////////
	// Methods for cal properties/attributes
	
	//
	// permissions
	//
	
	/**
	* returns true if user owns this cal, false otherwise
	* Case-sensitive compare is the default
	* @throws CalendarException thrown if a general problem occured during the 
	* operation.
	* @throws OperationNotSupportedException thrown if the operation is not supported
	*/
	public boolean isUserTheOwner() throws CalendarException , OperationNotSupportedException {
		// Case-sensitive comparison is the default for every overload that takes no ignoreCase
		// flag.
		return( isUserTheOwner(false));
	}

	/**
	* returns true if user owns this cal, false otherwise
	* @throws CalendarException thrown if a general problem occured during the 
	* operation.
	* @throws OperationNotSupportedException thrown if the operation is not supported
	* @param ignoreCase - indicates whether case-sensitive 
	* comparison is required
	*/
	public boolean isUserTheOwner(boolean ignoreCase)
	throws
	CalendarException ,
	OperationNotSupportedException
	{
	    // The user compared is the session's "cal.user" property.
	    return( isUserTheOwner(getStore().getSession().getProperty("cal.user"), 
					    ignoreCase));
	}

	/**
	 * Case-sensitive compare.
	 */
	public boolean isUserTheOwner(java.lang.String user)
	    throws CalendarException , OperationNotSupportedException {
		return isUserTheOwner( user, false);
	}

	/**
	* compares the supplied userID to the calendar's owner userID and 
	* returns true if  and only if they are equal
	*
	* @param	user	The userID to compare
	* @param ignoreCase - indicates whether case-sensitive 
	* comparison is required
	* @return	boolean return value
	* @throws	CalendarException thrown if a general problem occured during the operation.
	* @throws OperationNotSupportedException thrown if the operation is not supported
	*/
	abstract public boolean isUserTheOwner(java.lang.String user, 
							   boolean ignoreCase)
	throws
	CalendarException,
	OperationNotSupportedException;

	
	//
	// time zone
	//
	
	/**
	* gets the timezone for the calendar
	*
	* @return	the TimeZone for the calendar as a timezone object
	* @throws	CalendarException thrown if a general problem occured during the operation.
	* @throws OperationNotSupportedException thrown if the operation is not supported
	* @see		#setTimeZone
	*/
	abstract public TimeZone getTimeZone()
	throws
	CalendarException,
	OperationNotSupportedException;
	
	/**
	* sets the timezone for the calendar
	*
	* @param	tz	The TimeZone for this calendar
	* @throws	CalendarException thrown if a general problem occured during the operation.
	* @throws OperationNotSupportedException thrown if the operation is not supported
	* @see		#getTimeZone
	*/
	abstract public void setTimeZone(TimeZone tz)
	throws
	CalendarException,
	OperationNotSupportedException;
	
	
	//
	// display name
	//
	
	/**
	 * return the display name for this cal (not the name of the active
	 * user of this cal)
	 * @return returns the calendar's displayname
	 * @throws CalendarException thrown if a general problem occured during the 
	 * operation.
	 * @throws OperationNotSupportedException thrown if the operation is not supported
	 */
	abstract public java.lang.String getDisplayName()
	throws
	CalendarException,
	OperationNotSupportedException;
	
	
	
	///////////////////////////
	// Methods for search for components
	/**
	 * retrieves components -- on calendar -- that belong for the current day
	 * @param   componentTypes  the types of components that should be fetched.
	 * as specified by {@link #VEVENT}, {@link #VTODO}, {@link #VFREEBUSY},
	 * and {@link #VALL}.
	 * @return an array of {@link CalendarComponent CalendarComponent} objects that match
	 * the search criteria.
	 * @throws CalendarException if there is a parsing issue or required info
	 * is missing
	 * @see #VEVENT
	 */
	public CalendarComponent[] fetchComponents(int componentTypes)
	throws CalendarException 
	{
		// get the timezone from the current session;
		// we will use it to create a DateTime for the current day in local time
		TimeZone timezone = getStore().getSession().getTimeZone();
		// The session may have no time zone. In that case the no-argument DateTime constructor is
		// used instead.
		DateTime today = null;
		
		if (null == timezone)
		{
			today = new DateTime();
		} else
		{
			today = new DateTime (timezone);
		}
		
		// componentTypes is a bit mask of VEVENT (1), VTODO (2) and VFREEBUSY (4). For example
		// VEVENT|VTODO = 3, and VALL = 7.
		return fetchComponents(today, componentTypes);
	}
	
	/**
	 * retrieves components -- on calendar -- that belong for day
	 * @param   day the day on which the components should be searched
	 * @param   componentTypes  the types of components that should be fetched.
	 * as specified by {@link #VEVENT}, {@link #VTODO}, {@link #VFREEBUSY},
	 * and {@link #VALL}.
	 * @return an array of {@link CalendarComponent CalendarComponents} objects that match
	 * the search criteria.
	 * @throws CalendarException if there is a parsing issue or required info
	 * is missing
	 * @see #fetchComponents
	 */
	public CalendarComponent[] fetchComponents(DateTime day,
	int componentTypes)
	throws CalendarException
	{
		// Null arguments raise CalendarException, not IllegalArgumentException, in all of these
		// overloads.
		if (day == null)
		throw new CalendarException("Illegal Argument: null day");
		
		// set day to the result time intervals -- computes only
		// one day's worth of components
		
		// setting start to 00:00:00 and end to 23:59:59 (all in the timezone of day)
		DateTime start = (DateTime)day.clone();
		// setTime is applied to clones, not to day itself. This way the caller's object is never
		// the one whose time is changed.
		DateTime end = (DateTime)day.clone();
		start.setTime(0, 0 ,0);
		// End is 23:59:59, not the next midnight. The range covers the last second of the day and
		// nothing of the next.
		end.setTime(23, 59, 59);
		
		return fetchComponents(start, end, componentTypes);
	}
	
	/**
	 * retrieves components -- on calendar -- that belong for the time range
	 * [start, start + duration]
	 * @param   start the beggining of the time range
	 * @param   duration the time range is the inteval start, start+duration
	 * @param   componentTypes  the types of components that should be fetched.
	 * as specified by {@link #VEVENT}, {@link #VTODO}, {@link #VFREEBUSY},
	 * and {@link #VALL}.
	 * @return an array of {@link CalendarComponent CalendarComponents} objects that match
	 * the search criteria.
	 * @throws CalendarException if there is a parsing issue or required info
	 * is missing
	 * @see #fetchComponents
	 */
	public CalendarComponent[] fetchComponents(DateTime start,
	Duration duration,
	int componentTypes)
	throws CalendarException
	{
		if (start == null)
		throw new CalendarException("Illegal Argument: null start");
		if (duration == null)
		throw new CalendarException("Illegal Argument: null duration");
		
		// The clone is the one that is moved; start is passed on as given. For example, a 09:00
		// start with a one-hour duration gives a 10:00 end.
		DateTime end = (DateTime)start.clone();
		end.add(duration);
		
		return fetchComponents(start, end, componentTypes);
	}
	
	/**
	 * retrieves components -- on calendar -- that belong for the time range
	 * [start, end]
	 * @param   start the beggining of the time range
	 * @param   end the end of the time range
	 * @param   componentTypes  the types of components that should be fetched.
	 * as specified by {@link #VEVENT}, {@link #VTODO}, {@link #VFREEBUSY},
	 * and {@link #VALL}.
	 * @return an array of {@link CalendarComponent CalendarComponents} objects that match
	 * the search criteria.
	 * @throws CalendarException if there is a parsing issue or required info
	 * is missing
	 * @see #fetchComponents
	 */
	public abstract CalendarComponent[] fetchComponents(DateTime start,
	DateTime end,
	int componentTypes)
	throws CalendarException;
	
	
	/**
	 * retrieves the components with a given uid -- on calendar.
	 * @param   uid the uid of the components that should be fetched.
	 * @return an array of {@link CalendarComponent CalendarComponents} objects that match
	 * the search criteria.
	 * @throws CalendarException if there is a parsing issue or required info
	 * is missing
	 * @see #fetchComponents
	 */
	 public CalendarComponent[] fetchComponents(String uid) 
		throws
		CalendarException,
		OperationNotSupportedException
	 {
	    // Null start and end leave the range unbounded on both sides.
	    return(fetchComponents(uid, null, null));
	 }

	/**
	 * retrieves a component with a given uid -- on calendar -- which falls in
	 * the start/end interval, if specified..
	 * @param   uid the uid of the components that should be fetched.
	 * @param	start - return components that fall between 
	 *		[start, infinity] if specified
	 * @param	end - return components that fall between 
	 *                [-infinity, end] if specified
	 * @return an array of {@link CalendarComponent CalendarComponents} objects that match
	 * the search criteria.
	 * @throws CalendarException if there is a parsing issue or required info
	 * is missing
	 * @throws OperationNotSupportedException if the operation is not supported
	 * @see #fetchComponents
	 */
	 
	 abstract public CalendarComponent[] fetchComponents(String uid,
		   String start,
		   String end) 
	 throws
	 CalendarException,
	 OperationNotSupportedException;
	 
	 
	 /**
	  * retrieves the VEvents with a given uid -- on calendar.
	  * @param   uid the uid of the events that should be fetched.
	  * @return an array of {@link VEvent VEvents} objects that match
	  * the search criteria.
	  * @throws CalendarException if there is a parsing issue or required info
	  * is missing
	  * @see #fetchComponents
	  */
	 public VEvent[] fetchEvents(String uid) 
	 throws
	 CalendarException,
	 OperationNotSupportedException
	 {
	    // Null start and end leave the range unbounded on both sides.
	    return(fetchEvents(uid, null, null));
	 }

	 /**
	  * retrieves a VEvent with a given uid -- on calendar -- which falls in
	  * the start/end interval, if specified..
	  * @param   uid the uid of the events that should be fetched.
	  * @return an array of {@link VEvent VEvents} objects that match
	  * the search criteria.
	  * @param	start- return components that fall between 
	  *		[start, infinity] if specified
	  * @param	end - return components that fall between 
	  *                [-infinity, end] if specified
	  * @throws CalendarException if there is a parsing issue or required info
	  * is missing
	  * @throws OperationNotSupportedException if the operation is not supported
	  * @see #fetchComponents
	  */
	 abstract public VEvent[]  fetchEvents(String uid, String start,
		   String end)
	 throws
	 CalendarException,
	 OperationNotSupportedException;

	 /**
	  * retrieves the VTodos with a given uid -- on calendar.
	  * @param   uid the uid of the todos that should be fetched.
	  * @return an array of {@link VTodo VTodos} objects that match
	  * the search criteria.
	  * @throws CalendarException if there is a parsing issue or required info
	  * is missing
	  * @see #fetchTodos
	  */
	 public VTodo[] fetchTodos(String uid) 
	 throws
	 CalendarException,
	 OperationNotSupportedException
	 {
	    // Null start and end leave the range unbounded on both sides.
	    return(fetchTodos(uid, null, null));
	 }

	 /**
	  * retrieves a VTodo with a given uid -- on calendar -- which falls in
	  * the start/end interval, if specified..
	  * @param   uid the uid of the todos that should be fetched.
	  * @return an array of {@link VTodo VTodos} objects that match
	  * the search criteria.
	  * @param	start- return components that fall between 
	  *		[start, infinity] if specified
	  * @param	end - return components that fall between 
	  *                [-infinity, end] if specified
	  * @throws CalendarException if there is a parsing issue or required info
	  * is missing
	  * @see #fetchComponents
	  */
	 abstract public VTodo[]  fetchTodos(String uid, 
					     String start,
					     String end)
	 throws
	 CalendarException,
	 OperationNotSupportedException;

	 /**
	  * gets the non-reserved, optional, non-x- properties set on
	  * this calendar.
	  * @return the CalProperties as a Properties object
	  * @throws CalendarException if a general problem occured during the 
	  * operation.
	  * @throws OperationNotSupportedException thrown if the operation is not supported
	  */
	 abstract public java.util.Properties getCalProps()
	 throws CalendarException,OperationNotSupportedException;
	 
	 /**
	  * sets the non-reserved, optional, non-x- properties on
	  * this calendar.
	  *
	  * @param p	set of name-value pairs
	  * @throws CalendarException if a general problem occured during the 
	  * operation.
	  * @throws OperationNotSupportedException thrown if the operation is not supported
	  */
	 abstract public void setCalProps(java.util.Properties p)
	 throws
	 CalendarException,
	 OperationNotSupportedException;
	 
	 ///////////////////////////
	 // Add/Modify/Delete Components
	 
	 /**
	  * adds a VEvent (assuming allowed, correct semantics, etc.)
	  * to the calendar server.
	  * @param	event	The event to add
	  * @param	isEdit	boolean for RUI
	  * @throws	CalendarException if a failure occurs
	  */
	 abstract public void addEvent(VEvent event, boolean isEdit)
	 throws CalendarException;
	 
	 /**
	  * adds a VTodo (assuming allowed, correct semantics, etc.)
	  * to the calendar server.
	  * @param	todo	The Todo to add
	  * @param	isEdit	boolean for RUI
	  * @throws	CalendarException if a failure occurs
	  */
	 abstract public void addTodo(VTodo todo, boolean isEdit)
	 throws CalendarException;
	 
	 /**
	  * Modifies a VEvent (must already exist on calendar server,
	  * change must have correct semantics, etc.)
	  * @param	event	The event to modify
	  * @param	target	The cap1 recur newProps master uid or recurrence id
	  * @param	isEdit	boolean for RUI
	  * @throws	CalendarException if a failure occurs
	  */
	 abstract public void modifyEvent(VEvent event, String target, boolean isEdit)
	 throws CalendarException;
	 
	 /**
	  * Modifies a VTodo (must already exist on calendar server,
	  * change must have correct semantics, etc.)
	  * @param	todo	The Todo to modify
	  * @param	target	The cap1 recur newProps master uid or recurrence id
	  * @param	isEdit	boolean for RUI
	  * @throws	CalendarException if a failure occurs
	  */
	 abstract public void modifyTodo(VTodo todo, String target, boolean isEdit)
	 throws CalendarException;
	 
	 /**
	  * Deletes a VEvent
	  * @param	event	The event to delete
	  * @param	target	The cap1 recur newProps master uid or recurrence id
	  * @param	isEdit	boolean for RUI
	  * @throws	CalendarException if a failure occurs
	  */
	 abstract public void deleteEvent(VEvent event, String target, boolean isEdit)
	 throws CalendarException;
	 
	 /**
	  * Deletes a VTodo
	  * @param	todo	The Todo to delete
	  * @param	target	The cap1 recur newProps master uid or recurrence id
	  * @param	isEdit	boolean for RUI
	  * @throws	CalendarException if a failure occurs
	  */
	 abstract public void deleteTodo(VTodo todo, String target, boolean isEdit)
	 throws CalendarException;

	 
	 //
	 // Miscelaneous
	 //
	 
	 /**
	  * update's the fetched calendar data; does nothing by default
	  */
	 
	 public void update()
	 {
	 }
	 
	 /**
	  * returns the calendar's string representation as per RFC 2445. 
	  * @return the calendar's string representation.
	  */
	 abstract public String toRFC2445();
	 
	 /**
	  * returns the calendar information in a displayable form.
	  * @return the calendar's information.
	  */ 
	 abstract public String toString();

	 // and now the easy part -- the public static final fields.
	 /**
	  * use this static field to fetch VEvent's only.
	  * @see #fetchComponents
	  */
	 public final static int VEVENT = 1;
	 /**
	  * use this static field to fetch VTodo's only.
	  * @see #fetchComponents
	  */
	 public final static int VTODO  = 2;
	 /**
	  * use this static field to fetch VFreeBusy's only.
	  * @see #fetchComponents 
	  */
	 public final static int VFREEBUSY  = 4;
	 /** use this bit-mask as a shortcut to fetch all component types.
	  * @see #fetchComponents 
	  */
	 public final static int VALL    = VEVENT | VTODO | VFREEBUSY;
	 
}
