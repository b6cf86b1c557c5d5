/*
 * Checked exception with a message and integer code; the one-argument constructor leaves the code
 * 0.
 */
package com.sun.comclient.calendar;

public class CalendarException extends Exception {
    private int _errno;

    public CalendarException(String msg) {
	super(msg);
    }

    public CalendarException(String msg, int errno) {
	super(msg);
	_errno = errno;
    }

    public int getError() {
	return _errno;
    }
}
