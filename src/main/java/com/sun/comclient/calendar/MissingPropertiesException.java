/*
 * Checked exception that carries only a message, passed to Exception.
 */
package com.sun.comclient.calendar;

public class MissingPropertiesException extends Exception
{
	public MissingPropertiesException(String msg)
	{
		super(msg);
	}
}
