/*
 * Carries one numeric error code and a message looked up from that code in two static tables.
 * Codes 0 to 47 index the WCAP table directly, and codes 100 to 115 index the misc table after
 * subtracting 100. Any other code is stored as UNKNOWN_ERRNO. SOCSCalendarStore catches these
 * during export, import and the protocol-version check and rethrows them as
 * CalendarStoreException, passing on getMessage() and getError(). It also uses the misc constants
 * directly as error codes for its own failures. Both constructors apply the same range rules, so
 * getError() always returns a value in 0..48 or 100..115.
 */
package com.sun.comclient.calendar.socs;

/**
 * Thrown to indicate that a exceptional condition has occurred during a SOCS
 * operation.
 * 
 */
public class SOCSException extends Exception {
    /**
     * Set once by a constructor and never changed; it holds either the code passed in or
     * UNKNOWN_ERRNO.
     */
    private int _errno;

    /*
     * The following are specific to WCAP
     */
    public static final int LAST_WCAP_EXCEPTION = 47;

    /**
     * Also the index of the last entry in _wcapMessageTable, which is the fallback message for any
     * code outside both ranges.
     */
    public static final int UNKNOWN_ERRNO = 48;

    /*
     * The following are misc. exceptions specific to the SOCS client
     */
    /**
     * First exception defined for SOCS
     */
    public static final int FIRST_MISC_EXCEPTION = 100;

    /**
     * Last exception defined for SOCS
     */
    public static final int LAST_MISC_EXCEPTION = 115;

    /**
     * Server error
     */
    public static final int INVALID_SERVER_ERROR = 100;

    /**
     * Unauthorized access
     */
    public static final int UNAUTHORIZED_ACCESS = 101;

    /**
     * Missing property
     */
    public static final int MISSING_PROPERTY = 102;

    /**
     * Malformed URL
     */
    public static final int MALFORMED_URL = 103;

    /**
     * Unknown misc. error
     */
    public static final int UNKNOWN_MISC_ERROR = 104;

    /**
     * Illegal argument
     */
    public static final int ILLEGAL_ARGUMENT = 105;

    /**
     * Logout failed
     */
    public static final int LOGOUT_FAILED = 106;

    /**
     * IO error.
     */
    public static final int IO_ERROR = 107;

    /**
     * Connection refused
     */
    public static final int CONNECTION_REFUSED = 108;

    /**
     * Invalid Session
     */
    public static final int INVALID_SESSION = 109;

    /**
     * Invalid Calendar ID
     */
    public static final int INVALID_CALID = 110;

    /**
     * Invalid property name
     */
    public static final int INVALID_PROPERTY_NAME = 111;

    /**
     * Invalid property value
     */
    public static final int INVALID_PROPERTY_VALUE = 112;

    /**
     * WCAP XML parsing Exception
     */
    public static final int WCAP_XML_RESP_PARSE_FAILED = 113;

    /**
     * The requested protocol version is not supported.
     */
    public static final int UNSUPPORTED_PROTOCOL_VERSION = 114;
    
    /**
     * The Operation is not supported in the protocol
     */
    public static final int NO_SUPPORT_IN_PROTOCOL = 115;

	
    
   /**
     * Constructor
     * 
     * @param errno
     *            error no.
     */
    public SOCSException(int errno) {
        // Codes 0..47 read _wcapMessageTable[errno], and codes 100..115 read
        // _miscMessageTable[errno - 100] only while that index is inside the table. The table
        // holds 14 entries, covering 100..113. Any other code, including 114 and 115, gets the
        // message at UNKNOWN_ERRNO. For example, 107 gives " Input/Output Error ", and 60 gives "
        // Unknown Error occured".
        super((errno >= 0 && errno <= LAST_WCAP_EXCEPTION) ? _wcapMessageTable[errno]
                : (errno >= FIRST_MISC_EXCEPTION && errno <= LAST_MISC_EXCEPTION
                        && errno - FIRST_MISC_EXCEPTION < _miscMessageTable.length) ? _miscMessageTable[errno
                        - FIRST_MISC_EXCEPTION]
                        : _wcapMessageTable[UNKNOWN_ERRNO]);
        // The stored code is checked separately from the message: it is kept when it lies in 0..47
        // or 100..115. So 114 keeps its own code even though its message is the unknown one, while
        // 60 or -1 becomes UNKNOWN_ERRNO.
        if ((errno >= 0 && errno <= LAST_MISC_EXCEPTION)
                && (errno <= LAST_WCAP_EXCEPTION || errno >= FIRST_MISC_EXCEPTION)) {
            _errno = errno;
        } else {
            _errno = UNKNOWN_ERRNO;
        }
    }

