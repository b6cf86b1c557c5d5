package com.sun.comclient.calendar;

/**
* The Exception thrown if a formatting error is encountered while
* creating a FreeBusy instance from an input string
*
* @see FreeBusy
*/
public class FreeBusyException extends Exception {
	
	/**
	 * Carries only a message; there is no error code.
	 */
	public FreeBusyException(String msg) {
		super(msg);
	}
}
