package com.sun.comclient.calendar;

/**
 * Thrown by methods that have a server-dependent implementation when
 * the request cannot be fullfilled by the server.
 */

public class OperationNotSupportedException extends Exception {
	/**
	 * Stays 0 when the message-only constructor is used; otherwise holds the errno given.
	 */
	private int _errno;

	public OperationNotSupportedException(String msg) {
		super(msg);
	}
	public OperationNotSupportedException(String msg, int errno) {
		super(msg);
		_errno = errno;
	}
	
	public int getError() {
		return(_errno);
	}
}
