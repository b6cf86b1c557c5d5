/*
 * Checked exception pairing an optional message with an integer error code, and mapping codes 1 to
 * 3 to fixed text by indexing errorMessages. The code stays 0 when a constructor does not set it.
 * errorCodeToString returns null for 0 or any other unlisted code, and toString adds both the code
 * and that text to Exception's own string.
 */
package com.sun.comclient.calendar;

/** 
* This exception is thrown when various errors occur while manipulating
* property values
*
* @see GenericProperties
*/
public class PropertiesException extends Exception {
	
	public static final int INVALID_PROPERTY_NAME = 1;
	public static final int INVALID_PROPERTY_VALUE = 2;
	public static final int MISSING_PROPERTY = 3;
	/**
	 * Indexed directly by error code, so slot 0 stays null and the order must match the three
	 * constants above.
	 */
	public static final String[] errorMessages = {
		null,
		"Invalid Property Name",
		"Invalid Property Value",
		"Missing property definitions",
	};

	private int errorCode = 0;
	
	public PropertiesException(String msg) {
		super(msg);
	}
	
	/**
	 * The message stays null here, so super.toString() gives only the class name.
	 */
	public PropertiesException(int errorCode) {
		this.errorCode = errorCode;
	}
	
	public PropertiesException(String msg, int errorCode) {
		super(msg);
		this.errorCode = errorCode;
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public String errorCodeToString() {
		return errorCodeToString(getErrorCode());
	}
	
	public String errorCodeToString(int errorCode) {
		if (validErrorCode(errorCode)) return errorMessages[errorCode];
		return null;
	}

	private boolean validErrorCode(int errorCode) {
		if ( INVALID_PROPERTY_NAME != errorCode &&
		INVALID_PROPERTY_VALUE != errorCode &&
		MISSING_PROPERTY != errorCode)
		return false;
		
		return true;
	}

	public String toString() {
		return new StringBuffer()
			.append(super.toString())
			.append(";  errorCode=")
			.append(getErrorCode())
			.append(";  errorMessage: ")
			.append(errorCodeToString())
			.toString();
	}
}