    /**
     * Constructor
     * 
     * @param msg
     *            error message
     * @param errno
     *            error no.
     */
    public SOCSException(String msg, int errno) {
        // Uses the same lookup as the one-argument constructor and appends msg directly after the
        // table text. The table entries carry their own leading space, so 103 with "bad" yields "
        // Malformed URL bad". A null msg is appended as the text "null" by string concatenation.
        super(((errno >= 0 && errno <= LAST_WCAP_EXCEPTION) ? _wcapMessageTable[errno]
                : ((errno >= FIRST_MISC_EXCEPTION && errno <= LAST_MISC_EXCEPTION
                        && errno - FIRST_MISC_EXCEPTION < _miscMessageTable.length) ? _miscMessageTable[errno
                        - FIRST_MISC_EXCEPTION]
                        : _wcapMessageTable[UNKNOWN_ERRNO]))
                        + msg);
        // Uses the same range rule as above, so the caller's message text never changes which code
        // getError() reports.
        if ((errno >= 0 && errno <= LAST_MISC_EXCEPTION)
                && (errno <= LAST_WCAP_EXCEPTION || errno >= FIRST_MISC_EXCEPTION)) {
            _errno = errno;
        } else {
            _errno = UNKNOWN_ERRNO;
        }
    }

    /**
     * Returns the error no. for this exception.
     * 
     * @return error no.
     */
    public int getError() {
        // SOCSCalendarStore forwards this value as the CalendarStoreException error code, so it is
        // either one of the codes 0..47 or 100..115 or UNKNOWN_ERRNO.
        return _errno;
    }

    // Default error messages
    // Corresonds to WCAP_EXCEPTION MESSAGE TABLE.
    static String _wcapMessageTable[] = { 
        " Success",
        " Login failed or Invalid Session",
        " Successful login but default calendar couldnot be found", 
        " ", 
        " ", 
        " ", 
        " Couldnot delete events for this ID", 
        " ", 
        " Couldnot set Calendar properties", 
        " Couldnot fetch events for this ID", 
        " Couldnot create Calendar",
        " Couldnot delete Calendar", 
        " Failed to add linked events", 
        " Couldnot fetch components", 
        " Failed to store event(s)",
        " Failed to store todo(s)",
        " Failed to delete this todo", 
        " Couldnot fetch this todo", 
        " Failed to find correct TZID",
        " Failed to search calendar properties", 
        " Failed to read calendar properties", 
        " Couldnot delete the components", 
        " Couldnot delete the event(s)", 
        " Couldnot delete the todo(s)",
        " Couldnot obtain all the timezones",
        " Failed to create Calendar, as it already exists",
        " Failed to set user preferences", 
        " Couldnot change the password", 
        " Access to this calendar has been denied",
        " This calendar doesnot exist", 
        " Illegal Calendar ID", 
        " Failed to modify the event as it was a linked event",
        " Failed to modify the todo as it was a linked todo",
        " Failed to send e-mail notification",
        " This calendar is disabled in the database",
        " Import failed when writing files to the server",
        " Failed to fetch components by last modified",
        " Failed trying to read from CS&T Calendar data", 
        " Operation failed: Calendar ID was not specified",
        " Couldnot obtain free/busy information",
        " Failed to store the component as double booking is not allowed",
        " Failed to fetch components by alarm range",
        " Failed to fetch components by attendee errors",
        " Attendee group expansion reached its limit",
        " Access to modify the user's preference is denied",
        " Cannot edit the event as the requester is not the organizer of the event",
        " Insufficient parameters",
        " Operation failed: The user is not the owner of the component",
				" Unknown Error occured" 
        };

    // corresponds to MISC_EXCEPTION MESSAGE TABLE
    static String _miscMessageTable[] = { 
        " Unable to Connect ",
        " Unauthorized Access ", 
        " Required Property is Missing ",
        " Malformed URL ", 
        " Unknown Error Occured ", 
        " Illegal Argument ",
        " Logout failed ", 
        " Input/Output Error ", 
        " Connection Refused ",
        " Invalid Session ",
        " Invalid Calendar ID ", 
        " Invalid Property Name ",
        " Invalid Property Value",
        " WCAP XML response parsing is failed "
         };
}
