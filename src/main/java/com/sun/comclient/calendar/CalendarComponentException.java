/*
 * Checked exception carrying a message and an integer code, which stays 0 with the one-argument
 * constructor.
 */
package com.sun.comclient.calendar;

public class CalendarComponentException extends Exception {

    private int _errno;
    public CalendarComponentException(String msg) {
	super(msg);
    }

    public CalendarComponentException(String msg, int errno) {
	super(msg);
	_errno = errno;
    }

    public int getError() {
	return _errno;
    }
}
