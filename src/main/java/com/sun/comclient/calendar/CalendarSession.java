/*
 * Wraps a caller's Properties object and builds calendar stores from it. getStore() reads the
 * class name under cal.serviceAdapterClass and hands it to getStore(String), which creates the
 * store by reflection with this session as the constructor argument. The session also caches a
 * preferred time zone and reads and writes the properties directly.
 */
package com.sun.comclient.calendar;

import java.lang.reflect.Constructor;
import java.util.Properties;
import java.util.TimeZone;

public final class CalendarSession {
    /**
     * The caller's object is kept, not copied, so setProperty changes it for the caller too.
     */
    private Properties props = null;
    private TimeZone tz = null;

    public static CalendarSession getInstance(Properties props) {
	return new CalendarSession(props);
    }

    private CalendarSession(Properties props) {
	this.props = props;

    }

    /**
     * Loads serviceClass and calls its public constructor that takes a CalendarSession. A missing
     * class, a missing constructor, a constructor failure or a class that is not a CalendarStore
     * is rethrown as StoreNotFoundException with the original text.
     */
    public CalendarStore getStore(String serviceClass) throws StoreNotFoundException {
	CalendarStore store = null;
 	try {
   	    Class storeClass = Class.forName(serviceClass);
	    Class[] paramType = { CalendarSession.class };
	    Constructor storeConst = storeClass.getConstructor(paramType);
	    Object[] params = {this};	
	    store = (CalendarStore)storeConst.newInstance(params);      	
	} catch (Exception e) {
	    throw new StoreNotFoundException(e.toString());
	}
	return(store);
    }

    public CalendarStore getStore() throws StoreNotFoundException {
	String service = props.getProperty("cal.serviceAdapterClass");
	if (service == null) {
	    throw new StoreNotFoundException("No service classname specified"); 
        } 
	return getStore(service);
    }

    /**
     * On first use the zone comes from cal.preferredTimezone, trimmed, and is cached. If the
     * property is absent, null is returned and the lookup repeats on the next call;
     * TimeZone.getTimeZone gives GMT for an unrecognised ID.
     */
    public TimeZone getTimeZone () {
	if (tz == null) {
	    String tmp = props.getProperty("cal.preferredTimezone");
	    if (tmp != null) {
		tz = TimeZone.getTimeZone(tmp.trim());
	    }
	}
	return(tz);
    }

    /**
     * A non-null zone here takes precedence over the property; null makes the next getTimeZone
     * read the property again.
     */
    public void setTimeZone(TimeZone timezone) {
	tz = timezone;
    }

    public void setProperty(String id, String value) {
	props.put(id,value);
    }

    public String getProperty(String id) {
	return props.getProperty(id);
    }

    public String getProperty(String id, String defaultVal) {
	return props.getProperty(id,defaultVal);
    }

    public String toString() {
	return("CalendarSession[" + props.toString() + "]");
    }
}
