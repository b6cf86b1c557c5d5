/*
 * Collects the SOCSCalendar objects built from one server reply and answers queries about them.
 * Most accessors read only the first calendar, which is cached on first lookup. When there is no
 * calendar they return a neutral default: OK, an empty list or null. getCalSetProperties instead
 * walks every calendar.
 */
package com.sun.comclient.calendar.socs;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

class SOCSResponse 
{

  static final int WCAP = 0 ;
  static final int CALPROPS  = 1 ;
  static final int PREFS = 2 ;
  static final int SERVERPREFS  = 3;

  static final int LOGOUT = -1 ;

  static final int OK  = 0 ;
  static final int LOGIN_FAILED = 1;
  /**
   * This has the same value as LOGIN_FAILED, so comparing getErrorNum() against either constant
   * matches the same code.
   */
  static final int SESSION_TIMED_OUT = 1;
  static final int LOGIN_OK_DEFAULT_CALENDAR_NOT_FOUND  = 2 ;
  static final int FETCHBYDATERANGE_FAILED   = 13 ;

  static final int FETCHCOMPONENTS_FAILED_BAD_TZID = 18;
  static final int ACCESS_DENIED_TO_CALENDAR   = 28;
  static final int CALENDAR_DOES_NOT_EXIST = 29;

  static final int CALENDAR_DISABLED   = 34;
    
  Vector calendars = new Vector();
  SOCSCalendar firstCal;

  int getErrorNum()
  {
	if(getFirstCalendar() != null)
    		return(this.getFirstCalendar().getErrorNum());
	// With no calendar, the reply is treated as successful.
	return OK; 
  }

  ArrayList getEvents()
  {
	if(getFirstCalendar() != null)
    		return(this.getFirstCalendar().getEvents());

	return new ArrayList();
  }

  ArrayList getTodos() 
  {
	if(getFirstCalendar() != null)
    		return(this.getFirstCalendar().getTodos());
	return new ArrayList();
  }

  /**
   * Returns the free/busy data of the first calendar, or an empty
   * list if there is no calendar.
   **/
  ArrayList getFreeBusy() 
  {
  
	if(null != this.getFirstCalendar())
		return (this.getFirstCalendar().getFreeBusy());
	else
		return new ArrayList();
  }

  void addCalendar ( SOCSCalendar calendar ) 
  {
	calendars.add( calendar );	
  }	

  public Vector getCalendars()
  {
    return(this.calendars);
  }

  Properties getProperties( int which ) 
  {
	if(getFirstCalendar() != null)
    		return(this.getFirstCalendar().getProperties(which));
	return null;
  }

  Properties[] getCalSetProperties( int which )
  {
    SOCSCalendar currCal = null;
    Object obj;
    Properties calProps;
    Properties[] calSetProps = null;
    
    if ( calendars.size() > 0 )
      {
	// There is one slot per calendar, in order; a slot stays null when that calendar returns no
	// properties for the selector.
	calSetProps = new Properties[calendars.size()];
        for (int i = 0; i<calendars.size(); i++)
          {
	    obj = calendars.elementAt(i);
	    if (obj != null && obj instanceof SOCSCalendar)
	    {
	      currCal = (SOCSCalendar )obj;
            }
            calProps = currCal.getProperties(which);
	    if ( calProps != null )
	     {	   	
	       calSetProps[i] = calProps;
	     }

	  }
        return(calSetProps);
      }
    else
      {
	// With no calendars the result is null, not an empty array.
	return(null);
      }
  }

  public SOCSCalendar getFirstCalendar ( ) 
  {
    // Once found, the first calendar is cached, and calendars added later do not change it. A null
    // or non-SOCSCalendar first element leaves firstCal null, so the check runs again on every
    // call.
    if ( (firstCal == null) && ( calendars.size() > 0) )
	{
	Object obj = calendars.elementAt(0);
        if (obj != null && obj instanceof SOCSCalendar)
          {
          firstCal = (SOCSCalendar ) obj;
	  }
	}
     return firstCal;
  }

}
