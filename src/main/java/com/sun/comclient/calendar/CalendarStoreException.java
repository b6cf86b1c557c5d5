/*
 * Checked calendar store failure carrying a message and an optional error code, zero when not
 * given.
 */
package com.sun.comclient.calendar;

public class CalendarStoreException extends Exception {
    private int _errno;
    public CalendarStoreException(String msg) {
	super(msg);
    }
    public CalendarStoreException(String msg, int errno) {
	super(msg);
	_errno = errno;
    }
    public int getError() {
	return _errno;
    }
}
